// Example game: a role's missions; the set's attribute is the plain text ca.
package com.zendalor.kgame.example.mission;

import com.zendalor.kgame.cache.mission.impl.KAMissionSet;
import com.zendalor.kgame.db.dataobject.DBMissionData;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ExampleMissionSet extends KAMissionSet<ExampleMission> {
	public String ca;

	public ExampleMissionSet(long roleId, boolean isFirstNew) { super(roleId, isFirstNew); }

	/**
	 * Each mission is built by the loading constructor, which fills its ca.
	 */
	protected Map<Long, ExampleMission> initMissions(List<DBMissionData> dataList) {
		// Keys missions by DB id. A repeated id makes Collectors.toMap throw
		// IllegalStateException, and an empty list gives an empty map.
		return dataList.stream().collect(Collectors.toMap(DBMissionData::getId, d -> new ExampleMission(this, d)));
	}
	/**
	 * Stores the set's attribute text unchanged.
	 */
	protected void decodeCA(String attribute) { ca = attribute; }
	/**
	 * A null ca is written as "".
	 */
	protected String encodeCA() { return ca == null ? "" : ca; }
}
