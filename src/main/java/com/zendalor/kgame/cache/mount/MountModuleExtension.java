package com.zendalor.kgame.cache.mount;

import com.zendalor.kgame.cache.GameModuleExtension;

/**
 * Logic plug-in behind MountModule that builds the actual mount sets.
 */
public interface MountModuleExtension extends GameModuleExtension<MountModule>
{
	/**
	 * 创建角色的坐骑集实例
	 * @param roleId
	 * @param job
	 * @param isFirstNew
	 * @return
	 */
	public MountSet newMountSet(long roleId, byte job, boolean isFirstNew);
}
