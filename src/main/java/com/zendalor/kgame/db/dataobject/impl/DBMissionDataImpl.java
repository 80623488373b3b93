/*
 * Mutable record behind DBMissionData that holds one role's mission entry, made up of a data-type
 * code, a template id and an attribute string. Every accessor is a direct field read or write.
 */
package com.zendalor.kgame.db.dataobject.impl;

import com.zendalor.kgame.db.dataobject.DBMissionData;

public class DBMissionDataImpl implements DBMissionData{
	private long _id;
	private long _roleId ;
	/**
	 * Reached only through getMissionDataType and setMissionDataType.
	 */
	private int _dataType ;
	/**
	 * An int template id that this class neither looks up nor validates.
	 */
	private int _templateId;
	private String _attribute ;
	/**
	 * Defaults to 0 and is returned unchanged.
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
	public int getMissionDataType() {
		return _dataType;
	}
	
	@Override
	public int getMissionTemplateId() {
		return _templateId;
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
	public void setMissionDataType(int type) {
		this._dataType = type;
	}
	
	@Override
	public void setMissionTemplateId(int templateId) {
		this._templateId = templateId;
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
