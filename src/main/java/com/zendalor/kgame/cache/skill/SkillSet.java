package com.zendalor.kgame.cache.skill;

import com.zendalor.kgame.cache.CacheEntitySet;
import com.zendalor.kgame.db.dataobject.DBSkillData;

/**
 * 技能数据集
 * 
 */
public interface SkillSet extends CacheEntitySet<DBSkillData> {
}
