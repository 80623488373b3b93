/*
 * Base class for one mission held in a role's KAMissionSet. It has two ways in. A new mission
 * takes a fresh ID and its role from the owning set, and is flagged for insert. A loaded mission
 * copies its fields from a DB row and hands the custom attribute string to the subclass's
 * decodeCA. save and getGarbage build new DB rows from the current fields, with encodeCA turning
 * subclass state back into the attribute string.
 */
package com.zendalor.kgame.cache.mission.impl;

import com.koala.game.logging.KGameLogger;
import com.zendalor.kgame.cache.DataStatus;
import com.zendalor.kgame.cache.mission.Mission;
import com.zendalor.kgame.db.DataIdGeneratorFactory;
import com.zendalor.kgame.db.dataobject.DBMissionData;
import com.zendalor.kgame.db.dataobject.impl.DBMissionDataImpl;

import org.slf4j.Logger;

/**
 * 任务对象实现接口
 *
 */
public abstract class KAMission implements Mission {
	public static final Logger _LOGGER = KGameLogger.getLogger(KAMission.class);
	public final KAMissionSet owner;
	protected long _id;
	protected long _roleId;		//所属角色ID
	protected int _missionDataType;	//任务数据类型
	private DataStatus _dataStatus = new DataStatus();
	protected int _templateId;
	
	protected KAMission(KAMissionSet owner, int type, int templateId) {
		this.owner = owner;
		// Each call consumes a new ID from the mission generator, so this constructor suits only
		// missions that have no stored row yet.
		this._id = DataIdGeneratorFactory.getMissionIdGenerator().nextId();
		this._templateId = templateId;
		this._roleId = owner._ownerId;
		this._missionDataType = type;
		// Only new missions are flagged for insert; the loading constructor leaves the status as
		// created, since its row already exists.
		this._dataStatus.notifyInsert();
	}
	
	protected KAMission(KAMissionSet owner, DBMissionData dbdata) {
		this.owner = owner;
		this._id = dbdata.getId();
		this._templateId = dbdata.getMissionTemplateId();
		this._roleId = dbdata.getRoleId();
		this._missionDataType = dbdata.getMissionDataType();
		// This runs inside the superclass constructor, before any subclass field initializers, so
		// a subclass field with an initializer would overwrite what decodeCA set here.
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
	public DBMissionData save() {
		// A fresh row is built on each call, so later changes to this mission do not alter rows
		// already returned.
		DBMissionData dbdata = new DBMissionDataImpl();
		dbdata.setId(this._id);
		dbdata.setMissionTemplateId(this._templateId);
		dbdata.setRoleId(this._roleId);
		dbdata.setMissionDataType(this._missionDataType);
		dbdata.setCustomizeAttribute(this.encodeCA());
		return dbdata;
	}

	@Override
	public DBMissionData getGarbage() {
		// Only the ID is set, which is all that identifies the row to discard.
		DBMissionData dbdata = new DBMissionDataImpl();
		dbdata.setId(this._id);
		return dbdata;
	}
	
	@Override
	public long getRoleId() {
		return this._roleId;
	}
	
	@Override
	public int getMissionDataType() {
		return this._missionDataType;
	}

	@Override
	public int getMissionTemplateId() {
		return this._templateId;
	}

	/**
	 * Subclasses call this after changing any state that encodeCA writes; otherwise the change is
	 * not flagged for update.
	 */
	public final void notifyDB() {
		this._dataStatus.notifyUpdate();
	}
	
	protected abstract void decodeCA(String customizeAttribute);
	protected abstract String encodeCA();
}
