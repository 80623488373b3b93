package com.zendalor.kgame.cache.currency;

import com.zendalor.kgame.cache.CacheEntitySet;
import com.zendalor.kgame.db.dataobject.DBCurrencyAccount;

/**
 * <p>
 * <b>货币账户集合接口</b>
 * </p>
 */

public abstract interface CurrencyAccountSet extends CacheEntitySet<DBCurrencyAccount>
{

}
