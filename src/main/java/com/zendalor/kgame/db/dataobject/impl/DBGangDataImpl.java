/*
 * Mutable record of one gang behind DBGangData, holding ids, a type code, a name, a creation time
 * and a free-form attribute string. Every accessor reads or writes one field directly, and nothing
 * is derived or validated.
 */
package com.zendalor.kgame.db.dataobject.impl;

import com.zendalor.kgame.db.dataobject.DBGangData;

public class DBGangDataImpl implements DBGangData{
	/**
	 * Backs getId and setId; no other accessor reads it.
	 */
	private long _gangId;
	/**
	 * The owner and the creator are separate fields, so setOwnerId changes the owner while the
	 * creator id stays as it was.
	 */
	private long _ownerRoleId;	
	private long _createRoleId;
	private int _type;
	/**
	 * Holds whatever setCreateTimeMillis passed in; this class never reads a clock itself.
	 */
	private long _createTime;	
	private String _attribute;
	private String _name;
	/**
	 * Defaults to 0 until set; the value is stored and returned unchanged.
	 */
	private byte _opType;
	
	@Override
	public long getId() {
		return _gangId;
	}

	@Override
	public void setId(long pId) {
		this._gangId = pId;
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
	public long getOwnerId() {
		return this._ownerRoleId;
	}

	@Override
	public void setOwnerId(long roleId) {
		this._ownerRoleId=roleId;
	}


	@Override
	public long getCreateRoleId() {
		return this._createRoleId;
	}

	@Override
	public void setCreateRoleId(long roleId) {
		this._createRoleId=roleId;
	}

	@Override
	public int getType() {
		return this._type;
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

	@Override
	public String getName() {
		return _name;
	}

	@Override
	public void setName(String name) {
		this._name = name;
	}

}
