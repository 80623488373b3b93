package com.zendalor.kgame.cache.role;

import com.zendalor.kgame.cache.RoleCreateData;

/**
 * Holds the parameters for creating a role. The setters are package-private, so only this package
 * fills it. Any value never set reads as 0 or null.
 */
public class RoleCreateDataImpl implements RoleCreateData {

	/**
	 * 角色所属玩家ID
	 */
	private long _playerId;

	/**
	 * 角色名
	 */
	private String _name;

	/**
	 * 角色类型
	 */
	private int _type;
	
	/**
	 * 角色系统类型
	 */
	private int _systemType;
	
	/**
	 * 角色属性值（各游戏自定义的角色属性值）
	 */
	private String _attribute;

	/**
	 * 推广ID<br>
	 * 玩家推荐人角色的ID<br>
	 * 如果没有则为0
	 */
	private int _promoId;
	
	/**
	 * 父推广ID<br>
	 * 这个 id 是上一个代理商的主键，不是标识号<br>
	 * 以便我们找到下级用户<br>
	 */
	private int _parentPromoId;

	/**
	 * 赋值角色所属玩家ID
	 * 
	 * @param pPlayerId
	 */
	void setPlayerId(long pPlayerId) {
		this._playerId = pPlayerId;
	}

	@Override
	public long getPlayerId() {
		return this._playerId;
	}

	/**
	 * 赋值角色名
	 * 
	 * @param pName
	 */
	void setName(String pName) {
		this._name = pName;
	}

	@Override
	public String getName() {
		return this._name;
	}

	/**
	 * 赋值角色类型
	 * 
	 * @param pType
	 */
	void setType(int pType) {
		this._type = pType;
	}

	@Override
	public int getType() {
		return this._type;
	}

	/**
	 * 赋值角色系统类型
	 * 
	 * @param pSystemType
	 */
	void setSystemType(int pSystemType) {
		this._systemType = pSystemType;
	}
	
	@Override
	public int getSystemType() {
		return _systemType;
	}
	
	/**
	 * 设置角色属性值
	 * 
	 * @param attribute
	 */
	void setAttribute(String attribute) {
		this._attribute = attribute;
	}
	
	@Override
	public String getAttribute() {
		return this._attribute;
	}

	/**
	 * 设置角色的推广ID<br>
	 * 玩家推荐人角色的ID<br>
	 * 如果没有则为0
	 * 
	 * @param promoId
	 *            所要设置的推广ID
	 */
	void setPromoId(int promoId) {
		// 0 means the player has no recommender.
		this._promoId = promoId;
	}
	
	/** {@inheritDoc} */
	@Override
	public int getPromoId() {
		return this._promoId;
	}

	/**
	 * 设置角色的推广父ID<br>
	 * 这个 id 是上一个代理商的主键，不是标识号<br>
	 * 以便我们找到下级用户<br>
	 * 
	 * @param parentPromoId
	 *            所要设置的推广父ID
	 */
	void setParentPromoId(int parentPromoId) {
		this._parentPromoId = parentPromoId;
	}
	
	/** {@inheritDoc} */
	@Override
	public int getParentPromoId() {
		return this._parentPromoId;
	}
}
