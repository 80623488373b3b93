package com.zendalor.kgame.db.dataaccess;

import com.zendalor.kgame.db.dataobject.DBSkillData;

/**
 * 技能数据存取接口
 */

public interface SkillDataAccesser extends DataAccesser<DBSkillData> {

}
