/*
 * Abstract base for level module extensions that keeps the module passed to init, cast to
 * KGameLevelModule, for subclasses; cfgPath is not read here.
 */
package com.zendalor.kgame.cache.level.impl;

import com.koala.game.logging.KGameLogger;
import com.zendalor.kgame.cache.level.GameLevelModule;
import com.zendalor.kgame.cache.level.GameLevelModuleExtension;

import org.slf4j.Logger;

/**
 * 游戏关卡模块的逻辑实现扩展
 *
 */
public abstract class KAGameLevelModuleExtension implements GameLevelModuleExtension
{

	/** 日志接口 */
	public static final Logger _LOGGER = KGameLogger.getLogger(KAGameLevelModuleExtension.class);

	/** 游戏关卡模块 */
	protected KGameLevelModule module;

	public KGameLevelModule getModule()
	{
		return module;
	}


	@Override
	public void init(GameLevelModule module, String cfgPath) throws Exception
	{
		// Passing a GameLevelModule of any other class raises ClassCastException.
		this.module = (KGameLevelModule) module;
	}
}
