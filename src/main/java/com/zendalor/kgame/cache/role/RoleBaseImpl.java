/*
 * Base for a cached game role. init copies one DBRoleData record into private fields, hands its
 * attribute string to the subclass's parseLogicAttribute, and then calls initFromDBComplete. save
 * writes the fields back into a single reused DBRoleData, together with the subclass's
 * saveLogicAttribute text. The package-level setters for join time, leave time and join count each
 * mark the shared DataStatus dirty through notifyUpdate. notifyPutToCache sets the in-cache flag
 * before onEntireDataLoadComplete runs, and sendMsg routes a message through the player's session
 * only while the online flag is set.
 */
package com.zendalor.kgame.cache.role;

import com.koala.game.KGame;
import com.koala.game.KGameMessage;
import com.koala.game.logging.KGameLogger;
import com.koala.game.player.KGamePlayerSession;
import com.zendalor.kgame.cache.DataStatus;
import com.zendalor.kgame.db.dataobject.DBRoleData;
import com.zendalor.kgame.db.dataobject.impl.DBRoleDataImpl;

import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;

/**
 * 抽象的角色实现基类
 */
public abstract class RoleBaseImpl implements Role {
	/**
	 * ROLE系列日志
	 */
	protected static final Logger LOGGER = KGameLogger.getLogger(RoleBaseImpl.class);

	/**
	 * 数据库角色ID
	 */
	private long _id;

	/**
	 * 角色名字
	 */
	private String _name;

	/**
	 * 角色所属的玩家ID
	 */
	private long _playerId;

	/**
	 * 脚色类型
	 */
	private int _type;
	
	/**
	 * 脚色系统类别(是否一个系统自带的公共系统角色)<br>
	 * 0：为正常角色<br>
	 * 1：系统自动创建的作为系统功能角色<br>
	 * 其他值：将来扩展使用
	 */
	private int _systemType;

	/**
	 * 角色总共加入游戏的次数
	 */
	private AtomicInteger _totalJoinGameCount = new AtomicInteger();

	/**
	 * 角色总共在线时间
	 */
	private long _totalOnGameTimeMillis;

	/**
	 * 角色创建时间
	 */
	private long _createTime;

	/**
	 * 最近一次加入游戏时间
	 */
	private long _lastJoinGameTime;

	/**
	 * 最近一次离开游戏时间
	 */
	private long _lastLeaveGameTime;

	/**
	 * 推广用户Id
	 */
	private int _promoId;

	/**
	 * 推广父ID<br>
	 * 这个 id 是上一个代理商的主键，不是标识号<br>
	 * 以便我们找到下级用户<br>
	 */
	private int _parentPromoId;

	/**
	 * 标识该角色是否在线
	 */
	private volatile boolean _online;

	/**
	 * 该数据是否在cache中
	 */
	private boolean _inCache;

	/**
	 * 与数据库映射的角色级别
	 */
	protected int level;

	/**
	 * 持有当前实体对应的数据库实体对象
	 */
	private DBRoleData _roleData = new DBRoleDataImpl();

	/**
	 * 实体对象的变化状态
	 */
	private DataStatus _dataStatus = new DataStatus();

	/**
	 * 保存逻辑层的数据属性属性
	 * 
	 * @see #save()
	 */
	protected abstract String saveLogicAttribute();

	/**
	 * 逻辑层的初始化<br>
	 * 其实就是解析数据库的逻辑层属性数据，从而初始化逻辑层对象
	 * 
	 * @param attribute
	 *            逻辑层属性
	 * @see #init(DBRoleData)
	 * @see DBRoleData#getAttribute()
	 */
	protected abstract void parseLogicAttribute(String attribute);

	/**
	 * 从数据库初始化完成
	 * 
	 * @see #init(DBRoleData)
	 */
	protected abstract void initFromDBComplete();

	/**
	 * 获取Role可能已加载完成的VIP等级信息<br>
	 * 
	 * @return Role包含的VIP等级，如果还没设置，则返回0<br>
	 *         如果逻辑层没有vip等级，则直接返回0，避免返回负数
	 */
	protected abstract int getVipLevel();

	/**
	 * 在Role数据完全加载完成后被调用<br>
	 * 比如数据从Cache中反序列化得到并且扩展构件CAService也加载成功后<br>
	 * KGame会第一时间调用这个方法通知到逻辑
	 * 
	 * @see #notifyPutToCache()
	 */
	protected abstract void onEntireDataLoadComplete();

	/**
	 * 通知角色数据已经更新
	 * 
	 * @see DataStatus#notifyUpdate()
	 */
	protected void notifyUpdate() {
		// Every package setter below ends here; it only marks _dataStatus and writes nothing by
		// itself.
		_dataStatus.notifyUpdate();
	}

	/**
	 * 该数据是否已经在cache中
	 * 
	 * @return boolean
	 */
	protected boolean isInCache() {
		return _inCache;
	}

	/** {@inheritDoc} */
	@Override
	public final void notifyPutToCache() {
		// The flag is set before the subclass callback so that isInCache already returns true
		// inside onEntireDataLoadComplete.
		_inCache = true;
		// 通知逻辑层，数据完全加载
		onEntireDataLoadComplete();
	}

	/** {@inheritDoc} */
	@Override
	public final long getId() {
		return _id;
	}

	/** {@inheritDoc} */
	@Override
	public final DataStatus getDataStatus() {
		return _dataStatus;
	}

