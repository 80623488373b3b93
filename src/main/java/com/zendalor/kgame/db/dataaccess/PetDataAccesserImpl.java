/*
 * Reads pet rows through one of two back ends fixed at construction: a HandlerSocket index session
 * when dbMode is DATA_ACCESS_MODE_HANDLERSOCKET, otherwise a pooled SQL connection. Lookup by pet
 * id and lookup by role id both fill a DBPetImpl from the same eight columns, so either back end
 * gives the caller the same fields. Failures become KGameDBException with code 9999 when no
 * session is returned, 1002 for interruption or timeout, and 1003 for socket or SQL errors. The
 * SQL path releases its result set, statement and connection to the pool in a finally block.
 */
package com.zendalor.kgame.db.dataaccess;

import com.google.code.hs4j.FindOperator;
import com.google.code.hs4j.IndexSession;
import com.google.code.hs4j.exception.HandlerSocketException;
import com.koala.game.dataaccess.KGameDBException;
import com.koala.game.dataaccess.dbconnectionpool.handlersocket.HSConnectionPoolManager;
import com.koala.game.dataaccess.dbconnectionpool.mysql.DefineDataSourceManagerIF;
import com.zendalor.kgame.db.dataobject.DBPet;
import com.zendalor.kgame.db.dataobject.impl.DBPetImpl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

public class PetDataAccesserImpl implements PetDataAccesser{
	/**
	 * Chooses the path for every read: DATA_ACCESS_MODE_HANDLERSOCKET uses hsMamager, and any
	 * other value, including null, uses logicDBConPool.
	 */
	private DataAccessModeEnum dbMode;
	private HSConnectionPoolManager hsMamager;
	private DefineDataSourceManagerIF logicDBConPool;
	public PetDataAccesserImpl(DataAccessModeEnum dbMode,HSConnectionPoolManager hsMamager,DefineDataSourceManagerIF logicDBConPool){
		this.dbMode = dbMode;
		this.hsMamager = hsMamager;
		this.logicDBConPool = logicDBConPool;
	}

