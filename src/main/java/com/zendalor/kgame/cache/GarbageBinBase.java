/*
 * Provides the shared delete queuing and scan steps used by the garbage bins. addGarbage decides
 * from an entity's data status whether its deletion must reach the database, and queues it under a
 * lock. processDelete drains a queue under the same lock, turns the entities into save data, and
 * puts back any that produced none.
 */
package com.zendalor.kgame.cache;

import com.koala.game.logging.KGameLogger;
import com.zendalor.kgame.cache.util.CacheDataScannerUtil;
import com.zendalor.kgame.db.dataobject.DBData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;

public class GarbageBinBase {

	protected static final int LOCK_TIME = 2;
	protected static final Logger LOGGER = KGameLogger.getLogger(GarbageBin.class);
	
	
	
	/**
	 * 将数据加入到垃圾的list集合当中，等待扫描
	 * @param entity 被加入的数据
	 * @param garbageList 用于添加垃圾列表的
	 * @param lock 相关联的锁，更新状态的时候，必须加锁
	 */
	protected <T extends DBData, E extends CacheEntity<T>> void addGarbage(E entity,List<E> garbageList,Lock lock){
		boolean addToDelList = false;
		// A never-saved insert is dropped. A delete whose previous status was insert is dropped
		// too, since no row exists. Every other status is queued for a database delete.
		switch(entity.getDataStatus().getStatus()){
		case DataStatus.STATUS_INSERT:{
			//新增加还没有保存的数据，无需添加到更新列表，直接丢弃。
			addToDelList = false;
			break;
		}
		case DataStatus.STATUS_DELETE:{
			if(entity.getDataStatus().getPreviousStatus() != DataStatus.STATUS_INSERT){
				//之前的状态不是插入状态，说明之前至少有过更新保存，那么我们就需要在数据库中删除它。
				addToDelList = true;
			}else{
				addToDelList = false;
			}
			break;
		}
		default:{
			addToDelList = true;
		}
		}
		if(addToDelList){
			lock.lock();
			try{
				// Marking the entity as deleted and queuing it happen under the list lock, so a
				// scan never sees one without the other.
				entity.getDataStatus().notifyDelete();
				garbageList.add(entity);
			}finally{
				lock.unlock();
			}
		}
	}
	
	/**
	 * 处理删除的数据，和缓存中的数据进行对比
	 * 缓存中的删除标志数据，和Cache请求删除的数据，进行对比，如果Cache中不存在该数据，但是缓存中有删除标记
	 * 
	 * @param dbDelList
	 * @param delList
	 * @param lock
	 */
	@SuppressWarnings("unchecked")
	protected <T extends DBData, E extends CacheEntity<T>> void processDelete(List<T> dbDelList,List<E> delList,Lock lock){
		if(delList.size() > 0){
			List<E> copy = new ArrayList<E>(delList.size());
			boolean hasLock = false;
			try{
				// Waits at most LOCK_TIME (2) seconds. If the lock is not obtained, nothing is
				// drained and the queue is left for the next scan.
				hasLock = lock.tryLock(LOCK_TIME, TimeUnit.SECONDS);
			}catch(Exception e){
				LOGGER.error("扫描的时候，获取所出错！类型是：{}",e.getClass().getName());
			}
			if(hasLock){
				try{
					// Copying and clearing happen under the lock; the slower scan below works on
					// the copy so that adders are not blocked.
					copy.addAll(delList);
					delList.clear();
				}finally{
					lock.unlock();
				}
				// When fewer records come back than entities sent, each entity without a record of
				// the same id is queued again. For example, with 3 sent and 2 returned, the one
				// unmatched entity goes back into delList.
				List<T> dbList = CacheDataScannerUtil.scanDirtyDataByList(copy);
				dbDelList.addAll(dbList);
				if(dbList.size() < copy.size()){
					E entity;
					T dbData;
					for(int i=0;i<copy.size();i++){
						entity = copy.get(i);
						//设置一个标志，如果存在数据库里面，那么就不在将该数据加入到缓存删除的list中来
						boolean miss = true;
						for(int k=0;k<dbList.size();k++){
							dbData = dbList.get(k);
							// Ids are compared with ==, so this matches only when getId returns a
							// primitive type.
							if(dbData.getId() == entity.getId()){
								miss = false;
								break;
							}
						}
						//证明这条数据在数据库中不存在,那么我必须将该条数据加入到垃圾桶中来，等待下次处理
						if(miss){
							this.addGarbage(entity, delList, lock);
						}
					}
				}
			}
		}
	}
	
	
	
}
