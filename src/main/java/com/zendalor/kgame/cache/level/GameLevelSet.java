package com.zendalor.kgame.cache.level;

import com.zendalor.kgame.cache.CacheEntitySet;
import com.zendalor.kgame.db.dataobject.DBLevelRecord;

/**
 * 该接口描述了游戏中一个关卡集合的基本操作，该集合中维护着一组GameLevel，参见{@link GameLevel}。
 */
public interface GameLevelSet extends CacheEntitySet<DBLevelRecord>
{

}
