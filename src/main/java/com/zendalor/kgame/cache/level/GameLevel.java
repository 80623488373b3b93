package com.zendalor.kgame.cache.level;

import com.zendalor.kgame.cache.CacheEntity;
import com.zendalor.kgame.db.dataobject.DBLevelRecord;

/**
 * 该接口描述了游戏中关卡实体的基本操作。
 * <p/>
 * 多个关卡实体会构成一个关卡实体集，参见{@link GameLevelSet}。
 */
public interface GameLevel extends CacheEntity<DBLevelRecord>
{
	/**
	 * 该方法返回该对象所属角色ID。
	 * @return 关卡归属的角色ID。
	 */
	public long getRoleId();

	/**
	 * 该方法返回一个int值,表示这个关卡的类型。
	 * 
	 * @return 关卡的类型
	 */
	public int getDataType();
}
