/*
 * Holds one currency balance of a role in the cache and turns it into a DBCurrencyAccount record
 * for saving. Balance changes and saves run under the lock borrowed from the owning
 * KACurrencyAccountSet, so the set and all its accounts share one lock. Each successful change
 * calls notifyDB to mark the data status as updated, and subclasses supply the custom attribute
 * string through decodeCA and encodeCA.
 */
package com.zendalor.kgame.cache.currency.impl;

import com.koala.game.logging.KGameLogger;
import com.zendalor.kgame.cache.CacheEntity;
import com.zendalor.kgame.cache.DataStatus;
import com.zendalor.kgame.db.DataIdGeneratorFactory;
import com.zendalor.kgame.db.dataobject.DBCurrencyAccount;
import com.zendalor.kgame.db.dataobject.impl.DBCurrencyAccountImpl;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;

/**
 * <p>
 * <b>货币账户抽象基类</b>
 * </p>
 */

public abstract class KACurrencyAccount implements CacheEntity<DBCurrencyAccount>
{

	public static final Logger _LOGGER = KGameLogger.getLogger(KACurrencyAccount.class); // 日志记录器

	protected final ReentrantLock rwLock;

	/** 容器引用 */
	public final KACurrencyAccountSet owner;

	/** id */
	protected long _id;

	/** 类型 */
	public final byte _type;

	protected long _balance; // 余额

	private DataStatus _dataStatus = new DataStatus();

	protected KACurrencyAccount(KACurrencyAccountSet owner, byte type, boolean isFirstNew)
	{
		this.owner = owner;
		// Because this is the owner's lock, a thread that already holds the set's lock re-enters
		// it here instead of taking a second lock.
		this.rwLock = owner.rwLock;

		this._type = type;

		// A brand-new account gets a fresh id and is marked for insert; a loaded account keeps id
		// 0 until init copies the stored id.
		if (isFirstNew)
		{
			this._id = DataIdGeneratorFactory.getCurrencyAccountIdGenerator().nextId();
			_dataStatus.notifyInsert();
		}
	}

	final void init(DBCurrencyAccount dbdata)
	{
		// A loaded record already exists in storage, so the status is moved out of the insert
		// state before the stored fields are copied.
		_dataStatus.changeToNone(DataStatus.STATUS_INSERT);

		this._id = dbdata.getId();
		this._balance = dbdata.getAccountBalance();

		decodeCA(dbdata.getCustomizeAttribute());
	}

	protected abstract void decodeCA(String customizeAttribute);

	protected abstract String encodeCA();

	@Override
	public long getId()
	{
		return _id;
	}

	/**
	 * 获取资产拥有者的角色id
	 */
	public final long getRoleId()
	{
		return owner._ownerId;
	}

	/**
	 * 获取账户余额<br>
	 * 线程不安全的操作，需要对KACurrencyAccountSet串行调用才安全
	 */
	public final long getBalance()
	{
		return _balance;
	}

	/**
	 * 改变资产的余额到
	 * 
	 * @param newValue >= 0
	 * @return 返回值 <0 代表资产改变失败， 值>=0 代表资产改变成功（改变前的余额）
	 */
	public final long changeBalance(long newValue)
	{
		rwLock.lock();
		try
		{

			// Negative targets are refused with -1, which no successful call returns; e.g. with
			// balance 50, changeBalance(80) returns 50 and leaves 80.
			if (newValue < 0)
				return -1;
			long oldValue = this._balance;
			this._balance = newValue;
			notifyDB();
			return oldValue;
		}
		finally
		{
			rwLock.unlock();
		}
	}

	/**
	 * 增加角色货币
	 * 
	 * @param addValue 值为正值
	 * @return 执行后货币账户余额
	 */
	public long increaseBalance(long addValue)
	{
		rwLock.lock(); // 加锁
		try
		{
			if (addValue < 0) // 错误检查
				return -1;

			_balance += addValue;
			notifyDB();
			return _balance;
		}
		finally
		{
			rwLock.unlock(); // 解锁
		}
	}

	/**
	 * 减少角色货币
	 * 
	 * @param deleteValue 值为正值
	 * @return 执行后货币账户余额
	 */
	public long decreaseBalance(long deleteValue)
	{
		rwLock.lock(); // 加锁
		try
		{
			if (deleteValue < 0) // 错误检查
				return -1;
			// Overdrawing is refused and leaves the balance unchanged: with 30,
			// decreaseBalance(40) returns -1 and decreaseBalance(30) returns 0.
			if (deleteValue > _balance)
				return -1;

			_balance -= deleteValue;
			notifyDB();
			return _balance;
		}
		finally
		{
			rwLock.unlock(); // 解锁
		}
	}

	@Override
	public final DBCurrencyAccount getGarbage()
	{
		// The discard record carries only the id.
		DBCurrencyAccount dbdata = new DBCurrencyAccountImpl();
		dbdata.setId(_id);
		return dbdata;
	}

	@Override
	public final DBCurrencyAccount save()
	{
		boolean isLock = false;
		try
		{
			// Waits at most one second; on timeout or interruption the method returns null instead
			// of a record.
			isLock = rwLock.tryLock(1, TimeUnit.SECONDS);
		}
		catch (InterruptedException e)
		{
			_LOGGER.error(e.getMessage(), e);
		}
		if (!isLock)
		{
			return null;
		}
		try
		{
			DBCurrencyAccount dbdata = new DBCurrencyAccountImpl();
			dbdata.setId(_id);
			dbdata.setRoleId(owner._ownerId);
			dbdata.setType(_type);
			dbdata.setAccountBalance(_balance);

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
	public final DataStatus getDataStatus()
	{
		return _dataStatus;
	}
}
