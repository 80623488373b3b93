/*
 * Reads rows of the data_set table into DBSetAttributeImpl objects, either through a HandlerSocket
 * index session or through a pooled JDBC connection, depending on the mode given to the
 * constructor. getSingleData looks a row up by set_id and returns one object or null, while
 * getAllData looks rows up by role_id and returns a list that is empty when nothing matches. Both
 * paths map the same four columns (set_id, role_id, type, attribute) and turn every failure into
 * KGameDBException: code 9999 for a missing session, 1002 for interruption or timeout, and 1003
 * for other access errors.
 */
package com.zendalor.kgame.db.dataaccess;

import com.google.code.hs4j.FindOperator;
import com.google.code.hs4j.IndexSession;
import com.google.code.hs4j.exception.HandlerSocketException;
import com.koala.game.dataaccess.KGameDBException;
import com.koala.game.dataaccess.dbconnectionpool.handlersocket.HSConnectionPoolManager;
import com.koala.game.dataaccess.dbconnectionpool.mysql.DefineDataSourceManagerIF;
import com.zendalor.kgame.db.dataobject.DBSetAttribute;
import com.zendalor.kgame.db.dataobject.impl.DBSetAttributeImpl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * Description:通用属性设置信息的数据访问实现。
 */
public class DBSetAttributeDataAccesserImpl implements DBSetAttributeDataAccesser
{
	/**
	 * Only DATA_ACCESS_MODE_HANDLERSOCKET selects the HandlerSocket branch; any other value, null
	 * included, makes both read methods use the JDBC pool.
	 */
	private DataAccessModeEnum dbMode;//数据库访问形势
	/**
	 * Used only in HandlerSocket mode, so it may go unused when the mode selects the JDBC pool.
	 */
	private HSConnectionPoolManager hsMamager;//handlersocket管理器
	/**
	 * Used only when the mode is not HandlerSocket, where each call takes a connection and hands
	 * it back in its finally block.
	 */
	private DefineDataSourceManagerIF logicDBConPool;//逻辑数据库连接池管理器

	public DBSetAttributeDataAccesserImpl(DataAccessModeEnum dbMode, HSConnectionPoolManager hsMamager, DefineDataSourceManagerIF logicDBConPool)
	{
		this.dbMode = dbMode;
		this.hsMamager = hsMamager;
		this.logicDBConPool = logicDBConPool;
	}

	@Override
	public DBSetAttribute getSingleData(long recordId) throws KGameDBException {
		if(dbMode == DataAccessModeEnum.DATA_ACCESS_MODE_HANDLERSOCKET)
		{
			// The session is fetched by the name "ids_data_set", and the find below matches
			// recordId against that session's key; a null session is reported as code 9999 rather
			// than switching to the JDBC path.
			IndexSession session = hsMamager.getHsConnection("ids_data_set");
			if(session == null)
			{
				throw new KGameDBException("数据库发生未知异常，连接被关闭", null, 9999, "数据库发生未知异常，连接被关闭");
			}		
			ResultSet rs = null;
			try {
				// The find takes its key as strings, so recordId becomes its decimal text (42
				// becomes "42"), matched with EQ at offset 0 and a limit of HS_SELECT_COUNT rows.
				rs = session.find(new String[]{recordId + ""}, FindOperator.EQ, DataAccesser.HS_SELECT_COUNT, 0);
				// Only the first row is read; with no row, or a null result, the method returns
				// null instead of throwing.
				if(rs != null && rs.next())
				{
					DBSetAttribute dbSetAttribute = new DBSetAttributeImpl();
					dbSetAttribute.setId(rs.getLong("set_id"));
					dbSetAttribute.setRoleId(rs.getLong("role_id"));
					dbSetAttribute.setType(rs.getInt("type"));
					dbSetAttribute.setAttribute(rs.getString("attribute"));
					return dbSetAttribute;
				}
				return null;
			} catch (InterruptedException ex) {
				throw new KGameDBException(ex.getMessage(), ex, 1002, "数据访问超时。");
			} catch (TimeoutException ex) {
				throw new KGameDBException(ex.getMessage(), ex, 1002, "数据访问超时。");
			} catch (HandlerSocketException ex) {
				throw new KGameDBException(ex.getMessage(), ex, 1003, "数据访问发生异常。");
			} catch (SQLException ex) {
				throw new KGameDBException(ex.getMessage(), ex, 1003, "数据访问发生异常。");
			}
		}
		else
		{
			String sql = "select * from data_set where set_id=?";
			//	MySQL方式数据访问
			Connection con = null;
			PreparedStatement ps = null;
			ResultSet rs = null;
			// restTime seeds the timeout that getStatmentTimeout computes on the next step for
			// this statement.
			long restTime[] = DataAccesserManager.initRestTime();
			try{
				con = this.logicDBConPool.getConnection();
				ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				this.logicDBConPool.setQueryTimeout(ps, DataAccesserManager.getStatmentTimeout(restTime));
				ps.setLong(1, recordId);
				// The query runs through the pool manager rather than directly on ps; a null
				// result is treated the same as no matching row.
				rs = this.logicDBConPool.executeQuery(ps);
				if(rs != null && rs.next())
				{
					DBSetAttribute dbSetAttribute = new DBSetAttributeImpl();
					dbSetAttribute.setId(rs.getLong("set_id"));
					dbSetAttribute.setRoleId(rs.getLong("role_id"));
					dbSetAttribute.setType(rs.getInt("type"));
					dbSetAttribute.setAttribute(rs.getString("attribute"));
					return dbSetAttribute;
				}
				return null;
			}
			catch(SQLException ex)
			{
				throw new KGameDBException(ex.getMessage(), ex, 1003, "数据访问发生异常。");
			}
			finally
			{
				// The finally block runs on return and on exception alike, closing result set,
				// statement and connection in reverse order of opening; any of them may still be
				// null if an earlier step failed.
				this.logicDBConPool.closeResultSet(rs);
				this.logicDBConPool.closePreparedStatement(ps);
				this.logicDBConPool.closeConnection(con);
			}
		}
	}

