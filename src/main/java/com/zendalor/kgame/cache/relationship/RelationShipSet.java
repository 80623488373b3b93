/*
 * Declares the cached set type that holds one role's DBRelationShipData entities.
 */
package com.zendalor.kgame.cache.relationship;

import com.zendalor.kgame.cache.CacheEntitySet;
import com.zendalor.kgame.db.dataobject.DBRelationShipData;

public interface RelationShipSet extends CacheEntitySet<DBRelationShipData> {
}
