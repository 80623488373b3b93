/*
 * Answers the database sync task's scan requests by handing each one to the part of the cache that
 * owns that data. Role and gang scans go to the accessors bound in DataCacheAccesserFactory, and
 * flow global data and count data go to the module from FlowDataModuleFactory. The isShutDown flag
 * is passed through unchanged, and the role and gang scans log a warning before they delegate.
 */
package com.zendalor.kgame.cache;

import com.koala.game.dataaccess.dbobj.flowdata.DBFlowGlobalData;
import com.koala.game.logging.KGameLogger;
import com.zendalor.kgame.cache.flowdata.FlowDataModuleFactory;
import com.zendalor.kgame.db.CacheDataSyncListener;
import com.zendalor.kgame.db.dataset.DBGangEntireData;
import com.zendalor.kgame.db.dataset.DBRoleEntireData;
import com.zendalor.kgame.db.syncdata.DBDataSyncMainTask;

import java.util.List;

import org.slf4j.Logger;

public class CacheDataSyncListenerImpl implements CacheDataSyncListener
{

    private static final Logger _LOGGER = KGameLogger.getLogger(DBDataSyncMainTask.class);
    
    @Override
    public List<DBRoleEntireData> scanCacheDirtyData(boolean isShutDown)
    {
        _LOGGER.warn(" ------ scanCacheDirtyData通知 ------");
        
        
        // The factory must already hold a RoleEntireDataCacheAccesserImpl: any other class throws
        // ClassCastException here, and if nothing is bound the next line throws
        // NullPointerException.
        RoleEntireDataCacheAccesserImpl roleCache = (RoleEntireDataCacheAccesserImpl) DataCacheAccesserFactory.getRoleEntireDataCacheAccesser();
        return roleCache.notifyScan(isShutDown);
    }

    @Override
    public List<DBGangEntireData> scanGlobalDataCacheDirtyData(boolean isShutDown)
    {
        _LOGGER.warn(" ------ scanGlobalDataCacheDirtyData通知 ------");
        
        // Same precondition as the role scan, with GangEntireDataCacheAccesserImpl.
        GangEntireDataCacheAccesserImpl gangCache = (GangEntireDataCacheAccesserImpl) DataCacheAccesserFactory.getGangEntireDataCacheAccesser();
        return gangCache.notifyScan(isShutDown);
    }

    @Override
    public DBFlowGlobalData scanFlowGlobalDataDirtyData(boolean isShutDown) {
        return FlowDataModuleFactory.getModule().scanFlowGlobalDataDirtyData(isShutDown);
    }
    
    @Override
    public String doScanCountData(boolean isShutDown) {
        return FlowDataModuleFactory.getModule().doScanCountData(isShutDown);
    }
}
