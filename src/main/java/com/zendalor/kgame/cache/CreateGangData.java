/*
 * Bundles a Gang with its GangExtCASet into the single argument that addGangToCache takes.
 */
package com.zendalor.kgame.cache;

import com.zendalor.kgame.cache.gang.Gang;
import com.zendalor.kgame.cache.gang.GangExtCASet;

public interface CreateGangData
{

	public Gang getGang();
	
	public GangExtCASet getGangExtCASet();
}
