/*
 * Signals a role subtype creation failure, passing the cause and error code to RoleBaseException
 * unchanged.
 */
package com.zendalor.kgame.cache.role.exception;

/**
 * 角色子类型创建异常
 * 
 * 
 */
public class RoleCreationException extends RoleBaseException {
	private static final long serialVersionUID = 5346759271452681887L;
	
	public RoleCreationException(Throwable cause, int pErrorCode) {
		super(cause, pErrorCode);
	}
}
