/*
 * Marks a cache entity persisted as DBSkillData, adding no members.
 */
package com.zendalor.kgame.cache.skill;

import com.zendalor.kgame.cache.CacheEntity;
import com.zendalor.kgame.db.dataobject.DBSkillData;

public interface Skill extends CacheEntity<DBSkillData> {

}
