/*
 * Checked exception base for role subtype failures that wraps a cause with an integer error code:
 * 1 for role subtype logic, 2 for DB logic.
 */
package com.zendalor.kgame.cache.role.exception;

/**
 * 角色子类型异常
 * 
 */
public class RoleBaseException extends Exception {
	private static final long serialVersionUID = 944328213019329398L;
	
	/** 角色子类型逻辑异常 */
	public static final int CODE_DB_PLAYER_ROLE_EXCEPTION		= 1;
	/** DB逻辑异常 */
	public static final int CODE_KGAME_DB_EXCEPTION				= 2;
	
	/** 异常码 */
	private int _errorCode;
	
	protected RoleBaseException(Throwable cause, int pErrorCode) {
		super(cause);
		this._errorCode			= pErrorCode;
	}
	
	public int getErrorCode() {
		return this._errorCode;
	}
}
