// Plain stand-in for the game-server framework, written for this project; not the real framework.
package com.koala.game.dataaccess;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.koala.game.KGame;
import com.koala.game.dataaccess.dbconnectionpool.DBConnectionPoolAdapter;
import com.koala.game.dataaccess.dbconnectionpool.mysql.DefineDataSourceManagerIF;

/**
 * Player-manager records written to the platform database.
 */
public class PlayerManagerDataAccess {

	private static final Logger LOGGER = LoggerFactory.getLogger(PlayerManagerDataAccess.class);

	private static final String INSERT_PRESENT_POINT = "insert into present_point_record"
			+ "(player_id,role_id,role_name,present_point,fun_type,fun_name,present_time,server_id,promo_id,parent_promo_id)"
			+ " values(?,?,?,?,?,?,?,?,?,?)";

	PlayerManagerDataAccess() {
	}

	/**
	 * Writes one row to present_point_record (platform database) at once. A failure is logged, not
	 * thrown.
	 */
	public void addPresentPointRecord(long playerId, long roleId, String roleName, int presentPoint, int funType,
			String funName, long timeMillis, int promoId, int parentPromoId) {
		DefineDataSourceManagerIF pool = DBConnectionPoolAdapter.getPlatformDBConnectionPool();
		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = pool.getConnection();
			ps = pool.writeStatement(con, INSERT_PRESENT_POINT);
			ps.setLong(1, playerId);
			ps.setLong(2, roleId);
			ps.setString(3, roleName);
			ps.setInt(4, presentPoint);
			ps.setInt(5, funType);
			ps.setString(6, funName);
			ps.setTimestamp(7, new Timestamp(timeMillis));
			ps.setInt(8, KGame.getGSID());
			ps.setInt(9, promoId);
			ps.setInt(10, parentPromoId);
			pool.executeUpdate(ps);
		} catch (SQLException | RuntimeException ex) {
			LOGGER.error("writing the present point record failed (role " + roleId + ", point " + presentPoint
					+ "): " + ex.getMessage(), ex);
		} finally {
			pool.closeDataSources(ps, con);
		}
	}
}
