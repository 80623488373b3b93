/*
 * Mutable holder for one gang's database rows: the gang record, its member rows and its extension
 * rows. Package code sets the record and appends lists of members and extensions. reset nulls the
 * record and clears both lists, which leaves the instance as empty as a new one. The getters
 * return the live lists.
 */
package com.zendalor.kgame.cache;

import com.zendalor.kgame.db.dataobject.DBGangData;
import com.zendalor.kgame.db.dataobject.DBGangExtCAData;
import com.zendalor.kgame.db.dataobject.DBGangMemberData;
import com.zendalor.kgame.db.dataset.DBGangEntireData;

import java.util.ArrayList;
import java.util.List;

public class DBGangEntireDataImpl implements DBGangEntireData
{
    
    private DBGangData _dbGangData;
    
    private List<DBGangMemberData> _dbGangMembers;
    
    private List<DBGangExtCAData> _dbGangExtCAs;
    
    public DBGangEntireDataImpl()
    {
        
        _dbGangMembers = new ArrayList<DBGangMemberData>();
        _dbGangExtCAs = new ArrayList<DBGangExtCAData>();
    }
    
    void reset()
    {
        
        _dbGangData = null;
        _dbGangMembers.clear();
        _dbGangExtCAs.clear();
    }
    
    @Override
    public DBGangData getDBGangData()
    {
        
        return _dbGangData;
    }
    
    void setDBGangData(DBGangData pDBGangData)
    {
        
        this._dbGangData = pDBGangData;
    }
    
    @Override
    public List<DBGangMemberData> getDBGangMembers()
    {
        
        return _dbGangMembers;
    }
    
    /**
     * Adds to what is already held, so reset must run first or the earlier members stay in the
     * list.
     */
    void addDBGangMemberData(List<DBGangMemberData> pMembers)
    {
        
        this._dbGangMembers.addAll(pMembers);
    }
    
    @Override
    public List<DBGangExtCAData> getDBGangExtCADatas()
    {
        
        return _dbGangExtCAs;
    }
    
    void addDBGangExtCAData(List<DBGangExtCAData> pExtCAs)
    {
        
        this._dbGangExtCAs.addAll(pExtCAs);
    }
}
