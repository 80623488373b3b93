// Example game: a gang's extended attributes, grouped by type.
package com.zendalor.kgame.example.gang;

import com.zendalor.kgame.cache.gang.impl.KAGangExtCASet;
import com.zendalor.kgame.db.dataobject.DBGangExtCAData;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Each nested map is built only from rows already read, so an empty row list gives an empty map.
 * The set's hooks hold no state of their own.
 */
public class ExampleGangExtCASet extends KAGangExtCASet<ExampleGangExtCA> {
	/**
	 * The no-argument form is what ExampleGangExtension.newGangExtCASet returns when gangs are
	 * loaded.
	 */
	public ExampleGangExtCASet() {}
	/**
	 * Passes the gang's id and its rwLock object to the base, so the set is bound to that gang's
	 * lock.
	 */
	public ExampleGangExtCASet(ExampleGang gang) { super(gang.getId(), gang.rwLock); }

	protected Map<Integer, Map<Long, ExampleGangExtCA>> initDBMembers(List<DBGangExtCAData> dbDatas) {
		// Groups rows by type, then keys each group by row id. For example, rows (id 5, type 1),
		// (id 6, type 1) and (id 7, type 2) become {1={5,6}, 2={7}}. Two rows with the same id in
		// one type make Collectors.toMap throw IllegalStateException.
		return dbDatas.stream().collect(Collectors.groupingBy(DBGangExtCAData::getType,
				Collectors.toMap(DBGangExtCAData::getId, d -> new ExampleGangExtCA(this, d))));
	}
	protected void notifyInitFinished() {}
}
