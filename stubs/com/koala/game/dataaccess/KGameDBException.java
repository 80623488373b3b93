// Plain stand-in for the game-server framework, written for this project; not the real framework.
package com.koala.game.dataaccess;

public class KGameDBException extends Exception
{
	private static final long serialVersionUID = 1L;

	private final int errorCode;
	private final String clientTips;

	public KGameDBException(String message, Throwable cause, int errorCode, String clientTips)
	{
		super(message, cause);
		this.errorCode = errorCode;
		this.clientTips = clientTips;
	}

	public int getErrorCode()
	{
		return errorCode;
	}

	public String getClientTips()
	{
		return clientTips;
	}
}
