package com.zendalor.kgame.cache.level;

import com.zendalor.kgame.cache.GameModule;

/**
 * 游戏关卡模块的接口，游戏中所有关卡模块都应遵循该接口。
 */
public interface GameLevelModule extends GameModule
{
	/**
	 * 为指定角色创建一个新的关卡集合。
	 */
	public GameLevelSet newGameLevelSet(long roleId, boolean isFirstNew);

}
