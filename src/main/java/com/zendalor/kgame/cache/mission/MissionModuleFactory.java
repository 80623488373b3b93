/*
 * Holds the one process-wide mission module. setModule accepts it once and throws on null or on
 * any second call, and getModule returns null until that call.
 */
package com.zendalor.kgame.cache.mission;

public class MissionModuleFactory {
	private static MissionModule _module;			//模块核心

	public static MissionModule getModule() {
		return MissionModuleFactory._module;
	}

	public static void setModule(MissionModule pModule) {
		if(pModule == null) {
			throw new NullPointerException(MissionModuleFactory.class.getSimpleName()+"#setModule方法，传入的pModule实例为空！");
		}
		if(MissionModuleFactory._module != null) {
			throw new RuntimeException(MissionModuleFactory.class.getSimpleName()+"#setModule方法，重复设置Module实例！");
		}
		MissionModuleFactory._module = pModule;
	}
}
