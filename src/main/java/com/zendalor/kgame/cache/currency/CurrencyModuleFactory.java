/*
 * Holds the single process-wide CurrencyModule; setModule accepts one non-null instance once, and
 * getModule returns null until then.
 */
package com.zendalor.kgame.cache.currency;

/**
 * <p>
 * <b>货币系统模块工厂</b>
 * </p>
 */

public class CurrencyModuleFactory
{

	private static CurrencyModule _module;

	public static CurrencyModule getModule()
	{
		return _module;
	}

	public static void setModule(CurrencyModule pModule)
	{
		if (pModule == null)
			throw new NullPointerException(CurrencyModuleFactory.class.getSimpleName() + "#setModule方法，传入的pModule实例为空！");
		// A second call throws even when it passes the same instance.
		if (_module != null)
			throw new RuntimeException(CurrencyModuleFactory.class.getSimpleName() + "#setModule方法，重复设置Module实例！");
		_module = pModule;
	}

}
