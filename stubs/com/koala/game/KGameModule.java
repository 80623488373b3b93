// Plain stand-in for the game-server framework, written for this project; not the real framework.
package com.koala.game;

import org.jdom.Element;

import com.koala.game.communication.KGameMessageEvent;
import com.koala.game.exception.KGameServerException;

/**
 * A module loaded by the server (see KGameServer.start for the order of the calls).
 */
public interface KGameModule
{
	/** selfDefiningConfig is the module's own element of the server configuration. */
	void init(String moduleName, boolean isPlayerSessionListener, Element selfDefiningConfig) throws KGameServerException;

	boolean isPlayerSessionListener();

	String getModuleName();

	void serverStartCompleted() throws KGameServerException;

	/** True when the message was handled. */
	boolean messageReceived(KGameMessageEvent msgEvent) throws KGameServerException;

	void exceptionCaught(KGameServerException ex);

	void serverShutdown() throws KGameServerException;

	/** The server takes the module as started once this is true. */
	boolean isInitFinished();
}
