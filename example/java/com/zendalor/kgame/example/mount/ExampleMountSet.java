// Example game: a role's mounts; the set's attribute is the plain text ca.
package com.zendalor.kgame.example.mount;

import com.zendalor.kgame.cache.mount.impl.KAMountSet;
import com.zendalor.kgame.db.dataobject.DBMount;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ExampleMountSet extends KAMountSet<ExampleMount> {
	public String ca;

	public ExampleMountSet(long roleId, boolean isFirstNew) { super(roleId, isFirstNew); }

	/**
	 * Keys mounts by DB id, so each id must appear once or Collectors.toMap throws
	 * IllegalStateException.
	 */
	protected Map<Long, ExampleMount> initDBMounts(List<DBMount> dbMounts) {
		// Each mount copies id, UUID, template, creation time and attribute from its row.
		return dbMounts.stream().collect(Collectors.toMap(DBMount::getId, d -> new ExampleMount(this, d)));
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
