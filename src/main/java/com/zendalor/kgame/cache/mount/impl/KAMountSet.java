/*
 * Base for one role's set of cached mounts, keyed by mount id in a HashMap guarded by a
 * ReentrantLock that its mounts share. A set is either new, with onCreate giving it the stored set
 * id, or filled by init from a DBDataSet, where subclasses build the mounts and decode the set's
 * custom attributes. Removed mounts go to the GarbageBin from initGarbageBin, which must be set
 * before any delete. notifyScan and save hand the dirty mounts and the set attribute record to
 * persistence.
 */
package com.zendalor.kgame.cache.mount.impl;

import com.koala.game.logging.KGameLogger;
import com.zendalor.kgame.cache.DataCacheAccesserFactory;
import com.zendalor.kgame.cache.DataStatus;
import com.zendalor.kgame.cache.GarbageBin;
import com.zendalor.kgame.cache.mount.MountSet;
import com.zendalor.kgame.cache.util.CacheDataScannerUtil;
import com.zendalor.kgame.db.dataobject.DBMount;
import com.zendalor.kgame.db.dataobject.DBSetAttribute;
import com.zendalor.kgame.db.dataobject.impl.DBSetAttributeImpl;
import com.zendalor.kgame.db.dataset.DBDataSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;

public abstract class KAMountSet<Mount extends KAMount> implements MountSet
{
	public static final Logger _LOGGER = KGameLogger.getLogger(KAMountSet.class);
	
	public final ReentrantLock rwLock = new ReentrantLock();
	public final long _roleId;
	
	private final Map<Long, Mount> _elementMap = new HashMap<Long, Mount>();
	private long _SetId;
	private final int _SetType; // 容器的类型
	private AtomicBoolean _isElementNeedToSave = new AtomicBoolean(true);
	
	private GarbageBin _garbageBin;
	private DataStatus _dataStatus = new DataStatus();
	
	protected KAMountSet(long roleId, boolean isFirstNew)
	{
		// Resolved once by passing this set to the role data cache accesser, and written into the
		// set attribute record by save.
		this._SetType = DataCacheAccesserFactory.getRoleEntireDataCacheAccesser().getDataSetType(this);
		this._roleId = roleId;
	}
	
	@Override
	public final void onCreate(long dbSetId, long roleId) {
		_SetId = dbSetId;
	}

	@Override
	public final void init(DBDataSet<DBMount> dbSet) 
	{
		// Mounts built from the stored rows are merged in; a row whose id is already a key
		// replaces that entry.
		_elementMap.putAll(initDBMounts(dbSet.getAllData()));
		
		DBSetAttribute dsa = dbSet.getSetAttribute();
		_SetId = dsa.getId();
		decodeCA(dsa.getAttribute());
	}
	
	protected abstract Map<Long, Mount> initDBMounts(List<DBMount> dbMounts);
	
	protected abstract void decodeCA(String attribute);
	protected abstract String encodeCA();
	
	public Map<Long, Mount> getMountCache()
	{
		return _elementMap;
	}
	
	public Mount getMount(long mountId)
	{
		rwLock.lock();
		try
		{
			return _elementMap.get(mountId);
		}
		finally
		{
			rwLock.unlock();
		}
	}
	
	public boolean addMount(Mount mount)
	{
		rwLock.lock();
		try
		{
			// A mount created for another set is refused with false and the map is unchanged; a
			// mount whose id is already present replaces the old entry.
			if(mount.owner != this) return false;
			_elementMap.put(mount._id, mount);
		}
		finally
		{
			rwLock.unlock();
		}
		
		return true;
	}
	
	/**
	 * Removes by id and moves the removed mount to the garbage bin; when the id is absent it
	 * returns null and the bin is untouched.
	 */
	public Mount notifyElementDelete(long deletedObjId) 
	{
		rwLock.lock();
		try
		{
			Mount deletedObj = _elementMap.remove(deletedObjId);
			if(deletedObj != null)
			{
				_garbageBin.addGarbage(deletedObj);
			}
			return deletedObj;
		}
		finally
		{
			rwLock.unlock();
		}
	}
	
	/**
	 * Unlike the id version, the mount goes to the garbage bin even if it was not in the map; null
	 * is ignored.
	 */
	protected void notifyElementDelete(Mount deletedObj)
	{
		if(deletedObj == null) return;
		rwLock.lock();
		try
		{
			_elementMap.remove(deletedObj._id);
			_garbageBin.addGarbage(deletedObj);
		}
		finally
		{
			rwLock.unlock();
		}
	}

	@Override
	public final List<DBMount> notifyScan() {
		boolean isLock = false;

		try
		{
			// If the lock is not had within one second, the scan still runs, over a copy of the
			// values, and unlock happens only when the lock was taken.
			isLock = rwLock.tryLock(1L, TimeUnit.SECONDS);
		}
		catch(InterruptedException e)
		{
			_LOGGER.error(e.getMessage(), e);
		}

		try
		{
			if(!isLock)// 尝试加锁失败
			{
				return CacheDataScannerUtil.scanDirtyDataByCollection(new ArrayList<Mount>(_elementMap.values()));
			}

			return CacheDataScannerUtil.scanDirtyDataByCollection(_elementMap.values());
		}
		finally
		{
			if(isLock)
			{
				rwLock.unlock();
			}
		}
	}

	@Override
	public final void initGarbageBin(GarbageBin pGarbageBin) 
	{
		_garbageBin = pGarbageBin;
	}

	@Override
	public final AtomicBoolean hasDirtyElementToSave() 
	{
		// Sets the shared flag to true on each call and returns the flag object itself, which the
		// caller can change.
		_isElementNeedToSave.set(true);
		return _isElementNeedToSave;
	}
	
	public final void notifyDB()
	{
		_dataStatus.notifyUpdate();
	}
	
	@Override
	public final DataStatus getSetAttributeStatus() {
		return _dataStatus;
	}
	
	@Override
	public final DBSetAttribute save() {
		boolean isLock = false;

		try
		{
			// Same one-second wait as for a mount's snapshot; on timeout or interrupt it returns
			// null.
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
			DBSetAttribute dbdata = new DBSetAttributeImpl();
			dbdata.setId(_SetId);
			dbdata.setRoleId(_roleId);
			dbdata.setType(_SetType);
			dbdata.setAttribute(encodeCA());
			
			return dbdata;
		}
		finally
		{
			rwLock.unlock();
		}
	}
}
