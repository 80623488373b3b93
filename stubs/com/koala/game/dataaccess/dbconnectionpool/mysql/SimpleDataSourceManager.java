// Plain stand-in for the game-server framework, written for this project; not the real framework.
package com.koala.game.dataaccess.dbconnectionpool.mysql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DefineDataSourceManagerIF over DriverManager (MariaDB's JDBC driver): connections handed back
 * are kept for reuse (up to maxIdle), checked with isValid before they are lent again; the rest are
 * closed. A connection handed back twice is taken only once.
 */
public class SimpleDataSourceManager implements DefineDataSourceManagerIF {

	private static final Logger LOGGER = LoggerFactory.getLogger(SimpleDataSourceManager.class);

	private final String url;
	private final String user;
	private final String password;
	private final int maxIdle;
	private final ConcurrentLinkedDeque<Connection> idle = new ConcurrentLinkedDeque<Connection>();
	private final Set<Connection> lent = ConcurrentHashMap.newKeySet();

	public SimpleDataSourceManager(String url, String user, String password, int maxIdle) {
		this.url = url;
		this.user = user;
		this.password = password == null ? "" : password;
		this.maxIdle = maxIdle;
	}

	@Override
	public Connection getConnection() {
		Connection con;
		while ((con = idle.pollFirst()) != null) {
			try {
				if (con.isValid(2)) {
					lent.add(con);
					return con;
				}
			} catch (SQLException ex) {
				// not usable any more
			}
			quietClose(con);
		}
		try {
			con = DriverManager.getConnection(url, user, password);
			lent.add(con);
			return con;
		} catch (SQLException ex) {
			throw new IllegalStateException("no database connection to " + url + ": " + ex.getMessage(), ex);
		}
	}

	@Override
	public void closeConnection(Connection con) {
		if (con == null) {
			return;
		}
		if (!lent.remove(con)) {
			// not lent by this pool, or already handed back
			if (!idle.contains(con)) {
				quietClose(con);
			}
			return;
		}
		try {
			if (con.isClosed()) {
				return;
			}
			if (!con.getAutoCommit()) {
				con.rollback();
				con.setAutoCommit(true);
			}
		} catch (SQLException ex) {
			quietClose(con);
			return;
		}
		if (idle.size() < maxIdle) {
			idle.offerFirst(con);
		} else {
			quietClose(con);
		}
	}

	@Override
	public void closeResultSet(ResultSet rs) {
		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException ex) {
				LOGGER.warn("closing a result set failed: {}", ex.getMessage());
			}
		}
	}

	@Override
	public void closePreparedStatement(PreparedStatement ps) {
		closeStatement(ps);
	}

	@Override
	public void closeStatement(Statement st) {
		if (st != null) {
			try {
				st.close();
			} catch (SQLException ex) {
				LOGGER.warn("closing a statement failed: {}", ex.getMessage());
			}
		}
	}

	@Override
	public void closeDataSources(Statement st, Connection con) {
		closeStatement(st);
		closeConnection(con);
	}

	@Override
	public PreparedStatement writeStatement(Connection con, String sql) throws SQLException {
		return con.prepareStatement(sql);
	}

	@Override
	public Statement setResultSetScrollProperty(Connection con) throws SQLException {
		return con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
	}

	@Override
	public void setQueryTimeout(Statement st, int seconds) throws SQLException {
		if (st != null && seconds > 0) {
			st.setQueryTimeout(seconds);
		}
	}

	@Override
	public ResultSet executeQuery(PreparedStatement ps) throws SQLException {
		return ps.executeQuery();
	}

	@Override
	public ResultSet executeQuery(Statement st, String sql) throws SQLException {
		return st.executeQuery(sql);
	}

	@Override
	public int executeUpdate(PreparedStatement ps) throws SQLException {
		return ps.executeUpdate();
	}

	private static void quietClose(Connection con) {
		try {
			con.close();
		} catch (SQLException ex) {
			// already unusable
		}
	}
}
