// Plain stand-in for the game-server framework, written for this project; not the real framework.
package com.koala.game;

/** A message between client and server, identified by its id. */
public class KGameMessage
{
	private final int msgId;

	public KGameMessage(int msgId)
	{
		this.msgId = msgId;
	}

	public int getMsgID()
	{
		return msgId;
	}

	@Override
	public String toString()
	{
		return "KGameMessage[" + msgId + "]";
	}
}
