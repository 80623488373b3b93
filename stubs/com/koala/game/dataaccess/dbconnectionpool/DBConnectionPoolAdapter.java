// Plain stand-in for the game-server framework, written for this project; not the real framework.
package com.koala.game.dataaccess.dbconnectionpool;

import org.jdom.Element;

import com.koala.game.dataaccess.dbconnectionpool.handlersocket.HSConnectionPoolManager;
import com.koala.game.dataaccess.dbconnectionpool.mysql.DefineDataSourceManagerIF;
import com.koala.game.dataaccess.dbconnectionpool.mysql.SimpleDataSourceManager;

/**
 * The database pools of the server, built by init from the server config's database element:
 * <pre>
 * &lt;database logicUrl="jdbc:mariadb://HOST:PORT/kgame_logic" platformUrl="jdbc:mariadb://HOST:PORT/kgame_platform"
 *           user="root" password="" hsHost="HOST" hsPort="9998" hsDb="kgame_logic" hsIndexMap="db/hs-index.properties"/&gt;
 * </pre>
 * optional maxIdle (idle connections kept per pool, default 8). The HandlerSocket manager exists when
 * hsHost is given; its index map path is relative to the working directory.
 */
public final class DBConnectionPoolAdapter {

	private static volatile SimpleDataSourceManager logicPool;
	private static volatile SimpleDataSourceManager platformPool;
	private static volatile HSConnectionPoolManager hsManager;

	private DBConnectionPoolAdapter() {
	}

	public static synchronized void init(Element database) throws Exception {
		if (database == null) {
			throw new IllegalArgumentException("no <database> element");
		}
		String user = required(database, "user");
		String password = database.getAttributeValue("password", "");
		int maxIdle = Integer.parseInt(database.getAttributeValue("maxIdle", "8").trim());
		SimpleDataSourceManager logic = new SimpleDataSourceManager(required(database, "logicUrl"), user, password, maxIdle);
		SimpleDataSourceManager platform = new SimpleDataSourceManager(required(database, "platformUrl"), user, password, maxIdle);
		HSConnectionPoolManager hs = null;
		String hsHost = database.getAttributeValue("hsHost");
		if (hsHost != null && hsHost.trim().length() > 0) {
			hs = new HSConnectionPoolManager(hsHost.trim(), Integer.parseInt(required(database, "hsPort").trim()),
					required(database, "hsDb"), required(database, "hsIndexMap"));
		}
		logicPool = logic;
		platformPool = platform;
		hsManager = hs;
	}

	private static String required(Element e, String attribute) {
		String value = e.getAttributeValue(attribute);
		if (value == null) {
			throw new IllegalArgumentException("<database> lacks the attribute " + attribute);
		}
		return value;
	}

	public static DefineDataSourceManagerIF getLogicDBConnectionPool() {
		return check(logicPool);
	}

	public static DefineDataSourceManagerIF getPlatformDBConnectionPool() {
		return check(platformPool);
	}

	/** Null when the database element names no hsHost. */
	public static HSConnectionPoolManager getHsConnectionPoolManager() {
		check(logicPool);
		return hsManager;
	}

	private static <T> T check(T pool) {
		if (pool == null) {
			throw new IllegalStateException("DBConnectionPoolAdapter.init has not been called");
		}
		return pool;
	}
}
