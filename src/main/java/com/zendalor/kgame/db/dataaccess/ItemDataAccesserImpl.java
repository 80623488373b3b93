/*
 * Reads item rows for one item id or for all items of a role, choosing on each read between a
 * HandlerSocket index session and a SQL query according to the mode fixed at construction. Both
 * paths map the same columns, item_id, role_id, code, count, pack_type, create_time, attribute and
 * UUID, into a new DBItemImpl. The SQL path borrows a pooled connection, sets a query timeout
 * derived by DataAccesserManager from a restTime array, and closes everything in a finally block.
 * Caught failures become KGameDBException, with interruptions and timeouts sharing code 1002 and
 * other errors code 1003.
 */
package com.zendalor.kgame.db.dataaccess;

import com.google.code.hs4j.FindOperator;
import com.google.code.hs4j.IndexSession;
import com.google.code.hs4j.exception.HandlerSocketException;
import com.koala.game.dataaccess.KGameDBException;
import com.koala.game.dataaccess.dbconnectionpool.handlersocket.HSConnectionPoolManager;
import com.koala.game.dataaccess.dbconnectionpool.mysql.DefineDataSourceManagerIF;
import com.zendalor.kgame.db.dataobject.DBItem;
import com.zendalor.kgame.db.dataobject.impl.DBItemImpl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

public class ItemDataAccesserImpl implements ItemDataAccesser {

		/*数据的存储方式*/
		private DataAccessModeEnum dbMode;
		
		/*HandlerSocket管理器*/
		private HSConnectionPoolManager hsMamager;
	
		/*数据库连接池管理器*/
		private DefineDataSourceManagerIF logicDBConPool;
		
		/**
		 * dbMode decides the branch of each read: only the exact HANDLERSOCKET value uses
		 * hsMamager, and any other value, including null, falls to the SQL branch on
		 * logicDBConPool.
		 */
		public ItemDataAccesserImpl(DataAccessModeEnum dbMode,HSConnectionPoolManager hsMamager,DefineDataSourceManagerIF logicDBConPool){
			this.dbMode = dbMode;
			this.hsMamager = hsMamager;
			this.logicDBConPool = logicDBConPool;
		}
		
		@Override
		public void delete(DBItem entity) throws KGameDBException {
		}

		@Override
		public void delete(List<DBItem> list) throws KGameDBException {
		}

		@Override
		public void insert(DBItem entity) throws KGameDBException {
		}

		@Override
		public void insert(List<DBItem> list) throws KGameDBException {
		}

		@Override
		public void update(DBItem entity) throws KGameDBException {
		}

		@Override
		public void update(List<DBItem> list) throws KGameDBException {
		}

		/**
		 * Returns the item with this id, or null when neither branch finds a row, since both fall
		 * through to the final return.
		 */
		@Override
		public DBItem getSingleData(long itemId) throws KGameDBException {
			if(this.dbMode == DataAccessModeEnum.DATA_ACCESS_MODE_HANDLERSOCKET){
				/*获取索引会话*/
				IndexSession session = this.hsMamager.getHsConnection("ids_item");
				// A null session is reported as code 9999 with no cause, before any query is
				// attempted.
				if(session == null){
					throw new KGameDBException("数据库发生未知异常，连接被关闭", null, 9999
							, "数据库发生未知异常，连接被关闭");
				}
				/*数据库查询返回结果*/
				ResultSet rs = null;
				try {
					/*执行查询*/
					rs = session.find(new String[]{itemId+""},FindOperator.EQ,DataAccesser.HS_SELECT_COUNT,0);
					
					if(rs!=null && rs.next()){
						DBItem dbItem = new DBItemImpl();
						dbItem.setId(rs.getLong("item_id"));
						dbItem.setRoleId(rs.getLong("role_id"));
						dbItem.setItemCode(rs.getString("code"));
						dbItem.setCount(rs.getLong("count"));
						dbItem.setItemPackType(rs.getInt("pack_type"));
						// A null create_time maps to 0 milliseconds instead of throwing; a
						// non-null one is read twice and converted with getTime().
						dbItem.setCreateTimeMillis(rs.getTimestamp("create_time")!=null?rs.getTimestamp("create_time").getTime():0);
						dbItem.setCustomizeAttribute(rs.getString("attribute"));
						dbItem.setUUID(rs.getString("UUID"));
						return dbItem;
					}
					
				} catch (InterruptedException ex) {
					throw new KGameDBException(ex.getMessage(), ex, 1002
							, "数据访问超时。");
				} catch (TimeoutException ex) {
					throw new KGameDBException(ex.getMessage(), ex, 1002
							, "数据访问超时。");
				} catch (HandlerSocketException ex) {
					throw new KGameDBException(ex.getMessage(), ex, 1003
							, "数据访问发生异常。");
				} catch (SQLException ex) {
					throw new KGameDBException(ex.getMessage(), ex, 1003
							, "数据访问发生异常。");
				}
			}else{
				/*sql语句*/
				String sql = "select * from item where item_id=?";
				/*数据库连接*/
				Connection con = null;
				/*sql语句处理对象*/
				PreparedStatement ps = null;
				/*查询结果集*/
				ResultSet rs = null;
				
				// restTime is created before the connection is taken and passed to
				// getStatmentTimeout, which supplies the timeout set on the statement ahead of
				// executing it.
				long[] restTime = DataAccesserManager.initRestTime();
				try{
					/*得到数据库连接*/
					con = this.logicDBConPool.getConnection();
					/*创建sql语句处理对象*/
					ps = con.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
					/*为预编译语句设置超时时间*/
					this.logicDBConPool.setQueryTimeout(ps,DataAccesserManager.getStatmentTimeout(restTime));
					/*设置sql语句参数*/
					ps.setLong(1,itemId);
					/*执行查询*/
					rs = this.logicDBConPool.executeQuery(ps);
					
					// A single next() suffices because the first row is read directly; a null
					// result set from executeQuery counts as not found.
					if(rs!=null && rs.next()){
						DBItem dbItem = new DBItemImpl();
						dbItem.setId(rs.getLong("item_id"));
						dbItem.setRoleId(rs.getLong("role_id"));
						dbItem.setItemCode(rs.getString("code"));
						dbItem.setCount(rs.getLong("count"));
						dbItem.setItemPackType(rs.getInt("pack_type"));
						dbItem.setCreateTimeMillis(rs.getTimestamp("create_time")!=null?rs.getTimestamp("create_time").getTime():0);
						dbItem.setCustomizeAttribute(rs.getString("attribute"));
						dbItem.setUUID(rs.getString("UUID"));
						return dbItem;
					}
					
				}catch(SQLException ex){
					throw new KGameDBException(ex.getMessage(),ex,1003
							,"数据访问发生异常。");
				}finally{
					this.logicDBConPool.closeResultSet(rs);
					this.logicDBConPool.closePreparedStatement(ps);
					this.logicDBConPool.closeConnection(con);
				}
			}
			
			return null;
		}

