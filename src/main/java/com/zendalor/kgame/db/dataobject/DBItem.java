/*
 * Persisted item of a role: item code, long count, pack type, UUID string, creation time in
 * milliseconds and attribute string. The setters for UUID and creation time are deprecated, while
 * role, code, count, pack type and attribute keep plain setters.
 */
package com.zendalor.kgame.db.dataobject;

public interface DBItem extends DBData {

	public long getRoleId();

	public void setRoleId(long roleId);

	public String getItemCode();

	public void setItemCode(String itemCode);

	public long getCount();

	public void setCount(long count);

	public long getCreateTimeMillis();

	@Deprecated
	public void setCreateTimeMillis(long createTimeMillis);

	public int getItemPackType();

	public void setItemPackType(int itemPackType);

	@Deprecated
	public void setUUID(String uuid);

	public String getUUID();

	public String getCustomizeAttribute();

	public void setCustomizeAttribute(String customizeAttribute);

}
