/*
 * Contract for a cached set of T records, loaded from a DBDataSet through init and given a
 * GarbageBin. It exposes a DataStatus for the set attribute and a shared AtomicBoolean flag.
 * notifyScan returns a list of T and save returns a DBSetAttribute, and each of these may throw.
 */
package com.zendalor.kgame.cache;

import com.zendalor.kgame.db.dataobject.DBData;
import com.zendalor.kgame.db.dataobject.DBSetAttribute;
import com.zendalor.kgame.db.dataset.DBDataSet;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public interface CacheEntitySet<T extends DBData>
{
    
    void initGarbageBin(GarbageBin pGabage) throws Exception;
    
    DataStatus getSetAttributeStatus();
    
    AtomicBoolean hasDirtyElementToSave();
    
    List<T> notifyScan() throws Exception;
    
    DBSetAttribute save() throws Exception;
    
    void init(DBDataSet<T> pDataSet) throws Exception;
    
    void onCreate(long pCreateUserId, long pCreateTime);
}
