package com.zendalor.kgame.cache.gang;

/**
 * 封装公会在内存中所有与公会相关的一体数据
 */
public interface GangIntegrateData {

	/**
	 * 获取公会对象
	 * 
	 * @return Gang
	 */
	public Gang getGang();

	/**
	 * Returns the extension set belonging to the same gang as getGang.
	 */
	public GangExtCASet getGangExtCASet();

}
