/*
 * Reads mission rows for a role, either through a HandlerSocket index session or through a pooled
 * JDBC connection, chosen on each call by the mode fixed at construction. Both read methods copy
 * five columns, mission_id, role_id, type, template_id and attribute, into a DBMissionDataImpl, so
 * either path builds equal objects from the same row. The HandlerSocket block always returns or
 * throws, so control reaches the SQL block only in any other mode. On the SQL side a borrowed
 * connection, statement and result set are released in finally, and failures become
 * KGameDBException with a numeric code.
 */
package com.zendalor.kgame.db.dataaccess;

import com.google.code.hs4j.FindOperator;
import com.google.code.hs4j.IndexSession;
import com.google.code.hs4j.exception.HandlerSocketException;
import com.koala.game.dataaccess.KGameDBException;
import com.koala.game.dataaccess.dbconnectionpool.handlersocket.HSConnectionPoolManager;
import com.koala.game.dataaccess.dbconnectionpool.mysql.DefineDataSourceManagerIF;
import com.zendalor.kgame.db.dataobject.DBMissionData;
import com.zendalor.kgame.db.dataobject.impl.DBMissionDataImpl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

public class MissionDataAccesserImpl implements MissionDataAccesser {
    
    /**
     * Any value other than DATA_ACCESS_MODE_HANDLERSOCKET, null included, routes every read to
     * SQL.
     */
    private DataAccessModeEnum dbMode = null;
    
    /**
     * Only consulted in HandlerSocket mode, to get index sessions by name.
     */
    private HSConnectionPoolManager hsMamager = null;
    
    /**
     * Supplies connections, timeouts, execution and cleanup for the SQL path.
     */
    private DefineDataSourceManagerIF logicDBConPool = null;
    
    /**
     * Keeps the given collaborators without checking them; a null one fails only when its path is
     * first taken.
     */
    public MissionDataAccesserImpl(DataAccessModeEnum dbMode
            ,HSConnectionPoolManager hsMamager,DefineDataSourceManagerIF logicDBConPool){
        this.dbMode = dbMode;
        this.hsMamager = hsMamager;
        this.logicDBConPool = logicDBConPool;
    }

