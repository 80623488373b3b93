/*
 * Caches gangs in memory by id and by name, and keeps a list of every cached gang, loading each
 * from the database on first lookup. At startup, loadAllGangsIntoCache reads every gang id and
 * fills the cache, using timer tasks when there are more than 250 ids. A periodic scan then
 * collects save data from the gangs that are dirty. All three structures share one GangEntireData
 * per gang and change together through putGangDataToCache and removeGangFromCache. The constructor
 * must finish before loading or scanning, because it builds the maps.
 */
package com.zendalor.kgame.cache;

import com.koala.game.KGame;
import com.koala.game.dataaccess.KGameDBException;
import com.koala.game.exception.KGameServerException;
import com.koala.game.logging.KGameLogger;
import com.koala.game.timer.KGameTimeSignal;
import com.koala.game.timer.KGameTimer;
import com.koala.game.timer.KGameTimerTask;
import com.zendalor.kgame.cache.gang.Gang;
import com.zendalor.kgame.cache.gang.GangExtCASet;
import com.zendalor.kgame.cache.gang.GangIntegrateData;
import com.zendalor.kgame.cache.util.UtilTool;
import com.zendalor.kgame.db.dataaccess.DataAccesserFactory;
import com.zendalor.kgame.db.dataaccess.GangEntireDataAccesser;
import com.zendalor.kgame.db.dataset.DBGangEntireData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import org.jdom.Element;

/**
 * GangEntireData的缓存管理类。
 * 不仅仅用来管理缓存本身，还负责加载、保存、初始化，所以属于较大的那种。
 * 我们只在这里实现加载和保存处理，在其他的内存处理，我们都是用GangEntireData里面提供的内容，就如Role的缓存管理一样。
 */
public class GangEntireDataCacheAccesserImpl implements GangEntireDataCacheAccesser {
	
	private static final KGameLogger _LOGGER = KGameLogger.getLogger(GangEntireDataCacheAccesserImpl.class);
	
	
	//***********************************用于DB操作的
	/**公会整体数据DB操作*/
	private GangEntireDataAccesser _gangEntireDataAccesser;
	/**缓存大小*/
	private int _cacheInitSize;
	//***********************************用于DB操作的
	
	//***********************************最终用的的缓存
	/**公会id-整体数据的映射*/
	private ConcurrentHashMap<Long, GangEntireData> _gangDataCache;
	/**公会名字-整体数据的映射*/
	private ConcurrentHashMap<String, GangEntireData> _mappingGangName;
	/**存储所有的公会数据*/
	private List<Gang> _allGangs;
	/**真正存储所有更新数据的List*/
	private List<DBGangEntireData> _dirtyData;
	//***********************************最终用的的缓存
	
	GangEntireDataCacheAccesserImpl(Element cfgElement){
		// The initSize attribute must be integer text; a missing or non-numeric value makes
		// parseInt throw NumberFormatException and stops construction.
		_cacheInitSize = Integer.parseInt(cfgElement.getAttributeValue("initSize"));
		_gangEntireDataAccesser = DataAccesserFactory.getGangEntireDataAccesser(); 
		// Builds the empty maps and list so that loadAllGangsIntoCache and lookups can use them
		// right away.
		init();
	}

	/**
	 * 初始化所有的缓存对象
	 */
	private void init(){
		// A load factor of 0.5 makes the maps resize when half full rather than the usual three
		// quarters, trading memory for shorter bins.
		_gangDataCache = new ConcurrentHashMap<Long, GangEntireData>(_cacheInitSize,0.5f);
		_mappingGangName = new ConcurrentHashMap<String,GangEntireData>(_cacheInitSize,0.5f);
		// Loader tasks may add to this list from several threads at once, so it is wrapped to
		// synchronize each single call.
		_allGangs = Collections.synchronizedList(new ArrayList<Gang>(_cacheInitSize));
	}
	
