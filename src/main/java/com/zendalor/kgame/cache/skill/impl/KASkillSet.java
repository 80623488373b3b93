/*
 * Holds one role's skills in memory, keyed by skill id, behind one ReentrantLock that every skill
 * built on the set also uses. After the constructor resolves the set type, either onCreate records
 * a new database set id, or init loads stored data: the subclass builds skills in initDBSkills,
 * and the set id and custom attribute come from the stored set attribute. initGarbageBin must run
 * before notifyElementDelete, which moves removed skills into that bin. notifyScan hands dirty
 * skill records to the scanner, and save produces the set's own attribute record.
 */
package com.zendalor.kgame.cache.skill.impl;

import com.koala.game.logging.KGameLogger;
import com.zendalor.kgame.cache.DataCacheAccesserFactory;
import com.zendalor.kgame.cache.DataStatus;
import com.zendalor.kgame.cache.GarbageBin;
import com.zendalor.kgame.cache.skill.SkillSet;
import com.zendalor.kgame.cache.util.CacheDataScannerUtil;
import com.zendalor.kgame.db.dataobject.DBSetAttribute;
import com.zendalor.kgame.db.dataobject.DBSkillData;
import com.zendalor.kgame.db.dataobject.impl.DBSetAttributeImpl;
import com.zendalor.kgame.db.dataset.DBDataSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;

/**
 * SkillSet的抽象类，统一实现公用的逻辑，抽象类型相关的逻辑
 * 
 */
public abstract class KASkillSet<Skill extends KASkill> implements SkillSet{
	
	public final static Logger _LOGGER = KGameLogger.getLogger(KASkillSet.class);
	
	/** 数据锁 */
	public final ReentrantLock rwLock		= new ReentrantLock();
	
	/** 所属角色 */
	public final long _roleId;
	
	/** SkilledObj信息集合 key=保存到数据库中记录的技能id，_id->技能对象 */
	private final Map<Long, Skill> _elementMap = new ConcurrentHashMap<Long, Skill>();
	
	/** 该数据集的id */
	private long _SetId;
	
	/** 该数据集的type */
	private final int _SetType;
	
	/**是否有子对象需要存盘*/
	private AtomicBoolean _isElementNeedToSave = new AtomicBoolean(true);
	
	/**垃圾对象存放仓库*/
	private GarbageBin _garbageBin;
	
	/** SkillSet对象自身数据更改状态 */
	private DataStatus _dataStatus = new DataStatus();
	
	/**
	 * 新CacheEntitySet创建构造方法
	 *
	 * @param roleId是角色的数据库Id，用于创建CacheEntity对象所属数据库Id
	 */
	protected KASkillSet(long roleId,boolean isFirstNew) {
		// The accessor receives this object during construction, before any subclass constructor
		// has run.
		this._SetType = DataCacheAccesserFactory.getRoleEntireDataCacheAccesser().getDataSetType(this);
		this._roleId = roleId;
	}
	
	@Override
	public final void onCreate(long dbSetId, long roleId) {
		// Only the set id is recorded; _roleId keeps the value given to the constructor.
		this._SetId = dbSetId;
	}
	
	@Override
	public final void init(DBDataSet<DBSkillData> dbSet) {
		//1、初始化技能列表
	 	List<DBSkillData> skillList = dbSet.getAllData(); //对应数据库格式的技能列表（技能ID、技能templateId和技能CA）
		Map<Long, Skill> skillMap = initDBSkills(skillList);
		// putAll merges into the map, so a key the subclass returns that already exists replaces
		// the earlier skill. Keys should be skill ids to match addSkill and getSkill.
		this._elementMap.putAll(skillMap);
		
		//2、初始化技能集合数据信息
		DBSetAttribute dsa = dbSet.getSetAttribute();
		// Loading takes the set id from the stored attribute, so init and onCreate are alternative
		// ways to set _SetId.
		this._SetId = dsa.getId();
		decodeCA(dsa.getAttribute());
	}
	
	protected abstract Map<Long, Skill> initDBSkills(List<DBSkillData> dbSkills);

	/**
	 * 将CA 解成技能集合信息
	 * @param attribute
	 */
	protected abstract void decodeCA(String attribute);
	
