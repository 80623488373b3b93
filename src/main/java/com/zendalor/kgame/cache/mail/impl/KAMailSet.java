/*
 * Caches one role's mails keyed by mail id and acts as the lock and persistence hub for them. A
 * set is either created fresh, with onCreate recording its database id, or loaded by init. On load
 * the subclass converts stored rows into mails and decodes its custom attribute string. Mails are
 * added and looked up under the ReentrantLock that every mail in the set also uses, and deletions
 * move the mail into the garbage bin supplied through initGarbageBin. notifyScan collects dirty
 * mail data for saving, and save snapshots the set's own attribute row.
 */
package com.zendalor.kgame.cache.mail.impl;

import com.koala.game.logging.KGameLogger;
import com.zendalor.kgame.cache.DataCacheAccesserFactory;
import com.zendalor.kgame.cache.DataStatus;
import com.zendalor.kgame.cache.GarbageBin;
import com.zendalor.kgame.cache.mail.MailSet;
import com.zendalor.kgame.cache.util.CacheDataScannerUtil;
import com.zendalor.kgame.db.dataobject.DBMailData;
import com.zendalor.kgame.db.dataobject.DBSetAttribute;
import com.zendalor.kgame.db.dataobject.impl.DBSetAttributeImpl;
import com.zendalor.kgame.db.dataset.DBDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;

/**
 * 角色邮件集抽象实现类。定义了子类的模板方法，可继承此类来支持新的邮件集。
 */
public abstract class KAMailSet<Mail extends KAMail> implements MailSet{

	public static final Logger _LOGGER = KGameLogger.getLogger(KAMailSet.class);
	
	// ==================================================================================================
	// 锁和集合	
	// ==================================================================================================
	public final ReentrantLock rwLock = new ReentrantLock();//邮件集同步锁
	
	// ==================================================================================================
	// 邮件集公共属性。
	// ==================================================================================================
	
	public final long _ownerId;// 所属人角色ID
	/**
	 * LinkedHashMap keeps insertion order, so copies and scans list mails in load or add order.
	 * Changes go through rwLock; the map is synchronized too, so the scan may copy it without rwLock.
	 */
	private final Map<Long, Mail> _elementMap = Collections.synchronizedMap(new LinkedHashMap<Long, Mail>());// 邮件集合对象——缓存集
	private long _SetId;// 邮件集ID
	/**
	 * Resolved once in the constructor from the role data cache accesser and written into every
	 * saved attribute row.
	 */
	private final int _SetType;// 邮件集类型。【不可以修改】
	
	// ==================================================================================================
	// DB处理类。
	// ==================================================================================================
	private AtomicBoolean _isElementNeedToSave = new AtomicBoolean(true);
	private GarbageBin _garbageBin;// 垃圾箱实例。
	private DataStatus _dataStatus = new DataStatus();// 数据状态类
	
	// ==================================================================================================
	// 构造方法。
	// ==================================================================================================
	/**
	 * 创建一个新的邮件集。
	 * @param long roleId    邮件集主人角色ID
	 * @param boolean isFirstNew 是否首次创建
	 */
	protected KAMailSet(long roleId, boolean isFirstNew) {
		// The type lookup runs while this object is still being constructed, so subclass field
		// initializers have not run yet when the accesser sees it.
		_SetType = DataCacheAccesserFactory.getRoleEntireDataCacheAccesser().getDataSetType(this);		
		_ownerId = roleId;
	}

	/**
	 * 邮件集的第一次创建时会调用的方法，记录邮件集ID。
	 */
	@Override
	public final void onCreate(long dbSetId, long roleId) {
		_SetId = dbSetId;
	}
	
	/**
	 * 邮件集加载初始化方法。用数据库数据集初始化邮件集合、邮件集ID和自定义属性。
	 */
	@Override
	public final void init(DBDataSet<DBMailData> dbSet){		
		// Mails enter in the iteration order of the map the subclass returns, so a LinkedHashMap
		// there keeps the row order; any entry already in the cache with the same id is
		// overwritten by putAll.
		_elementMap.putAll(initDBMails(dbSet.getAllData()));
		DBSetAttribute dsa = dbSet.getSetAttribute();
		_SetId = dsa.getId();
		// Runs after the mails are in place, so a subclass decodeCA may refer to them.
		this.decodeCA(dsa.getAttribute());
	}

	/**
	 * 邮件集从数据库加载之后初始化邮件列表的方法，用来把邮件数据列表（DB数据层对象）转换为邮件列表（表现层对象）对象。
	 * @param  List<DBMailData> dbMails
	 * @return Map<Long, Mail>                
	 */
	protected abstract Map<Long, Mail> initDBMails(List<DBMailData> dbMails);
	
	/**
	 * 解析从数据库读取的自定义属性字符串的方法。
	 * @param String attribute    要被解析的自定义属性字符串
	 */
	protected abstract void decodeCA(String attribute);
	
	/**
	 * 把自定义属性编码为字符串。
	 * @return String 自定义属性编码字符串
	 */
	protected abstract String encodeCA();
	
