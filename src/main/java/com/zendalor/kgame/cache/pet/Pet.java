package com.zendalor.kgame.cache.pet;

import com.zendalor.kgame.cache.CacheEntity;
import com.zendalor.kgame.db.dataobject.DBPet;

/**
 * 游戏系统——“宠物”
 * 
 */
public interface Pet extends CacheEntity<DBPet>{
	/**
	 * 初始化数据
	 * @param dbPet
	 */
	void init(DBPet dbPet);
	/**
	 * 获取名称
	 * @return
	 */
	String getName();
	
	/**
	 * 获取宠物模板ID
	 * @return
	 */
	int getTemplateId();

	/**
	 * Owner role id; PetBaseImpl fills it only while it is still zero or negative.
	 */
	long getOwnerId();
	
	String getUUID();
	
	/**
	 * 获取宠物创建时间
	 * 
	 * @return
	 */
	long getCreateTimeMillis();
	/**
	 * 获取当前等级
	 * @return
	 */
	int getLevel();
	
}
