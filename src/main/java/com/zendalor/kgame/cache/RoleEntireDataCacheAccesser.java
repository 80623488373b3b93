/*
 * Contract for role-level cache access; KGameEngineModule.init installs an implementation through
 * DataCacheAccesserFactory. Lookups come in pairs keyed by name and by role id. getRole and
 * getOnlyRole load the role through on a cache miss, while getRoleOnlyInCache returns null. The
 * set getters take a role id and mirror those on RoleEntireData. Checked exceptions are declared
 * only by createRole, deleteRole, getRoleBaseInfo and getRoleList.
 */
package com.zendalor.kgame.cache;

import com.koala.game.dataaccess.DBPlayerRoleException;
import com.koala.game.dataaccess.KGameDBException;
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
import com.zendalor.kgame.cache.role.RoleBaseInfo;
import com.zendalor.kgame.cache.role.RoleExtCASet;
import com.zendalor.kgame.cache.skill.SkillSet;

import java.util.List;
import java.util.Set;

/**
 * 用于提供角色拥有的所有实体统计聚合
 * 
 * 
 *
 */
public interface RoleEntireDataCacheAccesser 
{
	//角色创建
	public Role createRole(RoleCreateData data) throws KGameDBException,DBPlayerRoleException;
	
	//角色删除
	public boolean deleteRole(long roleId)throws DBPlayerRoleException,KGameDBException;
		
	//获得缓存的玩家id，也用于接口方法生成名字缓存
	public Set<Long> getRoleIdCache();
	
	//-------------------- 针对玩家使用的，玩家使用时候，会独占或者共占 -----------------------
	
	//获得当前角色，没有就穿透加载
	public Role getRole(String name);
	
	//获得当前角色，没有就穿透加载
	public Role getRole(long roleId);
	
	//获得缓存内的角色，没有就返回null
	public Role getRoleOnlyInCache(String name);
	
	//获得缓存内的角色，没有就返回null
	public Role getRoleOnlyInCache(long roleId);
	
	/*
	 * 应游戏需要拿到角色使用
	 * 
	 * 例如：战场结果的处理，基本上是对同一个对象的修改。此时不用去在乎当前的角色是
	 *     否是从缓存中获取DB查询。只有确定本次获取的是已经存在DB的且并没有在缓存中
	 *     得到最新的数据才去穿透加载，否则保持独占状态获取即可。
	 */
	public Role getOnlyRole(long roleId);
	
	/*
	 * 应游戏需要拿到角色使用
	 */
	public Role getOnlyRole(String name);
	
	//判断角色是否在缓存
	public boolean isRoleInCache(long roleId);
	
	//判断角色是否在缓存
	public boolean isRoleInCache(String name);
	
	//在该角色对应的ks上穿透加载一个角色基础信息，包括穿在身上的装备信息,这个主要用于角色切换列表
	public RoleBaseInfo getRoleBaseInfo(long roleId)throws KGameDBException;
	
	//获得角色基础信息列表，包括穿在身上的装备信息,这个主要用于角色切换列表
	public List<RoleBaseInfo> getRoleList(long playerId)throws KGameDBException;
	
	/*
	 * 获得道具服务				
	 * 需要事务
	 * 需要加载player道具
	 */
	public ItemSet getItemSet(long roleId);
	
	//获得财产账户
	public CurrencyAccountSet getAccountSet(long roleId);
	
	//获得宠物管理
	public PetSet getPetSet(long roleId);
	
	//获得邮箱
	public MailSet getMailSet(long roleId);
	
	//获得任务集合
	public MissionSet getMissionSet(long roleId);
	
	//获得任务完成记录
	public MissionCompleteRecordSet getMissionCompleteRecordSet(long roleId);
	
	//获得关卡数据
	public GameLevelSet getGameLevelSet(long roleId);
	
	//获得好友关系集
	public RelationShipSet getRelationShipSet(long roleId);
	
	//获得扩展账户数据
	public RoleExtCASet getRoleExtCASet(long roleId);
	
	//获得技能数据
	public SkillSet getSkillSet(long roleId);
	
	//获得坐骑
	public MountSet getMountSet(long roleId);
	
	/**
	 * Maps an entity set to an int type code; the implementation KGameEngineModule builds is given
	 * the dataSetTypeConfigPath file at construction.
	 */
	public int getDataSetType(CacheEntitySet<?> playerEntitySet);
}
