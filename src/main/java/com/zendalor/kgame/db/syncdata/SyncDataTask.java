/*
 * Writes cached game data from memory into the database when a timer fires. Each task instance
 * handles one kind of data, chosen at construction: a slice of role snapshots, a slice of gang
 * snapshots, or one batch of global flow records. onTimeSignal sends the run to the matching
 * proceed method. That method borrows a pooled connection and calls one small insert, update or
 * delete helper per row. Each helper binds a prepared statement, logs any SQLException together
 * with a readable copy of the SQL built by getPreparedSQL, and returns the statement to the pool.
 */
package com.zendalor.kgame.db.syncdata;

import com.koala.game.KGame;
import com.koala.game.dataaccess.dbconnectionpool.DBConnectionPoolAdapter;
import com.koala.game.dataaccess.dbconnectionpool.mysql.DefineDataSourceManagerIF;
import com.koala.game.dataaccess.dbobj.DBGameObj;
import com.koala.game.dataaccess.dbobj.flowdata.DBCreateRoleRecord;
import com.koala.game.dataaccess.dbobj.flowdata.DBFlowGlobalData;
import com.koala.game.dataaccess.dbobj.flowdata.DBFunPointConsumeRecord;
import com.koala.game.dataaccess.dbobj.flowdata.DBPlayerRoleLoginRecord;
import com.koala.game.dataaccess.dbobj.flowdata.DBRoleUpgradeLvRecord;
import com.koala.game.dataaccess.dbobj.flowdata.DBShopSellItemRecord;
import com.koala.game.exception.KGameServerException;
import com.koala.game.logging.KGameLogger;
import com.koala.game.timer.KGameTimeSignal;
import com.koala.game.timer.KGameTimerTask;
import com.zendalor.kgame.cache.DataStatus;
import com.zendalor.kgame.db.dataobject.DBCurrencyAccount;
import com.zendalor.kgame.db.dataobject.DBData;
import com.zendalor.kgame.db.dataobject.DBGangData;
import com.zendalor.kgame.db.dataobject.DBGangExtCAData;
import com.zendalor.kgame.db.dataobject.DBGangMemberData;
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
import com.zendalor.kgame.db.dataset.DBDataSet;
import com.zendalor.kgame.db.dataset.DBGangEntireData;
import com.zendalor.kgame.db.dataset.DBRoleEntireData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

/**
 * <p> 内存数据同步到数据库中的数据任务 </p>
 */
public class SyncDataTask implements KGameTimerTask{

	private static final KGameLogger _LOGGER = KGameLogger.getLogger(SyncDataTask.class);
	
	/** 同步角色数据 */
	public static final int SYNC_DATA_TASK_TYPE_ROLE = 1;
	
	/** 同步帮会数据 */
	public static final int SYNC_DATA_TASK_TYPE_GANG = 2;
	
	/** 同步货币数据 */
	public static final int SYNC_DATA_TASK_TYPE_GOODS = 3;
	
	/** 同步区域记录数据 */
	public static final int SYNC_DATA_TASK_TYPE_ZONE = 4;
	
	/** 同步流水数据类型 */
	public static final int SYNC_DATA_TASK_TYPE_FLOW = 5;
	
	/**
	 * These three byte codes are never sent to the database. They only tell getPreparedSQL which
	 * column order to rebuild for the error log, so a new kind of SQL needs a new code here and a
	 * matching branch there.
	 */
	private final byte sql_type_insert = 1;
	private final byte sql_type_update = 2;
	private final byte sql_type_delete = 3;
	
	/** 当前同步数据任务运行了多长时间（单位：毫秒） */
	public long syncTime;
	
	/** 需要同步到数据库的角色缓存中的实时数据 */
	private List<DBRoleEntireData> syncRoleDatas;
	
	/**
	 * Gang snapshots to write when type is SYNC_DATA_TASK_TYPE_GANG. As with syncRoleDatas, the
	 * caller's list reference is kept as is. Only entries from startIndex up to endIndex are read,
	 * so a list that shrinks below endIndex while a pass runs makes get(i) throw.
	 */
	private List<DBGangEntireData> syncGangDatas;

	/** 需要同步的全局流水数据 */
	private DBFlowGlobalData syscFlowDatas;
	
	/** 需要同步到游戏逻辑数据库的连接池管理器 */
	private DefineDataSourceManagerIF mysqlDBPool;
	
	/**
	 * Set once in the constructor and read by onTimeSignal to pick one of the three proceed
	 * methods.
	 */
	private int type;
	/**
	 * Half-open range into the role or gang list, so several tasks can share one list and each
	 * write its own slice. For example, start 0 and end 50 writes entries 0 to 49. endIndex must
	 * not exceed the list size. The flow task ignores both bounds.
	 */
	protected final int startIndex;
	protected final int endIndex;
	/**
	 * Label returned by getName; the task itself never reads it.
	 */
	private String name;
	
	/**
	 * Casts syncDatas according to type and fills only the field that matches; the other two stay
	 * null. Types 3 and 4 match no branch, so such a task holds no data and a run only measures
	 * its own time. The list casts are unchecked, so a list of the wrong element type is only
	 * noticed when an element is read. The logic-database pool is fetched once here and reused on
	 * every run.
	 */
	public SyncDataTask(String name,Object syncDatas,int type,int startIndex,int endIndex){
		this.type = type;
		this.name = name;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
		if(type == SYNC_DATA_TASK_TYPE_ROLE){
			syncRoleDatas = (List<DBRoleEntireData>)syncDatas;
		}else if(type == SYNC_DATA_TASK_TYPE_GANG){
			syncGangDatas = (List<DBGangEntireData>)syncDatas;
		}else if(type == SYNC_DATA_TASK_TYPE_FLOW){
			syscFlowDatas = (DBFlowGlobalData) syncDatas;
		}
		mysqlDBPool = DBConnectionPoolAdapter.getLogicDBConnectionPool();
	}
	
	public String getName() {
		return name;
	}

	/**
	 * Runs one sync pass and records how long it took. syncTime first holds the start clock and is
	 * then overwritten with the elapsed milliseconds: a start of 1000 and an end of 1250 leaves
	 * 250. A reader that looks during a pass sees the clock value, not a duration. Exceptions
	 * inside the proceed methods' try blocks are logged there, so those failures do not stop this
	 * from returning the instance.
	 */
	@Override
	public SyncDataTask onTimeSignal(KGameTimeSignal timeSignal) throws KGameServerException {
		syncTime = System.currentTimeMillis();
		if(type == SYNC_DATA_TASK_TYPE_ROLE){
			proceedSyncRoleDatas();
		}else if(type == SYNC_DATA_TASK_TYPE_GANG){
			proceedSyncGangDatas();
		}else if(type == SYNC_DATA_TASK_TYPE_FLOW){
			proceedSyncFlowDatas();
		}
		syncTime = System.currentTimeMillis() - syncTime;
		return this;
	}

	/**
	 * Nothing is done after the timer finishes the task. The only outcome is the returned instance
	 * and its syncTime.
	 */
	@Override
	public void done(KGameTimeSignal timeSignal) {
		
	}
	
