// Plain stand-in for the game-server framework, written for this project; not the real framework.
package com.koala.game;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import com.koala.game.player.KGamePlayerSession;
import com.koala.game.timer.KGameTimer;
import com.koala.game.timer.KGameTimeSignal;
import com.koala.game.timer.KGameTimerTask;

/**
 * Server-wide state: the server id, the online sessions and the timer. KGameServer fills it.
 */
public final class KGame
{
	static final Map<Long, KGamePlayerSession> SESSIONS = new ConcurrentHashMap<Long, KGamePlayerSession>();
	private static volatile int gsId;
	private static KGameTimer timer;

	private KGame()
	{
	}

	/** This game server's id (set from the server configuration). */
	public static int getGSID()
	{
		return gsId;
	}

	static void setGSID(int id)
	{
		gsId = id;
	}

	/** The player's current session, null when the player is offline. */
	public static KGamePlayerSession getPlayerSession(long playerId)
	{
		return SESSIONS.get(playerId);
	}

	public static synchronized KGameTimer getTimer()
	{
		if (timer == null)
		{
			timer = new KGameTimer(Math.max(4, Runtime.getRuntime().availableProcessors() * 2));
		}
		return timer;
	}

	public static KGameTimeSignal newTimeSignal(KGameTimerTask task, long delay, TimeUnit unit)
	{
		return getTimer().newTimeSignal(task, delay, unit);
	}

	/** Shuts the timer down (waits up to 30 s for running tasks); a later getTimer makes a new one. */
	static void shutdownTimer() throws InterruptedException
	{
		KGameTimer t;
		synchronized (KGame.class)
		{
			t = timer;
			timer = null;
		}
		if (t != null)
		{
			t.shutdown(30, TimeUnit.SECONDS);
		}
	}
}
