/*
 * Keeps one cached skill bound to its owning skill set. Each skill shares the set's lock and takes
 * the set's role id as its owner id. The first constructor is for brand-new skills: it draws a
 * fresh id from the skill id generator and flags the status for insert. The second rebuilds a
 * skill from stored data with its existing id. save and getGarbage turn the skill into DBSkillData
 * for the persistence layer.
 */
package com.zendalor.kgame.cache.skill.impl;

import com.koala.game.logging.KGameLogger;
import com.zendalor.kgame.cache.DataStatus;
import com.zendalor.kgame.cache.skill.Skill;
import com.zendalor.kgame.db.DataIdGeneratorFactory;
import com.zendalor.kgame.db.dataobject.DBSkillData;
import com.zendalor.kgame.db.dataobject.impl.DBSkillDataImpl;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;

/**
 * Skill的抽象类，统一实现公用的逻辑，抽象类型相关的逻辑
 * 
 */
public abstract class KASkill implements Skill {
	
	public final static Logger _LOGGER 	= KGameLogger.getLogger(KASkill.class);

	/** 数据锁 */
	public final ReentrantLock rwLock;
	
	/**角色对象*/
	public final KASkillSet owner;

	/**技能id*/
	public final long _id;
	
	/**技能模版id*/
	public final int _templateId;
	    
	/**所属角色*/
	public final long _ownerId;

	/**数据更改状态*/
	private DataStatus _dataStatus = new DataStatus();
	
	/**
	 * 创建一个新技能对象
	 * @param owner 拥有者
	 * @param templateId 模板id
	 */
	protected KASkill(KASkillSet owner, int templateId) {
		this.owner			= owner;
		// Sharing the set's lock makes skill saves serialize with the set's add, delete, scan and
		// save operations.
		this.rwLock			= owner.rwLock;
		this._id			= DataIdGeneratorFactory.getSkillIdGenerator().nextId();
		this._templateId	= templateId;
		this._ownerId		= owner._roleId;
		
		// Only this creation path calls notifyInsert; the loading constructor below leaves the
		// status as freshly constructed.
		this._dataStatus.notifyInsert();
	}
	/**
	 * 从数据库中读出skill
	 * @param owner 拥有者
	 * @param id skill的id
	 * @param templateId 模板id
	 */
	protected KASkill(KASkillSet owner, long id, int templateId) {
		this.owner			= owner;
		this.rwLock			= owner.rwLock;
		this._id			= id;
		this._templateId	= templateId;
		this._ownerId		= owner._roleId;
	}

	/**
	 * 将CustomizeAttribute encode成String
	 * @return 序列化的CustomizeAttribute
	 */
	protected abstract String encodeCA();

	@Override
	public final long getId() {
		return this._id;
	}
	
	@Override
	public final DBSkillData getGarbage() {
		// Only the id is filled in; every other field keeps the DBSkillDataImpl defaults.
		DBSkillData dbdata = new DBSkillDataImpl();
	    dbdata.setId(this._id);
	    
	    return dbdata;
	}

	@Override
	public final DBSkillData save() {
		boolean isLock = false;
		try {
			// Waits at most one second. If the thread is interrupted, the error is logged and
			// isLock stays false.
			isLock = this.rwLock.tryLock(1, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			_LOGGER.error(e.getMessage(), e);
		}
		if(!isLock) {
			// Null means no snapshot was taken within the timeout, so callers must handle a null
			// result.
			return null;
		}
		try {
			DBSkillData dbdata = new DBSkillDataImpl();
		    dbdata.setId(this._id);
		    dbdata.setTemplateId(this._templateId);
		    dbdata.setRoleId(this._ownerId);
		    // encodeCA runs while the shared lock is held, so subclass state is read under the
		    // same lock as set operations.
		    dbdata.setCustomizeAttribute(encodeCA());
		    
		    return dbdata;
		} finally {
			this.rwLock.unlock();
		}
	}
	
	/**
	 * 标记数据已更改，等待持久化
	 */
	public final void notifyDB() {
		// Only flags the status for update; it takes no lock and builds no data.
		this._dataStatus.notifyUpdate();
	}
	
	@Override
	public final DataStatus getDataStatus() {
		return this._dataStatus;
	}
}