	/**
	 * Returns null when no pet has this id, and reads only the first row even if the result holds
	 * more.
	 */
	@Override
	public DBPet getSingleData(long id) throws KGameDBException {
		if(this.dbMode == DataAccessModeEnum.DATA_ACCESS_MODE_HANDLERSOCKET){
			// The session name selects the index keyed on pet_id; a missing session fails with
			// code 9999 before any query is made.
			IndexSession session = hsMamager.getHsConnection("ids_pet");
			if(session == null){
				throw new KGameDBException("数据库发生未知异常，连接被关闭",null,9999,"数据库发生未知异常，连接被关闭");
			}
			ResultSet rs = null;
			try {
				// The id is passed as a decimal string, so 7 becomes "7", matched with EQ and
				// limited to HS_SELECT_COUNT rows starting at offset 0.
				rs = session.find(new String[]{id+""}, FindOperator.EQ, DataAccesser.HS_SELECT_COUNT, 0);
				if(rs != null && rs.next()){
					DBPet dbPet = new DBPetImpl();
					dbPet.setId(rs.getLong("pet_id"));
					dbPet.setOwnerId(rs.getLong("role_id"));//roleID
					dbPet.setTemplateId(rs.getInt("type"));//type
					dbPet.setLevel(rs.getInt("level"));//level
					dbPet.setName(rs.getString("name"));//NAME
					// A null create_time maps to 0 instead of failing on getTime.
					dbPet.setCreateTimeMillis(rs.getTimestamp("create_time")!=null?rs.getTimestamp("create_time").getTime():0);//create_time
					dbPet.setCustomizeAttribute(rs.getString("attribute"));
					dbPet.setUUID(rs.getString("UUID"));//uuid
					return dbPet;	
				}
				return null;
			} catch (InterruptedException e) {
				// Interruption and timeout both map to 1002, while socket and SQL errors map to
				// 1003.
				throw new KGameDBException(e.getMessage(),e,1002,"数据访问超时。");
			} catch (TimeoutException e) {
				throw new KGameDBException(e.getMessage(),e,1002,"数据访问超时。");
			} catch (HandlerSocketException e) {
				throw new KGameDBException(e.getMessage(),e,1003,"数据访问发生异常。");
			} catch (SQLException e) {
				throw new KGameDBException(e.getMessage(),e,1003,"数据访问发生异常。");
			}
		}else{
			String sql = "select * from pet where pet_id=?";
			Connection con = null;
			PreparedStatement ps = null;
			ResultSet rs = null;
			// restTime is made per call and handed to getStatmentTimeout to set this statement's
			// query timeout.
			long[] restTime = DataAccesserManager.initRestTime();
			try {
				con = logicDBConPool.getConnection();
				ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
				logicDBConPool.setQueryTimeout(ps, DataAccesserManager.getStatmentTimeout(restTime));
				ps.setLong(1, id);
				rs = logicDBConPool.executeQuery(ps);
				if(rs != null && rs.next()){
					DBPet dbPet = new DBPetImpl();
					dbPet.setId(rs.getLong("pet_id"));
					dbPet.setOwnerId(rs.getLong("role_id"));//roleID
					dbPet.setTemplateId(rs.getInt("type"));//type
					dbPet.setLevel(rs.getInt("level"));//level
					dbPet.setName(rs.getString("name"));//NAME
					dbPet.setCreateTimeMillis(rs.getTimestamp("create_time")!=null?rs.getTimestamp("create_time").getTime():0);//create_time
					dbPet.setCustomizeAttribute(rs.getString("attribute"));
					dbPet.setUUID(rs.getString("UUID"));//uuid
					return dbPet;	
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
	public List<DBPet> getAllData(long roleId) throws KGameDBException {
		// Created before choosing the back end, so a role with no pets, or a null result set,
		// produces an empty list rather than null.
		List<DBPet> list = new ArrayList<DBPet>();
		if(this.dbMode == DataAccessModeEnum.DATA_ACCESS_MODE_HANDLERSOCKET){
			// This index is keyed on role_id, so one EQ match may return many pets, capped at
			// HS_SELECT_COUNT.
			IndexSession session = hsMamager.getHsConnection("ids_pet_role_id");
			if(session == null){
				throw new KGameDBException("数据库发生未知异常，连接被关闭",null,9999,"数据库发生未知异常，连接被关闭");
			}
			ResultSet rs = null;
			try {
				rs = session.find(new String[]{roleId+""}, FindOperator.EQ, DataAccesser.HS_SELECT_COUNT, 0);
				if(rs != null){
					while(rs.next()){
						DBPet dbPet = new DBPetImpl();
						dbPet.setId(rs.getLong("pet_id"));
						dbPet.setOwnerId(rs.getLong("role_id"));//roleID
						dbPet.setTemplateId(rs.getInt("type"));//type
						dbPet.setLevel(rs.getInt("level"));//level
						dbPet.setName(rs.getString("name"));//NAME
						dbPet.setCreateTimeMillis(rs.getTimestamp("create_time")!=null?rs.getTimestamp("create_time").getTime():0);//create_time
						dbPet.setCustomizeAttribute(rs.getString("attribute"));
						dbPet.setUUID(rs.getString("UUID"));//uuid
						list.add(dbPet);		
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
			// No row cap is applied here, so this path returns all pets of the role, while the
			// HandlerSocket path stops at HS_SELECT_COUNT.
			String sql = "select * from pet where role_id=?";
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
						DBPet dbPet = new DBPetImpl();
						dbPet.setId(rs.getLong("pet_id"));
						dbPet.setOwnerId(rs.getLong("role_id"));//roleID
						dbPet.setTemplateId(rs.getInt("type"));//type
						dbPet.setLevel(rs.getInt("level"));//level
						dbPet.setName(rs.getString("name"));//NAME
						dbPet.setCreateTimeMillis(rs.getTimestamp("create_time")!=null?rs.getTimestamp("create_time").getTime():0);//create_time
						dbPet.setCustomizeAttribute(rs.getString("attribute"));
						dbPet.setUUID(rs.getString("UUID"));//uuid
						list.add(dbPet);		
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

	@Override
	public void update(DBPet entity) throws KGameDBException {
		
	}

	@Override
	public void update(List<DBPet> list) throws KGameDBException {
		
	}

	@Override
	public void delete(DBPet entity) throws KGameDBException {
		
	}

	@Override
	public void delete(List<DBPet> list) throws KGameDBException {
		
	}

	@Override
	public void insert(DBPet entity) throws KGameDBException {
		
	}

	@Override
	public void insert(List<DBPet> list) throws KGameDBException {
		
	}

}
