/*
 * Mutable record of one relationship between two roles behind DBRelationShipData, with a host and
 * a guest id, a type code, a creation time and an attribute string. Each accessor reads or writes
 * one field.
 */
package com.zendalor.kgame.db.dataobject.impl;

import com.zendalor.kgame.db.dataobject.DBRelationShipData;

public class DBRelationShipDataImpl implements DBRelationShipData {
	private long _id;
	/**
	 * Backs getHostId and setHostId, so this field holds the host side of the relationship.
	 */
	private long _roleId;
	/**
	 * The guest id is independent of the host; nothing here stops it from equaling the host id.
	 */
	private long _guestId;
	private int _type;	
	private String _attribute;
	/**
	 * Stored as passed to setCreateTimeMillis; 0 until assigned.
	 */
	private long _createTime;	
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
		this._id = pId;
	}

	@Override
	public byte getOperationType() {
		return this._opType;
	}

	@Override
	public long getHostId() {
		return _roleId;
	}

	@Override
	public void setHostId(long hostId) {
		this._roleId = hostId;
	}

	@Override
	public long getGuestId() {
		return _guestId;
	}

	@Override
	public void setGuestId(long guestId) {
		this._guestId = guestId;
	}

	@Override
	public int getType() {
		return _type;
	}

	@Override
	public void setType(int type) {
		this._type = type;
	}
	
	@Override
	public long getCreateTimeMillis() {
		return _createTime;
	}

	@Override
	public void setCreateTimeMillis(long CreateTimeMillis) {
		this._createTime = CreateTimeMillis;
		
	}

	@Override
	public String getCustomizeAttribute() {
		return this._attribute;
	}

	@Override
	public void setCustomizeAttribute(String customizeAttribute) {
		this._attribute = customizeAttribute;
	};
	
	@Override
	public void setOperationType(byte pOperation) {
		this._opType = pOperation;
	}
}
