// Plain stand-in for the game-server framework, written for this project; not the real framework.
package com.koala.game;

import com.koala.game.player.KGamePlayerSession;

/**
 * Told about player sessions. Logout causes 0-6 end the session; 7 means another login took the
 * account over.
 */
public interface KGamePlayerSessionListener
{
	void playerLogined(KGamePlayerSession playerSession);

	void playerSessionDisconnected(KGamePlayerSession playerSession, int cause);

	void playerLogouted(KGamePlayerSession playerSession, int cause);

	void playerSessionReconnected(KGamePlayerSession playerSession);
}
