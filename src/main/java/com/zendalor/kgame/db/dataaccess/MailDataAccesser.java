/*
 * Data accessor contract for mail rows, typed to DBMailData.
 */
package com.zendalor.kgame.db.dataaccess;

import com.zendalor.kgame.db.dataobject.DBMailData;

public interface MailDataAccesser extends DataAccesser<DBMailData> {

}
