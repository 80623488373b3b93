// Example game: a gang, its members keyed by role id; its attribute is the plain text ca.
package com.zendalor.kgame.example.gang;

import com.zendalor.kgame.cache.gang.impl.KAGang;
import com.zendalor.kgame.db.dataobject.DBGangMemberData;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ExampleGang extends KAGang<ExampleGangMember> {
	public String ca;

	public ExampleGang() {}
	public ExampleGang(String name, long creatorRoleId, int type) { super(name, creatorRoleId, type); }

	protected Map<Long, ExampleGangMember> initMembers(List<DBGangMemberData> memberDatas) {
		return memberDatas.stream().collect(Collectors.toMap(DBGangMemberData::getOwnerId, d -> new ExampleGangMember(this, d)));
	}
	protected void notifyInitFinished() {}
	protected void decodeCA(String attribute) { ca = attribute; }
	protected String encodeCA() { return ca == null ? "" : ca; }
}
