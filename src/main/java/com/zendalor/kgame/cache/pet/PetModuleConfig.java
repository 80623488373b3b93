/*
 * Holds the pet module's static settings, filled from the config element of the module XML,
 * including the default capacity for pet sets.
 */
package com.zendalor.kgame.cache.pet;

import com.zendalor.kgame.cache.util.ReflectPaser;

import java.util.List;

import org.jdom.Element;

/**
* 游戏系统“宠物模块”的配置
*
*/
public class PetModuleConfig
{
	private static int _petSetDefaultCapacity;

	static void init( Element cfgElement )
	{
		@SuppressWarnings({ "unchecked" })
		List<Element> children = cfgElement.getChildren();
		ReflectPaser.parse(PetModuleConfig.class, children);
	}

	public static int getPetSetDefaultCapacity()
	{
		// Read by the PetSetBaseImpl constructor. As a static int it stays 0 until it is assigned.
		return _petSetDefaultCapacity;
	}
}
