/*
 * Mutable record of one gang membership behind DBGangMemberData, storing the gang id, the member's
 * role id, a type, a creation time and an attribute string. Accessors copy values in and out with
 * no checks.
 */
package com.zendalor.kgame.db.dataobject.impl;

import com.zendalor.kgame.db.dataobject.DBGangMemberData;

public class DBGangMemberDataImpl implements DBGangMemberData{
	private long _id;
	private long _gangId;
	/**
	 * Backs getOwnerId and setOwnerId. The class has no separate role-id accessor, so "owner" here
	 * refers to this role field.
	 */
	private long _roleId;
	private int _type;
	private String _attribute;
	/**
	 * Returned by getCreateTimeMillis exactly as set; 0 until a value is assigned.
	 */
	private long _createTime;
	/**
	 * The byte defaults to 0, so a new instance reports operation type 0 until it is set.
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
	public long getOwnerId() {
		return this._roleId;
	}

	@Override
	public void setOwnerId(long roleId) {
		this._roleId = roleId;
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
	public long getCreateTimeMillis() {
		return this._createTime;
	}

	@Override
	public void setCreateTimeMillis(long pCreateTimeMillis) {
		this._createTime = pCreateTimeMillis;
	}


	@Override
	public String getCustomizeAttribute() {
		return this._attribute;
	}

	@Override
	public void setCustomizeAttribute(String customizeAttribute) {
		this._attribute = customizeAttribute;
	}

}
