/*
 * Holds one role's cached data, which is the role object plus eleven per-role entity sets, and
 * turns their pending changes into a save snapshot. A new role gets every set marked as freshly
 * inserted. A database load fills each set from its stored data set and stored set attribute. The
 * mixed constructor keeps the role and extension set from an existing entry and loads the rest.
 * All sets share one garbage bin, and notifyScan gathers the dirty role, the inserted and updated
 * elements, the dirty set attributes and the garbage into one reused snapshot.
 */
package com.zendalor.kgame.cache;

import com.koala.game.logging.KGameLogger;
import com.zendalor.kgame.cache.currency.CurrencyAccountSet;
import com.zendalor.kgame.cache.currency.CurrencyModuleFactory;
import com.zendalor.kgame.cache.item.ItemModuleFactory;
import com.zendalor.kgame.cache.item.ItemSet;
import com.zendalor.kgame.cache.level.GameLevelModuleFactory;
import com.zendalor.kgame.cache.level.GameLevelSet;
import com.zendalor.kgame.cache.mail.MailModuleFactory;
import com.zendalor.kgame.cache.mail.MailSet;
import com.zendalor.kgame.cache.mission.MissionCompleteRecordSet;
import com.zendalor.kgame.cache.mission.MissionModuleFactory;
import com.zendalor.kgame.cache.mission.MissionSet;
import com.zendalor.kgame.cache.mount.MountModuleFactory;
import com.zendalor.kgame.cache.mount.MountSet;
import com.zendalor.kgame.cache.pet.PetModuleFactory;
import com.zendalor.kgame.cache.pet.PetSet;
import com.zendalor.kgame.cache.relationship.RelationShipModuleFactory;
import com.zendalor.kgame.cache.relationship.RelationShipSet;
import com.zendalor.kgame.cache.role.Role;
import com.zendalor.kgame.cache.role.RoleExtCASet;
import com.zendalor.kgame.cache.role.RoleModuleFactory;
import com.zendalor.kgame.cache.skill.SkillModuleFactory;
import com.zendalor.kgame.cache.skill.SkillSet;
import com.zendalor.kgame.db.DataIdGeneratorFactory;
import com.zendalor.kgame.db.dataobject.DBData;
import com.zendalor.kgame.db.dataobject.DBRoleData;
import com.zendalor.kgame.db.dataobject.DBSetAttribute;
import com.zendalor.kgame.db.dataset.DBDataSet;
import com.zendalor.kgame.db.dataset.DBRoleEntireData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

public class RoleEntireDataImpl implements RoleEntireData {

	private static final Logger _LOGGER = KGameLogger.getLogger(RoleEntireDataImpl.class);
	
	/**
	 * Immutable empty list passed by the load constructor, so no set counts as already filled and
	 * every set is loaded from the database data.
	 */
	private static final List<CacheEntitySet<?>> _EMPTYLIST = Collections.unmodifiableList(new ArrayList<CacheEntitySet<?>>());
	
	private Role _role;
	private ItemSet _itemSet;
	private CurrencyAccountSet _accountSet;
	private PetSet _petSet;
	private MailSet _mailSet;
	private MissionSet _missionSet;
	private MissionCompleteRecordSet _missionCompleteRecordSet;
	private SkillSet _skillSet;
	private RelationShipSet _relationShipSet;
	private RoleExtCASet _roleExtCASet;
	private GameLevelSet _gameLevelSet;
	private MountSet _mountSet;
	
	/**
	 * Shared by every set through initGarbageBin; notifyScan drains it into the snapshot whenever
	 * it holds garbage.
	 */
	private GarbageBinImpl _garbageBin = new GarbageBinImpl();
	/**
	 * Created once in instanceField, then reset and refilled on each scan, so every non-null
	 * notifyScan returns this same instance.
	 */
	private DBRoleEntireDataImpl _saveData;
	
	/**
	 * Set by notifyKickOut and makes notifyScan build a snapshot even when nothing is dirty;
	 * nothing in this class sets it back to false.
	 */
	private boolean _forceSave;
	
