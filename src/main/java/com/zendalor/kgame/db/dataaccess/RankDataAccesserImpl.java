/*
 * Reads and writes rows of the rank table through the JDBC pool in logicDBConPool, mapping the id,
 * element_id, rank_id, rank_type and attribute columns to and from DBRank objects. Every data
 * method borrows a connection and runs one parameterised statement, or one per list element in the
 * list variants. It wraps any SQLException as a KGameDBException with code 1003 and hands the
 * result set, statement and connection back to the pool in a finally block. Readers return null or
 * an empty list when nothing matches; writers return nothing.
 */
package com.zendalor.kgame.db.dataaccess;

import com.koala.game.dataaccess.KGameDBException;
import com.koala.game.dataaccess.dbconnectionpool.handlersocket.HSConnectionPoolManager;
import com.koala.game.dataaccess.dbconnectionpool.mysql.DefineDataSourceManagerIF;
import com.zendalor.kgame.db.dataobject.DBRank;
import com.zendalor.kgame.db.dataobject.impl.DBRankImpl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class RankDataAccesserImpl implements RankDataAccesser {

    /**
     * 数据访问模式。
     */
    private DataAccessModeEnum dbMode;

    /**
     * 数据库Handler Socket连接池管理器。
     */
    private HSConnectionPoolManager hsMamager;

    /**
     * 数据库连接池管理器。
     */
    private DefineDataSourceManagerIF logicDBConPool;

    public RankDataAccesserImpl(DataAccessModeEnum dbMode, HSConnectionPoolManager hsMamager, DefineDataSourceManagerIF logicDBConPool) {
        this.dbMode = dbMode;
        this.hsMamager = hsMamager;
        this.logicDBConPool = logicDBConPool;
    }

    /**
     * Fetches the row whose id equals dbId; at most one DBRank is built, from the first row, and
     * null means no row matched.
     */
    @Override
    public DBRank getRankData(long dbId) throws KGameDBException {
        String sql = "select * from rank where id=?";
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            con = logicDBConPool.getConnection();
            // A scroll-insensitive, read-only result set is requested; only getRankDataByType
            // relies on scrolling, but every query in this class asks for the same type.
            ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setLong(1, dbId);
            rs = logicDBConPool.executeQuery(ps);
            // The result from the pool's executeQuery is null-checked before use; a null result
            // and an empty one both end in the null return below.
            if (rs != null && rs.next()) {
                DBRank dbRank = new DBRankImpl();
                dbRank.setDBId(rs.getLong("id"));
                dbRank.setElementId(rs.getLong("element_id"));
                dbRank.setRank(rs.getInt("rank_id"));
                dbRank.setRankType(rs.getInt("rank_type"));
                dbRank.setAttribute(rs.getString("attribute"));
                return dbRank;
            }
            return null;
        } catch (SQLException ex) {
            throw new KGameDBException(ex.getMessage(), ex, 1003, "数据访问发生异常。");
        } finally {
            // Resources are released in reverse order of acquisition, and this also runs after the
            // return inside try, so the mapped DBRank reaches the caller only after its result set
            // is closed; its fields were copied out beforehand, so it stays usable.
            logicDBConPool.closeResultSet(rs);
            logicDBConPool.closePreparedStatement(ps);
            logicDBConPool.closeConnection(con);
        }
    }

    /**
     * Looks up by element id and rank type; if several rows share that pair, only the first row
     * the database returns is mapped, and with no ORDER BY which one that is is not fixed.
     * Overload choice follows the static argument types: getRankData(5L, 2) lands here, while
     * getRankData(5, 2) with an int first argument resolves to the rank_id lookup below.
     */
    @Override
    public DBRank getRankData(long elementId, int rankType) throws KGameDBException {
        String sql = "select * from rank where element_id=? and rank_type=?";
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            con = logicDBConPool.getConnection();
            ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setLong(1, elementId);
            ps.setInt(2, rankType);
            rs = logicDBConPool.executeQuery(ps);
            if (rs != null && rs.next()) {
                DBRank dbRank = new DBRankImpl();
                dbRank.setDBId(rs.getLong("id"));
                dbRank.setElementId(rs.getLong("element_id"));
                dbRank.setRank(rs.getInt("rank_id"));
                dbRank.setRankType(rs.getInt("rank_type"));
                dbRank.setAttribute(rs.getString("attribute"));
                return dbRank;
            }
            return null;
        } catch (SQLException ex) {
            throw new KGameDBException(ex.getMessage(), ex, 1003, "数据访问发生异常。");
        } finally {
            logicDBConPool.closeResultSet(rs);
            logicDBConPool.closePreparedStatement(ps);
            logicDBConPool.closeConnection(con);
        }
    }

    /**
     * Looks up the entry holding a given rank_id within one rank type, returning the first
     * matching row or null.
     */
    @Override
    public DBRank getRankData(int rank, int rankType) throws KGameDBException {
        String sql = "select * from rank where rank_id=? and rank_type=?";
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            con = logicDBConPool.getConnection();
            ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setLong(1, rank);
            ps.setInt(2, rankType);
            rs = logicDBConPool.executeQuery(ps);
            if (rs != null && rs.next()) {
                DBRank dbRank = new DBRankImpl();
                dbRank.setDBId(rs.getLong("id"));
                dbRank.setElementId(rs.getLong("element_id"));
                dbRank.setRank(rs.getInt("rank_id"));
                dbRank.setRankType(rs.getInt("rank_type"));
                dbRank.setAttribute(rs.getString("attribute"));
                return dbRank;
            }
            return null;
        } catch (SQLException ex) {
            throw new KGameDBException(ex.getMessage(), ex, 1003, "数据访问发生异常。");
        } finally {
            logicDBConPool.closeResultSet(rs);
            logicDBConPool.closePreparedStatement(ps);
            logicDBConPool.closeConnection(con);
        }
    }

    /**
     * Returns every row of one rank type in the order the database yields them, as a new list that
     * is empty, not null, when no row matches.
     */
    @Override
    public List<DBRank> getRankDataByType(int rankType) throws KGameDBException {
        String sql = "select * from rank where rank_type=?";
        List<DBRank> list = new ArrayList<>();
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            con = logicDBConPool.getConnection();
            ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setInt(1, rankType);
            rs = logicDBConPool.executeQuery(ps);
            // The first next() only tests that a row exists; beforeFirst() then rewinds the cursor
            // so the while loop also maps that first row. With three rows: next lands on row 1,
            // beforeFirst rewinds, the loop reads rows 1, 2 and 3, and the list has size 3.
            // Rewinding depends on the scrollable type requested when the statement was prepared;
            // JDBC rejects beforeFirst on a forward-only result set.
            if (rs != null && rs.next()) {
                rs.beforeFirst();
                while (rs.next()) {
                    DBRank dbRank = new DBRankImpl();
                    dbRank.setDBId(rs.getLong("id"));
                    dbRank.setElementId(rs.getLong("element_id"));
                    dbRank.setRank(rs.getInt("rank_id"));
                    dbRank.setRankType(rs.getInt("rank_type"));
                    dbRank.setAttribute(rs.getString("attribute"));
                    list.add(dbRank);
                }
                return list;
            }
            return list;
        } catch (SQLException ex) {
            throw new KGameDBException(ex.getMessage(), ex, 1003, "数据访问发生异常。");
        } finally {
            logicDBConPool.closeResultSet(rs);
            logicDBConPool.closePreparedStatement(ps);
            logicDBConPool.closeConnection(con);
        }
    }

    /**
     * Inserts one row, writing all five columns, including the id taken from the DBRank as given.
     */
    @Override
    public void addRank(DBRank rank) throws KGameDBException {
        String sql = "insert into rank(id,element_id,rank_id,rank_type,attribute) values(?,?,?,?,?)";
        Connection con = null;
        PreparedStatement pst = null;

        try {
            con = logicDBConPool.getConnection();
            // The write statement comes from the pool's writeStatement rather than
            // con.prepareStatement, and closeDataSources releases it together with the connection
            // in finally.
            pst = logicDBConPool.writeStatement(con, sql);
            pst.setLong(1, rank.getDBId());
            pst.setLong(2, rank.getElementId());
            pst.setInt(3, rank.getRank());
            pst.setInt(4, rank.getRankType());
            pst.setString(5, rank.getAttribute());
            pst.execute();
        } catch (SQLException ex) {
            throw new KGameDBException(ex.getMessage(), ex, 1003, "数据访问发生异常。");
        } finally {
            logicDBConPool.closeDataSources(pst, con);
        }
    }

    /**
     * Inserts the list one row at a time, reusing one prepared statement over a single connection.
     * An empty list executes nothing. A SQLException on any element ends the loop, so later
     * elements are not sent, and this method issues no rollback for rows already executed.
     */
    @Override
    public void addRanks(List<DBRank> rankList) throws KGameDBException {
        String sql = "insert into rank(id,element_id,rank_id,rank_type,attribute) values(?,?,?,?,?)";
        Connection con = null;
        PreparedStatement pst = null;

        try {
            con = logicDBConPool.getConnection();
            pst = logicDBConPool.writeStatement(con, sql);
            for (DBRank rank : rankList) {
                pst.setLong(1, rank.getDBId());
                pst.setLong(2, rank.getElementId());
                pst.setInt(3, rank.getRank());
                pst.setInt(4, rank.getRankType());
                pst.setString(5, rank.getAttribute());
                pst.execute();
                // Bindings are dropped after each execute, so the next element starts from an
                // unbound statement.
                pst.clearParameters();
            }
        } catch (SQLException ex) {
            throw new KGameDBException(ex.getMessage(), ex, 1003, "数据访问发生异常。");
        } finally {
            logicDBConPool.closeDataSources(pst, con);
        }
    }

    /**
     * Rewrites element_id, rank_id and attribute of the row whose id matches. rank_type is not in
     * the SET list, so a changed rank type on the DBRank is not stored. An id with no row updates
     * nothing and raises no error.
     */
    @Override
    public void updateRank(DBRank rank) throws KGameDBException {
        String sql = "update rank set element_id=?,rank_id=?,attribute=? where id=?";
        Connection con = null;
        PreparedStatement pst = null;

        try {
            con = logicDBConPool.getConnection();
            pst = logicDBConPool.writeStatement(con, sql);
            pst.setLong(1, rank.getElementId());
            pst.setInt(2, rank.getRank());
            pst.setString(3, rank.getAttribute());
            pst.setLong(4, rank.getDBId());
            pst.execute();
        } catch (SQLException ex) {
            throw new KGameDBException(ex.getMessage(), ex, 1003, "数据访问发生异常。");
        } finally {
            logicDBConPool.closeDataSources(pst, con);
        }
    }

    /**
     * Applies the single-row update to each element in turn on one statement; as in addRanks, an
     * empty list does nothing and the first failing element stops the rest.
     */
    @Override
    public void updateRanks(List<DBRank> rankList) throws KGameDBException {
        String sql = "update rank set element_id=?,rank_id=?,attribute=? where id=?";
        Connection con = null;
        PreparedStatement pst = null;

        try {
            con = logicDBConPool.getConnection();
            pst = logicDBConPool.writeStatement(con, sql);
            for (DBRank rank : rankList) {
                pst.setLong(1, rank.getElementId());
                pst.setInt(2, rank.getRank());
                pst.setString(3, rank.getAttribute());
                pst.setLong(4, rank.getDBId());
                pst.execute();
                pst.clearParameters();
            }
        } catch (SQLException ex) {
            throw new KGameDBException(ex.getMessage(), ex, 1003, "数据访问发生异常。");
        } finally {
            logicDBConPool.closeDataSources(pst, con);
        }
    }

    /**
     * Removes the row with the given id; an id that matches no row is not an error.
     */
    @Override
    public void deleteRank(long dbId) throws KGameDBException {
        String sql = "delete from rank where id=?";
        Connection con = null;
        PreparedStatement pst = null;

        try {
            con = logicDBConPool.getConnection();
            pst = logicDBConPool.writeStatement(con, sql);
            pst.setLong(1, dbId);
            pst.execute();
        } catch (SQLException ex) {
            throw new KGameDBException(ex.getMessage(), ex, 1003, "数据访问发生异常。");
        } finally {
            logicDBConPool.closeDataSources(pst, con);
        }
    }

    /**
     * Deletes each id in turn. setLong auto-unboxes each Long, so a null entry raises
     * NullPointerException, which is not converted to KGameDBException.
     */
    @Override
    public void deleteRanks(List<Long> dbIdList) throws KGameDBException {
        String sql = "delete from rank where id=?";
        Connection con = null;
        PreparedStatement pst = null;

        try {
            con = logicDBConPool.getConnection();
            pst = logicDBConPool.writeStatement(con, sql);
            for (Long dbId : dbIdList) {
                pst.setLong(1, dbId);
                pst.execute();
                pst.clearParameters();
            }
        } catch (SQLException ex) {
            throw new KGameDBException(ex.getMessage(), ex, 1003, "数据访问发生异常。");
        } finally {
            logicDBConPool.closeDataSources(pst, con);
        }
    }

    /**
     * Removes all rows of one rank type in a single statement; no count of deleted rows is
     * returned.
     */
    @Override
    public void deleteRankByType(int rankType) throws KGameDBException {
        String sql = "delete from rank where rank_type=?";
        Connection con = null;
        PreparedStatement pst = null;

        try {
            con = logicDBConPool.getConnection();
            pst = logicDBConPool.writeStatement(con, sql);
            pst.setInt(1, rankType);
            pst.execute();
        } catch (SQLException ex) {
            throw new KGameDBException(ex.getMessage(), ex, 1003, "数据访问发生异常。");
        } finally {
            logicDBConPool.closeDataSources(pst, con);
        }
    }
}
