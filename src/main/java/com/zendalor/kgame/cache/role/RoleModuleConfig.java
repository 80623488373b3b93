/*
 * Keeps the system role's player id and name in static fields; init passes the element's children,
 * with this class, to ReflectPaser.parse.
 */
package com.zendalor.kgame.cache.role;

import com.zendalor.kgame.cache.util.ReflectPaser;

import java.util.List;

import org.jdom.Element;

public class RoleModuleConfig {
	
	/** 系统角色所属的玩家Id */
	private static long _systemRolePlayerId;
	
	/** 系统角色的名字 */
	private static String _systemRoleName;
	
	static void init(Element element) {
		List<Element> children = element.getChildren();
		ReflectPaser.parse(RoleModuleConfig.class, children);
	}
	
	/**
	 * Returns 0 if the field was never set.
	 */
	public static long getSystemRolePlayerId() {
		return _systemRolePlayerId;
	}

	public static String getSystemRoleName() {
		return _systemRoleName;
	}
}
