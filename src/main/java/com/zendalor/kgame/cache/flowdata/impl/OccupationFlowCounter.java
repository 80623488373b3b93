/*
 * Keeps one day's counters for each occupation type byte, seeded from stored counts and increased
 * one event at a time.
 */
package com.zendalor.kgame.cache.flowdata.impl;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class OccupationFlowCounter {

    public int dateId;
    
    public Map<Byte, AtomicInteger> counterMap = new HashMap<Byte, AtomicInteger>();
    
    public OccupationFlowCounter(int dateId, Map<Byte, Integer> countMap){
        this.dateId = dateId;
        
        // A null map leaves every type unseeded.
        if(countMap != null){
            for(Byte type : countMap.keySet()){
                this.counterMap.put(type, new AtomicInteger(countMap.get(type)));
            }
        }
    }
    
    /**
     * An unseen type gets a counter created at 0, so its first event leaves the count at 1.
     */
    public void addOccTypeCounter(byte occType){
        if(!this.counterMap.containsKey(occType)){
            this.counterMap.put(occType, new AtomicInteger(0));
        }
        this.counterMap.get(occType).incrementAndGet();
    }
    
}
