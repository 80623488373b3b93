/*
 * Checks the role cache in three ways. First, extended attributes are written by the sync and read
 * back through both data-access modes. Second, a small, separately built cache evicts roles past
 * its capacity. Third, that cache's daemon drops offline roles. The eviction test loads eleven
 * roles, changes two of them before they leave the cache, runs the daemon and a sync task by hand,
 * and reads player_role to see that the last state was still written.
 */
package com.zendalor.kgame.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.BeforeClass;
import org.junit.Test;

import com.koala.game.KGame;
import com.koala.game.dataaccess.dbconnectionpool.DBConnectionPoolAdapter;
import com.koala.game.timer.KGameTimerTask;
import com.zendalor.kgame.TestServer;
import com.zendalor.kgame.cache.role.RoleBaseImpl;
import com.zendalor.kgame.cache.role.RoleExtCASet;
import com.zendalor.kgame.cache.role.RoleModule;
import com.zendalor.kgame.cache.role.RoleModuleFactory;
import com.zendalor.kgame.db.dataaccess.DataAccessModeEnum;
import com.zendalor.kgame.db.dataaccess.DataAccesserFactory;
import com.zendalor.kgame.db.dataaccess.RoleExtCADataAccesserImpl;
import com.zendalor.kgame.db.dataobject.DBRoleExtCAData;
import com.zendalor.kgame.db.dataset.DBRoleEntireData;
import com.zendalor.kgame.db.syncdata.SyncDataTask;
import com.zendalor.kgame.example.role.ExampleRole;
import com.zendalor.kgame.example.role.ExampleRoleExtCA;

/** The role cache: extended attributes through the sync and back, capacity eviction and the cache daemon. */
public class RoleCacheTest {

