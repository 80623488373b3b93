/*
 * Signals a role subtype query failure, passing the cause and error code to RoleBaseException
 * unchanged.
 */
package com.zendalor.kgame.cache.role.exception;

/**
 * 角色子类型查询异常
 * 
 * 
 */
public class RoleQueryException extends RoleBaseException {
	private static final long serialVersionUID = 5360994934665622510L;

	public RoleQueryException(Throwable cause, int pErrorCode) {
		super(cause, pErrorCode);
	}
}
