/*
 * Groups one role's currency accounts by currency type and owns the lock those accounts share. The
 * subclass builds the accounts in initAccounts while the set is constructed; init then fills them
 * from stored records, and onCreate or init supplies the set id. Batch increase, decrease and
 * sufficiency checks each run under the lock, so no other locked call interleaves with a batch.
 * notifyScan collects dirty account records, and save produces the set's own attribute record with
 * the subclass's custom attribute string.
 */
package com.zendalor.kgame.cache.currency.impl;

import com.koala.game.logging.KGameLogger;
import com.zendalor.kgame.cache.DataCacheAccesserFactory;
import com.zendalor.kgame.cache.DataStatus;
import com.zendalor.kgame.cache.GarbageBin;
import com.zendalor.kgame.cache.currency.CurrencyAccountSet;
import com.zendalor.kgame.cache.currency.CurrencyCountStruct;
import com.zendalor.kgame.cache.util.CacheDataScannerUtil;
import com.zendalor.kgame.db.dataobject.DBCurrencyAccount;
import com.zendalor.kgame.db.dataobject.DBSetAttribute;
import com.zendalor.kgame.db.dataobject.impl.DBSetAttributeImpl;
import com.zendalor.kgame.db.dataset.DBDataSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;

/**
 * <p>
 * <b>货币账户集合抽象基类</b>
 * </p>
 */

