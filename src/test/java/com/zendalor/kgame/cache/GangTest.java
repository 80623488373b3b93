/*
 * Builds gangs with two members and one extended attribute through the engine's gang cache, waits
 * until the sync has written rows to gang, gang_member and gang_ca_ext, and reads each gang back
 * four ways: by id and by name through fresh cache accessers, and by id and by name through an SQL
 * accesser. describe turns any of these results into one string, so a single expected text checks
 * all four. Names and role ids come from System.nanoTime so a run does not meet rows of earlier
 * runs, and each test that stores a gang deletes it again at its end.
 */
package com.zendalor.kgame.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.koala.game.dataaccess.dbconnectionpool.DBConnectionPoolAdapter;
import com.koala.game.exception.KGameServerException;
import com.zendalor.kgame.TestServer;
import com.zendalor.kgame.cache.gang.GangIntegrateData;
import com.zendalor.kgame.cache.gang.GangModuleFactory;
import com.zendalor.kgame.cache.gang.impl.KGangModule;
import com.zendalor.kgame.db.dataaccess.DataAccessModeEnum;
import com.zendalor.kgame.db.dataaccess.DataAccesserFactory;
import com.zendalor.kgame.db.dataaccess.GangEntireDataAccesser;
import com.zendalor.kgame.db.dataaccess.GangEntireDataAccesserImpl;
import com.zendalor.kgame.db.dataobject.DBGangExtCAData;
import com.zendalor.kgame.example.gang.ExampleGang;
import com.zendalor.kgame.example.gang.ExampleGangExtCA;
import com.zendalor.kgame.example.gang.ExampleGangExtCASet;
import com.zendalor.kgame.example.gang.ExampleGangMember;
import com.zendalor.kgame.example.gang.ExampleNewGang;

