/*
 * Holds everything loaded for one role: the role row, eleven typed DBDataSet fields and a map of
 * set descriptions. Data arrives only through the setters and leaves through the DBRoleEntireData
 * getters, each of which returns the stored reference unchanged, so every set field reads null
 * until its setter runs. The description map is the exception: it is created with the object and
 * has no setter, so it is never null, and callers fill it through the map that getSetAttributes
 * returns.
 */
package com.zendalor.kgame.db.dataset.impl;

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
import com.zendalor.kgame.db.dataset.DBDataSet;
import com.zendalor.kgame.db.dataset.DBRoleEntireData;

import java.util.HashMap;
import java.util.Map;

public class DBRoleEntireDataImpl implements DBRoleEntireData{

	private DBRoleData _roleData;
	
	/**
	 * Each set field pairs with one setter and one getter whose names do not always match, for
	 * example setSkillData feeds getDBSkillDataSet and setRoleExtCAData feeds getRoleExtDataSet.
	 */
	private DBDataSet<DBItem> _itemSet;
	private DBDataSet<DBPet> _petSet;
	private DBDataSet<DBMailData> _mailSet;
	private DBDataSet<DBCurrencyAccount> _currencySet;
	private DBDataSet<DBMissionData> _missionSet;
	private DBDataSet<DBMissionCompleteRecord> _completeMissionRecordSet;
	private DBDataSet<DBSkillData> _skillData;
	private DBDataSet<DBMount> _mountSet;
	private DBDataSet<DBRelationShipData> _relationShipData;
	private DBDataSet<DBLevelRecord> _levelRecord;
	private DBDataSet<DBRoleExtCAData> _roleExtCAData;
	/**
	 * Created eagerly and never replaced, so every caller of getSetAttributes sees and changes
	 * this same instance.
	 */
	private Map<Integer,DBSetAttribute> dBSetAttributeMap=new HashMap<Integer,DBSetAttribute>();
	
	@Override
	public DBRoleData getDBRoleData() {
		return _roleData;
	}

	@Override
	public DBDataSet<DBItem> getItemDataSet() {
		return _itemSet;
	}

	@Override
	public DBDataSet<DBPet> getPetDataSet() {
		return _petSet;
	}

	@Override
	public DBDataSet<DBMailData> getMailDataSet() {
		return _mailSet;
	}

	@Override
	public DBDataSet<DBCurrencyAccount> getCurrencyAccountDataSet() {
		return _currencySet;
	}

	@Override
	public DBDataSet<DBMissionData> getMissionDataSet() {
		return _missionSet;
	}

	@Override
	public DBDataSet<DBMount> getMountDataSet() {
		return _mountSet;
	}
	
	@Override
	public DBDataSet<DBRelationShipData> getRelationShipDataSet() {
		return _relationShipData;
	}

	@Override
	public DBDataSet<DBLevelRecord> getLevelRecordDataSet() {
		return _levelRecord;
	}
	/**
	 * Stores the role row that getDBRoleData returns; passing null makes that getter return null.
	 */
	public void setRoleData(DBRoleData data){
		this._roleData=data;
	}

	public void setItemSet(DBDataSet<DBItem> set){
		this._itemSet=set;
	}
	
	public void setPetSet(DBDataSet<DBPet> set){
		this._petSet=set;
	}
	
	public void setMailSet(DBDataSet<DBMailData> set){
		this._mailSet=set;
	}
	
	public void setCurrencySet(DBDataSet<DBCurrencyAccount> set){
		this._currencySet=set;
	}
	
	public void setMissionSet(DBDataSet<DBMissionData> set){
		this._missionSet=set;
	}
	/**
	 * Feeds getMissionCompleteRecordSet, which is declared further down rather than next to the
	 * other set getters.
	 */
	public void setMissionCompleteRecordSet(DBDataSet<DBMissionCompleteRecord> set){
		this._completeMissionRecordSet=set;
	}
	
	public void setSkillData(DBDataSet<DBSkillData> set){
		this._skillData=set;
	}
	
	public void setMountSet(DBDataSet<DBMount> set){
		this._mountSet=set;
	}
	
	public void setRelationShipData(DBDataSet<DBRelationShipData> set){
		this._relationShipData =set;
	}

	public void setLevelRecord(DBDataSet<DBLevelRecord> set){
		this._levelRecord=set;
	}
	public void setRoleExtCAData(DBDataSet<DBRoleExtCAData> set){
		this._roleExtCAData=set;
	}
	/**
	 * Returns the live map, not a copy, so entries put by one caller are visible to every other
	 * caller.
	 */
	@Override
	public Map<Integer, DBSetAttribute> getSetAttributes() {
		return dBSetAttributeMap;
	}

	@Override
	public DBDataSet<DBSkillData> getDBSkillDataSet() {
		return _skillData;
	}

	@Override
	public DBDataSet<DBMissionCompleteRecord> getMissionCompleteRecordSet() {
		return _completeMissionRecordSet;
	}

	@Override
	public DBDataSet<DBRoleExtCAData> getRoleExtDataSet() {
		return _roleExtCAData;
	}


}
