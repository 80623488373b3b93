package com.zendalor.kgame.cache.mount;

import com.zendalor.kgame.cache.GameModule;

/**
 * Game module for mounts; it creates each role's mount set.
 */
public interface MountModule extends GameModule
{
	/**
	 * 创建角色的坐骑集实例
	 * @param roleId
	 * @param job
	 * @param isFirstNew
	 */
	public MountSet newMountSet(long roleId, byte job, boolean isFirstNew);
}
