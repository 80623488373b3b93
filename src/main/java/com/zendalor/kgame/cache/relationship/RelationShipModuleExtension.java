/*
 * An extension contract bound to a RelationShipModule that supplies the relationship set for each
 * role.
 */
package com.zendalor.kgame.cache.relationship;

import com.zendalor.kgame.cache.GameModuleExtension;

public interface RelationShipModuleExtension extends GameModuleExtension<RelationShipModule> {

	public RelationShipSet newRelationShipSet(long roleId, boolean isFirstNew);

}
