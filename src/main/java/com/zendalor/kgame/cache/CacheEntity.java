/*
 * Cached record contract: a long id, a DataStatus, and save and getGarbage, which each return a T.
 */
package com.zendalor.kgame.cache;

import com.zendalor.kgame.db.dataobject.DBData;

public interface CacheEntity<T extends DBData> extends KGameObject
{
    
    long getId();
    
    DataStatus getDataStatus();
    
    T save();
    
    T getGarbage();
}
