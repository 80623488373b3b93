/*
 * Reads mount rows through one of two back ends fixed at construction: a HandlerSocket index
 * session when dbMode is DATA_ACCESS_MODE_HANDLERSOCKET, otherwise a pooled SQL connection. Lookup
 * by mount id and lookup by role id both fill a DBMountImpl from the same six columns, so either
 * back end gives the caller the same fields. Failures are rewrapped as KGameDBException with a
 * numeric code: 9999 when no HandlerSocket session is returned, 1002 for interruption or timeout,
 * and 1003 for other socket or SQL errors. On the SQL path, the result set, statement and
 * connection go back to the pool in a finally block.
 */
package com.zendalor.kgame.db.dataaccess;

import com.google.code.hs4j.FindOperator;
import com.google.code.hs4j.IndexSession;
import com.google.code.hs4j.exception.HandlerSocketException;
import com.koala.game.dataaccess.KGameDBException;
import com.koala.game.dataaccess.dbconnectionpool.handlersocket.HSConnectionPoolManager;
import com.koala.game.dataaccess.dbconnectionpool.mysql.DefineDataSourceManagerIF;
import com.zendalor.kgame.db.dataobject.DBMount;
import com.zendalor.kgame.db.dataobject.impl.DBMountImpl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

public class MountDataAccesserImpl implements MountDataAccesser{
	
	/**
	 * Chooses the path for every read: DATA_ACCESS_MODE_HANDLERSOCKET uses hsMamager, and any
	 * other value, including null, uses logicDBConPool.
	 */
	private DataAccessModeEnum dbMode;
	private HSConnectionPoolManager hsMamager;
	private DefineDataSourceManagerIF logicDBConPool;
	
	public MountDataAccesserImpl(DataAccessModeEnum dbMode,HSConnectionPoolManager hsMamager,DefineDataSourceManagerIF logicDBConPool){
		this.dbMode = dbMode;
		this.hsMamager = hsMamager;
		this.logicDBConPool = logicDBConPool;
	}

	@Override
	public void update(DBMount entity) throws KGameDBException {
		
	}

	@Override
	public void update(List<DBMount> list) throws KGameDBException {
		
	}

	@Override
	public void delete(DBMount entity) throws KGameDBException {
		
	}

	@Override
	public void delete(List<DBMount> list) throws KGameDBException {
		
	}

	@Override
	public void insert(DBMount entity) throws KGameDBException {
		
	}

	@Override
	public void insert(List<DBMount> list) throws KGameDBException {
		
	}

	/**
	 * Returns null when no row matches the id rather than throwing, and reads only the first row
	 * of the result.
	 */
	@Override
	public DBMount getSingleData(long id) throws KGameDBException {
		
		if(this.dbMode == DataAccessModeEnum.DATA_ACCESS_MODE_HANDLERSOCKET){
			// The session name selects the index keyed on mount_id; a null session is reported as
			// code 9999 before any query is sent.
			IndexSession session = hsMamager.getHsConnection("ids_mount");
			if(session == null){
				throw new KGameDBException("数据库发生未知异常，连接被关闭",null,9999,"数据库发生未知异常，连接被关闭");
			}
			ResultSet rs = null;
			try {
				// The id is sent as its decimal string (42 becomes "42"), matched with EQ and
				// capped at HS_SELECT_COUNT rows from offset 0.
				rs = session.find(new String[]{id+""}, FindOperator.EQ, DataAccesser.HS_SELECT_COUNT, 0);
				if(rs != null && rs.next()){
					DBMount dbMount = new DBMountImpl();
					dbMount.setId(rs.getLong("mount_id"));
					dbMount.setOwnerId(rs.getLong("role_id"));//roleID
					dbMount.setTemplateId(rs.getInt("type"));//type
					// A null create_time maps to 0, which avoids calling getTime on null.
					dbMount.setCreateTimeMillis(rs.getTimestamp("create_time")!=null?rs.getTimestamp("create_time").getTime():0);//create_time
					dbMount.setCustomizeAttribute(rs.getString("attribute"));
					dbMount.setUUID(rs.getString("UUID"));//uuid
					return dbMount;	
				}
				return null;
			} catch (InterruptedException e) {
				// Interruption and timeout share code 1002, which is kept apart from the 1003 used
				// for socket and SQL errors.
				throw new KGameDBException(e.getMessage(),e,1002,"数据访问超时。");
			} catch (TimeoutException e) {
				throw new KGameDBException(e.getMessage(),e,1002,"数据访问超时。");
			} catch (HandlerSocketException e) {
				throw new KGameDBException(e.getMessage(),e,1003,"数据访问发生异常。");
			} catch (SQLException e) {
				throw new KGameDBException(e.getMessage(),e,1003,"数据访问发生异常。");
			}
		}else{
			String sql = "select * from mount where mount_id=?";
			Connection con = null;
			PreparedStatement ps = null;
			ResultSet rs = null;
			// restTime is created fresh for each call and passed to getStatmentTimeout, which
			// derives the statement's query timeout from it.
			long[] restTime = DataAccesserManager.initRestTime();
			try {
				con = logicDBConPool.getConnection();
				ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
				logicDBConPool.setQueryTimeout(ps, DataAccesserManager.getStatmentTimeout(restTime));
				ps.setLong(1, id);
				rs = logicDBConPool.executeQuery(ps);
				if(rs != null && rs.next()){
					DBMount dbMount = new DBMountImpl();
					dbMount.setId(rs.getLong("mount_id"));
					dbMount.setOwnerId(rs.getLong("role_id"));//roleID
					dbMount.setTemplateId(rs.getInt("type"));//type
					dbMount.setCreateTimeMillis(rs.getTimestamp("create_time")!=null?rs.getTimestamp("create_time").getTime():0);//create_time
					dbMount.setCustomizeAttribute(rs.getString("attribute"));
					dbMount.setUUID(rs.getString("UUID"));//uuid
					return dbMount;	
				}
				return null;
			} catch (SQLException e) {
				throw new KGameDBException(e.getMessage(),e, 1003,"数据访问发生异常。");
			}finally{
				logicDBConPool.closeResultSet(rs);
				logicDBConPool.closePreparedStatement(ps);
				logicDBConPool.closeConnection(con);
			}
		}
	}

