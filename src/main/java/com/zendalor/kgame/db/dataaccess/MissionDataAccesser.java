/*
 * Binds the generic DataAccesser contract to DBMissionData without adding members.
 */
package com.zendalor.kgame.db.dataaccess;

import com.zendalor.kgame.db.dataobject.DBMissionData;

public interface MissionDataAccesser extends DataAccesser<DBMissionData> {
    
}
