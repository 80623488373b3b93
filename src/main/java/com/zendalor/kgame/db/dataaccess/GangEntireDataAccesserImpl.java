/*
 * Reads and deletes gang records spread over three tables: gang, gang_member and gang_ca_ext. Each
 * lookup picks one of two paths from the dbMode given at construction: a HandlerSocket index
 * session fetched by name from hsMamager, or a prepared SQL statement run through logicDBConPool.
 * The whole-gang lookups read the gang row first and, only when it exists, read its members and
 * extension attributes by gang id, then bundle all three into one DBGangEntireDataImpl. Loading
 * all ids, deleting and the name check always use SQL, whatever the mode. Checked exceptions
 * become KGameDBException: 1002 for interrupts and timeouts, 1003 for other access errors, 9999
 * when no HandlerSocket session is returned, and 1001 for a failed gang delete or a null name.
 */
package com.zendalor.kgame.db.dataaccess;

import com.google.code.hs4j.FindOperator;
import com.google.code.hs4j.IndexSession;
import com.google.code.hs4j.exception.HandlerSocketException;
import com.koala.game.dataaccess.KGameDBException;
import com.koala.game.dataaccess.dbconnectionpool.handlersocket.HSConnectionPoolManager;
import com.koala.game.dataaccess.dbconnectionpool.mysql.DefineDataSourceManagerIF;
import com.koala.game.logging.KGameLogger;
import com.zendalor.kgame.db.dataobject.DBGangData;
import com.zendalor.kgame.db.dataobject.DBGangExtCAData;
import com.zendalor.kgame.db.dataobject.DBGangMemberData;
import com.zendalor.kgame.db.dataobject.impl.DBGangDataImpl;
import com.zendalor.kgame.db.dataobject.impl.DBGangExtCADataImpl;
import com.zendalor.kgame.db.dataobject.impl.DBGangMemberDataImpl;
import com.zendalor.kgame.db.dataset.DBGangEntireData;
import com.zendalor.kgame.db.dataset.impl.DBGangEntireDataImpl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

public class GangEntireDataAccesserImpl implements GangEntireDataAccesser {

	private static final KGameLogger _LOGGER = KGameLogger
			.getLogger(GangEntireDataAccesserImpl.class);

	/**
	 * 数据库访问方式
	 */
	private DataAccessModeEnum dbMode;

	/**
	 * Dereferenced only when dbMode is DATA_ACCESS_MODE_HANDLERSOCKET, to fetch per-index sessions
	 * such as "ids_gang" or "ids_gang_member_gang_id".
	 */
	private HSConnectionPoolManager hsMamager;

	/**
	 * Supplies connections and also runs, times out and closes statements; every SQL branch and
	 * the three SQL-only methods go through it.
	 */
	private DefineDataSourceManagerIF logicDBConPool;

	/**
	 * Stores the three collaborators without checking them. Any dbMode other than
	 * DATA_ACCESS_MODE_HANDLERSOCKET sends every lookup down the SQL branch.
	 */
	public GangEntireDataAccesserImpl(final DataAccessModeEnum dbMode,
			final HSConnectionPoolManager hsMamager,
			final DefineDataSourceManagerIF logicDBConPool) {
		this.dbMode = dbMode;
		this.hsMamager = hsMamager;
		this.logicDBConPool = logicDBConPool;
	}

	@Override
	public DBGangEntireData getGangEntireData(long gangId)
			throws KGameDBException {

		// A null gang row ends the method with null before any member or attribute read. Each of
		// the three reads runs on its own connection or session.
		DBGangData dbGang = getDBGangByGangId(gangId);
		if (dbGang != null) {
			// Neither list is null here: both list methods either return an ArrayList, possibly
			// empty, or throw.
			List<DBGangMemberData> memberList = getDBGangMembersByGangId(gangId);
			List<DBGangExtCAData> gangExtAttrList = getDBGangExtCADatasByGangId(gangId);
			DBGangEntireDataImpl dBGangGrobal = new DBGangEntireDataImpl();
			dBGangGrobal.setDBGangData(dbGang);
			dBGangGrobal.setDBGangMembers(memberList);
			dBGangGrobal.setDBGangExtCADatas(gangExtAttrList);

			return dBGangGrobal;
		}
		return null;

	}

