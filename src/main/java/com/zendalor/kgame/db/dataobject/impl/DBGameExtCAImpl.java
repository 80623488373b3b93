/*
 * Plain value holder behind DBGameExtCA that pairs a long id with two int type codes and a string
 * attribute, each read and written directly without validation.
 */
package com.zendalor.kgame.db.dataobject.impl;

import com.zendalor.kgame.db.dataobject.DBGameExtCA;

public class DBGameExtCAImpl implements DBGameExtCA{
	/**
	 * Reached through getDBId and setDBId rather than getId. This class keeps no operation type
	 * byte.
	 */
	private long _id;	
	private int _dbType;
	private int _caType ;
	private String _attribute;
	
	@Override
	public long getDBId() {
		return _id;
	}

	@Override
	public void setDBId(long dbId) {
		_id = dbId;
	}

	@Override
	public int getDBType() {
		return _dbType;
	}

	@Override
	public void setDBType(int dbType) {
		_dbType = dbType;
	}

	@Override
	public int getCAType() {
		return _caType;
	}

	@Override
	public void setCAType(int caType) {
		_caType = caType;
	}

	@Override
	public String getAttribute() {
		return _attribute;
	}

	@Override
	public void setAttribute(String attribute) {
		_attribute = attribute;
	}

}
