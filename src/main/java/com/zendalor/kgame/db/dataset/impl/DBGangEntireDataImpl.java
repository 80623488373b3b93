/*
 * Holds the loaded rows of one gang in three fields that are filled through the setters and read
 * back through the interface getters; each getter returns null until its matching setter has run.
 */
package com.zendalor.kgame.db.dataset.impl;

import com.zendalor.kgame.db.dataobject.DBGangData;
import com.zendalor.kgame.db.dataobject.DBGangExtCAData;
import com.zendalor.kgame.db.dataobject.DBGangMemberData;
import com.zendalor.kgame.db.dataset.DBGangEntireData;

import java.util.List;

public class DBGangEntireDataImpl implements DBGangEntireData{

	private DBGangData _dBGangData;
	
	private List<DBGangMemberData> _memberList;
	
	private List<DBGangExtCAData> _gangExtCaList;
	
	@Override
	public DBGangData getDBGangData() {
		return _dBGangData;
	}

	@Override
	public List<DBGangMemberData> getDBGangMembers() {
		return _memberList;
	}
	@Override
	public List<DBGangExtCAData> getDBGangExtCADatas() {
		return _gangExtCaList;
	}
	public void setDBGangData(DBGangData data){
		this._dBGangData=data;
	}
	/**
	 * Keeps the given list reference, so whoever passed it in and every reader share the same
	 * list.
	 */
	public void setDBGangMembers(List<DBGangMemberData> list){
		this._memberList=list;
	}
	public void setDBGangExtCADatas(List<DBGangExtCAData> list){
		this._gangExtCaList=list;
	}

}
