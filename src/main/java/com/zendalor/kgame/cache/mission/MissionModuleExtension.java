package com.zendalor.kgame.cache.mission;

import com.zendalor.kgame.cache.GameModuleExtension;

/**
 * Game-specific logic behind the module; it builds the concrete set instances the module hands
 * out.
 */
public interface MissionModuleExtension extends GameModuleExtension<MissionModule> {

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