	/**
	 * 将CA encode成String
	 * @return 序列化的CustomizeAttribute
	 */
	protected abstract String encodeCA();
	
	/**
	 * 获取技能列表(不允许修改)
	 */
	public final Map<Long, Skill> getAllSkillsCache() {
		// Returns the internal ConcurrentHashMap itself, not a copy, so callers must treat it as
		// read-only, and iteration over it is weakly consistent.
		return _elementMap;
	}
	
	/**
	 * 获取该技能集合的指定技能
	 * @param skillId:技能id
	 */
	public final Skill getSkill(long skillId){
		// Although the map is concurrent, locking makes this read wait for any in-progress locked
		// operation such as save or delete.
		this.rwLock.lock();
		try {
			return _elementMap.get(skillId);
		}finally {
			this.rwLock.unlock();
		}
	}
	
	/**
	 * 添加技能
	 * @param skilled: 技能对象
	 */
	public final boolean addSkill(Skill skilled) {
		this.rwLock.lock();
		try {
			// A skill built for a different set is rejected with false. A skill whose id is
			// already present replaces the old entry and still returns true.
			if(skilled.owner != this) {
				return false;
			}
			
			this._elementMap.put(skilled._id, skilled);
		}finally {
			this.rwLock.unlock();
		}
		return true;
	}
	
	/**
	 * SkillModule会方法调用该方法来通知SkillSet对象删除了数据库子对象。
	 *
	 * @param deletedObjId是被删除对象的Id。
	 *
	 * @return 被删除的对象，如果删除的对象不存在，则返回null。
	 */
	public final Skill notifyElementDelete(long deletedObjId) {
		this.rwLock.lock();
		try {
			Skill deletedObj = this._elementMap.remove(deletedObjId);
			if(deletedObj != null) {
				// _garbageBin is null until initGarbageBin is called, so deleting an existing
				// skill before that throws NullPointerException.
				this._garbageBin.addGarbage(deletedObj);
			}
			return deletedObj;
		} finally {
			this.rwLock.unlock();
		}
	}
	
	@Override
	public final List<DBSkillData> notifyScan() {
		boolean isLock = false;
		try {
			isLock = this.rwLock.tryLock(1, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			_LOGGER.error(e.getMessage(), e);
		}
		try {
			if(!isLock) {
				// Without the lock, the values are first copied into an ArrayList so the scanner
				// works on a fixed snapshot instead of the live view.
				return CacheDataScannerUtil.scanDirtyDataByCollection(new ArrayList<Skill>(this._elementMap.values()));
			}
			return CacheDataScannerUtil.scanDirtyDataByCollection(this._elementMap.values());
		} finally {
			// Unlocks only when the lock was acquired, because unlocking an unheld ReentrantLock
			// throws IllegalMonitorStateException.
			if(isLock) {
				this.rwLock.unlock();
			}
		}
	}
	
	@Override
	public final void initGarbageBin(GarbageBin pGarbageBin) {
		this._garbageBin = pGarbageBin;
	}
	
	@Override
	public final AtomicBoolean hasDirtyElementToSave() {
		//增加dirty子对象引用
		this._isElementNeedToSave.set(true);
		return this._isElementNeedToSave;
	}

	public final void notifyDB() {
		this._dataStatus.notifyUpdate();
	}
	
	@Override
	public final DataStatus getSetAttributeStatus() {
		return this._dataStatus;
	}
	
	@Override
	public final DBSetAttribute save() {
		boolean isLock = false;
		try {
			isLock = this.rwLock.tryLock(1, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			_LOGGER.error(e.getMessage(), e);
		}
		if(!isLock) {
			// Null on lock timeout or interrupt, as in KASkill.save.
			return null;
		}
		try {
			DBSetAttribute dbdata = new DBSetAttributeImpl();
			dbdata.setId(this._SetId);
			dbdata.setRoleId(this._roleId);
			dbdata.setType(this._SetType);
			// Subclass set-level state is serialized while the lock is held.
			dbdata.setAttribute(encodeCA());
			
			return dbdata;
		} finally {
			this.rwLock.unlock();
		}
	}
}
