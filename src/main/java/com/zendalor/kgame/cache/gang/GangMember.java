package com.zendalor.kgame.cache.gang;

import com.zendalor.kgame.cache.CacheEntity;
import com.zendalor.kgame.db.dataobject.DBGangMemberData;

/**
 * 公会成员接口.
 */
public interface GangMember extends CacheEntity<DBGangMemberData> {

}
