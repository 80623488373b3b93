/*
 * Abstract base for one cached item stack: it holds the stack's identity, owner, code and count,
 * and turns itself into a DBItem row for saving. A new stack gets a fresh UUID and creation time
 * and is marked for insert. A stack loaded from the database takes every value from its row.
 * Attaching it to a pack through initOwner gives it the pack's lock, role and pack type, and an id
 * if it has none. Count changes go through changeCount and setCount under that lock; they either
 * mark the stack for update or remove it from its pack when the count reaches zero.
 */
package com.zendalor.kgame.cache.item.impl;

import com.koala.game.logging.KGameLogger;
import com.zendalor.kgame.cache.DataStatus;
import com.zendalor.kgame.cache.item.Item;
import com.zendalor.kgame.cache.util.UUIDGenerator;
import com.zendalor.kgame.db.DataIdGeneratorFactory;
import com.zendalor.kgame.db.dataobject.DBItem;
import com.zendalor.kgame.db.dataobject.impl.DBItemImpl;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;

public abstract class KAItem implements Item {

	public final static Logger _LOGGER = KGameLogger.getLogger(KAItem.class);

	/**
	 * Pack that holds this stack; it stays null until initOwner attaches one, and initOwner(null)
	 * resets it to null.
	 */
	protected KAItemPack owner;
	/**
	 * This lock comes from the owning pack, which takes it from its item set, so one lock guards
	 * every pack and stack of a role.
	 */
	protected ReentrantLock rwLock;

	protected long _id;
	protected int _itemPackType;
	protected long _roleId;
	protected String _itemCode;
	protected long _count;
	
	protected final String _uuid;
	protected final long _createTimeMillis;
	
	/**
	 * Insert and update marks for this stack, set by the first constructor and by notifyDB.
	 */
	private DataStatus _dataStatus = new DataStatus();

	protected KAItem(String _itemCode, long _count) {
		super();
		this._itemCode = _itemCode;
		this._count = _count;
		
		this._uuid = UUIDGenerator.generate();
		this._createTimeMillis = System.currentTimeMillis();
		
		this._dataStatus.notifyInsert();
	}

	/**
	 * 用来从数据库转化为java对象.
	 */
	protected KAItem(long _id, long _roleId,
			String _itemCode, long _count,
			String _uuid, long _createTimeMillis,
			int _itemPackType) {
		super();

		this._id = _id;
		this._roleId = _roleId;
		this._itemCode = _itemCode;
		this._count = _count;
		
		this._uuid = _uuid;
		this._createTimeMillis = _createTimeMillis;
		this._itemPackType = _itemPackType;
	}

	final void initOwner(KAItemPack owner) {
		this.owner = owner;
		if (owner == null) {
			this.rwLock = null;
			this._roleId = 0;
			this._itemPackType = 0;
		} else {
			rwLock = owner.rwLock;
			// Only a stack with id 0 gets a generated id; a stack built from a database row keeps
			// the row's id.
			if (_id == 0) {
				_id = DataIdGeneratorFactory.getItemIdGenerator().nextId();
			}
			this._roleId = owner.getRoleId();
			this._itemPackType = owner.getItemPackType();
		}
	}

	/**
	 * 设置新的宿主,并通知数据更新.
	 */
	public final void resetOwner(KAItemPack owner) {
		initOwner(owner);
		// 更新缓存状态
		this.notifyDB();
	}

	protected abstract String encodeCA();

	@Override
	public final long getId() {
		return _id;
	}

	@Override
	public final String getUUID() {
		return _uuid;
	}

	@Override
	public final long getCreateTimeMillis() {
		return _createTimeMillis;
	}

	@Override
	public final long getRoleId() {
		return _roleId;
	}

	@Override
	public final String getItemCode() {
		return _itemCode;
	}

	protected final void setItemCode(String newItemCode) {
		this._itemCode = newItemCode;
	}

	@Override
	public final int getItemPackType() {
		return _itemPackType;
	}

	@Override
	public final long getCount() {
		return _count;
	}

	/**
	 * 私有方法,修改数量值,负数返回-1,超过最大堆叠数则取最大堆叠数
	 * 
	 * @param newValue
	 */
	private final long setCount(long newValue) {
		// 调用该方法时,已经获取过该锁
		rwLock.lock();
		try {

			// A negative result leaves the count untouched; for example, count 5 changed by -7
			// gives -2 here, so -1 is returned.
			if (newValue < 0)
				return -1L;

			// The count is clamped to the subclass's stack limit: with count 5, a limit of 10 and
			// a change of +8, the value 13 becomes 10.
			long max = getMaxStack();
			if (newValue > max) {
				newValue = max;
			}
			final long oldValue = _count;

			// At zero the stack is not marked for update; it is removed from its pack instead, and
			// the pack hands it to the set's garbage bin.
			if (newValue == 0) {
				// 删除数据
				_count = newValue;
				if (owner != null)
					owner.deleteItem(this._id);
			} else {
				_count = newValue;
				this.notifyDB();
			}
			// This returns the previous count, not the new one; changeCount reads _count
			// afterwards to report the new value, 10 in the clamping example.
			return oldValue;
		} finally {
			rwLock.unlock();
		}

	}

	/**
	 * 
	 * 改变物品的数量.并通知数据更新，如果结果值等于0则会删除该数据.
	 * 
	 * @param changeValue 正数则增加，负数则减少
	 * @return 如果成功则返回新的数量，否则返回负数.
	 * 
	 */
	@Override
	public long changeCount(long changeValue) {
		rwLock.lock();
		try {
			// A zero change returns the current count and leaves the data status untouched.
			if (changeValue == 0)
				return _count;

			long newValue = _count + changeValue;
			long result = setCount(newValue);
			if (result < 0L) {
				return result;
			}
			// 返回新的数量
			return _count;
		} finally {
			rwLock.unlock();
		}

	}

	protected abstract int getMaxStack();

	@Override
	public final DBItem getGarbage() {
		// The row built here holds only the id; every other field keeps its default.
		final DBItem dbdata = new DBItemImpl();
		dbdata.setId(_id);
		return dbdata;
	}

	@Override
	public final DBItem save() {
		boolean isLock = false;
		try {
			// It waits at most one second for the shared lock, and returns null without building a
			// row on timeout or interrupt.
			isLock = this.rwLock.tryLock(1L, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			_LOGGER.error(e.getMessage(), e);
		}
		if (!isLock) {
			return null;
		}
		try {
			final DBItem dbdata = new DBItemImpl();
			dbdata.setId(_id);
			dbdata.setRoleId(_roleId);
			dbdata.setItemCode(_itemCode);
			dbdata.setCount(_count);
			dbdata.setUUID(_uuid);
			dbdata.setCreateTimeMillis(_createTimeMillis);
			dbdata.setItemPackType(_itemPackType);

			// Subclass-specific attributes are stored as one encoded string in the row.
			dbdata.setCustomizeAttribute(this.encodeCA());

			return dbdata;
		} finally {
			this.rwLock.unlock();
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
