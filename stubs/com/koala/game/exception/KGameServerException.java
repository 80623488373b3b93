// Plain stand-in for the game-server framework, written for this project; not the real framework.
package com.koala.game.exception;

public class KGameServerException extends Exception
{
	private static final long serialVersionUID = 1L;

	public KGameServerException(String message)
	{
		super(message);
	}

	public KGameServerException(Throwable cause)
	{
		super(cause);
	}
}