	/**
	 * 加载所有的公会数据，预加载到缓存中。
	 * @throws KGameDBException 
	 */
	void loadAllGangsIntoCache() throws KGameDBException{
		//获得所有的Id
		int maxCountPerCore = 250;
		// A null or empty id array skips loading, and only the update list is created.
		long[] gangIds = _gangEntireDataAccesser.loadAllGangIdFromDb();
		if(gangIds != null && gangIds.length > 0){
			// Up to 250 ids load on the calling thread. Above that, tasks = ceil(ids/250), capped
			// at the processor count. For example, 1001 ids gives 4 full pages plus a remainder,
			// so 5 tasks; on 4 processors this is capped to 4, and pageSize = 1001/4 = 250.
			if(gangIds.length > maxCountPerCore){
				//多线程加载模式
				KGameTimer timer = KGame.getTimer();
				//分页开启线程的数目
				int taskCount = gangIds.length / maxCountPerCore;
				if(gangIds.length % maxCountPerCore > 0){
					taskCount += 1;
				}
				if(taskCount > Runtime.getRuntime().availableProcessors()){
					taskCount = Runtime.getRuntime().availableProcessors();
				}
				int pageSize = gangIds.length / taskCount;
				long[][] perTaskIds = UtilTool.spiltArray(gangIds, pageSize);
				ArrayList<KGameTimeSignal> syncTimeSignalList = new ArrayList<KGameTimeSignal>();
				for(int i=0;i<perTaskIds.length;i++){
					// Each chunk runs as a timer task with zero delay, and each fills the shared
					// cache through getGang.
					syncTimeSignalList.add(timer.newTimeSignal(new CacheDataLoadTask(perTaskIds[i]),0L,TimeUnit.SECONDS));
				}
				// Waits for every task in turn. A failed or interrupted task is only logged, so
				// startup goes on with whatever gangs did load.
				for(KGameTimeSignal timeSignal:syncTimeSignalList){
					try {
						timeSignal.get();
					} catch (InterruptedException e) {
						_LOGGER.error("初始化Cache预加载公会数据时发生异常。",e);
					} catch (ExecutionException e) {
						_LOGGER.error("初始化Cache预加载公会数据时发生异常。",e);
					}
				}
			}else{
				//单线程处理模式
				for(int i=0;i<gangIds.length;i++){
					this.getGang(gangIds[i]);
				}
			}
		}
		//实例化更新集合
		_dirtyData = new ArrayList<DBGangEntireData>(_gangDataCache.size());
	}
	
	/**
	 * 异步定期任务的时候，才会调用到这里。
	 * 进行扫描所有的公会数据，进行脏数据的存盘克哦做。
	 * @param shutdown
	 * @return
	 */
	List<DBGangEntireData> notifyScan(boolean shutdown){
		// Hands back the same list each time and clears it at the start of the next scan, so the
		// caller must finish with the returned data before scanning again.
		if(_dirtyData == null){
			_dirtyData = new ArrayList<DBGangEntireData>(_gangDataCache.size());
		}else if(_dirtyData.size() > 0){
			_dirtyData.clear();
		}
		Iterator<Map.Entry<Long, GangEntireData>> itr = _gangDataCache.entrySet().iterator();
		GangEntireData entireData;
		DBGangEntireData dbGangEntireData;
		while(itr.hasNext()){
			entireData = itr.next().getValue();
			// Only dirty gangs are collected here even on shutdown, so the shutdown flag only
			// affects how each dirty gang builds its save data.
			if(entireData.isDirty()){
				dbGangEntireData = entireData.notifyScan(shutdown);
				_dirtyData.add(dbGangEntireData);
			}
		}
		return _dirtyData;
	}
	
	/**
	 * 往缓存中加入一条公会缓存数据
	 * @param gangData
	 */
	private void putGangDataToCache(GangEntireData gangData){
		// putIfAbsent keeps an entry already present for the same id or name, while the gang is
		// always appended to the list.
		_gangDataCache.putIfAbsent(gangData.getGang().getId(), gangData);
		_mappingGangName.putIfAbsent(gangData.getGang().getName(), gangData);
		_allGangs.add(gangData.getGang());
	}
	
	/**
	 * 从缓存中将公会数据删除
	 * @param gangId
	 */
	private void removeGangFromCache(long gangId){
		// Removal goes by id; the name key and list entry are found through the removed value, so
		// an id not in the cache changes nothing.
		GangEntireData gangEntireData = _gangDataCache.remove(gangId);
		if(gangEntireData != null){
			_mappingGangName.remove(gangEntireData.getGang().getName());
			_allGangs.remove(gangEntireData.getGang());
		}
	}
	
	/**
	 * 从缓存中，获得一条公会数据
	 * @param key
	 * @return
	 */
	private GangEntireData getGangData(Object key){
		GangEntireData gangData = null;
		// Only Long and String keys are looked up; any other key type gives null.
		if(key instanceof Long){
			gangData = _gangDataCache.get((Long)key);
		}else if(key instanceof String){
			gangData = _mappingGangName.get((String)key);
		}
		return gangData;
	}
	
	/**
	 * 获得从缓存的公会数据，
	 * @param key
	 * @param loadIfAbsent
	 * @return
	 */
	private GangEntireData getGangEntireData(Object key,boolean loadIfAbsent){
		//先到缓存中去取公会数据
		GangEntireData gangData = getGangData(key);
		//如果没有该数据，我们同步加载该数据
		if(gangData == null && loadIfAbsent){
			// The lock is the interned text of the key, so lookups of one id or one name share it,
			// and the second lookup under it covers another thread that loaded the gang meanwhile.
			synchronized(("gang:" + key).intern()){
				gangData = getGangData(key);
				if(gangData == null){
					DBGangEntireData entireData = null;
					try{
						if(key instanceof Long){
							// A database error is logged and leaves entireData null, so the caller
							// receives null and nothing is cached.
							entireData = _gangEntireDataAccesser.getGangEntireData((Long)key);
						}else if(key instanceof String){
							entireData = _gangEntireDataAccesser.getGangEntireDataByName((String)key);
						}
						
					}catch(KGameDBException ex){
						_LOGGER.error(new StringBuilder("通过公会d加载公会整体数据发生异常，key是:").append(key).append("。").toString(), ex);
					}
					// When no row exists, nothing is cached, so a later lookup for the same key
					// queries the database again.
					if(entireData != null){
						gangData = new GangEntireDataImpl(entireData);
						//放入到缓存中去。
						this.putGangDataToCache(gangData);
					}
				}
			}
		}
		return gangData;
	}
	
