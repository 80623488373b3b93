package com.zendalor.kgame.db.dataaccess;

import com.zendalor.kgame.db.dataobject.DBSetAttribute;

/**
 * DBSetAttribute实体数据集DataAccesser接口
 *
 */
public interface DBSetAttributeDataAccesser extends DataAccesser<DBSetAttribute> {

}
