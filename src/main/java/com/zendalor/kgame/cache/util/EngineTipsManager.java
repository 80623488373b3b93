/*
 * Holds one static tip string, read through a static getter.
 */
package com.zendalor.kgame.cache.util;

public class EngineTipsManager 
{
	// 缓存中无此用户
	private static String _tipsNoSuchRole = null;
	
	public static String getTipsNoSuchRole() 
	{
		return _tipsNoSuchRole;
	}
	
	
}
