/*
 * Loads one role together with each per-role collection fetched below, and lists role ids either
 * by recent activity or for one player. getRoleEntireData and getRoleEntireDataByName first fetch
 * the base role row through the role accesser from DataAccesserFactory. They then pass it to
 * getRoleEntireDataNative, which calls one accesser per collection with the role id and packs the
 * results into a DBRoleEntireDataImpl. The two list methods read player_role directly:
 * getRecentlyJoinGameRoleIds through SQL only, getAllDBPlayerRolesByPlayerId through HandlerSocket
 * or SQL depending on the mode given at construction. Both SQL paths release the result set,
 * statement and connection in finally blocks through the same pool.
 */
package com.zendalor.kgame.db.dataaccess;

import com.google.code.hs4j.FindOperator;
import com.google.code.hs4j.IndexSession;
import com.google.code.hs4j.exception.HandlerSocketException;
import com.koala.game.dataaccess.KGameDBException;
import com.koala.game.dataaccess.dbconnectionpool.handlersocket.HSConnectionPoolManager;
import com.koala.game.dataaccess.dbconnectionpool.mysql.DefineDataSourceManagerIF;
import com.zendalor.kgame.db.dataobject.DBCurrencyAccount;
import com.zendalor.kgame.db.dataobject.DBItem;
import com.zendalor.kgame.db.dataobject.DBLevelRecord;
import com.zendalor.kgame.db.dataobject.DBMailData;
import com.zendalor.kgame.db.dataobject.DBMissionCompleteRecord;
import com.zendalor.kgame.db.dataobject.DBMissionData;
import com.zendalor.kgame.db.dataobject.DBMount;
import com.zendalor.kgame.db.dataobject.DBPet;
import com.zendalor.kgame.db.dataobject.DBRelationShipData;
import com.zendalor.kgame.db.dataobject.DBRoleData;
import com.zendalor.kgame.db.dataobject.DBRoleExtCAData;
import com.zendalor.kgame.db.dataobject.DBSetAttribute;
import com.zendalor.kgame.db.dataobject.DBSkillData;
import com.zendalor.kgame.db.dataset.DBRoleEntireData;
import com.zendalor.kgame.db.dataset.impl.DBDataSetImpl;
import com.zendalor.kgame.db.dataset.impl.DBRoleEntireDataImpl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * 角色相关的整体数据存取器实现。
 */
