/*
 * Keeps two in-memory caches of player roles in front of the database: a size-bounded map of full
 * role data keyed by id (plus a name index), and a smaller map of "simple" entries that hold only
 * the role and its extended attribute set. Lookups try the full cache first, then load from the
 * database under a per-key lock, promoting any simple entry they find. Roles leave the full cache
 * in two ways: capacity eviction by the linked map, or a one-minute daemon that removes the
 * longest-offline roles. Dirty data from removed roles is queued, and notifyScan drains that queue
 * and snapshots the dirty data of every cached role for saving.
 */
package com.zendalor.kgame.cache;

import com.googlecode.concurrentlinkedhashmap.ConcurrentLinkedHashMap;
import com.googlecode.concurrentlinkedhashmap.EvictionListener;
import com.googlecode.concurrentlinkedhashmap.Weighers;
import com.koala.game.KGame;
import com.koala.game.dataaccess.DBPlayerRoleException;
import com.koala.game.dataaccess.KGameDBException;
import com.koala.game.exception.KGameServerException;
import com.koala.game.logging.KGameLogger;
import com.koala.game.timer.KGameTimeSignal;
import com.koala.game.timer.KGameTimer;
import com.koala.game.timer.KGameTimerTask;
import com.koala.game.util.XmlUtil;
import com.zendalor.kgame.cache.currency.CurrencyAccountSet;
import com.zendalor.kgame.cache.item.ItemSet;
import com.zendalor.kgame.cache.level.GameLevelSet;
import com.zendalor.kgame.cache.mail.MailSet;
import com.zendalor.kgame.cache.mission.MissionCompleteRecordSet;
import com.zendalor.kgame.cache.mission.MissionSet;
import com.zendalor.kgame.cache.mount.MountSet;
import com.zendalor.kgame.cache.pet.PetSet;
import com.zendalor.kgame.cache.relationship.RelationShipSet;
import com.zendalor.kgame.cache.role.Role;
import com.zendalor.kgame.cache.role.RoleBaseInfo;
import com.zendalor.kgame.cache.role.RoleExtCASet;
import com.zendalor.kgame.cache.role.RoleModuleFactory;
import com.zendalor.kgame.cache.skill.SkillSet;
import com.zendalor.kgame.cache.util.UtilTool;
import com.zendalor.kgame.db.dataaccess.DataAccesserFactory;
import com.zendalor.kgame.db.dataaccess.RoleEntireDataAccesser;
import com.zendalor.kgame.db.dataobject.DBRoleData;
import com.zendalor.kgame.db.dataobject.DBRoleExtCAData;
import com.zendalor.kgame.db.dataobject.DBSetAttribute;
import com.zendalor.kgame.db.dataset.DBDataSet;
import com.zendalor.kgame.db.dataset.DBRoleEntireData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.jdom.Document;
import org.jdom.Element;

public class RoleEntireDataCacheAccesserImpl implements RoleEntireDataCacheAccesser {
    private static final KGameLogger _LOGGER = KGameLogger.getLogger(RoleEntireDataCacheAccesserImpl.class);
    /**
     * Orders roles by ascending last-leave time, so the role that left the game earliest sorts
     * first and is removed first by the daemon.
     */
    private static final Comparator<RoleEntireData> _SORTER = new Comparator<RoleEntireData>() {

        @Override
        public int compare(RoleEntireData o1, RoleEntireData o2) {
            if (o1.getRole().getLastLeaveGameTime() > o2.getRole().getLastLeaveGameTime()) {
                return 1;
            }
            if (o1.getRole().getLastLeaveGameTime() < o2.getRole().getLastLeaveGameTime()) {
                return -1;
            }
            return 0;
        }
    };
    /**
     * Period in minutes of the cache daemon, used both for its first run and for each reschedule.
     */
    private static final int _DELAY_MIN = 1;
    /**
     * 临界百分比，超过该百分比开始将缓存中的离线角色进行清理
     */
    private float _weightPct = 0.9f;
    /**
     * 安全百分比，清理到该百分比将会结束清理
     */
    private float _safePct = 0.7f;
    /**
     * Capacity of the full cache. Each entry weighs 1, so this is a count of roles.
     */
    private int _maxCacheSize;
    /**
     * 临界缓存大小
     */
    private int _weightSize;
    /**
     * 安全缓存大小
     */
    private int _safeSize;
    /**
     * 初始化时加载的最近登录的角色数量
     */
    private int _loadSize;
    /**
     * 角色整体数据访问者
     */
    private RoleEntireDataAccesser _roleEntireDataAccesser;
    /**
     * 角色ID集合
     */
    private Set<Long> _roleIdCacheRO;
    /**
     * Full role data keyed by role id. It is bounded and evicts through
     * KGameCacheEvictionListener.
     */
    private ConcurrentLinkedHashMap<Long, RoleEntireData> _roleDataCache;
    /**
     * Name index over the same objects held in _roleDataCache. Every path that removes from
     * _roleDataCache also removes the name here.
     */
    private ConcurrentHashMap<String, RoleEntireData> _mappingRoleName;
    /**
     * Simple entries for roles not in the full cache. An entry is dropped when its role is loaded
     * fully.
     */
    private ConcurrentHashMap<Long, RoleEntireDataSimpleImpl> _singleRoleCache;
    /**
     * Name-to-id index for _singleRoleCache, so a name lookup reaches the simple entry through its
     * id.
     */
    private ConcurrentHashMap<String, Long> _singleRoleNameToId;
    /**
     * Guards _evictedDirtyDataQueue: many evictions may enqueue at once under the read lock, while
     * notifyScan drains under the write lock and so excludes them.
     */
    private final ReadWriteLock _lock = new ReentrantReadWriteLock();
    /**
     * 被踢出缓存的脏数据队列，这部分数据会在<code>notifyScan(boolean)</code>时与其它扫描结果一并返回
     */
    private ConcurrentLinkedQueue<DBRoleEntireData> _evictedDirtyDataQueue;
    /**
     * Maps a set class to the integer type read from the config file; see getDataSetType.
     */
    private Map<Class<?>, Integer> _dataSetType;
    private KGameTimerTask _cacheDaemon;

