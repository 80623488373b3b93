/*
 * Base for the pluggable logic behind KGangModule; init keeps the given module, cast to
 * KGangModule, for subclasses to reach through getModule, and a GangModule of another class fails
 * that cast.
 */
package com.zendalor.kgame.cache.gang.impl;

import com.koala.game.logging.KGameLogger;
import com.zendalor.kgame.cache.gang.GangModule;
import com.zendalor.kgame.cache.gang.GangModuleExtension;

import org.slf4j.Logger;

/**
 * 公会内存模块扩展抽象实现
 */
public abstract class KAGangModuleExtension implements GangModuleExtension {

	public static final Logger _LOGGER = KGameLogger.getLogger(KAGangModuleExtension.class);

	private KGangModule module;

	public KGangModule getModule() {
		return module;
	}

	@Override
	public void init(GangModule module, String cfgPath) throws Exception {
		this.module = (KGangModule) module;
	}

}