		/**
		 * Returns every item of the role in a list that is empty, never null, when nothing
		 * matches.
		 */
		@Override
		public List<DBItem> getAllData(long roleId) throws KGameDBException {
			/*返回结果*/
			List<DBItem> list = new ArrayList<DBItem>();
			
			if(this.dbMode == DataAccessModeEnum.DATA_ACCESS_MODE_HANDLERSOCKET){
				/*获取索引会话*/
				IndexSession session = this.hsMamager.getHsConnection("ids_item_role_id");
				if(session == null){
					throw new KGameDBException("数据库发生未知异常，连接被关闭", null, 9999
							, "数据库发生未知异常，连接被关闭");
				}
				/*数据库查询返回结果*/
				ResultSet rs = null;
				try {
					/*执行查询*/
					rs = session.find(new String[]{roleId+""},FindOperator.EQ,DataAccesser.HS_SELECT_COUNT,0);
					
					// A null result set leaves the list empty; otherwise every row is mapped, and
					// since the cursor starts before the first row no rewind is needed.
					if(rs != null){
						while(rs.next()){
							DBItem dbItem = new DBItemImpl();
							dbItem.setId(rs.getLong("item_id"));
							dbItem.setRoleId(rs.getLong("role_id"));
							dbItem.setItemCode(rs.getString("code"));
							dbItem.setCount(rs.getLong("count"));
							dbItem.setItemPackType(rs.getInt("pack_type"));
							dbItem.setCreateTimeMillis(rs.getTimestamp("create_time")!=null?rs.getTimestamp("create_time").getTime():0);
							dbItem.setCustomizeAttribute(rs.getString("attribute"));
							dbItem.setUUID(rs.getString("UUID"));
							list.add(dbItem);
						}
					}
				} catch (InterruptedException ex) {
					throw new KGameDBException(ex.getMessage(), ex, 1002
							, "数据访问超时。");
				} catch (TimeoutException ex) {
					throw new KGameDBException(ex.getMessage(), ex, 1002
							, "数据访问超时。");
				} catch (HandlerSocketException ex) {
					throw new KGameDBException(ex.getMessage(), ex, 1003
							, "数据访问发生异常。");
				} catch (SQLException ex) {
					throw new KGameDBException(ex.getMessage(), ex, 1003
							, "数据访问发生异常。");
				}
			}else{
				/*sql语句*/
				String sql = "select * from item where role_id=?";
				/*数据库连接*/
				Connection con = null;
				/*sql语句处理对象*/
				PreparedStatement ps = null;
				/*查询结果集*/
				ResultSet rs = null;
				
				long[] restTime = DataAccesserManager.initRestTime();
				try{
					/*得到数据库连接*/
					con = this.logicDBConPool.getConnection();
					/*创建sql语句处理对象*/
					ps = con.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
					/*为预编译语句设置超时时间*/
					this.logicDBConPool.setQueryTimeout(ps,DataAccesserManager.getStatmentTimeout(restTime));
					/*设置sql语句参数*/
					ps.setLong(1,roleId);
					/*执行查询*/
					rs = this.logicDBConPool.executeQuery(ps);
					
					if(rs != null){
						while(rs.next()){
							DBItem dbItem = new DBItemImpl();
							dbItem.setId(rs.getLong("item_id"));
							dbItem.setRoleId(rs.getLong("role_id"));
							dbItem.setItemCode(rs.getString("code"));
							dbItem.setCount(rs.getLong("count"));
							dbItem.setItemPackType(rs.getInt("pack_type"));
							dbItem.setCreateTimeMillis(rs.getTimestamp("create_time")!=null?rs.getTimestamp("create_time").getTime():0);
							dbItem.setCustomizeAttribute(rs.getString("attribute"));
							dbItem.setUUID(rs.getString("UUID"));
							list.add(dbItem);
						}
					}
					
				}catch(SQLException ex){
					throw new KGameDBException(ex.getMessage(),ex,1003
							,"数据访问发生异常。");
				}finally{
					this.logicDBConPool.closeResultSet(rs);
					this.logicDBConPool.closePreparedStatement(ps);
					this.logicDBConPool.closeConnection(con);
				}
			}
			
			return list;
		}

}
