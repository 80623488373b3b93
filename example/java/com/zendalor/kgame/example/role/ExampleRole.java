// Example game: a role; its logic attribute is the plain text ca.
package com.zendalor.kgame.example.role;

import com.zendalor.kgame.cache.role.RoleBaseImpl;

public class ExampleRole extends RoleBaseImpl {
	public String ca;

	protected String saveLogicAttribute() { return ca == null ? "" : ca; }
	protected void parseLogicAttribute(String attribute) { ca = attribute; }
	protected void initFromDBComplete() {}
	protected int getVipLevel() { return 0; }
	protected void onEntireDataLoadComplete() {}

	@Override public void notifyUpdate() { super.notifyUpdate(); }
	public void setLevel(int newLevel) { level = newLevel; notifyUpdate(); }
}
