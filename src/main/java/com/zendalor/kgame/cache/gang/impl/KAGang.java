/*
 * Holds one gang's cached state, its header fields plus a member map keyed by roleId, and turns it
 * into DB records. A gang is either created new through the three-argument constructor, which
 * draws an id and sets insert status, or built empty and filled by init from loaded rows; init
 * hands custom-attribute decoding and member construction to subclasses. Members and the extension
 * set reuse this gang's rwLock, so member edits, deletions, scans and saves for the whole gang
 * contend for one lock, and save and notifyScan wait at most one second for it. initGarbageBin
 * must run before any member is deleted, since deleted members are passed to that bin.
 */
package com.zendalor.kgame.cache.gang.impl;

import com.koala.game.logging.KGameLogger;
import com.zendalor.kgame.cache.DataStatus;
import com.zendalor.kgame.cache.GarbageBin;
import com.zendalor.kgame.cache.gang.Gang;
import com.zendalor.kgame.cache.util.CacheDataScannerUtil;
import com.zendalor.kgame.db.DataIdGeneratorFactory;
import com.zendalor.kgame.db.dataobject.DBGangData;
import com.zendalor.kgame.db.dataobject.DBGangMemberData;
import com.zendalor.kgame.db.dataobject.impl.DBGangDataImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;

/**
 * 帮派对象抽象实现
 */
public abstract class KAGang<Member extends KAGangMember> implements Gang {

	public static final Logger _LOGGER = KGameLogger.getLogger(KAGang.class);

	/**
	 * Shared lock: KAGangMember and KAGangExtCASet take this same instance, so holding it blocks
	 * their type changes, saves, scans, lookups and edits too.
	 */
	public final ReentrantLock rwLock = new ReentrantLock();
	protected long _id;
	protected long _createTime;
	protected long _createRoleId;
	protected long _ownerId;
	protected int _type;
	protected String _gangName;

	/**
	 * Keyed by member roleId, as addMember uses member._roleId; a ConcurrentHashMap, so getMember
	 * and getAllElementsCache read it without taking rwLock.
	 */
	private final Map<Long, Member> _elementMap = new ConcurrentHashMap<Long, Member>();

	/**
	 * Snapshot of the member roleIds, replaced by a new list under the lock on each add or
	 * successful delete rather than changed in place; starts as an empty list before init.
	 */
	private List<Long> _unmodifedElementRoleIdList = Collections.emptyList();

	private DataStatus _dataStatus;

	private GarbageBin _garbageBin;

	/**
	 * New gang: the creator also becomes owner, and the status is set to insert because no DB row
	 * exists yet.
	 */
	protected KAGang(String gangName, long pRoleId, int pType) {
		_dataStatus = new DataStatus();
		_id = DataIdGeneratorFactory.getGangIdGenerator().nextId();
		_gangName = gangName;
		_createRoleId = pRoleId;
		_ownerId = pRoleId;
		_type = pType;
		_createTime = System.currentTimeMillis();
		_dataStatus.notifyInsert();
	}

	protected KAGang() {
		_dataStatus = new DataStatus();
	}

	@Override
	public final void init(DBGangData dbdata, List<DBGangMemberData> memberDatas) {
		// Loaded rows already exist in the DB, so the insert status is cleared. Header fields are
		// set first, then custom attributes, then members and their roleId snapshot, and
		// notifyInitFinished runs last so subclasses see the full state.
		_dataStatus.changeToNone(DataStatus.STATUS_INSERT);
		_id = dbdata.getId();
		_gangName = dbdata.getName();
		_createRoleId = dbdata.getCreateRoleId();
		_ownerId = dbdata.getOwnerId();
		_type = dbdata.getType();
		_createTime = dbdata.getCreateTimeMillis();
		this.decodeCA(dbdata.getCustomizeAttribute());
		_elementMap.putAll(this.initMembers(memberDatas));
		_unmodifedElementRoleIdList = new ArrayList<Long>(_elementMap.keySet());
		this.notifyInitFinished();
	}

