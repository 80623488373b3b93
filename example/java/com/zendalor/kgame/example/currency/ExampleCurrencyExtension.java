// Example game: the currency module extension, it creates the example account set.
package com.zendalor.kgame.example.currency;

import com.zendalor.kgame.cache.currency.CurrencyAccountSet;
import com.zendalor.kgame.cache.currency.CurrencyModule;
import com.zendalor.kgame.cache.currency.impl.KACurrencyModuleExtension;
import com.zendalor.kgame.example.ExampleHooks;

public class ExampleCurrencyExtension extends KACurrencyModuleExtension implements ExampleHooks<CurrencyModule> {
	public CurrencyAccountSet newCurrencyAccountSet(long roleId, boolean isFirstNew) { return new ExampleCurrencySet(roleId, isFirstNew); }
}
