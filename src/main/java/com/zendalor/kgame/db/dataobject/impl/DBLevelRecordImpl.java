/*
 * Value holder behind DBLevelRecord that attaches a data-type code and an attribute string to a
 * role, with plain field access and no validation.
 */
package com.zendalor.kgame.db.dataobject.impl;

import com.zendalor.kgame.db.dataobject.DBLevelRecord;

public class DBLevelRecordImpl implements DBLevelRecord{
	private long _id;
	private long _roleId ;
	/**
	 * Int code stored and returned exactly as given; this class does not interpret it.
	 */
	private int _dataType ;
	private String _attribute ;
	/**
	 * Defaults to 0 until set, and is returned unchanged.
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
	public void setDataType(int dataType) {
		this._dataType = dataType;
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
