/*
 * Holds one scan's pending changes for a record type T as three lists (insert, update and delete)
 * and an optional set attribute. Inside the package, addDirtyData fills the insert and update
 * lists and reset empties all three lists and nulls the attribute. Outside the package, readers
 * use the DBDataSet getters, which return the live lists rather than copies.
 */
package com.zendalor.kgame.cache;

import com.zendalor.kgame.db.dataobject.DBData;
import com.zendalor.kgame.db.dataobject.DBSetAttribute;
import com.zendalor.kgame.db.dataset.DBDataSet;

import java.util.ArrayList;
import java.util.List;

public class DBDataSetImpl<T extends DBData> implements DBDataSet<T>
{
    
    private List<T> _insertData;
    private List<T> _updateData;
    private List<T> _deleteData;
    private DBSetAttribute _dbSetAttribute;
    
    public DBDataSetImpl()
    {
        
        _insertData = new ArrayList<T>();
        _updateData = new ArrayList<T>();
        _deleteData = new ArrayList<T>();
    }
    
    void reset()
    {
        
        _insertData.clear();
        _updateData.clear();
        _deleteData.clear();
        _dbSetAttribute = null;
    }
    
    /**
     * Appends without checking for repeats. After reset, addDirtyData([a,b],[c]) followed by
     * addDirtyData([a],[]) leaves inserts [a,b,a] and updates [c]. The delete list is not touched.
     */
    void addDirtyData(List<T> pInsertData, List<T> pUpdateData)
    {
        
        _insertData.addAll(pInsertData);
        _updateData.addAll(pUpdateData);
    }
    
    @Override
    public DBSetAttribute getSetAttribute()
    {
        
        return _dbSetAttribute;
    }
    
    @Override
    public void setSetAttribute(DBSetAttribute pSetAttribute)
    {
        
        this._dbSetAttribute = pSetAttribute;
    }
    
    @Override
    public List<T> getAllData()
    {
        
        // TODO DBDataSetImpl/getAllData 尚未实现
        throw new UnsupportedOperationException("not supported yet...");
    }
    
    @Override
    public List<T> getInsertData()
    {
        
        return _insertData;
    }
    
    @Override
    public List<T> getUpdateData()
    {
        
        return _updateData;
    }
    
    @Override
    public List<T> getDeleteData()
    {
        
        return _deleteData;
    }
}
