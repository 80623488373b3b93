/*
 * Holds the one FlowDataModule instance in a static field. setModule must be called exactly once
 * with a non-null module; until then getModule returns null, and a second call throws.
 */
package com.zendalor.kgame.cache.flowdata;

/** 
 * 
 * <p>模块工厂类</p>
 */
public class FlowDataModuleFactory {

	private static FlowDataModule _module;
	
	/**
	 * 用于获得模块实例，之后可以通过该实例做想要的服务处理；
	 * @return
	 */
	public static FlowDataModule getModule() {
		return _module;
	}
	
	/**
	 * 设置模块实例；该方法由模块内部调用，用来缓存模块实例；
	 * @param pModule
	 */
	public static void setModule(FlowDataModule pModule) {
		if (null == pModule) {
			throw new NullPointerException(FlowDataModuleFactory.class.getSimpleName() + "#setModule方法，传入的pModule实例为空！");
		}
		if (null != _module) {
			throw new RuntimeException(FlowDataModuleFactory.class.getSimpleName() + "#setModule方法，重复设置Module实例！");
		}
		_module = pModule;
	}
}
