/*
 * Loads skill rows from the skill table and maps the skill_id, role_id, type, template_id and
 * attribute columns onto DBSkillDataImpl objects. The mode given to the constructor picks the
 * backend for each read: a HandlerSocket index lookup through hsMamager, or a prepared SQL query
 * through logicDBConPool. getSingleData fetches one skill by its id, and getAllData lists all
 * skills of one role. Failures on either path are rethrown as KGameDBException with a numeric
 * code: 1002 for interruption or timeout, 1003 for HandlerSocket or SQL errors, and 9999 when no
 * HandlerSocket session is returned.
 */
package com.zendalor.kgame.db.dataaccess;

import com.google.code.hs4j.FindOperator;
import com.google.code.hs4j.IndexSession;
import com.google.code.hs4j.exception.HandlerSocketException;
import com.koala.game.dataaccess.KGameDBException;
import com.koala.game.dataaccess.dbconnectionpool.handlersocket.HSConnectionPoolManager;
import com.koala.game.dataaccess.dbconnectionpool.mysql.DefineDataSourceManagerIF;
import com.zendalor.kgame.db.dataobject.DBSkillData;
import com.zendalor.kgame.db.dataobject.impl.DBSkillDataImpl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

public class SkillDataAccesserImpl implements SkillDataAccesser {

	/**
	 * Each read compares this against DATA_ACCESS_MODE_HANDLERSOCKET, and any other value sends
	 * the read through logicDBConPool.
	 */
	private DataAccessModeEnum dbMode;
	/**
	 * Hands out named index sessions, which are fetched again on every read in handlersocket mode.
	 */
	private HSConnectionPoolManager hsMamager;
	/**
	 * Provides JDBC connections plus helpers that set timeouts, run queries and close resources;
	 * it is used only outside handlersocket mode.
	 */
	private DefineDataSourceManagerIF logicDBConPool;

