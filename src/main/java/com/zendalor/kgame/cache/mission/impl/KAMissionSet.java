/*
 * Per-role container of missions keyed by mission ID, plus the set's own attribute row. The cache
 * first supplies a garbage bin, then calls init to load stored missions and the attribute row, or
 * onCreate to take a new set ID. After that, missions are added, looked up and deleted through
 * this set. notifyScan returns the dirty missions for saving, save writes the set row, and deleted
 * missions go to the garbage bin.
 */
package com.zendalor.kgame.cache.mission.impl;

import com.koala.game.logging.KGameLogger;
import com.zendalor.kgame.cache.DataCacheAccesserFactory;
import com.zendalor.kgame.cache.DataStatus;
import com.zendalor.kgame.cache.GarbageBin;
import com.zendalor.kgame.cache.mission.MissionSet;
import com.zendalor.kgame.cache.util.CacheDataScannerUtil;
import com.zendalor.kgame.db.dataobject.DBMissionData;
import com.zendalor.kgame.db.dataobject.DBSetAttribute;
import com.zendalor.kgame.db.dataobject.impl.DBSetAttributeImpl;
import com.zendalor.kgame.db.dataset.DBDataSet;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;

/**
 * 任务集接口实现抽象类<br>
 * 泛型类型KM为任务的具体类型<br>
 * 默认实现为每一个角色分配一个任务集Set
 * 
 */
public abstract class KAMissionSet<KM extends KAMission> implements MissionSet {
	
	public static final Logger _LOGGER = KGameLogger.getLogger(KAMissionSet.class);
	
	/**
	 * A plain reentrant lock, public so callers can hold it across several calls; reentrancy lets
	 * getMission run while the same thread already holds it.
	 */
	public final ReentrantLock rwlock = new ReentrantLock();
	public final long _ownerId;
	
	private final Map<Long, KM> _elementMap = new HashMap<Long, KM>();		//元素Map
	private long _setId;			//集合ID
    private final int _setType;		//集合类型，这里认为是集合的分类
    
    /**
     * Initially true, and hasDirtyElementToSave sets it to true again before returning the shared
     * instance.
     */
    private AtomicBoolean _isElementNeedToSave = new AtomicBoolean(true);
    /**集合本身的垃圾桶**/
	private GarbageBin _garbageBin;
	
	private DataStatus _dataStatus = new DataStatus();
	
	/**
	 * 构造方法
	 * @param roleId	所属角色ID
	 * @param isFirstNew	集合是否是新建的
	 */
	protected KAMissionSet(long roleId, boolean isFirstNew){
		// The set type comes from the cache accesser given this partly built set, before the
		// subclass constructor body runs.
		this._setType = DataCacheAccesserFactory.getRoleEntireDataCacheAccesser().getDataSetType(this);
		this._ownerId = roleId;
	}
	
	@Override
	public void initGarbageBin(GarbageBin pGarbageBin){
		this._garbageBin = pGarbageBin;
	}

	@Override
	public DataStatus getSetAttributeStatus() {
		return this._dataStatus;
	}

	@Override
	public AtomicBoolean hasDirtyElementToSave() {
		this._isElementNeedToSave.set(true);
        return this._isElementNeedToSave;
	}

	@Override
	public List<DBMissionData> notifyScan() {
		// Goes over the live map values, not a copy.
		return CacheDataScannerUtil.scanDirtyDataByCollection(this._elementMap.values());
	}

	/**
	 * Flags the set attribute row for update; call it after changing anything encodeCA writes.
	 */
	protected final void notifyDB(){
		this._dataStatus.notifyUpdate();
	}
	
	@Override
	public DBSetAttribute save() {
		DBSetAttribute dbdata = new DBSetAttributeImpl();
		dbdata.setId(this._setId);
		dbdata.setRoleId(this._ownerId);
		dbdata.setType(this._setType);
		dbdata.setAttribute(encodeCA());
		return dbdata;
	}
	
	@Override
	public void init(DBDataSet<DBMissionData> set) {
		// The subclass map must be keyed by mission ID to match addMission, getMission and
		// notifyElementDelete.
		this._elementMap.putAll(this.initMissions(set.getAllData()));
		DBSetAttribute dsa = set.getSetAttribute();
		this._setId = dsa.getId();
		this.decodeCA(dsa.getAttribute());
	}
	
	@Override
	public void onCreate(long id, long roleId) {
		// A new set has nothing to load; only its ID is stored, which otherwise stays 0.
		this._setId = id;
	}
	
	protected abstract Map<Long, KM> initMissions(List<DBMissionData> dataList);
	
	protected abstract void decodeCA(String customizeAttribute);
	
	protected abstract String encodeCA();
	
	/**
	 * 获取任务数据
	 * @param missionId
	 * @return
	 */
	public final KM getMission(long missionId){
		// The unlock in finally runs even though the return happens inside the try.
		this.rwlock.lock();
		try {
			return this._elementMap.get(missionId);
		} finally {
			this.rwlock.unlock();
		}
	}
	
	/**
	 * 添加任务数据
	 * @param mission
	 * @return
	 */
	public final boolean addMission(KM mission){
		// The reference check rejects missions built for another set, which return false and are
		// not stored; an existing ID is overwritten.
		if(mission.owner == this){
			this._elementMap.put(mission._id, mission);
			return true;
		}
		return false;
	}
	
	/**
	 * 元素删除通知
	 * @param deletedObjId 被删除元素的ID
	 * @return 被删除的元素
	 */
	public final KM notifyElementDelete(long deletedObjId) {
		// Only a mission actually removed goes to the garbage bin, so deleting an unknown ID twice
		// adds no garbage; the bin must have been set beforehand.
		KM deletedObj = _elementMap.remove(deletedObjId);
		if(deletedObj != null) {
			this._garbageBin.addGarbage(deletedObj);
		}
		return deletedObj;
	}
	
	
}
