package com.zendalor.kgame.cache.mail;

import com.zendalor.kgame.cache.CacheEntitySet;
import com.zendalor.kgame.db.dataobject.DBMailData;

/**
 * 游戏服务器邮件数据集顶级对象。
 */
public interface MailSet extends CacheEntitySet<DBMailData>{

}
