/*
 * Per-role cache of relationships, grouped first by relationship type and then by guest role id,
 * with one lock shared by every element. Adds, lookups, type moves, counts and deletes take the
 * lock. notifyScan gathers the rows of dirty elements for persistence, and save serializes the
 * set's own attributes. notifyElementDelete depends on a GarbageBin supplied through
 * initGarbageBin. Within each type, LinkedHashMap keeps guests in insertion order.
 */
package com.zendalor.kgame.cache.relationship.impl;

import com.koala.game.logging.KGameLogger;
import com.zendalor.kgame.cache.DataCacheAccesserFactory;
import com.zendalor.kgame.cache.DataStatus;
import com.zendalor.kgame.cache.GarbageBin;
import com.zendalor.kgame.cache.relationship.RelationShipSet;
import com.zendalor.kgame.cache.util.CacheDataScannerUtil;
import com.zendalor.kgame.db.dataobject.DBRelationShipData;
import com.zendalor.kgame.db.dataobject.DBSetAttribute;
import com.zendalor.kgame.db.dataobject.impl.DBSetAttributeImpl;
import com.zendalor.kgame.db.dataset.DBDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;

public abstract class KARelationShipSet<T extends KARelationShip> implements RelationShipSet {

	public static final Logger _LOGGER = KGameLogger
			.getLogger(KARelationShipSet.class);

	/**
	 * Every element reads this lock through KARelationShip.rwLock, so element saves and map
	 * changes here exclude each other.
	 */
	public final ReentrantLock rwLock = new ReentrantLock();

	public final long _roleId;

	// 按关系类型分组，内层键为对方角色ID
	private final Map<Integer, LinkedHashMap<Long, T>> _elementMap = new HashMap<Integer, LinkedHashMap<Long, T>>();

	private long _SetId;

	private final int _SetType;

	private AtomicBoolean _isElementNeedToSave = new AtomicBoolean(true);
	
	/** 已删除的元素放到这 */
	private GarbageBin _garbageBin;

	/** 集合属性的数据状态（插入、修改）*/
	private DataStatus _dataStatus = new DataStatus();

	protected KARelationShipSet(long roleId, boolean isFirstNew) {
		// The set type comes from the cache accessor, keyed by this instance, and save later
		// writes it into the attribute row.
		_SetType = DataCacheAccesserFactory.getRoleEntireDataCacheAccesser()
				.getDataSetType(this);
		this._roleId = roleId;
	}

	@Override
	public final void onCreate(long dbSetId, long roleId) {
		this._SetId = dbSetId;
	}

	/** 将数据库数据插入缓存中 */
	@Override
	public final void init(DBDataSet<DBRelationShipData> dbSet) {
		// Each converted element is filed under its type, then under its guest role id; a later
		// row with the same type and guest replaces an earlier one.
		List<T> result = initDBRelationShips(dbSet.getAllData());
		for (T  ship :result) {
			LinkedHashMap<Long, T> group = _elementMap.get(ship.getType());
			group.put(ship._guestRoleId, ship);
		}
		DBSetAttribute dsa = dbSet.getSetAttribute();
		// The set id from the attribute row overrides any id given earlier by onCreate.
		this._SetId = dsa.getId();
		decodeCA(dsa.getAttribute());
	}

	/** 将数据库查询的结果转化成实例  */
	protected abstract List<T> initDBRelationShips(List<DBRelationShipData> dbRelationShips);

	/** 反序列化扩展数据  */
	protected abstract void decodeCA(String attribute);

	/** 对扩展属性做编码 */
	protected abstract String encodeCA();
	
	/**
	 * Returns the live inner map without a copy or a lock; the result is null when no group exists
	 * for the type.
	 */
	public final LinkedHashMap<Long, T> getRelationShipsCache(int type){
		return _elementMap.get(type);
	}
	
	public final Map<Integer, LinkedHashMap<Long, T>> getRelationShipsCache(){
		return _elementMap;
	}

	public int countRelationShipSize(){
		rwLock.lock();
		try{
			int count = 0;
			// Sums the group sizes, so the same guest held under two types counts twice.
			for (Map<Long, T>  map : _elementMap.values()) {
				count += map.size();
			}
			return count;
		}finally {
			rwLock.unlock();
		}
	}
	
	public int countRelationShipSize(int type){
		rwLock.lock();
		try{
			Map<Long, T> group = _elementMap.get(type);
			if (group==null) {
				return 0;
			}
			return group.size();
		}finally {
			rwLock.unlock();
		}
	}
	
