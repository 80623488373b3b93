/*
 * Holds one process-wide instance of each data accesser type in a static field, with a static
 * setter and getter for each. Nothing here creates an instance: every field starts null, and its
 * getter returns null until the matching setter has run, so setup code must call the setters
 * before other code asks for an accesser. Setters replace any earlier value without checks, and
 * the getters hand back whatever was set last.
 */
package com.zendalor.kgame.db.dataaccess;

/**
 * Description:数据库访问层操作工厂
 */
public class DataAccesserFactory 
{
	/**
	 * Each field below follows the same pattern: null at class load, written only by its setter
	 * and read only by its getter.
	 */
	private static RoleEntireDataAccesser _roleEntireDataAccesser = null;	//	用户实体数据存取接口
	private static ItemDataAccesser _itemDataAccesser = null;				//	道具数据存取接口
	private static PetDataAccesser _petDataAccesser = null;					//	宠物数据存取接口
	private static MountDataAccesser _mountDataAccesser = null;				//	坐骑数据存取接口
	/**
	 * Shared by getCurrencyAccountDataAccesser and setCurrencyDataAccesser, whose names differ
	 * from each other and from the field's.
	 */
	private static CurrencyAccountDataAccesser _currencyDataAccesser = null;//	货币数据存取接口
	private static LevelRecordDataAccesser _levelRecordDataAccesser = null; //	关卡信息存取
	private static MailDataAccesser _mailDataAccesser = null;				//	邮件操作
	private static MissionDataAccesser _missionDataAccesser = null;			//	任务操作
	private static MissionCompleteRecordDataAccesser _missionCompleteRecordDataAccesser = null;//	完成的任务
	private static RelationShipDataAccesser _relationShipDataAccesser = null;				//	关系操作
	private static RoleExtCADataAccesser _roleExtCADataAccesser = null;								//	角色扩展操作
	private static SkillDataAccesser _skillDataAccesser = null;								//	技能信息操作
	private static RoleDataAccesser _roleDataAccesser = null;	
	/**
	 * Its accessors spell the name with "Db" rather than "DB": getDbSetAttributeDataAccesser and
	 * setDbSetAttributeDataAccesser.
	 */
	private static DBSetAttributeDataAccesser _dbSetAttributeDataAccesser = null;
	private static GangEntireDataAccesser _gangEntireDataAccesser = null; 	//公会	
	private static FlowDataAccesser  _flowDataAccesser = null;				//流水
	private static RankDataAccesser  _rankDataAccesser = null;
	private static GameExtCADataAccesser _gameExtCADataAccesser = null; 	//游戏扩展货币信息	
	/**
	 * Returns null if setRoleEntireDataAccesser has not yet been called.
	 */
	public static RoleEntireDataAccesser getRoleEntireDataAccesser() {
		return _roleEntireDataAccesser;
	}
	
	public static ItemDataAccesser getItemDataAccesser() {
		return _itemDataAccesser;
	}
	
	public static PetDataAccesser getPetDataAccesser() {
		return _petDataAccesser;
	}

	public static MountDataAccesser getMountDataAccesser() {
		return _mountDataAccesser;
	}
	
	public static CurrencyAccountDataAccesser getCurrencyAccountDataAccesser() {
		return _currencyDataAccesser;
	}
	
	public static LevelRecordDataAccesser getLevelRecordDataAccesser()
	{
		return _levelRecordDataAccesser;
	}
	
	public static MailDataAccesser getMailDataAccesser()
	{
		return _mailDataAccesser;
	}

	public static MissionDataAccesser getMissionDataAccesser()
	{
		return _missionDataAccesser;
	}

	public static MissionCompleteRecordDataAccesser getMissionCompleteRecordDataAccesser()
	{
		return _missionCompleteRecordDataAccesser;
	}
	public static RelationShipDataAccesser getRelationShipDataAccesser()
	{
		return _relationShipDataAccesser;
	}
	
	public static RoleExtCADataAccesser getRoleExtCADataAccesser()
	{
		return _roleExtCADataAccesser;
	}
	
	public static SkillDataAccesser getSkillDataAccesser()
	{
		return _skillDataAccesser;
	}
	
	public static RoleDataAccesser getRoleDataAccesser()
	{
		return _roleDataAccesser;
	}
	
