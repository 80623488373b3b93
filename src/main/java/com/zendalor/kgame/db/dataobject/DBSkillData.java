/*
 * Persisted skill of a role, with a type, template id and attribute string; SkillDataAccesserImpl
 * fills it from the skill table's columns.
 */
package com.zendalor.kgame.db.dataobject;

public interface DBSkillData extends DBData {

	public long getRoleId();

	@Deprecated
	public void setRoleId(long roleId);

	public int getType();

	public void setType(int type);

	public int getTemplateId();

	public void setTemplateId(int templateId);

	public String getCustomizeAttribute();

	public void setCustomizeAttribute(String customizeAttribute);

}
