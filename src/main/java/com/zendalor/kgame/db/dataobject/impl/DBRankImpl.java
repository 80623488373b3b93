/*
 * Value holder behind DBRank that stores a rank position and a rank type for an element id, plus
 * an attribute string. Accessors are direct field reads and writes.
 */
package com.zendalor.kgame.db.dataobject.impl;

import com.zendalor.kgame.db.dataobject.DBRank;

public class DBRankImpl implements DBRank {
	/**
	 * Reached through getDBId and setDBId. This class keeps no operation type byte.
	 */
	private long _id;
	/**
	 * Returned by getElementId, and kept separate from the record's own id in _id.
	 */
	private long _eid;
	/**
	 * An int position that is not checked against other records or for its range.
	 */
	private int _rank ;
	private int _rankType ;
	private String _attribute ;
	
	@Override
	public int getRank() {
		return _rank;
	}

	@Override
	public void setRank(int rank) {
		this._rank = rank;
	}

	@Override
	public int getRankType() {
		return _rankType;
	}

	@Override
	public void setRankType(int rankType) {
		this._rankType = rankType;
	}

	@Override
	public String getAttribute() {
		return _attribute;
	}

	@Override
	public void setAttribute(String attribute) {
		this._attribute = attribute;
	}

	@Override
	public long getElementId() {
		return this._eid;
	}

	@Override
	public void setElementId(long eid) {
		this._eid = eid;
	}

	@Override
	public long getDBId() {
		return this._id;
	}

	@Override
	public void setDBId(long pId) {
		this._id = pId;
		
	}

}