	/**
	 * A rejection by the timer's executor is ignored here, so data for that pass is not written by
	 * this task.
	 */
	@Override
	public void rejected(RejectedExecutionException e) {
		
	}
	
	
	/**
	 * Writes the role slice over one logic-database connection. Each role's parts are handled in a
	 * fixed order: the role row, then extension attributes, relationships, items, pets, mounts,
	 * currency accounts, mail, skills, missions, mission-complete records, level records and set
	 * attributes. Each per-row helper catches its own SQLException, so a failed row is logged and
	 * the rest go on. Any other exception ends the whole slice at that point and is logged by the
	 * catch below.
	 */
	private void proceedSyncRoleDatas(){
		// An empty list returns before a connection is borrowed. A non-empty list is still read
		// from startIndex, not from zero.
		if(syncRoleDatas.isEmpty()){
			return;
		}
		Connection con = null;
		try{
			// One connection serves every role in the slice and every helper call, so the helpers
			// never borrow or close connections themselves.
			con = mysqlDBPool.getConnection();
			// If endIndex is past the list size, get throws IndexOutOfBoundsException. The outer
			// catch logs it, the remaining roles in the slice are skipped, and roles already
			// written stay written.
			for(int i = startIndex; i < endIndex; i++){
				DBRoleEntireData grobalData = syncRoleDatas.get(i);
				// Only the UPDATE state of the base role row is written here. A role row marked
				// for insert or delete gets no statement in this method, but its child sets below
				// are still processed.
				if(grobalData.getDBRoleData() != null){
					if(grobalData.getDBRoleData().getOperationType() == DataStatus.STATUS_UPDATE){
						updatePlayerRole(grobalData.getDBRoleData(),con);
					}
				}
				
				// Each DBDataSet carries three separate lists, and each may be null and is checked
				// on its own. Inside a set, inserts run before updates and updates before deletes,
				// so a row inserted earlier in this pass already exists when its update runs.
				DBDataSet<DBRoleExtCAData> extSet = grobalData.getRoleExtDataSet();
				if(extSet != null){
					if(extSet.getInsertData() != null){
						for(DBRoleExtCAData data : extSet.getInsertData()){
							insertExtAttributeData(data, con);
						}
					}
					if(extSet.getUpdateData() != null){
						for(DBRoleExtCAData data : extSet.getUpdateData()){
							// updateExtAttributeData falls back to an insert when no row matched.
							// An update for a row the database never received therefore still ends
							// with the row stored.
							updateExtAttributeData(data, con);
						}
					}
					if(extSet.getDeleteData() != null){
						for(DBRoleExtCAData data : extSet.getDeleteData()){
							deleteExtAttributeData(data, con);
						}
					}
				}
				
				// Relationship rows follow the same insert, update, delete order. Their updates
				// change only type and attribute, so host and guest stay as first inserted.
				DBDataSet<DBRelationShipData> reSet = grobalData.getRelationShipDataSet();
				if(reSet != null){
					if(reSet.getInsertData() != null){
						for(DBRelationShipData data : reSet.getInsertData()){
							insertRelationData(data, con);
						}
					}
					if(reSet.getUpdateData() != null){
						for(DBRelationShipData data : reSet.getUpdateData()){
							updateRelationData(data, con);
						}
					}
					if(reSet.getDeleteData() != null){
						for(DBRelationShipData data : reSet.getDeleteData()){
							deleteRelationData(data, con);
						}
					}
				}
				
				// Item updates also rewrite role_id, so moving an item to another role is written
				// as an update of the same item_id rather than a delete and insert.
				DBDataSet<DBItem> itemSet = grobalData.getItemDataSet();
				if(itemSet != null){
					if(itemSet.getInsertData() != null){
						for(DBItem data : itemSet.getInsertData()){
							insertItemData(data, con);
						}
					}
					if(itemSet.getUpdateData() != null){
						for(DBItem data : itemSet.getUpdateData()){
							updateItemData(data, con);
						}
					}
					if(itemSet.getDeleteData() != null){
						for(DBItem data : itemSet.getDeleteData()){
							deleteItemData(data, con);
						}
					}
				}
				
				// Pet and mount updates likewise rewrite role_id, so a change of owner stays under
				// the same id.
				DBDataSet<DBPet> petSet = grobalData.getPetDataSet();
				if(petSet != null){
					if(petSet.getInsertData() != null){
						for(DBPet data : petSet.getInsertData()){
							insertPetData(data, con);
						}
					}
					if(petSet.getUpdateData() != null){
						for(DBPet data : petSet.getUpdateData()){
							updatePetData(data, con);
						}
					}
					if(petSet.getDeleteData() != null){
						for(DBPet data : petSet.getDeleteData()){
							deletePetData(data, con);
						}
					}
				}
				
				DBDataSet<DBMount> mountSet = grobalData.getMountDataSet();
				if(mountSet != null){
					if(mountSet.getInsertData() != null){
						for(DBMount data : mountSet.getInsertData()){
							insertMountData(data, con);
						}
					}
					if(mountSet.getUpdateData() != null){
						for(DBMount data : mountSet.getUpdateData()){
							updateMountData(data, con);
						}
					}
					if(mountSet.getDeleteData() != null){
						for(DBMount data : mountSet.getDeleteData()){
							deleteMountData(data, con);
						}
					}
				}
				
				// Account updates set the balance outright from the cached value; they do not add
				// a difference to what is stored.
				DBDataSet<DBCurrencyAccount> accountSet = grobalData.getCurrencyAccountDataSet();
				if(accountSet != null){
					if(accountSet.getInsertData() != null){
						for(DBCurrencyAccount data : accountSet.getInsertData()){
							insertAccountData(data, con);
						}
					}
					if(accountSet.getUpdateData() != null){
						for(DBCurrencyAccount data : accountSet.getUpdateData()){
							updateAccountData(data, con);
						}
					}
					if(accountSet.getDeleteData() != null){
						for(DBCurrencyAccount data : accountSet.getDeleteData()){
							deleteAccountData(data, con);
						}
					}
				}
				
				// Mail updates change only type, read status, attachments and attribute. Title,
				// content, sender and send time are written only on insert.
				DBDataSet<DBMailData> mailSet = grobalData.getMailDataSet();
				if(mailSet != null){
					if(mailSet.getInsertData() != null){
						for(DBMailData data : mailSet.getInsertData()){
							insertMailData(data, con);
						}
					}
					if(mailSet.getUpdateData() != null){
						for(DBMailData data : mailSet.getUpdateData()){
							updateMailData(data, con);
						}
					}
					if(mailSet.getDeleteData() != null){
						for(DBMailData data : mailSet.getDeleteData()){
							deleteMailData(data, con);
						}
					}
				}
				
				// Skills, missions, mission-complete records and level records below all use the
				// same three-list pattern with update-or-insert on update.
				DBDataSet<DBSkillData> skillSet = grobalData.getDBSkillDataSet();
				if(skillSet != null){
					if(skillSet.getInsertData() != null){
						for(DBSkillData data : skillSet.getInsertData()){
							insertSkillData(data, con);
						}
					}
					if(skillSet.getUpdateData() != null){
						for(DBSkillData data : skillSet.getUpdateData()){
							updateSkillData(data, con);
						}
					}
					if(skillSet.getDeleteData() != null){
						for(DBSkillData data : skillSet.getDeleteData()){
							deleteSkillData(data, con);
						}
					}
				}
				
				DBDataSet<DBMissionData> missionSet = grobalData.getMissionDataSet();
				if(missionSet != null){
					if(missionSet.getInsertData() != null){
						for(DBMissionData data : missionSet.getInsertData()){
							insertMissionData(data, con);
						}
					}
					if(missionSet.getUpdateData() != null){
						for(DBMissionData data : missionSet.getUpdateData()){
							updateMissionData(data, con);
						}
					}
					if(missionSet.getDeleteData() != null){
						for(DBMissionData data : missionSet.getDeleteData()){
							deleteMissionData(data, con);
						}
					}
				}
				
				// Mission-complete records are keyed by record_id in their own table, apart from
				// the mission rows written just above.
				DBDataSet<DBMissionCompleteRecord> missionCompleteRecordSet = grobalData.getMissionCompleteRecordSet();
				if(missionCompleteRecordSet != null){
					if(missionCompleteRecordSet.getInsertData() != null){
						for(DBMissionCompleteRecord data : missionCompleteRecordSet.getInsertData()){
							insertMissionCompleteRecordData(data, con);
						}
					}
					if(missionCompleteRecordSet.getUpdateData() != null){
						for(DBMissionCompleteRecord data : missionCompleteRecordSet.getUpdateData()){
							updateMissionCompleteRecordData(data, con);
						}
					}
					if(missionCompleteRecordSet.getDeleteData() != null){
						for(DBMissionCompleteRecord data : missionCompleteRecordSet.getDeleteData()){
							deleteMissionCompleteRecordData(data, con);
						}
					}
				}
				
				// Level records go to level_record, keyed by record_id and linked to the role
				// through role_id, which is set on insert only.
				DBDataSet<DBLevelRecord> recordSet = grobalData.getLevelRecordDataSet();
				if(recordSet != null){
					if(recordSet.getInsertData() != null){
						for(DBLevelRecord data : recordSet.getInsertData()){
							insertLevelRecordData(data, con);
						}
					}
					if(recordSet.getUpdateData() != null){
						for(DBLevelRecord data : recordSet.getUpdateData()){
							updateLevelRecordData(data, con);
						}
					}
					if(recordSet.getDeleteData() != null){
						for(DBLevelRecord data : recordSet.getDeleteData()){
							deleteLevelRecordData(data, con);
						}
					}
				}
				
				// Set attributes come as a map rather than a DBDataSet, so the operation is read
				// from each entry's own status. An entry with any other status is skipped, and the
				// map keys are not used. A null or empty map writes nothing.
				Map<Integer,DBSetAttribute> setAttrMap = grobalData.getSetAttributes();
				if(setAttrMap != null && !setAttrMap.isEmpty()){
					for(DBSetAttribute data : setAttrMap.values()){
						if(data.getOperationType() == DataStatus.STATUS_INSERT){
							insertDBSetAttributeData(data, con);
						}else if(data.getOperationType() == DataStatus.STATUS_UPDATE){
							updateDBSetAttributeData(data, con);
						}else if(data.getOperationType() == DataStatus.STATUS_DELETE){
							deleteDBSetAttributeData(data, con);
						}
					}
				}
				
			}
		}catch(Exception e){
			// One log entry covers the whole slice. Catching Exception here also keeps a runtime
			// error from one role from reaching the timer.
			_LOGGER.error("#### 同步缓存角色数据发生异常，msg:" + e.getMessage(),e);
		}finally{
			// Runs whether or not the loop finished. closeConnection receives null if
			// getConnection itself threw.
			if(mysqlDBPool != null){
				mysqlDBPool.closeConnection(con);
			}
		}
	}
	
	/**
	 * Writes the gang slice. For each gang it writes the base row, then its member rows, then its
	 * extension attributes, each chosen by the entry's own operation status with no DBDataSet
	 * split. Unlike the role row, the base gang row supports insert, update and delete. It shares
	 * the role path's single connection, empty-list return and index rules.
	 */
	private void proceedSyncGangDatas(){
		if(syncGangDatas.isEmpty()){
			return;
		}
		Connection con = null;
		try{
			con = mysqlDBPool.getConnection();
			for(int i = startIndex; i < endIndex; i++){
				DBGangEntireData globalData = syncGangDatas.get(i);
				if(globalData.getDBGangData() != null){
					if(globalData.getDBGangData().getOperationType() == DataStatus.STATUS_INSERT){
						insertGangData(globalData.getDBGangData(),con);
					}else if(globalData.getDBGangData().getOperationType() == DataStatus.STATUS_UPDATE){
						updateGangData(globalData.getDBGangData(), con);
					}else if(globalData.getDBGangData().getOperationType() == DataStatus.STATUS_DELETE){
						// deleteGangData also removes every member and extension row with this
						// gang_id before the two lists below are walked for the same gang.
						deleteGangData(globalData.getDBGangData(), con);
					}
				}
				// Members come as a plain list. Entries whose status is not insert, update or
				// delete are left alone, and a null or empty list is skipped.
				List<DBGangMemberData> memberList = globalData.getDBGangMembers();
				if(memberList != null && !memberList.isEmpty()){
					for(DBGangMemberData member : memberList){
						if(member.getOperationType() == DataStatus.STATUS_INSERT){
							insertGangMemberData(member, con);
						}else if(member.getOperationType() == DataStatus.STATUS_UPDATE){
							updateGangMemberData(member, con);
						}else if(member.getOperationType() == DataStatus.STATUS_DELETE){
							deleteGangMemberData(member, con);
						}
					}
				}
				// Gang extension attributes use the same per-entry status dispatch, keyed by their
				// own id rather than by gang.
				List<DBGangExtCAData> extList = globalData.getDBGangExtCADatas();
				if(extList != null && !extList.isEmpty()){
					for(DBGangExtCAData extAttr : extList){
						if(extAttr.getOperationType() == DataStatus.STATUS_INSERT){
							insertGangExtCaData(extAttr, con);
						}else if(extAttr.getOperationType() == DataStatus.STATUS_UPDATE){
							updateGangExtCaData(extAttr, con);
						}else if(extAttr.getOperationType() == DataStatus.STATUS_DELETE){
							deleteGangExtCaData(extAttr, con);
						}
					}
				}
			}
		}catch(Exception e){
			// As with roles, any non-SQL failure ends the remaining gangs in the slice and is
			// logged once here.
			_LOGGER.error("#### 同步缓存帮会数据发生异常，msg:" + e.getMessage(),e);
		}finally{
			if(mysqlDBPool != null){
				mysqlDBPool.closeConnection(con);
			}
		}
	
	}
	
	/**
	 * Writes the global flow records in a fixed order. The four writes to the logic database share
	 * one connection. The level-up and create-role records go through the platform pool instead.
	 * Logins are inserted before logouts update the same table by id, so a session that began and
	 * ended within one batch gets its row first and then its logout time. startIndex and endIndex
	 * play no part here.
	 */
	private void proceedSyncFlowDatas(){
		Connection con = null;
		try{
			con = mysqlDBPool.getConnection();
			insertRoleLoginRecord(syscFlowDatas.getLoginRecordList(),con);
			updateRoleLoginRecord(syscFlowDatas.getLogoutRecordList(), con);
			insertDBFunPointConsumeRecord(syscFlowDatas.getFunPointConsumeRecordList(), con);
			insertDBShopSellItemRecord(syscFlowDatas.getShopSellItemRecordList(), con);
			// These two calls take no connection argument. Each borrows and closes a platform-pool
			// connection of its own while the logic connection above stays open.
			insertRoleUpgrageLvRecord(syscFlowDatas.getRoleUpgradeLvRecordList());
			insertCreateRoleRecord(syscFlowDatas.getCreateRoleRecordList());
		}catch(Exception e){
			_LOGGER.error("#### 同步缓存空间数据发生异常，msg:" + e.getMessage(),e);
		}finally{
			// Returns only the logic connection; the platform connections were already closed
			// inside their own helpers.
			if(mysqlDBPool != null){
				mysqlDBPool.closeConnection(con);
			}
		}
	}
	
	/**
	 * Writes the changeable role columns by role_id. Unlike the other update helpers, it does not
	 * check the row count, so a role_id with no row changes nothing and no insert follows. Join
	 * and leave times are millisecond values turned into SQL timestamps, while total online time
	 * is bound as a raw long.
	 */
	private void updatePlayerRole(DBRoleData role,Connection con){
		String sql = "update player_role set type = ?,last_join_game_time=?,last_leave_game_time=?,join_game_count=?,join_game_total_time=?,attribute=?,role_level=? where role_id=?";
		PreparedStatement pst = null;
		try {
			// The statement comes from the pool's writeStatement and goes back through
			// closePreparedStatement in finally, after success or error alike. Every row helper
			// below follows this pattern.
			pst = mysqlDBPool.writeStatement(con, sql);
			pst.setInt(1, role.getType());
			pst.setTimestamp(2, new Timestamp(role.getLastJoinGameTime()));
			pst.setTimestamp(3, new Timestamp(role.getLastLeaveGameTime()));
			pst.setInt(4, role.getJoinGameCount());
			pst.setLong(5, role.getTotalOnGameTimeMillis());
			pst.setString(6, role.getAttribute());
			pst.setInt(7, role.getLevel());
			pst.setLong(8, role.getId());
			pst.execute();
		} catch (SQLException ex) {
			// The log carries the SQL with values filled in by getPreparedSQL, so the failed row
			// can be read without the binding code.
			_LOGGER.error("同步数据库update角色数据时发生异常，sql=" + getPreparedSQL(sql, role, sql_type_update) + "，角色Id：" + role.getId() + "，msg:" + ex.getMessage(), ex);
			return;
		} finally{
			mysqlDBPool.closePreparedStatement(pst);
		}
	}
	
