// Plain stand-in for the game-server framework, written for this project; not the real framework.
package com.koala.game;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.koala.game.communication.KGameMessageEvent;
import com.koala.game.dataaccess.dbconnectionpool.DBConnectionPoolAdapter;
import com.koala.game.exception.KGameServerException;
import com.koala.game.player.KGamePlayer;
import com.koala.game.player.KGamePlayerSession;
import com.koala.game.util.XmlUtil;

/**
 * Starts one module from a server configuration file and drives it with player sessions and
 * messages, from stdin (main) or from code (the static helpers).
 *
 * <pre>
 * &lt;server gsId="1"&gt;
 *   &lt;database .../&gt;                    handed to DBConnectionPoolAdapter.init
 *   &lt;module clazz="..." name="..." isPlayerSessionListener="true"&gt; ... &lt;/module&gt;
 * &lt;/server&gt;
 * </pre>
 */
public final class KGameServer
{
	private static final Logger _LOGGER = LoggerFactory.getLogger(KGameServer.class);
	private static final long INIT_TIMEOUT_MILLIS = 120000;

	private static volatile KGameModule module;
	private static volatile KGamePlayerSessionListener listener;

	private KGameServer()
	{
	}

	/**
	 * Reads the configuration, sets the server id, initialises the database pools, creates and
	 * initialises the module, calls serverStartCompleted and waits until the module reports
	 * isInitFinished (at most two minutes).
	 */
	public static synchronized KGameModule start(String serverConfigPath) throws Exception
	{
		Element root = XmlUtil.openXml(serverConfigPath).getRootElement();
		KGame.setGSID(Integer.parseInt(root.getAttributeValue("gsId")));
		DBConnectionPoolAdapter.init(root.getChild("database"));

		Element moduleElement = root.getChild("module");
		KGameModule m = (KGameModule) Class.forName(moduleElement.getAttributeValue("clazz")).getDeclaredConstructor().newInstance();
		boolean isListener = Boolean.parseBoolean(moduleElement.getAttributeValue("isPlayerSessionListener"));
		m.init(moduleElement.getAttributeValue("name"), isListener, moduleElement);
		listener = isListener && m instanceof KGamePlayerSessionListener ? (KGamePlayerSessionListener) m : null;
		module = m;
		m.serverStartCompleted();

		long deadline = System.currentTimeMillis() + INIT_TIMEOUT_MILLIS;
		while (!m.isInitFinished())
		{
			if (System.currentTimeMillis() > deadline)
			{
				throw new KGameServerException("module " + m.getModuleName() + " did not finish its init in time");
			}
			Thread.sleep(100);
		}
		_LOGGER.info("server {} started, module {}", KGame.getGSID(), m.getModuleName());
		return m;
	}

	/**
	 * Logs the player in with a new session (promoId 0, parentPromoId 0, promoMask "uid" + id).
	 * A session the player already had is taken over: its listeners get playerLogouted(old, 7).
	 */
	public static KGamePlayerSession login(long playerId)
	{
		KGamePlayerSession session = new KGamePlayerSession(new KGamePlayer(playerId, 0, 0, "uid" + playerId));
		KGamePlayerSession old = KGame.SESSIONS.put(playerId, session);
		KGamePlayerSessionListener l = listener;
		if (l != null)
		{
			if (old != null)
			{
				l.playerLogouted(old, 7);
			}
			l.playerLogined(session);
		}
		return session;
	}

	/**
	 * Tells the listener playerLogouted(session, cause), then removes the session.
	 */
	public static void logout(long playerId, int cause)
	{
		KGamePlayerSession session = requireSession(playerId);
		KGamePlayerSessionListener l = listener;
		if (l != null)
		{
			l.playerLogouted(session, cause);
		}
		KGame.SESSIONS.remove(playerId, session);
	}

	/**
	 * Hands a message with this id on the player's session to the module; true when handled. An
	 * exception of the module goes to its exceptionCaught and counts as not handled.
	 */
	public static boolean message(long playerId, int msgId)
	{
		KGamePlayerSession session = requireSession(playerId);
		KGameModule m = requireModule();
		try
		{
			return m.messageReceived(new KGameMessageEvent(new KGameMessage(msgId), session));
		}
		catch (KGameServerException e)
		{
			m.exceptionCaught(e);
			return false;
		}
	}

	/**
	 * Calls the module's serverShutdown, shuts the timer down and forgets the sessions.
	 */
	public static synchronized void shutdown()
	{
		KGameModule m = module;
		module = null;
		listener = null;
		if (m != null)
		{
			try
			{
				m.serverShutdown();
			}
			catch (KGameServerException e)
			{
				_LOGGER.error("module shutdown failed", e);
			}
		}
		try
		{
			KGame.shutdownTimer();
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		KGame.SESSIONS.clear();
	}

	private static KGamePlayerSession requireSession(long playerId)
	{
		KGamePlayerSession session = KGame.getPlayerSession(playerId);
		if (session == null)
		{
			throw new IllegalStateException("player " + playerId + " is not logged in");
		}
		return session;
	}

	private static KGameModule requireModule()
	{
		KGameModule m = module;
		if (m == null)
		{
			throw new IllegalStateException("server not started");
		}
		return m;
	}

	/**
	 * Starts the server (args[0], default example/config/server.xml) and reads commands from stdin:
	 * "login &lt;playerId&gt;", "msg &lt;playerId&gt; &lt;msgId&gt;", "logout &lt;playerId&gt; &lt;cause&gt;", "quit".
	 * End of input acts as quit.
	 */
	public static void main(String[] args)
	{
		try
		{
			start(args.length > 0 ? args[0] : "example/config/server.xml");
		}
		catch (Throwable e)
		{
			_LOGGER.error("server start failed", e);
			System.exit(1);
		}
		System.out.println("started");

		try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)))
		{
			String line;
			while ((line = in.readLine()) != null)
			{
				String[] words = line.trim().split("\\s+");
				if (words[0].isEmpty())
				{
					continue;
				}
				if (words[0].equals("quit"))
				{
					break;
				}
				try
				{
					switch (words[0])
					{
						case "login":
							login(Long.parseLong(words[1]));
							System.out.println("ok");
							break;
						case "msg":
							System.out.println("handled=" + message(Long.parseLong(words[1]), Integer.parseInt(words[2])));
							break;
						case "logout":
							logout(Long.parseLong(words[1]), Integer.parseInt(words[2]));
							System.out.println("ok");
							break;
						default:
							System.out.println("error: unknown command " + words[0] + " (login, msg, logout, quit)");
					}
				}
				catch (RuntimeException e)
				{
					System.out.println("error: " + e);
				}
				System.out.flush();
			}
		}
		catch (Exception e)
		{
			_LOGGER.error("reading commands failed", e);
		}

		shutdown();
		System.out.println("bye");
		System.exit(0);
	}
}
