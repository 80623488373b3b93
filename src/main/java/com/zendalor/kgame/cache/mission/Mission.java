/*
 * Read side of one cached mission row: besides the cache-entity contract, it gives the owning role
 * ID, the mission data type and the template ID.
 */
package com.zendalor.kgame.cache.mission;

import com.zendalor.kgame.cache.CacheEntity;
import com.zendalor.kgame.db.dataobject.DBMissionData;

public interface Mission extends CacheEntity<DBMissionData> {
	/**
	 * 任务所属角色ID
	 * @return
	 */
	public long getRoleId();
	
	/**
	 * 获取任务类型
	 * @return
	 */
	public int getMissionDataType();
	
	/**
	 * 获取任务模板ID
	 * @return
	 */
	public int getMissionTemplateId();
}
