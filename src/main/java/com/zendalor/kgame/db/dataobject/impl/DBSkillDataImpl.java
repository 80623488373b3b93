/*
 * Mutable record for one skill row of a role: row id, owning role id, type, template id, a custom
 * attribute string and an operation type byte, each with a plain getter and setter.
 */
package com.zendalor.kgame.db.dataobject.impl;

import com.zendalor.kgame.db.dataobject.DBSkillData;

public class DBSkillDataImpl implements DBSkillData{
	
	/** 编号*/
	private long _id;
	/** 角色编号*/
	private long _roleId;
	private int _type;
	private int _templateId;
	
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
	public void setRoleId(long roleId) {
		this._roleId = roleId;
	}
	public int getType() {
		return _type;
	}
	public void setType(int type) {
		this._type=type;
	}
	
	/**
	 * Backed by the _attribute field even though the accessors are named getCustomizeAttribute and
	 * setCustomizeAttribute, unlike the getAttribute pair on the other two records here.
	 */
	public String getCustomizeAttribute() {
		return _attribute;
	}
	public void setCustomizeAttribute(String attribute) {
		this._attribute=attribute;
	}

	public byte getOperationType() {
		return _opType;
	}
	public void setOperationType(byte pOperation) {
		this._opType=pOperation;
	}
	public int getTemplateId() {
		return _templateId;
	}
	public void setTemplateId(int templateId) {
		this._templateId=templateId;
	}
}
