// Example game: a role's mission completion records; the set's attribute is the plain text ca.
package com.zendalor.kgame.example.mission;

import com.zendalor.kgame.cache.mission.impl.KAMissionCompleteRecordSet;
import com.zendalor.kgame.db.dataobject.DBMissionCompleteRecord;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ExampleMissionCompleteRecordSet extends KAMissionCompleteRecordSet<ExampleMissionCompleteRecord> {
	public String ca;

	public ExampleMissionCompleteRecordSet(long roleId, boolean isFirstNew) { super(roleId, isFirstNew); }

	/**
	 * Builds the records through the loading constructor, which fills each record's ca itself.
	 */
	protected Map<Long, ExampleMissionCompleteRecord> initMissionCompleteRecords(List<DBMissionCompleteRecord> dataList) {
		// Keys each record by DB id. Duplicate ids make Collectors.toMap throw
		// IllegalStateException, so each id must appear once. A null record list fails on
		// stream(), and an empty one gives an empty map.
		return dataList.stream().collect(Collectors.toMap(DBMissionCompleteRecord::getId, d -> new ExampleMissionCompleteRecord(this, d)));
	}
	/**
	 * Stores the set's attribute text unchanged.
	 */
	protected void decodeCA(String attribute) { ca = attribute; }
	/**
	 * A null ca is saved as "".
	 */
	protected String encodeCA() { return ca == null ? "" : ca; }
}
