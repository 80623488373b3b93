/*
 * Extension contract for ItemModule that also creates a role's item set.
 */
package com.zendalor.kgame.cache.item;

import com.zendalor.kgame.cache.GameModuleExtension;

public interface ItemModuleExtension extends GameModuleExtension<ItemModule> {

	ItemSet newItemSet(long roleId, boolean isFirstNew);

}
