// Example game: message 100 makes the player's role join the game; the player's first role is created on first use.
package com.zendalor.kgame.example.processer;

import com.koala.game.communication.KGameMessageEvent;
import com.koala.game.player.KGamePlayerSession;
import com.zendalor.kgame.cache.flowdata.FlowDataModuleFactory;
import com.zendalor.kgame.cache.role.Role;
import com.zendalor.kgame.cache.role.RoleBaseInfo;
import com.zendalor.kgame.cache.role.RoleModule;
import com.zendalor.kgame.cache.role.RoleModuleFactory;
import com.zendalor.kgame.cache.util.GameMessageProcesser;

import java.util.List;

public class JoinGameProcesser implements GameMessageProcesser {
	public static final int MSG_JOIN_GAME = 100;

	/**
	 * Returns a fresh processer each time, so no state is shared between instances.
	 */
	public GameMessageProcesser newInstance() { return new JoinGameProcesser(); }
	public int getMsgIdHandled() { return MSG_JOIN_GAME; }

	/**
	 * Resolves which role the session's player plays, creating one when the player has none, then
	 * joins the game with it.
	 */
	public void processMessage(KGameMessageEvent event) throws Exception {
		KGamePlayerSession session = event.getPlayerSession();
		long playerId = session.getBoundPlayer().getID();
		RoleModule roles = RoleModuleFactory.getRoleModule();
		List<RoleBaseInfo> list = roles.getRoleList(playerId);
		long roleId;
		// The no-role branch creates the role named "p" plus the player id (player 42 gets "p42")
		// with the arguments 1 and 0, and records the creation in flow data.
		if (list.isEmpty()) {
			Role role = roles.createRole(playerId, "p" + playerId, 1, 0);
			FlowDataModuleFactory.getModule().recordCreatePlayerRole(session, role, role.getType());
			roleId = role.getId();
		} else {
			// When the player already has roles, only the first in the list is used and any others
			// are ignored.
			roleId = list.get(0).getId();
		}
		// Runs on both branches, so a player always joins with exactly one role.
		roles.roleJoinGame(roleId);
	}
}
