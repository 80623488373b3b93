/*
 * Value holder behind DBGangExtCAData that ties an int type and an attribute string to a gang id,
 * with direct field access and no validation.
 */
package com.zendalor.kgame.db.dataobject.impl;

import com.zendalor.kgame.db.dataobject.DBGangExtCAData;

public class DBGangExtCADataImpl implements DBGangExtCAData{
	private long _id;
	/**
	 * Links this record to a gang only by id value; no gang object is held or looked up here.
	 */
	private long _gangId;
	private int _type;
	private String _attribute;
	/**
	 * Defaults to 0 until setOperationType is called, and is returned exactly as stored.
	 */
	private byte _opType;
	
	@Override
	public long getId() {
		return _id;
	}

	@Override
	public void setId(long pId) {
		this._id = pId;
	}

	@Override
	public byte getOperationType() {
		return this._opType;
	}

	@Override
	public void setOperationType(byte pOperation) {
		this._opType = pOperation;
	}

	@Override
	public long getGangId() {
		return _gangId;
	}

	@Override
	public int getType() {
		return _type;
	}

	@Override
	public String getAttribute() {
		return _attribute;
	}

	@Override
	public void setGangId(long gangId) {
		this._gangId = gangId;
	}

	@Override
	public void setType(int type) {
		this._type = type;
	}

	@Override
	public void setAttribute(String attribute) {
		this._attribute = attribute;
	}
	
}