	public static DBSetAttributeDataAccesser getDbSetAttributeDataAccesser()
	{
		return _dbSetAttributeDataAccesser;
	}
	
	/**
	 * Passing null clears the slot, after which the getter returns null again.
	 */
	public static void setRoleEntireDataAccesser(RoleEntireDataAccesser entireDataAccesser) {
		_roleEntireDataAccesser = entireDataAccesser;
	}

	public static void setItemDataAccesser(ItemDataAccesser itemDataAccesser) {
		_itemDataAccesser = itemDataAccesser;
	}

	public static void setPetDataAccesser(PetDataAccesser petDataAccesser) {
		_petDataAccesser = petDataAccesser;
	}

	/**
	 * This setter fills the same field that getCurrencyAccountDataAccesser reads.
	 */
	public static void setCurrencyDataAccesser(CurrencyAccountDataAccesser currencyDataAccesser) {
		_currencyDataAccesser = currencyDataAccesser;
	}

	public static void setLevelRecordDataAccesser(LevelRecordDataAccesser levelRecordDataAccesser) {
		_levelRecordDataAccesser = levelRecordDataAccesser;
	}

	public static void setMailDataAccesser(MailDataAccesser dataAccesser)
	{
		_mailDataAccesser = dataAccesser;
	}
	
	public static void setMissionDataAccesser(MissionDataAccesser dataAccesser)
	{
		_missionDataAccesser = dataAccesser;
	}
	public static void setMissionCompleteRecordDataAccesser(MissionCompleteRecordDataAccesser dataAccesser)
	{
		_missionCompleteRecordDataAccesser = dataAccesser;
	}
	
	public static void setRelationShipDataAccesser(RelationShipDataAccesser dataAccesser)
	{
		_relationShipDataAccesser = dataAccesser;
	}	
	
	public static void setRoleExtCADataAccesser(RoleExtCADataAccesser dataAccesser)
	{
		_roleExtCADataAccesser = dataAccesser;
	}	
	
	public static void setSkillDataAccesser(SkillDataAccesser dataAccesser)
	{
		_skillDataAccesser = dataAccesser;
	}	
	
	public static void setRoleDataAccesser(RoleDataAccesser dataAccesser)
	{
		_roleDataAccesser = dataAccesser;
	}	
	
	public static void setDbSetAttributeDataAccesser(DBSetAttributeDataAccesser dataAccesser)
	{
		_dbSetAttributeDataAccesser = dataAccesser;
	}

	/**
	 * The mount setter comes after the others, but it works the same way, filling
	 * _mountDataAccesser for getMountDataAccesser.
	 */
	public static void setMountDataAccesser(MountDataAccesser mountDataAccesser) {
		_mountDataAccesser = mountDataAccesser;
	}

	/**
	 * Like the other getters, it returns null until setGangEntireDataAccesser has stored an
	 * instance.
	 */
	public static GangEntireDataAccesser getGangEntireDataAccesser() {
		return _gangEntireDataAccesser;
	}

	public static void setGangEntireDataAccesser(GangEntireDataAccesser gangEntireDataAccesser) {
		_gangEntireDataAccesser = gangEntireDataAccesser;
	}	
	
	public static FlowDataAccesser getFlowDataAccesser() {
		return _flowDataAccesser;
	}

	/**
	 * Replaces any accesser set earlier; code that already read the old one keeps using it.
	 */
	public static void setFlowDataAccesser(FlowDataAccesser flowDataAccesser) {
		_flowDataAccesser = flowDataAccesser;
	}	

	public static RankDataAccesser getRankDataAccesser()
	{
		return _rankDataAccesser;
	}

	public static void setRankDataAccesser(RankDataAccesser rankDataAccesser)
	{
		_rankDataAccesser = rankDataAccesser;
	}

	/**
	 * Returns the last value passed to setGameExtCADataAccesser, or null if it was never called.
	 */
	public static GameExtCADataAccesser getGameExtCADataAccesser()
	{
		return _gameExtCADataAccesser;
	}

	/**
	 * Stores the reference unchecked, so a later call replaces it for all future getter calls.
	 */
	public static void setGameExtCADataAccesser(GameExtCADataAccesser gameExtCADataAccesser)
	{
		_gameExtCADataAccesser = gameExtCADataAccesser;
	}	
	
}
