/*
 * Holds the single process-wide GangModule; setModule accepts one non-null module and throws on
 * null or on any second registration, and getModule returns null until then.
 */
package com.zendalor.kgame.cache.gang;

/**
 * 公会内存模块工厂
 */
public class GangModuleFactory {

	private static GangModule _module;

	public static GangModule getModule() {
		return _module;
	}

	public static void setModule(GangModule pModule) {
		if (pModule == null) {
			throw new NullPointerException(GangModuleFactory.class.getSimpleName()
					+ "#setModule方法，传入的pModule实例为空！");
		}
		if (_module != null) {
			throw new RuntimeException(GangModuleFactory.class.getSimpleName() + "#setModule方法，重复设置Module实例！");
		}
		_module = pModule;
	}

}
