/*
 * Reads mail rows, either one mail by id or every mail owned by a role, and turns each row into a
 * DBMailDataImpl. The constructor's access mode chooses between a HandlerSocket index lookup
 * through the HS pool manager and a parameterised SQL select through the logic database pool. Both
 * paths map the same ten columns. A null send_time becomes a creation time of 0. Checked failures
 * are rethrown as KGameDBException with the cause attached.
 */
package com.zendalor.kgame.db.dataaccess;

import com.google.code.hs4j.FindOperator;
import com.google.code.hs4j.IndexSession;
import com.google.code.hs4j.exception.HandlerSocketException;
import com.koala.game.dataaccess.KGameDBException;
import com.koala.game.dataaccess.dbconnectionpool.handlersocket.HSConnectionPoolManager;
import com.koala.game.dataaccess.dbconnectionpool.mysql.DefineDataSourceManagerIF;
import com.zendalor.kgame.db.dataobject.DBMailData;
import com.zendalor.kgame.db.dataobject.impl.DBMailDataImpl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

public class MailDataAccesserImpl implements MailDataAccesser {

	/**
	 * Compared only against the HandlerSocket value; every other value, null included, sends reads
	 * to SQL.
	 */
	private DataAccessModeEnum dbMode;
	/**
	 * Source of named IndexSession objects for HandlerSocket reads.
	 */
	private HSConnectionPoolManager hsMamager;
	/**
	 * JDBC pool that also applies timeouts, executes queries and closes resources for SQL reads.
	 */
	private DefineDataSourceManagerIF logicDBConPool;
	
	public MailDataAccesserImpl(DataAccessModeEnum dbMode,HSConnectionPoolManager hsMamager,DefineDataSourceManagerIF logicDBConPool){
		this.dbMode = dbMode;
		this.hsMamager = hsMamager;
		this.logicDBConPool = logicDBConPool;
	}
	