	@Override
	public List<DBMount> getAllData(long roleId) throws KGameDBException {
		// The list is created before the branch, so a role with no mounts, or a null result set,
		// yields an empty list and never null.
		List<DBMount> list = new ArrayList<DBMount>();
		if(this.dbMode == DataAccessModeEnum.DATA_ACCESS_MODE_HANDLERSOCKET){
			// This index is keyed on role_id, so the EQ match can return several rows, up to
			// HS_SELECT_COUNT, and each one is added to the list.
			IndexSession session = hsMamager.getHsConnection("ids_mount_role_id");
			if(session == null){
				throw new KGameDBException("数据库发生未知异常，连接被关闭",null,9999,"数据库发生未知异常，连接被关闭");
			}
			ResultSet rs = null;
			try {
				rs = session.find(new String[]{roleId+""}, FindOperator.EQ, DataAccesser.HS_SELECT_COUNT, 0);
				if(rs != null){
					while(rs.next()){
						DBMount dbMount = new DBMountImpl();
						dbMount.setId(rs.getLong("mount_id"));
						dbMount.setOwnerId(rs.getLong("role_id"));//roleID
						dbMount.setTemplateId(rs.getInt("type"));//type
						dbMount.setCreateTimeMillis(rs.getTimestamp("create_time")!=null?rs.getTimestamp("create_time").getTime():0);//create_time
						dbMount.setCustomizeAttribute(rs.getString("attribute"));
						dbMount.setUUID(rs.getString("UUID"));//uuid
						list.add(dbMount);		
					}
				}
			} catch (InterruptedException e) {
				throw new KGameDBException(e.getMessage(),e,1002,"数据访问超时。");
			} catch (TimeoutException e) {
				throw new KGameDBException(e.getMessage(),e,1002,"数据访问超时。");
			} catch (HandlerSocketException e) {
				throw new KGameDBException(e.getMessage(),e,1003,"数据访问发生异常。");
			} catch (SQLException e) {
				throw new KGameDBException(e.getMessage(),e,1003,"数据访问发生异常。");
			}
		}else{
			// Unlike the HandlerSocket path, this query has no row cap, so every mount of the role
			// is returned.
			String sql = "select * from mount where role_id=?";
			Connection con = null;
			PreparedStatement ps = null;
			ResultSet rs = null;
			long[] restTime = DataAccesserManager.initRestTime();
			try {
				con = logicDBConPool.getConnection();
				ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
				logicDBConPool.setQueryTimeout(ps, DataAccesserManager.getStatmentTimeout(restTime));
				ps.setLong(1, roleId);
				rs = logicDBConPool.executeQuery(ps);
				if(rs != null){
					while(rs.next()){
						DBMount dbMount = new DBMountImpl();
						dbMount.setId(rs.getLong("mount_id"));
						dbMount.setOwnerId(rs.getLong("role_id"));//roleID
						dbMount.setTemplateId(rs.getInt("type"));//type
						dbMount.setCreateTimeMillis(rs.getTimestamp("create_time")!=null?rs.getTimestamp("create_time").getTime():0);//create_time
						dbMount.setCustomizeAttribute(rs.getString("attribute"));
						dbMount.setUUID(rs.getString("UUID"));//uuid
						list.add(dbMount);		
					}
				}
			} catch (SQLException e) {
				throw new KGameDBException(e.getMessage(),e, 1003,"数据访问发生异常。");
			}finally{
				logicDBConPool.closeResultSet(rs);
				logicDBConPool.closePreparedStatement(ps);
				logicDBConPool.closeConnection(con);
			}
		}
		return list;
	}

}
