/*
 * Reads currency account rows, either a single account by its id or every account of a role. The
 * dbMode set at construction chooses one of two paths for the whole instance: a HandlerSocket
 * index session or a JDBC query through the connection pool. Both paths map the same five columns
 * into a DBCurrencyAccountImpl. Driver errors become KGameDBException, with code 1002 for timeouts
 * and interrupts, 1003 for other access errors and 9999 when no session is available.
 */
package com.zendalor.kgame.db.dataaccess;

import com.google.code.hs4j.FindOperator;
import com.google.code.hs4j.IndexSession;
import com.google.code.hs4j.exception.HandlerSocketException;
import com.koala.game.dataaccess.KGameDBException;
import com.koala.game.dataaccess.dbconnectionpool.handlersocket.HSConnectionPoolManager;
import com.koala.game.dataaccess.dbconnectionpool.mysql.DefineDataSourceManagerIF;
import com.zendalor.kgame.db.dataobject.DBCurrencyAccount;
import com.zendalor.kgame.db.dataobject.impl.DBCurrencyAccountImpl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * 货币账户数据库访问实现类
 *
 */
public class CurrencyAccountDataAccesserImpl implements CurrencyAccountDataAccesser {

	/**
	 * Only DATA_ACCESS_MODE_HANDLERSOCKET selects the HandlerSocket path; any other value uses
	 * logicDBConPool. So in each mode only one of the two pool fields is ever touched.
	 */
	private DataAccessModeEnum dbMode;
	private HSConnectionPoolManager hsMamager;
	private DefineDataSourceManagerIF logicDBConPool;
	/**
	 * 构造函数
	 * @param dbMode 数据库访问模式枚举
	 * @param hsMamager HandlerSocket连接池对象
	 * @param logicDBConPool JDBC连接池对象
	 */
	public CurrencyAccountDataAccesserImpl(DataAccessModeEnum dbMode,
			HSConnectionPoolManager hsMamager,
			DefineDataSourceManagerIF logicDBConPool){
		this.dbMode = dbMode;
		this.hsMamager = hsMamager;
		this.logicDBConPool = logicDBConPool;
	}

	@Override
	public DBCurrencyAccount getSingleData(long accountId) throws KGameDBException {
		if(this.dbMode == DataAccessModeEnum.DATA_ACCESS_MODE_HANDLERSOCKET){
			// A null session is reported as a closed connection with code 9999 before any lookup
			// is tried.
			IndexSession session = hsMamager.getHsConnection("ids_currency_account");
			if(session == null){
				throw new KGameDBException("数据库发生未知异常，连接被关闭", null, 9999, "数据库发生未知异常，连接被关闭");
			}
			
			ResultSet rs = null;
			try {
				// An equality lookup on the index key with accountId as text, asking for at most
				// DataAccesser.HS_SELECT_COUNT rows from offset 0; only the first row is used.
				rs = session.find(new String[]{String.valueOf(accountId)}, FindOperator.EQ, DataAccesser.HS_SELECT_COUNT, 0);
				
				// A missing account gives null rather than an exception, the same as the JDBC
				// path.
				if(rs == null || !rs.next()){
					return null;
				}else{
					DBCurrencyAccount dbAccount = new DBCurrencyAccountImpl();
					// Columns are read by label, so these names must match the columns the session
					// returns.
					dbAccount.setId(rs.getLong("account_id"));
					dbAccount.setRoleId(rs.getLong("role_id"));
					dbAccount.setType(rs.getInt("type"));
					dbAccount.setAccountBalance(rs.getLong("balance"));
					dbAccount.setCustomizeAttribute(rs.getString("attribute"));
					return dbAccount;
				}				
			} catch (InterruptedException ex) {
				throw new KGameDBException(ex.getMessage(), ex, 1002, "数据访问超时。");
			}  catch (TimeoutException ex) {
				throw new KGameDBException(ex.getMessage(), ex, 1002, "数据访问超时。");
			} catch (HandlerSocketException ex) {
				throw new KGameDBException(ex.getMessage(), ex, 1003, "数据访问发生异常。");
			} catch (SQLException ex) {
				throw new KGameDBException(ex.getMessage(), ex, 1003, "数据访问发生异常。");
			}
			
		}else{
			String sql = "select * from currency_account where account_id=?";
			
			Connection con = null;
			PreparedStatement ps = null;	
			ResultSet rs = null;
			// The returned array is passed to getStatmentTimeout to get the timeout set on the
			// statement before it runs.
			long[] restTime = DataAccesserManager.initRestTime();
			try{
				con = this.logicDBConPool.getConnection();
				ps = con.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
				this.logicDBConPool.setQueryTimeout(ps, DataAccesserManager.getStatmentTimeout(restTime));
				ps.setLong(1, accountId);
				// Execution goes through the pool's executeQuery, and a null result is treated as
				// not found.
				rs = this.logicDBConPool.executeQuery(ps);
				if (rs != null) {
					if (rs.next()) {
						DBCurrencyAccount dbAccount = new DBCurrencyAccountImpl();
						dbAccount.setId(rs.getLong("account_id"));
						dbAccount.setRoleId(rs.getLong("role_id"));
						dbAccount.setType(rs.getInt("type"));
						dbAccount.setAccountBalance(rs.getLong("balance"));
						dbAccount.setCustomizeAttribute(rs.getString("attribute"));
						return dbAccount;
					} else {
						return null;
					}
				} else {
					return null;
				}
			} catch (SQLException ex) {
				throw new KGameDBException(ex.getMessage(), ex, 1003, "数据访问发生异常。");
			}finally {
				this.logicDBConPool.closeResultSet(rs);
				this.logicDBConPool.closePreparedStatement(ps);
				this.logicDBConPool.closeConnection(con);
			}
		}
	}

