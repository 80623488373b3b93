/*
 * Reads and writes daily statistics rows in the logic database, each keyed by an integer date
 * value passed in by the caller. Most writers use the same check-then-write pattern: select the
 * key, then update the row if one came back or insert a new one, all on one connection from
 * logicDBConPool. Readers return maps, arrays or scalars, and fall back to a sentinel or an empty
 * result when no row matches. Some tables are shared between methods: role_lv_record takes count
 * from checkAndSyncRoleLvCount and total_time from checkAndSyncRoleLvUseTime, and
 * game_level_record holds per-level completion counts as a "lv:count;lv:count" string built by
 * encodeCompleteInfo and parsed by decodeCompleteInfo. Family war rows are created by the sign-up
 * counter and then filled in by war id, and every SQLException is rewrapped as KGameDBException
 * with code 1003.
 */
package com.zendalor.kgame.db.dataaccess;

import com.koala.game.dataaccess.KGameDBException;
import com.koala.game.dataaccess.dbconnectionpool.handlersocket.HSConnectionPoolManager;
import com.koala.game.dataaccess.dbconnectionpool.mysql.DefineDataSourceManagerIF;
import com.koala.game.logging.KGameLogger;
import com.zendalor.kgame.cache.flowdata.FlowDataModule;
import com.zendalor.kgame.db.syncdata.DBDataSyncMainTask;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;