	/**
	 * Inserts one role extension attribute under its own id. It is called directly for new rows
	 * and as the fallback of updateExtAttributeData. A duplicate id raises SQLException, which is
	 * logged, and nothing else is tried.
	 */
	private void insertExtAttributeData(DBRoleExtCAData ext,Connection con){
		String sql = "insert into player_role_ca_ext(id,role_id,type,attribute) values(?,?,?,?)";
		PreparedStatement pst = null;
		try {
			pst = mysqlDBPool.writeStatement(con, sql);
			pst.setLong(1, ext.getId());
			pst.setLong(2, ext.getRoleId());
			pst.setInt(3, ext.getType());
			pst.setString(4, ext.getAttribute());
			pst.execute();
		} catch (SQLException ex) {
			_LOGGER.error("同步数据库insert角色扩展属性数据时发生异常，角色Id：" + ext.getRoleId() + "扩展属性ID：" + ext.getId() + "，sql=" + getPreparedSQL(sql, ext, sql_type_insert) 
					+ "，错误信息:" + ex.getMessage(), ex);
			return;
		} finally{
			mysqlDBPool.closePreparedStatement(pst);
		}
	}
	
	/**
	 * Update-or-insert: executeUpdate returns the number of matched rows, and 0 means the id is
	 * absent. The insert then runs on the same connection while this statement is still open; this
	 * statement closes only in finally. Example: ext id 9 with no row gives 0, so
	 * insertExtAttributeData writes id 9 with its role_id, type and attribute.
	 */
	private void updateExtAttributeData(DBRoleExtCAData ext,Connection con){
		String sql = "update player_role_ca_ext set type = ?,attribute=? where id = ?";
		PreparedStatement pst = null;
		try {
			pst = mysqlDBPool.writeStatement(con, sql);
			pst.setInt(1, ext.getType());
			pst.setString(2, ext.getAttribute());
			pst.setLong(3, ext.getId());
			if(pst.executeUpdate() == 0){
				insertExtAttributeData(ext, con);
			}
		} catch (SQLException ex) {
			_LOGGER.error("同步数据库update角色扩展属性数据时发生异常，角色Id：" + ext.getRoleId() + "扩展属性ID：" + ext.getId() + "，sql=" + getPreparedSQL(sql, ext, sql_type_update) 
					+ "，错误信息:" + ex.getMessage(), ex);
			return;
		} finally{
			mysqlDBPool.closePreparedStatement(pst);
		}
	}
	
	/**
	 * Deletes by id only. A missing row is not an error and produces no log.
	 */
	private void deleteExtAttributeData(DBRoleExtCAData ext,Connection con){
		String sql = "delete from player_role_ca_ext where id = ?";
		PreparedStatement pst = null;
		try {
			pst = mysqlDBPool.writeStatement(con, sql);
			pst.setLong(1, ext.getId());
			pst.execute();
		} catch (SQLException ex) {
			_LOGGER.error("同步数据库delete角色扩展属性数据时发生异常，角色Id：" + ext.getRoleId() + "扩展属性ID：" + ext.getId() + "，sql=" + getPreparedSQL(sql, ext, sql_type_delete) 
					+ "，错误信息:" + ex.getMessage(), ex);
			return;
		} finally{
			mysqlDBPool.closePreparedStatement(pst);
		}
	}
	
	/**
	 * role_id takes the host id and guest_id the guest id. create_time is written only here, since
	 * the update helper never changes it.
	 */
	private void insertRelationData(DBRelationShipData re,Connection con){
		String sql = "insert into player_role_relationship(relationship_id,role_id,guest_id,type,create_time,attribute) values(?,?,?,?,?,?)";
		PreparedStatement pst = null;
		try {
			pst = mysqlDBPool.writeStatement(con, sql);
			pst.setLong(1, re.getId());
			pst.setLong(2, re.getHostId());
			pst.setLong(3, re.getGuestId());
			pst.setInt(4, re.getType());
			pst.setTimestamp(5,new Timestamp(re.getCreateTimeMillis()));
			pst.setString(6, re.getCustomizeAttribute());
			pst.execute();
		} catch (SQLException ex) {
			_LOGGER.error("同步数据库insert角色关系属性数据时发生异常，角色Id：" + re.getHostId() + "关系ID：" + re.getId() + "，sql=" + getPreparedSQL(sql, re, sql_type_insert)
					+ "，错误信息:" + ex.getMessage(), ex);
			return;
		} finally{
			mysqlDBPool.closePreparedStatement(pst);
		}
	}
	
	/**
	 * Only type and attribute can change after creation; host, guest and create time stay as
	 * inserted. Zero matched rows fall back to insertRelationData.
	 */
	private void updateRelationData(DBRelationShipData re,Connection con){
		String sql = "update player_role_relationship set type = ?,attribute=? where relationship_id = ?";
		PreparedStatement pst = null;
		try {
			pst = mysqlDBPool.writeStatement(con, sql);
			pst.setInt(1,re.getType());
			pst.setString(2,re.getCustomizeAttribute());
			pst.setLong(3, re.getId());
			if(pst.executeUpdate() == 0){
				insertRelationData(re, con);
			}
		} catch (SQLException ex) {
			_LOGGER.error("同步数据库update角色关系属性数据时发生异常，角色Id：" + re.getHostId() + "关系ID：" + re.getId() + "，sql=" + getPreparedSQL(sql, re, sql_type_update)
					+ "，错误信息:" + ex.getMessage(), ex);
			return;
		} finally{
			mysqlDBPool.closePreparedStatement(pst);
		}
	}
	
	/**
	 * Deleting by relationship_id removes just this link. Other rows with the same host or guest
	 * are untouched.
	 */
	private void deleteRelationData(DBRelationShipData re,Connection con){
		String sql = "delete from player_role_relationship where relationship_id = ?";
		PreparedStatement pst = null;
		try {
			pst = mysqlDBPool.writeStatement(con, sql);
			pst.setLong(1, re.getId());
			pst.execute();
		} catch (SQLException ex) {
			_LOGGER.error("同步数据库delete角色关系属性数据时发生异常，角色Id：" + re.getHostId() + "关系ID：" + re.getId() + "，sql=" + getPreparedSQL(sql, re, sql_type_delete)
					+ "，错误信息:" + ex.getMessage(), ex);
			return;
		} finally{
			mysqlDBPool.closePreparedStatement(pst);
		}
	}
	
	/**
	 * Writes all eight item columns. UUID and creation time are set only here, because the update
	 * helper never touches them.
	 */
	private void insertItemData(DBItem item,Connection con){
		String sql = "insert into item(item_id,role_id,code,count,pack_type,attribute,create_time,UUID) values(?,?,?,?,?,?,?,?)";
		PreparedStatement pst = null;
		try {
			pst = mysqlDBPool.writeStatement(con, sql);
			pst.setLong(1,item.getId());
			pst.setLong(2, item.getRoleId());
			pst.setString(3, item.getItemCode());
			pst.setLong(4, item.getCount());
			pst.setInt(5, item.getItemPackType());
			pst.setString(6, item.getCustomizeAttribute());
			pst.setTimestamp(7,new Timestamp(item.getCreateTimeMillis()));
			pst.setString(8, item.getUUID());
			pst.execute();
		} catch (SQLException ex) {
			_LOGGER.error("同步数据库insert道具属性数据时发生异常，角色Id：" + item.getRoleId() + "道具ID：" + item.getId() + "，sql=" + getPreparedSQL(sql, item, sql_type_insert)
					+ "，错误信息:" + ex.getMessage(), ex);
			return;
		} finally{
			mysqlDBPool.closePreparedStatement(pst);
		}
	}
	
	/**
	 * Rewrites owner, code, count, pack type and attribute by item_id, so a moved or restacked
	 * item keeps its id. Count is bound as a long. If no row matches, a full insert follows.
	 */
	private void updateItemData(DBItem item,Connection con){
		String sql = "update item set role_id=?,code = ?,count = ?,pack_type=?,attribute=? where item_id = ?";
		PreparedStatement pst = null;
		try {
			pst = mysqlDBPool.writeStatement(con, sql);
			pst.setLong(1, item.getRoleId());
			pst.setString(2, item.getItemCode());
			pst.setLong(3, item.getCount());
			pst.setInt(4, item.getItemPackType());
			pst.setString(5, item.getCustomizeAttribute());
			pst.setLong(6, item.getId());
			if(pst.executeUpdate() == 0){
				insertItemData(item, con);
			}
		} catch (SQLException ex) {
			_LOGGER.error("同步数据库update道具属性数据时发生异常，角色Id：" + item.getRoleId() + "道具ID：" + item.getId() + "，sql=" + getPreparedSQL(sql, item, sql_type_update)
					+ "，错误信息:" + ex.getMessage(), ex);
			return;
		} finally{
			mysqlDBPool.closePreparedStatement(pst);
		}
	}
	
	/**
	 * Removes the item row by item_id. The item's UUID and role are used only in the log line.
	 */
	private void deleteItemData(DBItem item,Connection con){
		String sql = "delete from item where item_id = ?";
		PreparedStatement pst = null;
		try {
			pst = mysqlDBPool.writeStatement(con, sql);
			pst.setLong(1, item.getId());
			pst.execute();
		} catch (SQLException ex) {
			_LOGGER.error("同步数据库delete道具属性数据时发生异常，角色Id：" + item.getRoleId() + "道具ID：" + item.getId() + "，sql=" + getPreparedSQL(sql, item, sql_type_delete)
					+ "，错误信息:" + ex.getMessage(), ex);
			return;
		} finally{
			mysqlDBPool.closePreparedStatement(pst);
		}
	}
	
	/**
	 * Inserts the account keyed by account_id, storing its role, type and balance as a long.
	 */
	private void insertAccountData(DBCurrencyAccount account,Connection con){
		String sql = "insert into currency_account(account_id,role_id,type,balance,attribute) values(?,?,?,?,?)";
		PreparedStatement pst = null;
		try {
			pst = mysqlDBPool.writeStatement(con,sql);
			pst.setLong(1, account.getId());
			pst.setLong(2, account.getRoleId());
			pst.setInt(3, account.getType());
			pst.setLong(4, account.getAccountBalance());
			pst.setString(5, account.getCustomizeAttribute());
			pst.execute();
		} catch (SQLException ex) {
			_LOGGER.error("同步数据库insert货币属性数据时发生异常，角色Id：" + account.getRoleId() + "货币ID：" + account.getId() + "，sql=" + getPreparedSQL(sql, account, sql_type_insert)
					+ "，错误信息:" + ex.getMessage(), ex);
			return;
		} finally{
			mysqlDBPool.closePreparedStatement(pst);
		}
	}
	
	/**
	 * Rewrites type, balance and attribute; role_id stays as inserted. Example: a cached balance
	 * of 500 for account 12 sets the column to 500 whatever it held before. If no row matches, the
	 * account is inserted.
	 */
	private void updateAccountData(DBCurrencyAccount account,Connection con){
		String sql = "update currency_account set type = ?,balance = ?,attribute=? where account_id = ?";
		PreparedStatement pst = null;
		try {
			pst = mysqlDBPool.writeStatement(con, sql);
			pst.setInt(1, account.getType());
			pst.setLong(2, account.getAccountBalance());
			pst.setString(3,account.getCustomizeAttribute());
			pst.setLong(4, account.getId());
			if(pst.executeUpdate() == 0){
				insertAccountData(account, con);
			}
		} catch (SQLException ex) {
			_LOGGER.error("同步数据库update货币属性数据时发生异常，角色Id：" + account.getRoleId() + "货币ID：" + account.getId() + "，sql=" + getPreparedSQL(sql, account, sql_type_update)
					+ "，错误信息:" + ex.getMessage(), ex);
			return;
		} finally{
			mysqlDBPool.closePreparedStatement(pst);
		}
	}
	
