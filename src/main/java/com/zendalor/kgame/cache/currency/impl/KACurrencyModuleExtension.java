/*
 * Base for currency module extensions that keeps the owning module; init stores it cast to
 * KCurrencyModule, so any other CurrencyModule type fails with ClassCastException, and the config
 * path goes unused here.
 */
package com.zendalor.kgame.cache.currency.impl;

import com.koala.game.logging.KGameLogger;
import com.zendalor.kgame.cache.currency.CurrencyModule;
import com.zendalor.kgame.cache.currency.CurrencyModuleExtension;

import org.slf4j.Logger;

/**
 * <p>
 * <b>抽象类，货币系统模块扩展</b>
 * </p>
 */

public abstract class KACurrencyModuleExtension implements CurrencyModuleExtension
{

	public static final Logger _LOGGER = KGameLogger.getLogger(KACurrencyModuleExtension.class);

	private KCurrencyModule module;

	public KCurrencyModule getModule()
	{
		return module;
	}

	@Override
	public void init(CurrencyModule module, String cfgPath) throws Exception
	{
		this.module = (KCurrencyModule) module;

	}

}
