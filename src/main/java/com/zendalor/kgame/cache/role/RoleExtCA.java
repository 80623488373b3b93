package com.zendalor.kgame.cache.role;

import com.zendalor.kgame.cache.CacheEntity;
import com.zendalor.kgame.db.dataobject.DBRoleExtCAData;

/**
 * Role实体的扩展CacheAttribute，它持有一部分变化比较频繁的属性数据<br>
 * 这部分数据的具体属性由游戏自己决定<br>
 */
public interface RoleExtCA extends CacheEntity<DBRoleExtCAData> {
	/**
	 * 获取角色ID
	 * 
	 * @return long 角色id
	 */
	long getRoleId();

	/**
	 * 获得脚色属性类型<br>
	 * 脚色属性在不同的游戏有不同的属性类型分类<br>
	 * 由具体实现和游戏业务逻辑自行决定所属属性类型<br>
	 * 类型值要求不能小于1<br>
	 * 为什么不用枚举？<br>
	 * 有的游戏这个类别可能很多种，如几十个甚至上百个，用枚举实在太过不便。
	 * 
	 * @return int 大于0的值，根据具体游戏自行定义。比如 1武器 2头盔 3衣服 4腰带 5首饰 6鞋子 7物品。
	 */
	int getType();

	/**
	 * 初始化角色属性值
	 * 
	 * @param dbRoleExtCAData
	 *            从数据库拿出里的 角色扩展属性 数据库对象
	 */
	void init(DBRoleExtCAData dbRoleExtCAData);
}