import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import org.jdom.Element;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Gangs (job 9) through the started engine: created into the gang cache, written by the sync,
 * and read back as a restarted server loads them (a fresh gang cache over HandlerSocket, the
 * engine's mode, and the SQL accesser).
 */
public class GangTest {

	/**
	 * The engine's shared gang cache; gangs added through it are written by the engine's sync and
	 * also seen by the gang module.
	 */
	private static GangEntireDataCacheAccesser cache;
	/**
	 * Built directly on the logic pool in MySQL mode, so its reads go to the tables whatever mode
	 * the engine's own accesser uses.
	 */
	private static GangEntireDataAccesser sql;

	@BeforeClass
	public static void start() throws Exception {
		TestServer.engine();
		cache = DataCacheAccesserFactory.getGangEntireDataCacheAccesser();
		sql = new GangEntireDataAccesserImpl(DataAccessModeEnum.DATA_ACCESS_MODE_MYSQL, null, DBConnectionPoolAdapter.getLogicDBConnectionPool());
	}

	/**
	 * The table name is concatenated into the SQL, so only the fixed gang table names are passed
	 * in.
	 */
	private static int count(String table, long gangId) throws Exception {
		return ((Number) TestServer.value("select count(*) from " + table + " where gang_id=?", gangId)).intValue();
	}

	/** A gang of roles role (type 1) and role+1 (type 2) with an extended attribute of type 5, awaited in the database. */
	private static ExampleNewGang newGang(String name, long role) throws Exception {
		// role becomes owner and creator of the gang, which has type 1, as the row check in the
		// first test shows.
		ExampleNewGang ng = new ExampleNewGang(name, role, 1);
		ng.gang().ca = "gang ca";
		ng.gang().addMember(new ExampleGangMember(ng.gang(), role, 1));
		ng.gang().addMember(new ExampleGangMember(ng.gang(), role + 1, 2));
		ExampleGangExtCA ext = new ExampleGangExtCA(ng.extCASet(), 5);
		ext.ca = "ext ca";
		ng.extCASet().addMember(ext);
		// addGangToCache returns true when it takes the gang; the await then waits until all three
		// tables hold the expected row counts.
		assertTrue(cache.addGangToCache(ng));
		long id = ng.gang().getId();
		TestServer.await(() -> count("gang", id) == 1 && count("gang_member", id) == 2 && count("gang_ca_ext", id) == 1);
		return ng;
	}

	private static GangEntireDataCacheAccesserImpl freshCache() {
		// Each call gives an empty cache with initSize 16, standing for a restarted server:
		// getGangOnlyInCache finds nothing in it until something is loaded.
		return new GangEntireDataCacheAccesserImpl(new Element("gangCacheConfig").setAttribute("initSize", "16"));
	}

	/** The gang as a restarted server loads it: by id and by name, through the cache (HandlerSocket) and through SQL. */
	private static List<GangIntegrateData> reload(long id, String name) throws Exception {
		// The SQL results are wrapped in GangEntireDataImpl so that all four answers share the
		// GangIntegrateData view that describe reads.
		return Arrays.asList(freshCache().getGangIntegrateData(id), freshCache().getGangIntegrateData(name),
				new GangEntireDataImpl(sql.getGangEntireData(id)), new GangEntireDataImpl(sql.getGangEntireDataByName(name)));
	}

	/** Name, attribute, members (role:type) and the given extended attributes (type:attribute, - when absent). */
	private static String describe(GangIntegrateData d, ExampleGangExtCA... exts) {
		ExampleGang g = (ExampleGang) d.getGang();
		StringBuilder sb = new StringBuilder(g.getName() + " " + g.ca + " |");
		// Members are copied into a TreeMap so they print in ascending role order, whatever order
		// the cache map keeps.
		new TreeMap<>(g.getAllElementsCache()).forEach((role, m) -> sb.append(' ').append(role).append(':').append(m.getType()));
		sb.append(" |");
		for (ExampleGangExtCA e : exts) {
			// Looked up by the given attribute's type and id, so an attribute that has been
			// removed prints as -.
			ExampleGangExtCA loaded = ((ExampleGangExtCASet) d.getGangExtCASet()).getMember(e._type, e._id);
			sb.append(' ').append(e._type).append(':').append(loaded == null ? "-" : loaded.ca);
		}
		return sb.toString();
	}

	@Test
	public void createdGangIsWrittenAndFoundAfterReload() throws Exception {
		String name = "g" + System.nanoTime();
		long role = System.nanoTime();
		// The fresh name is usable before creation and refused once the gang holds it.
		assertTrue(cache.checkGangNameUseable(name));
		ExampleNewGang ng = newGang(name, role);
		ExampleGang gang = ng.gang();
		long id = gang.getId();
		assertFalse("a taken name is refused", cache.checkGangNameUseable(name));

		// Reads through the shared cache and the gang module return the very objects that were
		// added, not copies.
		assertSame(gang, cache.getGang(id));
		assertSame(gang, cache.getGang(name));
		assertSame(gang, cache.getGangOnlyInCache(id));
		assertSame(gang, cache.getGangOnlyInCache(name));
		assertSame(gang, cache.getGangIntegrateData(name).getGang());
		assertSame(ng.extCASet(), cache.getGangIntegrateData(id).getGangExtCASet());
		assertSame(ng.extCASet(), cache.getGangExtCASet(id));
		assertTrue(Arrays.asList(cache.getAllGangs()).contains(gang));
		assertTrue(cache.getAllGangsCopy().contains(gang));
		KGangModule module = (KGangModule) GangModuleFactory.getModule();
		assertSame(gang, module.getGang(id));
		assertSame(ng.extCASet(), module.getGangExtCASet(id));
		assertSame(gang, module.getGangAndSet(id).getGang());

		Object[] row = TestServer.rows("select owner_role_id, creater_role_id, type from gang where gang_id=?", id).get(0);
		assertEquals(Arrays.asList(role, role, 1), Arrays.asList(row));
		// The extended attribute is found by the id stored in gang_ca_ext together with its type
		// 5.
		long extId = (Long) TestServer.value("select id from gang_ca_ext where gang_id=?", id);
		ExampleGangExtCA ext = ng.extCASet().getMember(5, extId);
		String expected = name + " gang ca | " + role + ":1 " + (role + 1) + ":2 | 5:ext ca";
		for (GangIntegrateData d : reload(id, name)) {
			assertEquals(expected, describe(d, ext));
		}
		assertEquals(id, freshCache().getGang(name).getId());
		assertEquals(name, freshCache().getGang(id).getName());
		GangEntireDataCacheAccesserImpl restarted = freshCache();
		// A restarted cache finds nothing only in memory until loadAllGangsIntoCache, after which
		// both id and name find the gang.
		assertNull(restarted.getGangOnlyInCache(id));
		restarted.loadAllGangsIntoCache();
		assertNotNull(restarted.getGangOnlyInCache(id));
		assertNotNull(restarted.getGangOnlyInCache(name));
		assertEquals(expected, describe(restarted.getGangIntegrateData(id), ext));
		// Deleted so that later tests and getAllGangs calls do not see this gang.
		cache.deleteGang(id);
	}

	@Test
	public void memberRemovedAndAttributeChangedSurviveReload() throws Exception {
		String name = "g" + System.nanoTime();
		long role = System.nanoTime();
		ExampleNewGang ng = newGang(name, role);
		ExampleGang gang = ng.gang();
		ExampleGangExtCASet set = ng.extCASet();
		long id = gang.getId();
		ExampleGangExtCA ext = set.getMember(5, (Long) TestServer.value("select id from gang_ca_ext where gang_id=?", id));
		ext.ca = "changed";
		ext.notifyDB();
		ExampleGangExtCA added = new ExampleGangExtCA(set, 6);
		added.ca = "added";
		set.addMember(added);
		gang.getMember(role).setType(3);
		// notifyElementDelete returns the removed member; it is null for a role that is not a
		// member, as the last test shows.
		assertNotNull(gang.notifyElementDelete(role + 1));
		gang.addMember(new ExampleGangMember(gang, role + 2, 4));
		// added and removed before a sync: never written
		gang.addMember(new ExampleGangMember(gang, role + 3, 1));
		assertNotNull(gang.notifyElementDelete(role + 3));
		String expected = name + " gang ca | " + role + ":3 " + (role + 2) + ":4 | 5:changed 6:added";
		// Polls the SQL view because it reads the tables directly: role stays with type 3, role +
		// 2 appears with type 4, and role + 1 and role + 3 are gone.
		TestServer.await(() -> expected.equals(describe(new GangEntireDataImpl(sql.getGangEntireData(id)), ext, added)));
		for (GangIntegrateData d : reload(id, name)) {
			assertEquals(expected, describe(d, ext, added));
		}

		// Removing an attribute returns the removed object; the sync then deletes its row, leaving
		// one row in gang_ca_ext.
		assertSame(added, set.notifyElementDelete(6, added._id));
		assertNull(set.getMember(6, added._id));
		TestServer.await(() -> count("gang_ca_ext", id) == 1);
		for (GangIntegrateData d : reload(id, name)) {
			// Type 6 prints as - because no attribute with that type and id is loaded any more.
			assertEquals(name + " gang ca | " + role + ":3 " + (role + 2) + ":4 | 5:changed 6:-", describe(d, ext, added));
		}
		cache.deleteGang(id);
	}

	@Test
	public void deletedGangReportsSuccessAndLeavesNoRows() throws Exception {
		String name = "g" + System.nanoTime();
		ExampleNewGang ng = newGang(name, System.nanoTime());
		long id = ng.gang().getId();
		assertTrue(cache.deleteGang(id));
		// Counted with no wait for the sync: the rows are already gone once deleteGang has
		// returned true.
		assertEquals(0, count("gang", id) + count("gang_member", id) + count("gang_ca_ext", id));
		assertNull(cache.getGangOnlyInCache(id));
		assertNull(cache.getGang(id));
		assertNull(cache.getGang(name));
		assertNull(cache.getGangExtCASet(id));
		assertFalse(cache.getAllGangsCopy().contains(ng.gang()));
		// Deleting the gang frees its name for a new gang.
		assertTrue(cache.checkGangNameUseable(name));
	}

	@Test
	public void extAttributeReadByIdInBothModes() throws Exception {
		ExampleNewGang ng = newGang("g" + System.nanoTime(), System.nanoTime());
		long id = ng.gang().getId();
		long extId = (Long) TestServer.value("select id from gang_ca_ext where gang_id=?", id);
		// The engine's configured accesser and the plain SQL one must return the same row, and
		// null for an unknown id such as -1.
		for (GangEntireDataAccesser a : Arrays.asList(DataAccesserFactory.getGangEntireDataAccesser(), sql)) {
			DBGangExtCAData d = a.getDBGangExtCADataById(extId);
			assertEquals(Arrays.asList(extId, id, 5, "ext ca"), Arrays.asList(d.getId(), d.getGangId(), d.getType(), d.getAttribute()));
			assertNull(a.getDBGangExtCADataById(-1));
		}
		cache.deleteGang(id);
	}

	@Test
	public void unknownGangsNullNamesAndMissingElementsAreRefused() throws Exception {
		String name = "g" + System.nanoTime();
		assertNull(cache.getGang(-1L));
		assertNull(cache.getGang(name));
		assertNull(cache.getGangIntegrateData(-1L));
		assertNull(cache.getGangExtCASet(-1L));
		// A null name is reported as not usable, not as free.
		assertFalse(cache.checkGangNameUseable(null));
		try {
			// Deleting a gang that is not stored throws KGameServerException instead of returning
			// false.
			cache.deleteGang(-1L);
			fail("a gang that is not stored is not deleted");
		} catch (KGameServerException expected) {
		}
		// The gang is built but never added to the cache; removing a member or attribute that was
		// never added returns null.
		ExampleNewGang ng = new ExampleNewGang(name, 1, 1);
		assertNull(ng.gang().notifyElementDelete(1));
		assertNull(ng.extCASet().notifyElementDelete(5, 1));
		assertNull(ng.extCASet().getMember(5, 1));
	}
}