	/**
	 * Deleting an account by account_id does not look at the balance it held.
	 */
	private void deleteAccountData(DBCurrencyAccount account,Connection con){
		String sql = "delete from currency_account where account_id = ?";
		PreparedStatement pst = null;
		try {
			pst = mysqlDBPool.writeStatement(con, sql);
			pst.setLong(1, account.getId());
			pst.execute();
		} catch (SQLException ex) {
			_LOGGER.error("同步数据库delete货币属性数据时发生异常，角色Id：" + account.getRoleId() + "货币ID：" + account.getId() + "，sql=" + getPreparedSQL(sql, account, sql_type_delete)
					+ "，错误信息:" + ex.getMessage(), ex);
			return;
		} finally{
			mysqlDBPool.closePreparedStatement(pst);
		}
	}
	
	/**
	 * The pet's template id goes into the type column and its owner id into role_id. UUID and
	 * creation time are written only on insert.
	 */
	private void insertPetData(DBPet pet,Connection con){
		String sql = "insert into pet(pet_id,role_id,name,type,level,attribute,create_time,UUID) values(?,?,?,?,?,?,?,?)";
		PreparedStatement pst = null;
		try {
			pst = mysqlDBPool.writeStatement(con, sql);
			pst.setLong(1, pet.getId());
			pst.setLong(2, pet.getOwnerId());
			pst.setString(3, pet.getName());
			pst.setInt(4, pet.getTemplateId());
			pst.setInt(5, pet.getLevel());
			pst.setString(6, pet.getCustomizeAttribute());
			pst.setTimestamp(7, new Timestamp(pet.getCreateTimeMillis()));
			pst.setString(8, pet.getUUID());
			pst.execute();
		} catch (SQLException ex) {
			_LOGGER.error("同步数据库insert宠物属性数据时发生异常，角色Id：" + pet.getOwnerId() + "宠物ID：" + pet.getId() + "，sql=" + getPreparedSQL(sql, pet, sql_type_insert)
					+ "，错误信息:" + ex.getMessage(), ex);
			return;
		} finally{
			mysqlDBPool.closePreparedStatement(pst);
		}
	}
	
	/**
	 * Owner, name, template and level may all change, so a pet handed to another role keeps its
	 * pet_id. A missing row falls back to insertPetData.
	 */
	private void updatePetData(DBPet pet,Connection con){
		String sql = "update pet set role_id = ?,name = ?,type = ?,level = ?,attribute=? where pet_id = ?";
		PreparedStatement pst = null;
		try {
			pst = mysqlDBPool.writeStatement(con, sql);
			pst.setLong(1, pet.getOwnerId());
			pst.setString(2, pet.getName());
			pst.setInt(3, pet.getTemplateId());
			pst.setInt(4, pet.getLevel());
			pst.setString(5, pet.getCustomizeAttribute());
			pst.setLong(6, pet.getId());
			if(pst.executeUpdate() == 0){
				insertPetData(pet, con);
			}
		} catch (SQLException ex) {
			_LOGGER.error("同步数据库update宠物属性数据时发生异常，角色Id：" + pet.getOwnerId() + "宠物ID：" + pet.getId() + "，sql=" + getPreparedSQL(sql, pet, sql_type_update)
					+ "，错误信息:" + ex.getMessage(), ex);
			return;
		} finally{
			mysqlDBPool.closePreparedStatement(pst);
		}
	}
	
	private void deletePetData(DBPet pet,Connection con){
		String sql = "delete from pet where pet_id = ?";
		PreparedStatement pst = null;
		try {
			pst = mysqlDBPool.writeStatement(con,sql);
			pst.setLong(1, pet.getId());
			pst.execute();
		} catch (SQLException ex) {
			_LOGGER.error("同步数据库delete宠物属性数据时发生异常，角色Id：" + pet.getOwnerId() + "宠物ID：" + pet.getId() + "，sql=" + getPreparedSQL(sql, pet, sql_type_delete)
					+ "，错误信息:" + ex.getMessage(), ex);
			return;
		} finally{
			mysqlDBPool.closePreparedStatement(pst);
		}
	}
	
	/**
	 * As with pets, the mount's template id fills the type column and the owner fills role_id.
	 */
	private void insertMountData(DBMount mount,Connection con){
		String sql = "insert into mount(mount_id,role_id,type,attribute,create_time,UUID) values(?,?,?,?,?,?)";
		PreparedStatement pst = null;
		try {
			pst = mysqlDBPool.writeStatement(con, sql);
			pst.setLong(1, mount.getId());
			pst.setLong(2, mount.getOwnerId());
			pst.setInt(3, mount.getTemplateId());
			pst.setString(4, mount.getCustomizeAttribute());
			pst.setTimestamp(5, new Timestamp(mount.getCreateTimeMillis()));
			pst.setString(6, mount.getUUID());
			pst.execute();
		} catch (SQLException ex) {
			_LOGGER.error("同步数据库insert坐骑属性数据时发生异常，角色Id：" + mount.getOwnerId() + "坐骑ID：" + mount.getId() + "，sql=" + getPreparedSQL(sql, mount, sql_type_insert)
					+ "，错误信息:" + ex.getMessage(), ex);
			return;
		} finally{
			mysqlDBPool.closePreparedStatement(pst);
		}
	}
	
	/**
	 * Rewrites owner, template and attribute by mount_id. A missing row falls back to
	 * insertMountData with its original creation time and UUID.
	 */
	private void updateMountData(DBMount mount,Connection con){
		String sql = "update mount set role_id = ?,type = ?,attribute=? where mount_id = ?";
		PreparedStatement pst = null;
		try {
			pst = mysqlDBPool.writeStatement(con, sql);
			pst.setLong(1, mount.getOwnerId());
			pst.setInt(2, mount.getTemplateId());
			pst.setString(3, mount.getCustomizeAttribute());
			pst.setLong(4, mount.getId());
			if(pst.executeUpdate() == 0){
				insertMountData(mount, con);
			}
		} catch (SQLException ex) {
			_LOGGER.error("同步数据库update坐骑属性数据时发生异常，角色Id：" + mount.getOwnerId() + "坐骑ID：" + mount.getId() + "，sql=" + getPreparedSQL(sql, mount, sql_type_update)
					+ "，错误信息:" + ex.getMessage(), ex);
			return;
		} finally{
			mysqlDBPool.closePreparedStatement(pst);
		}
	}
	
	private void deleteMountData(DBMount mount,Connection con){
		String sql = "delete from mount where mount_id = ?";
		PreparedStatement pst = null;
		try {
			pst = mysqlDBPool.writeStatement(con,sql);
			pst.setLong(1, mount.getId());
			pst.execute();
		} catch (SQLException ex) {
			_LOGGER.error("同步数据库delete坐骑属性数据时发生异常，角色Id：" + mount.getOwnerId() + "坐骑ID：" + mount.getId() + "，sql=" + getPreparedSQL(sql, mount, sql_type_delete)
					+ "，错误信息:" + ex.getMessage(), ex);
			return;
		} finally{
			mysqlDBPool.closePreparedStatement(pst);
		}
	}
	
	/**
	 * Skills keep type and template_id as separate columns, unlike pets and mounts, where the
	 * template id fills type.
	 */
	private void insertSkillData(DBSkillData skill,Connection con){
		String sql = "insert into skill(skill_id,role_id,type,template_id,attribute) values(?,?,?,?,?)";
		PreparedStatement pst = null;
		try {
			pst = mysqlDBPool.writeStatement(con, sql);
			pst.setLong(1, skill.getId());
			pst.setLong(2, skill.getRoleId());
			pst.setInt(3, skill.getType());
			pst.setInt(4, skill.getTemplateId());
			pst.setString(5, skill.getCustomizeAttribute());
			pst.execute();
		} catch (SQLException ex) {
			_LOGGER.error("同步数据库insert技能数据时发生异常，角色Id：" + skill.getRoleId() + "技能ID：" + skill.getId() + "，sql=" + getPreparedSQL(sql, skill, sql_type_insert)
					+ "，错误信息:" + ex.getMessage(), ex);
			return;
		} finally{
			mysqlDBPool.closePreparedStatement(pst);
		}
	}
	
	/**
	 * role_id is never rewritten for a skill, so a skill row stays with the role it was inserted
	 * for.
	 */
	private void updateSkillData(DBSkillData skill,Connection con){
		String sql = "update skill set type = ?,template_id = ?,attribute=? where skill_id = ?";
		PreparedStatement pst = null;
		try {
			pst = mysqlDBPool.writeStatement(con, sql);
			pst.setInt(1, skill.getType());
			pst.setInt(2, skill.getTemplateId());
			pst.setString(3, skill.getCustomizeAttribute());
			pst.setLong(4, skill.getId());
			if(pst.executeUpdate() == 0){
				insertSkillData(skill, con);
			}
		} catch (SQLException ex) {
			_LOGGER.error("同步数据库update技能数据时发生异常，角色Id：" + skill.getRoleId() + "技能ID：" + skill.getId() + "，sql=" + getPreparedSQL(sql, skill, sql_type_update)
					+ "，错误信息:" + ex.getMessage(), ex);
			return;
		} finally{
			mysqlDBPool.closePreparedStatement(pst);
		}
	}
	
	private void deleteSkillData(DBSkillData skill,Connection con){
		String sql = "delete from skill where skill_id = ?";
		PreparedStatement pst = null;
		try {
			pst = mysqlDBPool.writeStatement(con,sql);
			pst.setLong(1, skill.getId());
			pst.execute();
		} catch (SQLException ex) {
			_LOGGER.error("同步数据库delete技能数据时发生异常，角色Id：" + skill.getRoleId() + "技能ID：" + skill.getId() + "，sql=" + getPreparedSQL(sql, skill, sql_type_delete)
					+ "，错误信息:" + ex.getMessage(), ex);
			return;
		} finally{
			mysqlDBPool.closePreparedStatement(pst);
		}
	}
	
	/**
	 * Mail status goes into the isread column. Title and content are written only here, because
	 * the update helper rewrites only type, status, attachments and attribute. Mail error logs
	 * carry no role id, unlike the role-part helpers above.
	 */
	private void insertMailData(DBMailData mail,Connection con){
		String sql = "insert into mail(mail_id,role_id,sender_id,send_time,type,isread,title,content,attachments,attribute) values(?,?,?,?,?,?,?,?,?,?)";
		PreparedStatement pst = null;
		try {
			pst = mysqlDBPool.writeStatement(con, sql);
			pst.setLong(1, mail.getId());
			pst.setLong(2, mail.getOwnerId());
			pst.setLong(3, mail.getSenderRoleId());
			pst.setTimestamp(4, new Timestamp(mail.getCreateTimeMillis()));
			pst.setInt(5, mail.getType());
			pst.setInt(6, mail.getStatus());
			pst.setString(7, mail.getTitle());
			pst.setString(8, mail.getContent());
			pst.setString(9, mail.getAttachments());
			pst.setString(10, mail.getCustomizeAttribute());
			pst.execute();
		} catch (SQLException ex) {
			_LOGGER.error("同步数据库insert邮件数据时发生异常，sql=" + getPreparedSQL(sql, mail, sql_type_insert)
					+ "，错误信息:" + ex.getMessage(), ex);
			return;
		} finally{
			mysqlDBPool.closePreparedStatement(pst);
		}
	}
	
