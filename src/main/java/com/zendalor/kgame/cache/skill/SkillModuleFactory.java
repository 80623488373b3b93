/*
 * Holds the single process-wide SkillModule. setModule accepts it once and throws on null or on
 * any second call, and getModule returns it, or null before registration.
 */
package com.zendalor.kgame.cache.skill;

/**
 * {@link SkillModule}工厂
 * 
 */
public class SkillModuleFactory {
	
	/*** 产品 - 实现类对象 */
	private static SkillModule _module;
	
	/**
	 * 获取{@link SkillModule}对象
	 */
	public static SkillModule getModule() {
		return _module;
	}
	
	/**
	 * 设置{@link SkillModule}实现类
	 */
	public static void setModule(SkillModule pModule) {
		if(pModule == null) throw new NullPointerException(SkillModuleFactory.class.getSimpleName() + "#setModule方法，传入的pModule实例为空！");
		if(_module != null) throw new RuntimeException(SkillModuleFactory.class.getSimpleName() + "#setModule方法，重复设置Module实例！");
		_module = pModule;
	}
}
