/*
 * Collects a role's deleted items, mails, missions, mission completion records, pets,
 * relationships, skills, mounts, level records and extension CA entries. Each kind has its own
 * list and lock, so adding one kind never waits on another. A scan drains all ten lists into the
 * matching delete lists of a DBRoleEntireData, using the shared queuing rules in GarbageBinBase.
 */
package com.zendalor.kgame.cache;

import com.zendalor.kgame.cache.item.Item;
import com.zendalor.kgame.cache.level.GameLevel;
import com.zendalor.kgame.cache.mail.Mail;
import com.zendalor.kgame.cache.mission.Mission;
import com.zendalor.kgame.cache.mission.MissionCompleteRecord;
import com.zendalor.kgame.cache.mount.Mount;
import com.zendalor.kgame.cache.pet.Pet;
import com.zendalor.kgame.cache.relationship.RelationShip;
import com.zendalor.kgame.cache.role.RoleExtCA;
import com.zendalor.kgame.cache.skill.Skill;
import com.zendalor.kgame.db.dataset.DBRoleEntireData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 垃圾回收收集器实现类
 * 
 */
public class GarbageBinImpl extends GarbageBinBase implements GarbageBin,GarbageCollector<DBRoleEntireData> {
	
	/**存放需要被删除的Item的表*/
	private final List<Item> _garbageItems;
	/**用于存放需要被删除的Mail表*/
	private final List<Mail> _garbageMails;
	/**用于存放需要被删除的Mission表*/
	private final List<Mission> _garbageMissions;
	/**用于存放需要被删除的MissionCompleteRecord表*/
	private final List<MissionCompleteRecord> _garbageMissionCompleteRecord;
	/**用于存放需要被删除的Pet表*/
	private final List<Pet> _garbagePets;
	/**用于存放需要被删除的关系表*/
	private final List<RelationShip> _garbageRelationShips;
	/**用于存放需要被删除的Skill表*/
	private final List<Skill> _garbageSkills;
	/**用于存放需要被删除的Mount表*/
	private final List<Mount> _garbageMounts;
	/**用于存放需要被删除的GameLevel表*/
	private final List<GameLevel> _garbageLevels;
	/**用于存放需要被删除的RoleExtCA表*/
	private final List<RoleExtCA> _garbageRoleExtCA;
	
	
	/**垃圾回收删除Item表的锁*/
	private final Lock _itemLock = new ReentrantLock();
	/**
	 * There is one lock per list, and each is passed with its own list to addGarbage and
	 * processDelete; swapping a pair would let two threads change one list without a common lock.
	 */
	private final Lock _mailLock = new ReentrantLock();
	private final Lock _missionLock = new ReentrantLock();
	private final Lock _missionCompleteRecordLock = new ReentrantLock();
	private final Lock _petLock = new ReentrantLock();
	private final Lock _relationShipLock = new ReentrantLock();
	private final Lock _skillLock = new ReentrantLock();
	private final Lock _mountLock = new ReentrantLock();
	private final Lock _gameLevelLock = new ReentrantLock();
	private final Lock _roleExtCALock = new ReentrantLock();

	//***************************数据的加载部分 **************************************//
	
	GarbageBinImpl(){
		// The lists start empty and are replaced never, only filled and drained.
		_garbageItems = new ArrayList<Item>();
		_garbageMails = new ArrayList<Mail>();
		_garbageMissions = new ArrayList<Mission>();
		_garbageMissionCompleteRecord = new ArrayList<MissionCompleteRecord>();
		_garbagePets = new ArrayList<Pet>();
		_garbageRelationShips = new ArrayList<RelationShip>();
		_garbageSkills = new ArrayList<Skill>();
		_garbageMounts = new ArrayList<Mount>();
		_garbageLevels = new ArrayList<GameLevel>();
		_garbageRoleExtCA = new ArrayList<RoleExtCA>();
	}
	
	//***************************数据的加载部分 **************************************//
	