	/**
	 * Builds a brand-new role: sets are created with fresh=true and each gets a new set id and an
	 * insert-marked attribute, so the first scan writes every set attribute.
	 */
	RoleEntireDataImpl(DBRoleData dbRoleData) {
		instanceRole(dbRoleData);
		instanceField(true);
		
		initDataSetForFresh(_itemSet);
		initDataSetForFresh(_accountSet);
		initDataSetForFresh(_petSet);
		initDataSetForFresh(_mailSet);
		initDataSetForFresh(_missionSet);
		initDataSetForFresh(_missionCompleteRecordSet);
		initDataSetForFresh(_skillSet);
		initDataSetForFresh(_relationShipSet);
		initDataSetForFresh(_roleExtCASet);
		initDataSetForFresh(_gameLevelSet);
		initDataSetForFresh(_mountSet);
		
		initComplete();
	}
	
	/**
	 * Loads a role from database data; every set is initialised from its stored data set and
	 * attribute.
	 */
	RoleEntireDataImpl(DBRoleEntireData dbRoleEntireData) {
		instanceRole(dbRoleEntireData.getDBRoleData());
		instanceField(false);
		
		initDataSetEngineObj(dbRoleEntireData, _EMPTYLIST);
		initComplete();
	}
	
	/**
	 * _role and _roleExtCASet are assigned before instanceField because it reads the role id and
	 * type, and it only creates an extension set when none is present. A non-null carried-over
	 * extension set goes into the list, so initDataSet skips reloading it but still attaches it to
	 * this instance's garbage bin.
	 */
	public RoleEntireDataImpl(RoleEntireData simpleData, DBRoleEntireData dbRoleEntireData) {
		_role = simpleData.getRole();
		_roleExtCASet = simpleData.getRoleExtCASet();
		List<CacheEntitySet<?>> list = new ArrayList<>();
		if(_roleExtCASet != null) {
			list.add(_roleExtCASet);
		}
		
		
		instanceField(false);
		initDataSetEngineObj(dbRoleEntireData, list);
		initComplete();
	}
	
	/**
	 * Empty hook, run last by each constructor.
	 */
	private void initComplete() {
		
	}
	
	/**
	 * Membership is tested per set with List.contains, so only a set passed in containsSets keeps
	 * its current contents. Each call is independent, so the order of the calls has no effect.
	 */
	private void initDataSetEngineObj(DBRoleEntireData dbRoleEntireData, List<CacheEntitySet<?>> containsSets) {
		Map<Integer, DBSetAttribute> setAttributeMap = dbRoleEntireData.getSetAttributes();
		
		initDataSet(_itemSet, dbRoleEntireData.getItemDataSet(), setAttributeMap, containsSets.contains(_itemSet));
		initDataSet(_accountSet, dbRoleEntireData.getCurrencyAccountDataSet(), setAttributeMap, containsSets.contains(_accountSet));
		
		initDataSet(_petSet, dbRoleEntireData.getPetDataSet(), setAttributeMap, containsSets.contains(_petSet));
		initDataSet(_mailSet, dbRoleEntireData.getMailDataSet(), setAttributeMap, containsSets.contains(_mailSet));
		initDataSet(_missionSet, dbRoleEntireData.getMissionDataSet(), setAttributeMap, containsSets.contains(_missionSet));
		initDataSet(_missionCompleteRecordSet, dbRoleEntireData.getMissionCompleteRecordSet(), setAttributeMap, containsSets.contains(_missionCompleteRecordSet));
		initDataSet(_skillSet, dbRoleEntireData.getDBSkillDataSet(), setAttributeMap, containsSets.contains(_skillSet));
		initDataSet(_relationShipSet, dbRoleEntireData.getRelationShipDataSet(), setAttributeMap, containsSets.contains(_relationShipSet));
		initDataSet(_roleExtCASet, dbRoleEntireData.getRoleExtDataSet(), setAttributeMap, containsSets.contains(_roleExtCASet));
		
		initDataSet(_mountSet, dbRoleEntireData.getMountDataSet(), setAttributeMap, containsSets.contains(_mountSet));
		initDataSet(_gameLevelSet, dbRoleEntireData.getLevelRecordDataSet(), setAttributeMap, containsSets.contains(_gameLevelSet));
	}
	
	/**
	 * Supplies the id that initDataSetForFresh gives a newly created set through onCreate.
	 */
	private long getNextSetId() {
		return DataIdGeneratorFactory.getDataSetAttributeIdGenerator().nextId();
	}
	
