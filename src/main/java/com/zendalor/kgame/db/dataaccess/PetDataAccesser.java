/*
 * Binds the generic DataAccesser contract to DBPet records without adding methods.
 */
package com.zendalor.kgame.db.dataaccess;

import com.zendalor.kgame.db.dataobject.DBPet;

public interface PetDataAccesser extends DataAccesser<DBPet>{

}
