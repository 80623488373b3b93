/*
 * Persisted relation from a host id to a guest id, with a type, creation time in milliseconds and
 * attribute string. The host, guest and creation-time setters are deprecated, so only type and
 * attribute have plain setters.
 */
package com.zendalor.kgame.db.dataobject;

public interface DBRelationShipData extends DBData {

	public long getHostId();

	@Deprecated
	public void setHostId(long hostId);

	public long getGuestId();

	@Deprecated
	public void setGuestId(long guestId);

	public int getType();

	public void setType(int type);

	public long getCreateTimeMillis();

	@Deprecated
	public void setCreateTimeMillis(long createTimeMillis);

	public String getCustomizeAttribute();

	public void setCustomizeAttribute(String customizeAttribute);

}