	@Override
	public List<DBCurrencyAccount> getAllData(long roleId) throws KGameDBException {
		// Created up front so both paths return an empty list, never null, when the role has no
		// accounts.
		List<DBCurrencyAccount> list = new ArrayList<DBCurrencyAccount>();
		
		if(this.dbMode == DataAccessModeEnum.DATA_ACCESS_MODE_HANDLERSOCKET){
			// A second index, keyed by role_id, so one lookup can match several rows.
			IndexSession session = hsMamager.getHsConnection("ids_currency_account_role_id");
			if(session == null){
				throw new KGameDBException("数据库发生未知异常，连接被关闭", null, 9999, "数据库发生未知异常，连接被关闭");
			}			
			ResultSet rs = null;
			try {
				// Returns at most HS_SELECT_COUNT rows starting at offset 0, each mapped in the
				// order the session gives them.
				rs = session.find(new String[]{String.valueOf(roleId)}, FindOperator.EQ, DataAccesser.HS_SELECT_COUNT, 0);
				
				if(rs != null){
					while(rs.next()){
						DBCurrencyAccount dbAccount = new DBCurrencyAccountImpl();
						dbAccount.setId(rs.getLong("account_id"));
						dbAccount.setRoleId(rs.getLong("role_id"));
						dbAccount.setType(rs.getInt("type"));
						dbAccount.setAccountBalance(rs.getLong("balance"));
						dbAccount.setCustomizeAttribute(rs.getString("attribute"));
						list.add(dbAccount);
					}	
					return list;				
				}else{
					return list;
				}				
			} catch (InterruptedException ex) {
				throw new KGameDBException(ex.getMessage(), ex, 1002, "数据访问超时。");
			}  catch (TimeoutException ex) {
				throw new KGameDBException(ex.getMessage(), ex, 1002, "数据访问超时。");
			} catch (HandlerSocketException ex) {
				throw new KGameDBException(ex.getMessage(), ex, 1003, "数据访问发生异常。");
			} catch (SQLException ex) {
				throw new KGameDBException(ex.getMessage(), ex, 1003, "数据访问发生异常。");
			}
		}else{
			// The JDBC path applies no row limit, so it returns every matching row.
			String sql = "select * from currency_account where role_id=?";
			Connection con = null;
			PreparedStatement ps = null;	
			ResultSet rs = null;
			long[] restTime = DataAccesserManager.initRestTime();
			try{
				con = this.logicDBConPool.getConnection();
				ps = con.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
				this.logicDBConPool.setQueryTimeout(ps, DataAccesserManager.getStatmentTimeout(restTime));
				ps.setLong(1, roleId);
				rs = this.logicDBConPool.executeQuery(ps);
				
				// A null result set leaves the list empty, the same result as a query with no
				// matching rows.
				if (rs != null) {
					while(rs.next()) {
						DBCurrencyAccount dbAccount = new DBCurrencyAccountImpl();
						dbAccount.setId(rs.getLong("account_id"));
						dbAccount.setRoleId(rs.getLong("role_id"));
						dbAccount.setType(rs.getInt("type"));
						dbAccount.setAccountBalance(rs.getLong("balance"));
						dbAccount.setCustomizeAttribute(rs.getString("attribute"));
						list.add(dbAccount);
					}
					return list;
				} else {
					return list;
				}
			} catch (SQLException ex) {
				throw new KGameDBException(ex.getMessage(), ex, 1003, "数据访问发生异常。");
			}finally {
				this.logicDBConPool.closeResultSet(rs);
				this.logicDBConPool.closePreparedStatement(ps);
				this.logicDBConPool.closeConnection(con);
			}
		}
	}

	@Override
	public void update(DBCurrencyAccount entity) throws KGameDBException {
		
	}

	@Override
	public void update(List<DBCurrencyAccount> list) throws KGameDBException {
		
	}

	@Override
	public void delete(DBCurrencyAccount entity) throws KGameDBException {
		
	}

	@Override
	public void delete(List<DBCurrencyAccount> list) throws KGameDBException {
		
	}

	@Override
	public void insert(DBCurrencyAccount entity) throws KGameDBException {
		
	}

	@Override
	public void insert(List<DBCurrencyAccount> list) throws KGameDBException {
		
	}

}
