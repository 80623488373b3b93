package com.zendalor.kgame.cache.role;

import com.zendalor.kgame.cache.CacheEntitySet;
import com.zendalor.kgame.db.dataobject.DBRoleExtCAData;

/**
 * 用来持有并管理RoleExtCA列表<br>
 * 目的：<br>
 * 把RoleExtCA的所有管理操作集中于此
 */
public interface RoleExtCASet extends CacheEntitySet<DBRoleExtCAData> {
	/**
	 * 根据typeId获取拥有的扩展CA对象
	 * 
	 * @param typeId
	 *            属性的类型ID
	 * @return RoleExtCA 对于属性不拥有的返回空
	 */
	RoleExtCA getExtCAByType(int typeId);

	/**
	 * 为一个新角色添加 扩展属性
	 * 
	 * @param typeId
	 *            属性的类型ID
	 * @return RoleExtCA
	 */
	RoleExtCA addExtCA(int typeId);

	/**
	 * 删除角色的 扩展属性
	 * 
	 * @param typeId
	 *            属性的类型ID
	 * @return RoleExtCA
	 */
	RoleExtCA removeExtCA(int typeId);
}