	public SkillDataAccesserImpl(DataAccessModeEnum dbMode,
			HSConnectionPoolManager hsMamager,
			DefineDataSourceManagerIF logicDBConPool) {
		super();
		this.dbMode = dbMode;
		this.hsMamager = hsMamager;
		this.logicDBConPool = logicDBConPool;
	}
	@Override
	public DBSkillData getSingleData(long skillId) throws KGameDBException {
		if (this.dbMode == DataAccessModeEnum.DATA_ACCESS_MODE_HANDLERSOCKET) {
			IndexSession session = hsMamager.getHsConnection("ids_skill");
			if (session != null) {
				ResultSet rs = null;
				try {
					// Key values travel as strings, so skillId 42 is sent as "42"; EQ with offset
					// 0 asks for matching rows from the start, up to HS_SELECT_COUNT.
					rs = session.find(
							new String[] { skillId + ""},
							FindOperator.EQ, DataAccesser.HS_SELECT_COUNT, 0);
					// A null result set and an empty one both lead to a null return, not an
					// exception.
					if (rs != null && rs.next()) {
						DBSkillData dbSkill = new DBSkillDataImpl();
						dbSkill.setId(rs.getLong("skill_id"));
						dbSkill.setRoleId(rs.getLong("role_id"));
						dbSkill.setType(rs.getInt("type"));
						dbSkill.setTemplateId(rs.getInt("template_id"));
						dbSkill.setCustomizeAttribute(rs
								.getString("attribute"));
						return dbSkill;
					}
					return null;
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
				// A missing session throws code 9999 instead of returning null, so callers can
				// tell "no such skill" from "could not ask".
				throw new KGameDBException("数据库发生未知异常，连接被关闭", null,
						9999,
						"数据库发生未知异常，连接被关闭");
			}
		} else {
			String sql = "select * from skill where skill_id=?";
			Connection con = null;
			PreparedStatement ps = null;
			ResultSet rs = null;
			// Timing state for this call, from which DataAccesserManager derives the statement
			// timeout set below.
			long[] restTime = DataAccesserManager.initRestTime();
			try {
				con = this.logicDBConPool.getConnection();
				ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
						ResultSet.CONCUR_READ_ONLY);
				this.logicDBConPool.setQueryTimeout(ps,
						DataAccesserManager.getStatmentTimeout(restTime));
				ps.setLong(1, skillId);
				// The query runs through the pool helper, whose result may be null; null is
				// handled like an empty result.
				rs = this.logicDBConPool.executeQuery(ps);
				if (rs != null && rs.next()) {
					DBSkillData dbSkill = new DBSkillDataImpl();
					dbSkill.setId(rs.getLong("skill_id"));
					dbSkill.setRoleId(rs.getLong("role_id"));
					dbSkill.setType(rs.getInt("type"));
					dbSkill.setTemplateId(rs.getInt("template_id"));
					dbSkill.setCustomizeAttribute(rs.getString("attribute"));
					return dbSkill;
				}
				return null;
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

	@Override
	public void update(DBSkillData entity) throws KGameDBException {
		
	}

	@Override
	public void update(List<DBSkillData> list) throws KGameDBException {
		
	}

	@Override
	public void delete(DBSkillData entity) throws KGameDBException {
		
	}

	@Override
	public void delete(List<DBSkillData> list) throws KGameDBException {
		
	}

	@Override
	public void insert(DBSkillData entity) throws KGameDBException {
		
	}

	@Override
	public void insert(List<DBSkillData> list) throws KGameDBException {
		
	}

	@Override
	public List<DBSkillData> getAllData(long roleId) throws KGameDBException {
		List<DBSkillData> list = new ArrayList<DBSkillData>();
		if (this.dbMode == DataAccessModeEnum.DATA_ACCESS_MODE_HANDLERSOCKET) {
			// Uses the "ids_skill_role_id" session rather than "ids_skill" because the key here is
			// a role id.
			IndexSession session = hsMamager.getHsConnection("ids_skill_role_id");
			if (session != null) {
				ResultSet rs = null;
				try {
					rs = session.find(
							new String[] { roleId + ""},
							FindOperator.EQ, DataAccesser.HS_SELECT_COUNT, 0);
					if (rs != null) {
						// Each row becomes a new DBSkillDataImpl with the same five columns
						// getSingleData maps, added in the order the rows arrive.
						while (rs.next()) {
							DBSkillData dbSkill = new DBSkillDataImpl();
							dbSkill.setId(rs.getLong("skill_id"));
							dbSkill.setRoleId(rs.getLong("role_id"));
							dbSkill.setType(rs.getInt("type"));
							dbSkill.setTemplateId(rs.getInt("template_id"));
							dbSkill.setCustomizeAttribute(rs.getString("attribute"));
							list.add(dbSkill);
						}
					}
					return list;
				}  catch (InterruptedException ex) {
					throw new KGameDBException(ex.getMessage(), ex, 1002, "数据访问超时。");
				} catch (TimeoutException ex) {
					throw new KGameDBException(ex.getMessage(), ex, 1002, "数据访问超时。");
				} catch (HandlerSocketException ex) {
					throw new KGameDBException(ex.getMessage(), ex, 1003, "数据访问发生异常。");
				} catch (SQLException ex) {
					throw new KGameDBException(ex.getMessage(), ex, 1003, "数据访问发生异常。");
				}
			} else {
				// Throwing here, instead of returning the empty list, keeps a missing session from
				// looking like a role with no skills.
				throw new KGameDBException("数据库发生未知异常，连接被关闭", null, 9999, "数据库发生未知异常，连接被关闭");
			}
		} else {
			String sql = "select * from skill where role_id=?";
			Connection con = null;
			PreparedStatement ps = null;
			ResultSet rs = null;
			long[] restTime = DataAccesserManager.initRestTime();
			try {
				con = logicDBConPool.getConnection();
				ps = con.prepareStatement(sql,
						ResultSet.TYPE_SCROLL_INSENSITIVE,
						ResultSet.CONCUR_READ_ONLY);
				logicDBConPool.setQueryTimeout(ps, DataAccesserManager.getStatmentTimeout(restTime));
				ps.setLong(1, roleId);
				rs = logicDBConPool.executeQuery(ps);
				if (rs != null) {
					while (rs.next()){
						DBSkillData dbSkill = new DBSkillDataImpl();
						dbSkill.setId(rs.getLong("skill_id"));
						dbSkill.setRoleId(rs.getLong("role_id"));
						dbSkill.setType(rs.getInt("type"));
						dbSkill.setTemplateId(rs.getInt("template_id"));
						dbSkill.setCustomizeAttribute(rs.getString("attribute"));
						list.add(dbSkill);
					}
				}
				return list;
			} catch (SQLException ex) {
				throw new KGameDBException(ex.getMessage(), ex, 1003, "数据访问发生异常。");
			} finally {
				logicDBConPool.closeResultSet(rs);
				logicDBConPool.closePreparedStatement(ps);
				logicDBConPool.closeConnection(con);
			}
		}
	}

}