	// ==================================================================================================
	// 【公用方法】增、删、改、查。
	// ==================================================================================================
	/**
	 * 获取邮件集里邮件的数量。
	 * @return int           邮件集里邮件的数量。
	 */
	public final int size() {  return _elementMap.size();  }
	
	/**
	 * 获取当前邮件的缓存集合。直接返回内部的缓存集合。 注意，不建议这么做。
	 */
	public final Map<Long,Mail> getAllMailsCache(){ return _elementMap; }
	
	/**
	 * 返回一个邮件容器——当前缓存邮件的一个对象副本。
	 * @return List<Mail> 返回缓存邮件的一个副本
	 */
	public final List<Mail> getAllMailsCopy() {
		rwLock.lock();
		try {
			// An empty set yields Collections.emptyList(), which is immutable, while a non-empty
			// set yields a new modifiable ArrayList, so callers must not add to the result without
			// checking.
			if(_elementMap.isEmpty()){ return Collections.emptyList(); }
			else { return new ArrayList<Mail>(_elementMap.values()); }
		} finally {
			rwLock.unlock();
		}
	}
	
	/**
	 * 通过邮件ID获取Mail。
	 * @param  long  mailId    邮件的ID值
	 * @return Mail            查找出的邮件数据，没有找到的话返回null。
	 */
	public Mail getMail(long mailId) {
		rwLock.lock();
		try {
			return _elementMap.get(mailId);
		} finally {
			rwLock.unlock();
		}
	}

	/**
	 * 添加邮件到邮件集。
	 * @param  Mail mail               要添加的邮件
	 * @return boolean 						成功为true,否则为false
	 */
	public boolean addMail(Mail mail) {
		rwLock.lock();
		try {
			// Ownership is checked by reference, so a mail built for another set is refused and
			// nothing is stored.
			if(mail.owner != this) return false;
			// A second mail with an existing id replaces the old value but keeps its original
			// position: with ids 5 then 7 stored, adding a new 5 still iterates 5, 7.
			_elementMap.put(mail._id, mail);
		} finally {
			rwLock.unlock();
		}
		return true;
	}

	// ==================================================================================================
	// 【子类回调方法】数据形态更新方法。
	// ==================================================================================================
	/**
	 * 【此方法不允许程序员调用】邮件对象被删除时，此对象通知管理器删除其在集合中的数据，并放入垃圾箱。
	 * @param long deletedObjId  被删除元素的ID
	 */
	public final Mail notifyElementDelete(long deletedObjId){
		rwLock.lock();
		try {
			// An unknown id removes nothing, returns null and adds no garbage; a found mail
			// requires that initGarbageBin was called earlier, because _garbageBin is
			// dereferenced.
			Mail deletedObj = _elementMap.remove(deletedObjId);
			if(deletedObj != null){
				_garbageBin.addGarbage(deletedObj);
			}
			return deletedObj;
		} finally {
			rwLock.unlock();
		}
	}
	
	// ==================================================================================================
	// 【内部方法】持久化DB数据存储方法——增、删、改。
	// ==================================================================================================
	
	/**
	 * 扫描自己更新的数据集合，返回这些需要被保存的对象。
	 */
	@Override
	public final List<DBMailData> notifyScan() {
		boolean isLock = false;
		try { 
			isLock = rwLock.tryLock(1, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			_LOGGER.error(e.getMessage(), e);
		}
		try {
			if(!isLock){//未获得锁时，扫描邮件集合的副本
				// The copy is built from the synchronized map's values view, whose toArray runs
				// under the map's own mutex, so it is taken atomically against other map calls
				// even without rwLock.
				return CacheDataScannerUtil.scanDirtyDataByCollection(new ArrayList<Mail>(_elementMap.values()));
			}
			// While rwLock is held, no addMail or notifyElementDelete can change the map, so the
			// live view is scanned directly without copying.
			return CacheDataScannerUtil.scanDirtyDataByCollection(_elementMap.values());
		} finally {
			if(isLock){
				rwLock.unlock();
			}
		}
	}
	
	@Override
	public final void initGarbageBin(GarbageBin pGarbageBin) {
		_garbageBin = pGarbageBin;
	}
	
	@Override
	public final AtomicBoolean hasDirtyElementToSave() {
		_isElementNeedToSave.set(true);
		return _isElementNeedToSave;
	}
	
	public final void notifyDB(){
		_dataStatus.notifyUpdate();
	}
	
	@Override
	public final DataStatus getSetAttributeStatus() { return _dataStatus; }
	
	@Override
	public final DBSetAttribute save() {

		boolean isLock = false;
		try { 
			// Uses the same one-second bounded wait as the mail save; a null return means no
			// attribute row was produced this time.
			isLock = rwLock.tryLock(1, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			_LOGGER.error(e.getMessage(), e);
		}
		if(!isLock){
			return null;
		}
		
		try {
		
			DBSetAttribute dbdata = new DBSetAttributeImpl();
			// 设置DB数据实例的属性值。
			dbdata.setId(_SetId);
			dbdata.setRoleId(_ownerId);
			dbdata.setType(_SetType);
			dbdata.setAttribute(this.encodeCA());
			return dbdata;
		
		} finally {
			rwLock.unlock();
		}
	}
}
