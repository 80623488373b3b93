/*
 * Per-role pet container, keeping pets in a concurrent map keyed by id plus an insertion-ordered
 * list. init loads a DBDataSet by first parsing the nested JSON set attribute (the engine part
 * holds the capacity, the logic part belongs to the subclass). It then turns each DBPet into a Pet
 * from the module extension and binds it to the shared _elementStatus flag. addPet assigns
 * identity to new pets and marks them as inserted, deletePet moves pets to the garbage bin, and
 * save serializes the set attribute.
 */
package com.zendalor.kgame.cache.pet;

import com.koala.game.logging.KGameLogger;
import org.json.JSONObject;
import com.zendalor.kgame.cache.DataStatus;
import com.zendalor.kgame.cache.GarbageBin;
import com.zendalor.kgame.cache.util.CacheDataScannerUtil;
import com.zendalor.kgame.cache.util.UUIDGenerator;
import com.zendalor.kgame.db.DataIdGeneratorFactory;
import com.zendalor.kgame.db.dataobject.DBPet;
import com.zendalor.kgame.db.dataobject.DBSetAttribute;
import com.zendalor.kgame.db.dataobject.impl.DBSetAttributeImpl;
import com.zendalor.kgame.db.dataset.DBDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;

/**
 * "宠物"集合的公共实现部分
 * 
 */
public abstract class PetSetBaseImpl implements PetSet
{
	/**
	 * Process-wide counter used only for temporary pets, separate from the database pet id
	 * generator. It starts at 0, so the first temporary id is 1.
	 */
	private final static AtomicLong _idGenerator = new AtomicLong();
	private final static Logger _LOGGER = KGameLogger.getLogger(PetSetBaseImpl.class);

	private static final String KEY_ENGINE_ATTRIBUTE = "engine";
	private static final String KEY_LOGIC_ATTRIBUTE = "logic";
	/**
	 * Key for the capacity inside the engine JSON.
	 */
	private final static String KEY_CAPACITY = "1";

	private long                                  _id;
	private long                                  _roleId;
	private int										_capacity;
	private Map<Long, Pet>                        _allPets                 = new ConcurrentHashMap<Long, Pet>();
	/**
	 * Read-only view over the live map, used by notifyScan.
	 */
	private Map<Long, Pet>                        _allPetsReadOnly          
	                                                                       = Collections.unmodifiableMap(_allPets);
	/**
	 * Keeps insertion order next to the map; writes take _modifyLock, and getAllPets returns this
	 * copy-on-write list, so a caller iterates a snapshot while pets are added or deleted.
	 */
	private List<Pet>                             _allPetsList
	                                                                       = new CopyOnWriteArrayList<Pet>();                       
	
	
	private GarbageBin                            _garbageBin;
	/**
	 * Single holder that every save call refills and returns.
	 */
	private DBSetAttributeImpl                   _setData                 = new DBSetAttributeImpl();
	
	/** 针对List的修改操作加锁 */
	private final Lock                            _modifyLock              = new ReentrantLock();
	
	private final DataStatus                      _dataStatus              = new DataStatus();
	
	
	/**
	 * DBData的引用对应的数据在DB中是否存在脏数据
	 */
	private final AtomicBoolean                   _elementStatus           = new AtomicBoolean();
	
	protected PetSetBaseImpl()
	{
		// Default capacity from PetModuleConfig. For a set loaded from the database,
		// parseEngineAttr replaces it.
		_capacity = PetModuleConfig.getPetSetDefaultCapacity();
	}
	
	protected abstract String saveLogicAttr();
	
	protected abstract void parseLogicAttr(String attribute);
	/**
	 * 在宠物集合从数据库中载入初始化数据至内存后被调用
	 */
	protected abstract void notifyInitFromDBComplete();
	
	/**
	 * 将指定宠物添加到宠物集合的宠物队列中
	 * 
	 * @param pet
	 */
	private void addPetToList(Pet pet)
	{
		// The map is updated before the list, and only the list add runs under the lock.
		_allPets.put(pet.getId(), pet);
		
		_modifyLock.lock();
		try
		{
			_allPetsList.add(pet);
		}
		finally
		{
			_modifyLock.unlock();
		}
	}

	/**
	 * 将指定宠物从宠物集合的宠物队列中移除
	 * 
	 * @param pet
	 */
	private void removePetFromList(Pet pet)
	{
		_modifyLock.lock();
		try
		{
			_allPetsList.remove(pet);
			
		}
		finally
		{
			_modifyLock.unlock();
		}
	}

