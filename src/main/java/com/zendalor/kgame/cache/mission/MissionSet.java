package com.zendalor.kgame.cache.mission;

import com.zendalor.kgame.cache.CacheEntitySet;
import com.zendalor.kgame.db.dataobject.DBMissionData;

/**
 * 任务集接口
 *
 */
public interface MissionSet extends CacheEntitySet<DBMissionData> {

}