public abstract class KACurrencyAccountSet<Account extends KACurrencyAccount, CountStruct extends CurrencyCountStruct>
		implements CurrencyAccountSet
{

	public static final Logger _LOGGER = KGameLogger.getLogger(KACurrencyAccountSet.class);

	/**
	 * Accounts copy this lock in their constructor; nested lock calls from the same thread only
	 * raise its hold count.
	 */
	public final ReentrantLock rwLock = new ReentrantLock();

	/** 账目办拥有者的角色id */
	public final long _ownerId;

	/**
	 * 货币账户集合 <br>
	 * key: 货币类型的具体类型| value: 货币账户的具体类
	 */
	private final Map<Byte, Account> _elementMap = new HashMap<Byte, Account>();
	private long _SetId; // id
	private final int _SetType; // 类型

	private AtomicBoolean _isElementNeedToSave = new AtomicBoolean(true);
	private GarbageBin _garbageBin;

	private DataStatus _dataStatus = new DataStatus();

	protected KACurrencyAccountSet(long roleId, boolean isFirstNew)
	{
		this._SetType = DataCacheAccesserFactory.getRoleEntireDataCacheAccesser().getDataSetType(this);

		this._ownerId = roleId;

		// initAccounts runs inside this constructor, after the field initializers above, so
		// accounts created there can read rwLock, but subclass fields are not assigned yet.
		_elementMap.putAll(initAccounts(isFirstNew));
	}

	@Override
	public final void onCreate(long dbSetId, long roleId)
	{
		this._SetId = dbSetId;
	}

	@Override
	public final void init(DBDataSet<DBCurrencyAccount> dbSet)
	{
		Set<Integer> mutilSet = new HashSet<Integer>();
		List<DBCurrencyAccount> dbdatas = dbSet.getAllData();
		for (DBCurrencyAccount dbdata : dbdatas)
		{
			// Stored types are narrowed to byte to match the map keys; a record whose type has no
			// account from initAccounts is logged and skipped.
			Account account = _elementMap.get((byte) dbdata.getType());
			if (account == null)
			{
				_LOGGER.error("警告：缺少帐户 roleId=" + _ownerId + " accountType=" + dbdata.getType());
				continue;
			}

			// Only the first record of each type is loaded; later duplicates are logged and
			// ignored, so the account keeps the first record's id and balance.
			if (mutilSet.add(dbdata.getType()))
			{
				account.init(dbdata);
			}
			else
			{
				_LOGGER.error("警告：同一角色存在多个相同类型帐户 roleId=" + _ownerId + " accountType=" + dbdata.getType());
			}
		}
		DBSetAttribute dsa = dbSet.getSetAttribute();
		// The id stored with the set attribute replaces any value given earlier by onCreate.
		this._SetId = dsa.getId();
		decodeCA(dsa.getAttribute());
	}

	protected abstract void decodeCA(String attribute);

	protected abstract String encodeCA();

	protected abstract Map<Byte, Account> initAccounts(boolean isFirstNew);

	/**
	 * 获取账户
	 * 
	 * @param type 货币账户类型
	 * @return 货币账户
	 */
	public final Account getAccount(byte type)
	{
		rwLock.lock();
		try
		{
			return _elementMap.get(type);
		}
		finally
		{
			rwLock.unlock();
		}
	}

	/**
	 * 多类货币账户增加余额
	 * 
	 * @param changeValues 货币类型和增量
	 * @return 执行状态：true ，增加成功 ； false ,增加失败。
	 */
	public boolean increaseBalances(List<CountStruct> changeValues)
	{
		// 预检查
		for (CountStruct each : changeValues)
		{
			// All counts are checked before anything changes, so a batch with one negative count
			// changes no account.
			if (each.getCount() < 0)
				return false;
		}
		// The lock is held once for the whole batch; getAccount and increaseBalance lock the same
		// reentrant lock again from this thread.
		rwLock.lock();
		try
		{
			for (CountStruct each : changeValues)
			{
				Account account = getAccount(each.getCurrencyType());

				account.increaseBalance(each.getCount());
			}
		}
		finally
		{
			rwLock.unlock();
		}
		return true;
	}

	/**
	 * 多类货币账户减少指定余额
	 * 
	 * @param changeValues 货币类型
	 * @return 执行状态：null ，删除成功 ；(CurrencyCountStruct对象) t , 删除失败。 <br>
	 *         t的货币类型: 货币余额不足的对应货币类型; <br>
	 *         t的数值：需要删除数值
	 */
	public CountStruct decreaseBalances(List<CountStruct> changeValues)
	{
		rwLock.lock();
		try
		{
			// The check and the withdrawals share one hold of the lock, so no other locked call
			// can lower a balance between them; e.g. with 50 gems, a list asking for 80 gems
			// returns that entry and changes nothing.
			CountStruct lacking = checkBalancesEnought(changeValues);
			if (lacking != null)
			{
				return lacking;
			}

			for (CountStruct each : changeValues)
			{
				Account account = getAccount(each.getCurrencyType());
				account.decreaseBalance(each.getCount());
			}

		}
		finally
		{
			rwLock.unlock(); // 解锁
		}
		return null;
	}

	/**
	 * 检查指定货币是否足够
	 * 
	 * @param changeValues 货币类型
	 * @return 执行状态：null ，余额充足 ；(CurrencyCountStruct对象) t , 货币余额不足。 <br>
	 *         t的货币类型: 货币余额不足的对应货币类型; <br>
	 *         t的数值：需要删除数值
	 */
	public CountStruct checkBalancesEnought(List<CountStruct> changeValues)
	{
		rwLock.lock();
		try
		{
			// 预检查
			for (CountStruct each : changeValues)
			{

				Account account = getAccount(each.getCurrencyType());

				// Returns the first entry, in list order, whose count exceeds its account's
				// balance; a count equal to the balance passes.
				if (each.getCount() > account.getBalance())
					return each;
			}
		}
		finally
		{
			rwLock.unlock(); // 解锁
		}
		return null;

	}

	public final void notifyElementDelete(Account deletedObj)
	{

	}

	@Override
	public final List<DBCurrencyAccount> notifyScan()
	{
		boolean isLock = false;
		try
		{
			isLock = rwLock.tryLock(1, TimeUnit.SECONDS);
		}
		catch (InterruptedException e)
		{
			_LOGGER.error(e.getMessage(), e);
		}
		try
		{
			if (!isLock) // 上锁失败，则先复制一份账户集合再扫描
			{
				return CacheDataScannerUtil.scanDirtyDataByCollection(new ArrayList<Account>(
						_elementMap.values()));
			}
			return CacheDataScannerUtil.scanDirtyDataByCollection(_elementMap.values());
		}
		finally
		{
			// Unlocks only when tryLock succeeded, since unlocking a ReentrantLock this thread
			// does not hold throws IllegalMonitorStateException.
			if (isLock)
			{
				rwLock.unlock();
			}
		}
	}

	@Override
	public final void initGarbageBin(GarbageBin garbage)
	{
		this._garbageBin = garbage;

	}

	@Override
	public final AtomicBoolean hasDirtyElementToSave()
	{
		// The flag is set to true on every call before it is returned.
		_isElementNeedToSave.set(true);
		return _isElementNeedToSave;
	}

	public final void notifyDB()
	{
		_dataStatus.notifyUpdate();
	}

	@Override
	public final DataStatus getSetAttributeStatus()
	{
		return _dataStatus;
	}

	@Override
	public final DBSetAttribute save()
	{
		boolean isLock = false;
		try
		{
			// Same one-second wait as the accounts' save; null is returned when the lock is not
			// obtained.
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
			DBSetAttribute dbdata = new DBSetAttributeImpl();
			dbdata.setId(_SetId);
			dbdata.setRoleId(_ownerId);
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