	/**
	 * Returns the mail whose key equals mailId, or null when none matches. Only the first row is
	 * mapped.
	 */
	@Override
	public DBMailData getSingleData(long mailId) throws KGameDBException {
		if(this.dbMode == DataAccessModeEnum.DATA_ACCESS_MODE_HANDLERSOCKET){
			IndexSession session = this.hsMamager.getHsConnection("ids_mail");
			// Without a session no lookup can run, so the call fails at once with code 9999.
			if(session == null){
				throw new KGameDBException("数据库发生未知异常，连接被关闭", null, 9999, "数据库发生未知异常，连接被关闭");
			}
			ResultSet rs = null;
			try {
				// The key is the id as decimal text, and HS_SELECT_COUNT bounds the rows returned
				// starting from offset 0.
				rs = session.find(new String[]{mailId + ""}, FindOperator.EQ, DataAccesser.HS_SELECT_COUNT, 0);
				if(rs != null && rs.next()){
					DBMailData dbMail = new DBMailDataImpl();
					dbMail.setId(rs.getLong("mail_id"));
					// The role_id column becomes the owner, and sender_id becomes the sender role.
					dbMail.setOwnerId(rs.getLong("role_id"));
					dbMail.setSenderRoleId(rs.getLong("sender_id"));
					dbMail.setType(rs.getInt("type"));
					// send_time is read twice. A row with a null send_time gets createTimeMillis
					// 0; otherwise the timestamp's epoch milliseconds are used.
					dbMail.setCreateTimeMillis(rs.getTimestamp("send_time") != null ? rs.getTimestamp("send_time").getTime() : 0);
					dbMail.setCustomizeAttribute(rs.getString("attribute"));
					dbMail.setTitle(rs.getString("title"));
					dbMail.setContent(rs.getString("content"));
					dbMail.setAttachments(rs.getString("attachments"));
					// The isread column is stored as the status value.
					dbMail.setStatus(rs.getInt("isread"));
					return dbMail;
				}
				return null;
			} catch (InterruptedException ex) {
				throw new KGameDBException(ex.getMessage(), ex, 1002,"数据访问超时。");
			} catch (TimeoutException ex) {
				throw new KGameDBException(ex.getMessage(), ex, 1002,"数据访问超时。");
			} catch (HandlerSocketException ex) {
				throw new KGameDBException(ex.getMessage(), ex, 1003,"数据访问发生异常。");
			} catch (SQLException e) {
				throw new KGameDBException(e.getMessage(), e, 1003,"数据访问发生异常。");
			} 
		}else{
			String sql = "select * from mail where mail_id=?";
			Connection con = null;
			PreparedStatement ps = null;
			ResultSet rs = null;
			
			// A new restTime is made per call and turned into this statement's query timeout just
			// below.
			long[] restTime = DataAccesserManager.initRestTime();
			try {
				con = this.logicDBConPool.getConnection();
				// The result set is scrollable and read-only, and the timeout is applied before
				// the query executes.
				ps = con.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
				this.logicDBConPool.setQueryTimeout(ps, DataAccesserManager.getStatmentTimeout(restTime));
				ps.setLong(1, mailId);
				rs = this.logicDBConPool.executeQuery(ps);
				if(rs != null && rs.next()){
					DBMailData dbMail = new DBMailDataImpl();
					dbMail.setId(rs.getLong("mail_id"));
					dbMail.setOwnerId(rs.getLong("role_id"));
					dbMail.setSenderRoleId(rs.getLong("sender_id"));
					dbMail.setType(rs.getInt("type"));
					dbMail.setCreateTimeMillis(rs.getTimestamp("send_time") != null ? rs.getTimestamp("send_time").getTime() : 0);
					dbMail.setCustomizeAttribute(rs.getString("attribute"));
					dbMail.setTitle(rs.getString("title"));
					dbMail.setContent(rs.getString("content"));
					dbMail.setAttachments(rs.getString("attachments"));
					dbMail.setStatus(rs.getInt("isread"));
					return dbMail;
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
	public void update(DBMailData entity) throws KGameDBException {
	}

	@Override
	public void update(List<DBMailData> list) throws KGameDBException {
	}

	@Override
	public void delete(DBMailData entity) throws KGameDBException {
	}

	@Override
	public void delete(List<DBMailData> list) throws KGameDBException {
	}

	@Override
	public void insert(DBMailData entity) throws KGameDBException {
	}

	@Override
	public void insert(List<DBMailData> list) throws KGameDBException {
	}

	/**
	 * Gathers every mail row keyed by roleId. The list exists before the mode check, so no rows,
	 * or a null result set, yields an empty list and never null.
	 */
	@Override
	public List<DBMailData> getAllData(long roleId) throws KGameDBException {
		List<DBMailData> list =new ArrayList<DBMailData>();
		if(this.dbMode == DataAccessModeEnum.DATA_ACCESS_MODE_HANDLERSOCKET){
			// This index is keyed by owner role id, so the role id is the lookup key here.
			IndexSession session = this.hsMamager.getHsConnection("ids_mail_role_id");
			if(session == null){
				throw new KGameDBException("数据库发生未知异常，连接被关闭", null, 9999, "数据库发生未知异常，连接被关闭");
			}
			ResultSet rs = null;
			try {
				rs = session.find(new String[]{roleId + ""}, FindOperator.EQ, DataAccesser.HS_SELECT_COUNT, 0);
				if(rs != null){
					while(rs.next()){
						DBMailData dbMail = new DBMailDataImpl();
						dbMail.setId(rs.getLong("mail_id"));
						dbMail.setOwnerId(rs.getLong("role_id"));
						dbMail.setSenderRoleId(rs.getLong("sender_id"));
						dbMail.setType(rs.getInt("type"));
						// The same send_time rule applies per row: null gives 0.
						dbMail.setCreateTimeMillis(rs.getTimestamp("send_time") != null ? rs.getTimestamp("send_time").getTime() : 0);
						dbMail.setCustomizeAttribute(rs.getString("attribute"));
						dbMail.setTitle(rs.getString("title"));
						dbMail.setContent(rs.getString("content"));
						dbMail.setAttachments(rs.getString("attachments"));
						dbMail.setStatus(rs.getInt("isread"));
						list.add(dbMail);
					}
					
				}
				return list;
			} catch (InterruptedException ex) {
				throw new KGameDBException(ex.getMessage(), ex, 1002,"数据访问超时。");
			} catch (TimeoutException ex) {
				throw new KGameDBException(ex.getMessage(), ex, 1002,"数据访问超时。");
			} catch (HandlerSocketException ex) {
				throw new KGameDBException(ex.getMessage(), ex, 1003,"数据访问发生异常。");
			} catch (SQLException e) {
				throw new KGameDBException(e.getMessage(), e, 1003,"数据访问发生异常。");
			} 
		}else{
			// Filters on the owner column role_id, matching the HandlerSocket branch.
			String sql = "select * from mail where role_id=?";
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
						DBMailData dbMail = new DBMailDataImpl();
						dbMail.setId(rs.getLong("mail_id"));
						dbMail.setOwnerId(rs.getLong("role_id"));
						dbMail.setSenderRoleId(rs.getLong("sender_id"));
						dbMail.setType(rs.getInt("type"));
						dbMail.setCreateTimeMillis(rs.getTimestamp("send_time") != null ? rs.getTimestamp("send_time").getTime() : 0);
						dbMail.setCustomizeAttribute(rs.getString("attribute"));
						dbMail.setTitle(rs.getString("title"));
						dbMail.setContent(rs.getString("content"));
						dbMail.setAttachments(rs.getString("attachments"));
						dbMail.setStatus(rs.getInt("isread"));
						list.add(dbMail);
					}
				}
				return list;
			} catch (SQLException ex) {
				throw new KGameDBException(ex.getMessage(), ex, 1003,"数据访问发生异常。");
			}finally{
				// Closed in reverse order of acquisition after the list is built or an exception
				// is raised.
				this.logicDBConPool.closeResultSet(rs);
				this.logicDBConPool.closePreparedStatement(ps);
				this.logicDBConPool.closeConnection(con);
			}
		}
	}

}
