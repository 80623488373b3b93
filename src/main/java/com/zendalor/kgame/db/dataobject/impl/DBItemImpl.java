/*
 * Mutable record of one item stack behind DBItem, keyed by a numeric id and also carrying a string
 * UUID, an owning role, an item code, a count, a pack type and an attribute string. Every accessor
 * maps directly to one field.
 */
package com.zendalor.kgame.db.dataobject.impl;

import com.zendalor.kgame.db.dataobject.DBItem;

public class DBItemImpl implements DBItem{
	private long _id;
	private long _roleId;
	private String _itemCode;
	/**
	 * Stored as a signed long with no lower bound, so setCount accepts zero or negative counts;
	 * any limit must be applied by callers.
	 */
	private long _count;
	private long _createTime;	
	/**
	 * Int code returned unchanged by getItemPackType; this class attaches no meaning to it.
	 */
	private int _itemPackType;
	/**
	 * Kept apart from the numeric _id; setting one never changes the other, and this field is null
	 * until setUUID runs.
	 */
	private String _uuid;
	private String _attribute;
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
	public void setRoleId(long roleId) {
		_roleId = roleId;
	}

	@Override
	public String getItemCode() {
		return _itemCode;
	}

	@Override
	public void setItemCode(String itemCode) {
		_itemCode = itemCode;
	}

	@Override
	public long getCount() {
		return _count;
	}

	@Override
	public void setCount(long count) {
		_count = count;
	}

	@Override
	public long getCreateTimeMillis() {
		return _createTime;
	}

	@Override
	public void setCreateTimeMillis(long CreateTimeMillis) {
		_createTime = CreateTimeMillis;
	}

	/**
	 * The parameter has the same name as the field, so the this. qualifier is required; without it
	 * the assignment would only change the parameter and the field would stay null.
	 */
	@Override
	public void setUUID(String _uuid) {
		this._uuid = _uuid;
	}

	@Override
	public String getUUID() {
		return _uuid;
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
	public int getItemPackType() {
		return this._itemPackType;
	}

	@Override
	public void setItemPackType(int itemPackType) {
		this._itemPackType = itemPackType;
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