    /**
     * Thresholds are derived before the daemon is built. For example, pMaxSize 1000 gives
     * _weightSize round(900.0)=900 and _safeSize round(700.0)=700.
     */
    RoleEntireDataCacheAccesserImpl(int pLoadSize, int pMaxSize, String setTypeConfigPath) {
        _loadSize = pLoadSize;
        _maxCacheSize = pMaxSize;
        _weightSize = Math.round(_maxCacheSize * _weightPct);
        _safeSize = Math.round(_maxCacheSize * _safePct);
        // init must run first: it creates the maps that the eviction listener and the daemon use.
        init();
        initSetType(setTypeConfigPath);
        _roleEntireDataAccesser = DataAccesserFactory.getRoleEntireDataAccesser();
        _cacheDaemon = new CacheDaemon(_weightSize, _safeSize);
        // The daemon's first run is one minute after construction; each later run is scheduled by
        // the daemon itself.
        KGame.newTimeSignal(_cacheDaemon, _DELAY_MIN, TimeUnit.MINUTES);
    }

    /**
     * Reads each "setType" child of the XML root as a pair of class name (clazz) and int (type). A
     * class that cannot be found is printed and skipped. A non-numeric type throws
     * NumberFormatException out of the constructor.
     */
    private void initSetType(String path) {
        _dataSetType = new HashMap<Class<?>, Integer>();
        Document doc = XmlUtil.openXml(path);
        List<Element> children = doc.getRootElement().getChildren("setType");
        Element current;
        for (int i = 0; i < children.size(); i++) {
            current = children.get(i);
            try {
                _dataSetType.put(Class.forName(current.getAttributeValue("clazz")), Integer.parseInt(current.getAttributeValue("type")));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private void init() {
        // Weigher singleton gives each role weight 1, so the map holds at most _maxCacheSize roles
        // before evicting.
        ConcurrentLinkedHashMap.Builder<Long, RoleEntireData> builder = new ConcurrentLinkedHashMap.Builder<>();
        builder.maximumWeightedCapacity(_maxCacheSize);
        builder.weigher(Weighers.<RoleEntireData>singleton());
        builder.listener(new KGameCacheEvictionListener());
        builder.concurrencyLevel(32);
        _roleDataCache = builder.build();
        // Sized for the full cache with load factor 0.5, so the name index can reach _maxCacheSize
        // entries without resizing.
        _mappingRoleName = new ConcurrentHashMap<String, RoleEntireData>(_maxCacheSize, 0.5f);
        _evictedDirtyDataQueue = new ConcurrentLinkedQueue<DBRoleEntireData>();
        _singleRoleCache = new ConcurrentHashMap<Long, RoleEntireDataCacheAccesserImpl.RoleEntireDataSimpleImpl>();
        _singleRoleNameToId = new ConcurrentHashMap<String, Long>();
        // An unmodifiable view of the live key set, not a copy. Callers see ids as they are added
        // or evicted, but cannot change them.
        _roleIdCacheRO = Collections.unmodifiableSet(_roleDataCache.keySet());
    }

    /**
     * putIfAbsent keeps any entry another thread already stored, in both maps. notifyPutToCache is
     * still called on the object passed in.
     */
    private void putRoleDataToCache(RoleEntireData roleData, boolean toOnLineCache) {
        _roleDataCache.putIfAbsent(roleData.getRole().getId(), roleData);
        _mappingRoleName.putIfAbsent(roleData.getRole().getName(), roleData);
        if (roleData instanceof RoleEntireDataImpl) {
            ((RoleEntireDataImpl) roleData).notifyPutToCache();
        }
    }

    /**
     * Full-cache lookup only, never touching the database: a Long key goes to the id map, a String
     * key to the name index, and any other type yields null.
     */
    private RoleEntireData getRoleData(Object key) {
        RoleEntireData roleData = null;
        if (key instanceof Long) {
            roleData = _roleDataCache.get(key);
        } else if (key instanceof String) {
            roleData = _mappingRoleName.get(key);
        }
        return roleData;
    }

    /**
     * Check, lock, then check again, so two threads that miss together load from the database once:
     * the lock is the interned text of the key, shared by every lookup of the same id or name. A
     * database error is logged and yields null. Roles whose systemType is 1 are never cached.
     */
    private RoleEntireData getRoleData(Object key, boolean loadIfAbsent) {
        RoleEntireData roleData = getRoleData(key);
        if (roleData == null && loadIfAbsent) {
            // Without the second lookup inside the lock, a thread that waited on the lock would
            // load and build a second copy of a role the first thread just cached.
            synchronized (("role:" + key).intern()) {
                roleData = getRoleData(key);
                if (roleData == null) {//再次查询一次
                    DBRoleEntireData dbRoleEntireData = null;
                    try {
                        if (key instanceof Long) {
                            dbRoleEntireData = _roleEntireDataAccesser.getRoleEntireData((Long) key);
                        } else if (key instanceof String) {
                            dbRoleEntireData = _roleEntireDataAccesser.getRoleEntireDataByName((String) key);
                        }
                    } catch (KGameDBException ex) {
                        _LOGGER.error(new StringBuilder("通过角色Id加载角色整体数据发生异常，key是:").append(key).append("。").toString(), ex);
                    }
                    if (dbRoleEntireData != null && dbRoleEntireData.getDBRoleData().getSystemType() != DBRoleData.SYS_TYPE_SYSTEMROLE) {//只有存在且systemType不为1才加入到缓存
                        // If a simple entry exists, the full entry is built from it, so the role
                        // and ext set already in memory are reused. The simple entry is then
                        // dropped from both simple maps.
                        RoleEntireData single = getSingleRoleEntireData(key);
                        if (single != null) {
                            roleData = new RoleEntireDataImpl(single, dbRoleEntireData);
                            _singleRoleCache.remove(roleData.getRole().getId());
                            _singleRoleNameToId.remove(roleData.getRole().getName());
                        } else {
                            roleData = new RoleEntireDataImpl(dbRoleEntireData);
                        }
                        putRoleDataToCache(roleData, true);
                    }
                }
            }
        }
        return roleData;
    }

    /**
     * Returns whatever exists, cheapest first: a full entry, then a simple entry, then a simple
     * entry newly built from only the role row and its ext set. It returns null when the row is
     * missing, is a system role, or fails to load. It uses the same interned lock as getRoleData,
     * so a full load and a simple load of one key cannot run at once.
     */
    private RoleEntireData loadOnlyRole(Object key) {
        synchronized (("role:" + key).intern()) {
            RoleEntireData whole = null;
            if (key instanceof Long) {
                whole = _roleDataCache.get((Long) key);
            } else {
                whole = _roleDataCache.get((String) key);
            }
            if (whole != null) {//已在整体缓存中，无需加载简单数据
                return whole;
            }
            RoleEntireDataSimpleImpl impl = getSingleRoleEntireData(key);
            if (impl != null) {
                return impl;
            }
            DBRoleData dbRoleData = null;
            if (key instanceof Long) {//如果这里的key是Long类型，那么key就是roleId
                try {
                    dbRoleData = DataAccesserFactory.getRoleDataAccesser().getSingleData((Long) key);
                } catch (KGameDBException e) {
                    _LOGGER.error("加载单个角色数据的时候出现异常！角色id：{}", key, e);
                }
            } else {//如果这里的key不是Long类型，那么key就是角色名字
                try {
                    dbRoleData = DataAccesserFactory.getRoleDataAccesser().getDBRoleDataByName((String) key);
                } catch (KGameDBException e) {
                    _LOGGER.error("加载单个角色数据的时候出现异常！角色名字：{}", key, e);
                }
            }
            // Building the simple entry also queries set attributes and ext data. A failure there
            // is logged, nothing is cached, and null is returned.
            if (dbRoleData != null && dbRoleData.getSystemType() != DBRoleData.SYS_TYPE_SYSTEMROLE) {//只有能够成功加载简单数据而且systemType不为1才会将其添加到简单缓存中
                try {
                    impl = new RoleEntireDataSimpleImpl(dbRoleData, this);
                    _singleRoleCache.put(impl.getRole().getId(), impl);
                    _singleRoleNameToId.put(impl.getRole().getName(), impl.getRole().getId());
                    return impl;
                } catch (KGameDBException e) {
                    _LOGGER.error("加载角色简单数据出现异常！角色key={}", key, e);
                }
            }
            return null;
        }
    }

    /**
     * Never loads. A name key goes through _singleRoleNameToId and then _singleRoleCache by id.
     */
    private RoleEntireDataSimpleImpl getSingleRoleEntireData(Object key) {
        RoleEntireDataSimpleImpl impl = null;
        if (key instanceof Long) {
            impl = _singleRoleCache.get((Long) key);
        } else {
            Long id = _singleRoleNameToId.get((String) key);
            if (id != null) {//通过名字映射得到的id再从_singleRoleCache中获取
                impl = _singleRoleCache.get(id);
            }
        }
        return impl;
    }

    /**
     * Prefers data already in memory and falls back to a role-only load, so it never triggers a
     * full load.
     */
    private Role getSingleRole(Object key) {
        RoleEntireData data = getRoleData(key, false);//优先里获取整体的Cache数据
        if (data == null) {//如果未找到，那么再获取Role简略数据
            data = getSingleRoleEntireData(key);
            if (data == null) {//如果角色简单数据为null，那么，我们就要单独的加载角色的简单数据
                data = loadOnlyRole(key);
            }
        }
        if (data != null) {
            return data.getRole();
        }
        return null;
    }

    /**
     * 预加载最近登录的指定数量的角色数据进入Cache，按处理器数量拆分成多个加载任务，并等待所有任务完成。
     *
     * @throws KGameDBException
     * @throws KGameServerException
     */
    void loadRecentlyRoleIntoCache() throws KGameDBException, KGameServerException {
        _LOGGER.info("#########初始化游戏逻辑公会数据Cache，开始预加载最近登录的{}个角色。##########", _loadSize);
        long[] roleId = null;
        int size;
        // Splits the preload evenly across processors, with at least one id per task. For example,
        // 1000 ids on 8 processors gives 125 per task, and 3 ids on 8 processors gives 0, raised
        // to 1.
        final int countPerTask = (size = _loadSize / Runtime.getRuntime().availableProcessors()) > 0 ? size : 1;
        try {
            roleId = _roleEntireDataAccesser.getRecentlyJoinGameRoleIds(_loadSize);
        } catch (KGameDBException e) {
            throw e;
        }
        if (roleId != null && roleId.length > 0) {
            KGameTimer timer = KGame.getTimer();
            // Each row of the returned array becomes one timer task, scheduled to run at once.
            long[][] perTaskIds = UtilTool.spiltArray(roleId, countPerTask);
            ArrayList<KGameTimeSignal> syncTimeSignalList = new ArrayList<KGameTimeSignal>();
            for (int i = 0; i < perTaskIds.length; i++) {
                syncTimeSignalList.add(timer.newTimeSignal(new CacheDataLoadTask(perTaskIds[i]), 0, TimeUnit.SECONDS));
            }
            // Blocks until every task finishes. An interrupted or failed task is logged and the
            // wait moves on to the next one, so the method still returns normally.
            for (KGameTimeSignal timeSignal : syncTimeSignalList) {//等待所有信号执行完成
                try {
                    timeSignal.get();
                } catch (InterruptedException e) {
                    _LOGGER.error("初始化Cache预加载最近登录角色时发生异常。", e);
                } catch (ExecutionException e) {
                    _LOGGER.error("初始化Cache预加载最近登录角色时发生异常。", e);
                }
            }
        }
        _LOGGER.info("#########完成游戏逻辑Cache预加载最近登录的{}个角色。##########", _loadSize);
    }

    RoleEntireData getRoleDataByRoleId(long roleId) {
        return getRoleData(roleId, true);
    }

    RoleEntireData getRoleDataByRoleName(String roleName) {
        return getRoleData(roleName, true);
    }

    /**
     * Forces a snapshot with notifyScan(true), so a role's data is captured even once it is out of
     * the cache. A null snapshot is not queued.
     */
    void processEvictedDirtyData(RoleEntireData roleEntireData) {
        DBRoleEntireData entireData = roleEntireData.notifyScan(true);
        if (entireData != null) {
            try {
                _lock.readLock().lock();
                try {
                    _evictedDirtyDataQueue.add(entireData);
                } finally {
                    _lock.readLock().unlock();
                }
            } catch (Exception e) {
                _LOGGER.error("将被踢出的RoleData数据放入预备更新队列时出现异常！数据的角色ID是：{}", roleEntireData.getRole().getId(), e);
            }
        }
    }

    /**
     * Collects everything due for saving, in three stages: the queue of evicted snapshots, each
     * full entry, and then each simple entry. The shutdown flag is passed on to every entry's
     * notifyScan. An entry whose scan throws is logged and skipped, and the rest are still
     * collected.
     */
    List<DBRoleEntireData> notifyScan(boolean shutdown) {
        List<DBRoleEntireData> dirtyDataList = new ArrayList<DBRoleEntireData>();
        // The size check skips the write lock when the queue is empty. Inside the lock, polling
        // repeats until the queue is empty, and any null poll is ignored.
        if (_evictedDirtyDataQueue.size() > 0) {//首先检查这个被踢出的数据的脏数据列表
            _lock.writeLock().lock();
            try {
                DBRoleEntireData temp;
                while (_evictedDirtyDataQueue.size() > 0) {
                    temp = _evictedDirtyDataQueue.poll();
                    if (temp != null) {
                        dirtyDataList.add(temp);
                    }
                }
            } finally {
                _lock.writeLock().unlock();
            }
        }
        Set<Long> keySet = _roleDataCache.ascendingKeySet();
        RoleEntireData entireData;
        DBRoleEntireData dbEntireData;
        for (Long key : keySet) {
            // getQuietly reads without counting as an access, so a scan does not change which
            // roles the map evicts next.
            entireData = _roleDataCache.getQuietly(key);
            if (entireData != null) {
                try {
                    dbEntireData = entireData.notifyScan(shutdown);
                } catch (Exception e) {
                    _LOGGER.error("RoleEntireData#notifyScan出现异常，key={}", key);
                    continue;
                }
                if (dbEntireData != null) {
                    dirtyDataList.add(dbEntireData);
                }
            } else {
                _LOGGER.warn("roleId={}，存在于_roleDataCache的keySet中，但是获取不了RoleEntireData实例！", key);
            }
        }
        if (_singleRoleCache.size() > 0) {//处理简单数据
            Iterator<Map.Entry<Long, RoleEntireDataSimpleImpl>> itr = _singleRoleCache.entrySet().iterator();
            Map.Entry<Long, RoleEntireDataSimpleImpl> current;
            while (itr.hasNext()) {
                current = itr.next();
                if (current.getValue() != null) {
                    try {
                        dbEntireData = current.getValue().notifyScan(shutdown);
                    } catch (Exception e) {
                        _LOGGER.error("RoleEntireDataSimpleImpl#notifyScan出现异常，key={}", current.getKey());
                        continue;
                    }
                    if (dbEntireData != null) {
                        dirtyDataList.add(dbEntireData);
                    }
                }
            }
            return dirtyDataList;
        }
        return dirtyDataList;
    }

    @Override
    public Role createRole(RoleCreateData pRoleCreateData) throws DBPlayerRoleException, KGameDBException {
        DBRoleData roleData = DataAccesserFactory.getRoleDataAccesser().createNewPlayerRole(pRoleCreateData.getPlayerId(), pRoleCreateData.getName(), pRoleCreateData.getType(), pRoleCreateData.getSystemType(), pRoleCreateData.getAttribute(), pRoleCreateData.getPromoId(), pRoleCreateData.getParentPromoId());
        RoleEntireData roleEntireData = new RoleEntireDataImpl(roleData);
        putRoleDataToCache(roleEntireData, true);
        return roleEntireData.getRole();
    }

    @Override
    public boolean deleteRole(long roleId) throws DBPlayerRoleException, KGameDBException {
        // Explicit removal does not fire the eviction listener, so the name index entry is removed
        // here by hand. The database delete runs after both caches are cleared, and its result is
        // returned.
        if (_roleDataCache.containsKey(roleId)) {//如果角色在缓存中，先从缓存中移除
            RoleEntireData entireData = _roleDataCache.remove(roleId);
            if (entireData != null) {
                _mappingRoleName.remove(entireData.getRole().getName());
            }
        }
        RoleEntireDataSimpleImpl simpleData = _singleRoleCache.remove(roleId);//简单数据缓存中也要移除
        if (simpleData != null) {
            _singleRoleNameToId.remove(simpleData.getRole().getName());
        }
        return DataAccesserFactory.getRoleDataAccesser().deletePlayerRole(roleId);
    }

    @Override
    public Set<Long> getRoleIdCache() {
        return _roleIdCacheRO;
    }

    @Override
    public Role getRole(String name) {
        RoleEntireData data = getRoleData(name, true);
        if (data != null) {
            return data.getRole();
        }
        return null;
    }

    @Override
    public Role getRole(long roleId) {
        RoleEntireData data = getRoleData(roleId, true);
        if (data != null) {
            return data.getRole();
        }
        return null;
    }

    @Override
    public Role getRoleOnlyInCache(String name) {
        RoleEntireData data = getRoleData(name, false);
        if (data != null) {
            return data.getRole();
        }
        return null;
    }

    @Override
    public Role getRoleOnlyInCache(long roleId) {
        RoleEntireData data = getRoleData(roleId, false);
        if (data != null) {
            return data.getRole();
        }
        return null;
    }

    @Override
    public Role getOnlyRole(long roleId) {
        return getSingleRole(roleId);
    }

    @Override
    public Role getOnlyRole(String name) {
        return getSingleRole(name);
    }

    @Override
    public boolean isRoleInCache(long roleId) {
        return _roleDataCache.containsKey(roleId);
    }

    @Override
    public boolean isRoleInCache(String name) {
        // Checks the name index, which tracks the full cache and not the simple one.
        return _mappingRoleName.containsKey(name);
    }

    @Override
    public RoleBaseInfo getRoleBaseInfo(long roleId) throws KGameDBException {
        DBRoleData roleData = DataAccesserFactory.getRoleDataAccesser().getSingleData(roleId);
        if (roleData != null) {
            RoleBaseInfo info = RoleModuleFactory.getRoleModule().newRoleSimpleInfoForDB();
            info.init(roleData);
            return info;
        }
        return null;
    }

    @Override
    public List<RoleBaseInfo> getRoleList(long playerId) throws KGameDBException {
        // The database fixes the list and its order. For each row, the cached Role is used if
        // present (read quietly), otherwise a fresh info is built from the row.
        List<DBRoleData> dbRoleDataList = _roleEntireDataAccesser.getAllDBPlayerRolesByPlayerId(playerId);
        List<RoleBaseInfo> list = new ArrayList<RoleBaseInfo>();
        RoleBaseInfo currentInfo;
        DBRoleData temp;
        RoleEntireData entireData;
        for (int i = 0; i < dbRoleDataList.size(); i++) {
            temp = dbRoleDataList.get(i);
            entireData = _roleDataCache.getQuietly(temp.getId());
            if (entireData != null) {
                currentInfo = entireData.getRole();
            } else {
                currentInfo = RoleModuleFactory.getRoleModule().newRoleSimpleInfoForDB();
                currentInfo.init(temp);
            }
            list.add(currentInfo);
        }
        return list;
    }

    @Override
    public ItemSet getItemSet(long roleId) {
        // Loads the role fully if needed, since ItemSet exists only on full entries. The other set
        // getters below follow the same pattern.
        RoleEntireData data = getRoleData(roleId, true);
        if (data != null) {
            return data.getItemSet();
        }
        return null;
    }

    @Override
    public CurrencyAccountSet getAccountSet(long roleId) {
        RoleEntireData data = getRoleData(roleId, true);
        if (data != null) {
            return data.getAccountSet();
        }
        return null;
    }

    @Override
    public PetSet getPetSet(long roleId) {
        RoleEntireData data = getRoleData(roleId, true);
        if (data != null) {
            return data.getPetSet();
        }
        return null;
    }

    @Override
    public MailSet getMailSet(long roleId) {
        RoleEntireData data = getRoleData(roleId, true);
        if (data != null) {
            return data.getMailSet();
        }
        return null;
    }

    @Override
    public MissionSet getMissionSet(long roleId) {
        RoleEntireData data = getRoleData(roleId, true);
        if (data != null) {
            return data.getMissionSet();
        }
        return null;
    }

    @Override
    public RelationShipSet getRelationShipSet(long roleId) {
        RoleEntireData data = getRoleData(roleId, true);
        if (data != null) {
            return data.getRelationShipSet();
        }
        return null;
    }

    @Override
    public SkillSet getSkillSet(long roleId) {
        RoleEntireData data = getRoleData(roleId, true);
        if (data != null) {
            return data.getSkillSet();
        }
        return null;
    }

    @Override
    public RoleExtCASet getRoleExtCASet(long roleId) {
        // Never loads from the database. Only a full or a simple entry already in memory can
        // answer.
        RoleEntireData data = getRoleData(roleId);//优先从缓存获取整体数据
        if (data != null) {
            return data.getRoleExtCASet();
        }
        data = getSingleRoleEntireData(roleId);//如果不能从缓存获取整体数据，那么从简单数据中获取
        if (data != null) {
            return data.getRoleExtCASet();
        }
        return null;
    }

    @Override
    public MountSet getMountSet(long roleId) {
        RoleEntireData data = getRoleData(roleId, true);
        if (data != null) {
            return data.getMountSet();
        }
        return null;
    }

    @Override
    public MissionCompleteRecordSet getMissionCompleteRecordSet(long roleId) {
        RoleEntireData data = getRoleData(roleId, true);
        if (data != null) {
            return data.getMissionCompleteRecordSet();
        }
        return null;
    }

    @Override
    public GameLevelSet getGameLevelSet(long roleId) {
        RoleEntireData data = getRoleData(roleId, true);
        if (data != null) {
            return data.getGameLevelSet();
        }
        return null;
    }

    @Override
    public int getDataSetType(CacheEntitySet<?> set) {
        Integer type = _dataSetType.get(set.getClass());
        if (type == null) {
            type = 0;
        }
        return type.intValue();
    }

    /**
     * The linked map calls this when it evicts a role for capacity. It clears the name index and
     * notifies the role, then queues a snapshot if the role is dirty, because the entry can no
     * longer be found by notifyScan.
     */
    public class KGameCacheEvictionListener implements EvictionListener<Long, RoleEntireData> {

        @Override
        public void onEviction(Long roleId, RoleEntireData roleData) {
            if (roleData.getRole() != null) {
                _mappingRoleName.remove(roleData.getRole().getName());
            }
            roleData.notifyKickOut();
            if (roleData.isDirty()) {
                processEvictedDirtyData(roleData);
            }
        }
    }

    private class CacheDataLoadTask implements KGameTimerTask {
        private long[] _roleIds;

        public CacheDataLoadTask(long[] pRoleIds) {
            _roleIds = pRoleIds;
        }

        public String getName() {
            return "CacheDataLoadTask";
        }

        @Override
        public Object onTimeSignal(KGameTimeSignal timeSignal) throws KGameServerException {
            for (int i = 0; i < _roleIds.length; i++) {
                getRoleDataByRoleId(_roleIds[i]);
            }
            return null;
        }

        public void done(KGameTimeSignal timeSignal) {
        }

        public void rejected(RejectedExecutionException e) {
        }
    }

    /**
     * Runs every minute. Once the full cache grows past the weight size, it removes offline roles,
     * longest offline first, until the cache is back down to the safe size.
     */
    private class CacheDaemon implements KGameTimerTask {
        private int _cacheWeightSize;
        private int _cacheSafeSize;
        private List<RoleEntireData> _processList;

        CacheDaemon(int pWeightSize, int pSafeSize) {
            _cacheWeightSize = pWeightSize;
            _cacheSafeSize = pSafeSize;
            _processList = new ArrayList<RoleEntireData>(_weightSize);
        }

        public String getName() {
            return "CacheDaemon";
        }

        @Override
        public Object onTimeSignal(KGameTimeSignal timeSignal) throws KGameServerException {
            try {
                int size = _roleDataCache.size();
                if (size > _cacheWeightSize) {//如果当前的缓存大小大于了临界值，那么开始处理
                    _LOGGER.info("缓存size:{}高于临界值:{}，现在开始处理，直到缓存大小变到安全值:{}！", new Object[]{size, _cacheWeightSize, _cacheSafeSize});
                    Iterator<RoleEntireData> itr = _roleDataCache.values().iterator();
                    while (itr.hasNext()) {
                        RoleEntireData temp = itr.next();
                        // Online roles are never candidates.
                        if (temp.getRole().isOnline()) {
                            continue;
                        }
                        _processList.add(temp);
                    }
                    if (_processList.size() > 0) {
                        Collections.sort(_processList, _SORTER);
                        int subSize = size - _cacheSafeSize;
                        int endSize = _processList.size() > subSize ? subSize : _processList.size();
                        _LOGGER.info("本次将要清理出缓存的角色数据数量：{}", endSize);
                        RoleEntireData temp;
                        for (int i = 0; i < endSize; i++) {
                            temp = _processList.get(i);
                            // Checked again because a role may come online between collection and
                            // removal.
                            if (!temp.getRole().isOnline()) {
                                // This is an explicit remove, so the listener does not fire. The
                                // name removal, kick-out and dirty queueing below repeat the
                                // listener's steps.
                                _roleDataCache.remove(temp.getRole().getId());
                                _mappingRoleName.remove(temp.getRole().getName());
                                temp.notifyKickOut();
                                if (temp.isDirty()) {
                                    processEvictedDirtyData(temp);
                                }
                            }
                        }
                        // The list is reused across runs, so it must be emptied after each use.
                        _processList.clear();
                        _LOGGER.info("清除完之后的缓存大小：{}", _roleDataCache.size());
                    }
                }
            } catch (Exception e) {
                _LOGGER.error("处理缓存安全大小的时候出现异常！", e);
            }
            // Reschedules after any outcome, because the catch above stops an exception from
            // ending the cycle.
            timeSignal.getTimer().newTimeSignal(this, _DELAY_MIN, TimeUnit.MINUTES);
            return "SUCCESS";
        }

        public void done(KGameTimeSignal timeSignal) {
        }

        public void rejected(RejectedExecutionException e) {
        }
    }

    /**
     * 用来负责加载和存储整体数据之前单独加载和存储简单数据使用
     */
    private static class RoleEntireDataSimpleImpl implements RoleEntireData {
        private Role _role;
        private DBRoleEntireDataImpl _dbData;
        private RoleExtCASet _extCASet;
        private int _roleExtCASetType;

        public RoleEntireDataSimpleImpl(DBRoleData dbRoleData, RoleEntireDataCacheAccesser accesser) throws KGameDBException {
            _role = RoleModuleFactory.getRoleModule().newRoleInstanceForDB();
            _role.init(dbRoleData);
            _extCASet = RoleModuleFactory.getRoleModule().newRoleExtCASetInstance();
            // The set's type from the config selects which stored set attribute belongs to it.
            _roleExtCASetType = accesser.getDataSetType(_extCASet);
            List<DBSetAttribute> list = DataAccesserFactory.getDbSetAttributeDataAccesser().getAllData(_role.getId());
            List<DBRoleExtCAData> extCAData = DataAccesserFactory.getRoleExtCADataAccesser().getAllData(_role.getId());
            DBSetAttribute dbSetAttr;
            // The first attribute of matching type that initialises without error wins. If init
            // throws, the loop tries later attributes; if none match, the set is left
            // uninitialised.
            for (int i = 0; i < list.size(); i++) {
                dbSetAttr = list.get(i);
                if (dbSetAttr.getType() == _roleExtCASetType) {
                    try {
                        _extCASet.init(new DBExtCASetImpl(dbSetAttr, extCAData));
                        break;
                    } catch (Exception e) {
                        _LOGGER.error("加载角色简单数据时出现异常！角色id：{}", dbRoleData.getId(), e);
                    }
                }
            }
            // One reusable output object. Each notifyScan resets and refills this same instance
            // and returns it.
            _dbData = new DBRoleEntireDataImpl();
        }

        @Override
        public Role getRole() {
            return _role;
        }

        @Override
        public ItemSet getItemSet() {
            return null;
        }

        @Override
        public CurrencyAccountSet getAccountSet() {
            return null;
        }

        @Override
        public PetSet getPetSet() {
            return null;
        }

        @Override
        public MailSet getMailSet() {
            return null;
        }

        @Override
        public MissionSet getMissionSet() {
            return null;
        }

        @Override
        public MissionCompleteRecordSet getMissionCompleteRecordSet() {
            return null;
        }

        @Override
        public RelationShipSet getRelationShipSet() {
            return null;
        }

        @Override
        public SkillSet getSkillSet() {
            return null;
        }

        @Override
        public RoleExtCASet getRoleExtCASet() {
            return _extCASet;
        }

        @Override
        public MountSet getMountSet() {
            return null;
        }

        @Override
        public GameLevelSet getGameLevelSet() {
            return null;
        }

        @Override
        public void notifyKickOut() {
        }

        @Override
        public boolean isDirty() {
            // Dirty if the role row, any set element, or the set's own attribute needs saving.
            if (_role.getDataStatus().isDirty() || _extCASet.hasDirtyElementToSave().get() || _extCASet.getSetAttributeStatus().isDirty()) {
                return true;
            }
            return false;
        }

        @Override
        public DBRoleEntireData notifyScan(boolean force) {
            if (!force && !isDirty()) {
                return null;
            }
            _dbData.reset();
            if (_role.getDataStatus().isDirty()) {
                // The status read before saving is passed to changeToNone.
                int original = _role.getDataStatus().getStatus();
                _dbData.setDBRoleData(_role.save());
                _role.getDataStatus().changeToNone(original);
            }
            DBRoleExtCAData temp;
            // compareAndSet claims the element dirty flag, so concurrent marks made after this
            // point set it again and are not lost.
            if (_extCASet.hasDirtyElementToSave().compareAndSet(true, false)) {
                List<DBRoleExtCAData> insertData = new ArrayList<DBRoleExtCAData>();
                List<DBRoleExtCAData> updateData = new ArrayList<DBRoleExtCAData>();
                try {
                    List<DBRoleExtCAData> allData = _extCASet.notifyScan();
                    for (int i = 0; i < allData.size(); i++) {
                        temp = allData.get(i);
                        // Only insert and update operations are collected; any other operation
                        // type is left out of both lists.
                        switch (temp.getOperationType()) {
                            case DataStatus.STATUS_INSERT:
                                insertData.add(temp);
                                break;
                            case DataStatus.STATUS_UPDATE:
                                updateData.add(temp);
                                break;
                        }
                    }
                    _dbData.getRoleExtDataSet().addDirtyData(insertData, updateData);
                } catch (Exception e) {
                    _LOGGER.error("保存数集合元素数据出现异常，角色id={}，集合类型={}", new Object[]{_role.getId(), "扩展属性", e});
                    // Sets the flag back, so the next scan retries the elements.
                    _extCASet.hasDirtyElementToSave().compareAndSet(false, true);//失败时恢复脏标记
                }
            }
            if (_extCASet.getSetAttributeStatus().isDirty()) {
                int original = _extCASet.getSetAttributeStatus().getStatus();
                try {
                    // Stored under the set's configured type. The status is cleared only after
                    // save succeeds, so a failure leaves it dirty for the next scan.
                    _dbData.getSetAttributes().put(_roleExtCASetType, _extCASet.save());
                    _extCASet.getSetAttributeStatus().changeToNone(original);
                } catch (Exception e) {
                    _LOGGER.error("保存数集合自身数据出现异常，角色id={}，集合类型={}", new Object[]{_role.getId(), "扩展属性", e});
                }
            }
            return _dbData;
        }
    }

    /**
     * 扩展属性集合接口{@link DBDataSet}的一个轻量级非线程安全实现，主要用于初始化从数据库中加载的扩展属性集合
     */
    private static class DBExtCASetImpl implements DBDataSet<DBRoleExtCAData> {
        private DBSetAttribute _dbSetAttr;
        private List<DBRoleExtCAData> _allDatas;

        public DBExtCASetImpl(DBSetAttribute dbSetAttr, List<DBRoleExtCAData> allDatas) {
            _dbSetAttr = dbSetAttr;
            _allDatas = allDatas;
        }

        @Override
        public DBSetAttribute getSetAttribute() {
            return _dbSetAttr;
        }

        @Override
        public void setSetAttribute(DBSetAttribute setAttribute) {
        }

        @Override
        public List<DBRoleExtCAData> getAllData() {
            return _allDatas;
        }

        @Override
        public List<DBRoleExtCAData> getInsertData() {
            throw new UnsupportedOperationException("not supported yet...");
        }

        @Override
        public List<DBRoleExtCAData> getUpdateData() {
            throw new UnsupportedOperationException("not supported yet...");
        }

        @Override
        public List<DBRoleExtCAData> getDeleteData() {
            throw new UnsupportedOperationException("not supported yet...");
        }
    }
}
