package com.zendalor.kgame.cache.pet;

import com.zendalor.kgame.cache.GameModule;

/**
 * “宠物”模块，需要提供给其它缓存层模块使用
 * 
 */
public interface PetModule extends GameModule
{
	/**
	 * 获取玩家的“宠物”集合
	 * 
	 * @param roleId
	 * @return
	 */
	PetSet getPetSet(long roleId);
	
	/**
	 * 提供给数据库层使用，用以创建“宠物集合”实现类的实例对象，以便进行信息的初始化
	 * 
	 * @return
	 */
	PetSet newPetSetInstanceForCache();
	
	/**
	 * 获取“宠物”模块扩展（供其他相关模块使用而已）
	 * @return
	 */
	PetModuleExtension getExtension();
}
