// Example game: the short role info read from the role row.
package com.zendalor.kgame.example.role;

import com.zendalor.kgame.cache.role.RoleBaseInfo;
import com.zendalor.kgame.db.dataobject.DBRoleData;

public class ExampleRoleInfo implements RoleBaseInfo {
	private DBRoleData data;

	public void init(DBRoleData roleData) { data = roleData; }
	public long getId() { return data.getId(); }
	public int getType() { return data.getType(); }
	public String getName() { return data.getName(); }
	public int getLevel() { return data.getLevel(); }
}
