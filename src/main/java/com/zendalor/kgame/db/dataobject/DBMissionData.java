/*
 * Per-role mission entry: a mission data type, a mission template id and an attribute string, with
 * the role setter deprecated and the other setters plain.
 */
package com.zendalor.kgame.db.dataobject;

public interface DBMissionData extends DBData {

	public long getRoleId();

	@Deprecated
	public void setRoleId(long roleId);

	public int getMissionDataType();

	public void setMissionDataType(int missionDataType);

	public int getMissionTemplateId();

	public void setMissionTemplateId(int missionTemplateId);

	public String getCustomizeAttribute();

	public void setCustomizeAttribute(String customizeAttribute);

}
