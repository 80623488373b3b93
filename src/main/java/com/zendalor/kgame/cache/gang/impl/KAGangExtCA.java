/*
 * Base for one extension record of a gang, identified by id and type and attached to a
 * KAGangExtCASet whose lock it reuses. The two-argument constructor draws a fresh id and sets
 * insert status; the three-argument one takes an existing id and leaves status unchanged, for
 * records loaded from the DB. save copies id, type, the owning gang id and the subclass-encoded
 * attribute string into a new DB object.
 */
package com.zendalor.kgame.cache.gang.impl;

import com.koala.game.logging.KGameLogger;
import com.zendalor.kgame.cache.DataStatus;
import com.zendalor.kgame.cache.gang.GangExtCA;
import com.zendalor.kgame.db.DataIdGeneratorFactory;
import com.zendalor.kgame.db.dataobject.DBGangExtCAData;
import com.zendalor.kgame.db.dataobject.impl.DBGangExtCADataImpl;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;

/**
 * 拓展对象抽象实现
 */
public abstract class KAGangExtCA implements GangExtCA {

	public static final Logger _LOGGER = KGameLogger.getLogger(KAGangExtCA.class);
	protected final ReentrantLock rwLock;
	public final KAGangExtCASet owner;
	public final long _id;
	public final int _type;
	private DataStatus _dataStatus;

	protected KAGangExtCA(KAGangExtCASet owner, int pType) {
		this.owner = owner;
		// The owner's rwLock must already be set, by the set's constructor or its init, before a
		// record is built against it; otherwise this field is null.
		rwLock = owner.rwLock;
		_dataStatus = new DataStatus();
		_id = DataIdGeneratorFactory.getGangExtCaIdGenerator().nextId();
		_type = pType;
		_dataStatus.notifyInsert();
	}

	protected KAGangExtCA(KAGangExtCASet owner, long _id, int pType) {
		this.owner = owner;
		rwLock = owner.rwLock;
		_dataStatus = new DataStatus();
		this._id = _id;
		this._type = pType;
	}

	protected abstract String encodeCA();

	@Override
	public long getId() {
		return _id;
	}

	@Override
	public DBGangExtCAData getGarbage() {
		DBGangExtCAData dbdata = new DBGangExtCADataImpl();
		dbdata.setId(_id);
		return dbdata;
	}

	public final void notifyDB() {
		_dataStatus.notifyUpdate();
	}

	@Override
	public DBGangExtCAData save() {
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
			DBGangExtCAData dbdata = new DBGangExtCADataImpl();
			dbdata.setId(_id);
			dbdata.setGangId(owner.getGangId());
			dbdata.setType(_type);
			dbdata.setAttribute(encodeCA());
			return dbdata;
		} finally {
			rwLock.unlock();
		}
	}

	@Override
	public DataStatus getDataStatus() {
		return _dataStatus;
	}
}