	/**
	 * Changing read state or taking attachments updates the row by mail_id. A missing row is
	 * recreated through insertMailData with the full title and content.
	 */
	private void updateMailData(DBMailData mail,Connection con){
		String sql = "update mail set type = ?,isread = ?,attachments=?,attribute=? where mail_id = ?";
		PreparedStatement pst = null;
		try {
			pst = mysqlDBPool.writeStatement(con, sql);
			pst.setInt(1, mail.getType());
			pst.setInt(2, mail.getStatus());
			pst.setString(3, mail.getAttachments());
			pst.setString(4, mail.getCustomizeAttribute());
			pst.setLong(5, mail.getId());
			if(pst.executeUpdate() == 0){
				insertMailData(mail, con);
			}
		} catch (SQLException ex) {
			_LOGGER.error("同步数据库update邮件数据时发生异常，sql=" + getPreparedSQL(sql, mail, sql_type_update)
					+ "，错误信息:" + ex.getMessage(), ex);
			return;
		} finally{
			mysqlDBPool.closePreparedStatement(pst);
		}
	}
	
	/**
	 * Deletes a single mail by mail_id, leaving other mail of the same owner in place.
	 */
	private void deleteMailData(DBMailData mail,Connection con){
		String sql = "delete from mail where mail_id = ?";
		PreparedStatement pst = null;
		try {
			pst = mysqlDBPool.writeStatement(con,sql);
			pst.setLong(1,mail.getId());
			pst.execute();
		} catch (SQLException ex) {
			_LOGGER.error("同步数据库delete邮件数据时发生异常，sql=" + getPreparedSQL(sql, mail, sql_type_delete)
					+ "，错误信息:" + ex.getMessage(), ex);
			return;
		} finally{
			mysqlDBPool.closePreparedStatement(pst);
		}
	}
	
	/**
	 * The mission data type goes into type and the template id into template_id, with the role
	 * linked through role_id.
	 */
	private void insertMissionData(DBMissionData mission,Connection con){
		String sql = "insert into mission(mission_id,role_id,type,template_id,attribute) values(?,?,?,?,?)";
		PreparedStatement pst = null;
		try {
			pst = mysqlDBPool.writeStatement(con, sql);
			pst.setLong(1, mission.getId());
			pst.setLong(2, mission.getRoleId());
			pst.setInt(3, mission.getMissionDataType());
			pst.setInt(4, mission.getMissionTemplateId());
			pst.setString(5,mission.getCustomizeAttribute());
			pst.execute();
		} catch (SQLException ex) {
			_LOGGER.error("同步数据库insert任务数据时发生异常，sql=" + getPreparedSQL(sql, mission, sql_type_insert)
					+ "，错误信息:" + ex.getMessage(), ex);
			return;
		} finally{
			mysqlDBPool.closePreparedStatement(pst);
		}
	}
	
	/**
	 * Type, template and attribute can all change under the same mission_id. Zero matched rows
	 * fall back to insertMissionData.
	 */
	private void updateMissionData(DBMissionData mission,Connection con){
		String sql = "update mission set type = ?,template_id = ?,attribute=? where mission_id = ?";
		PreparedStatement pst = null;
		try {
			pst = mysqlDBPool.writeStatement(con, sql);
			pst.setInt(1, mission.getMissionDataType());
			pst.setInt(2, mission.getMissionTemplateId());
			pst.setString(3,mission.getCustomizeAttribute());
			pst.setLong(4, mission.getId());
			if(pst.executeUpdate() == 0){
				insertMissionData(mission, con);
			}
		} catch (SQLException ex) {
			_LOGGER.error("同步数据库update任务数据时发生异常，sql=" + getPreparedSQL(sql, mission, sql_type_update)
					+ "，错误信息:" + ex.getMessage(), ex);
			return;
		} finally{
			mysqlDBPool.closePreparedStatement(pst);
		}
	}
	
	private void deleteMissionData(DBMissionData mission,Connection con){
		String sql = "delete from mission where mission_id = ?";
		PreparedStatement pst = null;
		try {
			pst = mysqlDBPool.writeStatement(con,sql);
			pst.setLong(1,mission.getId());
			pst.execute();
		} catch (SQLException ex) {
			_LOGGER.error("同步数据库delete任务数据时发生异常，sql=" + getPreparedSQL(sql, mission, sql_type_delete)
					+ "，错误信息:" + ex.getMessage(), ex);
			return;
		} finally{
			mysqlDBPool.closePreparedStatement(pst);
		}
	}
	
	/**
	 * Stores one mission-complete record with its data type in type. The same row may later be
	 * rewritten by updateMissionCompleteRecordData.
	 */
	private void insertMissionCompleteRecordData(DBMissionCompleteRecord mission,Connection con){
		String sql = "insert into mission_complete_record(record_id,role_id,type,attribute) values(?,?,?,?)";
		PreparedStatement pst = null;
		try {
			pst = mysqlDBPool.writeStatement(con,sql);
			pst.setLong(1,mission.getId());
			pst.setLong(2,mission.getRoleId());
			pst.setInt(3,mission.getDataType());
			pst.setString(4,mission.getCustomizeAttribute());
			pst.execute();
		} catch (SQLException ex) {
			_LOGGER.error("同步数据库insert完成任务记录数据时发生异常，sql=" + getPreparedSQL(sql, mission, sql_type_insert)
					+ "，错误信息:" + ex.getMessage(), ex);
			return;
		} finally{
			mysqlDBPool.closePreparedStatement(pst);
		}
	}
	
	/**
	 * Only type and attribute change. The record keeps the role_id set at insert, and zero matched
	 * rows lead to an insert.
	 */
	private void updateMissionCompleteRecordData(DBMissionCompleteRecord mission,Connection con){
		String sql = "update mission_complete_record set type = ?,attribute=? where record_id = ?";
		PreparedStatement pst = null;
		try {
			pst = mysqlDBPool.writeStatement(con, sql);
			pst.setInt(1, mission.getDataType());
			pst.setString(2,mission.getCustomizeAttribute());
			pst.setLong(3, mission.getId());
			if(pst.executeUpdate() == 0){
				insertMissionCompleteRecordData(mission, con);
			}
		} catch (SQLException ex) {
			_LOGGER.error("同步数据库update完成任务记录数据时发生异常，sql=" + getPreparedSQL(sql, mission, sql_type_update)
					+ "，错误信息:" + ex.getMessage(), ex);
			return;
		} finally{
			mysqlDBPool.closePreparedStatement(pst);
		}
	}
	
	private void deleteMissionCompleteRecordData(DBMissionCompleteRecord mission,Connection con){
		String sql = "delete from mission_complete_record where record_id = ?";
		PreparedStatement pst = null;
		try {
			pst = mysqlDBPool.writeStatement(con,sql);
			pst.setLong(1,mission.getId());
			pst.execute();
		} catch (SQLException ex) {
			_LOGGER.error("同步数据库delete完成任务记录数据时发生异常，sql=" + getPreparedSQL(sql, mission, sql_type_delete)
					+ "，错误信息:" + ex.getMessage(), ex);
			return;
		} finally{
			mysqlDBPool.closePreparedStatement(pst);
		}
	}
	
	/**
	 * Inserts a level record keyed by record_id with its data type and attribute.
	 */
	private void insertLevelRecordData(DBLevelRecord record,Connection con){
		String sql = "insert into level_record(record_id,role_id,type,attribute) values(?,?,?,?)";
		PreparedStatement pst = null;
		try {
			pst = mysqlDBPool.writeStatement(con,sql);
			pst.setLong(1,record.getId());
			pst.setLong(2, record.getRoleId());
			pst.setInt(3,record.getDataType());
			pst.setString(4,record.getCustomizeAttribute());
			pst.execute();
		} catch (SQLException ex) {
			_LOGGER.error("同步数据库insert关卡记录数据时发生异常，sql=" + getPreparedSQL(sql, record, sql_type_insert)
					+ "，错误信息:" + ex.getMessage(), ex);
			return;
		} finally{
			mysqlDBPool.closePreparedStatement(pst);
		}
	}
	
	/**
	 * Rewrites type and attribute by record_id, falling back to insertLevelRecordData when nothing
	 * matched.
	 */
	private void updateLevelRecordData(DBLevelRecord record,Connection con){
		String sql = "update level_record set type=?, attribute=? where record_id = ?";
		PreparedStatement pst = null;
		try {
			pst = mysqlDBPool.writeStatement(con, sql);
			pst.setInt(1, record.getDataType());
			pst.setString(2,record.getCustomizeAttribute());
			pst.setLong(3, record.getId());
			if(pst.executeUpdate() == 0){
				insertLevelRecordData(record, con);
			}
		} catch (SQLException ex) {
			_LOGGER.error("同步数据库update关卡记录数据时发生异常，sql=" + getPreparedSQL(sql, record, sql_type_update)
					+ "，错误信息:" + ex.getMessage(), ex);
			return;
		} finally{
			mysqlDBPool.closePreparedStatement(pst);
		}
	}
	
	private void deleteLevelRecordData(DBLevelRecord record,Connection con){
		String sql = "delete from level_record where record_id = ?";
		PreparedStatement pst = null;
		try {
			pst = mysqlDBPool.writeStatement(con,sql);
			pst.setLong(1,record.getId());
			pst.execute();
		} catch (SQLException ex) {
			_LOGGER.error("同步数据库delete关卡记录数据时发生异常，sql=" + getPreparedSQL(sql, record, sql_type_delete)
					+ "，错误信息:" + ex.getMessage(), ex);
			return;
		} finally{
			mysqlDBPool.closePreparedStatement(pst);
		}
	}
	
	/**
	 * Set attributes go to data_set keyed by set_id. This is the insert branch chosen from the set
	 * attribute map by status.
	 */
	private void insertDBSetAttributeData(DBSetAttribute record,Connection con){
		String sql = "insert into data_set(set_id,role_id,type,attribute) values(?,?,?,?)";
		PreparedStatement pst = null;
		try {
			pst = mysqlDBPool.writeStatement(con,sql);
			pst.setLong(1,record.getId());
			pst.setLong(2, record.getRoleId());
			pst.setInt(3,record.getType());
			pst.setString(4,record.getAttribute());
			pst.execute();
		} catch (SQLException ex) {
			_LOGGER.error("同步数据库insert数据集记录数据时发生异常，sql=" + getPreparedSQL(sql, record, sql_type_insert)
					+ "，错误信息:" + ex.getMessage(), ex);
			return;
		} finally{
			mysqlDBPool.closePreparedStatement(pst);
		}
	}
	
	/**
	 * Rewrites type and attribute by set_id. If no row matches, the entry is inserted even though
	 * its status was update.
	 */
	private void updateDBSetAttributeData(DBSetAttribute record,Connection con){
		String sql = "update data_set set type=?, attribute=? where set_id = ?";
		PreparedStatement pst = null;
		try {
			pst = mysqlDBPool.writeStatement(con, sql);
			pst.setInt(1, record.getType());
			pst.setString(2,record.getAttribute());
			pst.setLong(3, record.getId());
			if(pst.executeUpdate() == 0){
				insertDBSetAttributeData(record, con);
			}
		} catch (SQLException ex) {
			_LOGGER.error("同步数据库update数据集记录数据时发生异常，sql=" + getPreparedSQL(sql, record, sql_type_update)
					+ "，错误信息:" + ex.getMessage(), ex);
			return;
		} finally{
			mysqlDBPool.closePreparedStatement(pst);
		}
	}
	
	/**
	 * Deletes the data_set row by set_id only.
	 */
	private void deleteDBSetAttributeData(DBSetAttribute record,Connection con){
		String sql = "delete from data_set where set_id = ?";
		PreparedStatement pst = null;
		try {
			pst = mysqlDBPool.writeStatement(con,sql);
			pst.setLong(1,record.getId());
			pst.execute();
		} catch (SQLException ex) {
			_LOGGER.error("同步数据库delete数据集记录数据时发生异常，sql=" + getPreparedSQL(sql, record, sql_type_delete)
					+ "，错误信息:" + ex.getMessage(), ex);
			return;
		} finally{
			mysqlDBPool.closePreparedStatement(pst);
		}
	}
	
