/*
 * Persisted mount of an owner: UUID string, creation time in milliseconds, template id and
 * attribute string. The UUID and creation-time setters are deprecated, while the owner and
 * template setters are not.
 */
package com.zendalor.kgame.db.dataobject;

public interface DBMount extends DBData {

	public long getOwnerId();

	public void setOwnerId(long ownerId);

	public String getUUID();

	@Deprecated
	public void setUUID(String uuid);

	public long getCreateTimeMillis();

	@Deprecated
	public void setCreateTimeMillis(long createTimeMillis);

	public int getTemplateId();

	public void setTemplateId(int templateId);

	public String getCustomizeAttribute();

	public void setCustomizeAttribute(String customizeAttribute);

}
