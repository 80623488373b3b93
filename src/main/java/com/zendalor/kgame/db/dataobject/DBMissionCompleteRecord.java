/*
 * Per-role mission completion record keyed by a data type and holding an attribute string; only
 * the role setter is deprecated.
 */
package com.zendalor.kgame.db.dataobject;

public interface DBMissionCompleteRecord extends DBData {

	public long getRoleId();

	@Deprecated
	public void setRoleId(long roleId);

	public int getDataType();

	public void setDataType(int dataType);

	public String getCustomizeAttribute();

	public void setCustomizeAttribute(String customizeAttribute);

}