	/**
	 * Counter shared by player ids and role names, started from the clock so that runs differ. For
	 * example, a clock value whose last nine digits are 123456789 starts it at 12345678950.
	 */
	private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() % 1000000000L * 100 + 50);
	private static RoleModule roles;

	@BeforeClass
	public static void start() throws Exception {
		TestServer.engine();
		roles = RoleModuleFactory.getRoleModule();
	}

	private static String newName() {
		// Base 36 keeps names short: a counter value of 36 gives "c10".
		return "c" + Long.toString(SEQ.incrementAndGet(), 36);
	}

	private static List<String> extRows(long roleId) throws Exception {
		List<String> rows = new ArrayList<String>();
		// Ordered by type, so the row list compares equal to a fixed expected list.
		for (Object[] row : TestServer.rows("select type, attribute from player_role_ca_ext where role_id=? order by type", roleId)) {
			rows.add(row[0] + "=" + row[1]);
		}
		return rows;
	}

	@Test
	public void extendedAttributesSyncedAndReloaded() throws Exception {
		// Each role here gets a player id of its own from the counter.
		long id = roles.createRole(SEQ.incrementAndGet(), newName(), 1, 0).getId();
		RoleExtCASet set = roles.getRoleExtCASet(id);
		ExampleRoleExtCA one = (ExampleRoleExtCA) set.addExtCA(1);
		ExampleRoleExtCA two = (ExampleRoleExtCA) set.addExtCA(2);
		one.ca = "one";
		one.notifyUpdate();
		two.ca = "two";
		two.notifyUpdate();
		assertSame(one, set.getExtCAByType(1));
		assertNull(set.getExtCAByType(3));
		// Waits until both attributes are stored, compared as type=attribute strings.
		TestServer.await(() -> extRows(id).equals(Arrays.asList("1=one", "2=two")));

		// added and removed before a sync: never written; removed after one: deleted; changed: updated
		set.addExtCA(3);
		assertSame(set.getExtCAByType(3), set.removeExtCA(3));
		assertSame(two, set.removeExtCA(2));
		assertNull(set.getExtCAByType(2));
		// Removing a type that is already gone returns null.
		assertNull(set.removeExtCA(2));
		one.ca = "one+";
		one.notifyUpdate();
		// Only type 1, with its new value, may remain.
		TestServer.await(() -> extRows(id).equals(Arrays.asList("1=one+")));

		// what a restart loads: the rows in both read modes, and the set rebuilt as the cache builds it
		for (DataAccessModeEnum mode : DataAccessModeEnum.values()) {
			// Reads the rows directly with a new accesser per mode; mode.name() labels a failing
			// assertion.
			List<DBRoleExtCAData> read = new RoleExtCADataAccesserImpl(mode, DBConnectionPoolAdapter.getHsConnectionPoolManager(),
					DBConnectionPoolAdapter.getLogicDBConnectionPool()).getAllData(id);
			assertEquals(mode.name(), Arrays.asList(one.getId(), id, 1, "one+"),
					Arrays.asList(read.get(0).getId(), read.get(0).getRoleId(), read.get(0).getType(), read.get(0).getAttribute()));
			// Exactly one row, so the removed types left nothing behind.
			assertEquals(1, read.size());
		}
		// Unlike SetReload.load, this keeps the factory's current accessers instead of swapping in
		// ones for a chosen mode.
		RoleExtCASet reloaded = new RoleEntireDataImpl(DataAccesserFactory.getRoleEntireDataAccesser().getRoleEntireData(id)).getRoleExtCASet();
		assertEquals("one+", ((ExampleRoleExtCA) reloaded.getExtCAByType(1)).ca);
		assertNull(reloaded.getExtCAByType(2));
	}

	@Test
	public void evictedAndDaemonDroppedRolesKeepTheirLastState() throws Exception {
		// a cache of at most 10 roles: the daemon acts above 9 and drops down to 7
		RoleEntireDataCacheAccesserImpl small = new RoleEntireDataCacheAccesserImpl(0, 10, "example/config/set-types.xml");
		// All eleven roles belong to one player, so the data_set count below can be limited to
		// them.
		long player = SEQ.incrementAndGet();
		long[] ids = new long[11];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = roles.createRole(player, newName(), 1, 0).getId();
		}
		TestServer.await(() -> ((Number) TestServer.value("select count(*) from data_set d join player_role r on d.role_id=r.role_id where r.player_id=?",
				player)).intValue() == 11 * 11);
		try (java.sql.Connection con = DBConnectionPoolAdapter.getLogicDBConnectionPool().getConnection();
				java.sql.PreparedStatement ps = con.prepareStatement("update player_role set last_leave_game_time=? where role_id=?")) {
			for (int i = 0; i < ids.length; i++) {
				// Leave times are one minute apart and increase with the index, so role 0 left
				// earliest and role 10 latest.
				ps.setTimestamp(1, new Timestamp(1700000000000L + i * 60000L));
				ps.setLong(2, ids[i]);
				ps.executeUpdate();
			}
		}
		RoleEntireData[] data = new RoleEntireData[ids.length];
		for (int i = 0; i < ids.length; i++) {
			// Loading role 10 pushes the cache past its capacity of 10. Role 0, loaded first and
			// not read again, is the one evicted, and its change is made before that happens.
			data[i] = small.getRoleDataByRoleId(ids[i]);
			if (i == 0) {
				((ExampleRole) data[0].getRole()).ca = "evicted";
				((ExampleRole) data[0].getRole()).notifyUpdate();
			}
		}
		// the 11th role went over the capacity: the least recently used one was evicted
		assertFalse(small.isRoleInCache(ids[0]) || small.isRoleInCache(data[0].getRole().getName()));
		// Roles 1 to 10 remain.
		assertEquals(10, small.getRoleIdCache().size());

		// the daemon drops offline roles, earliest leavers first, down to 7; the online role 1 stays
		Method setOnline = RoleBaseImpl.class.getDeclaredMethod("setOnline", boolean.class);
		setOnline.setAccessible(true);
		// Role 1 is marked online by calling the private setter through reflection.
		setOnline.invoke(data[1].getRole(), true);
		((ExampleRole) data[2].getRole()).ca = "dropped";
		((ExampleRole) data[2].getRole()).notifyUpdate();
		Field daemon = RoleEntireDataCacheAccesserImpl.class.getDeclaredField("_cacheDaemon");
		daemon.setAccessible(true);
		// Runs the private daemon task once with no delay and waits on the result. With 10 roles,
		// above 9, the earliest offline leavers 2, 3 and 4 are dropped to bring the cache down to
		// 7.
		KGame.newTimeSignal((KGameTimerTask) daemon.get(small), 0, TimeUnit.SECONDS).get();
		Set<Long> left = new HashSet<Long>(Arrays.asList(ids[1], ids[5], ids[6], ids[7], ids[8], ids[9], ids[10]));
		assertEquals(left, new HashSet<Long>(small.getRoleIdCache()));
		// The dropped role is gone from the lookup by name as well as from the id cache.
		assertFalse(small.isRoleInCache(data[2].getRole().getName()));

		// the sync writes what the evicted and the dropped role held last
		List<DBRoleEntireData> dirty = small.notifyScan(false);
		// Called directly rather than scheduled, over the whole range 0 to dirty.size(), so the
		// rows can be read right afterwards.
		new SyncDataTask("evicted", dirty, SyncDataTask.SYNC_DATA_TASK_TYPE_ROLE, 0, dirty.size()).onTimeSignal(null);
		// Role 0 was evicted and role 2 dropped, yet both changed attributes must reach
		// player_role.
		assertEquals("evicted", TestServer.value("select attribute from player_role where role_id=?", ids[0]));
		assertEquals("dropped", TestServer.value("select attribute from player_role where role_id=?", ids[2]));
	}
}
