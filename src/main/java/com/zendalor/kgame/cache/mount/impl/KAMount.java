/*
 * Base for one cached mount owned by a KAMountSet: it holds the identity fields, tracks changes
 * through a DataStatus, and builds DBMount snapshots for persistence. Subclasses supply encodeCA,
 * the serialized custom attributes stored with each snapshot.
 */
package com.zendalor.kgame.cache.mount.impl;

import com.koala.game.logging.KGameLogger;
import com.zendalor.kgame.cache.DataStatus;
import com.zendalor.kgame.cache.mount.Mount;
import com.zendalor.kgame.cache.util.UUIDGenerator;
import com.zendalor.kgame.db.DataIdGeneratorFactory;
import com.zendalor.kgame.db.dataobject.DBMount;
import com.zendalor.kgame.db.dataobject.impl.DBMountImpl;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;

public abstract class KAMount implements Mount
{
	public static final Logger _LOGGER = KGameLogger.getLogger(KAMount.class);
	
	/**
	 * Taken from the owner set rather than created here, so a role's mounts and their set all lock
	 * together.
	 */
	public final ReentrantLock rwLock;
	public final KAMountSet owner;
	
	public final long _id;
	public final String _uuid;
	private int _templateId;
	public final long _createTime;
	public final long _ownerId;
	private DataStatus _dataStatus = new DataStatus();	
	
	/**
	 * For a brand-new mount: draws a fresh id and UUID, stamps the current time, copies the
	 * owner's role id and marks the status for insert.
	 */
	protected KAMount(KAMountSet _owner, int _templateId)
	{
		this.owner = _owner;
		this.rwLock = _owner.rwLock;
		this._id = DataIdGeneratorFactory.getMountIdGenerator().nextId();
		this._uuid = UUIDGenerator.generate();
		this._templateId = _templateId;
		this._createTime = System.currentTimeMillis();
		this._ownerId = owner._roleId;
		
		_dataStatus.notifyInsert();
	}
	
	/**
	 * For a mount rebuilt from stored values; the status is not marked for insert here.
	 */
	protected KAMount(KAMountSet _owner, long _id, String _uuid, int _templateId, long _createTime)
	{
		this.owner = _owner;
		this.rwLock = _owner.rwLock;
		this._id = _id;
		this._uuid = _uuid;
		this._templateId = _templateId;
		this._createTime = _createTime;
		this._ownerId = _owner._roleId;
	}
	
	protected abstract String encodeCA();
	

	public int getTemplateId()
	{
		return _templateId;
	}
	
	/**
	 * Changing the template marks the mount for update through notifyDB.
	 */
	protected void setTemplateId(int _templateId) 
	{
		this._templateId = _templateId;
		
		notifyDB();
	}
	
	@Override
	public final long getId() {
		return _id;
	}
	
	@Override
	public final DBMount getGarbage() 
	{
		// Only the id is filled in on this record.
		DBMount dbdata = new DBMountImpl();
		dbdata.setId(_id);
		return dbdata;
	}
	
	@Override
	public final DBMount save() 
	{
		boolean isLock = false;

		try
		{
			// Waits at most one second for the shared lock; on timeout or interrupt the method
			// returns null instead of a snapshot.
			isLock = rwLock.tryLock(1L, TimeUnit.SECONDS);
		}
		catch(InterruptedException e)
		{
			_LOGGER.error(e.getMessage(), e);
		}
		if(!isLock)// 尝试加锁失败
		{
			return null;
		}
		
		try
		{
			DBMount dbdata = new DBMountImpl();
			dbdata.setId(_id);
			dbdata.setUUID(_uuid);
			dbdata.setTemplateId(_templateId);
			dbdata.setCreateTimeMillis(_createTime);
			dbdata.setOwnerId(_ownerId);
			dbdata.setCustomizeAttribute(encodeCA());
			
			return dbdata;
		}
		finally
		{
			rwLock.unlock();
		}
	}
	
	public final void notifyDB()
	{
		_dataStatus.notifyUpdate();
	}

	@Override
	public final DataStatus getDataStatus() {
		return _dataStatus;
	}
}
