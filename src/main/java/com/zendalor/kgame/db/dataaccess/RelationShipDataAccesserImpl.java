/*
 * Loads relationship rows, each linking a host role to a guest role with a type, creation time and
 * attribute text, into DBRelationShipData objects. dbMode picks the route on each call.
 * DATA_ACCESS_MODE_HANDLERSOCKET reads through an index session from hsMamager, and any other
 * value runs SQL over the logicDBConPool JDBC pool. Both routes map the same columns, turn a null
 * create_time into 0, and wrap failures as KGameDBException, with 1002 for interruption or timeout
 * and 1003 for other errors.
 */
package com.zendalor.kgame.db.dataaccess;

import com.google.code.hs4j.FindOperator;
import com.google.code.hs4j.IndexSession;
import com.google.code.hs4j.exception.HandlerSocketException;
import com.koala.game.dataaccess.KGameDBException;
import com.koala.game.dataaccess.dbconnectionpool.handlersocket.HSConnectionPoolManager;
import com.koala.game.dataaccess.dbconnectionpool.mysql.DefineDataSourceManagerIF;
import com.zendalor.kgame.db.dataobject.DBRelationShipData;
import com.zendalor.kgame.db.dataobject.impl.DBRelationShipDataImpl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * relationship表数据读写器的实现类。
 * 
 * 
 */
public class RelationShipDataAccesserImpl implements RelationShipDataAccesser {

	/**
	 * 数据访问模式。
	 */
	private DataAccessModeEnum dbMode;

	/**
	 * 数据库Handler Socket连接池管理器。
	 */
	private HSConnectionPoolManager hsMamager;

	/**
	 * 数据库连接池管理器。
	 */
	private DefineDataSourceManagerIF logicDBConPool;

	/**
	 * dbMode is set only here, so one instance keeps using the same route for all its calls.
	 */
	public RelationShipDataAccesserImpl(DataAccessModeEnum dbMode,
			HSConnectionPoolManager hsMamager,
			DefineDataSourceManagerIF logicDBConPool) {
		this.dbMode = dbMode;
		this.hsMamager = hsMamager;
		this.logicDBConPool = logicDBConPool;
	}

	/**
	 * 根据关系ID获取关系信息
	 * 
	 */
	@Override
	public DBRelationShipData getSingleData(long relationshipId)
			throws KGameDBException {
		DBRelationShipData dbRelation = null;

		// In HandlerSocket mode the lookup goes through the index named
		// ids_player_role_relationship, and the key is the id turned into its decimal string.
		if (dbMode == DataAccessModeEnum.DATA_ACCESS_MODE_HANDLERSOCKET) {
			IndexSession session = hsMamager
					.getHsConnection("ids_player_role_relationship");

			// A null session from the pool becomes error code 9999 before any query is sent.
			if (session == null) {
				throw new KGameDBException("数据库发生未知异常，连接被关闭", null,
						9999, "数据库发生未知异常，连接被关闭");
			}

			ResultSet rs = null;
			try {
				// find asks for rows equal to the key, at most DataAccesser.HS_SELECT_COUNT of
				// them starting at offset 0; only the first is mapped here.
				rs = session.find(new String[] { relationshipId + "" },
						FindOperator.EQ, DataAccesser.HS_SELECT_COUNT, 0);

				if (rs != null && rs.next()) {
					dbRelation = new DBRelationShipDataImpl();
					dbRelation.setId(rs.getLong("relationship_id"));
					dbRelation.setHostId(rs.getLong("role_id"));
					dbRelation.setGuestId(rs.getLong("guest_id"));
					dbRelation.setType(rs.getInt("type"));
					// create_time may be null; 0 is then stored instead of epoch milliseconds.
					dbRelation
							.setCreateTimeMillis(rs.getTimestamp("create_time") != null ? rs
									.getTimestamp("create_time").getTime() : 0);
					dbRelation.setCustomizeAttribute(rs.getString("attribute"));
					return dbRelation;
				} else {
					return null;
				}
			} catch (InterruptedException ex) {
				throw new KGameDBException(ex.getMessage(), ex,
						1002, "数据访问超时。");
			} catch (TimeoutException ex) {
				throw new KGameDBException(ex.getMessage(), ex,
						1002, "数据访问超时。");
			} catch (HandlerSocketException ex) {
				throw new KGameDBException(ex.getMessage(), ex,
						1003, "数据访问发生异常。");
			} catch (SQLException ex) {
				throw new KGameDBException(ex.getMessage(), ex,
						1003, "数据访问发生异常。");
			}
		} else {
			// SQL mode reads the same columns from player_role_relationship, selected by
			// relationship_id.
			String sql = "select * from player_role_relationship where relationship_id=?";
			Connection con = null;
			PreparedStatement ps = null;
			ResultSet rs = null;
			// restTime is created per call and passed to getStatmentTimeout, whose result becomes
			// this statement's query timeout before it runs.
			long[] restTime = DataAccesserManager.initRestTime();
			try {
				con = this.logicDBConPool.getConnection();
				ps = con.prepareStatement(sql,
						ResultSet.TYPE_SCROLL_INSENSITIVE,
						ResultSet.CONCUR_READ_ONLY);
				this.logicDBConPool.setQueryTimeout(ps,
						DataAccesserManager.getStatmentTimeout(restTime));

				ps.setLong(1, relationshipId);
				rs = this.logicDBConPool.executeQuery(ps);
				if (rs != null && rs.next()) {
					dbRelation = new DBRelationShipDataImpl();
					dbRelation.setId(rs.getLong("relationship_id"));
					dbRelation.setHostId(rs.getLong("role_id"));
					dbRelation.setGuestId(rs.getLong("guest_id"));
					dbRelation.setType(rs.getInt("type"));
					dbRelation
							.setCreateTimeMillis(rs.getTimestamp("create_time") != null ? rs
									.getTimestamp("create_time").getTime() : 0);
					dbRelation.setCustomizeAttribute(rs.getString("attribute"));
					return dbRelation;
				} else {
					return null;
				}
			} catch (SQLException ex) {
				throw new KGameDBException(ex.getMessage(), ex,
						1003, "数据访问发生异常。");
			} finally {
				// Closed in reverse order of opening, and also run after the returns inside try.
				this.logicDBConPool.closeResultSet(rs);
				this.logicDBConPool.closePreparedStatement(ps);
				this.logicDBConPool.closeConnection(con);
			}
		}
	}

