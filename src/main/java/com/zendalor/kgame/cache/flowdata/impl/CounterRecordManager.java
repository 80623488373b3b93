/*
 * Keeps in-memory game statistics and writes them to the database through a FlowDataAccesser. The
 * per-day statistics, keyed by day id, are character occupation counts, copper produced and spent,
 * mission completions and VIP level changes; alongside them sit undated totals of seconds spent
 * per role level and per-level enter and complete counts. init loads each counter's stored values
 * so counting resumes from persisted totals, and the record methods then update only the entries
 * for currentDate. doSyncDatas runs repeatedly: when the day id has advanced it creates the new
 * day's counters, flushes the old day a final time, then flushes the current day and returns a
 * readable report. Database errors are caught and reported, and the remaining steps still run.
 */
package com.zendalor.kgame.cache.flowdata.impl;

import com.koala.game.dataaccess.KGameDBException;
import com.koala.game.logging.KGameLogger;
import com.zendalor.kgame.cache.flowdata.FlowDataModule;
import com.zendalor.kgame.db.dataaccess.DataAccesserFactory;
import com.zendalor.kgame.db.dataaccess.FlowDataAccesser;
import com.zendalor.kgame.db.syncdata.DBDataSyncMainTask;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class CounterRecordManager{
	
	private final static KGameLogger _LOGGER = KGameLogger.getLogger(DBDataSyncMainTask.class);
	
	
	// 角色职业记录Counter
	public ConcurrentHashMap<Integer,OccupationFlowCounter> occupationCounterMap = new ConcurrentHashMap<Integer,OccupationFlowCounter>();
	// 金钱产出与消耗Counter
	public ConcurrentHashMap<Integer,GameCopperCounter> copperCounterMap = new ConcurrentHashMap<Integer,GameCopperCounter>();
	// 完成任务模版Counter
	public ConcurrentHashMap<Integer,CompleteMissionFlowCounter> completeMissionCounterMap = new ConcurrentHashMap<Integer,CompleteMissionFlowCounter>();
	// 任务对应等级表
	private LinkedHashMap<Integer,Integer> missionLvMap = new LinkedHashMap<Integer,Integer>();
	/**
	 * Keyed by day id like the maps above; on rollover the new day's counter is built from the
	 * previous day's encoded VIP info, so its figures carry over instead of starting at zero.
	 */
	public ConcurrentHashMap<Integer,VipCounter> vipCounterMap = new ConcurrentHashMap<Integer,VipCounter>();	
	
	/**
	 * Role level mapped to accumulated seconds; not split by day, it is loaded without a date and
	 * written under whichever date is being synced.
	 */
	public LinkedHashMap<Integer,AtomicLong> roleLvUseTimeMap = new LinkedHashMap<Integer,AtomicLong>();
	
	/**
	 * Level id mapped to its counter, also not split by day; the synchronized record methods and
	 * getGameLevelCountDatas take this object's lock while touching it.
	 */
	public LinkedHashMap<Integer,GameLevelCounter> gamelevelCounterMap = new LinkedHashMap<Integer,GameLevelCounter>();
	
	/**
	 * Day id at construction time; init loads every dated counter under it, and it only moves
	 * forward inside doSyncDatas when a later day id is seen.
	 */
	public int currentDate = KFlowDataUtilTool.getNextDates(System.currentTimeMillis(), 0);
	/**
	 * Set on the first rollover; the old-day flush also needs oldDate > 0, which is set only in
	 * the call that detects the change.
	 */
	private boolean isChangeDate = false;
	
	
	FlowDataAccesser dataAccess = DataAccesserFactory.getFlowDataAccesser();
	
	/**
	 * Kept from init so the VipCounters created on rollover use the same bound as the first one.
	 */
	private int maxVipLevel;
	
	/**
	 * Fills every counter from the database; missionLvMap is not loaded here but through
	 * initMissionLvMap, and doSyncDatas reads it when building mission data.
	 */
	public void init(int maxVipLevel){
		initOccupationCounter();
		initCompleteMissionCounter();
		initCopperCounter();
		this.maxVipLevel = maxVipLevel;
		initVipCounter(maxVipLevel);
		intRoleLvCounter();
		initGameLevelCounter();
	}
	
	
	
	/**
	 * On a database error the empty HashMap stays, so the day's counter starts from zero instead
	 * of init failing.
	 */
	public void initOccupationCounter(){
		Map<Byte,Integer> dataMap = new HashMap<Byte,Integer>();
		try {
			dataMap = dataAccess.getOccupationCountFlowData(currentDate);
		} catch (KGameDBException e) {
			_LOGGER.error("初始化流水模块的角色职业统计Counter时发生数据库访问异常！",e);
		}
		OccupationFlowCounter counter =new OccupationFlowCounter(currentDate,dataMap);
		occupationCounterMap.put(counter.dateId, counter);
	}
	
	
	/**
	 * On a database error datas stays null and is handed to the counter as is.
	 */
	private void initCompleteMissionCounter(){
		int[][] datas = null;
		try {
			datas = dataAccess.getMissionCompleteCounterFlowData(currentDate);
		} catch (KGameDBException e) {
			_LOGGER.error("初始化流水模块的任务统计Counter时发生数据库访问异常！",e);
		}
		CompleteMissionFlowCounter counter = new CompleteMissionFlowCounter(currentDate,datas);
		completeMissionCounterMap.put(counter.dateId, counter);
	}
	
	private void initCopperCounter(){
		long increaseCount = 0;
		long consumeCount = 0;
		try {
			increaseCount = dataAccess.getIncreaseCopperCountFlowData(currentDate);
		} catch (KGameDBException e) {
			_LOGGER.error("初始化流水模块的铜钱产出统计Counter时发生数据库访问异常！",e);
		}
		
		try {
			consumeCount = dataAccess.getConsumeCopperCountFlowData(currentDate);
		} catch (KGameDBException e) {
			_LOGGER.error("初始化流水模块的铜钱消费统计Counter时发生数据库访问异常！",e);
		}
		
		// Values that are zero or below, or reads that failed, become 0; for example a stored -5
		// starts the counter at 0.
		GameCopperCounter counter = new GameCopperCounter(currentDate, (increaseCount>0 ?increaseCount:0),(consumeCount>0 ?consumeCount:0));
		copperCounterMap.put(counter.dateId,counter);
	}
	
	/**
	 * maxVipLevel is passed through to bound the counter; a failed read leaves datas null.
	 */
	private void initVipCounter(int maxVipLevel){
		String datas = null;
		try {
			datas = dataAccess.getVipCounterFlowData(currentDate);
		} catch (KGameDBException e) {
			_LOGGER.error("初始化流水模块的任务统计Counter时发生数据库访问异常！",e);
		}
		VipCounter counter = new VipCounter(currentDate,datas,maxVipLevel);
		vipCounterMap.put(counter.dateId, counter);
	}
	
	
	/**
	 * Unlike the other loaders this one takes no date, and a failure only prints the stack trace.
	 */
	public void intRoleLvCounter(){
		
		Map<Integer,Long> map = null;
		try {
			map = dataAccess.getRoleLvCounter();
		} catch (KGameDBException e) {
			e.printStackTrace();
		}
		
		// A failed or empty read leaves roleLvUseTimeMap untouched.
		if(map==null || map.isEmpty())
			return;
		for(Integer roleLv :map.keySet()){
			long time = map.get(roleLv);
			// Each stored total is wrapped in an AtomicLong so recordRoleUpgradeLv can keep adding
			// to it.
			roleLvUseTimeMap.put(roleLv, new AtomicLong(time));
		}
	}
	
	/**
	 * Copies the caller's entries in, overwriting any with the same mission id; the passed map
	 * itself is not kept.
	 */
	public void initMissionLvMap(Map<Integer,Integer> missionLvMap){
		this.missionLvMap.putAll(missionLvMap);
	}
	
	public void initGameLevelCounter(){
		Map<Integer,Map<Integer, Integer>> maps = null;
		try {
			maps = dataAccess.getGameLevelCounter();
		} catch (KGameDBException e) {
			_LOGGER.error("初始化流水模块的关卡统计Counter时发生数据库访问异常！",e);
		}
		
		// Nothing is added when the read fails or returns empty; otherwise each level id gets a
		// counter built from its inner map.
		if(maps==null || maps.isEmpty())
			return;
		
		for(Integer levelId : maps.keySet()){
			Map<Integer, Integer> map = maps.get(levelId);
			gamelevelCounterMap.put(levelId, new GameLevelCounter(levelId, map));
		}
	}
	
	/**
	 * A new role both counts toward its occupation and adds one to the day's unreceived-mission
	 * count; each update is skipped if that day's counter is absent.
	 */
	public void addOccupation(byte occType){
		if(occupationCounterMap.containsKey(currentDate))
			occupationCounterMap.get(currentDate).addOccTypeCounter(occType);
		if(completeMissionCounterMap.containsKey(currentDate))
			completeMissionCounterMap.get(currentDate).addUnReceiveMissionCount();
	}
	
	/**
	 * Ignored when no copper counter exists for currentDate; consumeCopper follows the same rule.
	 */
	public void increaseCopper(long value){
		if(copperCounterMap.containsKey(currentDate))
			copperCounterMap.get(currentDate).addIncreaseCount(value);
	}
	
	public void consumeCopper(long value){
		if(copperCounterMap.containsKey(currentDate))
			copperCounterMap.get(currentDate).addConsumeCount(value);
	}
	
	public void addCompleteMission(int missionTemplateId){
		
		if(completeMissionCounterMap.containsKey(currentDate))
			completeMissionCounterMap.get(currentDate).addCompleteMissionCount(missionTemplateId);
	}
	
	
	public void addVip(int preVipLevel,int nowVipLevel){
		if(vipCounterMap.containsKey(currentDate))
			vipCounterMap.get(currentDate).addVip(preVipLevel, nowVipLevel);
	}
	
	/**
	 * The first sample for a level creates its entry and later ones add to it, so 120 then 80
	 * seconds give 200.
	 */
	public void recordRoleUpgradeLv(int roleLevel,int useTimeSeconds){
		if(!roleLvUseTimeMap.containsKey(roleLevel)){
			roleLvUseTimeMap.put(roleLevel, new AtomicLong(useTimeSeconds));
		}else{
			roleLvUseTimeMap.get(roleLevel).addAndGet(useTimeSeconds);
		}
	}
	
	/**
	 * Creates an empty counter the first time a level is seen; being synchronized, the check, the
	 * put and the increment run as one step against the other synchronized methods.
	 */
	public synchronized void recordFirstEnterGameLevel(int levelId){
		if(!gamelevelCounterMap.containsKey(levelId))
			gamelevelCounterMap.put(levelId, new GameLevelCounter(levelId,null));
		
		gamelevelCounterMap.get(levelId).addLossCount();
	}
	
	/**
	 * Same creation rule as recordFirstEnterGameLevel, then records the completion against roleLv.
	 */
	public synchronized void recordFirstCompleteGameLevel(int levelId,int roleLv){
		if(!gamelevelCounterMap.containsKey(levelId))
			gamelevelCounterMap.put(levelId, new GameLevelCounter(levelId,null));
		
		gamelevelCounterMap.get(levelId).addCompleteCount(roleLv);
	}
	
	
	/**
	 * Written straight to the database under currentDate rather than held in memory.
	 */
	public void recordWorldBossByDay(int totalRoleCount,int firstRoleCount,int secondRoleCount,List<Boolean> firstBossKillInfo,List<Boolean> secondBossKillInfo){
		
		String firstKillInfo = "";
		String secondKillInfo = "";
		
		// Each kill list becomes comma-separated 1s and 0s with no trailing comma, so [true,
		// false, true] gives "1,0,1" and an empty list gives "".
		for(int i=0;i<firstBossKillInfo.size();i++){
			firstKillInfo = firstKillInfo+(firstBossKillInfo.get(i) ? 1:0);
			if(i<firstBossKillInfo.size()-1)
				firstKillInfo = firstKillInfo+",";
		}
		
		for(int i=0;i<secondBossKillInfo.size();i++){
			secondKillInfo = secondKillInfo+(secondBossKillInfo.get(i) ? 1:0);
			if(i<secondBossKillInfo.size()-1)
				secondKillInfo = secondKillInfo+",";
		}
		
		try {
			dataAccess.recordWorldBossByDay(currentDate, totalRoleCount, firstRoleCount, secondRoleCount, firstKillInfo, secondKillInfo);
		} catch (KGameDBException e) {
			_LOGGER.error("记录世界BOSS统计数据发送错误。",e);
		}
	}

	/**
	 * Written straight to the database under currentDate, with no in-memory counter.
	 */
	public void recordFamilyWarCounter(int warId,FlowDataModule.FamilyWarCounterType type,int count){
		try {
			dataAccess.recordFamilyWarCounter(currentDate, warId, type, count);
		} catch (KGameDBException e) {
			_LOGGER.error("记录军团战统计数据发送错误。",e);
		}
	}

	/**
	 * Ranks are numbered from 1 and each entry ends with a semicolon, so ["A", "B"] gives
	 * "1.A;2.B;"; no date is passed with it.
	 */
	public void recordFamilyWarRank(int warId,List<String> rankList){
		String rankInfo = "";
		for(int i=0; i< rankList.size(); i++){
			rankInfo = rankInfo + (i+1) +"."+rankList.get(i)+";";
		}
		
		try {
			dataAccess.recordFamilyWarRank(warId, rankInfo);
		} catch (KGameDBException e) {
			_LOGGER.error("记录军团战统计数据发送错误。",e);
		}
	}
	
	/**
	 * Snapshots each level's encoded completion info under the lock, in insertion order.
	 */
	private synchronized Map<Integer,Map<Integer,Integer>> getGameLevelCountDatas(){
		Map<Integer,Map<Integer,Integer>> levelDatas = new LinkedHashMap<Integer, Map<Integer,Integer>>();
		
		for(Integer levelId : gamelevelCounterMap.keySet()){
			levelDatas.put(levelId, gamelevelCounterMap.get(levelId).encodeCompleteInfo());
		}
		
		return levelDatas;
	}

	/**
	 * Returns a text report of what was written; isShutDown is not read in this method.
	 */
	public String doSyncDatas(boolean isShutDown){
		
		StringBuilder builder = new StringBuilder();
		
		
		// Offset 0 gives today's day id, compared with currentDate to detect a new day.
		int nowDate = KFlowDataUtilTool.getNextDates(System.currentTimeMillis(), 0);
		
		int oldDate = 0;
		
		// On rollover occupation and copper start from zero, while mission and VIP counters are
		// seeded from the old day's data.
		if(nowDate > currentDate){
			oldDate = currentDate;
			isChangeDate = true;
			
			occupationCounterMap.put(nowDate, new OccupationFlowCounter(nowDate, null));
			// Mission counts for the new day start from the old day's record data.
			CompleteMissionFlowCounter missionCounter = new CompleteMissionFlowCounter(nowDate,completeMissionCounterMap.get(oldDate).getCompleteMissionRecordData());
			completeMissionCounterMap.put(nowDate,missionCounter);
			copperCounterMap.put(nowDate,new GameCopperCounter(nowDate,0,0));
			if(vipCounterMap.get(oldDate)!=null){
				vipCounterMap.put(nowDate,new VipCounter(nowDate,vipCounterMap.get(oldDate).encodeVipInfo(),maxVipLevel));				
			}else{
				vipCounterMap.put(nowDate,new VipCounter(nowDate,null,maxVipLevel));
			}			
			// The date moves on only once the new day's counters exist, so no increment is dropped.
			currentDate = nowDate;
		}
		
		// Taken once before both flushes, so the old and current day receive the same level data.
		Map<Integer,Map<Integer,Integer>> levelCountDatas = getGameLevelCountDatas();
		
		// Runs only in the call that saw the day change and writes the old day's final values,
		// catching increments made before currentDate moved.
		if(isChangeDate && oldDate >0){
			
			builder.append("\n-----------统计上一天日期:").append(oldDate).append(" 的数据----------\n");
			
			OccupationFlowCounter occCounter = occupationCounterMap.get(oldDate);
			if(occCounter!=null){
				try {
					dataAccess.checkAndSyncOccupationCountFlowData(oldDate, occCounter.counterMap);
				} catch (KGameDBException e) {
					_LOGGER.error("",e);
					_LOGGER.error("同步流水模块的角色职业统计Counter时发生数据库访问异常！日期：{}，职业数量：{}",oldDate,occCounter.counterMap.size());
				}
				builder.append("********角色职业统计**********\n");
				for(Byte occType : occCounter.counterMap.keySet()){
					int count = occCounter.counterMap.get(occType).get();
					builder.append("### 职业类型：").append(occType).append("  ,数量：").append(count).append("\n");
				}
				builder.append("******************************\n");
			}
			
			GameCopperCounter copperCounter = copperCounterMap.get(oldDate);
			if(copperCounter!=null){
				// Read once so the database write and the report show the same numbers.
				long increaseCount = copperCounter.getNowIncreaseCount();
				long consumeCount = copperCounter.getNowConsumeCount();
				
				try {
					dataAccess.checkAndSyncIncreaseCopperCountFlowData(oldDate, increaseCount);
				} catch (KGameDBException e) {
					_LOGGER.error("",e);
					_LOGGER.error("同步流水模块的铜钱产出统计Counter时发生数据库访问异常！日期：{}，当时产出铜钱数量：{}",oldDate,increaseCount);
				}
				
				try {
					dataAccess.checkAndSyncConsumeCopperCountFlowData(oldDate, consumeCount);
				} catch (KGameDBException e) {
					_LOGGER.error("",e);
					_LOGGER.error("同步流水模块的铜钱消耗统计Counter时发生数据库访问异常！日期：{}，当时消耗铜钱数量：{}",oldDate,consumeCount);
				}
				builder.append("铜钱统计:::产出：").append(increaseCount).append("，消耗:").append(consumeCount).append("\n");
				
			}
			
			VipCounter vipCounter = vipCounterMap.get(oldDate);
			if(vipCounter!=null){
				String vipInfo = vipCounter.encodeVipInfo();
				
				try {
					dataAccess.checkAndSyncVipCountFlowData(oldDate,vipInfo);
				} catch (KGameDBException e) {
					_LOGGER.error("",e);
					_LOGGER.error("同步流水模块的VIP统计Counter时发生数据库访问异常！日期：{}，VIP统计信息：{}",oldDate,vipInfo);
				}
				builder.append("VIP统计:::vip信息：").append(vipInfo);
			}
			
			try {
				dataAccess.checkAndSyncRoleLvUseTime(oldDate, roleLvUseTimeMap);
			} catch (KGameDBException e) {
				_LOGGER.error("",e);
				_LOGGER.error("同步流水模块的角色等级统计Counter时发生数据库访问异常！日期：{}",oldDate);
			}
			
			// Role level counts for the old date come back from the database and feed the mission
			// data with missionLvMap; on failure the empty map is used.
			Map<Integer,Integer> roleLvMap = new LinkedHashMap<Integer,Integer>();
			try {
				roleLvMap = dataAccess.checkAndSyncRoleLvCount(oldDate);
			} catch (KGameDBException e) {
				_LOGGER.error("",e);
				_LOGGER.error("同步流水模块的角色等级统计Counter时发生数据库访问异常！日期：{}",oldDate);
			}
			
			CompleteMissionFlowCounter missionCounter = completeMissionCounterMap.get(oldDate);
			if(missionCounter!=null){
				int[][] completeInfo = missionCounter.getCompleteMissionRecordData(missionLvMap, roleLvMap);
				
				try {
					dataAccess.checkAndSyncMissionCompleteCounterFlowData(oldDate, completeInfo);
				} catch (KGameDBException e) {
					_LOGGER.error("",e);
					_LOGGER.error("同步流水模块的任务统计Counter时发生数据库访问异常！日期：{}，已完成任务数据{}",oldDate,completeInfo);
				}
				
				builder.append("任务统计:::任务信息:").append(Arrays.deepToString(completeInfo)).append("\n");
			}
			
			try {
				dataAccess.checkAndSyncGameLevelCounter(oldDate, levelCountDatas);
			} catch (KGameDBException e) {
				_LOGGER.error("",e);
				_LOGGER.error("同步流水模块的角色等级统计Counter时发生数据库访问异常！日期：{}",oldDate);
			}
		}
		
		// Repeated on every call, so the current day's stored totals follow the in-memory counters
		// between rollovers.
		builder.append("\n-----------统计当天日期:").append(currentDate).append(" 的数据----------\n");
		
		OccupationFlowCounter occCounter = occupationCounterMap.get(currentDate);
		if(occCounter!=null){
			try {
				dataAccess.checkAndSyncOccupationCountFlowData(currentDate, occCounter.counterMap);
			} catch (KGameDBException e) {
				_LOGGER.error("",e);
				_LOGGER.error("同步流水模块的角色职业统计Counter时发生数据库访问异常！日期：{}，职业数量：{}",currentDate,occCounter.counterMap.size());
			}
			builder.append("********角色职业统计**********\n");
			for(Byte occType : occCounter.counterMap.keySet()){
				int count = occCounter.counterMap.get(occType).get();
				builder.append("### 职业类型：").append(occType).append("  ,数量：").append(count).append("\n");
			}
			builder.append("******************************\n");
		}
		
		GameCopperCounter copperCounter = copperCounterMap.get(currentDate);
		if(copperCounter!=null){
			long increaseCount = copperCounter.getNowIncreaseCount();
			long consumeCount = copperCounter.getNowConsumeCount();
			
			try {
				dataAccess.checkAndSyncIncreaseCopperCountFlowData(currentDate, increaseCount);
			} catch (KGameDBException e) {
				_LOGGER.error("",e);
				_LOGGER.error("同步流水模块的铜钱产出统计Counter时发生数据库访问异常！日期：{}，当时产出铜钱数量：{}",currentDate,increaseCount);
			}
			
			try {
				dataAccess.checkAndSyncConsumeCopperCountFlowData(currentDate, consumeCount);
			} catch (KGameDBException e) {
				_LOGGER.error("",e);
				_LOGGER.error("同步流水模块的铜钱消耗统计Counter时发生数据库访问异常！日期：{}，当时消耗铜钱数量：{}",currentDate,consumeCount);
			}
			builder.append("铜钱统计:::产出：").append(increaseCount).append("，消耗:").append(consumeCount).append("\n");
			
		}
		
		VipCounter vipCounter = vipCounterMap.get(currentDate);
		if(vipCounter!=null){
			String vipInfo = vipCounter.encodeVipInfo();
			
			try {
				dataAccess.checkAndSyncVipCountFlowData(currentDate,vipInfo);
			} catch (KGameDBException e) {
				_LOGGER.error("",e);
				_LOGGER.error("同步流水模块的VIP统计Counter时发生数据库访问异常！日期：{}，VIP统计信息：{}",currentDate,vipInfo);
			}
			builder.append("VIP统计:::vip信息：").append(vipInfo);
		}
		
		
		
		try {
			dataAccess.checkAndSyncRoleLvUseTime(currentDate, roleLvUseTimeMap);
		} catch (KGameDBException e) {
			_LOGGER.error("",e);
			_LOGGER.error("同步流水模块的角色等级统计Counter时发生数据库访问异常！日期：{}",currentDate);
		}
		// Unlike the old-day path, no role level counts are fetched here, so the mission data is
		// built with an empty map.
		Map<Integer,Integer> roleLvMap = new LinkedHashMap<Integer,Integer>();
		
		CompleteMissionFlowCounter missionCounter = completeMissionCounterMap.get(currentDate);
		if(missionCounter!=null){
			int[][] completeInfo = missionCounter.getCompleteMissionRecordData(missionLvMap, roleLvMap);
			
			try {
				dataAccess.checkAndSyncMissionCompleteCounterFlowData(currentDate, completeInfo);
			} catch (KGameDBException e) {
				_LOGGER.error("",e);
				_LOGGER.error("同步流水模块的任务统计Counter时发生数据库访问异常！日期：{}，已完成任务数据{}",currentDate,completeInfo);
			}
					
			builder.append("任务统计:::任务信息:").append(Arrays.deepToString(completeInfo)).append("\n");
		}
		
		try {
			// Uses the same snapshot taken before the old-day flush.
			dataAccess.checkAndSyncGameLevelCounter(currentDate, levelCountDatas);
		} catch (KGameDBException e) {
			_LOGGER.error("",e);
			_LOGGER.error("同步流水模块的角色等级统计Counter时发生数据库访问异常！日期：{}",currentDate);
		}
		
		builder.append("\n----------------------------------------");
		
		return builder.toString();
	}
	
	public static void main(String[] args) {
	}

}
