/*
 * Buffers game flow records (role creation, logins, logouts, level-ups, shop sales and point
 * consumption) in lock-free queues. Game threads fill the queues through the add methods, and a
 * persistence caller drains them in batches through the sync methods. init must run before any
 * login is recorded, because it sets the server id, the login id generator and the counter
 * manager. Login records are also kept per role in loginRecordMap, so a later logout finds the
 * same object, stamps its logout and online times and queues it again. syncDBFlowGlobalData drains
 * every queue into one DBFlowGlobalData bundle.
 */
package com.zendalor.kgame.cache.flowdata.impl;

import com.koala.game.KGame;
import com.koala.game.dataaccess.dbobj.flowdata.DBCreateRoleRecord;
import com.koala.game.dataaccess.dbobj.flowdata.DBFlowGlobalData;
import com.koala.game.dataaccess.dbobj.flowdata.DBFunPointConsumeRecord;
import com.koala.game.dataaccess.dbobj.flowdata.DBPlayerRoleLoginRecord;
import com.koala.game.dataaccess.dbobj.flowdata.DBRoleUpgradeLvRecord;
import com.koala.game.dataaccess.dbobj.flowdata.DBShopSellItemRecord;
import com.zendalor.kgame.db.DataIdGenerator;
import com.zendalor.kgame.db.DataIdGeneratorFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class KGameFlowDataManager {
    
    private int serverId;
    private DataIdGenerator idGenerator;
    
    /**
     * Holds the most recent login record for each role id. Each new login of a role replaces the
     * entry, and entries leave only through syncRoleLogoutRecord.
     */
    private ConcurrentHashMap<Long,DBPlayerRoleLoginRecord>   loginRecordMap = new ConcurrentHashMap<Long,DBPlayerRoleLoginRecord>();
    
    /**
     * Each queue is a pending batch: the add methods append to it, and each insertion is handed
     * out by exactly one sync call, which removes it.
     */
    private ConcurrentLinkedQueue<DBPlayerRoleLoginRecord>    loginRecordQueue = new ConcurrentLinkedQueue<DBPlayerRoleLoginRecord>();
    private ConcurrentLinkedQueue<DBPlayerRoleLoginRecord>    logoutRecordQueue = new ConcurrentLinkedQueue<DBPlayerRoleLoginRecord>();
    private ConcurrentLinkedQueue<DBFunPointConsumeRecord>    funConsumeRecordQueue = new ConcurrentLinkedQueue<DBFunPointConsumeRecord>();
    private ConcurrentLinkedQueue<DBShopSellItemRecord>       shopSellRecordQueue = new ConcurrentLinkedQueue<DBShopSellItemRecord>();
    private ConcurrentLinkedQueue<DBCreateRoleRecord>         createRoleQueue = new ConcurrentLinkedQueue<DBCreateRoleRecord>();
    private ConcurrentLinkedQueue<DBRoleUpgradeLvRecord>      roleUpgrageQueue = new ConcurrentLinkedQueue<DBRoleUpgradeLvRecord>();
    
    /**
     * Created eagerly but initialised only by init, which passes it the maximum VIP level.
     */
    private CounterRecordManager counterRecordManager = new CounterRecordManager();
    
    public void init(int maxVipLevel){
        this.serverId = KGame.getGSID();
        this.idGenerator = DataIdGeneratorFactory.getPlayerRoleLoginRecordIdGenerator();
        this.counterRecordManager.init(maxVipLevel);
    }
    
    public void addCreateRoleRecord(long playerId, long roleId, String roleName, String uid, int job, long createTime, int promoId, int parentPromoId){
        DBCreateRoleRecord record = new DBCreateRoleRecord(playerId, roleId, roleName, uid, job, createTime, promoId, parentPromoId);
        this.createRoleQueue.add(record);
    }
    
    public void addRoleLoginRecord(long playerId, long roleId, int vipLevel, long loginTime, int promoId, int parentPromoId){
        // Needs init to have run, because idGenerator is null until then.
        long id = this.idGenerator.nextId();
        DBPlayerRoleLoginRecord record = new DBPlayerRoleLoginRecord(id, playerId, roleId, vipLevel, loginTime, 0, 0, promoId, parentPromoId);
        // A second login of the same role before its logout overwrites the map entry, so the
        // earlier record can no longer receive a logout.
        this.loginRecordMap.put(roleId, record);
        this.loginRecordQueue.add(record);
    }
    
    public void addRoleLogoutRecord(long roleId, long logoutTime){
        // Logouts for roles with no stored login are dropped. A repeated logout before the next
        // sync overwrites the same record's times and queues that object a second time.
        if(this.loginRecordMap.containsKey(roleId)){
            DBPlayerRoleLoginRecord record = this.loginRecordMap.get(roleId);
            record.logoutTime = logoutTime;
            // Online time uses the same units as the two timestamps; for example, a login at 1000
            // and a logout at 61000 give 60000.
            record.onlineTime = record.logoutTime - record.loginTime;
            this.logoutRecordQueue.add(record);
        }
    }
    
    public void addRoleUpgrageLvRecord(long playerId, long roleId, String roleName, String uid, int preLv, int nowLv, long upgradeTime, int useTimeSeconds, int promoId, int parentPromoId){
        DBRoleUpgradeLvRecord record = new DBRoleUpgradeLvRecord(playerId, roleId, roleName, uid, preLv, nowLv, upgradeTime, useTimeSeconds, promoId, parentPromoId);
        this.roleUpgrageQueue.add(record);
    }
    
    public void addShopSellItemRecord(long playerId, long roleId, long itemId, String itemCode, String itemName, int count, int consumePoint, long consumeTime, int promoId, int parentPromoId, String desc, int shopType){
        DBShopSellItemRecord record = new DBShopSellItemRecord(playerId, roleId, itemId, itemCode, count, consumePoint,  consumeTime, promoId, parentPromoId, desc, shopType);
        this.shopSellRecordQueue.add(record);
    }
    
    public void addFunConsumeRecord(long playerId, long roleId, int funType, int consumePoint, long consumeTime, int promoId, int parentPromoId, String desc, boolean isFirstUsePoint){
        DBFunPointConsumeRecord funPointConsumeRecord = new DBFunPointConsumeRecord(playerId, roleId, funType, consumePoint, consumeTime, promoId, parentPromoId, desc, isFirstUsePoint);
        this.funConsumeRecordQueue.add(funPointConsumeRecord);
    }
    
    public List<DBCreateRoleRecord> syncCreateRoleRecord(){
        List<DBCreateRoleRecord> list = new ArrayList<DBCreateRoleRecord>();
        
        // The size is read once, so records added while the loop drains stay queued for the next
        // sync and do not extend this loop.
        int syncSize = this.createRoleQueue.size();
        
        if(syncSize > 0){
            for(int i = 0; i < syncSize; i++){
                list.add(this.createRoleQueue.poll());
            }
            return list;
        } else {
            return list;
        }
    }

    public List<DBPlayerRoleLoginRecord> syncRoleLoginRecord(){
        List<DBPlayerRoleLoginRecord> list = new ArrayList<DBPlayerRoleLoginRecord>();
        
        int syncSize = this.loginRecordQueue.size();
        
        if(syncSize > 0){
            for(int i = 0; i < syncSize; i++){
                list.add(this.loginRecordQueue.poll());
            }
            return list;
        } else {
            return list;
        }
    }
    
    /**
     * Drained records leave loginRecordMap unless a newer login of the role replaced them there,
     * so later logouts for that role are ignored until it logs in again.
     */
    public List<DBPlayerRoleLoginRecord> syncRoleLogoutRecord(boolean isShutDown){
        List<DBPlayerRoleLoginRecord> list = new ArrayList<DBPlayerRoleLoginRecord>();
        
        int syncSize = this.logoutRecordQueue.size();
        
        if(syncSize > 0){
            DBPlayerRoleLoginRecord record;
            for(int i = 0; i < syncSize; i++){
                record = this.logoutRecordQueue.poll();
                
                if(this.loginRecordMap.containsKey(record.roleId)){
                    this.loginRecordMap.remove(record.roleId, record);
                }
                
                list.add(record);
            }
        }
        
        //当服务器关闭的时候,就将现在玩家列表中剩余的在线的玩家的数据写入数据库中
        if(isShutDown){
            // On shutdown, roles still in the map with logoutTime 0 are treated as online and get
            // a fixed 30-minute session. Roles whose logout record was drained above have already
            // left the map.
            if(this.loginRecordMap.size() > 0){
                // 默认在线时长30分钟(毫秒)
                long defaultOnlineTime = 1800000L;
                for(DBPlayerRoleLoginRecord record : this.loginRecordMap.values()){
                    if(record.logoutTime == 0){
                        // For example, a login at 5000 ms gets a logout time of 1805000 and an
                        // online time of 1800000. These records stay in the map after being
                        // returned.
                        record.logoutTime = record.loginTime + defaultOnlineTime;
                        record.onlineTime = defaultOnlineTime;
                        list.add(record);
                    }
                }
                return list;
            } else {
                return list;
            }
        }
        
        return list;
    }
    
    public List<DBRoleUpgradeLvRecord> syncRoleUpgradeLvRecord(){
        List<DBRoleUpgradeLvRecord> list = new ArrayList<DBRoleUpgradeLvRecord>();
        
        int syncSize = this.roleUpgrageQueue.size();
        
        if(syncSize > 0){
            for(int i = 0; i < syncSize; i++){
                list.add(this.roleUpgrageQueue.poll());
            }
            return list;
        } else {
            return list;
        }
    }
    
    public List<DBFunPointConsumeRecord> syncFunConsumeRecord(){
        List<DBFunPointConsumeRecord> list = new ArrayList<DBFunPointConsumeRecord>();
        
        int syncSize = this.funConsumeRecordQueue.size();
        
        if(syncSize > 0){
            for(int i = 0; i < syncSize; i++){
                list.add(this.funConsumeRecordQueue.poll());
            }
            return list;
        } else {
            return list;
        }
    }
    
    public List<DBShopSellItemRecord> syncShopSellItemRecord(){
        List<DBShopSellItemRecord> list = new ArrayList<DBShopSellItemRecord>();
        
        int syncSize = this.shopSellRecordQueue.size();
        
        if(syncSize > 0){
            for(int i = 0; i < syncSize; i++){
                list.add(this.shopSellRecordQueue.poll());
            }
            return list;
        } else {
            return list;
        }
    }
    
    public DBFlowGlobalData syncDBFlowGlobalData(boolean isShutDown){
        DBFlowGlobalData data = new DBFlowGlobalData();
        // Logins are drained before logouts, so a role that logged in and out within one interval
        // appears in both lists as the same record object.
        data.setLoginRecordList(syncRoleLoginRecord());
        data.setLogoutRecordList(syncRoleLogoutRecord(isShutDown));
        data.setFunPointConsumeRecordList(syncFunConsumeRecord());
        data.setShopSellItemRecordList(syncShopSellItemRecord());
        data.setRoleUpgradeLvRecordList(syncRoleUpgradeLvRecord());
        data.setCreateRoleRecordList(syncCreateRoleRecord());
        return data;
    }

    /**
     * Returns the shared instance rather than a copy, so callers update the same counters that
     * init prepared.
     */
    public CounterRecordManager getCounterRecordManager() {
        return counterRecordManager;
    }
    
    
}