	/**
	 * owner_role_id and creater_role_id are stored separately. The owner can change later through
	 * updateGangData, while the creator and create time are set only here.
	 */
	private void insertGangData(DBGangData gang,Connection con){
		String sql = "insert into gang(gang_id,gang_name,type,owner_role_id,creater_role_id,create_time,attribute) values(?,?,?,?,?,?,?)";
		PreparedStatement pst = null;
		try {
			pst = mysqlDBPool.writeStatement(con, sql);
			pst.setLong(1, gang.getId());
			pst.setString(2, gang.getName());
			pst.setInt(3, gang.getType());
			pst.setLong(4, gang.getOwnerId());
			pst.setLong(5, gang.getCreateRoleId());
			pst.setTimestamp(6, new Timestamp(gang.getCreateTimeMillis()));
			pst.setString(7,gang.getCustomizeAttribute());
			pst.execute();
		} catch (SQLException ex) {
			_LOGGER.error("同步数据库insert帮会数据时发生异常，sql=" + getPreparedSQL(sql, gang, sql_type_insert)
					+ "，错误信息:" + ex.getMessage(), ex);
			return;
		} finally{
			mysqlDBPool.closePreparedStatement(pst);
		}
	}
	
	/**
	 * Rewrites name, owner, type and attribute by gang_id. A gang with no row is inserted with its
	 * creator and create time.
	 */
	private void updateGangData(DBGangData gang,Connection con){
		String sql = "update gang set gang_name = ?,owner_role_id = ?,type = ?,attribute=? where gang_id = ?";
		PreparedStatement pst = null;
		try {
			pst = mysqlDBPool.writeStatement(con, sql);
			pst.setString(1, gang.getName());
			pst.setLong(2, gang.getOwnerId());
			pst.setInt(3, gang.getType());
			pst.setString(4, gang.getCustomizeAttribute());
			pst.setLong(5, gang.getId());
			if(pst.executeUpdate() == 0){
				insertGangData(gang, con);
			}
		} catch (SQLException ex) {
			_LOGGER.error("同步数据库update帮会数据时发生异常，sql=" + getPreparedSQL(sql, gang, sql_type_update)
					+ "，错误信息:" + ex.getMessage(), ex);
			return;
		} finally{
			mysqlDBPool.closePreparedStatement(pst);
		}
	}
	
	/**
	 * Removes the gang row, then every member row, then every extension row with this gang_id,
	 * reusing one variable for three statements. If any step throws, the steps after it do not
	 * run. The log then shows the gang-row SQL with the gang id, whichever step failed.
	 */
	private void deleteGangData(DBGangData gang,Connection con){
		String sql = "delete from gang where gang_id = ?";
		String deleteGangMembersql = "delete from gang_member where gang_id=?";
		String deleteGangExtAttrsql = "delete from gang_ca_ext where gang_id=?";
		PreparedStatement pst = null;
		try {
			pst = mysqlDBPool.writeStatement(con,sql);
			pst.setLong(1, gang.getId());
			pst.execute();
			// Each statement is closed before pst is reassigned, because finally only sees the
			// last one.
			mysqlDBPool.closePreparedStatement(pst);
			
			pst = mysqlDBPool.writeStatement(con, deleteGangMembersql);
			pst.setLong(1, gang.getId());
			pst.execute();
			mysqlDBPool.closePreparedStatement(pst);
			
			pst = mysqlDBPool.writeStatement(con,deleteGangExtAttrsql);
			pst.setLong(1, gang.getId());
			pst.execute();
		} catch (SQLException ex) {
			_LOGGER.error("同步数据库delete帮会数据时发生异常，sql=" + getPreparedSQL(sql, gang, sql_type_delete)
					+ "，错误信息:" + ex.getMessage(), ex);
			return;
		} finally{
			mysqlDBPool.closePreparedStatement(pst);
		}
	}
	
	/**
	 * join_gang_time comes from the member's creation time and role_id from its owner id.
	 */
	private void insertGangMemberData(DBGangMemberData member,Connection con){
		String sql = "insert into gang_member(member_id,gang_id,role_id,join_gang_time,type,attribute) values(?,?,?,?,?,?)";
		PreparedStatement pst = null;
		try {
			pst = mysqlDBPool.writeStatement(con, sql);
			pst.setLong(1,member.getId());
			pst.setLong(2,member.getGangId());
			pst.setLong(3, member.getOwnerId());
			pst.setTimestamp(4, new Timestamp(member.getCreateTimeMillis()));
			pst.setInt(5, member.getType());
			pst.setString(6, member.getCustomizeAttribute());
			pst.execute();
		} catch (SQLException ex) {
			_LOGGER.error("同步数据库insert帮会成员数据时发生异常，sql=" + getPreparedSQL(sql, member, sql_type_insert)
					+ "，错误信息:" + ex.getMessage(), ex);
			return;
		} finally{
			mysqlDBPool.closePreparedStatement(pst);
		}
	}
	
	/**
	 * Only type and attribute change for a member; gang and role stay as inserted. Zero matched
	 * rows lead to an insert.
	 */
	private void updateGangMemberData(DBGangMemberData member,Connection con){
		String sql = "update gang_member set type = ?,attribute=? where member_id = ?";
		PreparedStatement pst = null;
		try {
			pst = mysqlDBPool.writeStatement(con, sql);
			pst.setInt(1, member.getType());
			pst.setString(2, member.getCustomizeAttribute());
			pst.setLong(3, member.getId());
			if(pst.executeUpdate() == 0){
				insertGangMemberData(member, con);
			}
		} catch (SQLException ex) {
			_LOGGER.error("同步数据库update帮会成员数据时发生异常，sql=" + getPreparedSQL(sql, member, sql_type_update)
					+ "，错误信息:" + ex.getMessage(), ex);
			return;
		} finally{
			mysqlDBPool.closePreparedStatement(pst);
		}
	}
	
	/**
	 * Removes one membership by member_id. deleteGangData is the path that clears all members of a
	 * gang at once.
	 */
	private void deleteGangMemberData(DBGangMemberData member,Connection con){
		String sql = "delete from gang_member where member_id=?";
		PreparedStatement pst = null;
		try {
			pst = mysqlDBPool.writeStatement(con,sql);
			pst.setLong(1, member.getId());
			pst.execute();
		} catch (SQLException ex) {
			_LOGGER.error("同步数据库delete帮会成员数据时发生异常，sql=" + getPreparedSQL(sql, member, sql_type_delete)
					+ "，错误信息:" + ex.getMessage(), ex);
			return;
		} finally{
			mysqlDBPool.closePreparedStatement(pst);
		}
	}
	
	/**
	 * Inserts a gang extension attribute under its own id, linked to the gang through gang_id.
	 */
	private void insertGangExtCaData(DBGangExtCAData extAttribute,Connection con){
		String sql = "insert into gang_ca_ext(id,gang_id,type,attribute) values(?,?,?,?)";
		PreparedStatement pst = null;
		try {
			pst = mysqlDBPool.writeStatement(con, sql);
			pst.setLong(1, extAttribute.getId());
			pst.setLong(2,extAttribute.getGangId());
			pst.setInt(3,extAttribute.getType());
			pst.setString(4,extAttribute.getAttribute());
			pst.execute();
		} catch (SQLException ex) {
			_LOGGER.error("同步数据库insert帮会扩展属性数据时发生异常，sql=" + getPreparedSQL(sql, extAttribute, sql_type_insert)
					+ "，错误信息:" + ex.getMessage(), ex);
			return;
		} finally{
			mysqlDBPool.closePreparedStatement(pst);
		}
	}
	
	/**
	 * Rewrites type and attribute by id, falling back to insertGangExtCaData when nothing matched.
	 */
	private void updateGangExtCaData(DBGangExtCAData extAttribute,Connection con){
		String sql = "update gang_ca_ext set type = ?,attribute=? where id = ?";
		PreparedStatement pst = null;
		try {
			pst = mysqlDBPool.writeStatement(con,sql);
			pst.setInt(1, extAttribute.getType());
			pst.setString(2,extAttribute.getAttribute());
			pst.setLong(3, extAttribute.getId());
			if(pst.executeUpdate()==0){
				insertGangExtCaData(extAttribute, con);
			}
		} catch (SQLException ex) {
			_LOGGER.error("同步数据库update帮会扩展属性数据时发生异常，sql=" + getPreparedSQL(sql, extAttribute, sql_type_update)
					+ "，错误信息:" + ex.getMessage(), ex);
			return;
		} finally{
			mysqlDBPool.closePreparedStatement(pst);
		}
	}
	
	/**
	 * Deletes one gang extension row by id; other rows of the same gang stay.
	 */
	private void deleteGangExtCaData(DBGangExtCAData extAttribute,Connection con){
		String sql = "delete from gang_ca_ext where id=?";
		PreparedStatement pst = null;
		try {
			pst = mysqlDBPool.writeStatement(con,sql);
			pst.setLong(1,extAttribute.getId());
			pst.execute();
		} catch (SQLException ex) {
			_LOGGER.error("同步数据库delete帮会扩展属性数据时发生异常，sql=" + getPreparedSQL(sql, extAttribute, sql_type_delete)
					+ "，错误信息:" + ex.getMessage(), ex);
			return;
		} finally{
			mysqlDBPool.closePreparedStatement(pst);
		}
	}
	
	/**
	 * 将角色登录记录流水数据同步到游戏数据库中
	 * @param loginRecordList
	 * @param con
	 */
	private void insertRoleLoginRecord(List<DBPlayerRoleLoginRecord> loginRecordList,Connection con){
		// One prepared statement is reused for the whole list. Each record binds all seven markers
		// and executes, and clearParameters in finally resets the bindings before the next record.
		// A failing record is logged on its own and the loop goes on; only a failure to prepare
		// the statement reaches the outer catch. An empty list prepares and closes the statement
		// without executing it.
		String sql = "insert into player_role_online_record(id,player_id,role_id,vip_level,login_time,promo_id,parent_promo_id) values(?,?,?,?,?,?,?)";
		PreparedStatement pst = null;
		try {
			pst = mysqlDBPool.writeStatement(con, sql);
			for(DBPlayerRoleLoginRecord record : loginRecordList){
				try {
					pst.setLong(1, record.id);
					pst.setLong(2, record.playerId);
					pst.setLong(3, record.roleId);
					pst.setInt(4, record.vipLevel);
					// The login time is a millisecond value, turned into a timestamp for the
					// login_time column.
					pst.setTimestamp(5, new Timestamp(record.loginTime));
					pst.setInt(6, record.promoId);
					pst.setInt(7, record.parentPromoId);
					pst.execute();
				} catch (SQLException ex) {
					_LOGGER.error("同步数据库insert角色登录流水数据时发生异常，sql=" + getPreparedSQL(sql, record, sql_type_insert)
							+ "，错误信息:" + ex.getMessage(), ex);
				}finally{
					// Clearing here, even after a failed execute, keeps one record's values from
					// being carried into the next.
					pst.clearParameters();
				}
			}
		} catch (SQLException ex) {
			_LOGGER.error("同步数据库insert角色登录流水数据时发生异常，错误信息:" + ex.getMessage(), ex);
		} finally{
			mysqlDBPool.closePreparedStatement(pst);
		}
	}
	
	/**
	 * 更新角色登录流水数据的时间信息,角色登录流水数据更新（插入登出时间）
	 * @param loginRecordList
	 * @param con
	 */
	private void updateRoleLoginRecord(List<DBPlayerRoleLoginRecord> loginRecordList,Connection con){
		// Fills logout_time and online_time on the row inserted at login, matched by record id.
		// The count from executeUpdate is ignored, so a logout whose login row is missing changes
		// nothing and logs nothing.
		String sql = "update player_role_online_record set logout_time=?,online_time=? where id = ?";
		PreparedStatement pst = null;
		try {
			pst = mysqlDBPool.writeStatement(con, sql);
			for(DBPlayerRoleLoginRecord record : loginRecordList){
				try {
					pst.setTimestamp(1, new Timestamp(record.logoutTime));
					pst.setLong(2, record.onlineTime);
					pst.setLong(3, record.id);
					pst.executeUpdate();
				} catch (SQLException ex) {
					_LOGGER.error("同步数据库update角色登录流水数据时发生异常，sql=" + getPreparedSQL(sql, record, sql_type_update)
							+ "，错误信息:" + ex.getMessage(), ex);
				}finally{
					pst.clearParameters();
				}
			}
		} catch (SQLException ex) {
			_LOGGER.error("同步数据库update角色登录流水数据时发生异常，错误信息:" + ex.getMessage(), ex);
		} finally{
			mysqlDBPool.closePreparedStatement(pst);
		}
	}

