/*
 * A cached completion record owned by one role, exposing that role's ID and a record type used to
 * pick out records within a set.
 */
package com.zendalor.kgame.cache.mission;

import com.zendalor.kgame.cache.CacheEntity;
import com.zendalor.kgame.db.dataobject.DBMissionCompleteRecord;

public interface MissionCompleteRecord extends CacheEntity<DBMissionCompleteRecord> {

	/**
	 * 所属角色ID
	 * @return
	 */
	public long getRoleId();
	
	/**
	 * 获取完成记录类型
	 * @return
	 */
	public int getRecordType();
}
