/*
 * Holds the single process-wide RelationShipModule in a static field. getModule returns null until
 * setModule has stored an instance.
 */
package com.zendalor.kgame.cache.relationship;

public class RelationShipModuleFactory {

	private static RelationShipModule _module;

	/**
	 * <P>
	 * 获取RelationShipModule。
	 * </P>
	 */
	public static RelationShipModule getModule() {
		return _module;
	}

	/**
	 * Rejects null and any second call, so the first module registered stays fixed.
	 */
	public static void setModule(RelationShipModule pModule) {
		if (pModule == null) {
			throw new NullPointerException(
					RelationShipModuleFactory.class.getSimpleName()
							+ "#setModule方法，传入的pModule实例为空！");
		}
		if (_module != null) {
			throw new RuntimeException(
					RelationShipModuleFactory.class.getSimpleName()
							+ "#setModule方法，重复设置Module实例！");
		}
		_module = pModule;
	}
}