	/**
	 * 插入创建角色流水记录 
	 * @param createRecordList
	 */
	private void insertCreateRoleRecord(List<DBCreateRoleRecord> createRecordList) {
		// Writes to the platform database rather than the logic one. It borrows a connection from
		// the platform pool and returns both the statement and the connection in finally.
		// server_id is read from KGame.getGSID() at write time, not from the record, so every row
		// in a batch gets the same value. The record's job fills occupation.
		String sql = "insert into create_role_record(player_id,role_id,role_name,uid,create_time,occupation,server_id,promo_id,parent_promo_id) values(?,?,?,?,?,?,?,?,?)";
		Connection con = null;
		PreparedStatement pst = null;
		DefineDataSourceManagerIF platformPool = DBConnectionPoolAdapter.getPlatformDBConnectionPool();
		try {
			con = platformPool.getConnection();
			pst = platformPool.writeStatement(con, sql);
			for(DBCreateRoleRecord record : createRecordList){
				try {
					pst.setLong(1, record.playerId);
					pst.setLong(2, record.roleId);
					pst.setString(3, record.roleName);
					pst.setString(4, record.uid);
					pst.setTimestamp(5, new Timestamp(record.createTime));
					pst.setInt(6, record.job);
					pst.setInt(7, KGame.getGSID());
					pst.setInt(8, record.promoId);
					pst.setInt(9, record.parentPromoId);
					pst.execute();
				} catch (SQLException ex) {
					_LOGGER.error("同步数据库insert角色登录流水数据时发生异常，sql=" + getPreparedSQL(sql, record, sql_type_insert)
							+ "，错误信息:" + ex.getMessage(), ex);
				}finally{
					pst.clearParameters();
				}
			}
		} catch (SQLException ex) {
			_LOGGER.error("同步数据库insert角色登录流水数据时发生异常，错误信息:" + ex.getMessage(), ex);
		} finally{
			platformPool.closePreparedStatement(pst);
			// Runs even if getConnection or writeStatement threw, so con or pst may be null here.
			platformPool.closeConnection(con);
		}
	}
	
	
	/**
	 * 插入角色升级记录
	 * @param upgradeLvRecordList
	 */
	private void insertRoleUpgrageLvRecord(List<DBRoleUpgradeLvRecord> upgradeLvRecordList) {
		// Follows the same platform-pool pattern as insertCreateRoleRecord, with eleven markers
		// per record. use_time takes useTimeSecond, and server_id again comes from
		// KGame.getGSID().
		String sql = "insert into role_lv_up_record(player_id,role_id,role_name,uid,pre_level,now_level,upgrade_time,use_time,server_id,promo_id,parent_promo_id) values(?,?,?,?,?,?,?,?,?,?,?)";
		Connection con = null;
		PreparedStatement pst = null;
		DefineDataSourceManagerIF platformPool = DBConnectionPoolAdapter.getPlatformDBConnectionPool();
		try {
			con = platformPool.getConnection();
			pst = platformPool.writeStatement(con, sql);
			for(DBRoleUpgradeLvRecord record : upgradeLvRecordList){
				try {
					pst.setLong(1, record.playerId);
					pst.setLong(2, record.roleId);
					pst.setString(3, record.roleName);
					pst.setString(4, record.uid);
					pst.setInt(5,record.preLv);
					pst.setInt(6, record.nowLv);
					pst.setTimestamp(7, new Timestamp(record.upgradeTime));
					pst.setInt(8, record.useTimeSecond);
					pst.setInt(9, KGame.getGSID());
					pst.setInt(10, record.promoId);
					pst.setInt(11, record.parentPromoId);
					pst.execute();
				} catch (SQLException ex) {
					_LOGGER.error("同步数据库insert角色登录流水数据时发生异常，sql=" + getPreparedSQL(sql, record, sql_type_insert)
							+ "，错误信息:" + ex.getMessage(), ex);
				}finally{
					pst.clearParameters();
				}
			}
		} catch (SQLException ex) {
			_LOGGER.error("同步数据库insert角色登录流水数据时发生异常，错误信息:" + ex.getMessage(), ex);
		} finally{
			platformPool.closePreparedStatement(pst);
			platformPool.closeConnection(con);
		}
	}
	
	/**
	 * Unlike the other flow writers, an empty list returns before any statement is prepared.
	 * Otherwise records share one statement, bound and cleared per record like the login writer.
	 */
	private void insertDBFunPointConsumeRecord(List<DBFunPointConsumeRecord> funRecordList,Connection con){
		if(funRecordList.isEmpty()){
			return;
		}
		
		String sql = "insert into fun_point_consume_record(id,player_id,role_id,fun_type,consume_point,consume_time,promo_id,parent_promo_id,descr,is_first) values(?,?,?,?,?,?,?,?,?,?)";
		PreparedStatement pst = null;
		try {
			pst = mysqlDBPool.writeStatement(con, sql);
			for(DBFunPointConsumeRecord record : funRecordList){
				try{
					pst.setLong(1, record.id);
					pst.setLong(2,record.playerId);
					pst.setLong(3,record.roleId);
					pst.setInt(4,record.funType);
					pst.setInt(5,record.consumePoint);
					pst.setTimestamp(6,new Timestamp(record.consumeTime));
					pst.setInt(7,record.promoId);
					pst.setInt(8,record.parentPromoId);
					pst.setString(9, record.desc);
					// The boolean is stored as 1 for true and 0 for false.
					pst.setInt(10, record.isFirstUsePoint ? 1 : 0);
					pst.execute();
				} catch (SQLException ex) {
					_LOGGER.error("同步数据库insert功能消耗点数流水数据时发生异常，sql=" + getPreparedSQL(sql, record, sql_type_insert)
							+ "，错误信息:" + ex.getMessage(), ex);
				}finally{
					pst.clearParameters();
				}
			}
		} catch (SQLException ex) {
			_LOGGER.error("同步数据库insert功能消耗点数流水数据时发生异常，错误信息:" + ex.getMessage(), ex);
		} finally{
			mysqlDBPool.closePreparedStatement(pst);
		}
	}
	
	/**
	 * Twelve markers per record, and the log for each record names its SQL with values. An empty
	 * list still prepares the statement and closes it without executing.
	 */
	private void insertDBShopSellItemRecord(List<DBShopSellItemRecord> sellRecordList,Connection con){
		String sql = "insert into shop_point_consume_record(id,player_id,role_id,item_id,code,count,shop_type,consume_point,consume_time,promo_id,parent_promo_id,descr) values(?,?,?,?,?,?,?,?,?,?,?,?)";
		PreparedStatement pst = null;
		try {
			pst = mysqlDBPool.writeStatement(con, sql);
			for(DBShopSellItemRecord record : sellRecordList){
				try{
					pst.setLong(1, record.id);
					pst.setLong(2,record.playerId);
					pst.setLong(3,record.roleId);
					pst.setLong(4,record.itemId);
					pst.setString(5,record.itemCode);
					pst.setInt(6,record.count);
					pst.setInt(7,record.shopType);
					pst.setInt(8,record.consumePoint);
					pst.setTimestamp(9,new Timestamp(record.consumeTime));
					pst.setInt(10,record.promoId);
					pst.setInt(11,record.parentPromoId);
					pst.setString(12, record.desc);
					pst.execute();
				} catch (SQLException ex) {
					_LOGGER.error("同步数据库insert商店购买道具消耗点数流水数据时发生异常，sql=" + getPreparedSQL(sql, record, sql_type_insert)
							+ "，错误信息:" + ex.getMessage(), ex);
				}finally{
					pst.clearParameters();
				}
			}
		} catch (SQLException ex) {
			_LOGGER.error("同步数据库insert商店购买道具消耗点数流水数据时发生异常，错误信息:" + ex.getMessage(), ex);
		} finally{
			mysqlDBPool.closePreparedStatement(pst);
		}
	}
	
	/**
	 * 将sql中的?按顺序替换为参数值，得到可读的sql
	 * @param sql
	 * @param paramsList
	 * @return
	 */
	private String getPreparedSQL(String sql,List<String> paramsList){
		// With no parameters the SQL is returned unchanged, markers and all. This is what callers
		// get for an object type or code that no branch handles.
		if(paramsList.size() == 0){
			return sql;
		}
		
		StringBuffer returnSQL = new StringBuffer();
		
		// split drops trailing empty strings, so SQL ending in a marker gives one fragment per
		// marker, while SQL ending in a bracket gives one extra. Example: 'delete from mail where
		// mail_id = ?' with 42 yields the fragment, then a space, then '42' in quotes and a space.
		// For 'values(?,?)' with two values, the third fragment ')' is added by the check below.
		String[] subSQL = sql.split("\\?");
		for(int i = 0; i < paramsList.size();i++){
			// Each value is wrapped in single quotes with a space on each side, whether it was a
			// number or text. A null value appears as the word null.
			returnSQL.append(subSQL[i]).append(" '").append(paramsList.get(i)).append("' ");
		}
		// Only the final fragment is added after the loop, so this supplies the tail that follows
		// the last marker.
		if(subSQL.length > paramsList.size()){
			returnSQL.append(subSQL[subSQL.length-1]);
		}
		return returnSQL.toString();
	}
	
