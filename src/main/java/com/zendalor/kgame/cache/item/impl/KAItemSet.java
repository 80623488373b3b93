/*
 * Abstract per-role container of item packs keyed by pack type; it loads itself from a DBDataSet
 * and is scanned and saved by the cache. The constructor builds every pack through initItemPacks.
 * init then spreads the database rows over the packs, restores the set and pack attributes from
 * JSON, and tells each pack that loading is done. One ReentrantLock, shared with all packs and
 * stacks, guards changes, and scanning and saving wait for it for at most one second. Deleted
 * stacks go to the garbage bin, notifyScan collects dirty stacks, and save writes the set and pack
 * attributes together.
 */
package com.zendalor.kgame.cache.item.impl;

import com.koala.game.logging.KGameLogger;
import org.json.JSONException;
import org.json.JSONObject;
import com.zendalor.kgame.cache.DataCacheAccesserFactory;
import com.zendalor.kgame.cache.DataStatus;
import com.zendalor.kgame.cache.GarbageBin;
import com.zendalor.kgame.cache.item.ItemSet;
import com.zendalor.kgame.cache.util.CacheDataScannerUtil;
import com.zendalor.kgame.db.dataobject.DBItem;
import com.zendalor.kgame.db.dataobject.DBSetAttribute;
import com.zendalor.kgame.db.dataobject.impl.DBSetAttributeImpl;
import com.zendalor.kgame.db.dataset.DBDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;

public abstract class KAItemSet<KI extends KAItem, Pack extends KAItemPack<KI>> implements ItemSet{


	public final static Logger _LOGGER = KGameLogger.getLogger(KAItemSet.class);
	
	/**
	 * All packs and stacks of this set share this lock, and KAItemPack reads it directly when it
	 * is constructed.
	 */
	public final ReentrantLock rwLock = new ReentrantLock();
	public final long _roleId;

	private final Map<Integer, Pack> _allPacksMap = new HashMap<>();
	private long _SetId;
	private final int _SetType;
	private AtomicBoolean _isElementNeedToSave = new AtomicBoolean(true);
	private GarbageBin _garbageBin;
	private DataStatus _dataStatus = new DataStatus();
	
	/**
	 * 初始化过程中生成的数据.不需要保存.只是保存的是这些背包的个性化数据
	 * <br/>
	 * _allPacksMap中的数据内容，请在调用了ItemSet#init方法之后，再调用Pack的copyAllItems()，因为该方法调用前，数据初始化属性可能还没有完成。
	 */
	protected KAItemSet(long roleId,boolean isFirstNew) {
		// The set type comes from the role data cache accessor and is written into every saved
		// attribute row.
		this._SetType = DataCacheAccesserFactory.getRoleEntireDataCacheAccesser().getDataSetType(this);
		this._roleId = roleId;
		
		// initItemPacks runs inside this constructor, before a subclass's own field initializers,
		// so it can rely on _roleId, which is already set, but not on subclass fields.
		this._allPacksMap.putAll(this.initItemPacks(isFirstNew));
	}

	/**
	 * <b>初始化的数据，必须保证以直接获得值的方式初始化。而不应该通过调用getXXXPack方法实现</b>
	 * 
	 * @param isFirstNew
	 * @return
	 */
	protected abstract Map<Integer, Pack> initItemPacks(boolean isFirstNew );
	
	
	@Override
	public final void onCreate(long dbSetId, long roleId) {
		this._SetId = dbSetId;
		
	}

	final static private String JSON_VER = "A";
	final static private String JSON_SETCA = "B";
	final static private String JSON_PACKSCA = "C";
	
	@Override
	public final void init(DBDataSet<DBItem> set) {
		
		//初始化
		{
			// Rows are grouped by pack type first so each pack's initData gets all its stacks in
			// one call; for example, stacks of types 1, 1 and 2 give lists of two and one.
			Map<Integer,List<KI>> itemMap = new HashMap<>();
			List<KI> items = this.initItems(set.getAllData());
			for(KI item : items){
				List<KI> list = itemMap.get(item.getItemPackType());
				if(list == null){
					list = new ArrayList<>();
					itemMap.put(item.getItemPackType(), list);
				}
				list.add(item);
			}
			for(Map.Entry<Integer,List<KI>> entry : itemMap.entrySet()){
				Pack pack = this._allPacksMap.get(entry.getKey());
				pack.initData(entry.getValue());
			}
		}
		
		// Attributes are decoded only after the stacks are in their packs, and dbDataInitFinished
		// comes last so each pack sees both.
		DBSetAttribute dsa = set.getSetAttribute();
		this._SetId = dsa.getId();
		this.decodeAttribute(dsa.getAttribute());
		
		//数据初始化完成
		for(Pack pack : this._allPacksMap.values()){
			pack.dbDataInitFinished();
		}
	}

	/**
	 * 数据库中的数据，转化为V0版本的数据
	 * @param allData
	 * @return
	 */
	protected abstract List<KI> initItems(List<DBItem> allData );
	
