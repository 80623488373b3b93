/*
 * Holds a data set as a plain list of rows plus its DBSetAttribute, both filled by setters;
 * getAllData returns exactly the list that setData stored.
 */
package com.zendalor.kgame.db.dataset.impl;

import com.zendalor.kgame.db.dataobject.DBData;
import com.zendalor.kgame.db.dataobject.DBSetAttribute;
import com.zendalor.kgame.db.dataset.DBDataSet;

import java.util.List;

public class DBDataSetImpl<T extends DBData> implements DBDataSet<T>{
	/**
	 * Describes this set; null until setSetAttribute is called.
	 */
	private DBSetAttribute _dBSetAttribute;
	private List<T> _dataList;

	@Override
	public DBSetAttribute getSetAttribute() {
		return _dBSetAttribute;
	}

	@Override
	public void setSetAttribute(DBSetAttribute setAttribute) {
		this._dBSetAttribute = setAttribute;
	}

	@Override
	public List<T> getAllData() {
		return _dataList;
	}
	/**
	 * Stores the given list itself, not a copy, so later changes made by the caller show through
	 * getAllData; before any call getAllData returns null.
	 */
	public void setData(List<T> list){
		this._dataList=list;
	}

	@Override
	public List<T> getInsertData() {
		return null;
	}

	@Override
	public List<T> getUpdateData() {
		return null;
	}

	@Override
	public List<T> getDeleteData() {
		return null;
	}
}
