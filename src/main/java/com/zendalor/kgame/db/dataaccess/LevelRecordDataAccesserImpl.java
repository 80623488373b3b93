/*
 * Reads level_record rows, either one row by record id or every row of a role, and turns each into
 * a DBLevelRecordImpl. The access mode given to the constructor decides how each read runs. In
 * HandlerSocket mode it looks the key up in a named index session from the HS pool manager. In any
 * other mode it runs a parameterised SQL select through the logic database pool. Both paths fill
 * the same four fields from the record_id, role_id, type and attribute columns. Checked failures
 * are rethrown as KGameDBException with the original cause attached.
 */
package com.zendalor.kgame.db.dataaccess;

import com.google.code.hs4j.FindOperator;
import com.google.code.hs4j.IndexSession;
import com.google.code.hs4j.exception.HandlerSocketException;
import com.koala.game.dataaccess.KGameDBException;
import com.koala.game.dataaccess.dbconnectionpool.handlersocket.HSConnectionPoolManager;
import com.koala.game.dataaccess.dbconnectionpool.mysql.DefineDataSourceManagerIF;
import com.zendalor.kgame.db.dataobject.DBLevelRecord;
import com.zendalor.kgame.db.dataobject.impl.DBLevelRecordImpl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

public class LevelRecordDataAccesserImpl implements LevelRecordDataAccesser {

	/**
	 * Set once in the constructor. Only the HandlerSocket value selects the index path; any other
	 * value, including null, takes the SQL path.
	 */
	private DataAccessModeEnum dbMode;
	/**
	 * Supplies IndexSession objects by index name, and is used only in HandlerSocket mode.
	 */
	private HSConnectionPoolManager hsMamager;
	/**
	 * Hands out JDBC connections for the SQL path and also sets query timeouts, runs queries and
	 * closes resources.
	 */
	private DefineDataSourceManagerIF logicDBConPool;
	
	public LevelRecordDataAccesserImpl(DataAccessModeEnum dbMode,HSConnectionPoolManager hsMamager,DefineDataSourceManagerIF logicDBConPool){
		this.dbMode = dbMode;
		this.hsMamager = hsMamager;
		this.logicDBConPool = logicDBConPool;
	}
	
	/**
	 * Returns the row keyed by levelRecordId, or null when nothing matches. Only the first row is
	 * read, even if the lookup returns more.
	 */
	@Override
	public DBLevelRecord getSingleData(long levelRecordId) throws KGameDBException {
		if(this.dbMode == DataAccessModeEnum.DATA_ACCESS_MODE_HANDLERSOCKET){
			IndexSession session = this.hsMamager.getHsConnection("ids_level_record");
			// A missing session is reported as code 9999 before any lookup is sent.
			if(session == null){
				throw new KGameDBException("数据库发生未知异常，连接被关闭", null, 9999, "数据库发生未知异常，连接被关闭");
			}
			ResultSet rs = null;
			try {
				// The id is sent as its decimal text, so 42 becomes "42". HS_SELECT_COUNT limits
				// the rows returned, and the lookup starts at offset 0.
				rs = session.find(new String[]{levelRecordId + ""}, FindOperator.EQ, DataAccesser.HS_SELECT_COUNT, 0);
				if(rs != null && rs.next()){
					DBLevelRecord dbLevelRecord = new DBLevelRecordImpl();
					dbLevelRecord.setId(rs.getLong("record_id"));
					dbLevelRecord.setRoleId(rs.getLong("role_id"));
					dbLevelRecord.setDataType(rs.getInt("type"));
					dbLevelRecord.setCustomizeAttribute(rs.getString("attribute"));
					return dbLevelRecord;
				}
				return null;
			} catch (InterruptedException ex) {
				throw new KGameDBException(ex.getMessage(), ex, 1002,"数据访问超时。");
			}catch (TimeoutException ex) {
				throw new KGameDBException(ex.getMessage(), ex, 1002,"数据访问超时。");
			}catch (HandlerSocketException ex) {
				throw new KGameDBException(ex.getMessage(), ex, 1003,"数据访问发生异常。");
			} catch (SQLException ex) {
				throw new KGameDBException(ex.getMessage(), ex, 1003,"数据访问发生异常。");
			} 
		}else{
			String sql = "select * from level_record where record_id=?";
			Connection con = null;
			PreparedStatement ps = null;
			ResultSet rs = null;
			
			// restTime is created once per call and is the input from which getStatmentTimeout
			// picks the timeout for this statement.
			long[] restTime = DataAccesserManager.initRestTime();
			try {
				con = this.logicDBConPool.getConnection();
				ps = con.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
				// The timeout has to be set before executeQuery so that it applies to this query.
				this.logicDBConPool.setQueryTimeout(ps, DataAccesserManager.getStatmentTimeout(restTime));
				ps.setLong(1, levelRecordId);
				rs = this.logicDBConPool.executeQuery(ps);
				if(rs != null && rs.next()){
					DBLevelRecord dbLevelRecord = new DBLevelRecordImpl();
					dbLevelRecord.setId(rs.getLong("record_id"));
					dbLevelRecord.setRoleId(rs.getLong("role_id"));
					dbLevelRecord.setDataType(rs.getInt("type"));
					dbLevelRecord.setCustomizeAttribute(rs.getString("attribute"));
					return dbLevelRecord;
				}
				return null;
			} catch (SQLException ex) {
				throw new KGameDBException(ex.getMessage(), ex, 1003,"数据访问发生异常。");
			}finally{
				this.logicDBConPool.closeResultSet(rs);
				this.logicDBConPool.closePreparedStatement(ps);
				this.logicDBConPool.closeConnection(con);
			}
			
		}
	}

