/*
 * Mutable record of one mount behind DBMount, keyed by a numeric id and also carrying a string
 * UUID, an owning role, a creation time, a template id and an attribute string. Getters return
 * fields and setters overwrite them without checks.
 */
package com.zendalor.kgame.db.dataobject.impl;

import com.zendalor.kgame.db.dataobject.DBMount;

public class DBMountImpl implements DBMount{
	private long _id;
	/**
	 * Backs getOwnerId and setOwnerId; no accessor is named after the role.
	 */
	private long _roleId;
	/**
	 * Independent of _id, and null until setUUID assigns it.
	 */
	private String _uuid;
	/**
	 * Holds the value passed to setCreateTimeMillis; no clock is read here.
	 */
	private long _createTime;
	private int _templateId;
	private String _attribute;
	/**
	 * Defaults to 0 until set.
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
	public byte getOperationType() {
		return this._opType;
	}

	@Override
	public void setOperationType(byte pOperation) {
		this._opType = pOperation;
	}

	@Override
	public long getOwnerId() {
		return _roleId;
	}

	@Override
	public void setOwnerId(long pOwnerId) {
		this._roleId = pOwnerId;		
	}

	@Override
	public String getUUID() {
		return _uuid;
	}

	@Override
	public void setUUID(String pUUID) {
		_uuid = pUUID;
	}

	@Override
	public long getCreateTimeMillis() {
		return _createTime;
	}

	@Override
	public void setCreateTimeMillis(long pCreateTimeMillis) {
		this._createTime = pCreateTimeMillis;
	}

	@Override
	public int getTemplateId() {
		return this._templateId;
	}

	@Override
	public void setTemplateId(int pTemplateId) {
		this._templateId = pTemplateId;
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
