package com.zendalor.kgame.cache.gang;

import com.zendalor.kgame.cache.GarbageBin;
import com.zendalor.kgame.db.dataobject.DBGangExtCAData;

import java.util.List;

/**
 * 公会拓展属性集合操作
 */
public interface GangExtCASet {

	/**
	 * 初始化垃圾回收箱
	 * 
	 * @param pGarbageBin
	 *            GarbageBin对象
	 */
	public void initGarbageBin(GarbageBin pGarbageBin);

	/**
	 * 该拓展属性集合中是否有脏数据存在
	 * <p>
	 * <b><font color="red">注意，该方法只能由调度访问器调用</font></b>
	 * </p>
	 * 
	 * @return boolean
	 */
	public boolean hasDirtyData();

	/**
	 * Returns the dirty extension records. Like hasDirtyData, this is meant only for the
	 * scheduling accessor.
	 */
	public List<DBGangExtCAData> notifyScan();

	/**
	 * Copies the gang's id and lock, so the gang must be initialized first.
	 */
	public void init(Gang gang, List<DBGangExtCAData> dbDatas);

}
