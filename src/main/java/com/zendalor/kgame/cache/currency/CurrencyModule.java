package com.zendalor.kgame.cache.currency;

import com.zendalor.kgame.cache.GameModule;

/**
 * <p>
 * <b>货币系统模块接口</b>
 * </p>
 */

public abstract interface CurrencyModule extends GameModule
{

	/**
	 * 创建货币账户集合
	 * 
	 * @param roleId用于归属寻址
	 */
	public abstract CurrencyAccountSet newCurrencyAccountSet(long roleId, boolean isFirstNew);
}
