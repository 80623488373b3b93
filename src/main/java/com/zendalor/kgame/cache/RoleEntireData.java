/*
 * Aggregate for one role: its Role plus each per-role data set (items, currency, pets, mail,
 * missions, relations, skills, mounts, levels). It also reports whether anything changed and hands
 * out a DBRoleEntireData snapshot for saving, so the sync code never saves the live cached
 * objects. RoleEntireDataCacheAccesser exposes the same sets by role id.
 */
package com.zendalor.kgame.cache;

import com.zendalor.kgame.cache.currency.CurrencyAccountSet;
import com.zendalor.kgame.cache.item.ItemSet;
import com.zendalor.kgame.cache.level.GameLevelSet;
import com.zendalor.kgame.cache.mail.MailSet;
import com.zendalor.kgame.cache.mission.MissionCompleteRecordSet;
import com.zendalor.kgame.cache.mission.MissionSet;
import com.zendalor.kgame.cache.mount.MountSet;
import com.zendalor.kgame.cache.pet.PetSet;
import com.zendalor.kgame.cache.relationship.RelationShipSet;
import com.zendalor.kgame.cache.role.Role;
import com.zendalor.kgame.cache.role.RoleExtCASet;
import com.zendalor.kgame.cache.skill.SkillSet;
import com.zendalor.kgame.db.dataset.DBRoleEntireData;

/**
 * 代表游戏角色实体统计聚合
 * 
 *
 */
public interface RoleEntireData
{	
	/**
	 * Each getter returns the set of this same role, matching the getter of the same name on
	 * RoleEntireDataCacheAccesser.
	 */
	public Role getRole();
	public ItemSet getItemSet();
	public CurrencyAccountSet getAccountSet();
	public PetSet getPetSet();
	public MailSet getMailSet();
	public MissionSet getMissionSet();
	public MissionCompleteRecordSet getMissionCompleteRecordSet();
	public RelationShipSet getRelationShipSet();
	public SkillSet getSkillSet();
	public RoleExtCASet getRoleExtCASet();
	public MountSet getMountSet();
	public GameLevelSet getGameLevelSet();
	
	/**
	 * 当该角色所绑定的ks被踢掉时候调用
	 */
	public void notifyKickOut();
	
	/**
	 * 是否dirty了
	 */
	public boolean isDirty();
	
	/*
	 * 返回DBRoleEntireData的快照，进行数据的复制，以便save
	 * 
	 * 该方法供同步管理类进行同步操作时候调用，同步管理中必须使用该方法获得的对象进行数据保存
	 */
	public DBRoleEntireData notifyScan(boolean forceScan);
}
