/*
 * Base for skill module extensions. init stores the module, cast to KSkillModule, for subclasses
 * to reach through getModule; the remaining interface methods are left to subclasses.
 */
package com.zendalor.kgame.cache.skill.impl;

import com.koala.game.logging.KGameLogger;
import com.zendalor.kgame.cache.skill.SkillModule;
import com.zendalor.kgame.cache.skill.SkillModuleExtension;

import org.slf4j.Logger;

/**
 * {@link KSkillModule}扩展抽象类
 * 
 */
public abstract class KASkillModuleExtension implements SkillModuleExtension {
	
	public static final Logger _LOGGER = KGameLogger.getLogger(KASkillModuleExtension.class);

	/**
	 * {@link KSkillModule}引用
	 */
	private KSkillModule module;
	
	public KASkillModuleExtension() {
	}
	
	/**
	 * 获取{@link KSkillModule}实例
	 */
	public KSkillModule getModule() {
		return this.module;
	}
	
	@Override
	public void init(SkillModule module, String cfgPath) throws Exception {
		// Any SkillModule other than KSkillModule throws ClassCastException here. cfgPath is
		// ignored at this level.
		this.module	= (KSkillModule)module;
	}
}
