package com.zendalor.kgame.cache.mission;

import com.zendalor.kgame.cache.GameModule;

/**
 * Module contract for creating the per-role task set and completion record set.
 */
public interface MissionModule extends GameModule {
	/**
	 * 任务集实例<br>
	 * 每一个角色拥有一个任务集实例
	 * @param objId
	 * @param isSetCreate
	 * @return
	 */
	public MissionSet newMissionSet(long objId, boolean isSetCreate);
	
	/**
	 * 新建完成记录集
	 * @param objId
	 * @param isSetCreate
	 * @return
	 */
	public MissionCompleteRecordSet newMissionCompleteRecordSet(long objId, boolean isSetCreate);
}
