package com.zendalor.kgame.cache;

import com.koala.game.exception.KGameServerException;
import com.zendalor.kgame.cache.gang.Gang;
import com.zendalor.kgame.cache.gang.GangExtCASet;
import com.zendalor.kgame.cache.gang.GangIntegrateData;

import java.util.List;

/**
 * Gang lookup by id or by name. CacheDataSyncListenerImpl casts the registered instance to
 * GangEntireDataCacheAccesserImpl, so any other implementation fails during the dirty data scan.
 */
public interface GangEntireDataCacheAccesser
{

	
	/**
	 * 根据ID取得帮会信息接口
	 * @param pGangId
	 * @return
	 */
	public GangIntegrateData getGangIntegrateData(long pGangId);
	
	/**
	 * 根据帮会名称取得帮会信息接口
	 * @param pGangName
	 * @return
	 */
	public GangIntegrateData getGangIntegrateData(String pGangName);
	
	/**
	 * 根据帮会ID取得Gang对象
	 * @param pGangId
	 * @return
	 */
	public Gang getGang(long pGangId);
	
    /**
     * 根据帮会id取得Gang对象
     * @param pGangId
     * @return
     */
    public Gang getGangOnlyInCache(long pGangId);
    
    
	/**
	 * 根据帮会名称取得Gang对象
	 * @param pGangName
	 * @return
	 */
	public Gang getGang(String pGangName);
	
    /**
     * 根据帮会名称取得Gang对象
     * @param pGangName
     * @return
     */
    public Gang getGangOnlyInCache(String pGangName);
    
	/**
	 * 获得所有帮会对象
	 * @return
	 */
	public Gang[] getAllGangs();
	
    /**
     * 获取所有在缓存中的帮会实例
     * 非实时准确的
     * @return 
     */
    public List<Gang> getAllGangsCopy();
    
	/**
	 * 根据帮会ID取得帮会拓展属性集
	 * @param pGangId
	 * @return
	 */
	public GangExtCASet getGangExtCASet(long pGangId);
	
	/**
	 * 将新建的帮会加入缓存
	 * @param pCreateData
	 */
	public boolean addGangToCache(CreateGangData pCreateData);
	
	
	/**
	 * 删除缓存中的帮会
	 * @param pGangId
	 * @return
	 */
	public boolean deleteGang(long pGangId) throws KGameServerException;
	
	/**
	 * 检测帮会名称是否可用,true/false  可用/不可用
	 * @param pGangName
	 * @return
	 */
	public boolean checkGangNameUseable(String pGangName);
	
	
}