	//***************************数据加入部分	**************************************//
	/**
	 * 将数据加入到垃圾箱中来
	 * 该方法，一定要在缓存对象被删除的时候调用到，
	 * 并且缓存对象调用的该方法的时候，修改了对象的数据状态，否则该条数据刷盘后，数据库里面扔残留历史数据，
	 * 对于这种情况我们应该废弃这条数据
	 */
	public void addGarbage(KGameObject data){
		// The instanceof chain picks the first matching type, so an object matching several types
		// goes only to the earliest list. An object of none of these types is ignored and never
		// deleted from the database.
		if(data instanceof Item){
			this.addGarbage((Item)data, _garbageItems, _itemLock);
		}else if(data instanceof Mail){
			this.addGarbage((Mail)data, _garbageMails, _mailLock);
		}else if(data instanceof Mission){
			this.addGarbage((Mission)data, _garbageMissions, _missionLock);
		}else if(data instanceof MissionCompleteRecord){
			this.addGarbage((MissionCompleteRecord)data, _garbageMissionCompleteRecord, _missionCompleteRecordLock);
		}else if(data instanceof Pet){
			this.addGarbage((Pet)data, _garbagePets, _petLock);
		}else if(data instanceof RelationShip){
			this.addGarbage((RelationShip)data, _garbageRelationShips, _relationShipLock);
		}else if(data instanceof Skill){
			this.addGarbage((Skill)data, _garbageSkills, _skillLock);
		}else if(data instanceof Mount){
			this.addGarbage((Mount)data, _garbageMounts, _mountLock);
		}else if(data instanceof GameLevel){
			this.addGarbage((GameLevel)data, _garbageLevels, _gameLevelLock);
		}else if(data instanceof RoleExtCA){
			this.addGarbage((RoleExtCA)data, _garbageRoleExtCA, _roleExtCALock);
		}
	}
	//***************************数据加入部分 **************************************//
	
	//****************************数据刷盘部分 **************************************//
	
	/**
	 * 通知进行数据进行扫描
	 */
	public void notifyScan(DBRoleEntireData entireData){
		// All ten kinds are processed on every scan; processDelete returns at once for an empty
		// list, so idle kinds cost only a size check.
		this.processDelete(entireData.getItemDataSet().getDeleteData(), _garbageItems, _itemLock);
		this.processDelete(entireData.getMailDataSet().getDeleteData(), _garbageMails, _mailLock);
		this.processDelete(entireData.getMissionDataSet().getDeleteData(), _garbageMissions, _missionLock);
		this.processDelete(entireData.getMissionCompleteRecordSet().getDeleteData(), _garbageMissionCompleteRecord, _missionCompleteRecordLock);
		// Pets, relationships and skills follow the same pattern, each list paired with the delete
		// list of its own data set in entireData.
		this.processDelete(entireData.getPetDataSet().getDeleteData(), _garbagePets, _petLock);
		this.processDelete(entireData.getRelationShipDataSet().getDeleteData(), _garbageRelationShips, _relationShipLock);
		this.processDelete(entireData.getDBSkillDataSet().getDeleteData(), _garbageSkills, _skillLock);
		this.processDelete(entireData.getMountDataSet().getDeleteData(), _garbageMounts, _mountLock);
		this.processDelete(entireData.getLevelRecordDataSet().getDeleteData(), _garbageLevels, _gameLevelLock);
		// Entities whose scan returned no record stay in their list, so hasGarbage keeps the role
		// dirty until they are saved.
		this.processDelete(entireData.getRoleExtDataSet().getDeleteData(), _garbageRoleExtCA, _roleExtCALock);
	}
	//****************************数据刷盘部分 **************************************//

	
	public boolean hasGarbage(){
		// Checks each list in turn without locks and stops at the first non-empty one.
		if(_garbageItems.size() > 0){
			return true;
		}
		if(_garbageMails.size() > 0){
			return true;
		}
		if(_garbageMissions.size() > 0){
			return true;
		}
		if(_garbageMissionCompleteRecord.size() > 0){
			return true;
		}
		if(_garbagePets.size() > 0){
			return true;
		}
		if(_garbageRelationShips.size() > 0){
			return true;
		}
		if(_garbageSkills.size() > 0){
			return true;
		}
		if(_garbageMounts.size() > 0){
			return true;
		}
		if(_garbageLevels.size() > 0){
			return true;
		}
		if(_garbageRoleExtCA.size() > 0){
			return true;
		}
		return false;
	}
}
