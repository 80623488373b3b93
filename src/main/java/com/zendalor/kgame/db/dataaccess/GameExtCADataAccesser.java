package com.zendalor.kgame.db.dataaccess;

import com.koala.game.dataaccess.KGameDBException;
import com.zendalor.kgame.db.dataobject.DBGameExtCA;

import java.util.List;

/**
 * 游戏扩展数据接口
 * 
 */
public interface GameExtCADataAccesser {

	/**
	 * 获取指定ID的游戏扩展数据
	 * 
	 * @param id
	 * @return
	 * @throws KGameDBException
	 */
	public DBGameExtCA getDBGameExtCA(long id) throws KGameDBException;

	/**
	 * 获取指定类型的游戏扩展数据
	 * 
	 * @param type 查询数据的类型
	 * @return
	 * @throws KGameDBException
	 */
	public List<DBGameExtCA> getDBGameExtCA(int type) throws KGameDBException;

	/**
	 * 根据类型查询游戏扩展数据
	 * 
	 * @param type 类型
	 * @param subType 子类型
	 * @return
	 * @throws KGameDBException
	 */
	public List<DBGameExtCA> getDBGameExtCA(int type, int subType) throws KGameDBException;

	/**
	 * 添加一个游戏扩展数据
	 * 
	 * @param dbGameExtCA
	 * @throws KGameDBException
	 */
	public void addDBGameExtCA(DBGameExtCA dbGameExtCA) throws KGameDBException;

	/**
	 * 批量添加游戏扩展数据
	 * 
	 * @param dbGameExtCAs
	 * @throws KGameDBException
	 */
	public void addDBGameExtCAs(List<DBGameExtCA> dbGameExtCAs) throws KGameDBException;

	/**
	 * 修改游戏扩展数据
	 * 
	 * @param dbGameExtCA
	 * @throws KGameDBException
	 */
	public void updateDBGameExtCA(DBGameExtCA dbGameExtCA) throws KGameDBException;

	/**
	 * 批量修改游戏扩展数据
	 * 
	 * @param dbGameExtCAs
	 * @throws KGameDBException
	 */
	public void updateDBGameExtCAs(List<DBGameExtCA> dbGameExtCAs) throws KGameDBException;

	/**
	 * 根据ID删除指定的游戏扩展数据
	 * 
	 * @param id ID
	 * @throws KGameDBException
	 */
	public void deleteDBGameExtCA(long id) throws KGameDBException;

	/**
	 * 删除指定一批ID的游戏扩展数据
	 * 
	 * @param ids
	 * @throws KGameDBException
	 */
	public void deleteDBGameExtCAs(List<Long> ids) throws KGameDBException;

	/**
	 * 根据类型删除一批游戏扩展数据
	 * 
	 * @param type 类型
	 * @throws KGameDBException
	 */
	public void deleteDBGameExtCAByType(int type) throws KGameDBException;

	/**
	 * 根据类型和子类型删除游戏扩展数据
	 * 
	 * @param type 类型
	 * @param subType 子类型
	 * @throws KGameDBException
	 */
	public void deleteDBGameExtCAByType(int type, int subType) throws KGameDBException;
}