	public GangIntegrateData getGangIntegrateData(long gangId){
		// The long is autoboxed to Long, so the id map is searched rather than the name map.
		return this.getGangEntireData(gangId,true);
	}
	
	public GangIntegrateData getGangIntegrateData(String name){
		return this.getGangEntireData(name,true);
	}
	
	public Gang getGang(long gangId){
		GangEntireData gangEntireData = this.getGangEntireData(gangId,true);
		if(gangEntireData != null){
			return gangEntireData.getGang();
		}
		return null;
	}
	
	
	/**
	 * Never touches the database; returns null for any gang not yet loaded.
	 */
	public Gang getGangOnlyInCache(long gangId){
		GangEntireData gangEntireData = this.getGangEntireData(gangId,false);
		if(gangEntireData != null){
			return gangEntireData.getGang();
		}
		return null;
	}
	
	public Gang getGang(String name){
		GangEntireData gangEntireData = this.getGangEntireData(name,true);
		if(gangEntireData != null){
			return gangEntireData.getGang();
		}
		return null;
	}

	public Gang getGangOnlyInCache(String name){
		GangEntireData gangEntireData = this.getGangEntireData(name,false);
		if(gangEntireData != null){
			return gangEntireData.getGang();
		}
		return null;
	}
	
	public Gang[] getAllGangs(){
		// toArray on the synchronized list takes its lock, so the array is a snapshot that later
		// cache changes do not alter.
		Gang[] array = new Gang[_allGangs.size()];
		array = _allGangs.toArray(array);
		return array;
	}
	
	public List<Gang> getAllGangsCopy(){
		return new ArrayList<Gang>(_allGangs);
	}
	
	
	public GangExtCASet getGangExtCASet(long gangId){
		// Reads the id map directly, so a gang not yet loaded yields null rather than a database
		// load.
		GangEntireData gangEntireData = _gangDataCache.get(gangId);
		if(gangEntireData != null){
			return gangEntireData.getGangExtCASet();
		}
		return null;
	}
	
	@Override
	public boolean addGangToCache(CreateGangData createData) {
		// The constructor marks the new gang for insert, so the next scan sees it as dirty and
		// writes it out.
		GangEntireDataImpl entireData = new GangEntireDataImpl(createData);
		this.putGangDataToCache(entireData);
		return true;
	}


	@Override
	public boolean deleteGang(long gangId) throws KGameServerException {
		//将数据从缓存中移除
		this.removeGangFromCache(gangId);
		// The gang is removed from the cache before the database delete. If the delete fails, the
		// gang stays out of memory and the DB error is rethrown wrapped in KGameServerException.
		try{
			//从数据库中删除
			return _gangEntireDataAccesser.deleteGangEntireDataFromDb(gangId);
		}catch(KGameDBException e){
			throw new KGameServerException(e);
		}
	}

	@Override
	public boolean checkGangNameUseable(String name) {
		try{
			// A DB error is logged and reported as false, so the name is treated as unusable.
			return _gangEntireDataAccesser.checkGangNameUseable(name);
		}catch(KGameDBException e){
			_LOGGER.error(new StringBuilder("检查公会名字是否可用时发生异常，名字是:").append(name).append("。").toString(), e);
		}
		return false;
	}
	
	/**
	 * 通过异步进行多进程进行缓存数据的加载。
	 *
	 */
	private class CacheDataLoadTask implements KGameTimerTask{

		/**
		 * One chunk of the id array, produced by the split in loadAllGangsIntoCache.
		 */
		private long[] _gangIds;
		
		public CacheDataLoadTask(long[] pGangIds){
			_gangIds = pGangIds;
		}
		
		public String getName() {
			return "CacheDataLoadTask";
		}

		@Override
		public Object onTimeSignal(KGameTimeSignal timeSignal)
				throws KGameServerException {
			// Loads ids one by one; getGang skips ids already cached.
			for(int i=0;i<_gangIds.length;i++){
				GangEntireDataCacheAccesserImpl.this.getGang(_gangIds[i]);
			}
			return null;
		}

		/**
		 * Completion and rejection are ignored here; the loader learns of failures only through
		 * the signal's get.
		 */
		public void done(KGameTimeSignal timeSignal) {
		}

		public void rejected(RejectedExecutionException e) {
		}
	}

}
