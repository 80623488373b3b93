/*
 * Tests the role jobs of RoleModule through the started engine and checks the stored rows through
 * the role accessors in both data-access modes. Every test takes new player ids and role names
 * from SEQ, so tests do not collide within a run or with earlier runs. Rows written by the
 * background sync are polled for with TestServer.await and then compared field by field with the
 * in-memory Role objects. The deletion test swaps the module's extension for a recording proxy and
 * puts the real one back afterwards.
 */
package com.zendalor.kgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.BeforeClass;
import org.junit.Test;

import com.koala.game.KGameServer;
import com.koala.game.dataaccess.DBPlayerRoleException;
import com.koala.game.dataaccess.dbconnectionpool.DBConnectionPoolAdapter;
import com.koala.game.player.KGamePlayerSession;
import com.zendalor.kgame.cache.DataCacheAccesserFactory;
import com.zendalor.kgame.cache.RoleEntireDataCacheAccesser;
import com.zendalor.kgame.cache.role.Role;
import com.zendalor.kgame.cache.role.RoleBaseInfo;
import com.zendalor.kgame.cache.role.RoleModule;
import com.zendalor.kgame.cache.role.RoleModuleExtension;
import com.zendalor.kgame.cache.role.RoleModuleFactory;
import com.zendalor.kgame.cache.role.RoleModuleImpl;
import com.zendalor.kgame.cache.role.exception.RoleCreationException;
import com.zendalor.kgame.cache.role.exception.RoleQueryException;
import com.zendalor.kgame.db.dataaccess.DataAccessModeEnum;
import com.zendalor.kgame.db.dataaccess.DataAccesserFactory;
import com.zendalor.kgame.db.dataaccess.RoleDataAccesserImpl;
import com.zendalor.kgame.db.dataaccess.RoleEntireDataAccesserImpl;
import com.zendalor.kgame.db.dataobject.DBRoleData;
import com.zendalor.kgame.example.role.ExampleRole;

/** The role jobs through the started engine: create, load and query, delete, sessions, and the rows the sync writes. */
public class RoleTest {

