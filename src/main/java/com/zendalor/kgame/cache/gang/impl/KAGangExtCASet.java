/*
 * Holds a gang's extension records, grouped first by type and then by record id, guarded by the
 * gang's own lock. The gang id and lock come either from the constructor or from init, which
 * copies them from a KAGang before building the map through initDBMembers and then calling
 * notifyInitFinished. Lookups, additions and deletions all take the lock; notifyScan gathers dirty
 * records from every type bucket, and deleted records go to the garbage bin set by initGarbageBin.
 */
package com.zendalor.kgame.cache.gang.impl;

import com.koala.game.logging.KGameLogger;
import com.zendalor.kgame.cache.GarbageBin;
import com.zendalor.kgame.cache.gang.Gang;
import com.zendalor.kgame.cache.gang.GangExtCASet;
import com.zendalor.kgame.cache.util.CacheDataScannerUtil;
import com.zendalor.kgame.db.dataobject.DBGangExtCAData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;

public abstract class KAGangExtCASet<Member extends KAGangExtCA> implements GangExtCASet {

	public static final Logger _LOGGER = KGameLogger.getLogger(KAGangExtCASet.class);

	public ReentrantLock rwLock;

	/** 对应Gang 的 ID */
	private long gangId;

	/**
	 * A plain HashMap, so access goes through rwLock except on the copy path in notifyScan when
	 * the lock is not obtained.
	 */
	private final Map<Integer, Map<Long, Member>> _elementMap = new HashMap<Integer, Map<Long, Member>>();

	private GarbageBin _garbageBin;

	protected KAGangExtCASet(long gangId, ReentrantLock gangRWLock) {
		this.gangId = gangId;
		rwLock = gangRWLock;
	}

	protected KAGangExtCASet() {
		// Empty Constructor
	}

	@Override
	public void init(Gang gang, List<DBGangExtCAData> dbDatas) {
		this.gangId = gang.getId();
		// The cast requires gang to be a KAGang; sharing its lock means the gang lock and this
		// set's lock are the same object.
		this.rwLock = ((KAGang<?>) gang).rwLock;
		_elementMap.putAll(this.initDBMembers(dbDatas));
		this.notifyInitFinished();
	}

	protected abstract Map<Integer, Map<Long, Member>> initDBMembers(List<DBGangExtCAData> dbDatas);

	protected abstract void notifyInitFinished();

	public long getGangId() {
		return gangId;
	}

	public final Member getMember(int type, long memberId) {

		rwLock.lock();
		try {
			Map<Long, Member> map = _elementMap.get(type);

			if (map == null) {
				return null;
			}

			return map.get(memberId);
		} finally {
			rwLock.unlock();
		}

	}

	public void addMember(Member member) {

		rwLock.lock();
		try {

			// A type bucket is created on first use; a second record with the same id in the same
			// type replaces the first.
			Map<Long, Member> map = _elementMap.get(member._type);

			if (map == null) {
				map = new HashMap<Long, Member>();
				_elementMap.put(member._type, map);
			}

			map.put(member._id, member);

		} finally {
			rwLock.unlock();
		}

	}

	public final Member notifyElementDelete(int type, long deletedObjId) {

		rwLock.lock();
		try {

			Map<Long, Member> map = _elementMap.get(type);

			// An unknown type or id returns null without touching the garbage bin.
			if (map == null) {
				return null;
			}

			Member deletedObj = map.remove(deletedObjId);

			if (deletedObj != null) {

				_garbageBin.addGarbage(deletedObj);

			}

			return deletedObj;

		} finally {
			rwLock.unlock();
		}

	}

	@Override
	public void initGarbageBin(GarbageBin pGarbageBin) {
		_garbageBin = pGarbageBin;
	}

	@Override
	public boolean hasDirtyData() {
		return true;
	}

	@Override
	public List<DBGangExtCAData> notifyScan() {
		boolean isLock = false;

		try {
			isLock = rwLock.tryLock(1, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			_LOGGER.error(e.getMessage(), e);
		}

		try {
			Map<Integer, Map<Long, Member>> typeMap = null;

			if (!isLock) {
				/*
				 * 这是一种保护性设定，当因锁等待超时而无法读取锁对象时
				 * 此时并不会直接抛出异常，而是采用一种相对安全的方式来访问共享数据（浅层制备）。
				 * 这样虽不能100%保存线程安全，但至少可以在不影响程序运行效率的前提下智能地解决该问题
				 */
				typeMap = new HashMap<Integer, Map<Long, Member>>(this._elementMap);

			} else {
				typeMap = this._elementMap;
			}

			List<DBGangExtCAData> result = new ArrayList<DBGangExtCAData>();

			for (Map<Long, Member> map : typeMap.values()) {

				List<DBGangExtCAData> dirtyData = CacheDataScannerUtil.scanDirtyDataByCollection(map.values());

				if (!dirtyData.isEmpty()) {
					result.addAll(dirtyData);
				}

			}

			// With nothing dirty it returns the immutable empty list, so callers cannot add to the
			// result in that case.
			if (result.isEmpty()) {
				return Collections.emptyList();
			}

			return result;

		} finally {
			if (isLock) {
				rwLock.unlock();
			}
		}
	}

}
