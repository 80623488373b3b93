/*
 * Mutable record of one pet behind DBPet, holding the owner role, name, UUID, creation time,
 * template id, level and attribute string. Every accessor maps to a single field with no
 * validation.
 */
package com.zendalor.kgame.db.dataobject.impl;

import com.zendalor.kgame.db.dataobject.DBPet;

public class DBPetImpl implements DBPet{
	private long _id;
	/**
	 * Exposed through getOwnerId and setOwnerId.
	 */
	private long _roleId ;
	private String _name ;
	/**
	 * Separate from the numeric _id; null until setUUID is called.
	 */
	private String _uuid;
	private long _createTime;
	private int _templateId;
	/**
	 * setLevel accepts any int, including zero or negative values; this class applies no bounds.
	 */
	private int _level;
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
	public long getOwnerId() {
		return _roleId;
	}

	@Override
	public void setOwnerId(long pOwnerId) {
		this._roleId = pOwnerId;		
	}
	
	@Override
	public String getName() {
		return _name;
	}

	@Override
	public void setName(String pName) {
		_name = pName;		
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
	public int getLevel() {
		return this._level;
	}

	@Override
	public void setLevel(int pLevel) {
		this._level = pLevel;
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
	public byte getOperationType() {
		return this._opType;
	}
	
	@Override
	public void setOperationType(byte pOperation) {
		this._opType = pOperation;
	}
}
