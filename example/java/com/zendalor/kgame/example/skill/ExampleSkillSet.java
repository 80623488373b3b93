// Example game: a role's skills; the set's attribute is the plain text ca.
package com.zendalor.kgame.example.skill;

import com.zendalor.kgame.cache.skill.impl.KASkillSet;
import com.zendalor.kgame.db.dataobject.DBSkillData;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ExampleSkillSet extends KASkillSet<ExampleSkill> {
	public String ca;

	public ExampleSkillSet(long roleId, boolean isFirstNew) { super(roleId, isFirstNew); }

	/**
	 * Each skill is built by the loading constructor, which copies its id, template and ca from
	 * the row.
	 */
	protected Map<Long, ExampleSkill> initDBSkills(List<DBSkillData> dbSkills) {
		// Keys skills by DB id. Duplicate ids make Collectors.toMap throw IllegalStateException,
		// and an empty list gives an empty map.
		return dbSkills.stream().collect(Collectors.toMap(DBSkillData::getId, d -> new ExampleSkill(this, d)));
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
