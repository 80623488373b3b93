package com.zendalor.kgame.cache.gang;

import com.zendalor.kgame.cache.GameModule;

/**
 * 公会对象内存模块
 */
public interface GangModule extends GameModule {

	/**
	 * 返回新的 Gang 实例
	 * <p>
	 * 该方法主要用于从磁盘读取数据时调用
	 * </p>
	 * 
	 * @return Gang
	 */
	public Gang newGangInstanceForDB();

	/**
	 * 返回新的 GangExtCASet 实例
	 * <p>
	 * 该方法主要用于从磁盘读取数据时调用
	 * </p>
	 * 
	 * @return {@link GangExtCASet}
	 */
	public GangExtCASet newGangExtCASetForDB();

}
