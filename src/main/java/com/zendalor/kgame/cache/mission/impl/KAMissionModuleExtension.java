/*
 * Base for the pluggable mission logic. init keeps the module it is given, cast to KMissionModule,
 * so any other MissionModule implementation makes init throw ClassCastException. The cfgPath
 * argument is left for subclasses, and the other module callbacks are theirs to implement.
 */
package com.zendalor.kgame.cache.mission.impl;

import com.koala.game.logging.KGameLogger;
import com.zendalor.kgame.cache.mission.MissionModule;
import com.zendalor.kgame.cache.mission.MissionModuleExtension;

import org.slf4j.Logger;

public abstract class KAMissionModuleExtension implements MissionModuleExtension {

	public static final Logger _LOGGER = KGameLogger.getLogger(KAMissionModuleExtension.class);
	
	private KMissionModule module;
	
	public KMissionModule getModule(){
		return module;
	}

	/**
     * 初始化方法
     * @param module
     * @param cfgPath
     * @throws Exception
     */
	@Override
	public void init(MissionModule module, String cfgPath) throws Exception {
		this.module = (KMissionModule)module;
	}
}
