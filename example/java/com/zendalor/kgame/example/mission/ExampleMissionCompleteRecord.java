// Example game: a mission completion record; its attribute is the plain text ca.
package com.zendalor.kgame.example.mission;

import com.zendalor.kgame.cache.mission.impl.KAMissionCompleteRecord;
import com.zendalor.kgame.db.dataobject.DBMissionCompleteRecord;

public class ExampleMissionCompleteRecord extends KAMissionCompleteRecord {
	public String ca; // no initializer: the loading constructor of KAMissionCompleteRecord fills it through decodeCA

	public ExampleMissionCompleteRecord(ExampleMissionCompleteRecordSet owner, int type) { super(owner, type); }
	ExampleMissionCompleteRecord(ExampleMissionCompleteRecordSet owner, DBMissionCompleteRecord d) { super(owner, d); }

	protected void decodeCA(String attribute) { ca = attribute; }
	protected String encodeCA() { return ca == null ? "" : ca; }
}
