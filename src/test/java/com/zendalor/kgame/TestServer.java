package com.zendalor.kgame;

import com.koala.game.KGameModule;
import com.koala.game.KGameServer;
import com.koala.game.dataaccess.dbconnectionpool.DBConnectionPoolAdapter;
import com.koala.game.util.XmlUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The one engine of the test JVM, started as the server starts it (example/config/server.xml),
 * and plain SQL helpers on the logic database for checking what the engine wrote.
 */
public final class TestServer {

	public static final String CONFIG = "example/config/server.xml";
	private static KGameModule engine;

	public static synchronized KGameModule engine() throws Exception {
		if (engine == null) {
			engine = KGameServer.start(CONFIG);
			// the server's quit at the end of the test JVM: the last sync writes what the tests left dirty
			Runtime.getRuntime().addShutdownHook(new Thread(KGameServer::shutdown));
		}
		return engine;
	}

	/** Only the database pools, for a test that starts the server in another process. */
	public static void pools() throws Exception {
		DBConnectionPoolAdapter.init(XmlUtil.openXml(CONFIG).getRootElement().getChild("database"));
	}

	/** Rows of a query on the logic database, each row as an array of column values. */
	public static List<Object[]> rows(String sql, Object... params) throws Exception {
		try (Connection con = DBConnectionPoolAdapter.getLogicDBConnectionPool().getConnection();
				PreparedStatement ps = con.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			List<Object[]> result = new ArrayList<Object[]>();
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					Object[] row = new Object[rs.getMetaData().getColumnCount()];
					for (int i = 0; i < row.length; i++) {
						row[i] = rs.getObject(i + 1);
					}
					result.add(row);
				}
			}
			return result;
		}
	}

	/** The first column of the only row, or null when there is no row. */
	public static Object value(String sql, Object... params) throws Exception {
		List<Object[]> rows = rows(sql, params);
		return rows.isEmpty() ? null : rows.get(0)[0];
	}

	/** Polls until the check gives true (the sync task writes every few seconds); fails after 30 s. */
	public static void await(Callable<Boolean> check) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!check.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("not written within 30 s");
			}
			Thread.sleep(200);
		}
	}
}
