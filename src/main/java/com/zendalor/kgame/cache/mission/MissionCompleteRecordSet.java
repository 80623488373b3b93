package com.zendalor.kgame.cache.mission;

import com.zendalor.kgame.cache.CacheEntitySet;
import com.zendalor.kgame.db.dataobject.DBMissionCompleteRecord;

/**
 * 任务完成记录集接口
 *
 */
public interface MissionCompleteRecordSet extends CacheEntitySet<DBMissionCompleteRecord>{

}
