/*
 * Mutable record describing one data set of a role: row id, owning role id, set type code, a
 * custom attribute string and an operation type byte, exposed through plain getters and setters.
 */
package com.zendalor.kgame.db.dataobject.impl;

import com.zendalor.kgame.db.dataobject.DBSetAttribute;

public class DBSetAttributeImpl implements DBSetAttribute{
	/** 编号*/
	private long _id;
	/** 角色ID*/
	private long _roleId;
	/** 属性类型，对应dbSetType字段，见DBSetTypeEnum*/
	private int _type;
	/**自定义属性*/
	private String _attribute;
	/**操作类型*/
	private byte _opType;	
	
	public long getId() {
		return _id;
	}
	public void setId(long pId) {
		this._id = pId;
	}
	
	public int getType() {
		return _type;
	}
	/**
	 * DBSetTypeEnum.getEnum turns this code back into a constant and returns null for any code it
	 * does not list, such as 0.
	 */
	public void setType(int pType) {
		this._type = pType;
	}
	public long getRoleId() {
		return _roleId;
	}
	public void setRoleId(long pRoleId) {
		this._roleId = pRoleId;
	}
	public String getAttribute() {
		return _attribute;
	}
	public void setAttribute(String attribute) {
		this._attribute = attribute;
	}
	public byte getOperationType() {
		return _opType;
	}
	public void setOperationType(byte pOperation) {
		this._opType = pOperation;
	}	
	
}