public class RoleEntireDataAccesserImpl implements RoleEntireDataAccesser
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
	public RoleEntireDataAccesserImpl(DataAccessModeEnum dbMode,HSConnectionPoolManager hsMamager,
			DefineDataSourceManagerIF logicDBConPool)
	{
		// dbMode only affects getAllDBPlayerRolesByPlayerId; getRecentlyJoinGameRoleIds uses
		// logicDBConPool whatever the mode is.
		this.dbMode = dbMode;
		this.hsMamager = hsMamager;
		this.logicDBConPool = logicDBConPool;
	}

	/* (non-Javadoc)
	 * @see com.zendalor.kgame.db.dataaccess.RoleEntireDataAccesser#getRoleEntireData(long)
	 */
	@Override
	public DBRoleEntireData getRoleEntireData(long roleId) throws KGameDBException
	{
		//获取角色数据
		DBRoleData dbRole = DataAccesserFactory.getRoleDataAccesser().getSingleData(roleId);
		// A missing role gives null rather than an empty aggregate, and no collection queries run
		// in that case, so callers must check for null.
		if(dbRole!=null)
		{
			return getRoleEntireDataNative(dbRole);
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see com.zendalor.kgame.db.dataaccess.RoleEntireDataAccesser#getRoleEntireDataByName(java.lang.String)
	 */
	@Override
	public DBRoleEntireData getRoleEntireDataByName(String roleName) throws KGameDBException
	{
		//获取角色数据
		DBRoleData dbRole = DataAccesserFactory.getRoleDataAccesser().getDBRoleDataByName(roleName);
		// Same null contract as the lookup by id; only the way the base row is found differs.
		if(dbRole!=null)
		{
			return getRoleEntireDataNative(dbRole);
		}
		return null;
	}

	/**
	 * 获取角色相关的整体数据，内部方法。
	 * @param dbRole
	 * 数据库角色数据对象
	 * @return
	 * 数据库角色相关的整体数据对象
	 * @throws KGameDBException
	 * 数据库访问异常
	 */
	public DBRoleEntireData getRoleEntireDataNative(DBRoleData dbRole) throws KGameDBException
	{
		// The id of the already loaded row keys every query below; a KGameDBException from any
		// accesser propagates, so no partly filled aggregate is ever returned.
		long roleId = dbRole.getId();
		//获取角色拓展货币属性数据
		List<DBRoleExtCAData> extList = DataAccesserFactory.getRoleExtCADataAccesser().getAllData(roleId);
		// Each list is wrapped in a DBDataSetImpl; the same fetch-and-wrap pattern repeats for
		// every collection except set attributes, which go into a map further down.
		DBDataSetImpl<DBRoleExtCAData> extCaDataSet = new DBDataSetImpl<DBRoleExtCAData>();
		extCaDataSet.setData(extList);

		//获取角色关系数据
		List<DBRelationShipData> relationList = DataAccesserFactory.getRelationShipDataAccesser().getAllData(roleId);
		DBDataSetImpl<DBRelationShipData> relationSet = new DBDataSetImpl<DBRelationShipData>();
		relationSet.setData(relationList);
				
		//获取角色相关物品数据列表
		List<DBItem> itemList = DataAccesserFactory.getItemDataAccesser().getAllData(roleId);
		DBDataSetImpl<DBItem> itemSet = new DBDataSetImpl<DBItem>();
		itemSet.setData(itemList);

		//获取角色相关账号数据列表
		List<DBCurrencyAccount> accountList = DataAccesserFactory.getCurrencyAccountDataAccesser().getAllData(roleId);
		DBDataSetImpl<DBCurrencyAccount> accountSet = new DBDataSetImpl<DBCurrencyAccount>();
		accountSet.setData(accountList);

		//获取角色宠物列表
		List<DBPet> petList = DataAccesserFactory.getPetDataAccesser().getAllData(roleId);
		DBDataSetImpl<DBPet> petSet = new DBDataSetImpl<DBPet>();
		petSet.setData(petList);

		//获取角色坐骑列表
		List<DBMount> mountList = DataAccesserFactory.getMountDataAccesser().getAllData(roleId);
		DBDataSetImpl<DBMount> mountSet = new DBDataSetImpl<DBMount>();
		mountSet.setData(mountList);

		//获取角色任务列表
		List<DBMissionData> missionList = DataAccesserFactory.getMissionDataAccesser().getAllData(roleId);
		DBDataSetImpl<DBMissionData> missionSet = new DBDataSetImpl<DBMissionData>();
		missionSet.setData(missionList);

		//获取角色任务完成记录列表
		List<DBMissionCompleteRecord> missionCompleteRecordList = DataAccesserFactory.getMissionCompleteRecordDataAccesser().getAllData(roleId);
		DBDataSetImpl<DBMissionCompleteRecord> missionCompleteRecordSet = new DBDataSetImpl<DBMissionCompleteRecord>();
		missionCompleteRecordSet.setData(missionCompleteRecordList);
		
		//获取角色邮件列表
		List<DBMailData> mailList = DataAccesserFactory.getMailDataAccesser().getAllData(roleId);
		DBDataSetImpl<DBMailData> mailSet = new DBDataSetImpl<DBMailData>();
		mailSet.setData(mailList);

		//获取角色技能列表
		List<DBSkillData> skillList = DataAccesserFactory.getSkillDataAccesser().getAllData(roleId);
		DBDataSetImpl<DBSkillData> skillSet = new DBDataSetImpl<DBSkillData>();
		skillSet.setData(skillList);

		//获取玩家升级纪录
		List<DBLevelRecord> levelRecordList = DataAccesserFactory.getLevelRecordDataAccesser().getAllData(roleId);
		DBDataSetImpl<DBLevelRecord> levelRecordSet = new DBDataSetImpl<DBLevelRecord>();
		levelRecordSet.setData(levelRecordList);

		//获取套装属性数据
		List<DBSetAttribute> setAttributeList = DataAccesserFactory.getDbSetAttributeDataAccesser().getAllData(roleId);

		//装配所有数据到一处方便返回
		DBRoleEntireDataImpl roleGlobal = new DBRoleEntireDataImpl();
		// Each fetched set must be attached here as well; a new collection needs both a fetch
		// above and a setter in this block, or it never reaches the aggregate.
		roleGlobal.setRoleData(dbRole);
		roleGlobal.setRoleExtCAData(extCaDataSet);
		roleGlobal.setCurrencySet(accountSet);
		roleGlobal.setItemSet(itemSet);
		roleGlobal.setMailSet(mailSet);
		roleGlobal.setMissionSet(missionSet);
		roleGlobal.setMissionCompleteRecordSet(missionCompleteRecordSet);
		roleGlobal.setPetSet(petSet);
		roleGlobal.setMountSet(mountSet);
		roleGlobal.setRelationShipData(relationSet);
		roleGlobal.setSkillData(skillSet);
		roleGlobal.setLevelRecord(levelRecordSet);
		// Set attributes are keyed by getType() in the map returned by getSetAttributes(), so that
		// map must be non-null, and two rows with the same type leave only the later one. For
		// example, rows of types 1, 2 and 1 give a map with two entries.
		for(DBSetAttribute setAttr:setAttributeList)
		{
			roleGlobal.getSetAttributes().put(setAttr.getType(), setAttr);
		}
		return roleGlobal;
	}

	/* (non-Javadoc)
	 * @see com.zendalor.kgame.db.dataaccess.RoleEntireDataAccesser#getRecentlyJoinGameRoleIds(int)
	 */
	@Override
	public long[] getRecentlyJoinGameRoleIds(int maxSize) throws KGameDBException
	{
		// maxSize is appended as the LIMIT value, so maxSize 50 ends the query with "limit 50".
		// Only rows with status other than -1 and system_type 0 are kept, newest
		// last_join_game_time first.
		String sql = new StringBuilder()
		.append("select role_id from player_role where status != -1 and system_type = 0 order by last_join_game_time desc limit ")
		.append(maxSize)
		.toString();
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		long roleIds[] = null;
		try
		{
			con = logicDBConPool.getConnection();
			// A scrollable, read-only cursor is requested because the row count is found by
			// jumping to the last row before reading any ids.
			ps = con.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			rs = logicDBConPool.executeQuery(ps);
			// A null result from the pool gives a null return, which differs from the empty array
			// returned when no rows match.
			if(rs == null)
			{
				return null;
			}
			// last() followed by getRow() sizes the array exactly, and beforeFirst() rewinds so
			// the loop starts at row one. With 3 rows, count is 3 and ids fill indexes 0 to 2;
			// with no rows getRow() gives 0 and an empty array comes back.
			rs.last();
			int count = rs.getRow();
			rs.beforeFirst();
			roleIds = new long[count];
			int idx = 0;
			while(rs.next())
			{
				roleIds[idx]= rs.getLong(1);
				idx++;
			}
			return roleIds;
		}
		catch(SQLException ex)
		{
			// SQL errors are rewrapped with code 1003; the finally block runs on both return and
			// throw.
			throw new KGameDBException(ex.getMessage(), ex, 1003, "数据访问发生异常。");
		}
		finally
		{
			// Closing runs in reverse order of opening and is reached even when an earlier step
			// left one of these variables null.
			logicDBConPool.closeResultSet(rs);
			logicDBConPool.closePreparedStatement(ps);
			logicDBConPool.closeConnection(con);
		}
	}

	/* (non-Javadoc)
	 * @see com.zendalor.kgame.db.dataaccess.RoleEntireDataAccesser#getAllDBPlayerRolesByPlayerId(long)
	 */
	@Override
	public List<DBRoleData> getAllDBPlayerRolesByPlayerId(long playerId) throws KGameDBException
	{
		// Created before the mode check so both branches return an empty list, not null, when the
		// player has no live roles.
		List<DBRoleData> list = new ArrayList<DBRoleData>();
		//HANDLERSOCKET方式
		if(dbMode == DataAccessModeEnum.DATA_ACCESS_MODE_HANDLERSOCKET)
		{
			// A null session is turned into a KGameDBException with code 9999 instead of a null
			// return.
			IndexSession session = hsMamager.getHsConnection("ids_player_role_player_id");
			if(session == null)
			{
				throw new KGameDBException("数据库发生未知异常，连接被关闭", null, 9999, "数据库发生未知异常，连接被关闭");
			}
			ResultSet rs = null;
			try
			{
				// find matches rows whose key equals playerId as a decimal string, returning at
				// most DataAccesser.HS_SELECT_COUNT rows from offset 0.
				rs = session.find(new String[]{playerId+""}, FindOperator.EQ, DataAccesser.HS_SELECT_COUNT, 0);
				if(rs!= null)
				{
					while(rs.next())
					{
						//跳过已删除的角色
						if(rs.getInt("status") == -1)
						{
							continue;
						}
						// Row mapping is shared with RoleDataAccesserImpl.initDbPlayerRole, so
						// both branches build DBRoleData the same way.
						DBRoleData dbrole = RoleDataAccesserImpl.initDbPlayerRole(rs);
						list.add(dbrole);
					}
				}
				return list;
			}
			catch(InterruptedException ex)
			{
				// Interrupts and timeouts map to code 1002; HandlerSocket and SQL errors below map
				// to 1003.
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

		// Reached only outside HandlerSocket mode, because that branch always returns or throws.
		String sql = "select * from player_role where player_id=?";
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		// restTime from initRestTime feeds getStatmentTimeout, which sets the statement's query
		// timeout before it runs.
		long restTime[] = DataAccesserManager.initRestTime();
		try
		{
			con = logicDBConPool.getConnection();
			ps = con.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			logicDBConPool.setQueryTimeout(ps, DataAccesserManager.getStatmentTimeout(restTime));
			ps.setLong(1, playerId);
			rs = logicDBConPool.executeQuery(ps);
			if(rs!= null)
			{
				while(rs.next())
				{
					//跳过已删除的角色
					if(rs.getInt("status") == -1)
					{
						continue;
					}
					DBRoleData dbrole = RoleDataAccesserImpl.initDbPlayerRole(rs);
					list.add(dbrole);
				}
			}
			return list;
		}
		catch(SQLException ex)
		{
			throw new KGameDBException(ex.getMessage(), ex, 1003, "数据访问发生异常。");
		}
		finally
		{
			logicDBConPool.closeResultSet(rs);
			logicDBConPool.closePreparedStatement(ps);
			logicDBConPool.closeConnection(con);
		}
	}

}
