package com.zendalor.kgame.cache.currency;

/**
 * <p>
 * <b>货币数值表达结构接口</b>
 * </p>
 */

public abstract interface CurrencyCountStruct
{

	/**
	 * 货币类型
	 */
	public abstract byte getCurrencyType();

	/**
	 * 数值
	 */
	public abstract long getCount();

}