	/**
	 * 把insert或update类型sql修改为对应的可执行sql，主要用于记录错误日志使用
	 * @param sql
	 * @param obj
	 * @param type
	 * @return
	 */
	private String getPreparedSQL(String sql,DBData obj,byte type){
		// Picks values by the runtime class of obj and by the sql_type code, then passes them to
		// the list version. The order of params has to follow the order of markers in the caller's
		// SQL for the logged text to line up. The result is only written to the log and is never
		// executed.
		List<String> params = new ArrayList<String>();
		// The role row has a single list whatever the type code, because updatePlayerRole is its
		// only writer.
		if(obj instanceof DBRoleData){
			DBRoleData role = (DBRoleData)obj;
			params.add(""+role.getType());
			// Times are added as raw millisecond numbers, not as formatted timestamps, so the
			// logged SQL shows epoch values.
			params.add(""+role.getLastJoinGameTime());
			params.add(""+role.getLastLeaveGameTime());
			params.add(""+role.getJoinGameCount());
			params.add(""+role.getTotalOnGameTimeMillis());
			params.add(role.getAttribute());
			params.add(""+role.getLevel());
			params.add(""+role.getId());
		}else if(obj instanceof DBRoleExtCAData){
			// The extension, relationship and later branches each keep three lists, one per code,
			// each in the order of that helper's markers.
			DBRoleExtCAData ext = (DBRoleExtCAData)obj;
			if(type == sql_type_insert){
				params.add(""+ext.getId());
				params.add(""+ext.getRoleId());
				params.add(""+ext.getType());
				params.add(ext.getAttribute());
			}else if(type == sql_type_update){
				params.add(""+ext.getType());
				params.add(ext.getAttribute());
				params.add(""+ext.getId());
			}else if(type == sql_type_delete){
				params.add(""+ext.getId());
			}
		}else if(obj instanceof DBRelationShipData){
			DBRelationShipData re = (DBRelationShipData)obj;
			if(type == sql_type_insert){
				params.add(""+re.getId());
				params.add(""+re.getHostId());
				params.add(""+re.getGuestId());
				params.add(""+re.getType());
				params.add(re.getCustomizeAttribute());
			}else if(type == sql_type_update){
				params.add(""+re.getType());
				params.add(re.getCustomizeAttribute());
				params.add(""+re.getId());
			}else if(type == sql_type_delete){
				params.add(""+re.getId());
			}
		}else if(obj instanceof DBCurrencyAccount){
			DBCurrencyAccount acc = (DBCurrencyAccount) obj;
			if(type == sql_type_insert){
				params.add(""+acc.getId());
				params.add(""+acc.getRoleId());
				params.add(""+acc.getType());
				params.add(""+acc.getAccountBalance());
				params.add(acc.getCustomizeAttribute());
			}else if(type == sql_type_update){
				params.add(""+acc.getAccountBalance());
				params.add(acc.getCustomizeAttribute());
				params.add(""+acc.getId());
			}else if(type == sql_type_delete){
				params.add(""+acc.getId());
			}
		}else if(obj instanceof DBPet){
			DBPet pet = (DBPet) obj;
			if(type == sql_type_insert){
				params.add(""+pet.getId());
				params.add(""+pet.getOwnerId());
				params.add(""+pet.getTemplateId());
				params.add(pet.getCustomizeAttribute());
				params.add(""+pet.getCreateTimeMillis());
				params.add(""+pet.getUUID());
			}else if(type == sql_type_update){
				params.add(""+pet.getTemplateId());
				params.add(pet.getCustomizeAttribute());
				params.add(""+pet.getId());
			}else if(type == sql_type_delete){
				params.add(""+pet.getId());
			}
		}else if(obj instanceof DBMount){
			DBMount mount = (DBMount) obj;
			if(type == sql_type_insert){
				params.add(""+mount.getId());
				params.add(""+mount.getOwnerId());
				params.add(""+mount.getTemplateId());
				params.add(mount.getCustomizeAttribute());
				params.add(""+mount.getCreateTimeMillis());
				params.add(""+mount.getUUID());
			}else if(type == sql_type_update){
				params.add(""+mount.getTemplateId());
				params.add(mount.getCustomizeAttribute());
				params.add(""+mount.getId());
			}else if(type == sql_type_delete){
				params.add(""+mount.getId());
			}
		}else if(obj instanceof DBItem){
			DBItem item = (DBItem) obj;
			if(type == sql_type_insert){
				params.add(""+item.getId());
				params.add(""+item.getRoleId());
				params.add(item.getItemCode());
				params.add(""+item.getCount());
				params.add(item.getCustomizeAttribute());
				params.add(""+item.getCreateTimeMillis());
				params.add(item.getUUID());
			}else if(type == sql_type_update){
				params.add(""+item.getItemCode());
				params.add(""+item.getCount());
				params.add(item.getCustomizeAttribute());
				params.add(""+item.getId());
			}else if(type == sql_type_delete){
				params.add(""+item.getId());
			}
		}else if(obj instanceof DBMissionData){
			DBMissionData mi = (DBMissionData) obj;
			if(type == sql_type_insert){
				params.add(""+mi.getId());
				params.add(""+mi.getRoleId());
				params.add(""+mi.getMissionTemplateId());
				params.add(mi.getCustomizeAttribute());
			}else if(type == sql_type_update){
				params.add(""+mi.getMissionTemplateId());
				params.add(mi.getCustomizeAttribute());
				params.add(""+mi.getId());
			}else if(type == sql_type_delete){
				params.add(""+mi.getId());
			}
		}else if(obj instanceof DBMissionCompleteRecord){
			DBMissionCompleteRecord mi = (DBMissionCompleteRecord) obj;
			if(type == sql_type_insert){
				params.add(""+mi.getId());
				params.add(""+mi.getRoleId());
				params.add(""+mi.getDataType());
				params.add(mi.getCustomizeAttribute());
			}else if(type == sql_type_update){
				params.add(""+mi.getDataType());
				params.add(mi.getCustomizeAttribute());
				params.add(""+mi.getId());
			}else if(type == sql_type_delete){
				params.add(""+mi.getId());
			}
		}else if(obj instanceof DBLevelRecord){
			DBLevelRecord re = (DBLevelRecord) obj;
			if(type == sql_type_insert){
				params.add(""+re.getId());
				params.add(""+re.getRoleId());
				params.add(""+re.getDataType());
				params.add(re.getCustomizeAttribute());
			}else if(type == sql_type_update){
				params.add(re.getCustomizeAttribute());
				params.add(""+re.getId());
			}else if(type == sql_type_delete){
				params.add(""+re.getId());
			}
		}else if(obj instanceof DBSetAttribute){
			DBSetAttribute re = (DBSetAttribute) obj;
			if(type == sql_type_insert){
				params.add(""+re.getId());
				params.add(""+re.getRoleId());
				params.add(""+re.getType());
				params.add(re.getAttribute());
			}else if(type == sql_type_update){
				params.add(""+re.getType());
				params.add(re.getAttribute());
				params.add(""+re.getId());
			}else if(type == sql_type_delete){
				params.add(""+re.getId());
			}
		}else if(obj instanceof DBSkillData){
			DBSkillData sk = (DBSkillData) obj;
			if(type == sql_type_insert){
				params.add(""+sk.getId());
				params.add(""+sk.getRoleId());
				params.add(""+sk.getType());
				params.add(sk.getCustomizeAttribute());
			}else if(type == sql_type_update){
				params.add(""+sk.getType());
				params.add(sk.getCustomizeAttribute());
				params.add(""+sk.getId());
			}else if(type == sql_type_delete){
				params.add(""+sk.getId());
			}
		}else if(obj instanceof DBMailData){
			DBMailData mail = (DBMailData) obj;
			if(type == sql_type_insert){
				params.add(""+mail.getId());
				params.add(""+mail.getOwnerId());
				params.add(""+mail.getSenderRoleId());
				params.add(""+mail.getCreateTimeMillis());
				params.add(""+mail.getType());
				params.add(""+mail.getStatus());
				params.add(mail.getCustomizeAttribute());
			}else if(type == sql_type_update){
				params.add(""+mail.getType());
				params.add(""+mail.getStatus());
				params.add(mail.getCustomizeAttribute());
				params.add(""+mail.getId());
			}else if(type == sql_type_delete){
				params.add(""+mail.getId());
			}
		}else if(obj instanceof DBGangData){
			DBGangData gang = (DBGangData) obj;
			if(type == sql_type_insert){
				params.add(""+gang.getId());
				params.add(gang.getName());
				params.add(""+gang.getType());
				params.add(""+gang.getCreateRoleId());
				params.add(""+gang.getCreateTimeMillis());
				params.add(gang.getCustomizeAttribute());
			}else if(type == sql_type_update){
				params.add(""+gang.getType());
				params.add(gang.getCustomizeAttribute());
				params.add(""+gang.getId());
			}else if(type == sql_type_delete){
				params.add(""+gang.getId());
			}
		}else if(obj instanceof DBGangMemberData){
			DBGangMemberData mem = (DBGangMemberData) obj;
			if(type == sql_type_insert){
				params.add(""+mem.getId());
				params.add(""+mem.getGangId());
				params.add(""+mem.getOwnerId());
				params.add(""+mem.getCreateTimeMillis());
				params.add(""+mem.getType());
				params.add(mem.getCustomizeAttribute());
			}else if(type == sql_type_update){
				params.add(""+mem.getType());
				params.add(mem.getCustomizeAttribute());
				params.add(""+mem.getId());
			}else if(type == sql_type_delete){
				params.add(""+mem.getId());
			}
		}else if(obj instanceof DBGangExtCAData){
			DBGangExtCAData ext =  (DBGangExtCAData) obj;
			if(type == sql_type_insert){
				params.add(""+ext.getId());
				params.add(""+ext.getGangId());
				params.add(""+ext.getType());
				params.add(ext.getAttribute());
			}else if(type == sql_type_update){
				params.add(""+ext.getType());
				params.add(ext.getAttribute());
				params.add(""+ext.getId());
			}else if(type == sql_type_delete){
				params.add(""+ext.getId());
			}
		}else if(obj instanceof DBPlayerRoleLoginRecord){
			DBPlayerRoleLoginRecord record = (DBPlayerRoleLoginRecord) obj;
			if(type == sql_type_insert){
				params.add(""+record.id);
				params.add(""+record.playerId);
				params.add(""+record.roleId);
				params.add(""+record.vipLevel);
				params.add(""+record.loginTime);
				params.add(""+record.promoId);
				params.add(""+record.parentPromoId);
			}else if(type == sql_type_update){
				params.add(""+record.logoutTime);
				params.add(""+record.onlineTime);
				params.add(""+record.id);
			}
		}else if(obj instanceof DBFunPointConsumeRecord){
			DBFunPointConsumeRecord record = (DBFunPointConsumeRecord) obj;
			if(type == sql_type_insert){
				params.add(""+record.id);
				params.add(""+record.playerId);
				params.add(""+record.roleId);
				params.add(""+record.funType);
				params.add(""+record.consumePoint);
				params.add(""+record.consumeTime);
				params.add(""+record.promoId);
				params.add(""+record.parentPromoId);
				params.add(""+record.desc);
			}
		}else if(obj instanceof DBShopSellItemRecord){
			DBShopSellItemRecord record = (DBShopSellItemRecord) obj;
			if(type == sql_type_insert){
				params.add(""+record.id); 
				params.add(""+record.playerId);
				params.add(""+record.roleId);
				params.add(""+record.itemId);
				params.add(""+record.itemCode);
				params.add(""+record.count);
				params.add(""+record.shopType);
				params.add(""+record.consumePoint);
				params.add(""+record.consumeTime);
				params.add(""+record.promoId);
				params.add(""+record.parentPromoId);
				params.add(""+record.desc);
			}
		}
		return getPreparedSQL(sql, params);
	}
	
	/**
	 * Serves the same purpose as the DBData version for flow records passed as DBGameObj. Only the
	 * inserts and the login update have value lists; any other class or code returns the SQL
	 * unchanged.
	 */
	private String getPreparedSQL(String sql,DBGameObj obj,byte type){
		List<String> params = new ArrayList<String>();
		if(obj instanceof DBPlayerRoleLoginRecord){
			DBPlayerRoleLoginRecord record = (DBPlayerRoleLoginRecord) obj;
			if(type == sql_type_insert){
				params.add(""+record.id);
				params.add(""+record.playerId);
				params.add(""+record.roleId);
				params.add(""+record.vipLevel);
				params.add(""+record.loginTime);
				params.add(""+record.promoId);
				params.add(""+record.parentPromoId);
			}else if(type == sql_type_update){
				params.add(""+record.logoutTime);
				params.add(""+record.onlineTime);
				params.add(""+record.id);
			}
		}else if(obj instanceof DBFunPointConsumeRecord){
			DBFunPointConsumeRecord record = (DBFunPointConsumeRecord) obj;
			if(type == sql_type_insert){
				params.add(""+record.id);
				params.add(""+record.playerId);
				params.add(""+record.roleId);
				params.add(""+record.funType);
				params.add(""+record.consumePoint);
				params.add(""+record.consumeTime);
				params.add(""+record.promoId);
				params.add(""+record.parentPromoId);
				params.add(""+record.desc);
				// isFirstUsePoint is shown here as true or false, while the statement bound it as
				// 1 or 0.
				params.add(""+record.isFirstUsePoint);
			}
		}else if(obj instanceof DBShopSellItemRecord){
			DBShopSellItemRecord record = (DBShopSellItemRecord) obj;
			if(type == sql_type_insert){
				params.add(""+record.id); 
				params.add(""+record.playerId);
				params.add(""+record.roleId);
				params.add(""+record.itemId);
				params.add(""+record.itemCode);
				params.add(""+record.count);
				params.add(""+record.shopType);
				params.add(""+record.consumePoint);
				params.add(""+record.consumeTime);
				params.add(""+record.promoId);
				params.add(""+record.parentPromoId);
				params.add(""+record.desc);
			}
		}
		// Delegates to the list version, which fills in the markers for the log.
		return getPreparedSQL(sql, params);
	}
}
