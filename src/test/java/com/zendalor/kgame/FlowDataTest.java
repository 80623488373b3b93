/*
 * Integration tests that run against the started test engine and its logic and platform databases.
 * They check that FlowDataModule records reach their tables, that the day counters are written by
 * the sync and read back by a fresh CounterRecordManager, and that world boss and family war rows
 * are written at once. Most writes happen in a later background pass, so the tests poll with
 * TestServer.await instead of asserting right away. Player ids, level ids and war ids come from
 * the clock so that rows left by earlier runs do not match.
 */
package com.zendalor.kgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import com.koala.game.KGameServer;
import com.koala.game.dataaccess.dbconnectionpool.DBConnectionPoolAdapter;
import com.koala.game.player.KGamePlayerSession;
import com.zendalor.kgame.cache.flowdata.FlowDataModule;
import com.zendalor.kgame.cache.flowdata.FlowDataModule.FamilyWarCounterType;
import com.zendalor.kgame.cache.flowdata.FlowDataModuleFactory;
import com.zendalor.kgame.cache.flowdata.impl.CompleteMissionFlowCounter;
import com.zendalor.kgame.cache.flowdata.impl.CounterRecordManager;
import com.zendalor.kgame.cache.flowdata.impl.KFlowDataUtilTool;
import com.zendalor.kgame.cache.flowdata.impl.PresentPointTypeEnum;
import com.zendalor.kgame.cache.role.Role;
import com.zendalor.kgame.cache.role.RoleModule;
import com.zendalor.kgame.cache.role.RoleModuleFactory;

/** Flow records (logic and platform databases) and the day counters of the flow data module. */
public class FlowDataTest {

	/**
	 * Set once in start and shared by every test in the class.
	 */
	private static FlowDataModule flow;
	private static RoleModule roles;

	@BeforeClass
	public static void start() throws Exception {
		TestServer.engine();
		flow = FlowDataModuleFactory.getModule();
		roles = RoleModuleFactory.getRoleModule();
	}

