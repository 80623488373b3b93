package com.zendalor.kgame.db.dataaccess;

import com.zendalor.kgame.db.dataobject.DBCurrencyAccount;

/**
 * 货币账户DataAccesser接口
 */
public interface CurrencyAccountDataAccesser extends DataAccesser<DBCurrencyAccount> {

}