	/**
	 * Seeded from the clock (millis modulo 1e9, times 100), so each run starts far from values an
	 * earlier run drew. Ids and names share this one counter.
	 */
	private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() % 1000000000L * 100);
	private static RoleModule roles;
	/**
	 * The role cache, read directly to see which maps hold a role.
	 */
	private static RoleEntireDataCacheAccesser cache;
	/** The role reads in both data-access modes: [0] HandlerSocket (the engine's), [1] SQL. */
	private static RoleDataAccesserImpl[] byMode;
	/**
	 * Same order as byMode: [0] HandlerSocket, [1] SQL.
	 */
	private static RoleEntireDataAccesserImpl[] listByMode;

	@BeforeClass
	public static void start() throws Exception {
		TestServer.engine();
		roles = RoleModuleFactory.getRoleModule();
		cache = DataCacheAccesserFactory.getRoleEntireDataCacheAccesser();
		// Each accessor gets only the pool its mode uses and null for the other one.
		DataAccessModeEnum hs = DataAccessModeEnum.DATA_ACCESS_MODE_HANDLERSOCKET, sql = DataAccessModeEnum.DATA_ACCESS_MODE_MYSQL;
		byMode = new RoleDataAccesserImpl[] {
				new RoleDataAccesserImpl(hs, DBConnectionPoolAdapter.getHsConnectionPoolManager(), null),
				new RoleDataAccesserImpl(sql, null, DBConnectionPoolAdapter.getLogicDBConnectionPool())};
		listByMode = new RoleEntireDataAccesserImpl[] {
				new RoleEntireDataAccesserImpl(hs, DBConnectionPoolAdapter.getHsConnectionPoolManager(), null),
				new RoleEntireDataAccesserImpl(sql, null, DBConnectionPoolAdapter.getLogicDBConnectionPool())};
	}

	static long newPlayer() {
		return SEQ.incrementAndGet();
	}

	static String newName() {
		// Base 36 keeps names short. The seed stays below about 1e11, which is 8 base-36 digits,
		// so "r" plus the digits is at most 9 characters, inside the 2-to-15 rule.
		return "r" + Long.toString(SEQ.incrementAndGet(), 36);
	}

	/**
	 * Accepts both cache-side RoleBaseInfo and database-side DBRoleData. Any other element type
	 * throws ClassCastException.
	 */
	private static List<Long> ids(List<? extends Object> list) {
		List<Long> ids = new ArrayList<Long>();
		for (Object o : list) {
			ids.add(o instanceof RoleBaseInfo ? ((RoleBaseInfo) o).getId() : ((DBRoleData) o).getId());
		}
		return ids;
	}

	@Test
	public void createTwoRolesForOnePlayer() throws Exception {
		long player = newPlayer();
		Role a = roles.createRole(player, newName(), 1, 0);
		// Padded and then cut to exactly 15 characters, the longest name allowed.
		String longest = (newName() + "xxxxxxxxxxxxxxx").substring(0, 15);
		Role b = roles.createRole(player, longest, 2, 0);
		assertEquals(2, roles.getRoleCountOfPlayer(player));
		assertTrue(roles.isRoleInCache(a.getId()) && roles.isRoleInCache(longest));
		Object[] row = TestServer.rows("select concat_ws(',', player_id, type, system_type, role_level, status, join_game_count), create_time"
				+ " from player_role where role_name=?", longest).get(0);
		// Type 2, system type 0, level 1, status 0, and no game joined yet.
		assertEquals(player + ",2,0,1,0,0", row[0]);
		assertEquals(b.getCreateTime(), ((Timestamp) row[1]).getTime());
	}

	/**
	 * fail throws AssertionError, which the catch for RoleCreationException does not swallow. The
	 * cause must be a DBPlayerRoleException carrying the given database code.
	 */
	private static void assertRefused(long player, String name, int dbErrorCode) {
		try {
			roles.createRole(player, name, 1, 0);
			fail(name);
		} catch (RoleCreationException e) {
			assertEquals(RoleCreationException.CODE_DB_PLAYER_ROLE_EXCEPTION, e.getErrorCode());
			assertEquals(dbErrorCode, ((DBPlayerRoleException) e.getCause()).getErrorCode());
		}
	}

	@Test
	public void nameMustBeFreeAnd2To15Long() throws Exception {
		long player = newPlayer();
		String taken = roles.createRole(player, newName(), 1, 0).getName();
		// 1003 is a taken name, 1002 is 16 characters (one too many), and 1001 is a single
		// character.
		assertRefused(player, taken, 1003);
		assertRefused(player, "abcdefghijklmnop", 1002);
		assertRefused(player, "a", 1001);
		// None of the refused attempts left a role behind.
		assertEquals(1, roles.getRoleCountOfPlayer(player));
		assertFalse(roles.checkNameUseable(taken));
		assertFalse(roles.checkNameUseable("abcdefghijklmnop"));
		assertFalse(roles.checkNameUseable("a"));
		assertTrue(roles.checkNameUseable((newName() + "yyyyyyyyyyyyyyy").substring(0, 15)));
	}

	@Test
	public void loadAndQuery() throws Exception {
		long player = newPlayer();
		Role cached = roles.createRole(player, newName(), 1, 0);
		// a stored role that is in no cache yet
		DBRoleData stored = DataAccesserFactory.getRoleDataAccesser().createNewPlayerRole(player, newName(), 3, 0, "s", 0, 0);
		long id = stored.getId();
		String name = stored.getName();
		assertFalse(roles.isRoleInCache(id) || roles.isRoleInCache(name) || roles.getRoleIdCache().contains(id));
		assertNull(cache.getRoleOnlyInCache(id));

		// without includeCache only the role is loaded, not into the full cache
		Role only = roles.getRoleById(id, false);
		assertEquals(name, only.getName());
		// The stored attribute "s" arrives in ExampleRole's ca field.
		assertEquals("s", ((ExampleRole) only).ca);
		// The loaded role is kept where getOnlyRole finds it by name.
		assertSame(only, cache.getOnlyRole(name));
		assertFalse(roles.isRoleInCache(id));
		assertNull(cache.getRoleOnlyInCache(name));

		// with includeCache the full data is loaded and the same role object moves into the cache
		Role full = roles.getRoleByName(name, true);
		assertSame(only, full);
		assertTrue(roles.isRoleInCache(id) && roles.isRoleInCache(name) && roles.getRoleIdCache().contains(id));
		assertSame(full, cache.getRoleOnlyInCache(id));
		assertSame(full, roles.getRoleById(id, true));
		// The full load also brings the role's item set.
		assertNotNull(cache.getItemSet(id));

		RoleBaseInfo info = roles.getRoleBaseInfo(id);
		// The type given at creation (3) and the starting level 1.
		assertEquals(Arrays.asList(name, 3, 1), Arrays.asList(info.getName(), info.getType(), info.getLevel()));
		List<RoleBaseInfo> list = roles.getRoleList(player);
		assertEquals(new HashSet<Long>(Arrays.asList(cached.getId(), id)), new HashSet<Long>(ids(list)));
		assertTrue(list.contains(cached));
		// The search still finds the role when the name is padded with blanks and missing its
		// first letter.
		assertTrue(ids(DataAccesserFactory.getRoleDataAccesser().fuzzySearchPlayerRoles(" " + name.substring(1) + " ")).contains(id));

		Role system = roles.getSystemRole();
		assertEquals(Arrays.asList("system", 1), Arrays.asList(system.getName(), system.getSystemType()));
		// The system role is the row named 'system'.
		assertEquals(system.getId(), ((Number) TestServer.value("select role_id from player_role where role_name='system'")).longValue());
		// the system role and unknown roles are never cached
		assertNull(roles.getRoleById(system.getId(), true));
		assertNull(roles.getRoleById(-5, true));
		assertNull(roles.getRoleByName(newName(), false));
		assertTrue(roles.getRoleList(newPlayer()).isEmpty());
	}

	@Test
	public void deleteRole() throws Exception {
		long player = newPlayer();
		Role keep = roles.createRole(player, newName(), 1, 0);
		Role gone = roles.createRole(player, newName(), 1, 0);
		// Reflection replaces the private _extension with a proxy that records the argument of
		// each notifyRoleDeleted call and forwards every call to the real extension. The finally
		// block below puts the real one back for the other tests.
		Field f = RoleModuleImpl.class.getDeclaredField("_extension");
		f.setAccessible(true);
		RoleModuleExtension real = (RoleModuleExtension) f.get(roles);
		List<Object> told = new CopyOnWriteArrayList<Object>();
		f.set(roles, Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {RoleModuleExtension.class}, (p, m, args) -> {
			if (m.getName().equals("notifyRoleDeleted")) {
				told.add(args[0]);
			}
			return m.invoke(real, args);
		}));
		try {
			roles.deleteRole(gone.getId(), player);
			try {
				// An unknown id fails with CODE_KGAME_DB_EXCEPTION and sends no notification.
				roles.deleteRole(-7, player);
				fail();
			} catch (RoleQueryException e) {
				assertEquals(RoleQueryException.CODE_KGAME_DB_EXCEPTION, e.getErrorCode());
			}
		} finally {
			f.set(roles, real);
		}
		// Exactly one notification, carrying the deleted role's id.
		assertEquals(Arrays.asList((Object) gone.getId()), told);
		// a role known only by its simple data leaves that cache too
		long simple = DataAccesserFactory.getRoleDataAccesser().createNewPlayerRole(player, newName(), 1, 0, "", 0, 0).getId();
		assertNotNull(roles.getRoleById(simple, false));
		roles.deleteRole(simple, player);
		assertNull(roles.getRoleById(simple, false));
		assertFalse(roles.isRoleInCache(gone.getId()) || roles.isRoleInCache(gone.getName()));
		assertNull(roles.getRoleById(gone.getId(), true));
		assertNull(roles.getRoleByName(gone.getName(), false));
		assertEquals(Arrays.asList(keep.getId()), ids(roles.getRoleList(player)));
		assertEquals(1, roles.getRoleCountOfPlayer(player));
		// The deleted name stays unusable, since its row is kept and only marked deleted.
		assertFalse(roles.checkNameUseable(gone.getName()));
		assertFalse(ids(DataAccesserFactory.getRoleDataAccesser().fuzzySearchPlayerRoles(gone.getName())).contains(gone.getId()));
		// The row is kept with status -1 and the time of the change.
		Object[] row = TestServer.rows("select status, status_change_time from player_role where role_id=?", gone.getId()).get(0);
		assertEquals(-1, ((Number) row[0]).intValue());
		assertNotNull(row[1]);
		// Both read modes leave out the deleted row, for single reads and for the player's list.
		for (int mode = 0; mode < 2; mode++) {
			assertNull(byMode[mode].getSingleData(gone.getId()));
			assertNull(byMode[mode].getDBRoleDataByName(gone.getName()));
			assertEquals(Arrays.asList(keep.getId()), ids(listByMode[mode].getAllDBPlayerRolesByPlayerId(player)));
		}
	}

	/**
	 * Times are compared after dividing by unit. It is 1000 for HandlerSocket reads, so only whole
	 * seconds must agree, and 1 for SQL reads.
	 */
	private static void assertSameRole(String what, Role r, DBRoleData d, long unit) {
		assertEquals(what, Arrays.asList(r.getId(), r.getName(), r.getPlayerId(), r.getType(), r.getSystemType(), r.getJoinGameCount(),
				r.getTotalOnGameTimeMillis(), r.getLevel(), r.getPromoId(), r.getParentPromoId(), ((ExampleRole) r).ca,
				r.getCreateTime() / unit, r.getLastJoinGameTime() / unit, r.getLastLeaveGameTime() / unit),
				Arrays.asList(d.getId(), d.getName(), d.getPlayerId(), d.getType(), d.getSystemType(), d.getJoinGameCount(),
				d.getTotalOnGameTimeMillis(), d.getLevel(), d.getPromoId(), d.getParentPromoId(), d.getAttribute(),
				d.getCreateTime() / unit, d.getLastJoinGameTime() / unit, d.getLastLeaveGameTime() / unit));
	}

	@Test
	public void joinLeaveAndTheSyncedRow() throws Exception {
		long player = newPlayer();
		KGamePlayerSession session = KGameServer.login(player);
		// Message 100 creates and enters the role "p" plus the player id, and the session's
		// attachment holds the role id.
		assertTrue(KGameServer.message(player, 100));
		Role first = roles.getPlayerInUseRole(session);
		assertEquals("p" + player, first.getName());
		assertEquals(first.getId(), session.getAttachment());
		assertTrue(first.isOnline() && roles.isRoleOnline(first.getId()) && roles.getAllOnLineRoleIds().contains(first.getId()));
		assertEquals(1, first.getJoinGameCount());

		// another role of the player joining makes the first one leave
		Role second = roles.createRole(player, newName(), 2, 0);
		roles.roleJoinGame(second.getId());
		assertFalse(first.isOnline() || roles.isRoleOnline(first.getId()));
		assertSame(second, roles.getPlayerInUseRole(session));
		// The first role's total online time is exactly its one join-to-leave span.
		assertEquals(first.getLastLeaveGameTime() - first.getLastJoinGameTime(), first.getTotalOnGameTimeMillis());
		((ExampleRole) second).ca = "changed";
		((ExampleRole) second).setLevel(7);
		// The short sleep makes the second role's online time above zero, as asserted after
		// logout.
		Thread.sleep(5);
		KGameServer.logout(player, 0);
		assertFalse(second.isOnline() || roles.isRoleOnline(second.getId()) || roles.getAllOnLineRoleIds().contains(second.getId()));
		assertNull(roles.getPlayerInUseRole(session));
		assertTrue(second.getTotalOnGameTimeMillis() > 0);
		assertEquals(second.getLastLeaveGameTime() - second.getLastJoinGameTime(), second.getTotalOnGameTimeMillis());

		// the sync writes the role rows and the login/logout records; both read modes give them back
		TestServer.await(() -> byMode[1].getSingleData(second.getId()).getLastLeaveGameTime() == second.getLastLeaveGameTime()
				&& TestServer.rows("select 1 from player_role_online_record where player_id=? and logout_time is not null", player).size() == 2);
		for (Role r : new Role[] {first, second}) {
			assertSameRole("sql", r, byMode[1].getSingleData(r.getId()), 1);
			assertSameRole("hs", r, byMode[0].getSingleData(r.getId()), 1000);
			assertSameRole("hs by name", r, byMode[0].getDBRoleDataByName(r.getName()), 1000);
			assertSameRole("sql by name", r, byMode[1].getDBRoleDataByName(r.getName()), 1);
			for (int mode = 0; mode < 2; mode++) {
				for (DBRoleData d : listByMode[mode].getAllDBPlayerRolesByPlayerId(player)) {
					if (d.getId() == r.getId()) {
						assertSameRole("list " + mode, r, d, mode == 0 ? 1000 : 1);
					}
				}
			}
			Object[] rec = TestServer.rows("select login_time, logout_time, online_time from player_role_online_record where role_id=?", r.getId()).get(0);
			// The stored online time is the logout minus login time in milliseconds.
			assertEquals(((Timestamp) rec[1]).getTime() - ((Timestamp) rec[0]).getTime(), ((Number) rec[2]).longValue());
		}
	}

	@Test
	public void unhandledLogoutCauseKeepsTheRoleUntilTheNextLogin() throws Exception {
		long player = newPlayer();
		KGameServer.login(player);
		KGameServer.message(player, 100);
		long id = roles.getRoleList(player).get(0).getId();
		// a logout cause outside 0..6 is not handled: the role stays in the game
		KGameServer.logout(player, 9);
		assertTrue(roles.isRoleOnline(id));
		// the player's next login ends the role left over from the earlier session
		KGamePlayerSession again = KGameServer.login(player);
		assertFalse(roles.isRoleOnline(id));
		assertNull(roles.getPlayerInUseRole(again));
		KGameServer.message(player, 100);
		// Re-entering after the forced leave counts as the role's second join.
		assertEquals(2, roles.getRoleById(id, true).getJoinGameCount());
		KGameServer.logout(player, 0);
		assertFalse(roles.isRoleOnline(id));

		// the role leaves even when the player's session is already gone
		KGameServer.login(player);
		KGameServer.message(player, 100);
		KGameServer.logout(player, 9);
		Role role = roles.getRoleById(id, true);
		// Ending the role directly still leaves it offline with a leave time not before its join
		// time.
		roles.roleLeaveGame(id);
		assertFalse(role.isOnline() || roles.isRoleOnline(id));
		assertTrue(role.getLastLeaveGameTime() >= role.getLastJoinGameTime());
	}
}
