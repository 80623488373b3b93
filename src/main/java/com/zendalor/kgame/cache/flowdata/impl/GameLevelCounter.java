/*
 * Tracks one game level. It keeps a loss count and a count of passes for each role level. A
 * completion turns one pending loss into a pass. The state can be loaded from and exported to a
 * map where key -1 holds the loss count and every other key is a role level.
 */
package com.zendalor.kgame.cache.flowdata.impl;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 
 * <p>
 * 游戏中关卡的统计计数
 * </p>
 */
public class GameLevelCounter {

	/**
	 * 最大关卡Id
	 */
	public static int max_level_id = 510113;
	
	public int levelId;
	
	public AtomicInteger lossCount;
	
	public LinkedHashMap<Integer, AtomicInteger> passRoleLvCounterMap = new LinkedHashMap<Integer, AtomicInteger>();

	public GameLevelCounter(int levelId, Map<Integer,Integer> datas){
		this.levelId = levelId;
		lossCount = new AtomicInteger(0);
		this.init(datas);
	}
	
	/**
	 * A -1 key sets lossCount; every other key replaces any existing counter for that role level.
	 * A null map leaves everything at zero.
	 */
	public void init(Map<Integer,Integer> datas){
		if(datas != null){
			for(Integer roleLv:datas.keySet()){
				int count = datas.get(roleLv);
				if(roleLv == -1){
					lossCount.set(count);
				}else{
					passRoleLvCounterMap.put(roleLv, new AtomicInteger(count));
				}
			}
		}
	}
	
	/**
	 * Puts -1 first, then role levels in insertion order; synchronized with addCompleteCount so
	 * iteration never sees a concurrent insert.
	 */
	public synchronized Map<Integer,Integer> encodeCompleteInfo(){
		Map<Integer,Integer> map = new LinkedHashMap<Integer, Integer>();
		map.put(-1, lossCount.get());
		for(Integer roleLv : passRoleLvCounterMap.keySet()){
			map.put(roleLv, passRoleLvCounterMap.get(roleLv).get());
		}
		return map;
	}
	
	public void addLossCount(){
		this.lossCount.incrementAndGet();
	}
	
	/**
	 * E.g. with lossCount 2, addCompleteCount(15) leaves lossCount 1 and the pass count for level
	 * 15 at 1; when lossCount is already 0, it stays 0.
	 */
	public synchronized void addCompleteCount(int roleLv){
		if(this.lossCount.get() > 0){
			this.lossCount.decrementAndGet();
		}
		if(!passRoleLvCounterMap.containsKey(roleLv)){
			passRoleLvCounterMap.put(roleLv, new AtomicInteger(0));
		}
		passRoleLvCounterMap.get(roleLv).incrementAndGet();
	}
	
}
