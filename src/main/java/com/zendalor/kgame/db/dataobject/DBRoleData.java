/*
 * Persisted role of a player: name, type, system type, attribute string, creation time, last join
 * and leave times, join count, total online time, level, promo and parent promo ids, and a byte
 * status.
 */
package com.zendalor.kgame.db.dataobject;

public interface DBRoleData extends DBData {

	/**
	 * Values for getSystemType: 0 for a player role, 1 for a system role and 2 for a GM.
	 */
	public static final int SYS_TYPE_PLAYERROLE = 0;
	public static final int SYS_TYPE_SYSTEMROLE = 1;
	public static final int SYS_TYPE_GM = 2;

	public long getPlayerId();

	public int getType();

	public int getSystemType();

	public String getName();

	public String getAttribute();

	public long getCreateTime();

	public long getLastJoinGameTime();

	public long getLastLeaveGameTime();

	public int getJoinGameCount();

	public long getTotalOnGameTimeMillis();

	public int getLevel();

	/**
	 * Player id, name, system type, creation time, promo ids and status have deprecated setters;
	 * type, attribute, join and leave times, online totals and level have plain ones.
	 */
	@Deprecated
	public void setPlayerId(long playedId);

	@Deprecated
	public void setName(String name);

	public void setType(int type);

	@Deprecated
	public void setSystemType(int type);

	public void setAttribute(String attribute);

	@Deprecated
	public void setCreateTime(long createTime);

	public void setLastJoinGameTime(long lastJoinGameTime);

	public void setLastLeaveGameTime(long lastLeaveGameTime);

	public void setTotalOnlineTime(long totalOnlineTime);

	public void setTotalJoinGameCount(int totalJoinGameCount);

	public void setLevel(int level);

	public int getPromoId();

	@Deprecated
	public void setPromoId(int promoId);

	public int getParentPromoId();

	@Deprecated
	public void setParentPromoId(int parentPromoId);

	public byte getStatus();

	@Deprecated
	public void setStatus(byte status);

}
