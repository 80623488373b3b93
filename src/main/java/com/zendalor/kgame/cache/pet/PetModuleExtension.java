package com.zendalor.kgame.cache.pet;

import com.zendalor.kgame.cache.GameModuleExtension;

/**
 * “宠物”模块对应的模块扩展接口，新定义的逻辑层模块需要在实现接口中必须
 * 实现下面两个方法（newPetSetInstance与newPetInstanceForCache）
 * 以提供给数据库层使用.
 * 
 */
public interface PetModuleExtension extends GameModuleExtension<PetModule>
{	      
	/**
	 * 提供给数据库层使用，用以创建“宠物集合”实现类的实例对象，以便进行信息的初始化
	 * 
	 * @return
	 */
	PetSet newPetSetInstance();
	
	/**
	 * 提供给PetSet实现的实例对象加载信息时使用。
	 * 
	 * @return
	 */
	Pet newPetInstanceForCache(); 
}
