/*
 * Reads a role's extended currency attribute rows, either one row by its id or every row for a
 * role id. It maps the columns id, role_id, type and attribute into DBRoleExtCADataImpl objects.
 * Each read picks HandlerSocket or SQL per call from the dbMode given at construction. The
 * HandlerSocket branch returns or throws inside its own block, so the SQL code after it runs only
 * in the other mode. Failures are rewrapped as KGameDBException, with code 1002 for timeouts and
 * interrupts and code 1003 for other errors.
 */
package com.zendalor.kgame.db.dataaccess;

import com.google.code.hs4j.FindOperator;
import com.google.code.hs4j.IndexSession;
import com.google.code.hs4j.exception.HandlerSocketException;
import com.koala.game.dataaccess.KGameDBException;
import com.koala.game.dataaccess.dbconnectionpool.handlersocket.HSConnectionPoolManager;
import com.koala.game.dataaccess.dbconnectionpool.mysql.DefineDataSourceManagerIF;
import com.zendalor.kgame.db.dataobject.DBRoleExtCAData;
import com.zendalor.kgame.db.dataobject.impl.DBRoleExtCADataImpl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * 角色拓展货币数据存取实现
 */
public class RoleExtCADataAccesserImpl implements RoleExtCADataAccesser
{
	/**
	 * 数据存取模式
	 */
	private DataAccessModeEnum dbMode;

	/**
	 * HANDLERSOCKET连接池管理器
	 */
	private HSConnectionPoolManager hsMamager;

	/**
	 * 数据源连接池管理器
	 */
	private DefineDataSourceManagerIF logicDBConPool;

	/**
	 * 构造函数，初始化相应参数值
	 * @param dbMode
	 * 数据存取模式
	 * @param hsMamager
	 * HANDLERSOCKET连接池管理器
	 * @param logicDBConPool
	 * 数据源连接池管理器
	 */
	public RoleExtCADataAccesserImpl(DataAccessModeEnum dbMode,HSConnectionPoolManager hsMamager,
			DefineDataSourceManagerIF logicDBConPool)
	{
		// hsMamager serves only the HandlerSocket reads and logicDBConPool only the SQL reads;
		// dbMode decides between them on each call.
		this.dbMode = dbMode;
		this.hsMamager = hsMamager;
		this.logicDBConPool = logicDBConPool;
	}