	@Override
	public void update(DBRelationShipData dbObject) throws KGameDBException {

	}

	@Override
	public void update(List<DBRelationShipData> dbObjectList)
			throws KGameDBException {

	}

	@Override
	public void delete(DBRelationShipData dbObject) throws KGameDBException {

	}

	@Override
	public void delete(List<DBRelationShipData> dbObjectList)
			throws KGameDBException {

	}

	@Override
	public void insert(DBRelationShipData dbObject) throws KGameDBException {

	}

	@Override
	public void insert(List<DBRelationShipData> dbObjectList)
			throws KGameDBException {

	}

	/**
	 * Returns every relationship whose role_id equals roleId, as a list that is empty rather than
	 * null when none match.
	 */
	@Override
	public List<DBRelationShipData> getAllData(long roleId)
			throws KGameDBException {
		DBRelationShipData dbRelation = null;
		List<DBRelationShipData> list = new ArrayList<DBRelationShipData>();
		if (dbMode == DataAccessModeEnum.DATA_ACCESS_MODE_HANDLERSOCKET) {
			// This branch uses a second index, ids_player_role_relationship_role_id, keyed by role
			// id instead of relationship id.
			IndexSession session = hsMamager
					.getHsConnection("ids_player_role_relationship_role_id");

			if (session == null) {
				throw new KGameDBException("数据库发生未知异常，连接被关闭", null,
						9999, "数据库发生未知异常，连接被关闭");
			}

			ResultSet rs = null;
			try {
				// The SQL branch has no row limit, but this find returns at most
				// DataAccesser.HS_SELECT_COUNT rows. A role with more relationships than that gets
				// a shorter list in HandlerSocket mode.
				rs = session.find(new String[] { roleId + "" }, FindOperator.EQ,
						DataAccesser.HS_SELECT_COUNT, 0);

				if (rs != null) {
					while (rs.next()) {
						// A fresh object is made for each row, so reusing the dbRelation variable
						// never makes list entries share state.
						dbRelation = new DBRelationShipDataImpl();
						dbRelation.setId(rs.getLong("relationship_id"));
						dbRelation.setHostId(rs.getLong("role_id"));
						dbRelation.setGuestId(rs.getLong("guest_id"));
						dbRelation.setType(rs.getInt("type"));
						dbRelation
								.setCreateTimeMillis(rs.getTimestamp("create_time") != null ? rs
										.getTimestamp("create_time").getTime()
										: 0);
						dbRelation.setCustomizeAttribute(rs
								.getString("attribute"));
						list.add(dbRelation);
					}
				}
				return list;
			} catch (InterruptedException ex) {
				throw new KGameDBException(ex.getMessage(), ex,
						1002, "数据访问超时。");
			} catch (TimeoutException ex) {
				throw new KGameDBException(ex.getMessage(), ex,
						1002, "数据访问超时。");
			} catch (HandlerSocketException ex) {
				throw new KGameDBException(ex.getMessage(), ex,
						1003, "数据访问发生异常。");
			} catch (SQLException ex) {
				throw new KGameDBException(ex.getMessage(), ex,
						1003, "数据访问发生异常。");
			}
		} else {
			String sql = "select * from player_role_relationship where role_id=?";
			Connection con = null;
			PreparedStatement ps = null;
			ResultSet rs = null;
			// Same timeout setup as getSingleData: a per-call restTime feeds the query timeout set
			// on the statement.
			long[] restTime = DataAccesserManager.initRestTime();
			try {
				con = this.logicDBConPool.getConnection();
				ps = con.prepareStatement(sql,
						ResultSet.TYPE_SCROLL_INSENSITIVE,
						ResultSet.CONCUR_READ_ONLY);
				this.logicDBConPool.setQueryTimeout(ps,
						DataAccesserManager.getStatmentTimeout(restTime));

				ps.setLong(1, roleId);
				rs = this.logicDBConPool.executeQuery(ps);
				if (rs != null) {
					while (rs.next()) {
						dbRelation = new DBRelationShipDataImpl();
						dbRelation.setId(rs.getLong("relationship_id"));
						dbRelation.setHostId(rs.getLong("role_id"));
						dbRelation.setGuestId(rs.getLong("guest_id"));
						dbRelation.setType(rs.getInt("type"));
						dbRelation
								.setCreateTimeMillis(rs.getTimestamp("create_time") != null ? rs
										.getTimestamp("create_time").getTime()
										: 0);
						dbRelation.setCustomizeAttribute(rs
								.getString("attribute"));
						list.add(dbRelation);
					}
				}
				return list;
			} catch (SQLException ex) {
				throw new KGameDBException(ex.getMessage(), ex,
						1003, "数据访问发生异常。");
			} finally {
				this.logicDBConPool.closeResultSet(rs);
				this.logicDBConPool.closePreparedStatement(ps);
				this.logicDBConPool.closeConnection(con);
			}
		}
	}
}
