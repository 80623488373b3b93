/*
 * Base for one typed extension attribute of a role. init loads id, role id and type from a
 * DBRoleExtCAData record and passes its attribute text to decode. save writes those values, plus
 * the encode result, into one reused record. Change tracking goes through an inner proxy whose
 * notifyUpdate marks this entity's own DataStatus and also sets the container's shared
 * AtomicBoolean, once the container has supplied it through setObserver.
 */
package com.zendalor.kgame.cache.role;

import com.koala.game.logging.KGameLogger;
import com.zendalor.kgame.cache.DataStatus;
import com.zendalor.kgame.db.dataobject.DBRoleExtCAData;
import com.zendalor.kgame.db.dataobject.impl.DBRoleExtCADataImpl;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

/**
 * 抽象的角色扩展属性实现基类
 */
public abstract class RoleExtCABaseImpl implements RoleExtCA {

	/**
	 * ROLE_EXT 系列日志
	 */
	protected static final Logger LOGGER = KGameLogger.getLogger(RoleExtCABaseImpl.class);

	/**
	 * 数据库角色扩展属性主键ID
	 */
	private long _id;

	/**
	 * 角色ID
	 */
	private long _roleId;

	/**
	 * 脚色属性类型<br>
	 * 脚色属性在不同的游戏有不同的属性类型分类<br>
	 * 由具体实现和游戏业务逻辑自行决定所属属性类型<br>
	 * 类型值要求不能小于1<br>
	 * 为什么不用枚举？<br>
	 * 有的游戏这个类别可能很多种，如几十个甚至上百个，用枚举实在太过不便。
	 */
	private int _type;

	/**
	 * 持有当前对象对应的数据库对象<br>
	 */
	private final DBRoleExtCAData _saveData = new DBRoleExtCADataImpl();

	/**
	 * 代理器
	 */
	private final KExtCADataStatusProxyImpl _proxy = new KExtCADataStatusProxyImpl();

	/**
	 * 容器状态代理类<br>
	 * 用来监听并记录角色扩展属性实体是否有变更数据<br>
	 * 而这具变更的属性将可能会被更新到数据库
	 */
	public static interface IExtCADataStatusProxy {
		void notifyUpdate();
	}

	/**
	 * 具体的实现类
	 */
	private static class KExtCADataStatusProxyImpl implements IExtCADataStatusProxy {
		final DataStatus dataStatus = new DataStatus();
		// 我们要来持有父容器中的状态，当有角色实体扩展属性变更或创建时，要通知父容器
		// 这样，父容器就可以得到角色扩展属性被创建或被修改的状态
		AtomicBoolean observer;

		@Override
		public void notifyUpdate() {
			this.dataStatus.notifyUpdate();
			if (observer != null) {
				// compareAndSet(false, true) only turns the shared flag on; many elements can
				// report into one flag, and it stays true until the flag's owner clears it.
				observer.compareAndSet(false, true);
			}
		}
	}

	/**
	 * 具体的解码逻辑，反序列化<br>
	 * 
	 * @param attribute
	 */
	protected abstract void decode(String attribute);

	/**
	 * 具体的编码逻辑，序列化<br>
	 * 
	 * @return String
	 */
	protected abstract String encode();

	/**
	 * 允许无参数的构造函数<br>
	 * 主要是给Class.newInstance方式创建的对象使用
	 */
	protected RoleExtCABaseImpl() {
		// Leaves id, role id and type at 0 until init supplies them.
		super();
	}

	/**
	 * 创建当前角色扩展实体对应的实体对象
	 * 
	 * @param roleId
	 *            角色ID
	 * @param type
	 *            脚色属性类型
	 */
	protected RoleExtCABaseImpl(long roleId, int type) {
		this._roleId = roleId;
		this._type = type;
	}

	/**
	 * 返回实体状态代理器
	 * 
	 * @return IExtCADataStatusProxy
	 */
	protected IExtCADataStatusProxy getDataStatusProxy() {
		return this._proxy;
	}

	/**
	 * 通知该角色扩展属性数据发生了变更（可能被更新到数据库）
	 * 
	 * @see DataStatus#notifyUpdate()
	 */
	protected void notifyUpdate() {
		this._proxy.notifyUpdate();
	}

	/**
	 * 置入一个"可被通知更新"的观察者<br>
	 * 一般这个观察者是所属的角色扩展属性容器中的变更标志<br>
	 * 数据变更时会调用observer.compareAndSet(false, true)通知该容器<br>
	 * 只有第一次设置生效
	 * 
	 * @param pObserver
	 *            角色扩展属性容器的中的数据变更观察者
	 */
	void setObserver(AtomicBoolean pObserver) {
		// Only the first non-null observer is kept; passing null leaves the slot open for a later
		// call.
		if (this._proxy.observer == null) {
			this._proxy.observer = pObserver;
		}
	}

	/** {@inheritDoc} */
	@Override
	public long getId() {
		return _id;
	}

	/**
	 * 设置数据在数据库的主键ID
	 * 
	 * @param pId
	 */
	void setId(long pId) {
		// Applies only while the id is below 1, so a positive id from init or an earlier call is
		// never replaced.
		if (this._id < 1) {
			this._id = pId;
		}
	}

	/** {@inheritDoc} */
	@Override
	public DataStatus getDataStatus() {
		return this._proxy.dataStatus;
	}

	/** {@inheritDoc} */
	@Override
	public DBRoleExtCAData save() {
		// Every save and getGarbage call returns the same _saveData object.
		this._saveData.setId(this._id);
		this._saveData.setRoleId(this._roleId);
		this._saveData.setType(this._type);
		this._saveData.setAttribute(this.encode());
		return this._saveData;
	}

	/** {@inheritDoc} */
	@Override
	public DBRoleExtCAData getGarbage() {
		this._saveData.setId(this._id);
		return this._saveData;
	}

	/** {@inheritDoc} */
	@Override
	public long getRoleId() {
		return this._roleId;
	}

	/** {@inheritDoc} */
	@Override
	public int getType() {
		return this._type;
	}

	/** {@inheritDoc} */
	@Override
	public void init(DBRoleExtCAData dbRoleExtCAData) {
		// Overwrites any role id and type given to the constructor with the record's values, and
		// calls decode last so it can read them.
		this._id = dbRoleExtCAData.getId();
		this._roleId = dbRoleExtCAData.getRoleId();
		this._type = dbRoleExtCAData.getType();
		this.decode(dbRoleExtCAData.getAttribute());
	}
}