	/** {@inheritDoc} */
	@Override
	public final DBRoleData save() {
		// Only id, type, join and leave times, join count, online time, level and the logic
		// attribute are copied; name, player id, system type, create time and promo ids keep
		// whatever _roleData already holds. The same _roleData instance is returned each time, so
		// a later save or getGarbage changes an object returned earlier.
		_roleData.setId(_id);
		_roleData.setType(_type);
		_roleData.setLastJoinGameTime(_lastJoinGameTime);
		_roleData.setLastLeaveGameTime(_lastLeaveGameTime);
		_roleData.setTotalJoinGameCount(_totalJoinGameCount.get());
		_roleData.setTotalOnlineTime(_totalOnGameTimeMillis);
		_roleData.setLevel(level);
		// 由于逻辑层的每个Role实现的不同，所以由逻辑层来生成属性字符串
		_roleData.setAttribute(saveLogicAttribute());
		return _roleData;
	}

	/** {@inheritDoc} */
	@Override
	public final void init(DBRoleData dbRoleData) {
		// All base fields are set before parseLogicAttribute runs, and initFromDBComplete comes
		// last, so both subclass hooks can read id, player id and level.
		_id = dbRoleData.getId();
		_name = dbRoleData.getName();
		_playerId = dbRoleData.getPlayerId();
		_type = dbRoleData.getType();
		_systemType = dbRoleData.getSystemType();
		_createTime = dbRoleData.getCreateTime();
		_lastJoinGameTime = dbRoleData.getLastJoinGameTime();
		_lastLeaveGameTime = dbRoleData.getLastLeaveGameTime();
		_totalJoinGameCount.set(dbRoleData.getJoinGameCount());
		_totalOnGameTimeMillis = dbRoleData.getTotalOnGameTimeMillis();
		_promoId = dbRoleData.getPromoId();
		_parentPromoId = dbRoleData.getParentPromoId();
		level = dbRoleData.getLevel();
		// 由于游戏逻辑层不同，我们需要把属性字符串丢给逻辑层来解析
		parseLogicAttribute(dbRoleData.getAttribute());
		// 通知逻辑数据初始化完成
		initFromDBComplete();
	}

	/** {@inheritDoc} */
	@Override
	public final String getName() {
		return _name;
	}

	/** {@inheritDoc} */
	@Override
	public final DBRoleData getGarbage() {
		// Shares the object that save fills; only the id is refreshed here, and the other fields
		// keep their last saved values.
		_roleData.setId(_id);
		return _roleData;
	}

	/** {@inheritDoc} */
	@Override
	public final long getPlayerId() {
		return _playerId;
	}

	/** {@inheritDoc} */
	@Override
	public final int getType() {
		return _type;
	}

	/** {@inheritDoc} */
	@Override
	public final int getSystemType() {
		return _systemType;
	}

	/** {@inheritDoc} */
	@Override
	public final long getCreateTime() {
		return _createTime;
	}

	/** {@inheritDoc} */
	@Override
	public final long getLastJoinGameTime() {
		return _lastJoinGameTime;
	}

	/**
	 * 设置最后一次加入游戏的时间<br>
	 * 数据会随后会被修改为脏数据<br>
	 * {@link #notifyUpdate()}
	 * 
	 * @param time
	 *            一般就是调用<code>System.currentTimeMillis()</code>不断变更的。
	 */
	final void setLastJoinGameTime(long time) {
		_lastJoinGameTime = time;
		notifyUpdate();
	}

	/** {@inheritDoc} */
	@Override
	public final long getLastLeaveGameTime() {
		return _lastLeaveGameTime;
	}

	/**
	 * 设置最后一次离开游戏的时间<br>
	 * 数据会随后会被修改为脏数据<br>
	 * {@link #notifyUpdate()}<br>
	 * 
	 * @param time
	 *            一般就是调用<code>System.currentTimeMillis()</code>不断变更的。
	 */
	final void setLastLeaveGameTime(long time) {
		_lastLeaveGameTime = time;
		// Adds the span since the last recorded join, so setLastJoinGameTime must run at the start
		// of the session: joining at 1000 and leaving at 4000 adds 3000 ms. If no join was
		// recorded this session, the span is measured from the join time loaded by init.
		_totalOnGameTimeMillis += (time - _lastJoinGameTime);
		notifyUpdate();
	}

	/** {@inheritDoc} */
	@Override
	public final int getJoinGameCount() {
		return _totalJoinGameCount.get();
	}

	/**
	 * 增加角色加入游戏的次数<br>
	 * 会造成数据变为脏数据<br>
	 * {@link #notifyUpdate()}
	 */
	final void increaseJoinGameCount() {
		// The counter is atomic, so concurrent increments are not lost; init overwrites it with
		// the stored count.
		_totalJoinGameCount.incrementAndGet();
		notifyUpdate();
	}

	/** {@inheritDoc} */
	@Override
	public final long getTotalOnGameTimeMillis() {
		return _totalOnGameTimeMillis;
	}

	/** {@inheritDoc} */
	@Override
	public final int getLevel() {
		return level;
	}

	/** {@inheritDoc} */
	@Override
	public final boolean isOnline() {
		return _online;
	}

	/**
	 * 设置该脚色是否在线
	 * 
	 * @param status
	 *            true为在线，false为离线。
	 */
	final void setOnline(boolean status) {
		// _online is volatile, so isOnline and sendMsg on other threads see the newest value.
		_online = status;
	}

	/** {@inheritDoc} */
	@Override
	public final int getPromoId() {
		return this._promoId;
	}

	/** {@inheritDoc} */
	@Override
	public final int getParentPromoId() {
		return this._parentPromoId;
	}

	/** {@inheritDoc} */
	@Override
	public final boolean sendMsg(KGameMessage msg) {
		// Returns false when offline or when KGame has no session for the player id; otherwise it
		// returns whatever the session's send reports.
		if (_online) {
			KGamePlayerSession session = KGame.getPlayerSession(_playerId);
			if (session != null) {
				return session.send(msg);
			}
		}
		return false;
	}

}