	/**
	 * 保存“引擎”属性，主要是将容量数据序列化为String
	 * 
	 * @return
	 */
	private String saveEngineAttr()
	{
		JSONObject obj = new JSONObject();
		try
		{
			// For example, a capacity of 20 serializes as {"1":20}.
			obj.put(KEY_CAPACITY, _capacity);
		}
		catch(Exception e)
		{
			_LOGGER.error("保存引擎属性出现异常！", e);
		}
		
		return obj.toString();
	}
	
	/**
	 * 解析“引擎”属性的数据，主要是将字符串信息解析出来并赋值给对应的属性
	 * 
	 * @param attribute
	 */
	private void parseEngineAttr(String attribute )
	{
		try
		{
			JSONObject obj 				= new JSONObject(attribute);
			// If parsing fails or the key is missing, the error is logged and the capacity keeps
			// its earlier value.
			_capacity                     = obj.getInt(KEY_CAPACITY);
		}
		catch(Exception e)
		{
			_LOGGER.error("解析引擎属性出现异常！id:{}，roleId:{}", _id, _roleId, e);
		}
	}
	
	/**
	 * 除基础属性外的另外属性 ，采用JSon存储方式
	 * @return
	 */
	private String saveSetAttribute()
	{
		JSONObject jsonObj = new JSONObject();
		try
		{
			// The engine value is stored as a JSON string nested inside the outer object, for
			// example {"engine":"{\"1\":20}","logic":"..."}.
			jsonObj.put(KEY_ENGINE_ATTRIBUTE, saveEngineAttr());
			jsonObj.put(KEY_LOGIC_ATTRIBUTE, saveLogicAttr());
		}
		catch(Exception e)
		{
			_LOGGER.error("保存集合属性出现异常！id:{}，roleId:{}", _id, _roleId, e);
		}
		return jsonObj.toString();
	}
	
	/**
	 * 除基础属性外的另外属性 ，采用JSon存储方式
	 * @param attribute
	 */
	private void parseSetAttribute(String attribute)
	{
		try
		{
			JSONObject obj = new JSONObject(attribute);
			
			// A missing key yields "". An empty engine string makes JSONObject throw inside
			// parseEngineAttr, which leaves the capacity unchanged, and the subclass receives ""
			// for a missing logic part.
			parseEngineAttr(obj.optString(KEY_ENGINE_ATTRIBUTE, ""));
			parseLogicAttr(obj.optString(KEY_LOGIC_ATTRIBUTE, ""));
		}
		catch(Exception e)
		{
			_LOGGER.error("解析集合属性出现异常！id:{}，roleId:{}", _id, _roleId, e);
		}
	}
	
	private void initSetAttribute(DBSetAttribute setAttribute)
	{
		_id                  = setAttribute.getId();
		_roleId              = setAttribute.getRoleId();
		
		// The id and role id are set before parsing, so the error logs carry them.
		parseSetAttribute(setAttribute.getAttribute());
	}
	
	
	
	
	/**
	 * 通知集合的属性信息发生了变化
	 */
	protected void notifyUpdate()
	{
		// This covers only set-level data such as capacity. Pet changes travel through
		// _elementStatus instead.
		_dataStatus.notifyUpdate();
	}
	
	
	
	@Override
	public final void initGarbageBin(GarbageBin pGarbageBin)
	{
		_garbageBin          = pGarbageBin;
	}

	@Override
	public final DataStatus getSetAttributeStatus()
	{
		return _dataStatus;
	}

	@Override
	public final AtomicBoolean hasDirtyElementToSave()
	{
		// Returns the flag object itself. Every bound pet shares it, and both notifyDataChange and
		// addPet set it to true.
		return _elementStatus;
	}

	@Override
	public final List<DBPet> notifyScan()
	{
		// Scans the live map values for pets whose data is dirty.
		return CacheDataScannerUtil.scanDirtyDataByCollection(_allPetsReadOnly.values());
	}

	@Override
	public final DBSetAttribute save()
	{
		_setData.setId(_id);
		_setData.setRoleId(_roleId);
		_setData.setAttribute(saveSetAttribute());
		
		return _setData;
	}
	
