/*
 * Reads, creates, counts, searches and soft-deletes rows of the player_role table and turns them
 * into DBRoleData objects. The two single-role lookups choose between a HandlerSocket index
 * session and a JDBC query according to dbMode, while every other query uses the JDBC pool. Every
 * row read is mapped by initDbPlayerRole, which drops rows whose status is -1, and
 * deletePlayerRole is what sets that status. createNewPlayerRole runs checkRoleNameValidity before
 * it takes an id and inserts the row.
 */
package com.zendalor.kgame.db.dataaccess;

import com.google.code.hs4j.FindOperator;
import com.google.code.hs4j.IndexSession;
import com.google.code.hs4j.exception.HandlerSocketException;
import com.koala.game.dataaccess.DBPlayerRoleException;
import com.koala.game.dataaccess.KGameDBException;
import com.koala.game.dataaccess.dbconnectionpool.handlersocket.HSConnectionPoolManager;
import com.koala.game.dataaccess.dbconnectionpool.mysql.DefineDataSourceManagerIF;
import com.koala.game.logging.KGameLogger;
import com.zendalor.kgame.db.DataIdGenerator;
import com.zendalor.kgame.db.DataIdGeneratorFactory;
import com.zendalor.kgame.db.dataobject.DBRoleData;
import com.zendalor.kgame.db.dataobject.impl.DBRoleDataImpl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;

/**
 * 玩家角色数据访问对象
 */
public class RoleDataAccesserImpl implements RoleDataAccesser {
	/**
	 * Used to log the role id when a create or delete changes a number of rows other than one.
	 */
	public static final Logger _LOGGER = KGameLogger.getLogger(RoleDataAccesserImpl.class);
	
	/**
	 * Written into the role_level column of each new row and into the DBRoleData that
	 * createNewPlayerRole returns.
	 */
	private static final int _DEFAULT_ROLE_LEVEL = 1;
	
	/**
	 * Only getSingleData and getDBRoleDataByName read this, and any value other than
	 * DATA_ACCESS_MODE_HANDLERSOCKET sends them down the JDBC path.
	 */
	private DataAccessModeEnum dbMode; 
	/**
	 * Hands out an IndexSession by index name and is used only in the HandlerSocket branches, so
	 * outside that mode it is never touched.
	 */
	private HSConnectionPoolManager hsMamager;
	/**
	 * Supplies connections, query timeouts, statement execution and closing for every SQL path in
	 * this class.
	 */
	private DefineDataSourceManagerIF logicDBConPool;

	public RoleDataAccesserImpl(DataAccessModeEnum dbMode,
			HSConnectionPoolManager hsMamager,DefineDataSourceManagerIF logicDBConPool) {
		this.dbMode = dbMode;
		this.hsMamager = hsMamager;
		this.logicDBConPool = logicDBConPool;
	}
	
	@Override
	public DBRoleData getSingleData(long roleId) throws KGameDBException {
		if( dbMode == DataAccessModeEnum.DATA_ACCESS_MODE_HANDLERSOCKET ){
			IndexSession session = hsMamager
					.getHsConnection("ids_player_role");
			
			if( session == null )
				throw new KGameDBException("数据库发生未知异常，连接被关闭",null,9999,"数据库发生未知异常，连接被关闭");
			
			ResultSet rs = null;
			try {
				// The id is sent as a decimal string key with operator EQ, limit HS_SELECT_COUNT
				// and offset 0, and only the first returned row is mapped.
				rs = session.find(new String[] { roleId + "" },
						FindOperator.EQ, DataAccesser.HS_SELECT_COUNT, 0);
				if (rs != null && rs.next()) {
					return initDbPlayerRole(rs);
				}else{
					return null;
				}
			} catch (InterruptedException ex) {
				throw new KGameDBException(ex.getMessage(), ex,
						1002,"数据访问超时。");
			} catch (TimeoutException ex) {
				throw new KGameDBException(ex.getMessage(), ex,
						1002,"数据访问超时。");
			} catch (HandlerSocketException ex) {
				throw new KGameDBException(ex.getMessage(), ex,
						1003,"数据访问发生异常。");
			} catch( SQLException ex ){
				throw new KGameDBException(ex.getMessage(), ex,
						1003,"数据访问发生异常。");
			} 
		} else {
			String sql = "select * from player_role where role_id=?";
			Connection con = null;
			PreparedStatement ps = null;
			ResultSet rs = null;
			// The time budget made here is turned into the statement timeout by getStatmentTimeout
			// just before the query runs.
			long [] restTime = DataAccesserManager.initRestTime();
			
			try
			{
				con = logicDBConPool.getConnection();
				
				ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				logicDBConPool.setQueryTimeout(ps, DataAccesserManager.getStatmentTimeout(restTime));
				ps.setLong(1, roleId);
				rs = logicDBConPool.executeQuery(ps);

				if (rs != null && rs.next()) {
					return initDbPlayerRole(rs);
				} else {
					return null;
				}
			} catch( SQLException ex ){
				throw new KGameDBException(ex.getMessage(), ex,
						1003,"数据访问发生异常。");
			}finally {
				logicDBConPool.closeResultSet(rs);
				logicDBConPool.closePreparedStatement(ps);
				logicDBConPool.closeConnection(con);
			} 
		}
	}

