/*
 * Declares the data accessor for relationship rows, typed to DBRelationShipData.
 */
package com.zendalor.kgame.db.dataaccess;

import com.zendalor.kgame.db.dataobject.DBRelationShipData;

public interface RelationShipDataAccesser extends DataAccesser<DBRelationShipData>{

}
