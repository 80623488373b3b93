/*
 * Per-role container of completion records keyed by record ID, plus the set's own attribute row.
 * After construction the cache supplies a garbage bin and then calls either init, to load stored
 * records and the attribute row, or onCreate, to take a new set ID. notifyScan gathers the dirty
 * records, save writes the set attribute row, and notifyElementDelete moves a removed record to
 * the garbage bin. The set holds no lock of its own.
 */
package com.zendalor.kgame.cache.mission.impl;

import com.koala.game.logging.KGameLogger;
import com.zendalor.kgame.cache.DataCacheAccesserFactory;
import com.zendalor.kgame.cache.DataStatus;
import com.zendalor.kgame.cache.GarbageBin;
import com.zendalor.kgame.cache.mission.MissionCompleteRecordSet;
import com.zendalor.kgame.cache.util.CacheDataScannerUtil;
import com.zendalor.kgame.db.dataobject.DBMissionCompleteRecord;
import com.zendalor.kgame.db.dataobject.DBSetAttribute;
import com.zendalor.kgame.db.dataobject.impl.DBSetAttributeImpl;
import com.zendalor.kgame.db.dataset.DBDataSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

/**
 * 任务完成记录集抽象类<br>
 * 泛型类型KMcrs为自定义完成记录的类型
 *
 * @param <KMcrs>
 */
public abstract class KAMissionCompleteRecordSet<KMcrs extends KAMissionCompleteRecord> implements MissionCompleteRecordSet {
	
	public static final Logger _LOGGER = KGameLogger.getLogger(KAMissionCompleteRecordSet.class);
	public final long _ownerId;
	private final Map<Long, KMcrs> _elementMap = new HashMap<Long, KMcrs>();		//元素Map
	private long _setId;			//集合ID
    private final int _setType;		//集合类型，这里认为是集合的分类
    /**
     * Starts true, and hasDirtyElementToSave sets it to true again before returning it.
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
	protected KAMissionCompleteRecordSet(long roleId, boolean isFirstNew){
		// The set type is looked up once, with this object passed while the subclass constructor
		// has not yet run, and stays fixed for the set's life.
		this._setType = DataCacheAccesserFactory.getRoleEntireDataCacheAccesser().getDataSetType(this);
		this._ownerId = roleId;
	}
	
	@Override
	public void initGarbageBin(GarbageBin pGarbageBin){
		_garbageBin = pGarbageBin;
	}

	@Override
	public DataStatus getSetAttributeStatus() {
		return this._dataStatus;
	}

	@Override
	public AtomicBoolean hasDirtyElementToSave() {
		// The same AtomicBoolean instance is returned on every call, so a caller that clears it
		// changes the value this set holds.
		this._isElementNeedToSave.set(true);
		return this._isElementNeedToSave;
	}

	@Override
	public List<DBMissionCompleteRecord> notifyScan() {
		// Scans the live values of the element map, so records added or removed while the scan
		// runs affect what it sees.
		return CacheDataScannerUtil.scanDirtyDataByCollection(this._elementMap.values());
	}

	protected final void notifyDB(){
		this._dataStatus.notifyUpdate();
	}
	
	@Override
	public DBSetAttribute save() {
		// _setId stays 0 until init or onCreate has been called.
		DBSetAttribute dbdata = new DBSetAttributeImpl();
		dbdata.setId(this._setId);
		dbdata.setRoleId(this._ownerId);
		dbdata.setType(this._setType);
		dbdata.setAttribute(encodeCA());
		return dbdata;
		
	}
	
	@Override
	public void init(DBDataSet<DBMissionCompleteRecord> set) {
		// Records are stored under the keys of the subclass's map; these must be record IDs, or
		// getMissionCompleteRecord and notifyElementDelete will not find them.
		this._elementMap.putAll(this.initMissionCompleteRecords(set.getAllData()));
		DBSetAttribute dsa = set.getSetAttribute();
		this._setId = dsa.getId();
		this.decodeCA(dsa.getAttribute());
	}
	
	@Override
	public void onCreate(long id, long roleId) {
		// A new set has no records to load, so only its ID is stored.
		this._setId = id;
	}
	
	protected abstract Map<Long, KMcrs> initMissionCompleteRecords(List<DBMissionCompleteRecord> dataList);
	
	protected abstract void decodeCA(String customizeAttribute);
	
	protected abstract String encodeCA();
	
	/**
	 * 获取任务完成记录
	 * @param recordId
	 */
	public KMcrs getMissionCompleteRecord(long recordId){
		return this._elementMap.get(recordId);
	}
	
	/**
	 * 添加任务完成记录
	 * @param missionRecord
	 * @return
	 */
	public final boolean addMissionCompleteRecord(KMcrs missionRecord){
		// Compares by reference, so a record is added only if it was built for this exact set; a
		// record with an ID already present replaces the old entry.
		if(missionRecord.owner == this){
			this._elementMap.put(missionRecord._id, missionRecord);
			return true;
		}
		return false;
	}
	
	/**
	 * 根据记录类型获取玩家完成记录
	 * @param recordType
	 * @return
	 */
	public List<KMcrs> getMissionCompleteRecordsByType(int recordType){
		// Walks every record on each call and returns a new list, which is empty when none match;
		// order follows HashMap iteration.
		List<KMcrs> list = new ArrayList<KMcrs>();
		for(KMcrs mcrs : this._elementMap.values()){
			if(mcrs._type == recordType){
				list.add(mcrs);
			}
		}
		return list;
	}
	
	/**
	 * 元素删除通知
	 * @param deletedObjId 被删除元素的ID
	 * @return 被删除的元素
	 */
	public final KMcrs notifyElementDelete(long deletedObjId) {
		// An unknown ID returns null and leaves the bin untouched; a known one needs
		// initGarbageBin to have been called first, or addGarbage hits a null bin.
		KMcrs deletedObj = _elementMap.remove(deletedObjId);
		if(deletedObj != null) {
			this._garbageBin.addGarbage(deletedObj);
		}
		return deletedObj;
	}
}
