package com.zendalor.kgame.db;

import com.koala.game.dataaccess.dbobj.flowdata.DBFlowGlobalData;
import com.zendalor.kgame.db.dataset.DBGangEntireData;
import com.zendalor.kgame.db.dataset.DBRoleEntireData;

import java.util.List;

/**
 * Cache数据同步监听器接口
 *
 */
public interface CacheDataSyncListener {
	/**
	 * Each scan returns the cached data flagged dirty. isShutDown is passed through to the
	 * implementation.
	 */
	public List<DBRoleEntireData> scanCacheDirtyData(boolean isShutDown);
	public List<DBGangEntireData> scanGlobalDataCacheDirtyData(boolean isShutDown);
	public DBFlowGlobalData scanFlowGlobalDataDirtyData(boolean isShutDown);
	public String doScanCountData(boolean isShutDown);
}