	protected abstract Map<Long, Member> initMembers(List<DBGangMemberData> memberDatas);

	protected abstract void notifyInitFinished();

	protected abstract void decodeCA(String customizeAttribute);

	/**
	 * 子类应该覆盖此方法逐个编码DB对象的定制化属性字符串对象
	 * 
	 * @return
	 */
	protected abstract String encodeCA();

	@Override
	public final long getId() {
		return _id;
	}

	@Override
	public String getName() {
		return _gangName;
	}

	public final Member getMember(long roleId) {
		return _elementMap.get(roleId);
	}

	/**
	 * Counts the roleId snapshot rather than the live map, so it agrees with getAllElementRoleIds.
	 */
	public final int memberSize() {
		return _unmodifedElementRoleIdList.size();
	}

	/**
	 * 添加公会成员
	 * 
	 * @param member
	 */
	public void addMember(Member member) {
		rwLock.lock();
		try {
			_elementMap.put(member._roleId, member);
			_unmodifedElementRoleIdList = new ArrayList<Long>(_elementMap.keySet());
		} finally {
			rwLock.unlock();
		}
	}

	public final Map<Long, Member> getAllElementsCache() {
		// 注意，这里只是把公会内部的元素集合返回给调用者。当调用者处理公会内部元素集合时，将有可能产生并发安全问题！
		return _elementMap;
	}

	public final List<Long> getAllElementRoleIds() {
		return _unmodifedElementRoleIdList;
	}

	/**
	 * Removes by roleId; on a miss it returns null and leaves both the snapshot and the garbage
	 * bin untouched.
	 */
	public Member notifyElementDelete(long deletedObjId) {

		rwLock.lock();
		try {

			Member deletedObj = _elementMap.remove(deletedObjId);

			if (deletedObj != null) {
				_unmodifedElementRoleIdList = new ArrayList<Long>(_elementMap.keySet());
				_garbageBin.addGarbage(deletedObj);
			}

			return deletedObj;

		} finally {
			rwLock.unlock();
		}

	}

	@Override
	public final List<DBGangMemberData> notifyScan() {

		boolean isLock = false;

		try {
			isLock = rwLock.tryLock(1, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			_LOGGER.error(e.getMessage(), e);
		}

		// If the lock was not taken within one second, or the wait was interrupted, the scan runs
		// over a copied list of members instead of the live values view; unlock runs only when the
		// lock was actually taken.
		try {
			if (!isLock) {
				return CacheDataScannerUtil.scanDirtyDataByCollection(new ArrayList<Member>(_elementMap.values()));
			} else {
				return CacheDataScannerUtil.scanDirtyDataByCollection(_elementMap.values());
			}
		} finally {
			if (isLock) {
				rwLock.unlock();
			}
		}

	}

	@Override
	public final DataStatus getDataStatus() {
		return _dataStatus;
	}

	@Override
	public final DBGangData getGarbage() {
		// The garbage record carries only the id.
		DBGangData dbdata = new DBGangDataImpl();
		dbdata.setId(_id);
		return dbdata;
	}

	@Override
	public void initGarbageBin(GarbageBin pGarbageBin) {
		_garbageBin = pGarbageBin;
	}

	@Override
	public boolean hasDirtyMemberData() {
		return true;
	}

	public final void notifyDB() {
		_dataStatus.notifyUpdate();
	}

	@Override
	public final DBGangData save() {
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
			DBGangData dbdata = new DBGangDataImpl();
			dbdata.setId(_id);
			dbdata.setName(_gangName);
			dbdata.setCreateRoleId(_createRoleId);
			dbdata.setOwnerId(_ownerId);
			dbdata.setType(_type);
			dbdata.setCreateTimeMillis(_createTime);
			dbdata.setCustomizeAttribute(encodeCA());
			return dbdata;
		} finally {
			rwLock.unlock();
		}
	}
}
