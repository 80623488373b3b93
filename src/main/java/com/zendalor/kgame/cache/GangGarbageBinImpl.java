/*
 * Collects a gang's deleted members and extension CA entries, each in its own list under its own
 * lock. During a scan it moves them into the delete lists of the given DBGangEntireDataImpl, using
 * the shared logic in GarbageBinBase.
 */
package com.zendalor.kgame.cache;

import com.zendalor.kgame.cache.gang.GangExtCA;
import com.zendalor.kgame.cache.gang.GangMember;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 公会垃圾回收器。
 * 用来收集已经删除的公会成员等数据
 */
public class GangGarbageBinImpl extends GarbageBinBase implements GarbageBin,GarbageCollector<DBGangEntireDataImpl> {

	/**需要删除的公会成员数据*/
	private final List<GangMember> _garbageGangMembers;
	/**需要删除的公会CA数据*/
	private final List<GangExtCA> _garbageGangExtCA;
	
	/**删除公会成员的锁*/
	private final Lock _memberLock = new ReentrantLock();
	/**删除公会CA的锁*/
	private final Lock _extCALock = new ReentrantLock();
	
	public GangGarbageBinImpl(){
		_garbageGangMembers = new ArrayList<GangMember>();
		_garbageGangExtCA = new ArrayList<GangExtCA>();
	}
	
	@Override
	public void addGarbage(KGameObject data) {
		// Objects of any other type are silently ignored.
		if(data instanceof GangMember){
			this.addGarbage((GangMember)data, _garbageGangMembers, _memberLock);
		}else if(data instanceof GangExtCA){
			this.addGarbage((GangExtCA)data, _garbageGangExtCA, _extCALock);
		}
	}

	@Override
	public void notifyScan(DBGangEntireDataImpl entireData) {
		// Members go to the members list of entireData and CA entries to its CA list. Entities the
		// base class cannot turn into save data stay queued for the next scan.
		if(_garbageGangMembers.size() > 0){
			this.processDelete(entireData.getDBGangMembers(), _garbageGangMembers, _memberLock);
		}
		if(_garbageGangExtCA.size() > 0){
			this.processDelete(entireData.getDBGangExtCADatas(), _garbageGangExtCA, _extCALock);
		}

	}

	@Override
	public boolean hasGarbage() {
		// Sizes are read without taking the locks, so this is a quick check only.
		if(_garbageGangMembers.size() > 0){
			return true;
		}
		if(_garbageGangExtCA.size() > 0){
			return true;
		}
		return false;
	}

}