	/** 向集合中新增一个缓存元素 */
	public boolean addRelationShip(T ship) {
		rwLock.lock();
		try{
			// An element built for another set carries that set's lock and host, so it is refused.
			if (ship.owner!=this) {
				return false;
			}
			LinkedHashMap<Long, T> group = _elementMap.get(ship.getType());
			// An existing element for the same type and guest is replaced.
			group.put(ship._guestRoleId, ship);
		}finally {
			rwLock.unlock();
		}
		return true;
	}
	
	/** 根据关系类型和对方角色ID获取关系实例 */
	public final T getRelationShip(int type, long guestRoleId) {
		rwLock.lock();
		try{
			Map<Long, T> group = _elementMap.get(type);
			// Returns null when the guest has no relationship of this type.
			return group.get(guestRoleId);
		}finally {
			rwLock.unlock();
		}
	}

	/**
	 * 关系被删除之后，会有通知调用该实例的本方法，
	 * KARelationShipSet会将该元素从cache中清除，并加入到garbageBin中
	 */
	public final T notifyElementDelete(int type,long guestRoleId) {
		rwLock.lock();
		try{
			LinkedHashMap<Long, T> group = _elementMap.get(type);
			T deletedObj = group.remove(guestRoleId);
			if (deletedObj!=null) {
				// The removed element goes to the garbage bin, whose getGarbage row carries only
				// the id; nothing is binned when no element matched.
				_garbageBin.addGarbage(deletedObj);
			}
			return deletedObj;
		}finally {
			rwLock.unlock();
		}
	}
	
	/**
	 * Call this after changeType: oldType finds the entry to drop, and the current type picks the
	 * new group, so a guest moved from type 1 to type 2 leaves group 1 and lands in group 2.
	 */
	public void notifyRelationShipChange(T ship, int oldType) {
		rwLock.lock();
		try{
			LinkedHashMap<Long, T> group = _elementMap.get(oldType);
			group.remove(ship._guestRoleId);
			group = _elementMap.get(ship.getType());
			group.put(ship._guestRoleId, ship);
		}finally {
			rwLock.unlock();
		}
	}
	
	@Override
	public final List<DBRelationShipData> notifyScan() {
		boolean isLock = false;
		try {
			// If the lock is not taken within one second, the scan still goes ahead without it.
			isLock = rwLock.tryLock(1, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			_LOGGER.error(e.getMessage(),e);
		}
		try{
			Map<Integer, LinkedHashMap<Long, T>> groupMap = null;
			if (!isLock) {
				 // Without the lock, iteration runs over a copy of the outer map only; the inner
				 // maps are still the live ones.
				 groupMap = new HashMap<Integer, LinkedHashMap<Long, T>>(this._elementMap);
			}else {
				groupMap = this._elementMap;
			}
			ArrayList<DBRelationShipData> result = new ArrayList<DBRelationShipData>();
			for (Map<Long, T> map : groupMap.values()) {
				result.addAll(CacheDataScannerUtil.scanDirtyDataByCollection(map.values()));
			}
			if (result.isEmpty()) {
				return Collections.emptyList();
			}
			return result;
		}finally {
			// Unlocks only when tryLock succeeded, since unlocking a lock that is not held throws.
			if (isLock) {
				rwLock.unlock();
			}
		}
	}
	
	@Override
	public final void initGarbageBin(GarbageBin pGarbageBin){
		_garbageBin = pGarbageBin;
	}

	@Override
	public final AtomicBoolean hasDirtyElementToSave() {
		// Always resets the flag to true before returning it, so every call reports elements to
		// save.
		_isElementNeedToSave.set(true);
		return _isElementNeedToSave;
	}
	
	public final void notifyDB() {
		_dataStatus.notifyUpdate();
	}

	@Override
	public final DataStatus getSetAttributeStatus() {
		return _dataStatus;
	}
	
	/** 获取锁失败时返回null */
	@Override
	public final DBSetAttribute save() {
		boolean isLock = false;
		try {
			isLock = rwLock.tryLock(1, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			_LOGGER.error(e.getMessage(), e);
		}
		if (!isLock) {
			return null;
		}
		try {
			DBSetAttribute dbdata = new DBSetAttributeImpl();
			// _SetId stays 0 until onCreate or init sets it.
			dbdata.setId(_SetId);
			dbdata.setRoleId(_roleId);
			dbdata.setType(_SetType);
			dbdata.setAttribute(encodeCA());
			return dbdata;
		} finally {
			rwLock.unlock();
		}
	}
}
