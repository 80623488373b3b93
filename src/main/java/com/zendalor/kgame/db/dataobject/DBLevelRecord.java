/*
 * Per-role record keyed by a data type and holding an attribute string; unlike
 * DBMissionCompleteRecord, its role setter is not deprecated.
 */
package com.zendalor.kgame.db.dataobject;

public interface DBLevelRecord extends DBData {

	public long getRoleId();

	public void setRoleId(long roleId);

	public int getDataType();

	public void setDataType(int dataType);

	public String getCustomizeAttribute();

	public void setCustomizeAttribute(String customizeAttribute);

}