	@Override
	public DBRoleData getDBRoleDataByName(String name) throws KGameDBException {
		if (dbMode == DataAccessModeEnum.DATA_ACCESS_MODE_HANDLERSOCKET) {
			
			IndexSession session = hsMamager
					.getHsConnection("ids_player_role_role_name");
			
			if( session == null )
				throw new KGameDBException("数据库发生未知异常，连接被关闭",null,9999,"数据库发生未知异常，连接被关闭");
			
			ResultSet rs = null;
			try {
				rs = session.find(new String[] { name + "" },
						FindOperator.EQ, DataAccesser.HS_SELECT_COUNT, 0);
				if (rs != null && rs.next()) {
					return initDbPlayerRole(rs);
				}else{
					return null;
				}
			} catch (InterruptedException ex) {
				throw new KGameDBException(ex.getMessage(), ex,
						1002,"数据访问超时。");
			} catch (TimeoutException ex) {
				throw new KGameDBException(ex.getMessage(), ex,
						1002,"数据访问超时。");
			} catch (HandlerSocketException ex) {
				throw new KGameDBException(ex.getMessage(), ex,
						1003,"数据访问发生异常。");
			} catch( SQLException ex ){
				throw new KGameDBException(ex.getMessage(), ex,
						1003,"数据访问发生异常。");
			} 
		} else {
			String sql = "select * from player_role where role_name=?";
			Connection con = null;
			PreparedStatement ps = null;
			ResultSet rs = null;
			long [] restTime = DataAccesserManager.initRestTime();
			
			try {
				con = logicDBConPool.getConnection();
				ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				logicDBConPool.setQueryTimeout(ps, DataAccesserManager.getStatmentTimeout(restTime));
				ps.setString(1, name);
				rs = logicDBConPool.executeQuery(ps);

				if (rs != null && rs.next()) {
					return initDbPlayerRole(rs);
				} else {
					return null;
				}
			} catch( SQLException ex ){
				throw new KGameDBException(ex.getMessage(), ex,
						1003,"数据访问发生异常。");
			} finally{
				logicDBConPool.closeResultSet(rs);
				logicDBConPool.closePreparedStatement(ps);
				logicDBConPool.closeConnection(con);
			}
		}
	}

	@Override
	public List<DBRoleData> getAllData(long roleId) throws KGameDBException {
		return null;
	}

	@Override
	public void update(DBRoleData entity) throws KGameDBException {

	}

	@Override
	public void update(List<DBRoleData> list) throws KGameDBException {

	}

	@Override
	public void delete(DBRoleData entity) throws KGameDBException {

	}

	@Override
	public void delete(List<DBRoleData> list) throws KGameDBException {

	}

	@Override
	public void insert(DBRoleData entity) throws KGameDBException {

	}

	@Override
	public void insert(List<DBRoleData> list) throws KGameDBException {

	}

	/**
	 * Maps the row the cursor is currently on without moving the cursor, and returns null for a
	 * soft-deleted row (status -1). Numeric columns that hold SQL NULL come back as 0 through JDBC
	 * getters.
	 */
	public static DBRoleData initDbPlayerRole(ResultSet rs) throws SQLException{
		if( rs.getByte("status") == -1 ){
			return null;
		}
		
		DBRoleData dbrole = new DBRoleDataImpl();

		dbrole.setId(rs.getLong("role_id"));
		dbrole.setName(rs.getString("role_name"));
		dbrole.setPlayerId(rs.getLong("player_id"));
		dbrole.setType(rs.getInt("type"));
		dbrole.setSystemType(rs.getInt("system_type"));
		
		Timestamp time = rs.getTimestamp("last_join_game_time");
		// A NULL timestamp becomes 0, so a role that has never joined has lastJoinGameTime 0.
		dbrole.setLastJoinGameTime(time != null ? time.getTime() : 0);
		time = rs.getTimestamp("last_leave_game_time");
		dbrole.setLastLeaveGameTime(time != null ? time.getTime() : 0);
		time = rs.getTimestamp("create_time");
		dbrole.setCreateTime(time != null ? time.getTime() : 0);
		
		dbrole.setTotalJoinGameCount(rs.getInt("join_game_count"));
		dbrole.setTotalOnlineTime(rs.getLong("join_game_total_time"));
		dbrole.setAttribute(rs.getString("attribute"));
		dbrole.setLevel(rs.getInt("role_level"));
		dbrole.setPromoId(rs.getInt("promo_id"));
		dbrole.setParentPromoId(rs.getInt("parent_promo_id"));
		dbrole.setStatus(rs.getByte("status"));

		return dbrole;
	}

