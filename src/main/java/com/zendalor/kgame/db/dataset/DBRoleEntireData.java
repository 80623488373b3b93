/*
 * Read-only view of everything loaded for one role: the role row, a map of set descriptions keyed
 * by an integer, and one typed DBDataSet per kind of child data, namely items, pets, mail, skills,
 * currency accounts, relations, missions, mounts, completed mission records, extended attributes
 * and level records.
 */
package com.zendalor.kgame.db.dataset;

import com.zendalor.kgame.db.dataobject.DBCurrencyAccount;
import com.zendalor.kgame.db.dataobject.DBItem;
import com.zendalor.kgame.db.dataobject.DBLevelRecord;
import com.zendalor.kgame.db.dataobject.DBMailData;
import com.zendalor.kgame.db.dataobject.DBMissionCompleteRecord;
import com.zendalor.kgame.db.dataobject.DBMissionData;
import com.zendalor.kgame.db.dataobject.DBMount;
import com.zendalor.kgame.db.dataobject.DBPet;
import com.zendalor.kgame.db.dataobject.DBRelationShipData;
import com.zendalor.kgame.db.dataobject.DBRoleData;
import com.zendalor.kgame.db.dataobject.DBRoleExtCAData;
import com.zendalor.kgame.db.dataobject.DBSetAttribute;
import com.zendalor.kgame.db.dataobject.DBSkillData;

import java.util.Map;

/**
 * Eleven DBDataSet getters match the eleven entries of DBSetTypeEnum; adding a set kind means
 * adding an enum entry, a getter here, and a field, setter and getter in DBRoleEntireDataImpl.
 */
public interface DBRoleEntireData {
	
	/**
	 * 获取角色数据
	 * @return
	 */
	public DBRoleData getDBRoleData();
	
	/**
	 * 获取属性数据集
	 * @return
	 */
	public Map<Integer,DBSetAttribute> getSetAttributes();
	
	/**
	 * 获取道具数据集
	 * @return
	 */
	public DBDataSet<DBItem> getItemDataSet();
	
	/**
	 * 获取宠物数据集
	 * @return
	 */
	public DBDataSet<DBPet> getPetDataSet();
	
	/**
	 * 获取邮件数据集
	 * @return
	 */
	public DBDataSet<DBMailData> getMailDataSet();
	
	/**
	 * 获取技能数据集
	 * @return
	 */
	public DBDataSet<DBSkillData> getDBSkillDataSet();
	
	/**
	 * 获取角色相关的货币属性账户
	 * @return
	 */
	public DBDataSet<DBCurrencyAccount> getCurrencyAccountDataSet();

	/**
	 * 获取角色关系数据
	 * @return
	 */
	public DBDataSet<DBRelationShipData> getRelationShipDataSet();

	/**
	 * 获取任务数据集
	 * @return
	 */
	public DBDataSet<DBMissionData> getMissionDataSet();

	/**
	 * 获取坐骑数据集
	 * @return
	 */
	public DBDataSet<DBMount> getMountDataSet();

	/**
	 * 获取完成任务的记录数据集
	 * @return
	 */
	public DBDataSet<DBMissionCompleteRecord> getMissionCompleteRecordSet();
	
	/**
	 * 获取角色扩展属性
	 * @return
	 */
	public DBDataSet<DBRoleExtCAData> getRoleExtDataSet();
	
	/**
	 * 获取角色关卡记录数据相关
	 * @return
	 */
	public DBDataSet<DBLevelRecord> getLevelRecordDataSet();
	
}