	private void decodeAttribute(String attribute) {
		// A null or empty attribute leaves every pack in its constructor state.
		if(attribute == null || attribute.isEmpty()) return;
		
		try {
			
			final JSONObject json = new JSONObject(attribute);
			int ver = json.getInt(JSON_VER);
			// Only version 0 is decoded; any other version is skipped without logging.
			switch(ver){
			case 0:
				this.decodeCA(json.optJSONObject(JSON_SETCA));
				this.decodePacksCA(json.optJSONObject(JSON_PACKSCA));
				break;
			}
		} catch (Exception ex) {
			_LOGGER.error("decode数据时发生错误 roleId="+_roleId+" ----丢失数据！", ex);
		}
	}
	
	private void decodePacksCA(JSONObject json){
		if(json == null) return;
		
		Iterator<String> it = json.keys();
		while(it.hasNext()){
			String typeStr = it.next();
			JSONObject data = json.optJSONObject(typeStr);
			if(data != null){
				// The keys are pack types that encodePacksCA wrote as strings.
				Pack pack = this._allPacksMap.get(Integer.parseInt(typeStr));
				pack.decodeCA(data);
			}
		}
		
	}
	
	/**
	 * This produces, for example, {"A":0,"B":{...},"C":{"1":{...}}}: the version, the set's own
	 * attributes, then each pack's attributes keyed by type. It returns null if encoding throws.
	 */
	private String encodeAttributeV0() {
		try {
			final JSONObject json = new JSONObject();
			//版本
			json.put(JSON_VER, 0);
			//CA
			json.put(JSON_SETCA, this.encodeCA());
			//PackCA
			json.put(JSON_PACKSCA, this.encodePacksCA());

			return json.toString();

		} catch (Exception ex) {
			_LOGGER.error("decode数据时发生错误 roleId="+_roleId+" ----丢失数据！", ex);
		}
		return null;
	}
	
	private JSONObject encodePacksCA() throws JSONException {
		JSONObject json = new JSONObject();
		
		for(Pack pack : this._allPacksMap.values()){
			if(pack != null){
				json.put(pack.getItemPackType()+"", pack.encodeCA());
			}
		}
		return json;
	}

	/**
	 *  如果需要.在子类中提供
	 * @param json
	 */
	protected abstract void decodeCA(JSONObject json);
	
	protected abstract JSONObject encodeCA();

	public final long getRoleId() {
		return _roleId;
	}

	public final Pack getItemPack(int packType) {
		return _allPacksMap.get(packType);
	}

	public Map<Integer, Pack> getAllItemPacksCache(){
		return this._allPacksMap;
	}
	
	final void notifyElementDelete(KI deletedObj) {
		
		rwLock.lock();
		try {
		    // _garbageBin must already have been given through initGarbageBin before any stack is
		    // deleted.
		    _garbageBin.addGarbage(deletedObj);
        } finally{
            rwLock.unlock();
        }
	    
	}
	
	@Override
    public final List<DBItem> notifyScan() {
        boolean isLock = false;
        try {
            isLock = this.rwLock.tryLock(1L, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            _LOGGER.error(e.getMessage(), e);
        }
        try{
        	Map<Integer, Pack> packMap = null;
        	// Without the lock it iterates a copy of the pack map instead of the live map; the
        	// lock is released in finally only when it was taken.
        	if(!isLock){
        		packMap = new HashMap<>(this._allPacksMap);
        	}else{
        		packMap = this._allPacksMap;
        	}
        	
            ArrayList<DBItem> result = new ArrayList<>();
            for(Pack pack : packMap.values()){
                result.addAll(CacheDataScannerUtil.scanDirtyDataByCollection(pack.getAllItemsCache().values()));
            }
            if (result.isEmpty()) {
                // With no dirty stack in any pack, the shared empty list is returned instead of
                // the new one.
                return Collections.emptyList();
            }
            return result;
        }finally{
            if(isLock) rwLock.unlock();
        }
    }

    @Override
    public final void initGarbageBin(GarbageBin pGarbageBin) {
        _garbageBin = pGarbageBin;
    }

    
    /**
     * The flag is set to true on every call before it is returned, so each call reports that
     * stacks need saving.
     */
    @Override
    public final AtomicBoolean hasDirtyElementToSave() {
        this._isElementNeedToSave.set(true);
        return this._isElementNeedToSave;
    }
    

	
	public final void notifyDB(){
		this._dataStatus.notifyUpdate();
	}
	
	@Override
	public final DataStatus getSetAttributeStatus() {
		return _dataStatus;
	}
	
	@Override
    public final DBSetAttribute save(){
        boolean isLock = false;
        try {
            isLock = this.rwLock.tryLock(1L, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            _LOGGER.error(e.getMessage(), e);
        }
        // It returns null without building a row when the lock is not free within one second or
        // the wait is interrupted.
        if(!isLock){
            return null;
        }
		try{
			final DBSetAttribute dbdata = new DBSetAttributeImpl();
			dbdata.setId(_SetId);
			dbdata.setRoleId(this._roleId);
			dbdata.setType(this._SetType);
			
			dbdata.setAttribute(this.encodeAttributeV0());
			
			return dbdata;
		}finally{
		    this.rwLock.unlock();
		}
	}
	

}