	/**
	 * Requires _role to be set already, since most module factories receive the role id. fresh is
	 * forwarded so each module can tell a new role from a loaded one.
	 */
	private void instanceField(boolean fresh) {
		_saveData = new DBRoleEntireDataImpl();
		
		if(_roleExtCASet == null) {
			_roleExtCASet = RoleModuleFactory.getRoleModule().newRoleExtCASetInstance();
		}
		_petSet = PetModuleFactory.getPetModule().newPetSetInstanceForCache();
		_accountSet = CurrencyModuleFactory.getModule().newCurrencyAccountSet(_role.getId(), fresh);
		_itemSet = ItemModuleFactory.getModule().newItemSet(_role.getId(), fresh);
		
		_mailSet = MailModuleFactory.getModule().newMailSet(_role.getId(), fresh);
		// The mount module also receives the role type, narrowed to a byte.
		_mountSet = MountModuleFactory.getModule().newMountSet(_role.getId(), (byte)_role.getType(), fresh);
		_relationShipSet = RelationShipModuleFactory.getModule().newRelationShipSet(_role.getId(), fresh);
		_skillSet = SkillModuleFactory.getModule().newSkillSet(_role.getId(), fresh);
		_missionSet = MissionModuleFactory.getModule().newMissionSet(_role.getId(), fresh);
		_missionCompleteRecordSet = MissionModuleFactory.getModule().newMissionCompleteRecordSet(_role.getId(), fresh);
		
		_gameLevelSet = GameLevelModuleFactory.getModule().newGameLevelSet(_role.getId(), fresh);
	}

	/**
	 * The role instance comes from the role module and is then filled from the database row.
	 */
	private void instanceRole(DBRoleData dbRoleData) {
		_role = RoleModuleFactory.getRoleModule().newRoleInstanceForDB();
		_role.init(dbRoleData);
	}
	
	/**
	 * A garbage-bin failure is logged and swallowed, so one bad set does not abort construction.
	 * notifyInsert then marks the set attribute dirty, so processSaveSetAttribute emits it with
	 * the insert status on the first scan.
	 */
	private <T extends DBData> void initDataSetForFresh(CacheEntitySet<T> cacheSet) {
		cacheSet.onCreate(getNextSetId(), _role.getId());
		try {
			cacheSet.initGarbageBin(_garbageBin);
		} catch (Exception e) {
			_LOGGER.error("初始化垃圾箱出现异常，roleId={}，集合类型={}", _role.getId(), getSetType(cacheSet), e);
		}
		
		cacheSet.getSetAttributeStatus().notifyInsert();
	}
	
	/**
	 * When containsData is false, the stored attribute found by set type is attached before init;
	 * a type missing from the map hands null to setSetAttribute. Garbage-bin registration runs in
	 * both cases.
	 */
	private <T extends DBData> void initDataSet(CacheEntitySet<T> cacheSet, DBDataSet<T> dbDataSet, 
			Map<Integer, DBSetAttribute> map, boolean containsData) {
		if(!containsData) {
			dbDataSet.setSetAttribute(map.get(getSetType(cacheSet)));
			
			try {
				cacheSet.init(dbDataSet);
			} catch (Exception e) {
				// An init failure is only logged, so the set stays in whatever state init left it
				// and construction goes on.
				_LOGGER.error("初始化集合出现异常，roleId={}, 集合类型={}", _role.getId(), getSetType(cacheSet), e);
			}
		}

		try {
			cacheSet.initGarbageBin(_garbageBin);
		} catch (Exception e) {
			_LOGGER.error("初始化垃圾箱出现异常，roleId={}，集合类型={}", _role.getId(), getSetType(cacheSet), e);
		}

		
	}

	/**
	 * The integer set type is the key of the set-attribute map and appears in error logs.
	 */
	private int getSetType(CacheEntitySet<?> set) {
		return DataCacheAccesserFactory.getRoleEntireDataCacheAccesser().getDataSetType(set);
	}

