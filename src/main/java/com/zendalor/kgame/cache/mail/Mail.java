package com.zendalor.kgame.cache.mail;

import com.zendalor.kgame.cache.CacheEntity;
import com.zendalor.kgame.db.dataobject.DBMailData;

/**
 * 游戏服务器邮件顶级对象。
 */
public interface Mail extends CacheEntity<DBMailData> {

}
