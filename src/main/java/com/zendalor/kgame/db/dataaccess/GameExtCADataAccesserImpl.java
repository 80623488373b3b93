/*
 * Reads and writes rows of the game_ext_data table through plain SQL on the logical connection
 * pool, mapping the id, db_type, ca_type and attribute columns to and from DBGameExtCA objects.
 * Every method borrows a connection, prepares a statement, binds parameters, executes it, and
 * releases the result set, statement and connection in a finally block, so no database handle
 * outlives a call. List variants reuse one statement for the whole list and execute it once per
 * element. Any SQLException is rethrown as a KGameDBException with code 1003.
 */
package com.zendalor.kgame.db.dataaccess;

import com.koala.game.dataaccess.KGameDBException;
import com.koala.game.dataaccess.dbconnectionpool.handlersocket.HSConnectionPoolManager;
import com.koala.game.dataaccess.dbconnectionpool.mysql.DefineDataSourceManagerIF;
import com.zendalor.kgame.db.dataobject.DBGameExtCA;
import com.zendalor.kgame.db.dataobject.impl.DBGameExtCAImpl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class GameExtCADataAccesserImpl implements GameExtCADataAccesser{

		/*数据的存储方式*/
		private DataAccessModeEnum dbMode;
		
		/*HandlerSocket管理器*/
		private HSConnectionPoolManager hsMamager;
		
		/*数据库连接池管理器*/
		private DefineDataSourceManagerIF logicDBConPool;
		
		/**
		 * Keeps the three collaborators exactly as passed, with no null checks; the methods below
		 * all go through logicDBConPool, so a null pool only shows up as a NullPointerException on
		 * the first call, which the catch blocks do not convert because they catch SQLException
		 * alone.
		 */
		public GameExtCADataAccesserImpl(DataAccessModeEnum dbMode,HSConnectionPoolManager hsMamager,DefineDataSourceManagerIF logicDBConPool){
			this.dbMode = dbMode;
			this.hsMamager = hsMamager;
			this.logicDBConPool = logicDBConPool;
		}

		/**
		 * Looks up one row by id and returns null, not an exception, when none matches; a long
		 * argument selects this overload while an int selects the list lookup by db_type, so
		 * getDBGameExtCA(5L) and getDBGameExtCA(5) query different columns.
		 */
		@Override
		public DBGameExtCA getDBGameExtCA(long dbId) throws KGameDBException {
			/*sql语句*/
			String sql = "select * from game_ext_data where id=?";
			/*数据库连接*/
			Connection con = null;
			/*sql语句处理对象*/
			PreparedStatement ps = null;
			/*查询结果集*/
			ResultSet rs = null;
			try{
				/*得到数据库连接*/
				con = this.logicDBConPool.getConnection();
				/*创建sql语句处理对象*/
				ps = con.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
				/*设置sql语句参数*/
				ps.setLong(1,dbId);
				/*执行查询*/
				rs = this.logicDBConPool.executeQuery(ps);
				// A null result from the pool's executeQuery counts as not found; otherwise next()
				// moves onto the first row, which is read directly, and any further rows with the
				// same id are ignored.
				if(rs==null || !rs.next()){
					return null;
				}else{
					DBGameExtCA dbGameExtCA = new DBGameExtCAImpl();
					dbGameExtCA.setDBId(rs.getLong("id"));
					dbGameExtCA.setDBType(rs.getInt("db_type"));
					dbGameExtCA.setCAType(rs.getInt("ca_type"));
					dbGameExtCA.setAttribute(rs.getString("attribute"));
					return dbGameExtCA;
				}
			}catch(SQLException ex){
				// Only SQLException is wrapped, carrying the driver message and the original
				// exception as cause.
				throw new KGameDBException(ex.getMessage(),ex,1003
						,"数据访问发生异常。");
			}finally{
				// Runs after both the early return and a thrown exception, closing in reverse
				// order of opening; if getConnection or prepareStatement failed, the later handles
				// are still null when passed here.
				this.logicDBConPool.closeResultSet(rs);
				this.logicDBConPool.closePreparedStatement(ps);
				this.logicDBConPool.closeConnection(con);
			}
		}

		/**
		 * Returns every row with the given db_type in a freshly built list that is empty, never
		 * null, when nothing matches.
		 */
		@Override
		public List<DBGameExtCA> getDBGameExtCA(int dbType)
				throws KGameDBException {
			/*sql语句*/
			String sql = "select * from game_ext_data where db_type=?";
			/*返回数据*/
			List<DBGameExtCA> list = new ArrayList<DBGameExtCA>();
			/*数据库连接*/
			Connection con = null;
			/*sql语句处理对象*/
			PreparedStatement ps = null;
			/*查询结果集*/
			ResultSet rs = null;
			try {
				/*得到数据库连接*/
				con = this.logicDBConPool.getConnection();
				/*创建sql语句处理对象*/
				ps = con.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
				/*设置sql语句参数*/
				ps.setInt(1,dbType);
				/*执行查询*/
				rs = this.logicDBConPool.executeQuery(ps);
				// Testing for emptiness with next() consumes the first row, so beforeFirst()
				// rewinds the cursor before the loop; a forward-only result set would reject
				// beforeFirst(), hence TYPE_SCROLL_INSENSITIVE at prepare time, and without the
				// rewind one of three matching rows would be missing from the list.
				if(rs==null || !rs.next()){
					return list;
				}else{
					rs.beforeFirst();
					while(rs.next()){
						DBGameExtCA dbGameExtCA = new DBGameExtCAImpl();
						dbGameExtCA.setDBId(rs.getLong("id"));
						dbGameExtCA.setDBType(rs.getInt("db_type"));
						dbGameExtCA.setCAType(rs.getInt("ca_type"));
						dbGameExtCA.setAttribute(rs.getString("attribute"));
						list.add(dbGameExtCA);
					}
				}
				return list;
			} catch (SQLException ex) {
				throw new KGameDBException(ex.getMessage(),ex,1003
						,"数据访问发生异常。");
			} finally{
				this.logicDBConPool.closeResultSet(rs);
				this.logicDBConPool.closePreparedStatement(ps);
				this.logicDBConPool.closeConnection(con);
			}
		}

		/**
		 * Same as the single-type lookup but both filters must match: for db_type 2 and ca_type 7
		 * only rows with exactly that pair are returned.
		 */
		@Override
		public List<DBGameExtCA> getDBGameExtCA(int dbType, int caType)
				throws KGameDBException {
			/*sql语句*/
			String sql = "select * from game_ext_data where db_type=? and ca_type=?";
			/*返回数据*/
			List<DBGameExtCA> list = new ArrayList<DBGameExtCA>();
			/*数据库连接*/
			Connection con = null;
			/*sql语句处理对象*/
			PreparedStatement ps = null;
			/*查询结果集*/
			ResultSet rs = null;
			try {
				/*得到数据库连接*/
				con = this.logicDBConPool.getConnection();
				/*创建sql语句处理对象*/
				ps = con.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
				/*设置sql语句参数*/
				ps.setInt(1,dbType);
				ps.setInt(2,caType);
				/*执行查询*/
				rs = this.logicDBConPool.executeQuery(ps);
				if(rs==null || !rs.next()){
					return list;
				}else{
					rs.beforeFirst();
					while(rs.next()){
						DBGameExtCA dbGameExtCA = new DBGameExtCAImpl();
						dbGameExtCA.setDBId(rs.getLong("id"));
						dbGameExtCA.setDBType(rs.getInt("db_type"));
						dbGameExtCA.setCAType(rs.getInt("ca_type"));
						dbGameExtCA.setAttribute(rs.getString("attribute"));
						list.add(dbGameExtCA);
					}
				}
				return list;
			} catch (SQLException ex) {
				throw new KGameDBException(ex.getMessage(),ex,1003
						,"数据访问发生异常。");
			} finally{
				this.logicDBConPool.closeResultSet(rs);
				this.logicDBConPool.closePreparedStatement(ps);
				this.logicDBConPool.closeConnection(con);
			}
		}

		/**
		 * Inserts one row whose id is taken from the object, so the id must be set before this
		 * call; a row the database rejects surfaces as a KGameDBException.
		 */
		@Override
		public void addDBGameExtCA(DBGameExtCA ca) throws KGameDBException {
			/*sql语句*/
			String sql = "insert into game_ext_data(id,db_type,ca_type,attribute) values(?,?,?,?)";
			/*数据库连接*/
			Connection con = null;
			/*sql语句处理对象*/
			PreparedStatement pst = null;
			try{
				/*得到数据库连接*/
				con = this.logicDBConPool.getConnection();
				/*创建sql语句处理对象*/
				pst = this.logicDBConPool.writeStatement(con,sql);
				/*设置sql语句参数*/
				pst.setLong(1,ca.getDBId());
				pst.setInt(2,ca.getDBType());
				pst.setInt(3,ca.getCAType());
				pst.setString(4,ca.getAttribute());
				/*写入数据库*/
				pst.execute();
			}catch(SQLException ex){
				throw new KGameDBException(ex.getMessage(),ex,1003
						,"数据访问发生异常。");
			}finally{
				this.logicDBConPool.closeDataSources(pst, con);
			}
		}

		/**
		 * Inserts the rows one execute at a time on a single statement and connection; an empty
		 * list executes nothing, and if one row fails the loop stops, later elements are never
		 * attempted, and no rollback is issued here for rows already executed.
		 */
		@Override
		public void addDBGameExtCAs(List<DBGameExtCA> caList)
				throws KGameDBException {
			/*sql语句*/
			String sql = "insert into game_ext_data(id,db_type,ca_type,attribute) values(?,?,?,?)";
			/*数据库连接*/
			Connection con = null;
			/*sql语句处理对象*/
			PreparedStatement pst = null;
			try{
				/*得到数据库连接*/
				con = this.logicDBConPool.getConnection();
				/*创建sql语句处理对象*/
				pst = this.logicDBConPool.writeStatement(con,sql);
				// All four parameters are rebound for each element and clearParameters runs after
				// every execute, so no value carries over from the previous row.
				for (DBGameExtCA ca : caList) {
					/*设置sql语句参数*/
					pst.setLong(1,ca.getDBId());
					pst.setInt(2,ca.getDBType());
					pst.setInt(3,ca.getCAType());
					pst.setString(4,ca.getAttribute());
					/*写入数据库*/
					pst.execute();
					/*清空参数信息*/
					pst.clearParameters();
				}
			}catch(SQLException ex){
				throw new KGameDBException(ex.getMessage(),ex,1003
						,"数据访问发生异常。");
			}finally{
				this.logicDBConPool.closeDataSources(pst, con);
			}
		}

		/**
		 * Updates db_type, ca_type and attribute of the row with the matching id; an id with no
		 * row changes nothing and raises no error, since no update count is checked.
		 */
		@Override
		public void updateDBGameExtCA(DBGameExtCA ca) throws KGameDBException {
			/*sql语句*/
			String sql = "update game_ext_data set db_type=?,ca_type=?,attribute=? where id=?";
			/*数据库连接*/
			Connection con = null;
			/*sql语句处理对象*/
			PreparedStatement pst = null;
			try{
				/*得到数据库连接*/
				con = this.logicDBConPool.getConnection();
				/*创建sql语句处理对象*/
				pst = this.logicDBConPool.writeStatement(con,sql);
				/*设置sql语句参数*/
				pst.setInt(1,ca.getDBType());
				pst.setInt(2,ca.getCAType());
				pst.setString(3,ca.getAttribute());
				// The id takes the fourth slot because the WHERE clause follows the three SET
				// columns, unlike the insert where it comes first.
				pst.setLong(4,ca.getDBId());
				/*写入数据库*/
				pst.execute();
			}catch(SQLException ex){
				throw new KGameDBException(ex.getMessage(),ex,1003
						,"数据访问发生异常。");
			}finally{
				this.logicDBConPool.closeDataSources(pst, con);
			}
		}

		/**
		 * Applies the single-row update to each element in list order on one statement; on failure
		 * the remaining elements are skipped.
		 */
		@Override
		public void updateDBGameExtCAs(List<DBGameExtCA> caList)
				throws KGameDBException {
			/*sql语句*/
			String sql = "update game_ext_data set db_type=?,ca_type=?,attribute=? where id=?";
			/*数据库连接*/
			Connection con = null;
			/*sql语句处理对象*/
			PreparedStatement pst = null;
			try{
				/*得到数据库连接*/
				con = this.logicDBConPool.getConnection();
				/*创建sql语句处理对象*/
				pst = this.logicDBConPool.writeStatement(con,sql);
				for (DBGameExtCA ca : caList) {
					/*设置sql语句参数*/
					pst.setInt(1,ca.getDBType());
					pst.setInt(2,ca.getCAType());
					pst.setString(3,ca.getAttribute());
					pst.setLong(4,ca.getDBId());
					/*写入数据库*/
					pst.execute();
					/*清空参数信息*/
					pst.clearParameters();
				}
			}catch(SQLException ex){
				throw new KGameDBException(ex.getMessage(),ex,1003
						,"数据访问发生异常。");
			}finally{
				this.logicDBConPool.closeDataSources(pst, con);
			}
		}

		/**
		 * Deleting an id that has no row completes without error.
		 */
		@Override
		public void deleteDBGameExtCA(long dbId) throws KGameDBException {
			/*sql语句*/
			String sql = "delete from game_ext_data where id=?";
			/*数据库连接*/
			Connection con = null;
			/*sql语句处理对象*/
			PreparedStatement pst = null;
			try{
				/*得到数据库连接*/
				con = this.logicDBConPool.getConnection();
				/*创建sql语句处理对象*/
				pst = this.logicDBConPool.writeStatement(con,sql);
				/*设置sql语句参数*/
				pst.setLong(1,dbId);
				/*写入数据库*/
				pst.execute();
			}catch(SQLException ex){
				throw new KGameDBException(ex.getMessage(),ex,1003
						,"数据访问发生异常。");
			}finally{
				this.logicDBConPool.closeDataSources(pst, con);
			}
		}

		/**
		 * Deletes each id in turn; a null element fails with a NullPointerException when unboxed
		 * for setLong, which the SQLException handler does not catch.
		 */
		@Override
		public void deleteDBGameExtCAs(List<Long> dbIdList)
				throws KGameDBException {
			/*sql语句*/
			String sql = "delete from game_ext_data where id=?";
			/*数据库连接*/
			Connection con = null;
			/*sql语句处理对象*/
			PreparedStatement pst = null;
			try {
				/*得到数据库连接*/
				con = this.logicDBConPool.getConnection();
				/*创建sql语句处理对象*/
				pst = this.logicDBConPool.writeStatement(con,sql);
				for (Long dbId : dbIdList) {
					/*设置sql语句参数*/
					pst.setLong(1,dbId);
					/*写入数据库*/
					pst.execute();
					/*清空参数信息*/
					pst.clearParameters();
				}
			} catch (SQLException e) {
				throw new KGameDBException(e.getMessage(),e,1003
						,"数据访问发生异常。");
			} finally{
				this.logicDBConPool.closeDataSources(pst, con);
			}
		}

		/**
		 * Removes every row of the given db_type in one statement, whatever its ca_type.
		 */
		@Override
		public void deleteDBGameExtCAByType(int dbType) throws KGameDBException {
			/*sql语句*/
			String sql = "delete from game_ext_data where db_type=?";
			/*数据库连接*/
			Connection con = null;
			/*sql语句处理对象*/
			PreparedStatement pst = null;
			try{
				/*得到数据库连接*/
				con = this.logicDBConPool.getConnection();
				/*创建sql语句处理对象*/
				pst = this.logicDBConPool.writeStatement(con,sql);
				/*设置sql语句参数*/
				pst.setInt(1,dbType);
				/*写入数据库*/
				pst.execute();
			}catch(SQLException ex){
				throw new KGameDBException(ex.getMessage(),ex,1003
						,"数据访问发生异常。");
			}finally{
				this.logicDBConPool.closeDataSources(pst, con);
			}
		}

		@Override
		public void deleteDBGameExtCAByType(int dbType, int caType)
				throws KGameDBException {
			/*sql语句*/
			String sql = "delete from game_ext_data where db_type=? and ca_type=?";
			/*数据库连接*/
			Connection con = null;
			/*sql语句处理对象*/
			PreparedStatement pst = null;
			try{
				/*得到数据库连接*/
				con = this.logicDBConPool.getConnection();
				/*创建sql语句处理对象*/
				pst = this.logicDBConPool.writeStatement(con,sql);
				/*设置sql语句参数*/
				pst.setInt(1,dbType);
				pst.setInt(2,caType);
				/*写入数据库*/
				pst.execute();
			}catch(SQLException ex){
				throw new KGameDBException(ex.getMessage(),ex,1003
						,"数据访问发生异常。");
			}finally{
				this.logicDBConPool.closeDataSources(pst, con);
			}
		}
		
}