	/**
	 * compareAndSet clears the dirty flag before scanning, so a change marked during or after the
	 * scan raises it again for the next scan. If the scan throws, the error is logged and the flag
	 * stays false.
	 */
	private <T extends DBData> void processSaveSetElement(CacheEntitySet<T> set, DBDataSetImpl<T> dbDataSet) {
		if(set.hasDirtyElementToSave().compareAndSet(true, false)) {
			List<T> insertData = new ArrayList<>();
			List<T> updateData = new ArrayList<>();
			
			try {
				List<T> allData = set.notifyScan();
				for(int i = 0; i < allData.size(); i++) {
					T temp = allData.get(i);
					
					// Only insert and update elements are copied; any other operation type is left
					// out of this set's data.
					switch (temp.getOperationType()) {
					case DataStatus.STATUS_INSERT:
						insertData.add(temp);
						break;
					case DataStatus.STATUS_UPDATE:
						updateData.add(temp);
						break;
					default:
						break;
					}
				}
				dbDataSet.addDirtyData(insertData, updateData);
			} catch (Exception e) {
				_LOGGER.error("保存数集合元素数据出现异常，角色id={}，集合类型={}", _role.getId(), getSetType(set), e);
			}
		}
	}
	
	/**
	 * The status is read before save and that same value is passed to changeToNone and stored as
	 * the record's operation type; for a fresh set that is the insert status. If save throws or
	 * returns null, the status is left unchanged and stays dirty, so a later scan tries again.
	 */
	private void processSaveSetAttribute(CacheEntitySet<?> set, Map<Integer, DBSetAttribute> map) {
		if(set.getSetAttributeStatus().isDirty()) {
			
			int original = set.getSetAttributeStatus().getStatus();
			DBSetAttribute dbSetData = null;
			try {
				dbSetData = set.save();
			} catch (Exception e) {
				_LOGGER.error("保存集合自定义属性出现异常，角色id={}，集合类型={}", _role.getId(), getSetType(set), e);
				dbSetData = null;
			}
			
			if(dbSetData != null) {
				set.getSetAttributeStatus().changeToNone(original);
				
				//设置类型
				int type = getSetType(set);
				dbSetData.setType(type);
				//设置操作类型
				dbSetData.setOperationType((byte) original);

				//加入到集合中
				map.put(type, dbSetData);
			}
		}
	}
	
	/**
	 * Each set's attribute is stored under its own set type, so the map gets at most one entry per
	 * set.
	 */
	private void saveSetAttribute(Map<Integer, DBSetAttribute> map) {
		processSaveSetAttribute(_itemSet, map);
		processSaveSetAttribute(_accountSet, map);
		
		processSaveSetAttribute(_petSet, map);
		processSaveSetAttribute(_mailSet, map);
		processSaveSetAttribute(_missionSet, map);
		processSaveSetAttribute(_missionCompleteRecordSet, map);
		processSaveSetAttribute(_skillSet, map);
		processSaveSetAttribute(_relationShipSet, map);
		processSaveSetAttribute(_roleExtCASet, map);
		processSaveSetAttribute(_gameLevelSet, map);
		processSaveSetAttribute(_mountSet, map);
	}
	
	/**
	 * Only the role is told; the sets are not notified.
	 */
	void notifyPutToCache() {
		_role.notifyPutToCache();
	}
	
	@Override
	public Role getRole() {
		return _role;
	}
	@Override
	public ItemSet getItemSet() {
		return _itemSet;
	}
	
	@Override
	public CurrencyAccountSet getAccountSet() {
		return _accountSet;
	}
	
	@Override
	public PetSet getPetSet() {
		return _petSet;
	}
	
	@Override
	public MailSet getMailSet() {
		return _mailSet;
	}
	@Override
	public MissionSet getMissionSet() {
		return _missionSet;
	}
	
	@Override
	public MissionCompleteRecordSet getMissionCompleteRecordSet() {
		return _missionCompleteRecordSet;
	}

	@Override
	public RelationShipSet getRelationShipSet() {
		return _relationShipSet;
	}
	
	@Override
	public SkillSet getSkillSet() {
		return _skillSet;
	}
	
	@Override
	public RoleExtCASet getRoleExtCASet() {
		return _roleExtCASet;
	}
	
	@Override
	public GameLevelSet getGameLevelSet() {
		return _gameLevelSet;
	}
	
	@Override
	public MountSet getMountSet() {
		return _mountSet;
	}
	
	/**
	 * Only raises the force flag; the snapshot itself is built by a later notifyScan.
	 */
	@Override
	public void notifyKickOut() {
		_forceSave = true;
	}
	
