package com.zendalor.kgame.db.dataaccess;

import com.koala.game.dataaccess.KGameDBException;
import com.zendalor.kgame.cache.flowdata.FlowDataModule;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Reads and writes per-area statistics records. Every method throws KGameDBException when the data
 * access fails.
 */
public interface FlowDataAccesser {

	/**
	 * 检查并同步职业人数统计
	 * 
	 * @param areaId
	 * @param occupationCountMap Map<职业，人数>
	 */
	public void checkAndSyncOccupationCountFlowData(int areaId,
			Map<Byte, AtomicInteger> occupationCountMap) throws KGameDBException;

	/**
	 * 检查并同步任务完成统计
	 * 
	 * @param areaId
	 * @param missionCompleteCounter
	 */
	public void checkAndSyncMissionCompleteCounterFlowData(int areaId,
			int[][] missionCompleteCounter) throws KGameDBException;

	/**
	 * 检查并同步铜钱产出统计
	 * 
	 * @param areaId
	 * @param increaseCopperCount
	 */
	public void checkAndSyncIncreaseCopperCountFlowData(int areaId,
			long increaseCopperCount) throws KGameDBException;

	/**
	 * 检查并同步铜钱消耗统计
	 * 
	 * @param areaId
	 * @param consumeCopperCount
	 */
	public void checkAndSyncConsumeCopperCountFlowData(int areaId,
			long consumeCopperCount) throws KGameDBException;

	/**
	 * 检查并同步VIP统计
	 * 
	 * @param areaId
	 * @param vipCounter
	 */
	public void checkAndSyncVipCountFlowData(int areaId, String vipCounter)
			throws KGameDBException;

	/**
	 * 检查并同步角色升级耗时统计
	 * 
	 * @param areaId
	 * @param roleLvUseTimeMap
	 */
	public void checkAndSyncRoleLvUseTime(int areaId,
			Map<Integer, AtomicLong> roleLvUseTimeMap)
			throws KGameDBException;

	/**
	 * 检查并同步角色等级人数统计
	 * 
	 * @param areaId
	 */
	public Map<Integer, Integer> checkAndSyncRoleLvCount(int areaId)
			throws KGameDBException;

	/**
	 * The outer map is keyed by an int, and each inner map holds int counts. This is the same
	 * shape that getGameLevelCounter returns.
	 */
	public void checkAndSyncGameLevelCounter(int areaId,
			Map<Integer, Map<Integer, Integer>> gameLevelCounterData)
			throws KGameDBException;

	public Map<Byte, Integer> getOccupationCountFlowData(int areaId)
			throws KGameDBException;

	/**
	 * Returns the same int[][] layout that checkAndSyncMissionCompleteCounterFlowData accepts.
	 */
	public int[][] getMissionCompleteCounterFlowData(int areaId)
			throws KGameDBException;

	public long getIncreaseCopperCountFlowData(int areaId)
			throws KGameDBException;

	public long getConsumeCopperCountFlowData(int areaId)
			throws KGameDBException;

	public String getVipCounterFlowData(int areaId)
			throws KGameDBException;

	/**
	 * Unlike the per-area getters above, this takes no areaId. Its values are Long, while
	 * checkAndSyncRoleLvCount returns Integer values.
	 */
	public Map<Integer, Long> getRoleLvCounter()
			throws KGameDBException;
	
	/**
	 * Takes no areaId, unlike checkAndSyncGameLevelCounter, which writes this same nested map per
	 * area.
	 */
	public Map<Integer, Map<Integer, Integer>> getGameLevelCounter()
			throws KGameDBException;

	// ------------------------------------活动统计-----------------------------------------------------//

	/**
	 * 记录世界BOSS每日参与人数
	 * 
	 * @param areaId
	 * @param day
	 * @param joinCount
	 * @param safetyTime
	 * @param bossName
	 * @param killData
	 * @throws KGameDBException
	 */
	public void recordWorldBossByDay(int areaId, int day, int joinCount, int safetyTime,
			String bossName, String killData) throws KGameDBException;

	/**
	 * 记录战盟战计数
	 * 
	 * @param areaId
	 * @param gangId
	 * @param counterType
	 * @param counterValue
	 * @throws KGameDBException
	 */
	public void recordFamilyWarCounter(int areaId, int gangId, FlowDataModule.FamilyWarCounterType counterType,
			int counterValue) throws KGameDBException;

	/**
	 * 记录战盟战排行榜数据
	 * 
	 * @param areaId
	 * @param rankData
	 * @throws KGameDBException
	 */
	public void recordFamilyWarRank(int areaId, String rankData) throws KGameDBException;

	/**
	 * 按职业统计角色数量
	 * 
	 * @param occupation
	 * @return
	 * @throws KGameDBException
	 */
	public int getRoleCountByJobType(byte occupation) throws KGameDBException;

}
