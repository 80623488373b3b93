// Example game: the role module extension, it creates the example role classes.
package com.zendalor.kgame.example.role;

import com.zendalor.kgame.cache.role.Role;
import com.zendalor.kgame.cache.role.RoleBaseInfo;
import com.zendalor.kgame.cache.role.RoleExtCA;
import com.zendalor.kgame.cache.role.RoleExtCASet;
import com.zendalor.kgame.cache.role.RoleModule;
import com.zendalor.kgame.cache.role.RoleModuleExtension;
import com.zendalor.kgame.example.ExampleHooks;

public class ExampleRoleExtension implements RoleModuleExtension, ExampleHooks<RoleModule> {
	/**
	 * The type argument is ignored, so every role type gets an ExampleRole.
	 */
	public Role newRoleInstance(int type) { return new ExampleRole(); }
	/**
	 * The DB-loading and system-role factories also return a plain ExampleRole.
	 */
	public Role newRoleInstanceForDB() { return new ExampleRole(); }
	public Role newSystemRoleInstance() { return new ExampleRole(); }
	public RoleBaseInfo newRoleSimpleInfoInstance() { return new ExampleRoleInfo(); }
	/**
	 * The loading form ignores roleId and type and returns an instance built with no arguments.
	 * The next method passes both to the constructor.
	 */
	public RoleExtCA newRoleExtCAInstanceFromDB(long roleId, int type) { return new ExampleRoleExtCA(); }
	public RoleExtCA newRoleExtCAInstance(long roleId, int type) { return new ExampleRoleExtCA(roleId, type); }
	public RoleExtCASet newRoleExtCASetInstance() { return new ExampleRoleExtCASet(); }
	/**
	 * Role deletion needs no cleanup here.
	 */
	public void notifyRoleDeleted(long roleId) {}
	/**
	 * Logs id and name through the LOGGER constant shared by ExampleHooks.
	 */
	public void notifyRoleJoinedGame(Role role) { LOGGER.info("role {} ({}) joined the game", role.getId(), role.getName()); }
	/**
	 * The normal flag is not used, so normal and abnormal leaves log the same line.
	 */
	public void notifyRoleLeavedGame(Role role, boolean normal) { LOGGER.info("role {} ({}) left the game", role.getId(), role.getName()); }
}
