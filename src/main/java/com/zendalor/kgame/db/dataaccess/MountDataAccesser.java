/*
 * Binds the generic DataAccesser contract to DBMount without adding members.
 */
package com.zendalor.kgame.db.dataaccess;

import com.zendalor.kgame.db.dataobject.DBMount;

public interface MountDataAccesser extends DataAccesser<DBMount> {
    
}
