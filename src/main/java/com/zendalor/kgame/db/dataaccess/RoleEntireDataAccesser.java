package com.zendalor.kgame.db.dataaccess;

import com.koala.game.dataaccess.KGameDBException;
import com.zendalor.kgame.db.dataobject.DBRoleData;
import com.zendalor.kgame.db.dataset.DBRoleEntireData;

import java.util.List;

/**
 * 角色完整数据的访问对象
 */
public interface RoleEntireDataAccesser {
	
	/**
	 * 得到指定角色ID的完整数据
	 * @param roleId 指定的角色ID
	 * @return roleId对应的角色完整数据
	 * @throws KGameDBException 如果发生数据库访问异常时，将抛出该异常。
	 */
	public DBRoleEntireData getRoleEntireData(long roleId) throws KGameDBException;

	/**
	 * 得到指定角色名称的完整数据
	 * @param roleName 指定的角色名称
	 * @return roleName对应的角色完整数据
	 * @throws KGameDBException 如果发生数据库访问异常时，将抛出该异常。
	 */
	public DBRoleEntireData getRoleEntireDataByName(String roleName) throws KGameDBException;
	
	/**
	 * 得到最近进入游戏的角色ID
	 * @param count 指定的数量
	 * @return 角色ID数组
	 * @throws KGameDBException 如果发生数据库访问异常时，将抛出该异常。
	 */
	public long[] getRecentlyJoinGameRoleIds(int count) throws KGameDBException;
	
	/**
	 * 通过玩家ID来得到玩家所有的角色数据
	 * @param playerId 指定的玩家ID
	 * @return 玩家所有的角色数据集合
	 * @throws KGameDBException 如果发生数据库访问异常时，将抛出该异常。
	 */
	public List<DBRoleData> getAllDBPlayerRolesByPlayerId(long playerId) throws KGameDBException;
	
	
}