	@Override
	public int getPlayerRoleCountByPlayerId(long playerId) 
			throws KGameDBException {
		String sql = "select count(*) from player_role where player_id = ? and status != -1 and system_type = 0";
		Connection con = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		int count = 0;
		long [] restTime = DataAccesserManager.initRestTime();
		
		try {
			con = logicDBConPool.getConnection();
			pst = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
    		logicDBConPool.setQueryTimeout(pst, DataAccesserManager.getStatmentTimeout(restTime));
    		pst.setLong(1, playerId);
    		rs = logicDBConPool.executeQuery(pst);

    		if (rs != null && rs.next()) {
    			count = rs.getInt(1);
    		} 
    		
	        return count;
		} catch( SQLException ex ){
			throw new KGameDBException(ex.getMessage(), ex,
					1003,"数据访问发生异常。");
		} finally{
			logicDBConPool.closeResultSet(rs);
			logicDBConPool.closePreparedStatement(pst);
			logicDBConPool.closeConnection(con);
		}

	}

	@Override
	public DBRoleData createNewPlayerRole(long playerId, String roleName,
			int type, int systemType, String attribute, int promoId, int parentPromoId)
			throws DBPlayerRoleException, KGameDBException {
		
		checkRoleNameValidity(roleName);
		
		String sql = "insert into player_role" +
				"(role_id,role_name,player_id,type,system_type,create_time,join_game_count,attribute,role_level,promo_id,parent_promo_id)" +
				" values(?,?,?,?,?,?,?,?,?,?,?)";
		
		Connection con = null;
    	PreparedStatement pst = null;
        long [] restTime = DataAccesserManager.initRestTime();
        DataIdGenerator roleIDG = DataIdGeneratorFactory.getPlayerRoleIdGenerator();
		
		try {
			con = logicDBConPool.getConnection();
			
			// The id comes from the shared player-role generator, and a failed insert does not
			// return it.
			long roleId = roleIDG.nextId();
			long createTime = System.currentTimeMillis();
			
			// Writes go through writeStatement rather than con.prepareStatement, and
			// closeDataSources in the finally block releases both the statement and the
			// connection.
			pst = logicDBConPool.writeStatement(con, sql);
			logicDBConPool.setQueryTimeout(pst, DataAccesserManager.getStatmentTimeout(restTime));
			pst.setLong(1, roleId);
			pst.setString(2, roleName);
			pst.setLong(3, playerId);
			pst.setInt(4, type);
			pst.setInt(5, systemType);
			pst.setTimestamp(6, new Timestamp(createTime));
			pst.setInt(7, 0);
			if( attribute == null )
				pst.setString(8, "");
			else
				pst.setString(8, attribute);
			pst.setInt(9, _DEFAULT_ROLE_LEVEL);
			pst.setInt(10, promoId);
			pst.setInt(11, parentPromoId);
			
			// Success means exactly one inserted row. Any other count raises DBPlayerRoleException
			// 1005, while a SQLException becomes KGameDBException 1003.
			if (logicDBConPool.executeUpdate(pst) == 1) 
			{
				DBRoleData dbRole = new DBRoleDataImpl();
				dbRole.setId(roleId);
				dbRole.setName(roleName);
				dbRole.setPlayerId(playerId);
				dbRole.setType(type);
				dbRole.setSystemType(systemType);
				dbRole.setCreateTime(createTime);
				dbRole.setAttribute(attribute);
				dbRole.setLevel(_DEFAULT_ROLE_LEVEL);
				dbRole.setPromoId(promoId);
				dbRole.setParentPromoId(parentPromoId);
				dbRole.setStatus((byte) 0);
				
				return dbRole;
			} 
			else 
			{
				// 插入失败，已分配的角色ID丢失
				_LOGGER.error("************************** 创建角色失败，丢失角色ID为【"+roleId+"】 **************************");
				throw new DBPlayerRoleException("创建角色失败，发生未知原因.",null,1005,"创建角色失败，发生未知原因.");
			}
		} catch( SQLException ex ){
			throw new KGameDBException(ex.getMessage(), ex,
					1003,"数据访问发生异常。");
		} finally
		{
			logicDBConPool.closeDataSources(pst, con);
		}
	}

