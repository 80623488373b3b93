/*
 * A game module contract that also builds a role's relationship set.
 */
package com.zendalor.kgame.cache.relationship;

import com.zendalor.kgame.cache.GameModule;

public interface RelationShipModule extends GameModule {
	
	public RelationShipSet newRelationShipSet(long roleId, boolean isFirstNew);

}
