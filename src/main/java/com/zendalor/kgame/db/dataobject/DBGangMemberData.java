/*
 * Persisted gang membership: owner id, gang id, type, creation time in milliseconds and attribute
 * string. The owner, gang and creation-time setters are deprecated, which leaves type and
 * attribute as the plainly settable fields.
 */
package com.zendalor.kgame.db.dataobject;

public interface DBGangMemberData extends DBData {

	public long getOwnerId();

	@Deprecated
	public void setOwnerId(long ownerId);

	public long getGangId();

	@Deprecated
	public void setGangId(long gangId);

	public int getType();

	public void setType(int type);

	public long getCreateTimeMillis();

	@Deprecated
	public void setCreateTimeMillis(long createTimeMillis);

	public String getCustomizeAttribute();

	public void setCustomizeAttribute(String customizeAttribute);

}
