package com.zendalor.kgame.db.dataaccess;

import com.koala.game.dataaccess.KGameDBException;
import com.zendalor.kgame.db.dataobject.DBGangData;
import com.zendalor.kgame.db.dataobject.DBGangExtCAData;
import com.zendalor.kgame.db.dataobject.DBGangMemberData;
import com.zendalor.kgame.db.dataset.DBGangEntireData;

import java.util.List;

/**
 *	帮会完整数据访问器
 *
 */
public interface GangEntireDataAccesser {

	/**
	 * Looked up by gang id; getGangEntireDataByName below does the same lookup by gang name.
	 */
	public DBGangEntireData getGangEntireData(long gangId)throws KGameDBException;
	
	public DBGangEntireData getGangEntireDataByName(String gangName)throws KGameDBException;

	/**
	 * Ids come back as a primitive long array, not a list.
	 */
	public long[] loadAllGangIdFromDb()throws KGameDBException;
	
	/**
	 * Deletes by gang id; what the boolean result means is up to the implementation.
	 */
	public boolean deleteGangEntireDataFromDb(long gangId)throws KGameDBException;
	
	/**
	 *	获取帮会数据
	 *
	 * @param gangId
	 * @return
	 * @throws KGameDBException
	 */
	public DBGangData getDBGangByGangId(long gangId)throws KGameDBException;
	
	/**
	 *	获取帮会数据
	 *
	 * @param gangName
	 * @return
	 * @throws KGameDBException
	 */
	public DBGangData getDBGangByGangName(String gangName)throws KGameDBException;
	
	/**
	 *	获取帮会成员数据
	 *
	 * @param memberId
	 * @return
	 * @throws KGameDBException
	 */
	public DBGangMemberData getDBGangMemberByMemberId(long memberId)throws KGameDBException;
	
	/**
	 *	获取帮会成员数据
	 *
	 * @param gangId
	 * @return
	 * @throws KGameDBException
	 */
	public List<DBGangMemberData> getDBGangMembersByGangId(long gangId)throws KGameDBException;
	
	/**
	 *	获取扩展属性
	 *
	 * @param id
	 * @return
	 * @throws KGameDBException
	 */
	public DBGangExtCAData getDBGangExtCADataById(long id)throws KGameDBException;
	
	/**
	 *	获取扩展属性
	 *
	 * @param gangId
	 * @return
	 * @throws KGameDBException
	 */
	public List<DBGangExtCAData> getDBGangExtCADatasByGangId(long gangId)throws KGameDBException;
	
	/**
	 *	检测帮会名称是否可用
	 *
	 * @param gangName
	 * @return
	 * @throws KGameDBException
	 */
	public boolean checkGangNameUseable(String gangName)throws KGameDBException;
	
}
