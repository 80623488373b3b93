package com.zendalor.kgame.cache.role;

import com.koala.game.KGameMessage;
import com.zendalor.kgame.cache.CacheEntity;
import com.zendalor.kgame.db.dataobject.DBRoleData;

/**
 * 游戏角色的接口
 */
public interface Role extends CacheEntity<DBRoleData>, RoleBaseInfo {
	/**
	 * 系统角色类型
	 */
	public static final int ROLE_TYPE_SYSTEM = 1;

	/**
	 * 当角色放入cache完成时，被调用
	 */
	void notifyPutToCache();

	/**
	 * 返回角色所属玩家的ID
	 */
	long getPlayerId();

	/**
	 * 获取角色的系统角色类型<br>
	 * 0：为正常角色<br>
	 * 1：系统自动创建的作为系统功能角色<br>
	 * 其他值：将来扩展使用
	 * 
	 * @return int
	 */
	int getSystemType();

	/**
	 * 返回角色创建时间
	 */
	long getCreateTime();

	/**
	 * 返回最近一次加入游戏时间
	 */
	long getLastJoinGameTime();

	/**
	 * 返回最近一次离开游戏时间
	 */
	long getLastLeaveGameTime();

	/**
	 * 返回该角色加入游戏的总数
	 */
	int getJoinGameCount();

	/**
	 * 返回该角色总共在线的时间
	 */
	long getTotalOnGameTimeMillis();

	/**
	 * 角色的推广ID
	 * 
	 * @return int
	 */
	int getPromoId();

	/**
	 * 角色的推广父ID
	 * 这个 id 是上一个代理商的主键，不是标识号
	 * 
	 * @return int
	 */
	int getParentPromoId();

	/**
	 * 判断角色是否在线
	 * 
	 * @return true标识该角色在线；false标识该角色不在线。
	 */
	boolean isOnline();

	/**
	 * 发送消息到客户端
	 * 
	 * @param msg
	 *            所要发送的消息，不可以为空。
	 * @return boolean 如果表示player不存在或者消息未正确发送，返回false
	 */
	boolean sendMsg(KGameMessage msg);
}
