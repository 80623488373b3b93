/*
 * Holds one gang's in-memory data, the Gang and its extension CA set, plus a garbage bin for
 * deleted members and CA entries. It is built either from loaded database data or from newly
 * created data. When scanned, it turns whatever has changed into a single reusable
 * DBGangEntireData.
 */
package com.zendalor.kgame.cache;

import com.zendalor.kgame.cache.gang.Gang;
import com.zendalor.kgame.cache.gang.GangExtCASet;
import com.zendalor.kgame.cache.gang.GangModuleFactory;
import com.zendalor.kgame.db.dataobject.DBGangData;
import com.zendalor.kgame.db.dataset.DBGangEntireData;

/**
 * 公会整体数据的实现类。
 * 这边的数据为：
 * 公会数据 
 * 公会EXT CA数据 
 */
public class GangEntireDataImpl implements GangEntireData{

	private Gang _gang;
	private GangExtCASet _gangExtCASet;
	
	/**垃圾箱对象*/
	private final GangGarbageBinImpl _garbageBin = new GangGarbageBinImpl();
	/**需要存库的整体数据对象，扫描的时候循环使用*/
	private final DBGangEntireDataImpl _dbGangEntireData = new DBGangEntireDataImpl();
	
	/**通过载入数据时候的，初始化操作*/
	GangEntireDataImpl(DBGangEntireData dbGangEntireData){
		// Load path: fresh instances from the gang module are filled from the member and extension
		// CA records that were read from the database.
		_gang = GangModuleFactory.getModule().newGangInstanceForDB();
		_gangExtCASet = GangModuleFactory.getModule().newGangExtCASetForDB();
		//主数据可以直接初始化
		_gang.init(dbGangEntireData.getDBGangData(), dbGangEntireData.getDBGangMembers());
		_gangExtCASet.init(_gang, dbGangEntireData.getDBGangExtCADatas());
		//初始化垃圾收集器之间的联系
		this.initGarbageBin();
	}
	
	/**通过创建时候，初始化操作*/
	GangEntireDataImpl(CreateGangData createData){
		// Create path: reuses the caller's objects and marks the gang for insert so the first scan
		// saves it.
		_gang = createData.getGang();
		//标明需要插入
		_gang.getDataStatus().notifyInsert();
		_gangExtCASet = createData.getGangExtCASet();
		//初始化垃圾收集器之间的联系
		this.initGarbageBin();
	}
	
	/**
	 * 初始化垃圾收集器之间的联系，通过垃圾收集器，收集所有的垃圾数据
	 */
	private void initGarbageBin(){
		// Both the gang and the CA set report removed entries to the same bin, so one scan
		// collects all deletes.
		_gang.initGarbageBin(_garbageBin);
		_gangExtCASet.initGarbageBin(_garbageBin);
	}
	
	public Gang getGang(){
		return _gang;
	}
	
	public GangExtCASet getGangExtCASet(){
		return _gangExtCASet;
	}
	
	public void notifyKickOut(){
		
	}
	
	/**
	 * 是否为脏数据
	 */
	public boolean isDirty(){
		// Checks run from the gang record to members, CA data and then garbage, and the first hit
		// returns true.
		if(_gang.getDataStatus().isDirty()){
			return true;
		}else if(_gang.hasDirtyMemberData()){
			return true;
		}else if(_gangExtCASet.hasDirtyData()){
			return true;
		}else if(_garbageBin.hasGarbage()){
			return true;
		}
		return false;
	}
	
	@Override
	public DBGangEntireData notifyScan(boolean shutdown){
		if(this.isDirty() || shutdown){
			
			// The same DBGangEntireDataImpl is reset and returned on every scan, so its contents
			// belong to the latest call only.
			_dbGangEntireData.reset();
			//将更改状态的数据保存
			if(_gang.getDataStatus().isDirty()){
				// The status is read before save so that the record carries its operation type,
				// and changeToNone is given that same status.
				int status = _gang.getDataStatus().getStatus();
				DBGangData dbGang = _gang.save();
				dbGang.setOperationType((byte)status);
				_gang.getDataStatus().changeToNone(status);
				//保存数据到整体集合中去
				_dbGangEntireData.setDBGangData(dbGang);
			}
			//扫描公会成员数据
			if(_gang.hasDirtyMemberData()){
				_dbGangEntireData.addDBGangMemberData(_gang.notifyScan());
			}
			
			if(_gangExtCASet.hasDirtyData()){
				_dbGangEntireData.addDBGangExtCAData(_gangExtCASet.notifyScan());
			}
			if(_garbageBin.hasGarbage()){
				_garbageBin.notifyScan(_dbGangEntireData);
			}
			return _dbGangEntireData;
		}
		// Null means the gang was clean and this was not a shutdown scan.
		return null;
	}

	
}
