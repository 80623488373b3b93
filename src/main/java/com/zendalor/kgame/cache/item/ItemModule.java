/*
 * Game module contract that adds creating a role's item set.
 */
package com.zendalor.kgame.cache.item;

import com.zendalor.kgame.cache.GameModule;

public interface ItemModule extends GameModule {

	ItemSet newItemSet(long roleId, boolean isFirstNew);

}
