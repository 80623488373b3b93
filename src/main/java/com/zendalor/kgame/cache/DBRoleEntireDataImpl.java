/*
 * Collects one role's database changes. It holds the role record, eleven DBDataSetImpl change sets
 * and a map of set attributes keyed by integer. The sets cover items, pets, mail, currency
 * accounts, relationships, missions, mission completion records, extension data, skills, level
 * records and mounts. Only package code can construct an instance or set the role record. reset
 * nulls the record, resets every set and clears the map, which leaves the object in the same state
 * as a new one. Each getter returns the live object it holds.
 */
package com.zendalor.kgame.cache;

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
import com.zendalor.kgame.db.dataset.DBRoleEntireData;

import java.util.HashMap;
import java.util.Map;

public class DBRoleEntireDataImpl implements DBRoleEntireData
{
    
    /**
     * Null until setDBRoleData is called, and null again after reset.
     */
    private DBRoleData _roleData;
    private DBDataSetImpl<DBItem> _dbItems;
    private DBDataSetImpl<DBPet> _dbPets;
    private DBDataSetImpl<DBMailData> _dbMails;
    private DBDataSetImpl<DBCurrencyAccount> _dbCurrencyAccount;
    private DBDataSetImpl<DBRelationShipData> _dbRelationShipSet;
    private DBDataSetImpl<DBMissionData> _dbMissionSet;
    private DBDataSetImpl<DBMissionCompleteRecord> _dbMissionCompleteRecordSet;
    private DBDataSetImpl<DBRoleExtCAData> _dbRoleExtCASet;
    private DBDataSetImpl<DBSkillData> _dbSkillSet;
    private DBDataSetImpl<DBLevelRecord> _dbLevelRecordSet;
    private DBDataSetImpl<DBMount> _dbMountSet;
    /**
     * getSetAttributes returns this same map, so entries that callers put in land here and are
     * dropped by reset.
     */
    private Map<Integer, DBSetAttribute> _dbSetAttributes;
    
    /**
     * Package-private: every set and the map start empty, and the role record starts null.
     */
    DBRoleEntireDataImpl()
    {
        
        _dbItems = new DBDataSetImpl<DBItem>();
        _dbPets = new DBDataSetImpl<DBPet>();
        _dbMails = new DBDataSetImpl<DBMailData>();
        _dbCurrencyAccount = new DBDataSetImpl<DBCurrencyAccount>();
        _dbRelationShipSet = new DBDataSetImpl<DBRelationShipData>();
        _dbMissionSet = new DBDataSetImpl<DBMissionData>();
        _dbMissionCompleteRecordSet = new DBDataSetImpl<DBMissionCompleteRecord>();
        _dbRoleExtCASet = new DBDataSetImpl<DBRoleExtCAData>();
        _dbSkillSet = new DBDataSetImpl<DBSkillData>();
        _dbLevelRecordSet = new DBDataSetImpl<DBLevelRecord>();
        _dbMountSet = new DBDataSetImpl<DBMount>();
        _dbSetAttributes = new HashMap<Integer, DBSetAttribute>();
    }
    
    /**
     * Must reset all eleven sets as well as clearing the role record and the map. A set left out
     * here would still carry the previous role's rows into anything read from this object
     * afterward.
     */
    void reset()
    {
        
        _roleData = null;
        _dbItems.reset();
        _dbPets.reset();
        _dbMails.reset();
        _dbCurrencyAccount.reset();
        _dbRelationShipSet.reset();
        _dbMissionSet.reset();
        _dbMissionCompleteRecordSet.reset();
        _dbRoleExtCASet.reset();
        _dbSkillSet.reset();
        _dbLevelRecordSet.reset();
        _dbMountSet.reset();
        _dbSetAttributes.clear();
    }
    
    @Override
    public DBRoleData getDBRoleData()
    {
        
        return _roleData;
    }
    
    void setDBRoleData(DBRoleData pDBRoleData)
    {
        
        this._roleData = pDBRoleData;
    }
    
    /**
     * Returns the concrete DBDataSetImpl, so package code reaches its package-private addDirtyData
     * and reset without a cast. The other set getters work the same way.
     */
    @Override
    public DBDataSetImpl<DBItem> getItemDataSet()
    {
        
        return _dbItems;
    }
    
    @Override
    public DBDataSetImpl<DBPet> getPetDataSet()
    {
        
        return _dbPets;
    }
    
    @Override
    public DBDataSetImpl<DBMailData> getMailDataSet()
    {
        
        return _dbMails;
    }
    
    @Override
    public DBDataSetImpl<DBCurrencyAccount> getCurrencyAccountDataSet()
    {
        
        return _dbCurrencyAccount;
    }
    
    @Override
    public DBDataSetImpl<DBRelationShipData> getRelationShipDataSet()
    {
        
        return _dbRelationShipSet;
    }
    
    @Override
    public DBDataSetImpl<DBMissionData> getMissionDataSet()
    {
        
        return _dbMissionSet;
    }
    
    @Override
    public DBDataSetImpl<DBRoleExtCAData> getRoleExtDataSet()
    {
        
        return _dbRoleExtCASet;
    }
    
    @Override
    public DBDataSetImpl<DBSkillData> getDBSkillDataSet()
    {
        
        return _dbSkillSet;
    }
    
    @Override
    public Map<Integer, DBSetAttribute> getSetAttributes()
    {
        
        return _dbSetAttributes;
    }
    
    @Override
    public DBDataSetImpl<DBLevelRecord> getLevelRecordDataSet()
    {
        
        return _dbLevelRecordSet;
    }
    
    @Override
    public DBDataSetImpl<DBMount> getMountDataSet()
    {
        
        return _dbMountSet;
    }
    
    @Override
    public DBDataSetImpl<DBMissionCompleteRecord> getMissionCompleteRecordSet()
    {
        
        return _dbMissionCompleteRecordSet;
    }
}
