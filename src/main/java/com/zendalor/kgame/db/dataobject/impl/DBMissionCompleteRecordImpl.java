/*
 * Value holder behind DBMissionCompleteRecord that links a data-type code and an attribute string
 * to a role. It has the same fields and direct accessors as DBLevelRecordImpl.
 */
package com.zendalor.kgame.db.dataobject.impl;

import com.zendalor.kgame.db.dataobject.DBMissionCompleteRecord;

public class DBMissionCompleteRecordImpl implements DBMissionCompleteRecord {
	private long _id;
	private long _roleId ;
	/**
	 * Written by setDataType under the parameter name type; the value is stored as given.
	 */
	private int _dataType ;
	private String _attribute ;
	/**
	 * Defaults to 0 until setOperationType is called.
	 */
	private byte _opType;
	
	@Override
	public long getId() {
		return _id;
	}
	
	@Override
	public void setId(long pId) {
		_id = pId;
	}
	
	@Override
	public long getRoleId() {
		return _roleId;
	}

	@Override
	public int getDataType() {
		return _dataType;
	}

	@Override
	public String getCustomizeAttribute() {
		return _attribute;
	}

	@Override
	public void setCustomizeAttribute(String customizeAttribute) {
		this._attribute = customizeAttribute;
	}

	@Override
	public void setRoleId(long roleId) {
		_roleId = roleId;
	}

	@Override
	public void setDataType(int type) {
		this._dataType = type;
	}

	@Override
	public byte getOperationType() {
		return this._opType;
	}
	
	@Override
	public void setOperationType(byte pOperation) {
		this._opType = pOperation;
	}	
}
