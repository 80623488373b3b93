package com.zendalor.kgame.cache.gang;

import com.zendalor.kgame.cache.CacheEntity;
import com.zendalor.kgame.cache.GarbageBin;
import com.zendalor.kgame.db.dataobject.DBGangData;
import com.zendalor.kgame.db.dataobject.DBGangMemberData;

import java.util.List;

/**
 * 公会对象
 */
public interface Gang extends CacheEntity<DBGangData> {

	/**
	 * 初始化垃圾回收箱
	 * 
	 * @param pGarbageBin
	 *            GarbageBin对象
	 */
	public void initGarbageBin(GarbageBin pGarbageBin);

	/**
	 * 初始化数据对象
	 * 
	 * @param dbdata
	 *            DBGangData对象
	 * @param memberDatas
	 *            公会成员数据集合
	 */
	public void init(DBGangData dbdata, List<DBGangMemberData> memberDatas);

	/**
	 * 查询该公会成员的脏数据
	 * <p>
	 * <b><font color="red">注意，该方法只能由调度访问器调用</font></b>
	 * </p>
	 * 
	 * @return 结果集合
	 */
	public List<DBGangMemberData> notifyScan();

	/**
	 * 该公会是否具有脏数据
	 * <p>
	 * <b><font color="red">注意，该方法只能由调度访问器调用</font></b>
	 * </p>
	 * 
	 * @return boolean
	 */
	public boolean hasDirtyMemberData();
	
	/**
	 * Returns the gang's name. KAGang returns the name given when the gang was created, or the
	 * name loaded from DBGangData in init.
	 */
	public String getName();
}
