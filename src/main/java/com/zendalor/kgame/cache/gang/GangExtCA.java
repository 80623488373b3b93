package com.zendalor.kgame.cache.gang;

import com.zendalor.kgame.cache.CacheEntity;
import com.zendalor.kgame.db.dataobject.DBGangExtCAData;

/**
 * 扩展数据实体属性
 */
public interface GangExtCA extends CacheEntity<DBGangExtCAData> {

}
