/*
 * Base for cached pets: it holds the fields that map onto a DBPet row and leaves the custom
 * attribute string to subclasses. A pet loaded from the database goes through init, which copies
 * the columns and then calls parseAttribute and initFromDBComplete in that order. A new pet gets
 * its id, owner, creation time and UUID from the package-level setters that PetSetBaseImpl.addPet
 * calls, and each of those setters assigns only while the value is still unset. Changes are
 * reported through notifyDataChange, which marks this pet's DataStatus and raises the dirty flag
 * shared with the owning set.
 */
package com.zendalor.kgame.cache.pet;

import com.zendalor.kgame.cache.DataStatus;
import com.zendalor.kgame.db.dataobject.DBPet;
import com.zendalor.kgame.db.dataobject.impl.DBPetImpl;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 公共实现部分
 *
 */
public abstract class PetBaseImpl implements Pet
{
	private long                	 _id;	
	private int                 	 _templateId;
	private String                   _name;
	private long                     _ownerId;
	private String                   _uuid;
	private long                     _createTimeMillis;   // 宠物创建的时间
	
	protected int  				level;             //宠物等级
	
	/**
	 * Dirty flag owned by the containing set and shared by all its pets. It is null until
	 * bindObserver runs, and while it is null notifyDataChange only marks this pet's own status.
	 */
	private AtomicBoolean            _observer;
	private final DataStatus       	 _dataStatus   = new DataStatus();	
	/**
	 * One DBPetImpl per pet, reused by both save and getGarbage. Each call overwrites it and
	 * returns the same object.
	 */
	private final DBPet              _dbPet        = new DBPetImpl();
	
	protected PetBaseImpl(String pName, int pTemplateId)
	{
		_name                             = pName;
		_templateId                  	  = pTemplateId;
	}
	
	protected abstract String saveAttribute();
	
	protected abstract void parseAttribute(String attribute);
	/**
	 * 从数据库中读取数据后被调用 用来通知初始化好数据
	 */
	protected abstract void initFromDBComplete();
	
	protected final void changeName(String newName)
	{
		_name = newName;
		notifyDataChange();
	}
	
	
	
	protected final void notifyDataChange()
	{
		_dataStatus.notifyUpdate();
		//通知所属集合存在需要保存的脏数据
		if(_observer != null)
		{
			// This only raises the flag. If it is already true, nothing changes.
			_observer.compareAndSet(false, true);
		}
	}
		
	protected final void setId(long pId)
	{
		// Write-once: an id of 0 or below counts as unset. For example, after the id becomes 42, a
		// later setId(99) leaves it at 42.
		if(_id <= 0)
		{
			_id = pId;
		}		
	}
	
	final void bindObserver(AtomicBoolean pObserver)
	{
		// The first binding wins, so a pet stays tied to the flag of the set that bound it first.
		if(_observer == null)
		{
			_observer = pObserver;
		}
	}
	
	/**
	 * 使用数据库中读取的数据初始化宠物
	 * 
	 * @param dbPet
	 */
	@Override
	public final void init(DBPet dbPet)
	{	
		_id                             = dbPet.getId();
		_name                           = dbPet.getName();
		_templateId                  	= dbPet.getTemplateId();
		_ownerId					    = dbPet.getOwnerId();
		_createTimeMillis				= dbPet.getCreateTimeMillis();
		_uuid                   		= dbPet.getUUID();
		level                           = dbPet.getLevel();
		
		// Every column is assigned before the subclass hooks run, so parseAttribute can read the
		// level, template and other fields. initFromDBComplete runs last.
		parseAttribute(dbPet.getCustomizeAttribute());
		initFromDBComplete();
	}
	

	@Override
	public final long getId()
	{
		return _id;
	}

	@Override
	public final String getName()
	{
		return _name;
	}
	
	@Override
	public final int getTemplateId()
	{
		return _templateId;
	}

	@Override
	public final long getOwnerId()
	{
		return _ownerId;
	}

	void setRoleId(long pRoleId)
	{
		if(_ownerId <= 0)
		{
			_ownerId = pRoleId;
		}
	}
	
	@Override
	public String getUUID()
	{
		return _uuid;
	}
	
	/**
	 * 只在UUID尚未赋值时设置
	 * @param pUUID
	 */
	final void setUUID(String pUUID)
	{
		// A null or empty UUID both count as unset.
		if(_uuid == null || _uuid.length() == 0)
		{
			_uuid = pUUID;
		}
	}

	@Override
	public final long getCreateTimeMillis()
	{
		return _createTimeMillis;
	}
	
	final void setCreateTimeMillis(long time)
	{
		// A value of 0 marks the creation time as unset. Any nonzero value is kept.
		if(_createTimeMillis == 0)
		{
			_createTimeMillis = time;
		}
	}
	
	@Override
	public final int getLevel()
	{
		return level;
	}
	
	@Override
	public final DataStatus getDataStatus()
	{
		return _dataStatus;
	}

	@Override
	public DBPet save()
	{		
		_dbPet.setId(_id);
		_dbPet.setName(_name);
		_dbPet.setTemplateId(_templateId);
		_dbPet.setOwnerId(_ownerId);
		_dbPet.setUUID(_uuid);
		_dbPet.setCreateTimeMillis(_createTimeMillis);
		_dbPet.setLevel(level);
		// saveAttribute is the counterpart of parseAttribute and produces the same custom
		// attribute string.
		_dbPet.setCustomizeAttribute(saveAttribute());
		
		return _dbPet;
	}

	@Override
	public final DBPet getGarbage()
	{
		// Garbage的DBPet只需要ID用于删除
		_dbPet.setId(_id);
		// Only the id is refreshed here. Other fields keep whatever the last save wrote into the
		// shared object.
		return _dbPet;
	}
	
}
