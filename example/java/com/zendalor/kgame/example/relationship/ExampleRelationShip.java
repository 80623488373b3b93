// Example game: a relationship to another role; its attribute is the plain text ca.
package com.zendalor.kgame.example.relationship;

import com.zendalor.kgame.cache.relationship.impl.KARelationShip;
import com.zendalor.kgame.db.dataobject.DBRelationShipData;

public class ExampleRelationShip extends KARelationShip {
	public String ca;

	public ExampleRelationShip(ExampleRelationShipSet owner, int type, long guestRoleId) { super(owner, type, guestRoleId); }
	ExampleRelationShip(ExampleRelationShipSet owner, DBRelationShipData d) {
		super(owner, d.getId(), d.getType(), d.getGuestId(), d.getCreateTimeMillis());
		ca = d.getCustomizeAttribute();
	}

	protected String encodeCA() { return ca == null ? "" : ca; }
}
