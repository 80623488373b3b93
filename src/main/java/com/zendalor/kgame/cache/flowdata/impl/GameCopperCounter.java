/*
 * Accumulates the copper gained and spent for one date in two independent AtomicLongs seeded with
 * the constructor's starting values.
 */
package com.zendalor.kgame.cache.flowdata.impl;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 
 * <p>
 * 游戏中金币数量统计记录
 * </p>
 */
public class GameCopperCounter {

	public int dateId;

	public AtomicLong increaseCount;

	public AtomicLong consumeCount;

	public GameCopperCounter(int dateId, long increaseCount, long consumeCount) {
		super();
		this.dateId = dateId;
		this.increaseCount = new AtomicLong(increaseCount);
		this.consumeCount = new AtomicLong(consumeCount);
	}

	/**
	 * Adds the value as given without a lock and returns the new total; a negative value lowers
	 * the total.
	 */
	public long addIncreaseCount(long value){
		return this.increaseCount.addAndGet(value);
	}
	
	public long addConsumeCount(long value){
		return this.consumeCount.addAndGet(value);
	}
	
	public long getNowIncreaseCount(){
		return this.increaseCount.get();
	}
	
	public long getNowConsumeCount(){
		return this.consumeCount.get();
	}
	
	
}
