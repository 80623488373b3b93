/*
 * Persisted gang record: name, owner id, type, creator role id, creation time in milliseconds and
 * attribute string. The setters for creator id and creation time are deprecated, while name, owner
 * and type keep plain setters.
 */
package com.zendalor.kgame.db.dataobject;

public interface DBGangData extends DBData {

	public String getName();

	public void setName(String name);

	public long getOwnerId();

	public void setOwnerId(long ownerId);

	public long getCreateRoleId();

	@Deprecated
	public void setCreateRoleId(long createRoleId);

	public int getType();

	public void setType(int type);

	public long getCreateTimeMillis();

	@Deprecated
	public void setCreateTimeMillis(long createTimeMillis);

	public String getCustomizeAttribute();

	public void setCustomizeAttribute(String customizeAttribute);

}
