/*
 * Sets up the game's data layer at startup and provides a shared time budget for database work.
 * initDataAccess checks the access mode, gets the logic DB pool (and the HandlerSocket pool only
 * in HandlerSocket mode), and registers one accessor per data kind in DataAccesserFactory. It then
 * seeds every ID generator in DataIdGeneratorFactory from the largest key in that generator's
 * table, reusing one statement on one pooled connection. The timeout helpers share a two-slot long
 * array: slot 0 holds the milliseconds left, slot 1 the time of the last check.
 */
package com.zendalor.kgame.db.dataaccess;

import com.koala.game.KGame;
import com.koala.game.dataaccess.KGameDBException;
import com.koala.game.dataaccess.dbconnectionpool.DBConnectionPoolAdapter;
import com.koala.game.dataaccess.dbconnectionpool.handlersocket.HSConnectionPoolManager;
import com.koala.game.dataaccess.dbconnectionpool.mysql.DefineDataSourceManagerIF;
import com.zendalor.kgame.db.DataIdGeneratorFactory;
import com.zendalor.kgame.db.DataIdGeneratorImpl;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * 
 * 数据访问启动器
 */
public class DataAccesserManager {

	// 数据操作超时时间，毫秒
	public static final long db_timeout_mills = 10000l;

	/**
	 * 初始化数据操作超时时间
	 * 
	 * @return
	 */
	public static long[] initRestTime() {

		// The budget starts at db_timeout_mills (10000 ms) with the checkpoint at the current
		// time, so the result is {10000, now}.
		return new long[]{db_timeout_mills, System.currentTimeMillis()};
	}

	/**
	 * 拿到DB访问的超时秒数
	 * 
	 * @param times
	 * @return
	 */
	public static int getStatmentTimeout(long[] times) {

		// Integer division truncates, so 2500 ms left gives 2 seconds. Anything under 1000 ms,
		// including zero or a negative value, gives 1, so the result is never below 1.
		if (times[0] >= 1000l)
			return (int) (times[0] / 1000);
		else
			return 1;
	}

	/**
	 * 获取剩余允许的操作时间
	 * 
	 * @param times
	 * @throws KGameDBException
	 */
	public static void getRestTimeout(long[] times) throws KGameDBException {

		long currTime = System.currentTimeMillis();
		// Only the time since the last checkpoint is charged. For example, {10000, t} checked at
		// t+3000 leaves 7000.
		times[0] -= (currTime - times[1]);
		// Once the budget is used up this throws with code 1002. times[1] is not moved forward in
		// that case.
		if (times[0] <= 0l)
			throw new KGameDBException("数据访问超时", null, 1002, "操作异常，数据访问超时");
		// Moving the checkpoint means the next call charges only the time since this call, so no
		// time is counted twice.
		times[1] = currTime;

	}

