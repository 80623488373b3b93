/*
 * Typed attribute string attached to a role; the role setter is deprecated, while type and
 * attribute keep plain setters.
 */
package com.zendalor.kgame.db.dataobject;

public interface DBSetAttribute extends DBData {

	public int getType();

	public void setType(int type);

	public long getRoleId();

	@Deprecated
	public void setRoleId(long roleId);

	public String getAttribute();

	public void setAttribute(String attribute);

}
