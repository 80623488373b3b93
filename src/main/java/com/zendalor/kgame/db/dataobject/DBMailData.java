/*
 * Persisted mail: owner, sender role, type, status, title, content, attachments string, creation
 * time in milliseconds and attribute string. The owner, sender, title, content and creation time
 * have deprecated setters, which leaves type, status, attachments and the attribute string with
 * plain setters.
 */
package com.zendalor.kgame.db.dataobject;

public interface DBMailData extends DBData {

	public long getOwnerId();

	@Deprecated
	public void setOwnerId(long ownerId);

	public long getSenderRoleId();

	@Deprecated
	public void setSenderRoleId(long senderRoleId);

	public int getType();

	public void setType(int type);

	public int getStatus();

	public void setStatus(int status);

	public String getTitle();

	@Deprecated
	public void setTitle(String title);

	public String getContent();

	@Deprecated
	public void setContent(String content);

	public String getAttachments();

	public void setAttachments(String attachments);

	public long getCreateTimeMillis();

	@Deprecated
	public void setCreateTimeMillis(long createTimeMillis);

	public String getCustomizeAttribute();

	public void setCustomizeAttribute(String customizeAttribute);

}
