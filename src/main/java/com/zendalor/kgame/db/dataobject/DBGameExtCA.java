/*
 * Record keyed by a database id and type pair plus a CA type, holding one attribute string; it
 * does not extend DBData, so it has no operation type.
 */
package com.zendalor.kgame.db.dataobject;

public interface DBGameExtCA {
	// 扩展属性集合表，存储游戏的扩展属性
	public long getDBId();

	public void setDBId(long dbId);

	public int getDBType();

	public void setDBType(int dbType);

	public int getCAType();

	public void setCAType(int caType);

	public String getAttribute();

	public void setAttribute(String attribute);

}
