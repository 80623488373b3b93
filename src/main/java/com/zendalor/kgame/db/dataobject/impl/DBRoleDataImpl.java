package com.zendalor.kgame.db.dataobject.impl;

import com.zendalor.kgame.db.dataobject.DBRoleData;

/**
 * Mutable record of one role behind DBRoleData, holding its player id, name, type codes, attribute
 * string, join and leave times, online totals, level, promotion ids, an operation type and a
 * status byte. Every accessor reads or writes exactly one field, with no validation or derived
 * values. Several getter and setter pairs use different names for the same field, so both names
 * must be checked when changing a field.
 */
public class DBRoleDataImpl implements DBRoleData {
	private long _id;
	/**
	 * Links the role to a player only by id value.
	 */
	private long _playerId;
	private String _name;
	private int _type;
	/**
	 * Reached through getSystemType and setSystemType; kept separate from _type.
	 */
	private int _sysType;
	private String _attribute;
	/**
	 * Exposed as getCreateTime and setCreateTime and stored exactly as given, with no unit
	 * conversion.
	 */
	private long _createTime;
	private long _lastJoinGameTime;
	private long _lastLeaveGameTime;
	/**
	 * Read by getTotalOnGameTimeMillis but written by setTotalOnlineTime; both names refer to this
	 * one field.
	 */
	private long _totalOnlineTime;
	/**
	 * Read by getJoinGameCount but written by setTotalJoinGameCount. It is an int that is stored,
	 * not incremented, here.
	 */
	private int _totalJoinGameCount;
	private int _level;
	private int _promoId;
	/**
	 * Stored separately from _promoId; the two are never checked against each other.
	 */
	private int _parentPromoId;
	
	/**
	 * Defaults to 0 until setOperationType is called.
	 */
	private byte _operationType;
	/**
	 * A byte separate from _operationType; only its setter is marked deprecated.
	 */
	private byte _status;
	
	@Override
	public long getId() {
		return _id;
	}
	
	@Override
	public void setId(long pId) {
		_id = pId;
	}
	
	@Override
	public long getPlayerId() {
		return _playerId;
	}

	@Override
	public int getType() {
		return _type;
	}
	
	@Override
	public int getSystemType() {
		return _sysType;
	}
	
	
	@Override
	public String getName() {
		return _name;
	}

	@Override
	public String getAttribute() {
		return _attribute;
	}

	@Override
	public long getCreateTime() {
		return _createTime;
	}

	@Override
	public long getLastJoinGameTime() {
		return _lastJoinGameTime;
	}

	@Override
	public long getLastLeaveGameTime() {
		return _lastLeaveGameTime;
	}

	/**
	 * Returns the field written by setTotalJoinGameCount.
	 */
	@Override
	public int getJoinGameCount() {
		return _totalJoinGameCount;
	}

	/**
	 * Returns the field written by setTotalOnlineTime, as given, with no unit conversion.
	 */
	@Override
	public long getTotalOnGameTimeMillis() {
		return _totalOnlineTime;
	}

	@Override
	public int getLevel() {
		return _level;
	}

	@Override
	public void setPlayerId(long playerId) {
		this._playerId = playerId;
	}

	@Override
	public void setName(String name) {
		this._name = name;		
	}

	@Override
	public void setType(int type) {
		this._type = type;		
	}

	@Override
	public void setSystemType(int sysType) {
		this._sysType = sysType;		
	}
	
	@Override
	public void setAttribute(String attribute) {
		this._attribute = attribute;		
	}

	@Override
	public void setCreateTime(long createTime) {
		this._createTime = createTime;		
	}

	@Override
	public void setLastJoinGameTime(long lastJoinGameTime) {
		this._lastJoinGameTime = lastJoinGameTime;		
	}

	@Override
	public void setLastLeaveGameTime(long lastLeaveGameTime) {
		this._lastLeaveGameTime = lastLeaveGameTime;		
	}

	/**
	 * Writes the field read by getTotalOnGameTimeMillis.
	 */
	@Override
	public void setTotalOnlineTime(long totalOnlineTime) {
		this._totalOnlineTime = totalOnlineTime;		
	}

	/**
	 * Writes the field read by getJoinGameCount.
	 */
	@Override
	public void setTotalJoinGameCount(int totalJoinGameCount) {
		this._totalJoinGameCount = totalJoinGameCount;		
	}

	@Override
	public void setLevel(int level) {
		this._level = level;	
	}

	@Override
	public int getPromoId() {
		return _promoId;
	}

	@Override
	public void setPromoId(int promoId) {
		this._promoId = promoId;		
	}

	@Override
	public int getParentPromoId() {
		return _parentPromoId;
	}

	@Override
	public void setParentPromoId(int parentPromoId) {
		this._parentPromoId = parentPromoId;		
	}

	@Override
	public byte getOperationType() {
		return _operationType;
	}

	@Override
	public void setOperationType(byte pOperation) {
		this._operationType = pOperation;		
	}

	@Override
	public byte getStatus() {
		return _status;
	}

	@Override
	@Deprecated
	public void setStatus(byte status) {
		this._status = status;
	}
	
	

}
