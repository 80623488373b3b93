package com.zendalor.kgame.cache.item;

import com.zendalor.kgame.cache.CacheEntity;
import com.zendalor.kgame.db.dataobject.DBItem;

/**
 * Cached item owned by one role; its stored form is a DBItem row.
 */
public interface Item extends CacheEntity<DBItem> {

	/**
	 * 所属玩家
	 * 
	 * @return
	 */
	long getRoleId();
	
	/**
	 * 道具的编码
	 * 
	 * @return
	 */
	String getItemCode();
	
	/**
	 * 道具的产生时间
	 */
	long getCreateTimeMillis();
	
	/**
	 * 物品所在的背包类型
	 * 
	 * @return
	 */
	int getItemPackType();

	/**
	 * 道具的唯一标识
	 * 
	 * @return
	 */
	String getUUID();

	/**
	 * 物品数量
	 * 
	 * @return
	 */
	long getCount();
	
	/**
	 * 改变物品的数量.并写入数据库，如果结果值等于0则会删除该数据.
	 * @param changeValue 正数则增加，负数则减少
	 * @return 如果成功则返回新的数量，否则返回负数.
	 * 
	 */
	long changeCount(long changeValue);

}