	@Override
	public List<DBSetAttribute> getAllData(long roleId) throws KGameDBException {
		// The list is created before the branch, so a role with no rows, or a null result, yields
		// an empty list rather than null.
		List<DBSetAttribute> list = new ArrayList<>(); 
		if(dbMode == DataAccessModeEnum.DATA_ACCESS_MODE_HANDLERSOCKET)
		{
			// This session, named "ids_data_set_role_id", is looked up by roleId, and one find
			// returns at most HS_SELECT_COUNT rows (1000).
			IndexSession session = hsMamager.getHsConnection("ids_data_set_role_id");
			if(session == null)
			{
				throw new KGameDBException("数据库发生未知异常，连接被关闭", null, 9999, "数据库发生未知异常，连接被关闭");
			}		
			ResultSet rs = null;
			try {
				rs = session.find(new String[]{roleId + ""}, FindOperator.EQ, DataAccesser.HS_SELECT_COUNT, 0);
				if(rs != null)
				{
					while(rs.next())
					{
						DBSetAttribute dbSetAttribute = new DBSetAttributeImpl();
						dbSetAttribute.setId(rs.getLong("set_id"));
						dbSetAttribute.setRoleId(rs.getLong("role_id"));
						dbSetAttribute.setType(rs.getInt("type"));
						dbSetAttribute.setAttribute(rs.getString("attribute"));
						list.add(dbSetAttribute);
					}
				}
			} catch (InterruptedException ex) {
				throw new KGameDBException(ex.getMessage(), ex, 1002, "数据访问超时。");
			} catch (TimeoutException ex) {
				throw new KGameDBException(ex.getMessage(), ex, 1002, "数据访问超时。");
			} catch (HandlerSocketException ex) {
				throw new KGameDBException(ex.getMessage(), ex, 1003, "数据访问发生异常。");
			} catch (SQLException ex) {
				throw new KGameDBException(ex.getMessage(), ex, 1003, "数据访问发生异常。");
			}
		}
		else
		{
			// Unlike the HandlerSocket branch, this query has no row limit, so every matching row
			// is added.
			String sql = "select * from data_set where role_id=?";
			//	MySQL方式数据访问   
			Connection con = null;
			PreparedStatement ps = null;
			ResultSet rs = null;
			long restTime[] = DataAccesserManager.initRestTime();
			try{
				con = this.logicDBConPool.getConnection();
				ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				this.logicDBConPool.setQueryTimeout(ps, DataAccesserManager.getStatmentTimeout(restTime));
				ps.setLong(1, roleId);
				rs = this.logicDBConPool.executeQuery(ps);
				if(rs != null)
				{
					while(rs.next())
					{
						DBSetAttribute dbSetAttribute = new DBSetAttributeImpl();
						dbSetAttribute.setId(rs.getLong("set_id"));
						dbSetAttribute.setRoleId(rs.getLong("role_id"));
						dbSetAttribute.setType(rs.getInt("type"));
						dbSetAttribute.setAttribute(rs.getString("attribute"));
						list.add(dbSetAttribute);
					}
				}
			}
			catch(SQLException ex)
			{
				throw new KGameDBException(ex.getMessage(), ex, 1003, "数据访问发生异常。");
			}
			finally
			{
				this.logicDBConPool.closeResultSet(rs);
				this.logicDBConPool.closePreparedStatement(ps);
				this.logicDBConPool.closeConnection(con);
			}
		}
		// Both branches reach this return only when no exception was thrown.
		return list; 
	}

	@Override
	public void update(DBSetAttribute dbSetAttribute) throws KGameDBException {		
	}

	@Override
	public void update(List<DBSetAttribute> list) throws KGameDBException {
	}

	@Override
	public void delete(DBSetAttribute dbSetAttribute) throws KGameDBException {
	}

	@Override
	public void delete(List<DBSetAttribute> list) throws KGameDBException {
	}

	@Override
	public void insert(DBSetAttribute dbSetAttribute) throws KGameDBException {	
	}	

	@Override
	public void insert(List<DBSetAttribute> list) throws KGameDBException {
	}
}
