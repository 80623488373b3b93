// Example game: the set of a role's extended attributes; its own attribute is the plain text ca.
package com.zendalor.kgame.example.role;

import com.zendalor.kgame.cache.role.RoleExtCASetBaseImpl;

public class ExampleRoleExtCASet extends RoleExtCASetBaseImpl {
	public String ca;

	protected String encode() { return ca == null ? "" : ca; }
	protected void decode(String attribute) { ca = attribute; }
}
