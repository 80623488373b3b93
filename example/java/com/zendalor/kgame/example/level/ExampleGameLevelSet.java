// Example game: a role's game-level records; the set's attribute is the plain text ca.
package com.zendalor.kgame.example.level;

import com.zendalor.kgame.cache.level.impl.KAGameLevelSet;
import com.zendalor.kgame.db.dataobject.DBLevelRecord;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ExampleGameLevelSet extends KAGameLevelSet<ExampleGameLevel> {
	public String ca;

	public ExampleGameLevelSet(long roleId, boolean isFirstNew) { super(roleId, isFirstNew); }

	/**
	 * Keys each record by its DB id. Two records with the same id make Collectors.toMap throw
	 * IllegalStateException, and an empty list gives an empty map.
	 */
	protected Map<Long, ExampleGameLevel> initGameLevels(List<DBLevelRecord> records) {
		return records.stream().collect(Collectors.toMap(DBLevelRecord::getId, d -> new ExampleGameLevel(this, d)));
	}
	/**
	 * Takes the stored attribute text as it is, with no parsing.
	 */
	protected void decodeCA(String attribute) { ca = attribute; }
	/**
	 * Null and empty ca encode to the same "" text, so the two states cannot be told apart once
	 * saved.
	 */
	protected String encodeCA() { return ca == null ? "" : ca; }
}
