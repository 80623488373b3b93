/*
 * Persisted boundary state of one role: a long xiuwei value, a boundary id and an attribute
 * string, added to DBData's id and operation type.
 */
package com.zendalor.kgame.db.dataobject;

public interface DBBoundary extends DBData {
	
	public long getRoleId();

	public void setRoleId(long roleId);
	
	public long getXiuwei();

	public void setXiuwei(long xiuwei);
	
	public int getBoundaryId();
	
	public void setBoundaryId(int boundaryId);
	
	public String getCustomizeAttribute();
	
	public void setCustomizeAttribute(String customizeAttribute);
}
