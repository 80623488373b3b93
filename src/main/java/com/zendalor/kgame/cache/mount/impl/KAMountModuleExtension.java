/*
 * Base for the pluggable mount logic: init keeps the owning module, cast to KMountModule, so
 * subclasses can reach it through getModule; a module of any other type fails that cast.
 */
package com.zendalor.kgame.cache.mount.impl;

import com.koala.game.logging.KGameLogger;
import com.zendalor.kgame.cache.mount.MountModule;
import com.zendalor.kgame.cache.mount.MountModuleExtension;

import org.slf4j.Logger;

public abstract class KAMountModuleExtension implements MountModuleExtension
{
	public static final Logger _LOGGER = KGameLogger.getLogger(KAMountModuleExtension.class);
	
	private KMountModule module;
	
	public KMountModule getModule() 
	{
		return module;
	}

	public void init(MountModule module, String cfgPath) throws Exception 
	{
		this.module = (KMountModule) module;
	}
}
