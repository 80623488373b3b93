// Example game: a role extended attribute kept as the plain text ca.
package com.zendalor.kgame.example.role;

import com.zendalor.kgame.cache.role.RoleExtCABaseImpl;

public class ExampleRoleExtCA extends RoleExtCABaseImpl {
	public String ca;

	public ExampleRoleExtCA() {}
	public ExampleRoleExtCA(long roleId, int type) { super(roleId, type); }

	protected void decode(String attribute) { ca = attribute; }
	protected String encode() { return ca == null ? "" : ca; }

	@Override public void notifyUpdate() { super.notifyUpdate(); }
}