	/* (non-Javadoc)
	 * @see com.zendalor.kgame.db.dataaccess.DataAccesser#getSingleData(long)
	 */
	@Override
	public DBRoleExtCAData getSingleData(long extAttributeId) throws KGameDBException
	{
		//HANDLERSOCKET方式
		if(dbMode == DataAccessModeEnum.DATA_ACCESS_MODE_HANDLERSOCKET)
		{
			// The lookup by row id uses this session key, while getAllData uses a separate key for
			// the lookup by role id. A null session becomes an exception with code 9999.
			IndexSession session = hsMamager.getHsConnection("ids_player_role_ca_ext");
			if(session == null)
			{
				throw new KGameDBException("数据库发生未知异常，连接被关闭", null, 9999, "数据库发生未知异常，连接被关闭");
			}
			ResultSet rs = null;
			try
			{
				// Only the first matched row is read, even though up to HS_SELECT_COUNT rows may
				// be fetched.
				rs = session.find(new String[]{extAttributeId+""}, FindOperator.EQ, DataAccesser.HS_SELECT_COUNT, 0);
				// A null result or a result with no rows gives null; the short-circuit keeps
				// next() from being called on a null result.
				if(!(rs!= null && rs.next()))
				{
					return null;
				}
				// This column mapping is repeated in the SQL branch and twice in getAllData, so a
				// column change must be made in all four places.
				DBRoleExtCAData dbExt = new DBRoleExtCADataImpl();
				dbExt.setId(rs.getLong("id"));
				dbExt.setRoleId(rs.getLong("role_id"));
				dbExt.setType(rs.getInt("type"));
				dbExt.setAttribute(rs.getString("attribute"));
				return dbExt;
			}
			catch(InterruptedException ex)
			{
				throw new KGameDBException(ex.getMessage(), ex, 1002, "数据访问超时。");
			}
			catch(TimeoutException ex)
			{
				throw new KGameDBException(ex.getMessage(), ex, 1002, "数据访问超时。");
			} 
			catch (HandlerSocketException ex)
			{
				throw new KGameDBException(ex.getMessage(), ex, 1003, "数据访问发生异常。");
			} 
			catch (SQLException ex)
			{
				throw new KGameDBException(ex.getMessage(), ex, 1003, "数据访问发生异常。");
			}
		}
		// Same lookup by row id over SQL, with the id bound as a parameter and a statement timeout
		// taken from DataAccesserManager.
		String sql = "select * from player_role_ca_ext where id=?";
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		long restTime[] = DataAccesserManager.initRestTime();
		try
		{
			con = logicDBConPool.getConnection();
			ps = con.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			logicDBConPool.setQueryTimeout(ps, DataAccesserManager.getStatmentTimeout(restTime));
			ps.setLong(1, extAttributeId);
			rs = logicDBConPool.executeQuery(ps);
			// As in the HandlerSocket branch, no row gives null and only the first row is mapped.
			if(!(rs!= null && rs.next()))
			{
				return null;
			}
			DBRoleExtCAData dbExt = new DBRoleExtCADataImpl();
			dbExt.setId(rs.getLong("id"));
			dbExt.setRoleId(rs.getLong("role_id"));
			dbExt.setType(rs.getInt("type"));
			dbExt.setAttribute(rs.getString("attribute"));
			return dbExt;
		}
		catch(SQLException ex)
		{
			throw new KGameDBException(ex.getMessage(), ex, 1003, "数据访问发生异常。");
		}
		finally
		{
			// Runs after the return or the throw, closing in reverse order of opening.
			logicDBConPool.closeResultSet(rs);
			logicDBConPool.closePreparedStatement(ps);
			logicDBConPool.closeConnection(con);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.zendalor.kgame.db.dataaccess.DataAccesser#getAllData(long)
	 */
	@Override
	public List<DBRoleExtCAData> getAllData(long roleId) throws KGameDBException
	{
		// Created before the mode check so a role with no rows gets an empty list in both modes.
		List<DBRoleExtCAData> list = new ArrayList<DBRoleExtCAData>();
		//HANDLERSOCKET方式
		if(dbMode == DataAccessModeEnum.DATA_ACCESS_MODE_HANDLERSOCKET)
		{
			IndexSession session = hsMamager.getHsConnection("ids_player_role_ca_ext_role_id");
			if(session == null)
			{
				throw new KGameDBException("数据库发生未知异常，连接被关闭", null, 9999, "数据库发生未知异常，连接被关闭");
			}
			ResultSet rs = null;
			try
			{
				// roleId is passed as its decimal string, and at most HS_SELECT_COUNT rows come
				// back in this mode.
				rs = session.find(new String[]{roleId+""}, FindOperator.EQ, DataAccesser.HS_SELECT_COUNT, 0);
				if(rs!= null)
				{
					while(rs.next())
					{
						DBRoleExtCAData dbExt = new DBRoleExtCADataImpl();
						dbExt.setId(rs.getLong("id"));
						dbExt.setRoleId(rs.getLong("role_id"));
						dbExt.setType(rs.getInt("type"));
						dbExt.setAttribute(rs.getString("attribute"));
						list.add(dbExt);
					}
				}
				return list;
			}
			catch(InterruptedException ex)
			{
				throw new KGameDBException(ex.getMessage(), ex, 1002, "数据访问超时。");
			}
			catch(TimeoutException ex)
			{
				throw new KGameDBException(ex.getMessage(), ex, 1002, "数据访问超时。");
			} 
			catch (HandlerSocketException ex)
			{
				throw new KGameDBException(ex.getMessage(), ex, 1003, "数据访问发生异常。");
			} 
			catch (SQLException ex)
			{
				throw new KGameDBException(ex.getMessage(), ex, 1003, "数据访问发生异常。");
			}
		}
		// Unlike the HandlerSocket branch, this query sets no row limit, so every row for the role
		// is returned.
		String sql = "select * from player_role_ca_ext where role_id=?";
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		long restTime[] = DataAccesserManager.initRestTime();
		try
		{
			con = logicDBConPool.getConnection();
			ps = con.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			logicDBConPool.setQueryTimeout(ps, DataAccesserManager.getStatmentTimeout(restTime));
			ps.setLong(1, roleId);
			rs = logicDBConPool.executeQuery(ps);
			if(rs!= null)
			{
				while(rs.next())
				{
					DBRoleExtCAData dbExt = new DBRoleExtCADataImpl();
					dbExt.setId(rs.getLong("id"));
					dbExt.setRoleId(rs.getLong("role_id"));
					dbExt.setType(rs.getInt("type"));
					dbExt.setAttribute(rs.getString("attribute"));
					list.add(dbExt);
				}
			}
			return list;
		}
		catch(SQLException ex)
		{
			// Only SQLException is expected on this path and is rewrapped with code 1003; the
			// finally block still releases the pooled resources.
			throw new KGameDBException(ex.getMessage(), ex, 1003, "数据访问发生异常。");
		}
		finally
		{
			logicDBConPool.closeResultSet(rs);
			logicDBConPool.closePreparedStatement(ps);
			logicDBConPool.closeConnection(con);
		}
	}

	/* (non-Javadoc)
	 * @see com.zendalor.kgame.db.dataaccess.DataAccesser#update(com.koala.game.dataaccess.dbobj.DBEntity)
	 */
	@Override
	public void update(DBRoleExtCAData entity) throws KGameDBException
	{
	}

	/* (non-Javadoc)
	 * @see com.zendalor.kgame.db.dataaccess.DataAccesser#update(java.util.List)
	 */
	@Override
	public void update(List<DBRoleExtCAData> list) throws KGameDBException
	{
	}

	/* (non-Javadoc)
	 * @see com.zendalor.kgame.db.dataaccess.DataAccesser#delete(com.koala.game.dataaccess.dbobj.DBEntity)
	 */
	@Override
	public void delete(DBRoleExtCAData entity) throws KGameDBException
	{
	}

	/* (non-Javadoc)
	 * @see com.zendalor.kgame.db.dataaccess.DataAccesser#delete(java.util.List)
	 */
	@Override
	public void delete(List<DBRoleExtCAData> list) throws KGameDBException
	{
	}

	/* (non-Javadoc)
	 * @see com.zendalor.kgame.db.dataaccess.DataAccesser#insert(com.koala.game.dataaccess.dbobj.DBEntity)
	 */
	@Override
	public void insert(DBRoleExtCAData entity) throws KGameDBException
	{
	}

	/* (non-Javadoc)
	 * @see com.zendalor.kgame.db.dataaccess.DataAccesser#insert(java.util.List)
	 */
	@Override
	public void insert(List<DBRoleExtCAData> list) throws KGameDBException
	{
	}
}