	@Override
	public void update(DBLevelRecord entity) throws KGameDBException {
	}

	@Override
	public void update(List<DBLevelRecord> list) throws KGameDBException {
	}

	@Override
	public void delete(DBLevelRecord entity) throws KGameDBException {
	}

	@Override
	public void delete(List<DBLevelRecord> list) throws KGameDBException {
	}

	@Override
	public void insert(DBLevelRecord entity) throws KGameDBException {
	}

	@Override
	public void insert(List<DBLevelRecord> list) throws KGameDBException {
	}

	/**
	 * Collects every row keyed by roleId. Because the list is created before either branch runs, a
	 * role with no rows gets an empty list rather than null.
	 */
	@Override
	public List<DBLevelRecord> getAllData(long roleId) throws KGameDBException {
		List<DBLevelRecord> list =new ArrayList<DBLevelRecord>();
		if(this.dbMode == DataAccessModeEnum.DATA_ACCESS_MODE_HANDLERSOCKET){
			// This index is keyed by role id, unlike the record-id index used by getSingleData.
			IndexSession session = this.hsMamager.getHsConnection("ids_level_record_role_id");
			if(session == null){
				throw new KGameDBException("数据库发生未知异常，连接被关闭", null, 9999, "数据库发生未知异常，连接被关闭");
			}
			ResultSet rs = null;
			try {
				rs = session.find(new String[]{roleId + ""}, FindOperator.EQ, DataAccesser.HS_SELECT_COUNT, 0);
				// A null result set is treated the same as no rows, so the empty list is returned.
				if(rs != null){
					while(rs.next()){
						DBLevelRecord dbLevelRecord = new DBLevelRecordImpl();
						dbLevelRecord.setId(rs.getLong("record_id"));
						dbLevelRecord.setRoleId(rs.getLong("role_id"));
						dbLevelRecord.setDataType(rs.getInt("type"));
						dbLevelRecord.setCustomizeAttribute(rs.getString("attribute"));
						list.add(dbLevelRecord);
					}
				}
				return list;
			} catch (InterruptedException ex) {
				throw new KGameDBException(ex.getMessage(), ex, 1002,"数据访问超时。");
			}catch (TimeoutException ex) {
				throw new KGameDBException(ex.getMessage(), ex, 1002,"数据访问超时。");
			}catch (HandlerSocketException ex) {
				throw new KGameDBException(ex.getMessage(), ex, 1003,"数据访问发生异常。");
			} catch (SQLException ex) {
				throw new KGameDBException(ex.getMessage(), ex, 1003,"数据访问发生异常。");
			} 
		}else{
			String sql = "select * from level_record where role_id=?";
			Connection con = null;
			PreparedStatement ps = null;
			ResultSet rs = null;
			long[] restTime = DataAccesserManager.initRestTime();
			try {
				con = this.logicDBConPool.getConnection();
				ps = con.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
				this.logicDBConPool.setQueryTimeout(ps, DataAccesserManager.getStatmentTimeout(restTime));
				ps.setLong(1, roleId);
				rs = this.logicDBConPool.executeQuery(ps);
				if(rs != null){
					while(rs.next()){
						DBLevelRecord dbLevelRecord = new DBLevelRecordImpl();
						dbLevelRecord.setId(rs.getLong("record_id"));
						dbLevelRecord.setRoleId(rs.getLong("role_id"));
						dbLevelRecord.setDataType(rs.getInt("type"));
						dbLevelRecord.setCustomizeAttribute(rs.getString("attribute"));
						list.add(dbLevelRecord);
					}
				}
				return list;
			} catch (SQLException ex) {
				throw new KGameDBException(ex.getMessage(), ex, 1003,"数据访问发生异常。");
			}finally{
				this.logicDBConPool.closeResultSet(rs);
				this.logicDBConPool.closePreparedStatement(ps);
				this.logicDBConPool.closeConnection(con);
			}
		}
	}

}
