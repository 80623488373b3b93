/*
 * Mutable holder for one currency account record behind DBCurrencyAccount. Each getter returns its
 * private field, and each setter overwrites that field with no check, conversion or
 * synchronization.
 */
package com.zendalor.kgame.db.dataobject.impl;

import com.zendalor.kgame.db.dataobject.DBCurrencyAccount;

public class DBCurrencyAccountImpl implements DBCurrencyAccount{
	private long _id;
	private long _roleId;
	private int _type;
	/**
	 * The balance is a signed long that setAccountBalance stores unchanged, negative values
	 * included, so any range rules must be enforced by callers.
	 */
	private long _balance;
	private String _attribute;
	/**
	 * Stays 0 until setOperationType is called, because a byte field defaults to zero.
	 */
	private byte _opType;
	
	@Override
	public long getId() {
		return _id;
	}

	@Override
	public void setId(long pId) {
		_id = pId ;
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
	public int getType() {
		return _type;
	}

	@Override
	public void setType(int type) {
		this._type = type;
	}

	@Override
	public long getAccountBalance() {
		return _balance;
	}

	@Override
	public void setAccountBalance(long balance) {
		this._balance = balance;
	}

	@Override
	public String getCustomizeAttribute() {
		return _attribute;
	}

	@Override
	public void setCustomizeAttribute(String attribute) {
		this._attribute = attribute;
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
