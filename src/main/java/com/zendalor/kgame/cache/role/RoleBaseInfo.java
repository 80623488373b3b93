package com.zendalor.kgame.cache.role;

import com.zendalor.kgame.db.dataobject.DBRoleData;

/**
 * 角色基本信息
 */
public interface RoleBaseInfo {

	/**
	 * 初始化获得角色的基本属性
	 */
	void init(DBRoleData roleData);

	/**
	 * 获取角色数据库主键ID
	 * 
	 * @return long
	 */
	public abstract long getId();

	/**
	 * 获取角色类型
	 * 
	 * @return int
	 */
	public abstract int getType();

	/**
	 * 获取角色名字
	 * 
	 * @return String
	 */
	public abstract String getName();

	/**
	 * 获取角色级别
	 * 
	 * @return int
	 */
	public abstract int getLevel();

}
