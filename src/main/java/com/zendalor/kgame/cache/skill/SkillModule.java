package com.zendalor.kgame.cache.skill;

import com.zendalor.kgame.cache.GameModule;

/**
 * 技能模块
 * 
 */
public interface SkillModule extends GameModule {
    /**
     * 新建一个{@link SkillSet}。
     *
     * @param roleId是角色的数据库Id或者DBRoleData.NONE_ROLE_ID。
     * @param isFirstNew标注该数据集是否用于新建对象。如果参数为true，则该数据集中的对象不从数据库中load，而是由流程直接新建
     */
	SkillSet newSkillSet(long roleId, boolean isFirstNew);
}
