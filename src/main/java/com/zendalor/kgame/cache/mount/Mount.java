/*
 * Marks one mount as a cache entity backed by a DBMount record.
 */
package com.zendalor.kgame.cache.mount;

import com.zendalor.kgame.cache.CacheEntity;
import com.zendalor.kgame.db.dataobject.DBMount;

public interface Mount extends CacheEntity<DBMount>
{
	
}
