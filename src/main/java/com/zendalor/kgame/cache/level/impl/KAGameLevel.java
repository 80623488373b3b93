/*
 * Abstract base for one cached level belonging to a level set. A new level takes a fresh id from
 * the level record id generator, copies the owner's role id and is marked for insert. A loaded
 * level restores id, role and type from a DBLevelRecord and hands its custom attribute string to
 * the subclass's decodeCA. save builds a fresh record including encodeCA's output, and getGarbage
 * builds a record carrying only the id.
 */
package com.zendalor.kgame.cache.level.impl;

import com.koala.game.logging.KGameLogger;
import com.zendalor.kgame.cache.DataStatus;
import com.zendalor.kgame.cache.level.GameLevel;
import com.zendalor.kgame.db.DataIdGeneratorFactory;
import com.zendalor.kgame.db.dataobject.DBLevelRecord;
import com.zendalor.kgame.db.dataobject.impl.DBLevelRecordImpl;

import org.slf4j.Logger;

/**
 * 该类为 {@link GameLevel}接口的抽象实现。
 */
public abstract class KAGameLevel implements GameLevel
{

	/** 日志接口 */
	public static final Logger _LOGGER = KGameLogger
			.getLogger(KAGameLevel.class);

	// 拥有本关卡的LevelSet
	public final KAGameLevelSet owner;

	/** 关卡ID */
	protected long _id;
	/** 本关卡所属的角色的Id */
	protected long _roleId;
	/** 关卡的类型 */
	protected int _dataType;

	/** 关卡数据状态 */
	private DataStatus _dataStatus = new DataStatus();

	/**
	 * 初始化一个新创建的的关卡，并为其分配Id。
	 * 
	 * @param owner
	 *            拥有该关卡的关卡集合。
	 * @param type
	 *            关卡的类型。
	 */
	protected KAGameLevel(KAGameLevelSet owner, int type)
	{
		this.owner = owner;
		// 生成关卡ID
		this._id = DataIdGeneratorFactory.getLevelRecordIdGenerator()
				.nextId();
		// The role id comes from the owning set, so owner must not be null here.
		this._roleId = owner._ownerId;
		this._dataType = type;
		// Only this constructor marks insert; the loaded path keeps the status as a new DataStatus
		// starts.
		this._dataStatus.notifyInsert();
	}

	/**
	 * 从数据库中加载的关卡。
	 * 
	 * 对象的Id已经分配。
	 * 
	 * @param owner
	 *            拥有该关卡的关卡集合。
	 * @param dbdata
	 *            从数据库中加载的关卡数据。
	 */
	protected KAGameLevel(KAGameLevelSet owner, DBLevelRecord dbdata)
	{
		this.owner = owner;
		// 通过数据库数据恢复出关卡对象。
		this._id = dbdata.getId();
		this._roleId = dbdata.getRoleId();
		this._dataType = dbdata.getDataType();

		// decodeCA runs inside this superclass constructor, before any subclass constructor body
		// or subclass field initializer has run.
		decodeCA(dbdata.getCustomizeAttribute());
	}

	/**
	 * 初始化该类的CA属性。
	 * 
	 * @param attribute
	 *            CA属性数据。
	 */
	protected abstract void decodeCA(String attribute);

	@Override
	public long getId()
	{
		return this._id;
	}

	@Override
	public DataStatus getDataStatus()
	{
		return this._dataStatus;
	}

	@Override
	public DBLevelRecord save()
	{
		DBLevelRecord dbdata = new DBLevelRecordImpl();
		dbdata.setId(this._id);
		dbdata.setRoleId(this._roleId);
		dbdata.setDataType(this._dataType);
		dbdata.setCustomizeAttribute(encodeCA());
		return dbdata;
	}

	@Override
	public DBLevelRecord getGarbage()
	{
		// Only the id is set; role, type and attribute stay unset in the garbage record.
		DBLevelRecord dbdata = new DBLevelRecordImpl();
		dbdata.setId(this._id);
		return dbdata;
	}

	@Override
	public long getRoleId()
	{
		return _roleId;
	}

	@Override
	public int getDataType()
	{
		return _dataType;
	}

	/**
	 * 该类中所有会被持久化的变量(非final)，在子类调用时都应通知DB。<br>
	 */
	public final void notifyDB()
	{
		// Marks the level's status as updated; subclasses call it after changing any persisted
		// field, including data inside the encoded attribute.
		this._dataStatus.notifyUpdate();
	}

	/**
	 * 编码该类的CA属性。
	 * 
	 * @return 字符串形式的CA属性数据。
	 */
	protected abstract String encodeCA();

}
