/*
 * A gang's integrated data with cache-side hooks added: a kick-out notice, a dirty check, and
 * notifyScan, which takes a shutdown flag and returns a DBGangEntireData.
 */
package com.zendalor.kgame.cache;

import com.zendalor.kgame.cache.gang.GangIntegrateData;
import com.zendalor.kgame.db.dataset.DBGangEntireData;

public interface GangEntireData extends GangIntegrateData
{

	public void notifyKickOut();
	
	/**
	 * 该帮会信息是否脏数据
	 * @return
	 */
	public boolean isDirty();
	
	/**
	 * 对帮会的数据进行修改数据标识
	 * @param pIsShutDown
	 * @return
	 */
	public DBGangEntireData notifyScan(boolean pIsShutDown);
	
}
