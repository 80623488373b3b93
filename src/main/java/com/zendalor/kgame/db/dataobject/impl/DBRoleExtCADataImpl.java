/*
 * Mutable record for one extended attribute row of a role: row id, owning role id, an int type, a
 * free-form attribute string and a byte operation type, each held in its own field with a plain
 * getter and setter.
 */
package com.zendalor.kgame.db.dataobject.impl;

import com.zendalor.kgame.db.dataobject.DBRoleExtCAData;

public class DBRoleExtCADataImpl implements DBRoleExtCAData{
	
	private long _id;
	
	private long _roleId;
	
	private int _type;
	
	private String _attribute;
	
	private byte _opType;
	
	public long getId() {
		return _id;
	}

	public void setId(long pId) {
		this._id = pId;
	}

	public long getRoleId() {
		return _roleId;
	}
	public int getType() {
		return _type;
	}
	

	public String getAttribute() {
		return _attribute;
	}

	public void setAttribute(String customizeAttribute) {
		this._attribute = customizeAttribute;
	}

	

	/**
	 * The parameter shadows the field, so the this. prefix is what makes the assignment reach the
	 * field.
	 */
	public void setRoleId(long _roleId) {
		this._roleId = _roleId;
	}

	public void setType(int type) {
		this._type = type;
	}

	@Override
	public byte getOperationType() {
		return _opType;
	}

	@Override
	public void setOperationType(byte pOperation) {
		this._opType = pOperation;
	}

	
	
}
