/*
 * Collects the database objects that dirty cache entities must write back. Each entity goes
 * through processSingle. It picks the data by the entity's status and stamps that status onto it
 * as the operation type. It returns null for clean entities or when no data comes back. The two
 * public scanners keep the non-null results in input order.
 */
package com.zendalor.kgame.cache.util;

import com.zendalor.kgame.cache.CacheEntity;
import com.zendalor.kgame.cache.DataStatus;
import com.zendalor.kgame.db.dataobject.DBData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.RandomAccess;

/**
 * 缓存扫描、识别工具类
 */
public class CacheDataScannerUtil 
{
	// 状态：1 新增，2 修改，3 删除
	private static <T extends DBData,E extends CacheEntity<T>> T processSingle(E entity)
	{
		if(entity.getDataStatus().isDirty())
		{
			int dataStatus = entity.getDataStatus().getStatus();
			T rtnData = null;
			// Insert and update share one branch, where the status is cleared to none before save
			// runs; delete takes the entity's garbage data without changing the status.
			switch(dataStatus)
			{				
			case DataStatus.STATUS_INSERT:
			case DataStatus.STATUS_UPDATE:
				entity.getDataStatus().changeToNone(dataStatus);
				rtnData = entity.save();
				break;
			case DataStatus.STATUS_DELETE:
				rtnData = entity.getGarbage();
			}
			if(rtnData!=null)
			{
				rtnData.setOperationType((byte)dataStatus);
			}else
			{
				// No data came back, so the notify call matching the original status is made on
				// the entity's status.
				switch(dataStatus)
				{				
				case DataStatus.STATUS_INSERT:
					entity.getDataStatus().notifyInsert();
					break;
				case DataStatus.STATUS_UPDATE:
					entity.getDataStatus().notifyUpdate();
					break;
				case DataStatus.STATUS_DELETE:
					entity.getDataStatus().notifyDelete();
					break;
				}
			}
			return rtnData;
		}
		return null;
	}

	/**
	 * 扫描缓存
	 * @param list
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static <T extends DBData,E extends CacheEntity<T>> List<T> scanDirtyDataByList(List<E> list)
	{
		List<T> dbList = new ArrayList<T>();	
		// Lists marked RandomAccess are walked by index; other lists go through the iterator
		// version, which applies the same rule.
		if(list instanceof RandomAccess)
		{
			for(int i=0;i<list.size();i++)
			{
				E temp = list.get(i);
				T data = processSingle(temp);
				if(data!=null)
				{
					dbList.add(data);
				}
			}			
		}else
		{
			dbList = scanDirtyDataByCollection(list);
		}
		return dbList;	
	}
	
	public static <T extends DBData,E extends CacheEntity<T>> List<T> scanDirtyDataByCollection(Collection<E> list)
	{
		List<T> dbList = new ArrayList<T>();	
		for(Iterator<E> itr=list.iterator();itr.hasNext();)
		{
			E temp = itr.next();
			T data = processSingle(temp);
			if(data!=null)
			{
				dbList.add(data);
			}
		}
		return dbList;	
	}
}
