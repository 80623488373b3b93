/*
 * Persisted pet of an owner: name, UUID string, creation time in milliseconds, template id, level
 * and attribute string. UUID and creation time have deprecated setters, while owner, name,
 * template, level and attribute keep plain setters.
 */
package com.zendalor.kgame.db.dataobject;

public interface DBPet extends DBData {

	public long getOwnerId();

	public void setOwnerId(long ownerId);

	public String getName();

	public void setName(String name);

	public String getUUID();

	@Deprecated
	public void setUUID(String uuid);

	public long getCreateTimeMillis();

	@Deprecated
	public void setCreateTimeMillis(long createTimeMillis);

	public int getTemplateId();

	public void setTemplateId(int templateId);

	public int getLevel();

	public void setLevel(int level);

	public String getCustomizeAttribute();

	public void setCustomizeAttribute(String customizeAttribute);

}
