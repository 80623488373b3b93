/*
 * Represents one role's mail as an in-memory cache entity that can be turned into a DBMailData
 * row. A new mail gets a generated id, the current time and unread status, and is marked for
 * insertion. The loading constructor rebuilds a mail from stored values without marking it. Each
 * mail locks its owning set's lock, so status changes and save serialize with the set's own
 * operations. Subclasses supply the attachment and custom-attribute encodings that save writes.
 */
package com.zendalor.kgame.cache.mail.impl;

import com.koala.game.logging.KGameLogger;
import com.zendalor.kgame.cache.DataStatus;
import com.zendalor.kgame.cache.mail.Mail;
import com.zendalor.kgame.cache.util.UtilTool;
import com.zendalor.kgame.db.DataIdGeneratorFactory;
import com.zendalor.kgame.db.dataobject.DBMailData;
import com.zendalor.kgame.db.dataobject.impl.DBMailDataImpl;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;

/**
 * KGame框架邮件抽象实现类。
 */
public abstract class KAMail implements Mail{

	public static final Logger _LOGGER = KGameLogger.getLogger(KAMail.class);

	// ==================================================================================================
	// 锁和集合	
	// ==================================================================================================
	public final ReentrantLock rwLock;//邮件集同步锁
	
	// ==================================================================================================
	// 邮件公共属性声明。
	// ==================================================================================================
	public final KAMailSet owner; //所属邮件集
	
	public final long _id;           // 邮件ID
	public final long _createTime;   // 创建时间
	public final int _type;          // 邮件类型
	public final long _senderRoleId; // 发送角色ID
	protected int _status;         // 邮件状态
	public final String _title;      // 邮件标题
	public final String _content;    // 邮件内容
	
	// ==================================================================================================
	// 数据状态类。
	// ==================================================================================================
	private DataStatus _dataStatus = new DataStatus();// 数据状态类
	
	// ==================================================================================================
	// 常量。
	// ==================================================================================================
	
	/**
	 * 未读邮件。包括新邮件和从数据库读出来还未读的邮件。
	 */
	public static final int STATUS_UNREADED = 1;
	/**这封邮件已被读过，但附加物(如果有的话)没有被处理*/
	public static final int STATUS_READED = 2;
	
	/**邮件类型：系统邮件*/
	public static final int TYPE_SYSTEM = 1;
	/**邮件类型：普通邮件*/
	public static final int TYPE_COMMON = 2;
	
	// ==================================================================================================
	// 构造方法。
	// ==================================================================================================
	
	/**
	 * 创建新邮件。
	 * @param KAMailSet _owner
	 * @param int _type             邮件类型
	 * @param long _senderRoleId    发送角色ID
	 * @param String _title         邮件标题
	 * @param String _content       邮件内容
	 */
	protected KAMail(KAMailSet _owner, int _type, long _senderRoleId, String _title, String _content) {
		owner = _owner;
		// The owner must be non-null: it is dereferenced here, so a null owner throws a
		// NullPointerException before the remaining fields are set.
		rwLock = _owner.rwLock;
		
		// A null title or content is replaced by whatever UtilTool.getNotNullString returns for
		// null before it is stored in the final field.
		if(_title == null){
			_title = UtilTool.getNotNullString(null);
		}
		
		if(_content == null){
			_content = UtilTool.getNotNullString(null);
		}
		
		// Only this constructor draws from the mail id generator, so each new mail consumes one id
		// while reloaded mails keep their stored one.
		this._id = DataIdGeneratorFactory.getMailIdGenerator().nextId();
		this._createTime = System.currentTimeMillis();
		this._type = _type;
		this._senderRoleId = _senderRoleId;
		this._status = STATUS_UNREADED;
		this._title = _title;
		this._content = _content;
		// Marks the fresh mail as needing an insert; the loading constructor skips this and leaves
		// its DataStatus in the default state.
		this._dataStatus.notifyInsert();
	}

	/**
	 * 通过数据库中存储的邮件数据创建邮件。不要在运行时手动调用这个方法！
	 * @param KAMailSet owner
	 * @param long _id
	 * @param long _createTime
	 * @param int _type                邮件类型
	 * @param long _senderRoleId       邮件发送者ID
	 * @param int _status              邮件状态
	 * @param String _title            邮件标题
	 * @param String _content          邮件内容
	 */
	protected KAMail(KAMailSet owner, long _id, long _createTime,
			 int _type, long _senderRoleId, int _status, String _title, String _content){
		this.owner = owner;
		rwLock = owner.rwLock;
		
		if(_title == null){
			_title = UtilTool.getNotNullString(null);
		}
		
		if(_content == null){
			_content = UtilTool.getNotNullString(null);
		}
		
		this._id = _id;
		this._createTime = _createTime;
		this._type = _type;
		this._senderRoleId = _senderRoleId;
		this._status = _status;
		this._title = _title;
		this._content = _content;
	}
	
	// ==================================================================================================
	// 抽象方法。
	// ==================================================================================================
	
	/**
	 * 把自定义属性编码为字符串。
	 * @return String 自定义属性编码字符串
	 */
	protected abstract String encodeCA();

	/**
	 * 把附件编码为字符串。
	 * @return String 附件编码字符串
	 */
	protected abstract String encodeAttachments();
	
	// ==================================================================================================
	// 公共方法。
	// ==================================================================================================
	@Override
	public final long getId() { return _id; }
	
	/**
	 * The role id comes from the owner set, not from the mail, so all mails of one set report the
	 * same role.
	 */
	public final long getRoleId() { return owner._ownerId; }
	
	/**
	 * Takes the shared lock so the status write and the update mark happen together with respect
	 * to set operations; any int is accepted, not only STATUS_UNREADED or STATUS_READED.
	 */
	public final void setStatus(int newStatus){
		rwLock.lock();
		try {
			_status = newStatus;
			this.notifyDB();
		} finally {
			rwLock.unlock();
		}
	}
	public final int getStatus(){ return _status; }
	
	@Override
	public final DBMailData getGarbage() {
		// Only the id is filled in here; no other field of the record is set.
		DBMailData dbdata = new DBMailDataImpl();
		dbdata.setId(_id);
		return dbdata;
	}
	
	@Override
	public final DBMailData save() {

		boolean isLock = false;
		try { 
			// Waits at most one second for the shared lock; on a timeout, or on an interrupt
			// (which is only logged), the method returns null, and callers must treat that as no
			// snapshot this round.
			isLock = rwLock.tryLock(1, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			_LOGGER.error(e.getMessage(), e);
		}
		if(!isLock){
			return null;
		}
		
		try {
			// 创建DB数据实例。
			DBMailData dbdata = new DBMailDataImpl();
			
			// 设置DB数据实例的属性值。
			dbdata.setId(_id);
			dbdata.setCreateTimeMillis(_createTime);
			dbdata.setType(_type);
			dbdata.setOwnerId(owner._ownerId);
			dbdata.setSenderRoleId(_senderRoleId);
			dbdata.setStatus(_status);
			dbdata.setTitle(_title);
			dbdata.setContent(_content);
			// The subclass encoders run while the lock is held, so they see the same state as the
			// plain fields copied above.
			dbdata.setAttachments(this.encodeAttachments());
			dbdata.setCustomizeAttribute(this.encodeCA());
			
			return dbdata;

		} finally {
			rwLock.unlock();
		}
	}
	
	public final void notifyDB(){
		// Only flags the mail as updated and writes nothing itself; the row data comes from save.
		_dataStatus.notifyUpdate();
	}
	
	@Override
	public final DataStatus getDataStatus() { return _dataStatus; }

}
