// Plain stand-in for the game-server framework, written for this project; not the real framework.
package com.koala.game.dataaccess.dbconnectionpool.mysql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * A JDBC connection pool of one database. The close methods accept null and never throw.
 */
public interface DefineDataSourceManagerIF {

	/** A connection to the database; unchecked exception when none can be had. */
	Connection getConnection();

	/** Hands the connection back (or closes it). */
	void closeConnection(Connection con);

	void closeResultSet(ResultSet rs);

	void closePreparedStatement(PreparedStatement ps);

	void closeStatement(Statement st);

	/** Closes the statement, then hands the connection back. */
	void closeDataSources(Statement st, Connection con);

	/** A prepared statement for writing. */
	PreparedStatement writeStatement(Connection con, String sql) throws SQLException;

	/** A plain statement whose result sets are scroll-insensitive and read-only. */
	Statement setResultSetScrollProperty(Connection con) throws SQLException;

	/** Query timeout in seconds (0 or less: none). */
	void setQueryTimeout(Statement st, int seconds) throws SQLException;

	ResultSet executeQuery(PreparedStatement ps) throws SQLException;

	ResultSet executeQuery(Statement st, String sql) throws SQLException;

	int executeUpdate(PreparedStatement ps) throws SQLException;
}
