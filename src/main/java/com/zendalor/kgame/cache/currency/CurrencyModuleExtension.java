package com.zendalor.kgame.cache.currency;

import com.zendalor.kgame.cache.GameModuleExtension;

/**
 * <p>
 * <b>货币系统模块扩展接口</b>
 * </p>
 */

public abstract interface CurrencyModuleExtension extends GameModuleExtension<CurrencyModule>
{

	/**
	 * 创建货币账户集合
	 * 
	 * @param roleId 用于归属寻址
	 */
	public abstract CurrencyAccountSet newCurrencyAccountSet(long roleId, boolean isFirstNew);
}
