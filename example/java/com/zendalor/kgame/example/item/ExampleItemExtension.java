// Example game: the item module extension, it creates the example item set.
package com.zendalor.kgame.example.item;

import com.zendalor.kgame.cache.item.ItemModule;
import com.zendalor.kgame.cache.item.ItemSet;
import com.zendalor.kgame.cache.item.impl.KAItemModuleExtension;
import com.zendalor.kgame.example.ExampleHooks;

public class ExampleItemExtension extends KAItemModuleExtension implements ExampleHooks<ItemModule> {
	public ItemSet newItemSet(long roleId, boolean isFirstNew) { return new ExampleItemSet(roleId, isFirstNew); }
}
