package com.zendalor.kgame.cache.gang;

import com.zendalor.kgame.cache.GameModuleExtension;

/**
 * 公会内存模块扩展接口
 */
public interface GangModuleExtension extends GameModuleExtension<GangModule> {

	/**
	 * 创建 {@link Gang} 实例
	 * 
	 * @return {@link Gang}
	 */
	public Gang newGang();

	/**
	 * 创建 {@link GangExtCASet} 实例
	 * 
	 * @return {@link GangExtCASet}
	 */
	public GangExtCASet newGangExtCASet();

}
