/*
 * Base for one cached relationship from the owning set's role, the host, to a guest role, tagged
 * with an int type. It shares the owner set's lock, so save here and the set's map updates never
 * overlap. A new instance draws a fresh id and is marked for insert, while one loaded from the
 * database keeps its stored id and time with no status change. changeType and notifyDB mark it for
 * update, and save turns the fields plus the subclass-encoded extra attributes into a row.
 */
package com.zendalor.kgame.cache.relationship.impl;

import com.koala.game.logging.KGameLogger;
import com.zendalor.kgame.cache.DataStatus;
import com.zendalor.kgame.cache.relationship.RelationShip;
import com.zendalor.kgame.db.DataIdGeneratorFactory;
import com.zendalor.kgame.db.dataobject.DBRelationShipData;
import com.zendalor.kgame.db.dataobject.impl.DBRelationShipDataImpl;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;

public abstract class KARelationShip implements
		RelationShip {

	public static final Logger _LOGGER = KGameLogger
			.getLogger(KARelationShip.class);

	public final ReentrantLock rwLock;

	public final KARelationShipSet owner;

	public final long _id;
	
	private int _type;
	
	public final long _guestRoleId;
	
	
	/** 创建时间（毫秒） */
	public final long _createTime;

	/** 本对象在数据库中的数据状态（新增、修改）*/
	private DataStatus _dataStatus = new DataStatus();

	/** 构造一个全新的RelationShip实例（用于新增）*/
	protected KARelationShip(KARelationShipSet _owner, int _type, long _guestRoleId) {
		this.owner = _owner;
		// This is the same lock object as the owner set, not a separate one.
		this.rwLock = _owner.rwLock;
		this._id = DataIdGeneratorFactory.getPlayerRoleRelationshipIdGenerator().nextId();
		this._type = _type;
		this._guestRoleId = _guestRoleId;
		this._createTime = System.currentTimeMillis();
		_dataStatus.notifyInsert();
	}
	
	/** 用于从数据库中导入 */
	protected KARelationShip(KARelationShipSet _owner, long _id, int _type, long _guestRoleId, long _createTime) {
		this.owner = _owner;
		this.rwLock = _owner.rwLock;
		this._id = _id;
		this._type = _type;
		this._guestRoleId = _guestRoleId;
		this._createTime = _createTime;
	}

	/** 对扩展属性做编码 */
	protected abstract String encodeCA();

	public int getType() {
		return _type;
	}	
	
	/**
	 * Only the field changes here; the owner set still files this element under its old type until
	 * notifyRelationShipChange is called with that old type.
	 */
	public void changeType(int newType){
		_type = newType;
		notifyDB();
	}

	@Override
	public final long getId() {
		return _id;
	}

	/** 生成只含ID的数据对象，用于删除 */
	@Override
	public final DBRelationShipData getGarbage() {
		DBRelationShipData dbdata = new DBRelationShipDataImpl();
		dbdata.setId(_id);
		return dbdata;
	}

	/** 获取锁失败时返回null */
	@Override
	public final DBRelationShipData save() {
		boolean isLock = false;
		try {
			// An interrupt is only logged and leaves isLock false, so it ends the same way as a
			// one-second timeout.
			isLock = rwLock.tryLock(1, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			_LOGGER.error(e.getMessage(), e);
		}
		if (!isLock) {
			return null;
		}
		try {
			DBRelationShipData dbdata = new DBRelationShipDataImpl();
			dbdata.setId(_id);
			dbdata.setType(_type);
			dbdata.setHostId(owner._roleId);
			dbdata.setGuestId(_guestRoleId);
			dbdata.setCreateTimeMillis(_createTime);
			dbdata.setCustomizeAttribute(encodeCA());
			return dbdata;
		} finally {
			rwLock.unlock();
		}
	}

	public final void notifyDB() {
		_dataStatus.notifyUpdate();
	}

	@Override
	public final DataStatus getDataStatus() {
		return _dataStatus;
	}

	
}
