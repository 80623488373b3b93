// Example game: a gang member (a role); its attribute is the plain text ca.
package com.zendalor.kgame.example.gang;

import com.zendalor.kgame.cache.gang.impl.KAGangMember;
import com.zendalor.kgame.db.dataobject.DBGangMemberData;

public class ExampleGangMember extends KAGangMember {
	public String ca;

	public ExampleGangMember(ExampleGang owner, long roleId, int type) { super(owner, roleId, type); }
	ExampleGangMember(ExampleGang owner, DBGangMemberData d) {
		super(owner, d.getId(), d.getOwnerId(), d.getType(), d.getCreateTimeMillis());
		ca = d.getCustomizeAttribute();
	}

	protected String encodeCA() { return ca == null ? "" : ca; }
}
