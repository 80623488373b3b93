// Example game: a mission; its attribute is the plain text ca.
package com.zendalor.kgame.example.mission;

import com.zendalor.kgame.cache.mission.impl.KAMission;
import com.zendalor.kgame.db.dataobject.DBMissionData;

public class ExampleMission extends KAMission {
	public String ca; // no initializer: the loading constructor of KAMission fills it through decodeCA

	public ExampleMission(ExampleMissionSet owner, int type, int templateId) { super(owner, type, templateId); }
	ExampleMission(ExampleMissionSet owner, DBMissionData d) { super(owner, d); }

	protected void decodeCA(String attribute) { ca = attribute; }
	protected String encodeCA() { return ca == null ? "" : ca; }
}
