/*
 * Level record access contract; all operations come from DataAccesser typed to DBLevelRecord.
 */
package com.zendalor.kgame.db.dataaccess;

import com.zendalor.kgame.db.dataobject.DBLevelRecord;

public interface LevelRecordDataAccesser extends DataAccesser<DBLevelRecord>{

}
