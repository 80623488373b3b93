/*
 * Cache set type for DBItem rows; it adds no members of its own.
 */
package com.zendalor.kgame.cache.item;

import com.zendalor.kgame.cache.CacheEntitySet;
import com.zendalor.kgame.db.dataobject.DBItem;

public interface ItemSet extends CacheEntitySet<DBItem> {

}