	/**
	 * 数据访问器的初始化
	 * 
	 * @param dataAccessMode 数据访问类型
	 * @throws Exception
	 */
	public static void initDataAccess(int dataAccessMode) throws Exception {

		// getEnum gives null for a code it does not know; the check below turns that into a
		// startup failure.
		DataAccessModeEnum modeEnum = DataAccessModeEnum.getEnum(dataAccessMode);
		if (modeEnum == null)
			throw new Exception("### 逻辑缓存层启动DB访问服务器错误，找不到DB访问类型，DataAccessModeEnum："
					+ dataAccessMode + " ....");

		// hsMamager stays null unless the mode is HandlerSocket, so every accessor receives null
		// for it in the other modes.
		HSConnectionPoolManager hsMamager = null;
		if (modeEnum == DataAccessModeEnum.DATA_ACCESS_MODE_HANDLERSOCKET)
			hsMamager = DBConnectionPoolAdapter.getHsConnectionPoolManager();
		// The same logic pool object and mode are passed to every accessor built below.
		DefineDataSourceManagerIF logicDBConPool = DBConnectionPoolAdapter.getLogicDBConnectionPool();
		DataAccesserFactory.setCurrencyDataAccesser(new CurrencyAccountDataAccesserImpl(modeEnum,
				hsMamager, logicDBConPool));
		DataAccesserFactory.setItemDataAccesser(new ItemDataAccesserImpl(
				modeEnum, hsMamager, logicDBConPool));
		DataAccesserFactory.setDbSetAttributeDataAccesser(new DBSetAttributeDataAccesserImpl(
				modeEnum, hsMamager, logicDBConPool));
		DataAccesserFactory.setLevelRecordDataAccesser(new LevelRecordDataAccesserImpl(
				modeEnum, hsMamager, logicDBConPool));
		DataAccesserFactory.setMailDataAccesser(new MailDataAccesserImpl(modeEnum,
				hsMamager, logicDBConPool));
		DataAccesserFactory
				.setMissionCompleteRecordDataAccesser(new MissionCompleteRecordDataAccesserImpl(
						modeEnum, hsMamager, logicDBConPool));

		DataAccesserFactory.setMissionDataAccesser(new MissionDataAccesserImpl(modeEnum,
				hsMamager, logicDBConPool));
		DataAccesserFactory.setPetDataAccesser(new PetDataAccesserImpl(modeEnum,
				hsMamager, logicDBConPool));
		DataAccesserFactory.setMountDataAccesser(new MountDataAccesserImpl(modeEnum,
				hsMamager, logicDBConPool));
		DataAccesserFactory
				.setRelationShipDataAccesser(new RelationShipDataAccesserImpl(modeEnum,
						hsMamager, logicDBConPool));
		DataAccesserFactory.setRoleDataAccesser(new RoleDataAccesserImpl(modeEnum,
				hsMamager, logicDBConPool));
		DataAccesserFactory.setRoleEntireDataAccesser(new RoleEntireDataAccesserImpl(modeEnum,
				hsMamager, logicDBConPool));
		DataAccesserFactory.setRoleExtCADataAccesser(new RoleExtCADataAccesserImpl(modeEnum,
				hsMamager, logicDBConPool));
		DataAccesserFactory.setSkillDataAccesser(new SkillDataAccesserImpl(modeEnum,
				hsMamager, logicDBConPool));
		DataAccesserFactory.setGangEntireDataAccesser(new GangEntireDataAccesserImpl(modeEnum,
				hsMamager, logicDBConPool));
		DataAccesserFactory.setFlowDataAccesser(new FlowDataAccesserImpl(
				modeEnum, hsMamager, logicDBConPool));
		DataAccesserFactory.setRankDataAccesser(new RankDataAccesserImpl(modeEnum,
				hsMamager, logicDBConPool));
		DataAccesserFactory.setGameExtCADataAccesser(new GameExtCADataAccesserImpl(modeEnum,
				hsMamager, logicDBConPool));

		// ID generators are seeded only after all accessors are registered. If seeding throws, the
		// accessors stay registered.
		initDataIdGeneratorFactory();
	}

	/**
	 * 启动并初始化ID生成器
	 * 
	 * @throws Exception
	 */
	private static void initDataIdGeneratorFactory() throws Exception {

		DefineDataSourceManagerIF logicDBConPool = DBConnectionPoolAdapter.getLogicDBConnectionPool();
		Connection con = null;
		Statement st = null;

		// The connection is taken before the try, so if getConnection throws, nothing needs
		// closing. Once it succeeds, the finally releases both the statement and the connection.
		con = logicDBConPool.getConnection();
		try {
			// This single Statement is reused by every getMaxId query below, one after another.
			st = logicDBConPool.setResultSetScrollProperty(con);

			// Each call runs one max query and registers one generator. An SQLException stops the
			// sequence, and the generators after it are not set.
			initPlayerRoleIdGenerator(st);
			initPlayerRoleExtAttributeIdGenerator(st);
			initPlayerRoleRelationshipIdGenerator(st);
			initItemIdGenerator(st);
			initCurrencyAccountIdGenerator(st);
			initMailIdGenerator(st);
			initMissionIdGenerator(st);
			initMissionCompleteRecordIdGenerator(st);
			initLevelRecordIdGenerator(st);
			initPetIdGenerator(st);
			initMountIdGenerator(st);
			initSkillIdGenerator(st);
			initGangIdGenerator(st);
			initGangMemberIdGenerator(st);
			initGangExtCaIdGenerator(st);
			initDataSetAttributeIdGenerator(st);
			initPlayerRoleLoginRecordIdGenerator(st);

			initRankIdGenerator(st);
			initGameExtDataIdGenerator(st);

		} catch (SQLException ex) {
			// The SQLException is rethrown unchanged; the catch adds nothing beyond the cleanup in
			// finally.
			throw ex;
		} finally {
			// The statement is closed before the connection it came from.
			logicDBConPool.closeStatement(st);
			logicDBConPool.closeConnection(con);
		}
	}

