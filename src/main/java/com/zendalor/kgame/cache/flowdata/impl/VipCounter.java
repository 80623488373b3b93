/*
 * Counts players per VIP level for one day, for levels 1 to maxVipLevel. The counts are read from
 * and written back to a stored string of level:count pairs joined by commas. The constructor
 * creates every level at zero and then adds any stored counts.
 */
package com.zendalor.kgame.cache.flowdata.impl;

import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * VIP计数器
 */
public class VipCounter {

    public int dateId;
    
    /**
     * Insertion order keeps the levels ascending, so encodeVipInfo writes them from 1 upward.
     */
    private LinkedHashMap<Integer, AtomicInteger> vipMap = new LinkedHashMap<Integer, AtomicInteger>();
    
    public VipCounter(int dateId, String dbDatas, int maxVipLevel){
        this.dateId = dateId;
        initVipMap(dbDatas, maxVipLevel);
    }
    
    private void initVipMap(String dbDatas, int maxVipLevel){
        for(int i = 1; i <= maxVipLevel; i++){
            this.vipMap.put(i, new AtomicInteger(0));
        }
        if(dbDatas != null){
            decodeVipInfo(dbDatas);
        }
    }
    
    private void decodeVipInfo(String dbDatas){
        if(dbDatas== null || dbDatas.length() <= 0){
            return;
        }
        String[] vipStr = dbDatas.split(",");
        if(vipStr == null || vipStr.length <= 0){
            return;
        }
        
        for(int i = 0; i < vipStr.length; i++){
            // Each entry must be level:count with integer parts; otherwise parsing throws and the
            // constructor fails.
            String[] vipInfo = vipStr[i].split(":");
            int vipLv = Integer.parseInt(vipInfo[0]);
            int count = Integer.parseInt(vipInfo[1]);
            if(this.vipMap.containsKey(vipLv)){
                // Counts are added to the existing value, so a repeated level such as 2:3,2:4
                // gives 7. Levels outside 1 to maxVipLevel are skipped.
                this.vipMap.get(vipLv).addAndGet(count);
            }
        }
    }
    
    /**
     * For maxVipLevel 3 with counts 5, 0 and 2 this gives 1:5,2:0,3:2; with no levels it gives an
     * empty string.
     */
    public String encodeVipInfo(){
        String info = "";
        int i = 0;
        for(Integer vipLv : this.vipMap.keySet()){
            int count = this.vipMap.get(vipLv).get();
            if(i < this.vipMap.size() - 1){
                info += vipLv + ":" + count + ",";
            } else {
                info += vipLv + ":" + count;
            }
            i++;
        }
        return info;
    }
    
    /**
     * Moves one player from preVipLevel to nowVipLevel. A level with no counter, such as 0, is
     * left untouched, so a change from 0 to 1 only increments level 1.
     */
    public void addVip(int preVipLevel, int nowVipLevel){
        if(this.vipMap.containsKey(nowVipLevel)){
            this.vipMap.get(nowVipLevel).incrementAndGet();
        }
        if(this.vipMap.containsKey(preVipLevel)){
            this.vipMap.get(preVipLevel).decrementAndGet();
        }
    }
    
}
