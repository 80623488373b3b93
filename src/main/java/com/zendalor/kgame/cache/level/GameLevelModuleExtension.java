package com.zendalor.kgame.cache.level;

import com.zendalor.kgame.cache.GameModuleExtension;

/**
 * 游戏关卡模块中的逻辑扩展接口，游戏中所有关卡模块的扩展都应遵循该接口。
 */
public interface GameLevelModuleExtension extends GameModuleExtension<GameLevelModule>
{
	/**
	 * 为指定角色创建一个新的关卡集合。
	 */
	public GameLevelSet newGameLevelSet(long roleId, boolean isFirstNew);

}