	/** The first column of the first row of a query on the platform database, or null. */
	private static Object platform(String sql, Object... params) throws Exception {
		// Reads the platform pool directly, while the other tables are read through
		// TestServer.value. Parameters are bound 1-based in the order given.
		try (Connection con = DBConnectionPoolAdapter.getPlatformDBConnectionPool().getConnection();
				PreparedStatement ps = con.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getObject(1) : null;
			}
		}
	}

	/**
	 * A missing row counts as 0, so a counter that has never been written gives a usable baseline.
	 */
	private static long number(String sql, Object... params) throws Exception {
		Object v = TestServer.value(sql, params);
		return v == null ? 0 : ((Number) v).longValue();
	}

	@Test
	public void roleRecordsReachTheirTables() throws Exception {
		// Taking the millis modulo 1e11 gives a player id that earlier runs are unlikely to have
		// used. Message 100 then names the role "p" plus that id.
		long player = System.currentTimeMillis() % 100000000000L;
		KGamePlayerSession session = KGameServer.login(player);
		assertTrue(KGameServer.message(player, 100)); // creates the role (create record) and joins (login record)
		Role role = roles.getPlayerInUseRole(session);
		long roleId = role.getId();
		flow.recordFunctionUsePoint(role, 3, "fun", 50, true);
		flow.recordBuyItemUsePoint(role, "c77", "n77", 77, 2, 30, 4);
		flow.recordRoleUpgradeLv(session, role, 1, 2, 120);
		flow.recordPresentPoint(role, 5, "gift", 10);
		// Every enum value must round-trip through getEnum by its own funType.
		for (PresentPointTypeEnum source : PresentPointTypeEnum.values()) {
			assertSame(source, PresentPointTypeEnum.getEnum(source.funType));
		}
		// Asserted without waiting, so the present-point row must already be in the platform table
		// when recordPresentPoint returns.
		assertEquals(player + "|p" + player + "|10|5|gift|1", platform("select concat_ws('|', player_id, role_name, present_point,"
				+ " fun_type, fun_name, server_id) from present_point_record where role_id=?", roleId));
		KGameServer.logout(player, 0);
		KGameServer.login(player); // back before the sync: the sync keeps this login for its logout
		KGameServer.message(player, 100);

		// The last field is 1 only when the stored online_time equals the login-to-logout span in
		// milliseconds. The expected "|0|0|1" therefore means vip level 0, promo 0, and a
		// consistent time.
		String login = "select concat_ws('|', player_id, vip_level, promo_id, online_time = timestampdiff(microsecond, login_time,"
				+ " logout_time) div 1000) from player_role_online_record where role_id=? and logout_time is not null";
		// The online, create, level-up and shop rows only appear after a sync pass, so the test
		// polls until all four exist.
		TestServer.await(() -> TestServer.value(login, roleId) != null
				&& platform("select 1 from create_role_record where role_id=?", roleId) != null
				&& platform("select 1 from role_lv_up_record where role_id=?", roleId) != null
				&& TestServer.value("select 1 from shop_point_consume_record where role_id=?", roleId) != null);
		assertEquals(player + "|0|0|1", TestServer.value(login, roleId));
		assertEquals(player + "|3|50|fun|1", TestServer.value("select concat_ws('|', player_id, fun_type, consume_point, descr, is_first)"
				+ " from fun_point_consume_record where role_id=?", roleId));
		assertEquals(player + "|77|c77|2|4|30|n77", TestServer.value("select concat_ws('|', player_id, item_id, code, count, shop_type,"
				+ " consume_point, descr) from shop_point_consume_record where role_id=?", roleId));
		assertEquals(player + "|p" + player + "|uid" + player + "|1|1", platform("select concat_ws('|', player_id, role_name, uid,"
				+ " occupation, server_id) from create_role_record where role_id=?", roleId));
		assertEquals("p" + player + "|uid" + player + "|1|2|120|1", platform("select concat_ws('|', role_name, uid, pre_level,"
				+ " now_level, use_time, server_id) from role_lv_up_record where role_id=?", roleId));

		// Deleted roles keep their row with status -1, so they are excluded before comparing with
		// the module's count for type 1.
		assertEquals(number("select count(role_id) from player_role where type=1 and status!=-1"), roles.getTotalCountByType(1));
		KGameServer.logout(player, 0);
		// The second logout closes the second login, which leaves two closed online records for
		// the role.
		TestServer.await(() -> TestServer.rows("select 1 from player_role_online_record where role_id=? and logout_time is not null", roleId).size() == 2);
	}

	@Test
	public void missionRecordCountsTheRolesAtOrAboveTheMissionLevel() {
		// Mission 5 is mapped to level 15. Of the level counts, levels 20 and 30 are at or above
		// 15, so 3 + 2 = 5 is appended to its entry. Mission -1 has no level and keeps its two
		// values.
		CompleteMissionFlowCounter counter = new CompleteMissionFlowCounter(20260101, new int[][] {{-1, 2}, {5, 3}});
		assertEquals("[[-1, 2], [5, 3, 5]]", Arrays.deepToString(counter.getCompleteMissionRecordData(Collections.singletonMap(5, 15),
				Map.of(10, 4, 20, 3, 30, 2))));
	}

	@Test
	public void dayCountersAreWrittenBySyncAndSeedTheNextStart() throws Exception {
		// Offset 0 gives today's date id, the key the counter rows are stored under.
		int day = KFlowDataUtilTool.getNextDates(System.currentTimeMillis(), 0);
		// A level id from 900000000 upward, taken from nanoTime so that each run uses a new one.
		int levelId = 900000000 + (int) (System.nanoTime() % 100000000);
		long player = System.currentTimeMillis() % 100000000000L + 1;
		KGamePlayerSession session = KGameServer.login(player);
		KGameServer.message(player, 100);
		Role role = roles.getPlayerInUseRole(session);

		String[] counters = {"select count from game_role_occupation_record where date_id=? and type=9",
				"select count from mission_complete_record_flow where date_id=? and mission_temp_id=-1",
				"select count from mission_complete_record_flow where date_id=? and mission_temp_id=5",
				"select increased_count from game_copper_increased_record where date_id=?",
				"select consume_count from game_copper_consume_record where date_id=?",
				"select total_time from role_lv_record where date_id=? and level=3",
				"select total_time from role_lv_record where date_id=? and level=60"};
		// These are the increments this test makes: one role of occupation 9, one untaken mission
		// (-1), two completions of mission 5, 500 copper gained and 200 spent, 45 time at level 3,
		// and twice Integer.MAX_VALUE at level 60.
		long[] expected = {1, 1, 2, 500, 200, 45, 2L * Integer.MAX_VALUE};
		flow.doScanCountData(false); // the rows now hold what was counted before
		for (int i = 0; i < counters.length; i++) {
			// Adding the stored totals turns each increment into the absolute value expected after
			// the next sync, whatever earlier tests or runs added the same day.
			expected[i] += number(counters[i], day);
		}
		roles.recrodCreateRoleJob((byte) 9); // occupation 9, and one more mission not yet taken (-1)
		flow.recordMissionCompleted(5);
		flow.recordMissionCompleted(5);
		flow.recordMissionCompleted(200); // above the counted template ids
		flow.recordIncreasedCopper(500);
		flow.recordConsumeCopper(200);
		flow.recordRoleUpgradeLv(session, role, 2, 3, 45);
		flow.recordRoleUpgradeLv(session, role, 59, 60, Integer.MAX_VALUE);
		flow.recordRoleUpgradeLv(session, role, 59, 60, Integer.MAX_VALUE); // a total past the int range
		flow.recrodVipInfo(0, 1);
		// Two first entries and one first completion must leave a loss_count of 1 (2 entered, 1
		// completed).
		flow.recordFirstEnterGameLevel(levelId);
		flow.recordFirstEnterGameLevel(levelId);
		flow.recordFirstCompleteGameLevel(levelId, 7); // takes back one loss

		// Polls until every counter reaches its expected total and the level row shows its single
		// loss.
		TestServer.await(() -> {
			for (int i = 0; i < counters.length; i++) {
				if (number(counters[i], day) != expected[i]) {
					return false;
				}
			}
			return number("select loss_count from game_level_record where date_id=? and level_id=?", day, levelId) == 1;
		});
		// Template 200 is not counted, so it never gets a row.
		assertNull(TestServer.value("select count from mission_complete_record_flow where date_id=? and mission_temp_id=200", day));
		// The vip record is only checked to exist for the day.
		assertNotNull(TestServer.value("select vip_info from vip_record where date_id=?", day));

		CounterRecordManager next = new CounterRecordManager(); // what the next start reads
		// Reads the stored counters back from the database, the same values a restart would start
		// from.
		next.init(0);
		assertEquals(expected[0], next.occupationCounterMap.get(day).counterMap.get((byte) 9).get());
		String missions = Arrays.deepToString(next.completeMissionCounterMap.get(day).getCompleteMissionRecordData());
		assertTrue(missions, missions.contains("[-1, " + expected[1] + "]") && missions.contains("[5, " + expected[2] + "]"));
		assertEquals(expected[3], next.copperCounterMap.get(day).getNowIncreaseCount());
		assertEquals(expected[4], next.copperCounterMap.get(day).getNowConsumeCount());
		assertEquals(expected[5], next.roleLvUseTimeMap.get(3).get());
		assertEquals(expected[6], next.roleLvUseTimeMap.get(60).get());
		assertEquals("{-1=1, 7=1}", next.gamelevelCounterMap.get(levelId).encodeCompleteInfo().toString());
		KGameServer.logout(player, 0);
	}

	@Test
	public void worldBossAndFamilyWarAreWrittenAtOnce() throws Exception {
		int day = KFlowDataUtilTool.getNextDates(System.currentTimeMillis(), 0);
		int id = (int) (System.nanoTime() % 1000000000);
		// Written without any sync: the counts go straight into the row, and the boolean lists are
		// stored as 1/0 joined by commas.
		flow.recordWorldBossByDay(id, 6, 4, Arrays.asList(true, false, true), Collections.singletonList(false));
		assertEquals("6|4|1,0,1|0", TestServer.value("select concat_ws('|', first_count, second_count, kill_first, kill_second)"
				+ " from world_boss_record where date_id=? and total_role_count=?", day, id));

		flow.recordFamilyWarCounter(id, FamilyWarCounterType._8强场均人数, 8); // no row for the war yet: nothing
		String war = "select concat_ws('|', date_id, sign_count, t32_count, t8_count, rank_info) from family_war_record where war_id=?";
		assertNull(TestServer.value(war, id));
		// The sign-up counter creates the row, so the later 8-team counter now lands. t32 stays 0,
		// and the rank list is rendered as "1.A;2.B;".
		flow.recordFamilyWarCounter(id, FamilyWarCounterType.报名军团数量, 16);
		flow.recordFamilyWarCounter(id, FamilyWarCounterType._8强场均人数, 8);
		flow.recordFamilyWarRank(id, Arrays.asList("A", "B"));
		assertEquals(day + "|16|0|8|1.A;2.B;", TestServer.value(war, id));
	}
}
