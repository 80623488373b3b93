/*
 * Base for extensions plugged into the relationship module. init keeps the module, cast to
 * KRelationShipModule, so subclasses can reach it through getModule.
 */
package com.zendalor.kgame.cache.relationship.impl;

import com.koala.game.logging.KGameLogger;
import com.zendalor.kgame.cache.relationship.RelationShipModule;
import com.zendalor.kgame.cache.relationship.RelationShipModuleExtension;

import org.slf4j.Logger;

public abstract class KARelationShipModuleExtension implements RelationShipModuleExtension {

	public static final Logger _LOGGER = KGameLogger.getLogger(KARelationShipModuleExtension.class);
	
	private KRelationShipModule module;
	
	public KRelationShipModule getModule() {
		return module;
	}

	@Override
	public void init(RelationShipModule module, String cfgPath) throws Exception {
		// The cast throws ClassCastException if any other RelationShipModule implementation is
		// passed in.
		this.module = (KRelationShipModule) module;
	}

}