	@Override
	public boolean deletePlayerRole(long roleId) throws DBPlayerRoleException,
			KGameDBException {
		// 将角色标记为删除状态（status = -1）
    	String sql = "update player_role set status = -1,status_change_time=now()" +
    			" where role_id=?";
    	
    	Connection con = null;
    	PreparedStatement pst = null;
        long [] restTime = DataAccesserManager.initRestTime();
    	
    	try {
			con = logicDBConPool.getConnection();
			
			pst = logicDBConPool.writeStatement(con, sql);
		    logicDBConPool.setQueryTimeout(pst, DataAccesserManager.getStatmentTimeout(restTime));
		    pst.setLong(1, roleId);
		    if( logicDBConPool.executeUpdate(pst) == 1 ){
				//正常删除角色
				return true;
		    }
		    else
		    {
		    	_LOGGER.error("************************** 删除角色失败，丢失角色ID为【"+roleId+"】 **************************");
			    throw new KGameDBException("删除角色失败，发生未知原因.",null,1001,"删除角色失败，发生未知原因.");
		    }
		} catch( SQLException ex ){
			throw new KGameDBException(ex.getMessage(), ex,
					1003,"数据访问发生异常。");
		} finally{
			logicDBConPool.closeDataSources(pst, con);
		}
	}

	@Override
	public void checkRoleNameValidity(String roleName) 
			throws DBPlayerRoleException, KGameDBException {
		if( roleName == null ){
			throw new DBPlayerRoleException("角色名字不能为null",null,1001,"角色名字不能为null");
		}
		if( roleName.length()<2 ){
			throw new DBPlayerRoleException("角色名字太短，不能少于2字符",null,1001,"角色名字太短，不能少于2字符");
		}
		if( roleName.length()>15 ){
			throw new DBPlayerRoleException("角色名字太长，不能大于15字符",null,1002,"角色名字太长，不能大于15字符");
		}
		String sql = "select count(*) from player_role where role_name=?";

		int count = 0;
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		
		try {
			con = logicDBConPool.getConnection();
			st = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			st.setString(1, roleName);
		    rs = logicDBConPool.executeQuery(st);
			if (rs != null && rs.next()) {
				count = rs.getInt(1);
				// Any nonzero count throws code 1003 from inside the try, and the finally block
				// still closes the result set, statement and connection.
				if( count != 0 )
		    		throw new DBPlayerRoleException("该角色名字已存在",null,1003,"该角色名字已被注册.");
			} else {
				return;
			}
		} catch( SQLException ex ){
			throw new KGameDBException(ex.getMessage(), ex,
					1003,"数据访问发生异常。");
		} finally{
			logicDBConPool.closeResultSet(rs);
			logicDBConPool.closeDataSources(st, con);
		}
	}

	@Override
	public List<DBRoleData> fuzzySearchPlayerRoles(String roleName)
			throws KGameDBException {
		List<DBRoleData> list = new ArrayList<DBRoleData>();
		String sql = "select * from player_role where role_name like ?";
		String likePattern = "%"+roleName.trim()+"%";
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try {
			con = logicDBConPool.getConnection();

			ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, likePattern);

			rs = logicDBConPool.executeQuery(ps);

			// The first next() only tests for an empty result, and beforeFirst() then rewinds so
			// the loop also maps the first row. The rewind depends on the TYPE_SCROLL_INSENSITIVE
			// statement.
			if (rs != null && rs.next()) {
				rs.beforeFirst();
				while( rs.next() ){
					DBRoleData role = initDbPlayerRole(rs);
					if( role != null ){
						list.add(role);
					}
				}
			} else {
				return list;
			}
		} catch( SQLException ex ){
			throw new KGameDBException(ex.getMessage(), ex,
					1003,"数据访问发生异常。");
		} finally {
			logicDBConPool.closeResultSet(rs);
			logicDBConPool.closePreparedStatement(ps);
			logicDBConPool.closeConnection(con);
		}
		
		// The list is empty when nothing matches and is never null.
		return list;
	}
}
