/*
 * Mutable record of one mail entry behind DBMailData, holding the recipient and sender role ids,
 * type and status codes, title, content, an attachment string and a creation time. Each accessor
 * reads or writes one field, so a getter returns the last value its setter stored, or null or 0
 * for a new instance.
 */
package com.zendalor.kgame.db.dataobject.impl;

import com.zendalor.kgame.db.dataobject.DBMailData;

public class DBMailDataImpl implements DBMailData{
	private long _id;
	/**
	 * Returned by getOwnerId, so it identifies the recipient; the sender is held separately in
	 * _senderRoleId.
	 */
	private long _roleId;
	private long _senderRoleId;
	private int _type;
	/**
	 * The status is a plain int that setStatus overwrites; no order of status changes is enforced
	 * here.
	 */
	private int _status;
	private String _title;
	private String _content;
	/**
	 * The attachments are held as one string that this class never parses or checks.
	 */
	private String _attachments;
	private String _attribute;
	/**
	 * Set only through setCreateTimeMillis; 0 until assigned.
	 */
	private long _createTime;
	private byte _opType;
	
	@Override
	public long getId() {
		return _id;
	}
	
	@Override
	public void setId(long pId) {
		_id = pId;
	}
	
	@Override
	public byte getOperationType() {
		return this._opType;
	}
	
	@Override
	public long getOwnerId() {
		return _roleId;
	}
	
	@Override
	public void setOwnerId(long roleId) {
		_roleId = roleId;
	}

	@Override
	public long getSenderRoleId() {
		return this._senderRoleId;
	}

	@Override
	public void setSenderRoleId(long roleId) {
		this._senderRoleId = roleId;		
	}

	@Override
	public int getType() {
		return this._type;
	}

	@Override
	public void setType(int type) {
		this._type = type;
	}

	@Override
	public int getStatus() {
		return this._status;
	}

	@Override
	public void setStatus(int status) {
		this._status = status;
	}

	@Override
	public String getTitle() {
		return this._title;
	}

	@Override
	public void setTitle(String title) {
		this._title = title;
	}

	@Override
	public String getContent() {
		return this._content;
	}

	@Override
	public void setContent(String content) {
		this._content = content;
	}

	@Override
	public String getAttachments() {
		return this._attachments;
	}

	@Override
	public void setAttachments(String attachments) {
		this._attachments = attachments;
	}

	@Override
	public long getCreateTimeMillis() {
		return this._createTime;
	}

	@Override
	public void setCreateTimeMillis(long pCreateTimeMillis) {
		this._createTime = pCreateTimeMillis;
		
	}

	@Override
	public String getCustomizeAttribute() {
		return this._attribute;
	}

	@Override
	public void setCustomizeAttribute(String customizeAttribute) {
		this._attribute = customizeAttribute;
	}

	/**
	 * Pairs with getOperationType above; the field starts at 0 until this setter is called.
	 */
	@Override
	public void setOperationType(byte pOperation) {
		this._opType = pOperation;
	}

}