	@Override
	public final void init(DBDataSet<DBPet> set)
	{
		// The set attribute is parsed first, then the pets are loaded, then the subclass hook
		// runs.
		initSetAttribute(set.getSetAttribute());
		
		List<DBPet> dbPets = set.getAllData();
		Pet pet;
		for(int i=0; i<dbPets.size(); i++)
		{
			//从PetModule模块获取一个Pet的实现对象
			pet = PetModuleFactory.getPetModule().getExtension().newPetInstanceForCache();
			
			// This needs PetModuleFactory to hold the module. Loaded pets are not marked as
			// inserted, and their observer is bound after init so loading itself does not raise
			// the flag.
			pet.init(dbPets.get(i));
			((PetBaseImpl) pet).bindObserver(_elementStatus);			
			// Pets are added in the order the data set returns them, which fixes the order of
			// getAllPets.
			addPetToList(pet);
		}
		
		// Runs after every pet is in place, so the subclass sees the full set.
		notifyInitFromDBComplete();
	}
	
	@Override
	public final void onCreate(long id, long roleId)
	{
		// Used for a brand-new set in place of init. The capacity stays at the configured default.
		_id            = id;
		_roleId        = roleId;
	}
	
	@Override
	public final long getRoleId()
	{
		return _roleId;
	}

	@Override
	public final List<Pet> getAllPets()
	{
		return _allPetsList;
	}

	@Override
	public final List<Pet> getPets(int templateId)
	{
		List<Pet> list = new ArrayList<Pet>();
		// Iterates the map, so the result does not follow insertion order. Returns an empty list
		// when no pet matches.
		Iterator<Pet> itr = _allPets.values().iterator();
		Pet pet;
		while(itr.hasNext())
		{
			pet = itr.next();
			if(pet.getTemplateId() == templateId)
			{
				list.add(pet);
			}
		}
		return list;
	}

	@Override
	public final Pet getPet(long petId)
	{
		return _allPets.get(petId);
	}

	@Override
	public final Pet addPet(Pet pet , boolean allowOverFlow)
	{
		
		// With capacity 5 and 5 pets this returns null; with allowOverFlow true the check is
		// skipped and the count may exceed capacity. The check and the insert share _modifyLock,
		// so two adds cannot both take the last free place.
		_modifyLock.lock();
		try
		{
			if(!allowOverFlow && _capacity <= _allPets.size())
			{
				return null;
			}

			// A Pet that is not a PetBaseImpl is rejected with null, and nothing is added.
			if(pet instanceof PetBaseImpl)
			{
				PetBaseImpl petBaseImpl = (PetBaseImpl) pet;
			
				// Each of these setters is write-once, so a pet that already has an id, owner,
				// creation time or UUID keeps it.
				petBaseImpl.setId(DataIdGeneratorFactory.getPetIdGenerator().nextId());
				petBaseImpl.setRoleId(_roleId);
			
				petBaseImpl.setCreateTimeMillis(System.currentTimeMillis());
			
				petBaseImpl.bindObserver(_elementStatus);		
				petBaseImpl.setUUID(UUIDGenerator.generate());
				// Marks the pet as inserted rather than updated.
				petBaseImpl.getDataStatus().notifyInsert();
				addPetToList(pet);
				// The set's flag is raised directly, because a new pet does not pass through
				// notifyDataChange.
				_elementStatus.compareAndSet(false, true);
				return pet;
			}
		
			return null;
		}
		finally
		{
			_modifyLock.unlock();
		}
	}
	
	@Override
	public Pet addTemporaryPet(Pet pet)
	{
		// Temporary pets get an id from the static counter and the role id only. They stay out of
		// the map and list, get no observer, and take no lock.
		if(pet instanceof PetBaseImpl)
		{
			PetBaseImpl petBaseImpl = (PetBaseImpl) pet;
			
			petBaseImpl.setId(_idGenerator.incrementAndGet());
			petBaseImpl.setRoleId(_roleId);
			return pet;
		}
		return null;
	}

	@Override
	public final Pet deletePet(long petId)
	{
		// The map removal decides the outcome. An unknown id returns null and changes nothing.
		Pet pet         = _allPets.remove(petId);
		if(pet != null)
		{
			// initGarbageBin must have run before the first delete.
			_garbageBin.addGarbage(pet);
			removePetFromList(pet);			
			
			return pet;
		}
		
		return null;
	}
	
	@Override
	public int getCapacity()
	{
		return _capacity;
	}
	
	@Override
	public int getAvailableCapacity()
	{
		// This can go negative after overflow adds. For example, a capacity of 5 holding 7 pets
		// gives -2.
		return _capacity - _allPets.size();
	}
	
	@Override
	public boolean enlargeCapacity(int offset)
	{
		// Zero or a negative offset is rejected with false, and the capacity stays unchanged.
		if(offset <= 0)
		{
			return false;
		}
		_capacity += offset;
		// Marks the set status so that the next save carries the new capacity.
		notifyUpdate();
		return true;
	}
}
