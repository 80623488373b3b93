// Example game: the relationship module extension, it creates the example relationship set.
package com.zendalor.kgame.example.relationship;

import com.zendalor.kgame.cache.relationship.RelationShipModule;
import com.zendalor.kgame.cache.relationship.RelationShipSet;
import com.zendalor.kgame.cache.relationship.impl.KARelationShipModuleExtension;
import com.zendalor.kgame.example.ExampleHooks;

public class ExampleRelationShipExtension extends KARelationShipModuleExtension implements ExampleHooks<RelationShipModule> {
	public RelationShipSet newRelationShipSet(long roleId, boolean isFirstNew) { return new ExampleRelationShipSet(roleId, isFirstNew); }
}
