/*
 * Item access contract; all operations come from DataAccesser typed to DBItem.
 */
package com.zendalor.kgame.db.dataaccess;

import com.zendalor.kgame.db.dataobject.DBItem;

public interface ItemDataAccesser extends DataAccesser<DBItem>{

}
