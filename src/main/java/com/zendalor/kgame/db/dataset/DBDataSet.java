/*
 * Contract for a typed collection of database rows of one kind, paired with a DBSetAttribute that
 * describes the set, giving the full list plus separate views of inserted, updated or unchanged,
 * and deleted rows.
 */
package com.zendalor.kgame.db.dataset;

import com.zendalor.kgame.cache.KGameObject;
import com.zendalor.kgame.db.dataobject.DBData;
import com.zendalor.kgame.db.dataobject.DBSetAttribute;

import java.util.List;

/**
 * 数据库数据集合
 *
 * @param <T> 数据对象类型
 */
public interface DBDataSet<T extends DBData> extends KGameObject{
	
	/**
	 * 数据集合的属性描述
	 * @return
	 */
	public DBSetAttribute getSetAttribute();
	public void setSetAttribute(DBSetAttribute setAttribute);
		
	/**
	 * 获取数据集合
	 * @return
	 */
	public List<T> getAllData();
	
	
	public List<T> getInsertData();//新插入的数据
	
	public List<T> getUpdateData();//更新的数据或者没有变化的数据
	
	public List<T> getDeleteData();//原来已经插入，后续被删除的数据
	
	
}
