// Example game: a new gang with its extended attributes, for GangEntireDataCacheAccesser.addGangToCache.
package com.zendalor.kgame.example.gang;

import com.zendalor.kgame.cache.CreateGangData;
import com.zendalor.kgame.cache.gang.Gang;
import com.zendalor.kgame.cache.gang.GangExtCASet;

public record ExampleNewGang(ExampleGang gang, ExampleGangExtCASet extCASet) implements CreateGangData {
	/**
	 * Builds the gang from name, creator and type, then hands it to the private constructor.
	 */
	public ExampleNewGang(String name, long creatorRoleId, int type) { this(new ExampleGang(name, creatorRoleId, type)); }
	/**
	 * The gang is constructed first because the extended attribute set reads its id and rwLock in
	 * its own constructor.
	 */
	private ExampleNewGang(ExampleGang gang) { this(gang, new ExampleGangExtCASet(gang)); }

	public Gang getGang() { return gang; }
	public GangExtCASet getGangExtCASet() { return extCASet; }
}