	@Override
	public DBGangEntireData getGangEntireDataByName(String gangName)
			throws KGameDBException {
		DBGangData dbGang = getDBGangByGangName(gangName);
		if (dbGang != null) {
			// The member and attribute reads are keyed by the id taken from the gang row found by
			// name, not by the name itself.
			List<DBGangMemberData> memberList = getDBGangMembersByGangId(dbGang
					.getId());
			List<DBGangExtCAData> gangExtAttrList = getDBGangExtCADatasByGangId(dbGang
					.getId());
			DBGangEntireDataImpl dBGangGrobal = new DBGangEntireDataImpl();
			dBGangGrobal.setDBGangData(dbGang);
			dBGangGrobal.setDBGangMembers(memberList);
			dBGangGrobal.setDBGangExtCADatas(gangExtAttrList);

			return dBGangGrobal;
		}
		return null;
	}

	@Override
	public long[] loadAllGangIdFromDb() throws KGameDBException {
		String sql = "select gang_id from gang";
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		long[] gangIds = null;

		try {
			con = logicDBConPool.getConnection();
			// A scroll-insensitive result set is needed because the row count is found by jumping
			// to the last row and back before the array is sized.
			ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);

			rs = logicDBConPool.executeQuery(ps);
			// A null result set makes the method return null rather than an empty array, so
			// callers must handle both.
			if (rs == null) {
				return null;
			}

			// Example: with 3 gang rows, last() lands on row 3 and getRow() gives 3, so a long[3]
			// is made. beforeFirst() then rewinds so the loop fills indices 0 to 2. With an empty
			// table there is no current row, getRow() gives 0, and an empty array is returned.
			rs.last();
			int count = rs.getRow();
			rs.beforeFirst();
			gangIds = new long[count];
			int idx = 0;
			while (rs.next()) {
				gangIds[idx] = rs.getLong(1);// gang_id
				idx++;
			}

			return gangIds;
		} catch (SQLException ex) {
			throw new KGameDBException(ex.getMessage(), ex,
					1003, "数据访问发生异常。");

		} finally {
			// Runs on every return and throw path, closing the result set, then the statement,
			// then the connection.
			logicDBConPool.closeResultSet(rs);
			logicDBConPool.closePreparedStatement(ps);
			logicDBConPool.closeConnection(con);
		}

	}

	@Override
	public boolean deleteGangEntireDataFromDb(long gangId)
			throws KGameDBException {
		// The three deletes run in this order on a single connection, with the gang row first.
		String deleteGangsql = "delete from gang  where gang_id=?";
		String deleteGangMembersql = "delete from gang_member where gang_id=?";
		String deleteGangExtAttrsql = "delete from gang_ca_ext where gang_id=?";

		Connection con = null;
		PreparedStatement pst = null;
		try {
			con = logicDBConPool.getConnection();

			// ------------------------删除帮会
			pst = logicDBConPool.writeStatement(con, deleteGangsql);
			pst.setLong(1, gangId);
			int result = logicDBConPool.executeUpdate(pst);

			// Exactly one affected row is accepted. Zero (no such gang) or more than one logs the
			// id and throws 1001, and in that case the member and attribute rows are not touched.
			if (result == 1) {
			} else {
				_LOGGER.error("************************** 删除帮会失败，丢失帮会ID为【"
						+ gangId + "】 **************************");
				throw new KGameDBException("删除帮会失败，发生未知原因.", null,
						1001,
						"删除帮会失败，发生未知原因.");
			}

			// ------------------------删除帮会成员数据
			logicDBConPool.closePreparedStatement(pst);
			// The previous statement is closed before pst is reassigned, so that only the last
			// statement is left for the finally block to close.
			pst = logicDBConPool.writeStatement(con, deleteGangMembersql);
			pst.setLong(1, gangId);
			// The counts from the member and attribute deletes are not checked, so a gang with no
			// members or attributes still deletes successfully.
			result = logicDBConPool.executeUpdate(pst);

			// ------------------------删除帮会拓展属性数据
			logicDBConPool.closePreparedStatement(pst);
			pst = logicDBConPool.writeStatement(con, deleteGangExtAttrsql);
			pst.setLong(1, gangId);
			result = logicDBConPool.executeUpdate(pst);

		} catch (SQLException ex) {
			throw new KGameDBException(ex.getMessage(), ex,
					1003, "数据访问发生异常。");
		} finally {
			// Closes whichever statement pst holds at that moment, along with the connection,
			// including when the gang delete throws.
			logicDBConPool.closeDataSources(pst, con);
		}

		// Only true is ever returned; every failure is reported by throwing instead.
		return true;
	}

	/**
	 * 将数据表行数据转换成DB对象，一边将SQL执行到数据库则直接读取一边通过HS方式访问数据则转成DB对象
	 * 
	 * @param gangId
	 * @return
	 * @throws KGameDBException
	 */
	@Override
	public DBGangData getDBGangByGangId(long gangId) throws KGameDBException {
		// HandlerSocket branch: reads the "ids_gang" index, keyed by gang id.
		if (dbMode == DataAccessModeEnum.DATA_ACCESS_MODE_HANDLERSOCKET) {
			IndexSession session = hsMamager
					.getHsConnection("ids_gang");
			if (session == null) {
				throw new KGameDBException("数据库发生未知异常，连接被关闭", null,
						9999,
						"数据库发生未知异常，连接被关闭");
			}

			ResultSet rs = null;
			try {
				// The id is passed as its decimal string, for example 1024 becomes "1024", and
				// compared with EQ. At most HS_SELECT_COUNT rows come back from offset 0, and only
				// the first one is mapped.
				rs = session.find(new String[] { gangId + "" }, FindOperator.EQ,
						DataAccesser.HS_SELECT_COUNT, 0);
				if (rs != null && rs.next()) {
					DBGangData dbGang = new DBGangDataImpl();
					dbGang.setId(rs.getLong("gang_id"));
					dbGang.setOwnerId(rs.getLong("owner_role_id"));
					dbGang.setCreateRoleId(rs.getLong("creater_role_id"));
					dbGang.setName(rs.getString("gang_name"));
					dbGang.setType(rs.getInt("type"));
					// A null create_time is stored as 0 millis instead of failing.
					Timestamp time = rs.getTimestamp("create_time");
					dbGang.setCreateTimeMillis(time != null ? time.getTime()
							: 0);
					dbGang.setCustomizeAttribute(rs.getString("attribute"));

					return dbGang;
				} else {
					return null;
				}

			} catch (InterruptedException ex) {
				// An interrupt and a timeout both map to code 1002; the HandlerSocket and SQL
				// exceptions below map to 1003.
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
			String sql = "select * from gang where gang_id=?";
			Connection con = null;
			PreparedStatement ps = null;
			ResultSet rs = null;
			// restTime is handed to DataAccesserManager.getStatmentTimeout to get the value passed
			// to setQueryTimeout below.
			long[] restTime = DataAccesserManager.initRestTime();
			try {
				con = logicDBConPool.getConnection();
				ps = con.prepareStatement(sql,
						ResultSet.TYPE_SCROLL_INSENSITIVE,
						ResultSet.CONCUR_READ_ONLY);
				// The timeout is applied before the parameter is bound and the query is executed.
				logicDBConPool.setQueryTimeout(ps,
						DataAccesserManager.getStatmentTimeout(restTime));

				ps.setLong(1, gangId);

				rs = logicDBConPool.executeQuery(ps);
				// A null result set or no matching row gives null. Otherwise only the first row is
				// mapped, with the same column mapping as the HandlerSocket branch.
				if (rs != null && rs.next()) {
					DBGangData dbGang = new DBGangDataImpl();
					dbGang.setId(rs.getLong("gang_id"));
					dbGang.setOwnerId(rs.getLong("owner_role_id"));
					dbGang.setCreateRoleId(rs.getLong("creater_role_id"));
					dbGang.setName(rs.getString("gang_name"));
					dbGang.setType(rs.getInt("type"));
					Timestamp time = rs.getTimestamp("create_time");
					dbGang.setCreateTimeMillis(time != null ? time.getTime()
							: 0);
					dbGang.setCustomizeAttribute(rs.getString("attribute"));

					return dbGang;
				} else {
					return null;
				}

			} catch (SQLException ex) {
				throw new KGameDBException(ex.getMessage(), ex,
						1003, "数据访问发生异常。");
			} finally {
				// Closes the resources in reverse order on every exit, including the early returns
				// inside the try.
				logicDBConPool.closeResultSet(rs);
				logicDBConPool.closePreparedStatement(ps);
				logicDBConPool.closeConnection(con);
			}
		}
	}

	/**
	 * 将数据表行数据转换成DB对象，一边将SQL执行到数据库则直接读取一边通过HS方式访问数据则转成DB对象
	 * 
	 * @param gangName
	 * @return
	 * @throws KGameDBException
	 */
	@Override
	public DBGangData getDBGangByGangName(String gangName)
			throws KGameDBException {
		// Uses the "ids_gang_gang_name" index, so the key is the name rather than the id; the row
		// mapping matches getDBGangByGangId.
		if (dbMode == DataAccessModeEnum.DATA_ACCESS_MODE_HANDLERSOCKET) {
			IndexSession session = hsMamager
					.getHsConnection("ids_gang_gang_name");
			if (session == null) {
				throw new KGameDBException("数据库发生未知异常，连接被关闭", null,
						9999,
						"数据库发生未知异常，连接被关闭");
			}

			ResultSet rs = null;
			try {
				// String concatenation turns a null gangName into the four-character key "null"
				// instead of throwing.
				rs = session.find(new String[] { gangName + "" },
						FindOperator.EQ, DataAccesser.HS_SELECT_COUNT, 0);
				if (rs != null && rs.next()) {
					DBGangData dbGang = new DBGangDataImpl();
					dbGang.setId(rs.getLong("gang_id"));
					dbGang.setOwnerId(rs.getLong("owner_role_id"));
					dbGang.setCreateRoleId(rs.getLong("creater_role_id"));
					dbGang.setName(rs.getString("gang_name"));
					dbGang.setType(rs.getInt("type"));
					Timestamp time = rs.getTimestamp("create_time");
					dbGang.setCreateTimeMillis(time != null ? time.getTime()
							: 0);
					dbGang.setCustomizeAttribute(rs.getString("attribute"));

					return dbGang;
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
			String sql = "select * from gang where gang_name=?";
			Connection con = null;
			PreparedStatement ps = null;
			ResultSet rs = null;
			long[] restTime = DataAccesserManager.initRestTime();
			try {
				con = logicDBConPool.getConnection();
				ps = con.prepareStatement(sql,
						ResultSet.TYPE_SCROLL_INSENSITIVE,
						ResultSet.CONCUR_READ_ONLY);
				logicDBConPool.setQueryTimeout(ps,
						DataAccesserManager.getStatmentTimeout(restTime));

				// The name is bound as a string parameter and compared for equality against
				// gang_name.
				ps.setString(1, gangName);

				rs = logicDBConPool.executeQuery(ps);
				if (rs != null && rs.next()) {
					DBGangData dbGang = new DBGangDataImpl();
					dbGang.setId(rs.getLong("gang_id"));
					dbGang.setOwnerId(rs.getLong("owner_role_id"));
					dbGang.setCreateRoleId(rs.getLong("creater_role_id"));
					dbGang.setName(rs.getString("gang_name"));
					dbGang.setType(rs.getInt("type"));
					Timestamp time = rs.getTimestamp("create_time");
					dbGang.setCreateTimeMillis(time != null ? time.getTime()
							: 0);
					dbGang.setCustomizeAttribute(rs.getString("attribute"));

					return dbGang;
				} else {
					return null;
				}

			} catch (SQLException ex) {
				throw new KGameDBException(ex.getMessage(), ex,
						1003, "数据访问发生异常。");
			} finally {
				logicDBConPool.closeResultSet(rs);
				logicDBConPool.closePreparedStatement(ps);
				logicDBConPool.closeConnection(con);
			}
		}
	}

	/**
	 * 将数据表行数据转换成DB对象，一边将SQL执行到数据库则直接读取一边通过HS方式访问数据则转成DB对象
	 * 
	 * @param memberId
	 * @return
	 * @throws KGameDBException
	 */
	@Override
	public DBGangMemberData getDBGangMemberByMemberId(long memberId)
			throws KGameDBException {
		// Reads one member row from the "ids_gang_member" index, keyed by member id.
		if (dbMode == DataAccessModeEnum.DATA_ACCESS_MODE_HANDLERSOCKET) {
			IndexSession session = hsMamager
					.getHsConnection("ids_gang_member");
			if (session == null) {
				throw new KGameDBException("数据库发生未知异常，连接被关闭", null,
						9999,
						"数据库发生未知异常，连接被关闭");
			}

			ResultSet rs = null;
			try {
				rs = session.find(new String[] { memberId + "" },
						FindOperator.EQ, DataAccesser.HS_SELECT_COUNT, 0);
				if (rs != null && rs.next()) {
					DBGangMemberData dBGangMember = new DBGangMemberDataImpl();
					dBGangMember.setId(rs.getLong("member_id"));
					// role_id is stored as the member's owner id, and join_gang_time becomes the
					// member's create time.
					dBGangMember.setOwnerId(rs.getLong("role_id"));
					dBGangMember.setGangId(rs.getLong("gang_id"));
					dBGangMember.setType(rs.getInt("type"));
					// The timestamp is read twice, once for the null test and once for the value.
					// A null join_gang_time gives 0.
					dBGangMember.setCreateTimeMillis(rs
							.getTimestamp("join_gang_time") != null ? rs
							.getTimestamp("join_gang_time").getTime() : 0);
					dBGangMember.setCustomizeAttribute(rs
							.getString("attribute"));

					return dBGangMember;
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
			// SQL branch keyed on member_id. A missing row gives null, as in the HandlerSocket
			// branch.
			String sql = "select * from gang_member where member_id=?";
			Connection con = null;
			PreparedStatement ps = null;
			ResultSet rs = null;
			long[] restTime = DataAccesserManager.initRestTime();
			try {
				con = logicDBConPool.getConnection();
				ps = con.prepareStatement(sql,
						ResultSet.TYPE_SCROLL_INSENSITIVE,
						ResultSet.CONCUR_READ_ONLY);
				logicDBConPool.setQueryTimeout(ps,
						DataAccesserManager.getStatmentTimeout(restTime));

				ps.setLong(1, memberId);

				rs = logicDBConPool.executeQuery(ps);
				if (rs != null && rs.next()) {
					DBGangMemberData dBGangMember = new DBGangMemberDataImpl();
					dBGangMember.setId(rs.getLong("member_id"));
					dBGangMember.setOwnerId(rs.getLong("role_id"));
					dBGangMember.setGangId(rs.getLong("gang_id"));
					dBGangMember.setType(rs.getInt("type"));
					dBGangMember.setCreateTimeMillis(rs
							.getTimestamp("join_gang_time") != null ? rs
							.getTimestamp("join_gang_time").getTime() : 0);
					dBGangMember.setCustomizeAttribute(rs
							.getString("attribute"));

					return dBGangMember;
				} else {
					return null;
				}

			} catch (SQLException ex) {
				throw new KGameDBException(ex.getMessage(), ex,
						1003, "数据访问发生异常。");
			} finally {
				logicDBConPool.closeResultSet(rs);
				logicDBConPool.closePreparedStatement(ps);
				logicDBConPool.closeConnection(con);
			}
		}
	}

	/**
	 * 将数据表行数据转换成DB对象，一边将SQL执行到数据库则直接读取一边通过HS方式访问数据则转成DB对象
	 * 
	 * @param gangId
	 * @return
	 * @throws KGameDBException
	 */
	@Override
	public List<DBGangMemberData> getDBGangMembersByGangId(long gangId)
			throws KGameDBException {
		// Created before the mode check so both branches return the same list. It stays empty when
		// nothing matches or the result set is null, so callers never get null from this method.
		List<DBGangMemberData> list = new ArrayList<DBGangMemberData>();
		if (dbMode == DataAccessModeEnum.DATA_ACCESS_MODE_HANDLERSOCKET) {
			// The "ids_gang_member_gang_id" index matches every member of one gang.
			IndexSession session = hsMamager
					.getHsConnection("ids_gang_member_gang_id");
			if (session == null) {
				throw new KGameDBException("数据库发生未知异常，连接被关闭", null,
						9999,
						"数据库发生未知异常，连接被关闭");
			}

			ResultSet rs = null;
			try {
				// In HandlerSocket mode at most HS_SELECT_COUNT members are returned. The SQL
				// branch below has no such row limit.
				rs = session.find(new String[] { gangId + "" },
						FindOperator.EQ, DataAccesser.HS_SELECT_COUNT, 0);
				if (rs != null) {
					// Every returned row becomes one member object, added in the order the rows
					// arrive.
					while (rs.next()) {
						DBGangMemberData dBGangMember = new DBGangMemberDataImpl();
						dBGangMember.setId(rs.getLong("member_id"));
						dBGangMember.setOwnerId(rs.getLong("role_id"));
						dBGangMember.setGangId(rs.getLong("gang_id"));
						dBGangMember.setType(rs.getInt("type"));
						dBGangMember.setCreateTimeMillis(rs
								.getTimestamp("join_gang_time") != null ? rs
								.getTimestamp("join_gang_time").getTime() : 0);
						dBGangMember.setCustomizeAttribute(rs
								.getString("attribute"));

						list.add(dBGangMember);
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
			String sql = "select * from gang_member where gang_id=?";
			Connection con = null;
			PreparedStatement ps = null;
			ResultSet rs = null;
			long[] restTime = DataAccesserManager.initRestTime();
			try {
				con = logicDBConPool.getConnection();
				ps = con.prepareStatement(sql,
						ResultSet.TYPE_SCROLL_INSENSITIVE,
						ResultSet.CONCUR_READ_ONLY);
				logicDBConPool.setQueryTimeout(ps,
						DataAccesserManager.getStatmentTimeout(restTime));

				ps.setLong(1, gangId);
				rs = logicDBConPool.executeQuery(ps);
				if (rs != null) {
					// Same mapping as the HandlerSocket loop: member_id, role_id, gang_id, type,
					// join_gang_time (0 when null) and attribute.
					while (rs.next()) {
						DBGangMemberData dBGangMember = new DBGangMemberDataImpl();
						dBGangMember.setId(rs.getLong("member_id"));
						dBGangMember.setOwnerId(rs.getLong("role_id"));
						dBGangMember.setGangId(rs.getLong("gang_id"));
						dBGangMember.setType(rs.getInt("type"));
						dBGangMember.setCreateTimeMillis(rs
								.getTimestamp("join_gang_time") != null ? rs
								.getTimestamp("join_gang_time").getTime() : 0);
						dBGangMember.setCustomizeAttribute(rs
								.getString("attribute"));

						list.add(dBGangMember);
					}
				}

				return list;
			} catch (SQLException ex) {
				throw new KGameDBException(ex.getMessage(), ex,
						1003, "数据访问发生异常。");
			} finally {
				logicDBConPool.closeResultSet(rs);
				logicDBConPool.closePreparedStatement(ps);
				logicDBConPool.closeConnection(con);
			}
		}
	}

	/**
	 * 根据ID构造帮会拓展属性对象
	 * 
	 * @param extCaId
	 * @return
	 * @throws KGameDBException
	 */
	@Override
	public DBGangExtCAData getDBGangExtCADataById(long extCaId)
			throws KGameDBException {
		// Reads one extension-attribute row from the "ids_gang_ca_ext" index by its own id. Unlike
		// the gang and member rows, this row has no time column.
		if (dbMode == DataAccessModeEnum.DATA_ACCESS_MODE_HANDLERSOCKET) {
			IndexSession session = hsMamager
					.getHsConnection("ids_gang_ca_ext");
			if (session == null) {
				throw new KGameDBException("数据库发生未知异常，连接被关闭", null,
						9999,
						"数据库发生未知异常，连接被关闭");
			}

			ResultSet rs = null;
			try {
				rs = session.find(new String[] { extCaId + "" },
						FindOperator.EQ, DataAccesser.HS_SELECT_COUNT, 0);
				if (rs != null && rs.next()) {
					DBGangExtCAData dBGangExtAttribute = new DBGangExtCADataImpl();
					// Only id, gang_id, type and attribute are copied onto the object.
					dBGangExtAttribute.setId(rs.getLong("id"));
					dBGangExtAttribute.setGangId(rs.getLong("gang_id"));
					dBGangExtAttribute.setType(rs.getInt("type"));
					dBGangExtAttribute.setAttribute(rs.getString("attribute"));

					return dBGangExtAttribute;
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
			// SQL equivalent keyed on the id column. A missing row gives null.
			String sql = "select * from gang_ca_ext where id=?";
			Connection con = null;
			PreparedStatement ps = null;
			ResultSet rs = null;
			long[] restTime = DataAccesserManager.initRestTime();
			try {
				con = logicDBConPool.getConnection();
				ps = con.prepareStatement(sql,
						ResultSet.TYPE_SCROLL_INSENSITIVE,
						ResultSet.CONCUR_READ_ONLY);
				logicDBConPool.setQueryTimeout(ps,
						DataAccesserManager.getStatmentTimeout(restTime));

				ps.setLong(1, extCaId);

				rs = logicDBConPool.executeQuery(ps);
				if (rs != null && rs.next()) {
					DBGangExtCAData dBGangExtAttribute = new DBGangExtCADataImpl();
					dBGangExtAttribute.setId(rs.getLong("id"));
					dBGangExtAttribute.setGangId(rs.getLong("gang_id"));
					dBGangExtAttribute.setType(rs.getInt("type"));
					dBGangExtAttribute.setAttribute(rs.getString("attribute"));

					return dBGangExtAttribute;
				} else {
					return null;
				}

			} catch (SQLException ex) {
				throw new KGameDBException(ex.getMessage(), ex,
						1003, "数据访问发生异常。");
			} finally {
				logicDBConPool.closeResultSet(rs);
				logicDBConPool.closePreparedStatement(ps);
				logicDBConPool.closeConnection(con);
			}
		}
	}

	/**
	 * 根据帮会ID构造帮会拓展属性对象列表
	 * 
	 * @param gangId
	 * @return
	 * @throws KGameDBException
	 */
	@Override
	public List<DBGangExtCAData> getDBGangExtCADatasByGangId(long gangId)
			throws KGameDBException {
		// Returned by both branches; empty rather than null when the gang has no extension rows.
		List<DBGangExtCAData> list = new ArrayList<DBGangExtCAData>();
		if (dbMode == DataAccessModeEnum.DATA_ACCESS_MODE_HANDLERSOCKET) {
			// The "ids_gang_ca_ext_gang_id" index lists all extension rows of a gang, capped at
			// HS_SELECT_COUNT in this mode.
			IndexSession session = hsMamager
					.getHsConnection("ids_gang_ca_ext_gang_id");
			if (session == null) {
				throw new KGameDBException("数据库发生未知异常，连接被关闭", null,
						9999,
						"数据库发生未知异常，连接被关闭");
			}

			ResultSet rs = null;
			try {
				rs = session.find(new String[] { gangId + "" },
						FindOperator.EQ, DataAccesser.HS_SELECT_COUNT, 0);
				if (rs != null) {
					while (rs.next()) {
						DBGangExtCAData dBGangExtAttribute = new DBGangExtCADataImpl();
						dBGangExtAttribute.setId(rs.getLong("id"));
						dBGangExtAttribute.setGangId(rs.getLong("gang_id"));
						dBGangExtAttribute.setType(rs.getInt("type"));
						dBGangExtAttribute.setAttribute(rs
								.getString("attribute"));

						list.add(dBGangExtAttribute);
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
			// SQL branch: returns every gang_ca_ext row with the given gang_id, without a row cap.
			String sql = "select * from gang_ca_ext where gang_id=?";
			Connection con = null;
			PreparedStatement ps = null;
			ResultSet rs = null;
			long[] restTime = DataAccesserManager.initRestTime();
			try {
				con = logicDBConPool.getConnection();
				ps = con.prepareStatement(sql,
						ResultSet.TYPE_SCROLL_INSENSITIVE,
						ResultSet.CONCUR_READ_ONLY);
				logicDBConPool.setQueryTimeout(ps,
						DataAccesserManager.getStatmentTimeout(restTime));

				ps.setLong(1, gangId);
				rs = logicDBConPool.executeQuery(ps);
				if (rs != null) {
					while (rs.next()) {
						DBGangExtCAData dBGangExtAttribute = new DBGangExtCADataImpl();
						dBGangExtAttribute.setId(rs.getLong("id"));
						dBGangExtAttribute.setGangId(rs.getLong("gang_id"));
						dBGangExtAttribute.setType(rs.getInt("type"));
						dBGangExtAttribute.setAttribute(rs
								.getString("attribute"));

						list.add(dBGangExtAttribute);
					}
				}

				return list;
			} catch (SQLException ex) {
				throw new KGameDBException(ex.getMessage(), ex,
						1003, "数据访问发生异常。");
			} finally {
				logicDBConPool.closeResultSet(rs);
				logicDBConPool.closePreparedStatement(ps);
				logicDBConPool.closeConnection(con);
			}
		}
	}

	/**
	 * 检查帮会名称是否可用
	 * 
	 * @param gangName
	 * @return
	 * @throws KGameDBException
	 */
	@Override
	public boolean checkGangNameUseable(String gangName) throws KGameDBException {
		// check gang name
		if (gangName == null) {
			// A null name is rejected up front with code 1001, before any connection is taken.
			throw new KGameDBException("帮会名字不能为null", null,
					1001, "角色名字不能为null");
		}

		// Counts the rows with exactly this name. Unlike the lookups above, no query timeout is
		// set and the HandlerSocket mode is not used.
		String sql = "select count(*) from gang where gang_name=?";
		int count = 0;
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			con = logicDBConPool.getConnection();

			ps = con.prepareStatement(sql,
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, gangName);
			rs = logicDBConPool.executeQuery(ps);
			// A missing result set or an empty result is reported as "not usable" (false), not as
			// an error.
			if (rs == null || !rs.next()) {
				return false;
			}
			count = rs.getInt(1);

			// Example: no gang with this name gives a count of 0, so the name is usable (true).
			// One existing gang gives 1, so the result is false.
			if (count <= 0) {
				return true;
			}
			return false;
		} catch (SQLException ex) {
			throw new KGameDBException(ex.getMessage(), ex,
					1003, "数据访问发生异常。");

		} finally {
			// The result set is closed first; closeDataSources then closes the statement and the
			// connection together.
			logicDBConPool.closeResultSet(rs);
			logicDBConPool.closeDataSources(ps, con);

		}

	}

}
