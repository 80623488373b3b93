/*
 * Typed extension attribute of one role, stored as a string; only the role setter is deprecated.
 */
package com.zendalor.kgame.db.dataobject;

public interface DBRoleExtCAData extends DBData {

	public long getRoleId();

	public int getType();

	public String getAttribute();

	@Deprecated
	public void setRoleId(long roleId);

	public void setType(int type);

	public void setAttribute(String attribute);

}
