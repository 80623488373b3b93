/*
 * Declares the cached relationship entity type, stored as DBRelationShipData rows.
 */
package com.zendalor.kgame.cache.relationship;

import com.zendalor.kgame.cache.CacheEntity;
import com.zendalor.kgame.db.dataobject.DBRelationShipData;

public interface RelationShip extends CacheEntity<DBRelationShipData> {
}
