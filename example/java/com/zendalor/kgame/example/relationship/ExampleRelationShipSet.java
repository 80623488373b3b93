// Example game: a role's relationships of two types, FRIEND and BLOCKED; the set's attribute is the plain text ca.
package com.zendalor.kgame.example.relationship;

import com.zendalor.kgame.cache.relationship.impl.KARelationShipSet;
import com.zendalor.kgame.db.dataobject.DBRelationShipData;

import java.util.LinkedHashMap;
import java.util.List;

public class ExampleRelationShipSet extends KARelationShipSet<ExampleRelationShip> {
	public static final int FRIEND = 1, BLOCKED = 2;
	public String ca;

	public ExampleRelationShipSet(long roleId, boolean isFirstNew) {
		super(roleId, isFirstNew);
		getRelationShipsCache().put(FRIEND, new LinkedHashMap<>());
		getRelationShipsCache().put(BLOCKED, new LinkedHashMap<>());
	}

	protected List<ExampleRelationShip> initDBRelationShips(List<DBRelationShipData> dbRelationShips) {
		return dbRelationShips.stream().map(d -> new ExampleRelationShip(this, d)).toList();
	}
	protected void decodeCA(String attribute) { ca = attribute; }
	protected String encodeCA() { return ca == null ? "" : ca; }
}