public class FlowDataAccesserImpl 
	implements FlowDataAccesser {
	
	/**
	 * The logger is created from DBDataSyncMainTask's class, so any output written through it
	 * appears under that class's logger name, not this one.
	 */
	public static final Logger _LOGGER = KGameLogger.getLogger(DBDataSyncMainTask.class);
	
	private DataAccessModeEnum dbMode;
	private HSConnectionPoolManager hsMamager;
	/**
	 * Pool that hands out every connection used below and that prepares write statements, runs
	 * queries and updates, and closes result sets, statements and connections.
	 */
	private DefineDataSourceManagerIF logicDBConPool;
	
	/**
	 * Only stores the three collaborators; no connection is opened until a method is called.
	 */
	public FlowDataAccesserImpl(DataAccessModeEnum dbMode,
			HSConnectionPoolManager hsMamager,
			DefineDataSourceManagerIF logicDBConPool){
		
		this.dbMode = dbMode;
		this.hsMamager = hsMamager;
		this.logicDBConPool = logicDBConPool;
		
	}
	
	/**
	 * Opens one connection for the whole map and passes it to the private overload once per
	 * occupation type, so all types for the date are written over the same connection and it is
	 * closed once at the end.
	 */
	@Override
	public void checkAndSyncOccupationCountFlowData(int dateValue,Map<Byte,AtomicInteger> occMap) 
			throws KGameDBException {
		
		Connection con = null;
		try {
			con = logicDBConPool.getConnection();
			// Each entry's AtomicInteger is read once with get(), so increments made while the
			// loop runs may or may not be included for a given type.
			for(Byte occType : occMap.keySet()) {
				
				int count = occMap.get(occType).get();
				this.checkAndSyncOccupationCountFlowData(dateValue, occType, count,con);
			}
			
		} catch (KGameDBException ex){
			// The KGameDBException thrown by the private overload is wrapped again here with the
			// same code, so callers see one level of wrapping per layer.
			throw new KGameDBException(ex.getMessage(), ex, 1003, 
					"数据访问发生异常。");
		} finally {
			logicDBConPool.closeConnection(con);
		}
	}

	/**
	 * Upserts one (date_id, type) row of game_role_occupation_record using the connection the
	 * caller owns; it closes only its own statement and result set and leaves the connection open.
	 */
	private void checkAndSyncOccupationCountFlowData(int dateValue,byte occType,int count,Connection con) 
			throws KGameDBException {
		
		String sql = "select date_id from " +
				"game_role_occupation_record where date_id=? and type=?";
		
		String updateSql = "update game_role_occupation_record set count=? where date_id=? and type=?";
		
		String insertSql = "insert into game_role_occupation_record(date_id,type,count) values(?,?,?)";
		
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try {
			
			// A scroll-insensitive, read-only statement is used for the existence check; only
			// rs.next() is called on it here.
			ps = con.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			
			ps.setLong(1, dateValue);
			ps.setByte(2, occType);
			
			rs = logicDBConPool.executeQuery(ps);
			// A returned row means the (date, type) pair already exists, so count is overwritten;
			// otherwise a fresh row is inserted. The stored value is the absolute count, not an
			// increment.
			if(rs != null && rs.next()) {
				// The select statement is closed before ps is reassigned, because after
				// reassignment the finally block can only reach the write statement.
				logicDBConPool.closePreparedStatement(ps);
				
				ps = logicDBConPool.writeStatement(con,updateSql);
				ps.setInt(1, count);
				ps.setInt(2, dateValue);
				ps.setByte(3, occType);
				
				logicDBConPool.executeUpdate(ps);
				
			} else {
				
				logicDBConPool.closePreparedStatement(ps);
				
				ps = logicDBConPool.writeStatement(con,insertSql);
				ps.setInt(1, dateValue);
				ps.setByte(2, occType);
				ps.setInt(3, count);

				logicDBConPool.executeUpdate(ps);
			}
			
		} catch(SQLException ex) {
			throw new KGameDBException(ex.getMessage(), ex, 1003, 
					"数据访问发生异常。");
		} finally {
			logicDBConPool.closeResultSet(rs);
			logicDBConPool.closePreparedStatement(ps);
		}
	}
	
	/**
	 * Each row of completeInfo is {missionTempId, count} or {missionTempId, count, lvCount}, and
	 * each is upserted into mission_complete_record_flow for the date. A null or empty array
	 * returns before any connection is taken.
	 */
	@Override
	public void checkAndSyncMissionCompleteCounterFlowData(int dateValue,int[][] completeInfo)
			throws KGameDBException {
		
		if(completeInfo == null || completeInfo.length == 0) 
			return;
		
		String sql = "select date_id from " +
				"mission_complete_record_flow where date_id=? and mission_temp_id=?";
		
		String updateSql = "update mission_complete_record_flow set count = ?,lv_count = ? " +
				"where date_id=? and mission_temp_id = ?";
		
		String insertSql = "insert into mission_complete_record_flow" +
				"(date_id,mission_temp_id,count,lv_count) values(?,?,?,?)";
		
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try {
			
			con = logicDBConPool.getConnection();
			for(int i=0;i<completeInfo.length;i++) {
				
				// Rows shorter than two elements have no id and count pair and are skipped
				// silently.
				if(completeInfo[i].length < 2) {
					continue;
				}
				
				int lvCount = 0;
				// lvCount is read only when the row has exactly three elements; a two-element row
				// (and any longer row) stores 0.
				if(completeInfo[i].length == 3){
					lvCount = completeInfo[i][2];
				}
				
				// A new select is prepared for every row, and the statement left from the previous
				// row has already been closed at the bottom of the loop.
				ps = con.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
				
				ps.setLong(1, dateValue);
				ps.setInt(2, completeInfo[i][0]);
				
				rs = logicDBConPool.executeQuery(ps);
				if(rs != null && rs.next()) {
					logicDBConPool.closePreparedStatement(ps);
					
					ps = logicDBConPool.writeStatement(con,updateSql);
					ps.setInt(1, completeInfo[i][1]);
					ps.setInt(2, lvCount);
					ps.setLong(3, dateValue);
					ps.setInt(4, completeInfo[i][0]);
					
					logicDBConPool.executeUpdate(ps);
					
				} else {
					
					logicDBConPool.closePreparedStatement(ps);
					
					ps = logicDBConPool.writeStatement(con,insertSql);
					ps.setLong(1, dateValue);
					ps.setInt(2, completeInfo[i][0]);
					ps.setInt(3, completeInfo[i][1]);
					ps.setInt(4, lvCount);

					logicDBConPool.executeUpdate(ps);
				}
				
				// Closes this row's write statement before the next iteration prepares another one
				// on the same connection.
				logicDBConPool.closePreparedStatement(ps);
				
			}
		} catch(SQLException ex) {
			throw new KGameDBException(ex.getMessage(), ex, 1003, 
					"数据访问发生异常。");
		} finally {
			logicDBConPool.closeResultSet(rs);
			logicDBConPool.closePreparedStatement(ps);
			logicDBConPool.closeConnection(con);
		}
	}
	
	/**
	 * Stores the day's total of increased copper in game_copper_increased_record, overwriting the
	 * value of an existing row for the date or inserting one.
	 */
	@Override
	public void checkAndSyncIncreaseCopperCountFlowData(int dateValue,long increaseCount)
			throws KGameDBException {
		
		String sql = "select date_id from " +
				"game_copper_increased_record where date_id=?";
		
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try {
			
			con = logicDBConPool.getConnection();
			ps = con.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			
			ps.setLong(1, dateValue);
			
			rs = logicDBConPool.executeQuery(ps);
			
			if(rs != null && rs.next()) {
				
				String updateSql = "update game_copper_increased_record set increased_count = ? where date_id=?";
				
				logicDBConPool.closePreparedStatement(ps);
				
				ps = logicDBConPool.writeStatement(con,updateSql);
				ps.setLong(1, increaseCount);
				ps.setInt(2, dateValue);

				logicDBConPool.executeUpdate(ps);
				
			} else {
				
				String insertSql = "insert into game_copper_increased_record(date_id,type,increased_count) values(?,?,?)";
				
				logicDBConPool.closePreparedStatement(ps);
				
				ps = logicDBConPool.writeStatement(con,insertSql);
				ps.setInt(1, dateValue);
				// New rows always get type 0; the update path leaves type as it is.
				ps.setInt(2, 0);
				ps.setLong(3, increaseCount);
				
				logicDBConPool.executeUpdate(ps);
			}
			
		}catch(SQLException ex) {
			throw new KGameDBException(ex.getMessage(), ex, 1003, 
					"数据访问发生异常。");
		}finally {
			logicDBConPool.closeResultSet(rs);
			logicDBConPool.closePreparedStatement(ps);
			logicDBConPool.closeConnection(con);
		}
		
		
	}
	
	/**
	 * Same upsert as the increased-copper method, against game_copper_consume_record and its
	 * consume_count column.
	 */
	@Override
	public void checkAndSyncConsumeCopperCountFlowData(int dateValue,long consumeCount)
			throws KGameDBException {
		
		String sql = "select date_id from " +
				"game_copper_consume_record where date_id=?";
		
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try {
			
			con = logicDBConPool.getConnection();
			ps = con.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			
			ps.setLong(1, dateValue);
			
			rs = logicDBConPool.executeQuery(ps);
			
			if(rs != null && rs.next()) {
				
				String updateSql = "update game_copper_consume_record set consume_count = ? where date_id=?";
				
				logicDBConPool.closePreparedStatement(ps);
				
				ps = logicDBConPool.writeStatement(con,updateSql);
				ps.setLong(1, consumeCount);
				ps.setInt(2, dateValue);

				logicDBConPool.executeUpdate(ps);
				
			} else {
				
				String insertSql = "insert into game_copper_consume_record(date_id,type,consume_count) values(?,?,?)";
				
				logicDBConPool.closePreparedStatement(ps);
				
				ps = logicDBConPool.writeStatement(con,insertSql);
				ps.setInt(1, dateValue);
				ps.setInt(2, 0);
				ps.setLong(3, consumeCount);
				
				logicDBConPool.executeUpdate(ps);
			}
			
		}catch(SQLException ex) {
			throw new KGameDBException(ex.getMessage(), ex, 1003, 
					"数据访问发生异常。");
		}finally {
			logicDBConPool.closeResultSet(rs);
			logicDBConPool.closePreparedStatement(ps);
			logicDBConPool.closeConnection(con);
		}
		
		
	}
	
	/**
	 * Stores the VIP info string for the date in vip_record as given, overwriting the previous
	 * string on the update path.
	 */
	@Override
	public void checkAndSyncVipCountFlowData(int dateValue,String vipInfo) 
			throws KGameDBException {
		
		String sql = "select date_id from vip_record where date_id=?";
		
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try {
			
			con = logicDBConPool.getConnection();
			ps = con.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			
			ps.setLong(1, dateValue);
			
			rs = logicDBConPool.executeQuery(ps);
			
			if(rs != null && rs.next()) {
				
				String updateSql = "update vip_record set vip_info = ? where date_id=?";
				
				logicDBConPool.closePreparedStatement(ps);
				
				ps = logicDBConPool.writeStatement(con,updateSql);
				ps.setString(1, vipInfo);
				ps.setInt(2, dateValue);

				logicDBConPool.executeUpdate(ps);
				
			} else {
				
				String insertSql = "insert into vip_record(date_id,vip_info) values(?,?)";
				
				logicDBConPool.closePreparedStatement(ps);
				
				ps = logicDBConPool.writeStatement(con,insertSql);
				ps.setInt(1, dateValue);
				ps.setString(2, vipInfo);
				
				logicDBConPool.executeUpdate(ps);
			}
			
		}catch(SQLException ex) {
			throw new KGameDBException(ex.getMessage(), ex, 1003, 
					"数据访问发生异常。");
		}finally {
			logicDBConPool.closeResultSet(rs);
			logicDBConPool.closePreparedStatement(ps);
			logicDBConPool.closeConnection(con);
		}
		
		
	}
	
	
	/**
	 * Builds a map from occupation type to the stored count for the date; with no rows the map is
	 * empty, never null.
	 */
	@Override
	public Map<Byte,Integer> getOccupationCountFlowData(int dateValue)
			throws KGameDBException{
		
		Map<Byte,Integer> map = new HashMap<Byte,Integer>();
		
		String sql = "select * from game_role_occupation_record where date_id=?";
		
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try {
			
			con = logicDBConPool.getConnection();
			
			ps = con.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			
			ps.setLong(1, dateValue);
			
			rs = logicDBConPool.executeQuery(ps);
			
			if(rs != null && rs.next()) {
				
				// The row already consumed by the emptiness check is rewound with beforeFirst so
				// the loop reads it again. This requires the scroll-insensitive statement created
				// above, because a forward-only result set cannot be rewound.
				rs.beforeFirst();
				
				while(rs.next()){
					byte occType = rs.getByte("type");
					int count = rs.getInt("count");
					
					map.put(occType,count);
				}
			}
			
			return map;
			
		}catch(SQLException ex) {
			throw new KGameDBException(ex.getMessage(), ex, 1003, 
					"数据访问发生异常。");
		} finally {
			logicDBConPool.closeResultSet(rs);
			logicDBConPool.closePreparedStatement(ps);
			logicDBConPool.closeConnection(con);
		}
		
	}
	
	
	/**
	 * Returns one {missionTempId, count} pair per stored row for the date, or null when there are
	 * no rows. lv_count is written by the sync method but not read back here.
	 */
	@Override
	public int[][] getMissionCompleteCounterFlowData(int dateValue)
			throws KGameDBException{
		
		String sql = "select * from mission_complete_record_flow where date_id=?";
		
		int[][] result = null;
		
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try {
			
			con = logicDBConPool.getConnection();
			
			ps = con.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			
			ps.setLong(1, dateValue);
			
			rs = logicDBConPool.executeQuery(ps);
			
			if(rs != null && rs.next()) {
				
				// Moving to the last row and reading its row number sizes the array exactly: three
				// rows put getRow() at 3, so the array has three slots before the rewind.
				rs.last();
				
				int size = rs.getRow();
				
				result = new int[size][];
				
				rs.beforeFirst();
				
				int index = 0;
				while(rs.next()){
					int mission_temp_id = rs.getInt("mission_temp_id");
					int count = rs.getInt("count");
					
					// Each slot gets a new two-element array in result-set order, and index
					// follows the row number minus one.
					result[index] = new int[] {mission_temp_id,count};
					
					index++;
				}
			}
			
			return result;
			
		}catch(SQLException ex) {
			throw new KGameDBException(ex.getMessage(), ex, 1003, 
					"数据访问发生异常。");
		} finally {
			logicDBConPool.closeResultSet(rs);
			logicDBConPool.closePreparedStatement(ps);
			logicDBConPool.closeConnection(con);
		}
		
	}
	
	/**
	 * Returns increased_count for the date, or -1 when no row exists, so callers can tell a
	 * missing day from a stored zero.
	 */
	@Override
	public long getIncreaseCopperCountFlowData(int dateValue)
			throws KGameDBException{
		
		String sql = "select * from game_copper_increased_record where date_id=?";
		
		long result = -1;
		
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try {
			
			con = logicDBConPool.getConnection();
			
			ps = con.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			
			ps.setLong(1, dateValue);
			
			rs = logicDBConPool.executeQuery(ps);
			
			if(rs != null && rs.next()) {
				
				result = rs.getLong("increased_count");
				
			}
			
			return result;
			
		}catch(SQLException ex) {
			throw new KGameDBException(ex.getMessage(), ex, 1003, 
					"数据访问发生异常。");
		} finally {
			logicDBConPool.closeResultSet(rs);
			logicDBConPool.closePreparedStatement(ps);
			logicDBConPool.closeConnection(con);
		}
		
		
	}
	
	/**
	 * Returns consume_count for the date, with the same -1 value when no row exists.
	 */
	@Override
	public long getConsumeCopperCountFlowData(int dateValue)
			throws KGameDBException{
		
		String sql = "select * from game_copper_consume_record where date_id=?";
		
		long result = -1;
		
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try {
			
			con = logicDBConPool.getConnection();
			
			ps = con.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			
			ps.setLong(1, dateValue);
			
			rs = logicDBConPool.executeQuery(ps);
			
			if(rs != null && rs.next()) {
				
				result = rs.getLong("consume_count");
				
			}
			
			return result;
			
		}catch(SQLException ex) {
			throw new KGameDBException(ex.getMessage(), ex, 1003, 
					"数据访问发生异常。");
		} finally {
			logicDBConPool.closeResultSet(rs);
			logicDBConPool.closePreparedStatement(ps);
			logicDBConPool.closeConnection(con);
		}
	}
	
	/**
	 * Returns vip_info for the date; with no row, the initial value of result is returned
	 * unchanged. A stored SQL NULL comes back as null from getString.
	 */
	@Override
	public String getVipCounterFlowData(int dateValue)
			throws KGameDBException{
		
		String sql = "select * from vip_record where date_id=?";
		
		String result = "";
		
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try {
			
			
			con = logicDBConPool.getConnection();
			
			ps = con.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			
			ps.setLong(1, dateValue);
			
			rs = logicDBConPool.executeQuery(ps);
			
			if(rs != null && rs.next()) {
				
				result = rs.getString("vip_info");
				
			}
			
			return result;
			
		}catch(SQLException ex) {
			throw new KGameDBException(ex.getMessage(), ex, 1003, 
					"数据访问发生异常。");
		} finally {
			logicDBConPool.closeResultSet(rs);
			logicDBConPool.closePreparedStatement(ps);
			logicDBConPool.closeConnection(con);
		}
		
		
		
		
	}
	
	/**
	 * Returns the level to total_time map for the newest date in role_lv_record. The LinkedHashMap
	 * keeps the order in which rows come back.
	 */
	@Override
	public Map<Integer,Long> getRoleLvCounter() 
			throws KGameDBException {
		
		// An aggregate with no GROUP BY always yields exactly one row, even when the table is
		// empty. In that case mid is SQL NULL and getInt returns 0, so the second query runs for
		// date 0 instead of taking the early return.
		String sql = "select max(date_id) mid from role_lv_record";
		String sql1 = "select * from role_lv_record where date_id = ?";
		
		Map<Integer,Long> map = new LinkedHashMap<Integer, Long>();
		
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try {
			
			con = logicDBConPool.getConnection();
			
			ps = con.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			
			rs = logicDBConPool.executeQuery(ps);
			
			int date = 0;
			if(rs != null && rs.next()) {
				//这里只取最大的那个日期戳的数据
				date = rs.getInt("mid");
				
			} else {
				return map;
			}
			if(rs != null) {
				rs.close();
			}
			
			// The first statement and result set are closed by hand before ps and rs are
			// reassigned, because the finally block closes only the last ones.
			ps.clearParameters();
			ps.close();
			
			ps = con.prepareStatement(sql1,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			ps.setInt(1, date);
			
			rs = logicDBConPool.executeQuery(ps);
			
			if(rs != null && rs.next()) {
				
				rs.beforeFirst();
				while(rs.next()){
					
					int lv = rs.getInt("level");
					long time = rs.getLong("total_time");
					
					map.put(lv, time);
				}
			}
			
			return map;
			
		}catch (SQLException ex) {
			throw new KGameDBException(ex.getMessage(), ex, 1003, 
					"数据访问发生异常。");
		}finally {
			logicDBConPool.closeResultSet(rs);
			logicDBConPool.closePreparedStatement(ps);
			logicDBConPool.closeConnection(con);
		}
	}
	
	/**
	 * Returns, for the newest date in game_level_record, a map from level_id to that level's
	 * counters. Key -1 in each inner map holds loss_count and the other keys come from the decoded
	 * complete_info string.
	 */
	@Override
	public Map<Integer,Map<Integer,Integer>> getGameLevelCounter() 
			throws KGameDBException {
		
		
		//只读取最大的数据戳的数据量化。。。。。。。。
		String sql = "select max(date_id) did from game_level_record";
		String sql1 = "select * from game_level_record where date_id = ?";
		
		Map<Integer,Map<Integer,Integer>> map = new LinkedHashMap<Integer,Map<Integer,Integer>>();
		
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try {
			
			con = logicDBConPool.getConnection();
			
			ps = con.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			
			rs = logicDBConPool.executeQuery(ps);
			
			int date_id = 0;
			if(rs != null && rs.next()) {
				
				date_id = rs.getInt("did");
				
			}else{
				return map;
			}
			
			rs.close();
			ps.clearParameters();
			ps.close();
			
			ps = con.prepareStatement(sql1,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			ps.setInt(1, date_id);
			
			rs = logicDBConPool.executeQuery(ps);
			
			if(rs != null && rs.next()) {
				
				rs.beforeFirst();
				while(rs.next()){
					int level_id = rs.getInt("level_id");
					int loss_count = rs.getInt("loss_count");
					String complete_info = rs.getString("complete_info");
					
					// Inserting -1 first puts the loss count at the front of the insertion-ordered
					// inner map, ahead of the decoded level entries. encodeCompleteInfo skips this
					// key when writing back.
					Map<Integer,Integer> levelMap = new LinkedHashMap<Integer, Integer>();
					//loss_count
					levelMap.put(-1, loss_count);
					
					this.decodeCompleteInfo(levelMap, complete_info);
					
					map.put(level_id, levelMap);
				}
			}
			
			return map;
			
		}catch (SQLException ex) {
			throw new KGameDBException(ex.getMessage(), ex, 1003, 
					"数据访问发生异常。");
		}finally {
			logicDBConPool.closeResultSet(rs);
			logicDBConPool.closePreparedStatement(ps);
			logicDBConPool.closeConnection(con);
		}
	}
	
	/**
	 * Parses complete_info of the form "lv:count;lv:count" into the given map, so "1:2;2:4" adds
	 * 1→2 and 2→4. Existing keys with the same level are overwritten, and a null string adds
	 * nothing.
	 */
	private void decodeCompleteInfo(Map<Integer,Integer> map,String completeInfo) {
		
		if(completeInfo == null){
			return ;
		}
		
		//数据库保存的格式 1:2;2:4;3:100等。。。。。
		String[] lvInfoStr = completeInfo.split(";");
		// String.split never returns null, and on an empty string it returns a single empty
		// element, which the loop skips; a trailing ";" produces no extra element.
		if(lvInfoStr == null || lvInfoStr.length <= 0){
			return;
		}
		
		for(int i=0;i<lvInfoStr.length;i++){
			
			if(lvInfoStr[i] == null || lvInfoStr[i].equals("")){
				continue;
			}
			
			// Each part must contain a ':' followed by an integer. A part such as "5" makes
			// lvInfo[1] throw ArrayIndexOutOfBoundsException, and a non-numeric part throws
			// NumberFormatException; neither is a SQLException, so both escape the catch and reach
			// the caller unwrapped.
			String[] lvInfo = lvInfoStr[i].split(":");
			int lv = Integer.parseInt(lvInfo[0]);
			int count = Integer.parseInt(lvInfo[1]);
			
			map.put(lv, count);
		}
		
	}
	
	/**
	 * Writes total_time per role level for the date into role_lv_record. An empty or null map
	 * returns before any connection is taken.
	 */
	@Override
	public void checkAndSyncRoleLvUseTime(int dateValue,Map<Integer,AtomicLong> map)
			throws KGameDBException{
		
		if(map == null || map.size() == 0){
			return;
		}
		
		String sql = "select date_id from role_lv_record where date_id=? and level=?";
		
		String updateSql = "update role_lv_record set total_time = ? where date_id=? and level = ?";
		
		// Rows created here start with count 0; checkAndSyncRoleLvCount later sets count on the
		// same row, and this method's update path touches only total_time, so the two columns are
		// kept independently.
		String insertSql = "insert into role_lv_record(date_id,level,count,total_time) values(?,?,?,?)";
		
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try {
			
			con = logicDBConPool.getConnection();
			
			for(Integer roleLv : map.keySet()){
				
				boolean isUpdate = false;
				//读取日期戳和校色等级对应的数据并看是否存在如果存在则
				//进行更新，如果不存在则进行插入。。。。。
				ps = con.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
				ps.setLong(1, dateValue);
				ps.setLong(2, roleLv);
				
				rs = logicDBConPool.executeQuery(ps);
				
				if(rs != null && rs.next()){
					isUpdate = true;
				}
				
				// The AtomicLong is read once, so the stored total_time is a snapshot taken at the
				// moment of this write.
				long use_time = map.get(roleLv).get();
				if(isUpdate){
					
					logicDBConPool.closePreparedStatement(ps);
					
					ps = logicDBConPool.writeStatement(con,updateSql);
					
					ps.setLong(1, use_time);
					ps.setLong(2, dateValue);
					ps.setInt(3, roleLv);
					
					logicDBConPool.executeUpdate(ps);
					
				}else{
					
					logicDBConPool.closePreparedStatement(ps);
					
					ps = logicDBConPool.writeStatement(con, insertSql);
					
					ps.setLong(1, dateValue);
					ps.setInt(2, roleLv);
					ps.setInt(3, 0);
					ps.setLong(4, use_time);
					
					logicDBConPool.executeUpdate(ps);
				}
				
				logicDBConPool.closePreparedStatement(ps);
			}
			
			
			
		} catch (SQLException ex) {
			throw new KGameDBException(ex.getMessage(), ex, 1003, 
					"数据访问发生异常。");
		}finally {
			logicDBConPool.closeResultSet(rs);
			logicDBConPool.closePreparedStatement(ps);
			logicDBConPool.closeConnection(con);
		}
	}
	
	/**
	 * Counts roles per level in player_role, upserts those counts into role_lv_record for the
	 * date, and returns the merged level→count map. Levels that already have a row but no longer
	 * have any roles are written back as 0.
	 */
	@Override
	public Map<Integer,Integer> checkAndSyncRoleLvCount(int dateValue)
			throws KGameDBException {
		
		// GROUP BY with ORDER BY role_level puts the LinkedHashMap, and the returned map, in
		// ascending level order for levels that currently have roles.
		String sql = "select role_level,count(role_id) cn from player_role group by role_level order by role_level";
		
		String sql1 = "select level from role_lv_record where date_id = ? order by level";
		
		String updateSql = "update role_lv_record set count=? where date_id=? and level = ?";
		
		String insertSql = "insert into role_lv_record(date_id,level,count,total_time) values(?,?,?,?)";
		
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		Map<Integer,Integer> roleMap = new LinkedHashMap<Integer, Integer>();
		Map<Integer,Boolean> isUpdateMap = new HashMap<Integer, Boolean>();
		
		try {
			
			con = logicDBConPool.getConnection();
			
			ps = con.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			
			rs = logicDBConPool.executeQuery(ps);
			
			// When player_role has no rows, the method returns the empty map without touching
			// role_lv_record, so existing counts for the date keep their old values.
			if(rs != null && rs.next()) {
				
				rs.beforeFirst();
				while(rs.next()){
					int role_level = rs.getInt("role_level");
					int count = rs.getInt("cn");
					
					roleMap.put(role_level, count);
				}

			}else{
				return roleMap;
			}
			
			if(roleMap.size() <= 0){
				return roleMap;
			}
			
			if(rs != null){
				rs.close();
			}
			
			ps.clearParameters();
			ps.close();
			
			//获取已经存在的等级数据并看看是否需要更新。。。。
			ps = con.prepareStatement(sql1,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			ps.setInt(1, dateValue);
			
			rs = logicDBConPool.executeQuery(ps);
			
			// Every level already stored for the date is marked true, meaning its row is updated
			// rather than inserted.
			if(rs != null && rs.next()) {
				
				rs.beforeFirst();
				
				while(rs.next()){
					
					int role_level = rs.getInt("level");
					
					isUpdateMap.put(role_level, true);
					
				}
			}
			
			if(rs != null) {
				rs.close();
			}
			ps.clearParameters();
			ps.close();
			
			// Merges both key sets. With roles at levels {1:5, 2:3} and stored rows for levels {2,
			// 4}, the union is {1, 2, 4}: level 1 becomes an insert (false), level 2 stays an
			// update, and level 4 gets count 0 in roleMap and is updated to 0.
			Set<Integer> keySet = new HashSet<Integer>();
			keySet.addAll(roleMap.keySet());
			keySet.addAll(isUpdateMap.keySet());
			
			for(Integer roleLv : keySet) {
				
				if(!isUpdateMap.containsKey(roleLv)){
					isUpdateMap.put(roleLv, false);
				}else{
					if(!roleMap.containsKey(roleLv)){
						roleMap.put(roleLv, 0);
					}
				}
			}
			
			//更新或者插入数据。。。。。
			for(Integer roleLv : roleMap.keySet()){
				
				// After the merge every key of roleMap also has an entry in isUpdateMap, so
				// unboxing here never sees null. Levels added with count 0 go to the end of the
				// LinkedHashMap, after the levels from player_role.
				boolean isUpdate = isUpdateMap.get(roleLv);
				int count = roleMap.get(roleLv);
				
				if(isUpdate){
					
					ps = logicDBConPool.writeStatement(con,updateSql);
					
					ps.setInt(1, count);
					ps.setLong(2, dateValue);
					ps.setInt(3, roleLv);
					
					logicDBConPool.executeUpdate(ps);
					
				}else{
					
					ps = logicDBConPool.writeStatement(con, insertSql);
					
					ps.setLong(1, dateValue);
					ps.setInt(2, roleLv);
					ps.setInt(3, count);
					ps.setLong(4, 0);
					
					logicDBConPool.executeUpdate(ps);
				}
				
				ps.clearParameters();
				ps.close();
				// Setting ps to null after each close keeps the finally block from closing the
				// same statement again when the loop finishes normally.
				ps = null;
				
			}
			
			
			
		} catch (SQLException ex) {
			throw new KGameDBException(ex.getMessage(), ex, 1003, 
					"数据访问发生异常。");
		}finally {
			logicDBConPool.closeResultSet(rs);
			if(ps != null){
				logicDBConPool.closePreparedStatement(ps);
			}
			logicDBConPool.closeConnection(con);
		}
		
		// The returned map includes the zero-filled levels, so it mirrors what was written for the
		// date rather than just the player_role counts.
		return roleMap;
	}
	
	
	
	/**
	 * Upserts one game_level_record row per level_id. Each inner map's -1 entry becomes
	 * loss_count, and the remaining entries are encoded into complete_info.
	 */
	@Override
	public void checkAndSyncGameLevelCounter(int dateValue,Map<Integer,Map<Integer,Integer>> map)
			throws KGameDBException {
		
		String sql = "select * from game_level_record where date_id = ? and level_id = ?";
		
		String updateSql = "update game_level_record set loss_count=?,complete_info=? where date_id=? and level_id = ?";
		
		String insertSql = "insert into game_level_record(date_id,level_id,loss_count,complete_info) values(?,?,?,?)";
		
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try {
			
			con = logicDBConPool.getConnection();
			
			for(Integer levelId : map.keySet()){
				
				int loss_count = 0;
				// A level with no -1 entry stores loss_count 0 instead of failing.
				if(map.get(levelId).containsKey(-1)){
					loss_count = map.get(levelId).get(-1);
				}
				
				// Encoding happens before the lookup, so the same string goes to both the update
				// and insert paths.
				String completeInfo = this.encodeCompleteInfo(map.get(levelId));
				
				boolean isUpdate = false;
				
				ps = con.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
				ps.setLong(1, dateValue);
				ps.setInt(2, levelId);
				
				rs = logicDBConPool.executeQuery(ps);
				
				if(rs != null && rs.next()){
					isUpdate = true;
				}
				
				// The select's result set and statement are closed before ps is reused for the
				// write, because the finally block sees only the last rs and ps.
				if(rs != null) {
					rs.close();
				}
				
				ps.clearParameters();
				ps.close();
				
				if(isUpdate){
					
					ps = logicDBConPool.writeStatement(con,updateSql);
					
					ps.setInt(1, loss_count);
					ps.setString(2, completeInfo);
					ps.setLong(3, dateValue);
					ps.setInt(4, levelId);
					
					logicDBConPool.executeUpdate(ps);
					
				}else{
					
					ps = logicDBConPool.writeStatement(con, insertSql);
					
					ps.setLong(1, dateValue);
					ps.setInt(2, levelId);
					ps.setInt(3, loss_count);
					ps.setString(4, completeInfo);
					logicDBConPool.executeUpdate(ps);
				}
				logicDBConPool.closePreparedStatement(ps);
			}
			
			
			
		} catch (SQLException ex) {
			throw new KGameDBException(ex.getMessage(), ex, 1003, 
					"数据访问发生异常。");
		}finally {
			logicDBConPool.closeResultSet(rs);
			logicDBConPool.closePreparedStatement(ps);
			logicDBConPool.closeConnection(con);
		}
		
	}
	
	/**
	 * Turns a level→count map into "lv:count;lv:count" with levels in ascending order and the -1
	 * loss-count key left out. For {-1:7, 2:4, 1:2}, idList becomes [-1, 1, 2], and the result is
	 * "1:2;2:4", which decodeCompleteInfo reads back.
	 */
	public String encodeCompleteInfo(Map<Integer,Integer> passRoleLvCounterMap){
		
		String str = "";
		
		List<Integer> idList = new ArrayList<Integer>();
		for(Integer lv : passRoleLvCounterMap.keySet()){
			idList.add(lv);
			// Sorting inside the loop leaves idList fully ascending once the last key has been
			// added.
			Collections.sort(idList);
		}
		
		int i=0;
		for(Integer lv : idList){
			i++;
			// i is incremented before the skip, so the -1 key still counts as a position when
			// deciding whether a separator is needed.
			if(lv == -1){
				continue;
			}
			
			// A ";" is appended after every entry except the one in the last position, so a
			// single-level map yields just "lv:count" and an empty map yields an empty string.
			if(i < idList.size()){
				str = str + lv + ":" + passRoleLvCounterMap.get(lv) + ";";
			}else{
				str = str + lv + ":" + passRoleLvCounterMap.get(lv);
			}
		}
		
		return str;
	}
	
	
	/**
	 * Runs one insert per call into world_boss_record for the date, with no prior lookup, so this
	 * method never updates an existing row.
	 */
	@Override
	public void recordWorldBossByDay(int dateValue,int totalRoleCount,
			int firstRoleCount,int secondRoleCount,String firstBossKillInfo,String secondBossKillInfo)
			throws KGameDBException {
		
		String insertSql = "insert into world_boss_record(date_id,total_role_count,first_count," +
				"second_count,kill_first,kill_second) values(?,?,?,?,?,?)";
		
		Connection con = null;
		PreparedStatement ps = null;
		try {
			
			con = logicDBConPool.getConnection();
			
			ps = logicDBConPool.writeStatement(con,insertSql);
			
			ps.setLong(1, dateValue);
			ps.setInt(2, totalRoleCount);
			ps.setInt(3, firstRoleCount);
			ps.setInt(4, secondRoleCount);
			ps.setString(5, firstBossKillInfo);
			ps.setString(6, secondBossKillInfo);
			
			logicDBConPool.executeUpdate(ps);
			
		}catch (SQLException ex) {
			throw new KGameDBException(ex.getMessage(), ex, 1003, 
					"数据访问发生异常。");
		}finally{
			logicDBConPool.closePreparedStatement(ps);
			logicDBConPool.closeConnection(con);
		}
		
	}
	
	/**
	 * A sign-up count creates the family_war_record row for warId with every stage count at 0 and
	 * an empty rank_info. Every other counter type updates one stage column of that row, found by
	 * war_id. A null type returns without taking a connection.
	 */
	@Override
	public void recordFamilyWarCounter(int dateValue,int warId,
			FlowDataModule.FamilyWarCounterType type,int count) 
			throws KGameDBException {
		
		if(type == null){
			return;
		}
		
		//根据类型匹配到对应的数据区间
		String param = "";
		
		// Maps each counter type to its fixed column name. Only these string literals are
		// concatenated into the update SQL; the count and war id are bound as parameters.
		switch (type) {
		case 报名军团数量:
			param = "sign_count";
			break;
		case _32强场均人数:
			param = "t32_count";
			break;
		case _16强场均人数:
			param = "t16_count";
			break;
		case _8强场均人数:
			param = "t8_count";
			break;
		case _4强场均人数:
			param = "t4_count";
			break;
		case _决赛场均人数:
			param = "t2_count";
			break;
		default:
			break;
		}
		
		
		//根据类型将数据记录到对应的区间
		String updateSql = "update family_war_record set "+ param +"=? where war_id = ?";
		
		String insertSql = "insert into family_war_record(date_id,war_id,sign_count,t32_count," +
				"t16_count,t8_count,t4_count,t2_count,rank_info) values(?,?,?,?,?,?,?,?,?)";
		
		Connection con = null;
		PreparedStatement ps = null;
		try {
			
			con = logicDBConPool.getConnection();
			
			// The sign-up type always inserts and never checks for an existing row with the same
			// war_id.
			if(type == FlowDataModule.FamilyWarCounterType.报名军团数量){
				ps = logicDBConPool.writeStatement(con, insertSql);
				
				ps.setLong(1, dateValue);
				ps.setInt(2, warId);
				ps.setInt(3, count);
				ps.setInt(4, 0);
				ps.setInt(5, 0);
				ps.setInt(6, 0);
				ps.setInt(7, 0);
				ps.setInt(8, 0);
				ps.setString(9, "");
				
				logicDBConPool.executeUpdate(ps);
			}else{
				// Matches by war_id alone, so if no sign-up row was inserted for the war, the
				// update affects no rows.
				ps = logicDBConPool.writeStatement(con, updateSql);
				
				ps.setInt(1, count);
				ps.setLong(2, warId);
				
				logicDBConPool.executeUpdate(ps);
			}
			
		}catch (SQLException ex) {
			throw new KGameDBException(ex.getMessage(), ex, 1003, 
					"数据访问发生异常。");
		}finally{
			logicDBConPool.closePreparedStatement(ps);
			logicDBConPool.closeConnection(con);
		}
		
		
	}
	
	
	/**
	 * Sets rank_info on the family_war_record row for warId; as with the stage counters, a war
	 * with no row is left unchanged.
	 */
	@Override
	public void recordFamilyWarRank(int warId,String rankInfo)
			throws KGameDBException{
		
		String updateSql = "update family_war_record set rank_info=? where war_id = ?";
		
		Connection con = null;
		PreparedStatement ps = null;
		try {
			
			con = logicDBConPool.getConnection();
			
			ps = logicDBConPool.writeStatement(con, updateSql);
			
			ps.setString(1, rankInfo);
			ps.setLong(2, warId);
			
			logicDBConPool.executeUpdate(ps);
			
		}catch (SQLException ex) {
			throw new KGameDBException(ex.getMessage(), ex, 1003, 
					"数据访问发生异常。");
		}finally{
			logicDBConPool.closePreparedStatement(ps);
			logicDBConPool.closeConnection(con);
		}
	}
	
	
	
	/**
	 * Counts roles of one job type, excluding rows whose status is -1, and returns 0 only when no
	 * row comes back.
	 */
	@Override
	public int getRoleCountByJobType(byte job)
			throws KGameDBException{
		
		// COUNT always returns one row, so for a job type with no roles cc is 0.
		String sql = "select count(role_id) cc from player_role where type = ? and status != -1";
		int count = 0;
		
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try {
			
			con = logicDBConPool.getConnection();
			
			ps = con.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			ps.setInt(1, job);
			
			rs = logicDBConPool.executeQuery(ps);
			
			if(rs != null && rs.next()){
				count = rs.getInt("cc");
			}
			
			return count;
			
		}catch (SQLException ex) {
			throw new KGameDBException(ex.getMessage(), ex, 1003, 
					"数据访问发生异常。");
		}finally{
			logicDBConPool.closeResultSet(rs);
			logicDBConPool.closePreparedStatement(ps);
			logicDBConPool.closeConnection(con);
		}
		
	}
	
}
