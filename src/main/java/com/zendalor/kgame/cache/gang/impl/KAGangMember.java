/*
 * Base for one gang member record: its own id, the member's roleId, a type and a creation time,
 * tied to an owning KAGang whose lock it shares. The short constructor draws a new id and sets
 * insert status, while the long one restores a loaded row with status unchanged. setType and
 * notifyDB mark the record for update, and save builds the DB object, filling custom attributes
 * from the subclass encodeCA.
 */
package com.zendalor.kgame.cache.gang.impl;

import com.koala.game.logging.KGameLogger;
import com.zendalor.kgame.cache.DataStatus;
import com.zendalor.kgame.cache.gang.GangMember;
import com.zendalor.kgame.db.DataIdGeneratorFactory;
import com.zendalor.kgame.db.dataobject.DBGangMemberData;
import com.zendalor.kgame.db.dataobject.impl.DBGangMemberDataImpl;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;

/**
 * 公会成员抽象实现
 */
public abstract class KAGangMember implements GangMember {

	public static final Logger _LOGGER = KGameLogger.getLogger(KAGangMember.class);
	protected final ReentrantLock rwLock;
	/**
	 * Raw KAGang type; only its id and rwLock are used here.
	 */
	public final KAGang owner;
	public final long _id;
	public final long _createTime;
	public final long _roleId;
	private int _type;
	private DataStatus _dataStatus;

	protected KAGangMember(KAGang owner, long pRoleId, int pType) {
		this.owner = owner;
		rwLock = owner.rwLock;
		_dataStatus = new DataStatus();
		_id = DataIdGeneratorFactory.getGangMemberIdGenerator().nextId();
		_roleId = pRoleId;
		_type = pType;
		_createTime = System.currentTimeMillis();
		_dataStatus.notifyInsert();
	}

	protected KAGangMember(KAGang owner, long id, long roleId, int type, long createTime) {
		this.owner = owner;
		rwLock = owner.rwLock;
		_dataStatus = new DataStatus();
		this._id = id;
		this._roleId = roleId;
		this._type = type;
		this._createTime = createTime;
	}

	protected abstract String encodeCA();

	@Override
	public final long getId() {
		return _id;
	}

	@Override
	public final DBGangMemberData getGarbage() {
		DBGangMemberData dbdata = new DBGangMemberDataImpl();
		dbdata.setId(_id);
		return dbdata;
	}

	public final void setType(int newType) {
		rwLock.lock();
		try {
			// Setting the same type is a no-op, so no update is flagged.
			if (newType == _type) {
				return;
			}
			_type = newType;
			this.notifyDB();
		} finally {
			rwLock.unlock();
		}
	}

	public int getType() {
		return _type;
	}

	public final void notifyDB() {
		_dataStatus.notifyUpdate();
	}

	@Override
	public final DBGangMemberData save() {
		boolean isLock = false;

		try {
			isLock = rwLock.tryLock(1, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			_LOGGER.error(e.getMessage(), e);
		}

		// A null result means the lock was not obtained within one second and no record was built.
		if (!isLock) {
			return null;
		}
		try {
			DBGangMemberData dbdata = new DBGangMemberDataImpl();
			dbdata.setId(_id);
			// The DB owner field holds this member's roleId, while the gang id is read from owner.
			dbdata.setOwnerId(_roleId);
			dbdata.setType(_type);
			dbdata.setGangId(owner.getId());
			dbdata.setCreateTimeMillis(_createTime);
			dbdata.setCustomizeAttribute(encodeCA());
			return dbdata;
		} finally {
			rwLock.unlock();
		}
	}

	@Override
	public final DataStatus getDataStatus() {
		return _dataStatus;
	}
}