    /**
     * Looks up one mission by its key mission_id and returns it, or null when no row matches; only
     * the first returned row is used.
     */
    @Override
    public DBMissionData getSingleData(long id) throws KGameDBException {
       if(dbMode == DataAccessModeEnum.DATA_ACCESS_MODE_HANDLERSOCKET){
            // The session is bound to the mission key index, so the lookup below matches
            // mission_id.
            IndexSession session = hsMamager.getHsConnection("ids_mission");
            // No session means code 9999 with a null cause; there is no retry or SQL fallback.
            if(session == null){
                throw new KGameDBException("数据库发生未知异常，连接被关闭", null
                    , 9999
                    , "数据库发生未知异常，连接被关闭");
            }
            
            ResultSet rs = null;
            
            try {
                // The numeric id is turned into its decimal string, e.g. 7 becomes "7", because
                // HandlerSocket keys are strings; offset 0 starts at the first match.
                rs = session.find(new String[]{id + ""},FindOperator.EQ, DataAccesser.HS_SELECT_COUNT, 0);
                 if(rs != null){
                    if(rs.next()){
                        DBMissionData missionData = new DBMissionDataImpl();
                        //mission pk
                        missionData.setId(rs.getLong("mission_id"));
                        //mission foreign key
                        missionData.setRoleId(rs.getLong("role_id"));
                        //mission properties
                        missionData.setMissionDataType(rs.getInt("type"));
                        // By JDBC rules a NULL template_id or type reads as 0, and a NULL
                        // attribute as null.
                        missionData.setMissionTemplateId(rs.getInt("template_id"));
                        missionData.setCustomizeAttribute(rs.getString("attribute"));
                        
                        return missionData;
                    }
                }
                // Covers both a null result set and a result set with no rows.
                return null;
            } catch (InterruptedException ex) {
                // Code 1002 is shared by interrupts and timeouts; both error types below get code
                // 1003.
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
            
        }
        
        // Same lookup as the index path, done with a bound parameter.
        String sql = "select * from mission where mission_id=?";
        ResultSet rs = null;
        PreparedStatement ps = null;
        Connection con = null;

        // The budget created here sets the query timeout through getStatmentTimeout.
        long[] restTime = DataAccesserManager.initRestTime();
        try {
            con = logicDBConPool.getConnection();
            ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // The timeout is set before the parameter is bound and before execution, so it covers
            // the query run.
            logicDBConPool.setQueryTimeout(ps, DataAccesserManager.getStatmentTimeout(restTime));
            ps.setLong(1, id);
            // Runs through the pool wrapper; a null result is handled like no rows.
            rs = logicDBConPool.executeQuery(ps);

            if (rs != null) {
                if(rs.next()){
                    DBMissionData missionData = new DBMissionDataImpl();
                    //mission pk
                    missionData.setId(rs.getLong("mission_id"));
                    //mission foreign key
                    missionData.setRoleId(rs.getLong("role_id"));
                    //mission properties
                    missionData.setMissionDataType(rs.getInt("type"));
                    missionData.setMissionTemplateId(rs.getInt("template_id"));
                    missionData.setCustomizeAttribute(rs.getString("attribute"));
                    
                    // The finally block runs after this return, so every field is read before rs
                    // is closed.
                    return missionData;
                }
            }

        } catch (SQLException e) {
            // Only SQLException is converted here, always to code 1003.
            throw new KGameDBException(e.getMessage(), e, 1003
                        , "数据访问发生异常。");
        } finally {
            // Closes the result set, then the statement, then the connection; a step that failed
            // earlier leaves its variable null.
            logicDBConPool.closeResultSet(rs); 
            logicDBConPool.closePreparedStatement(ps);
            logicDBConPool.closeConnection(con);
        }
        
        // Reached when no row matched or executeQuery returned null.
        return null;
    }

    /**
     * Collects every mission whose role_id matches; the return is never null, and an empty list
     * means the role has none.
     */
    @Override
    public List<DBMissionData> getAllData(long roleId) throws KGameDBException {
       // Allocated before the mode check so that both paths share one result list.
       List<DBMissionData> list = new ArrayList<DBMissionData>();
       if(dbMode == DataAccessModeEnum.DATA_ACCESS_MODE_HANDLERSOCKET){
            // Index on role_id, where one key can match many rows.
            IndexSession session = hsMamager.getHsConnection("ids_mission_role_id");
            if(session == null){
                throw new KGameDBException("数据库发生未知异常，连接被关闭", null
                    , 9999
                    , "数据库发生未知异常，连接被关闭");
            }
            
            ResultSet rs = null;
            
            try {
                // Asks for up to HS_SELECT_COUNT matches starting at offset 0, so further missions
                // are left out on this path.
                rs = session.find(new String[]{roleId + ""},FindOperator.EQ, DataAccesser.HS_SELECT_COUNT, 0);
                 if(rs != null){
                     while(rs.next()){
                        DBMissionData missionData = new DBMissionDataImpl();
                        //mission pk
                        missionData.setId(rs.getLong("mission_id"));
                        //mission foreign key
                        missionData.setRoleId(rs.getLong("role_id"));

                        //mission properties
                        missionData.setMissionDataType(rs.getInt("type"));
                        missionData.setMissionTemplateId(rs.getInt("template_id"));
                        missionData.setCustomizeAttribute(rs.getString("attribute"));

                        // Each row adds one element in result order, e.g. four matching rows give
                        // a list of four.
                        list.add(missionData);
                    }
                    return list;
                }
                // Gives back the empty list when find returned null.
                return list;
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
            
        }
        
        // No row limit is applied here, unlike the index lookup.
        String sql = "select * from mission where role_id=?";

        ResultSet rs = null;
        PreparedStatement ps = null;
        Connection con = null;

        // A fresh time budget per call drives the statement timeout.
        long[] restTime = DataAccesserManager.initRestTime();
        try {
            con = logicDBConPool.getConnection();
            ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            logicDBConPool.setQueryTimeout(ps, DataAccesserManager.getStatmentTimeout(restTime));
            ps.setLong(1, roleId);
            rs = logicDBConPool.executeQuery(ps);
            
            if (rs != null) {
                while(rs.next()){
                    DBMissionData missionData = new DBMissionDataImpl();
                    //mission pk
                    missionData.setId(rs.getLong("mission_id"));
                    //mission foreign key
                    missionData.setRoleId(rs.getLong("role_id"));
                    
                    //mission properties
                    missionData.setMissionDataType(rs.getInt("type"));
                    missionData.setMissionTemplateId(rs.getInt("template_id"));
                    missionData.setCustomizeAttribute(rs.getString("attribute"));
                    
                    list.add(missionData);
                }
                // Returning from try still closes rs, ps and con once the list is filled.
                return list;
            }
        } catch (SQLException e) {
            // Any SQLException, including one raised while reading rows, becomes code 1003.
            throw new KGameDBException(e.getMessage(), e, 1003
                        , "数据访问发生异常。");
        } finally {
            logicDBConPool.closeResultSet(rs); 
            logicDBConPool.closePreparedStatement(ps);
            logicDBConPool.closeConnection(con);
        }
        
        // Only reached if executeQuery returned null; the list is then empty.
        return list;
    }

    @Override
    public void update(DBMissionData eo) throws KGameDBException {
        
    }

    @Override
    public void update(List<DBMissionData> eos) throws KGameDBException {

    }

    @Override
    public void delete(DBMissionData eo) throws KGameDBException {

    }

    @Override
    public void delete(List<DBMissionData> eos) throws KGameDBException {

    }

    @Override
    public void insert(DBMissionData eo) throws KGameDBException {

    }

    @Override
    public void insert(List<DBMissionData> eos) throws KGameDBException {

    }
    
}
