/*
 * Holds the single PetModule reference for static lookup. It stays null until PetModuleImpl.init
 * registers itself.
 */
package com.zendalor.kgame.cache.pet;

/**
 * “宠物”模块的工厂类，主要考虑到需要提供给其他内部使用而已。
 * 
 */
public class PetModuleFactory
{
	private static PetModule _petModule;
	
	/**
	 * 获取“宠物”模块的引用
	 * 
	 * @return
	 */
	public static PetModule getPetModule()
	{
		return _petModule;
	}
	
	/**
	 * 设置“宠物”模块的引用
	 * 
	 * @param module
	 */
	static void setPetModule( PetModule module )
	{
		PetModuleFactory._petModule = module;
	}
}