	/**
	 * Builds "select max(primaryKey) from tableName" by joining strings, so both arguments must be
	 * plain identifiers; every caller here passes literals. Returns the larger of the current
	 * maximum and beginId.
	 */
	private static long getMaxId(long beginId, String tableName, String primaryKey, Statement st)
			throws SQLException {

		DefineDataSourceManagerIF logicDBConPool = DBConnectionPoolAdapter.getLogicDBConnectionPool();
		String sql = "select max(" + primaryKey + ") from " + tableName;
		ResultSet rs = null;

		try {
			rs = logicDBConPool.executeQuery(st, sql);
			// If the pool gives no result set, the server's start ID is used.
			if (rs == null)
				return beginId;

			// For an empty table, MAX yields SQL NULL, which JDBC getLong reads as 0. The check
			// below then returns beginId.
			rs.next();
			long result = rs.getLong(1);
			// Example for server 3: beginId is 3000000001. A maximum of 3000000450 is returned as
			// is, while 0 or any value below 3000000001 returns 3000000001.
			if (result < beginId)
				return beginId;

			return result;

		} finally {
			// Only the result set is closed here. The statement stays open for the next
			// generator's query.
			logicDBConPool.closeResultSet(rs);
		}
	}

	/**
	 * Gives each server its own block of IDs. Server 2 starts at 2000000001; server 0 starts at 1.
	 */
	private static long getBeginId() {

		// The server ID comes from KGame.getGSID().
		int areaId = KGame.getGSID();

		// 每个区服占用1000000000个ID
		return (long) areaId * 1000000000L + 1;
	}

	/**
	 * Each init method pairs a table and its key column with one factory setter. The generator is
	 * built from the value getMaxId returns.
	 */
	private static void initPlayerRoleIdGenerator(Statement st) throws SQLException {

		long initValue = getMaxId(getBeginId(), "player_role", "role_id",
				st);
		DataIdGeneratorFactory.setPlayerRoleIdGenerator(new DataIdGeneratorImpl(initValue));
	}

	private static void initItemIdGenerator(Statement st) throws SQLException {

		long initValue = getMaxId(getBeginId(),
				"item",
				"item_id", st);
		DataIdGeneratorFactory.setItemIdGenerator(new DataIdGeneratorImpl(initValue));
	}

	private static void initPlayerRoleRelationshipIdGenerator(Statement st) throws SQLException {

		long initValue = getMaxId(getBeginId(),
				"player_role_relationship",
				"relationship_id", st);
		DataIdGeneratorFactory.setPlayerRoleRelationshipIdGenerator(new DataIdGeneratorImpl(initValue));
	}

	private static void initPlayerRoleExtAttributeIdGenerator(Statement st) throws SQLException {

		long initValue = getMaxId(getBeginId(),
				"player_role_ca_ext",
				"id", st);
		DataIdGeneratorFactory.setPlayerRoleExtAttributeIdGenerator(new DataIdGeneratorImpl(initValue));
	}

	private static void initSkillIdGenerator(Statement st) throws SQLException {

		long initValue = getMaxId(getBeginId(), "skill",
				"skill_id", st);
		DataIdGeneratorFactory.setSkillIdGenerator(new DataIdGeneratorImpl(initValue));
	}

	private static void initMailIdGenerator(Statement st) throws SQLException {

		long initValue = getMaxId(getBeginId(), "mail",
				"mail_id", st);
		DataIdGeneratorFactory.setMailIdGenerator(new DataIdGeneratorImpl(initValue));
	}

