/*
 * Extends the generic role accessor with role lookup by name, a count of one player's roles, role
 * creation and deletion, name validity checking and keyword search. Creation, deletion and name
 * checking may also throw DBPlayerRoleException besides KGameDBException.
 */
package com.zendalor.kgame.db.dataaccess;

import com.koala.game.dataaccess.DBPlayerRoleException;
import com.koala.game.dataaccess.KGameDBException;
import com.zendalor.kgame.db.dataobject.DBRoleData;

import java.util.List;

/**
 * 角色数据读写及管理接口。
 * 
 * 
 */
public interface RoleDataAccesser extends DataAccesser<DBRoleData> {

	public DBRoleData getDBRoleDataByName(String name) throws KGameDBException;

	/**
	 * 获取指定玩家名下的玩家角色的数量。
	 * 
	 * 
	 */
	public int getPlayerRoleCountByPlayerId(long playerId)
			throws KGameDBException;

	/**
	 * 创建指定角色。
	 * 
	 */
	public DBRoleData createNewPlayerRole(long playerId, String roleName,
			int type, int systemType, String attribute, int promoId, int parentPromoId)
			throws KGameDBException, DBPlayerRoleException;

	/**
	 * 删除指定角色。
	 * 
	 * @throws KGameDBException
	 */
	public boolean deletePlayerRole(long roleId) throws KGameDBException,
			DBPlayerRoleException;

	/**
	 * 校验指定角色名称是否合法和有效。
	 * 
	 */
	public void checkRoleNameValidity(String roleName) throws DBPlayerRoleException, KGameDBException;
	
	
	/**
	 * 通过关键字查找角色
	 * 
	 */
	public  List<DBRoleData> fuzzySearchPlayerRoles(String keyWords)throws KGameDBException;
}
