/*
 * Typed extension attribute of one gang, stored as a string; only the gang id setter is
 * deprecated.
 */
package com.zendalor.kgame.db.dataobject;

public interface DBGangExtCAData extends DBData {

	public long getGangId();

	public int getType();

	public String getAttribute();

	@Deprecated
	public void setGangId(long gangId);

	public void setType(int type);

	public void setAttribute(String attribute);

}