	private static void initCurrencyAccountIdGenerator(Statement st) throws SQLException {

		long initValue = getMaxId(getBeginId(),
				"currency_account",
				"account_id", st);
		DataIdGeneratorFactory.setCurrencyAccountIdGenerator(new DataIdGeneratorImpl(initValue));
	}

	private static void initPetIdGenerator(Statement st) throws SQLException {

		long initValue = getMaxId(getBeginId(), "pet",
				"pet_id", st);
		DataIdGeneratorFactory.setPetIdGenerator(new DataIdGeneratorImpl(initValue));
	}

	private static void initMountIdGenerator(Statement st) throws SQLException {

		long initValue = getMaxId(getBeginId(), "mount",
				"mount_id", st);
		DataIdGeneratorFactory.setMountIdGenerator(new DataIdGeneratorImpl(initValue));
	}

	private static void initMissionIdGenerator(Statement st) throws SQLException {

		long initValue = getMaxId(getBeginId(), "mission",
				"mission_id", st);
		DataIdGeneratorFactory.setMissionIdGenerator(new DataIdGeneratorImpl(initValue));
	}

	private static void initMissionCompleteRecordIdGenerator(Statement st) throws SQLException {

		long initValue = getMaxId(getBeginId(),
				"mission_complete_record",
				"record_id", st);
		DataIdGeneratorFactory.setMissionCompleteRecordIdGenerator(new DataIdGeneratorImpl(initValue));
	}

	private static void initLevelRecordIdGenerator(Statement st) throws SQLException {

		// level_record and mission_complete_record both use a column named record_id, but each
		// gets its own generator seeded from its own table.
		long initValue = getMaxId(getBeginId(), "level_record",
				"record_id", st);
		DataIdGeneratorFactory.setLevelRecordIdGenerator(new DataIdGeneratorImpl(initValue));
	}

	private static void initGangIdGenerator(Statement st) throws SQLException {

		long initValue = getMaxId(getBeginId(), "gang",
				"gang_id", st);
		DataIdGeneratorFactory.setGangIdGenerator(new DataIdGeneratorImpl(initValue));
	}

	private static void initGangMemberIdGenerator(Statement st) throws SQLException {

		long initValue = getMaxId(getBeginId(), "gang_member",
				"member_id", st);
		DataIdGeneratorFactory.setGangMemberIdGenerator(new DataIdGeneratorImpl(initValue));
	}

	private static void initGangExtCaIdGenerator(Statement st) throws SQLException {

		// Like several other tables here, gang_ca_ext uses a key column named id. That is fine
		// because the maximum is read from each table separately.
		long initValue = getMaxId(getBeginId(), "gang_ca_ext",
				"id", st);
		DataIdGeneratorFactory.setGangExtCaIdGenerator(new DataIdGeneratorImpl(initValue));
	}

	private static void initDataSetAttributeIdGenerator(Statement st) throws SQLException {

		long initValue = getMaxId(getBeginId(), "data_set",
				"set_id", st);
		DataIdGeneratorFactory.setDataSetAttributeIdGenerator(new DataIdGeneratorImpl(initValue));
	}

	private static void initPlayerRoleLoginRecordIdGenerator(Statement st) throws SQLException {

		long initValue = getMaxId(getBeginId(),
				"player_role_online_record",
				"id", st);
		DataIdGeneratorFactory.setPlayerRoleLoginRecordIdGenerator(new DataIdGeneratorImpl(initValue));
	}

	private static void initRankIdGenerator(Statement st) throws SQLException {

		long initValue = getMaxId(getBeginId(), "rank",
				"id", st);
		DataIdGeneratorFactory.setRankIdGenerator(new DataIdGeneratorImpl(initValue));
	}

	private static void initGameExtDataIdGenerator(Statement st) throws SQLException {

		// The last generator seeded. It reads game_ext_data, the table behind the
		// GameExtCADataAccesserImpl registered in initDataAccess.
		long initValue = getMaxId(getBeginId(), "game_ext_data",
				"id", st);
		DataIdGeneratorFactory.setGameExtDataIdGenerator(new DataIdGeneratorImpl(initValue));
	}
}