	/**
	 * Returns on the first dirty source found. It only reads the element flags with get(), so
	 * unlike processSaveSetElement it never clears them.
	 */
	@Override
	public boolean isDirty() {
		if(_role.getDataStatus().isDirty()) {
			return true;
		} else {
			if(_itemSet.hasDirtyElementToSave().get() || _itemSet.getSetAttributeStatus().isDirty()) {
				return true;
			}
			if(_accountSet.hasDirtyElementToSave().get() || _accountSet.getSetAttributeStatus().isDirty()) {
				return true;
			}
			
			if(_petSet.hasDirtyElementToSave().get() || _petSet.getSetAttributeStatus().isDirty()) {
				return true;
			}
			if(_mailSet.hasDirtyElementToSave().get() || _mailSet.getSetAttributeStatus().isDirty()) {
				return true;
			}
			if(_missionSet.hasDirtyElementToSave().get() || _missionSet.getSetAttributeStatus().isDirty()) {
				return true;
			}
			if(_missionCompleteRecordSet.hasDirtyElementToSave().get() || _missionCompleteRecordSet.getSetAttributeStatus().isDirty()) {
				return true;
			}
			if(_skillSet.hasDirtyElementToSave().get() || _skillSet.getSetAttributeStatus().isDirty()) {
				return true;
			}
			if(_relationShipSet.hasDirtyElementToSave().get() || _relationShipSet.getSetAttributeStatus().isDirty()) {
				return true;
			}
			if(_roleExtCASet.hasDirtyElementToSave().get() || _roleExtCASet.getSetAttributeStatus().isDirty()) {
				return true;
			}
			if(_gameLevelSet.hasDirtyElementToSave().get() || _gameLevelSet.getSetAttributeStatus().isDirty()) {
				return true;
			}
			if(_mountSet.hasDirtyElementToSave().get() || _mountSet.getSetAttributeStatus().isDirty()) {
				return true;
			}
			
			// Garbage alone makes the entity dirty even when no set or role changed.
			if(_garbageBin.hasGarbage()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns null only when nothing is dirty and neither force nor _forceSave is set; otherwise
	 * it fills and returns the shared snapshot.
	 */
	@Override
	public DBRoleEntireData notifyScan(boolean force) {
		if(!isDirty() && !force && !_forceSave) {
			return null;
		}
		
		// Clears the previous scan's contents before refilling the same snapshot object.
		_saveData.reset();
		
		if(_role.getDataStatus().isDirty()) {
			int original = _role.getDataStatus().getStatus();
			DBRoleData dbRoleData = null;
			try {
				dbRoleData = _role.save();
			} catch (Exception e) {
				_LOGGER.error("保存角色数据出现异常！角色id：{}", _role.getId(), e);
			}
			if(dbRoleData != null) {
				// The role record is always written as an update, whatever its original status.
				dbRoleData.setOperationType((byte) DataStatus.STATUS_UPDATE);
				_saveData.setDBRoleData(dbRoleData);
				// The status is cleared only after a successful save; a failed save keeps the role
				// dirty for the next scan.
				_role.getDataStatus().changeToNone(original);
			}
		}
		
		processSaveSetElement(_itemSet, _saveData.getItemDataSet());
		processSaveSetElement(_accountSet, _saveData.getCurrencyAccountDataSet());
		processSaveSetElement(_mailSet, _saveData.getMailDataSet());
		processSaveSetElement(_missionCompleteRecordSet, _saveData.getMissionCompleteRecordSet());
		processSaveSetElement(_missionSet, _saveData.getMissionDataSet());
		processSaveSetElement(_petSet, _saveData.getPetDataSet());
		processSaveSetElement(_relationShipSet, _saveData.getRelationShipDataSet());
		processSaveSetElement(_roleExtCASet, _saveData.getRoleExtDataSet());
		processSaveSetElement(_skillSet, _saveData.getDBSkillDataSet());
		processSaveSetElement(_mountSet, _saveData.getMountDataSet());
		processSaveSetElement(_gameLevelSet, _saveData.getLevelRecordDataSet());
		
		
		// Set attributes are collected after the elements, into the snapshot's own attribute map.
		saveSetAttribute(_saveData.getSetAttributes());
		// Garbage is drained into the same snapshot, so one save carries the updates and the
		// garbage together.
		if(_garbageBin.hasGarbage()) {
			_garbageBin.notifyScan(_saveData);
		}
		
		return _saveData;
	}

}
