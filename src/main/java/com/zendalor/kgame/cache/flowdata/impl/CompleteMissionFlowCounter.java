/*
 * Counts, for one date, how many times each mission template was completed, plus a separate count
 * of missions not yet received. Counts are restored from and exported to int[][] rows of
 * {templateId, count}, where a row with id -1 carries the unreceived count. The second export adds
 * a third column: how many roles are at or above each mission's level.
 */
package com.zendalor.kgame.cache.flowdata.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 
 * <p>
 * 游戏完成的任务数量计数器
 * </p>
 */
public class CompleteMissionFlowCounter {

	public int dateId;

	/**
	 * 参与统计的任务模板Id上限
	 */
	public static int max_mission_template_id = 129;

	/**
	 * LinkedHashMap keeps first-seen order, so exports list missions in the order they were
	 * decoded or first completed.
	 */
	private LinkedHashMap<Integer, AtomicInteger> completeMissionMap = new LinkedHashMap<Integer, AtomicInteger>();
	
	public AtomicInteger unReceiveMissionCount;

	public CompleteMissionFlowCounter(int dateId,
			int[][] completeCount) {
		super();
		this.dateId = dateId;
		// Must be created before initRecordMissionIdMap runs, because a decoded -1 row writes into
		// this counter.
		this.unReceiveMissionCount = new AtomicInteger(0);
		this.initRecordMissionIdMap(completeCount);
	}

	private void initRecordMissionIdMap(int[][] completeCount) {
		this.decodeCompleteMissionInfo(completeCount);
		
	}

	/**
	 * Synchronized so that the containsKey/put pair and the exports never interleave on the
	 * non-thread-safe map.
	 */
	public synchronized void addCompleteMissionCount(int missionTemplateId) {
		// 超过上限的任务模板Id不统计在内
		if (missionTemplateId > max_mission_template_id) {
			return;
		}
		if (!completeMissionMap.containsKey(missionTemplateId)) {
			completeMissionMap.put(missionTemplateId, new AtomicInteger(0));
		}
		completeMissionMap.get(missionTemplateId).incrementAndGet();
		// 完成模板Id为1的任务时，未领取任务数减一
		if (missionTemplateId == 1) {
			this.unReceiveMissionCount.decrementAndGet();
		}
	}
	
	/**
	 * Not synchronized; the atomic increment is enough because it does not touch the map.
	 */
	public void addUnReceiveMissionCount() {
		this.unReceiveMissionCount.incrementAndGet();
	}
	
	/**
	 * 
	 * @return 1维是任务id，id为-1代表未领取的任务，2维是完成数量
	 */
	public synchronized int[][] getCompleteMissionRecordData(){
		// One extra row because row 0 is always the -1 unreceived entry, so an empty map still
		// yields one row.
		int[][] result = new int[this.completeMissionMap.size() + 1][];
		// 任务Id -1代表是未领取任务统计，统计最近未领取的任务数目
		result[0] = new int[]{-1, unReceiveMissionCount.get()};
		int index = 1;
		for (Integer missionTemplateId : completeMissionMap.keySet()) {
			result[index] = new int[]{missionTemplateId, completeMissionMap.get(missionTemplateId).get()};
			index++;
		}
		return result;
	} 
	
	/**
	 * 
	 * @return 每项依次是任务id（-1代表未领取的任务）、完成数量、等级不低于任务等级的角色数量
	 */
	public synchronized int[][] getCompleteMissionRecordData(Map<Integer, Integer> missionLvMap, Map<Integer, Integer> roleLvMap){
		// 从高到低累加，得到每个等级及以上的角色数量
		Map<Integer, Integer> lvMap = new LinkedHashMap<Integer, Integer>();
		List<Integer> lvList = new ArrayList<Integer>();
		lvList.addAll(roleLvMap.keySet());
		Collections.sort(lvList);
		int totalCount = 0;
		// Walks levels from highest to lowest, keeping a running total; e.g. roleLvMap {10:5,
		// 20:3, 30:2} gives lvMap 30→2, 20→5, 10→10, so a mission of level 15 later gets roleCount
		// 5.
		for(int i = lvList.size() - 1; i >= 0; i--){
			int lv = lvList.get(i);
			int lvCount = roleLvMap.get(lv);
			totalCount += lvCount;
			lvMap.put(lv, totalCount);
		}
		
		int[][] result = new int[this.completeMissionMap.size() + 1][];
		// 任务Id -1代表是未领取任务统计，统计最近未领取的任务数目
		result[0] = new int[]{-1, unReceiveMissionCount.get()};
		int index = 1;
		for (Integer missionTemplateId : completeMissionMap.keySet()) {
			int missionLv = 0;
			if(missionLvMap.containsKey(missionTemplateId)){
				missionLv = missionLvMap.get(missionTemplateId);
			}
			int roleCount = 0;
			// The count comes from the lowest role level at or above missionLv; with no such level
			// roleCount is 0. Missions absent from missionLvMap use level 0.
			for(int lv : lvList){
				if(lv >= missionLv){
					roleCount = lvMap.get(lv);
					break;
				}
			}
			result[index] = new int[]{missionTemplateId, completeMissionMap.get(missionTemplateId).get(), roleCount};
			index++;
		}
		return result;
	}

	/**
	 * Each row needs at least two ints; a later row with the same id overwrites an earlier one,
	 * ids not in the input keep their current counts, and a null array changes nothing.
	 */
	public void decodeCompleteMissionInfo(int[][] completeCount) {
		// 任务Id -1代表是未领取任务统计，统计最近未领取的任务数目
		if(completeCount != null){
			for (int i = 0; i < completeCount.length; i++) {
				int mTemplateId = completeCount[i][0];
				int count = completeCount[i][1];
				if(mTemplateId == -1){
					unReceiveMissionCount.set(count);
				}else{
					if (!completeMissionMap.containsKey(mTemplateId)) {
						completeMissionMap.put(mTemplateId, new AtomicInteger(count));
					}else{
						completeMissionMap.get(mTemplateId).set(count);
					}
				}
			}
		}
		
	}
	
	/**
	 * Widens the int counter to long.
	 */
	public long getUnReceiveCount(){
		return unReceiveMissionCount.get();
	}
	
	/**
	 * Builds a counter from an empty array and discards it; nothing is printed.
	 */
	public static void main(String[] args){
		new CompleteMissionFlowCounter(20130617,new int[][]{});
		
	}

}
