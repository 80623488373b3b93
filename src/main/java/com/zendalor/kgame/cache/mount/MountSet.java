/*
 * Marks one role's collection of mounts as a cache entity set of DBMount records.
 */
package com.zendalor.kgame.cache.mount;

import com.zendalor.kgame.cache.CacheEntitySet;
import com.zendalor.kgame.db.dataobject.DBMount;

public interface MountSet extends CacheEntitySet<DBMount>
{
	
}
