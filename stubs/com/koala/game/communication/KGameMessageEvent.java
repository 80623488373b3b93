// Plain stand-in for the game-server framework, written for this project; not the real framework.
package com.koala.game.communication;

import com.koala.game.KGameMessage;
import com.koala.game.player.KGamePlayerSession;

/** A message received on a player's session. */
public class KGameMessageEvent
{
	private final KGameMessage message;
	private final KGamePlayerSession playerSession;

	public KGameMessageEvent(KGameMessage message, KGamePlayerSession playerSession)
	{
		this.message = message;
		this.playerSession = playerSession;
	}

	public KGameMessage getMessage()
	{
		return message;
	}

	public KGamePlayerSession getPlayerSession()
	{
		return playerSession;
	}
}
