// Plain stand-in for the game-server framework, written for this project; not the real framework.
package com.koala.game.player;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.koala.game.KGame;
import com.koala.game.KGameMessage;

/**
 * A logged-in player's session. There is no network here: send logs the message.
 */
public class KGamePlayerSession
{
	private static final Logger _LOGGER = LoggerFactory.getLogger(KGamePlayerSession.class);

	private final KGamePlayer boundPlayer;
	private volatile Object attachment;

	public KGamePlayerSession(KGamePlayer boundPlayer)
	{
		this.boundPlayer = boundPlayer;
	}

	public KGamePlayer getBoundPlayer()
	{
		return boundPlayer;
	}

	public Object getAttachment()
	{
		return attachment;
	}

	public void setAttachment(Object attachment)
	{
		this.attachment = attachment;
	}

	/** False when the session is no longer the player's current one (logged out or taken over). */
	public boolean send(KGameMessage msg)
	{
		if (boundPlayer == null || KGame.getPlayerSession(boundPlayer.getID()) != this)
		{
			return false;
		}
		_LOGGER.info("send {} to player {}", msg, boundPlayer.getID());
		return true;
	}

	@Override
	public String toString()
	{
		return "KGamePlayerSession[" + boundPlayer + ", attachment=" + attachment + "]";
	}
}
