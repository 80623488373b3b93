/*
 * Abstract base for one role's set of levels, kept in a map keyed by level id, with the set's own
 * attributes saved separately as a DBSetAttribute. init fills the map through the subclass's
 * initGameLevels and restores the set id and custom attribute, while onCreate supplies the id for
 * a brand-new set. notifyScan passes the levels to the dirty-data scanner, and notifyDB marks the
 * set attributes as updated. notifyElementDelete moves a removed level into the garbage bin that
 * initGarbageBin must have provided.
 */
package com.zendalor.kgame.cache.level.impl;

import com.koala.game.logging.KGameLogger;
import com.zendalor.kgame.cache.DataCacheAccesserFactory;
import com.zendalor.kgame.cache.DataStatus;
import com.zendalor.kgame.cache.GarbageBin;
import com.zendalor.kgame.cache.level.GameLevelSet;
import com.zendalor.kgame.cache.util.CacheDataScannerUtil;
import com.zendalor.kgame.db.dataobject.DBLevelRecord;
import com.zendalor.kgame.db.dataobject.DBSetAttribute;
import com.zendalor.kgame.db.dataobject.impl.DBSetAttributeImpl;
import com.zendalor.kgame.db.dataset.DBDataSet;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

/**
 * 这类实现了{@link GameLevelSet}接口的通用方法，所有角色的关卡集合都应是此类的子类<br>
 */
public abstract class KAGameLevelSet<KGl extends KAGameLevel> implements GameLevelSet
{

	/** 日志接口 */
	public static final Logger _LOGGER = KGameLogger.getLogger(KAGameLevelSet.class);

	/** 拥有关卡的角色ID */
	public final long _ownerId;

	/** 角色的所有关卡的集合 ：key 表示关卡ID，value表示关卡实例 */
	private final Map<Long, KGl> _elementMap = new HashMap<Long, KGl>();

	/** 关卡集合的Id */
	private long _setId;
	/** 关卡集合的类型 */
	private final int _setType;

	/**
	 * Starts true, and hasDirtyElementToSave sets it true again on every call.
	 */
	private AtomicBoolean _isElementNeedToSave = new AtomicBoolean(true);

	/** 垃圾箱 */
	private GarbageBin _garbageBin;
	/** 列表属性状态 */
	private DataStatus _dataStatus = new DataStatus();

	/**
	 * 初始化 一个 游戏关卡集合
	 *
	 * @param pRoleId
	 *            该集合隶属的角色
	 * @param isFirstNew
	 *            是否是第一次创建
	 */
	protected KAGameLevelSet(long pRoleId, boolean isFirstNew)
	{
		// 获取该类型的集合类型。
		this._setType = DataCacheAccesserFactory.getRoleEntireDataCacheAccesser().getDataSetType(this);
		// The set type is looked up by passing this, before _ownerId and any subclass fields are
		// assigned.
		this._ownerId = pRoleId;
	}

	@Override
	public void initGarbageBin(GarbageBin pGarbageBin)
	{
		this._garbageBin = pGarbageBin;
	}

	@Override
	public DataStatus getSetAttributeStatus()
	{
		return this._dataStatus;
	}

	@Override
	public AtomicBoolean hasDirtyElementToSave()
	{
		// Returns the same flag object each time, already set to true, whether or not any level
		// changed.
		this._isElementNeedToSave.set(true);
		return this._isElementNeedToSave;
	}

	@Override
	public List<DBLevelRecord> notifyScan()
	{
		// The scanner receives the map's live values view, not a copy.
		return CacheDataScannerUtil.scanDirtyDataByCollection(this._elementMap.values());
	}

	/**
	 * 该方法描述了该类型集合对象被修改后通知到数据库进行持久化的方式。<br>
	 * 该方法在集合对象被修改时调用。<br>
	 */
	protected final void notifyDB()
	{
		this._dataStatus.notifyUpdate();
	}

	@Override
	public DBSetAttribute save()
	{
		DBSetAttribute dbdata = new DBSetAttributeImpl();
		// _setId is zero until init or onCreate assigns it.
		dbdata.setId(this._setId);
		dbdata.setRoleId(this._ownerId);
		dbdata.setType(this._setType);
		dbdata.setAttribute(encodeCA());
		return dbdata;
	}

	@Override
	public void init(DBDataSet<DBLevelRecord> set)
	{
		// 将关卡集数据加载到内存中。
		// 通过数据库数据恢复出关卡对象。
		this._elementMap.putAll(initGameLevels(set.getAllData()));
		DBSetAttribute dsa = set.getSetAttribute();
		// The data set must carry a non-null set attribute, or this line throws.
		this._setId = dsa.getId();
		decodeCA(dsa.getAttribute());
	}

	@Override
	public void onCreate(long id, long roleId)
	{
		// Only the id is stored; roleId is not used, since _ownerId is fixed by the constructor.
		this._setId = id;
	}

	/**
	 * 初始化关卡集合中的关卡
	 *
	 * @param dblds
	 *            关卡相关的数据库数据
	 * @return 关卡集合
	 */
	protected abstract Map<Long, KGl> initGameLevels(List<DBLevelRecord> dblds);

	/**
	 * 根据关卡Id获得关卡
	 *
	 * @param levelId
	 *
	 * @return 一个关卡
	 */
	public final KGl getLevel(long levelId)
	{
		return this._elementMap.get(levelId);
	}

	/**
	 * 添加一个关卡到关卡集合中
	 *
	 * @param level
	 *            一个关卡
	 * @return true 如果添加成功；否则，返回false。
	 */
	public final boolean addLevel(KGl level)
	{
		// Reference comparison: only levels constructed with this very set as owner are accepted,
		// and one with an existing id replaces the old entry.
		if (level.owner == this)
		{
			this._elementMap.put(level._id, level);
			return true;
		}
		return false;
	}

	/**
	 * 该方法通知集合中某一元素被删除，本集合设置相应状态。<br>
	 *
	 * @param deletedObjId
	 *            被删除的对象ID。
	 * @return 被删除的对象，如果不存在对应的对象，返回空。
	 */
	public final KGl notifyElementDelete(long deletedObjId)
	{
		KGl deletedObj = this._elementMap.remove(deletedObjId);
		// For an unknown id nothing is added and null is returned; otherwise initGarbageBin must
		// have run first or this call throws.
		if (deletedObj != null)
		{
			this._garbageBin.addGarbage(deletedObj);
		}
		return deletedObj;
	}


	/**
	 * 初始化该类的CA属性。
	 *
	 * @param attribute
	 *            CA属性数据。
	 */
	protected abstract void decodeCA(String attribute);

	/**
	 * 编码该类的CA属性。
	 *
	 * @return 字符串形式的CA属性数据。
	 */
	protected abstract String encodeCA();

}
