/*
 * Base class for one completion record kept in a role's KAMissionCompleteRecordSet. A new record
 * draws its ID from the completion-record generator, takes its role from the owning set and is
 * flagged for insert. A loaded record copies ID, role and data type from its DB row and passes the
 * custom attribute string to the subclass's decodeCA. save rebuilds a full row through encodeCA,
 * and getGarbage builds an ID-only row.
 */
package com.zendalor.kgame.cache.mission.impl;

import com.koala.game.logging.KGameLogger;
import com.zendalor.kgame.cache.DataStatus;
import com.zendalor.kgame.cache.mission.MissionCompleteRecord;
import com.zendalor.kgame.db.DataIdGeneratorFactory;
import com.zendalor.kgame.db.dataobject.DBMissionCompleteRecord;
import com.zendalor.kgame.db.dataobject.impl.DBMissionCompleteRecordImpl;

import org.slf4j.Logger;

public abstract class KAMissionCompleteRecord implements MissionCompleteRecord {
	public static final Logger _LOGGER = KGameLogger.getLogger(KAMissionCompleteRecord.class);
	public final KAMissionCompleteRecordSet owner;
	protected long _id;
	protected long _roleId;			//所属角色ID
	protected int _type;
	private DataStatus _dataStatus = new DataStatus();

	protected KAMissionCompleteRecord(KAMissionCompleteRecordSet owner, int type){
		this.owner = owner;
		// Uses a separate generator from missions, so record IDs and mission IDs come from
		// different sequences.
		this._id = DataIdGeneratorFactory.getMissionCompleteRecordIdGenerator().nextId();
		this._roleId = owner._ownerId;
		this._type = type;
		// Only this constructor flags insert; a record rebuilt from its row keeps the status it
		// was created with.
		this._dataStatus.notifyInsert();
	}
	
	protected KAMissionCompleteRecord(KAMissionCompleteRecordSet owner, DBMissionCompleteRecord dbdata) {
		this.owner = owner;
		this._id = dbdata.getId();
		this._roleId = dbdata.getRoleId();
		this._type = dbdata.getDataType();
		// Called from the superclass constructor, so subclass fields are not yet initialized when
		// decodeCA runs, and their initializers run afterwards.
		this.decodeCA(dbdata.getCustomizeAttribute());
	}

	@Override
	public long getId() {
		return this._id;
	}

	@Override
	public DataStatus getDataStatus() {
		return this._dataStatus;
	}

	@Override
	public DBMissionCompleteRecord save() {
		DBMissionCompleteRecord dbdata = new DBMissionCompleteRecordImpl();
		dbdata.setId(this._id);
		dbdata.setRoleId(this._roleId);
		// _type round-trips through the row's data type field, which getDataType reads back on
		// load.
		dbdata.setDataType(this._type);
		dbdata.setCustomizeAttribute(this.encodeCA());
		return dbdata;
	}

	@Override
	public DBMissionCompleteRecord getGarbage() {
		DBMissionCompleteRecord dbdata = new DBMissionCompleteRecordImpl();
		dbdata.setId(this._id);
		return dbdata;
	}
	
	@Override
	public long getRoleId() {
		return this._roleId;
	}

	/**
	 * Must follow any change to state that encodeCA writes, so the record is flagged for update.
	 */
	public final void notifyDB(){
		this._dataStatus.notifyUpdate();
	}
	
	protected abstract void decodeCA(String customizeAttribute);
	protected abstract String encodeCA();

	@Override
	public int getRecordType() {
		return _type;
	}
}
