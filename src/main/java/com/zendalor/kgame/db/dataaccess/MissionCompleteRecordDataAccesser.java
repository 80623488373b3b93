/*
 * Data accessor contract for mission completion records, typed to DBMissionCompleteRecord.
 */
package com.zendalor.kgame.db.dataaccess;

import com.zendalor.kgame.db.dataobject.DBMissionCompleteRecord;

public interface MissionCompleteRecordDataAccesser extends DataAccesser<DBMissionCompleteRecord> {

}
