/*
 * Generic contract for one kind of DBData record: single read by record id, bulk read by role id,
 * and single or list forms of update, delete and insert, all reporting failure as
 * KGameDBException.
 */
package com.zendalor.kgame.db.dataaccess;

import com.koala.game.dataaccess.KGameDBException;
import com.zendalor.kgame.db.dataobject.DBData;

import java.util.List;

/**
 * Description:数据访问接口
 */
public interface DataAccesser <T extends DBData>
{	
	/**
	 * Passed as the row limit of HandlerSocket finds, so one such read returns at most 1000 rows.
	 */
	public static final int HS_SELECT_COUNT = 1000;//操作的最大数量
	public T getSingleData(long recordId) throws KGameDBException;
	public List<T> getAllData(long roleId) throws KGameDBException;	
	public void update(T dbData) throws KGameDBException;	
	public void update(List<T> list) throws KGameDBException;
	public void delete(T dbData) throws KGameDBException;	
	public void delete(List<T> list) throws KGameDBException;
	public void insert(T dbData) throws KGameDBException;	
	public void insert(List<T> list) throws KGameDBException;
}
