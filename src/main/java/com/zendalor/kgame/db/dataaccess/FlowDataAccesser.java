package com.zendalor.kgame.db.dataaccess;

import com.koala.game.dataaccess.KGameDBException;
import com.zendalor.kgame.cache.flowdata.FlowDataModule;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Reads and writes per-date statistics records. Every method throws KGameDBException when the data
 * access fails.
 */
public interface FlowDataAccesser {

	/**
	 * 检查并同步职业人数统计
	 * 
	 * @param dateValue
	 * @param occupationCountMap Map<职业，人数>
	 */
	public void checkAndSyncOccupationCountFlowData(int dateValue,
			Map<Byte, AtomicInteger> occupationCountMap) throws KGameDBException;

	/**
	 * 检查并同步任务完成统计
	 * 
	 * @param dateValue
	 * @param missionCompleteCounter
	 */
	public void checkAndSyncMissionCompleteCounterFlowData(int dateValue,
			int[][] missionCompleteCounter) throws KGameDBException;

	/**
	 * 检查并同步铜钱产出统计
	 * 
	 * @param dateValue
	 * @param increaseCopperCount
	 */
	public void checkAndSyncIncreaseCopperCountFlowData(int dateValue,
			long increaseCopperCount) throws KGameDBException;

	/**
	 * 检查并同步铜钱消耗统计
	 * 
	 * @param dateValue
	 * @param consumeCopperCount
	 */
	public void checkAndSyncConsumeCopperCountFlowData(int dateValue,
			long consumeCopperCount) throws KGameDBException;

	/**
	 * 检查并同步VIP统计
	 * 
	 * @param dateValue
	 * @param vipCounter
	 */
	public void checkAndSyncVipCountFlowData(int dateValue, String vipCounter)
			throws KGameDBException;

	/**
	 * 检查并同步角色升级耗时统计
	 * 
	 * @param dateValue
	 * @param roleLvUseTimeMap
	 */
	public void checkAndSyncRoleLvUseTime(int dateValue,
			Map<Integer, AtomicLong> roleLvUseTimeMap)
			throws KGameDBException;

	/**
	 * 检查并同步角色等级人数统计
	 * 
	 * @param dateValue
	 */
	public Map<Integer, Integer> checkAndSyncRoleLvCount(int dateValue)
			throws KGameDBException;

	/**
	 * The outer map is keyed by an int, and each inner map holds int counts. This is the same
	 * shape that getGameLevelCounter returns.
	 */
	public void checkAndSyncGameLevelCounter(int dateValue,
			Map<Integer, Map<Integer, Integer>> gameLevelCounterData)
			throws KGameDBException;

	public Map<Byte, Integer> getOccupationCountFlowData(int dateValue)
			throws KGameDBException;

	/**
	 * Returns the same int[][] layout that checkAndSyncMissionCompleteCounterFlowData accepts.
	 */
	public int[][] getMissionCompleteCounterFlowData(int dateValue)
			throws KGameDBException;

	public long getIncreaseCopperCountFlowData(int dateValue)
			throws KGameDBException;

	public long getConsumeCopperCountFlowData(int dateValue)
			throws KGameDBException;

	public String getVipCounterFlowData(int dateValue)
			throws KGameDBException;

	/**
	 * Unlike the per-date getters above, this takes no dateValue. Its values are Long, while
	 * checkAndSyncRoleLvCount returns Integer values.
	 */
	public Map<Integer, Long> getRoleLvCounter()
			throws KGameDBException;
	
	/**
	 * Takes no dateValue, unlike checkAndSyncGameLevelCounter, which writes this same nested map per
	 * date.
	 */
	public Map<Integer, Map<Integer, Integer>> getGameLevelCounter()
			throws KGameDBException;

	// ------------------------------------活动统计-----------------------------------------------------//

	/**
	 * 记录世界BOSS每日参与人数
	 * 
	 * @param dateValue
	 * @param totalRoleCount
	 * @param firstRoleCount
	 * @param secondRoleCount
	 * @param firstBossKillInfo
	 * @param secondBossKillInfo
	 * @throws KGameDBException
	 */
	public void recordWorldBossByDay(int dateValue, int totalRoleCount, int firstRoleCount, int secondRoleCount,
			String firstBossKillInfo, String secondBossKillInfo) throws KGameDBException;

	/**
	 * 记录战盟战计数
	 * 
	 * @param dateValue
	 * @param warId
	 * @param counterType
	 * @param counterValue
	 * @throws KGameDBException
	 */
	public void recordFamilyWarCounter(int dateValue, int warId, FlowDataModule.FamilyWarCounterType counterType,
			int counterValue) throws KGameDBException;

	/**
	 * 记录战盟战排行榜数据
	 * 
	 * @param warId
	 * @param rankData
	 * @throws KGameDBException
	 */
	public void recordFamilyWarRank(int warId, String rankData) throws KGameDBException;

	/**
	 * 按职业统计角色数量
	 * 
	 * @param occupation
	 * @return
	 * @throws KGameDBException
	 */
	public int getRoleCountByJobType(byte occupation) throws KGameDBException;

}
