// Example game: the mission module extension, it creates the example mission and completion-record sets.
package com.zendalor.kgame.example.mission;

import com.zendalor.kgame.cache.mission.MissionCompleteRecordSet;
import com.zendalor.kgame.cache.mission.MissionModule;
import com.zendalor.kgame.cache.mission.MissionSet;
import com.zendalor.kgame.cache.mission.impl.KAMissionModuleExtension;
import com.zendalor.kgame.example.ExampleHooks;

/**
 * Lifecycle hooks come from ExampleHooks: start and stop do nothing, and a module message is
 * logged and reported as handled.
 */
public class ExampleMissionExtension extends KAMissionModuleExtension implements ExampleHooks<MissionModule> {
	/**
	 * Each call makes a new mission set for the role, passing roleId and isFirstNew straight
	 * through.
	 */
	public MissionSet newMissionSet(long roleId, boolean isFirstNew) { return new ExampleMissionSet(roleId, isFirstNew); }
	/**
	 * Completion records get their own set, built from the same role id and flag, so a role has
	 * two separate sets in this module.
	 */
	public MissionCompleteRecordSet newMissionCompleteRecordSet(long roleId, boolean isFirstNew) {
		return new ExampleMissionCompleteRecordSet(roleId, isFirstNew);
	}
}
