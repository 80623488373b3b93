// Example game: the gang module extension, it creates the example gang classes for loading.
package com.zendalor.kgame.example.gang;

import com.zendalor.kgame.cache.gang.Gang;
import com.zendalor.kgame.cache.gang.GangExtCASet;
import com.zendalor.kgame.cache.gang.GangModule;
import com.zendalor.kgame.cache.gang.impl.KAGangModuleExtension;
import com.zendalor.kgame.example.ExampleHooks;

public class ExampleGangExtension extends KAGangModuleExtension implements ExampleHooks<GangModule> {
	public Gang newGang() { return new ExampleGang(); }
	public GangExtCASet newGangExtCASet() { return new ExampleGangExtCASet(); }
}
