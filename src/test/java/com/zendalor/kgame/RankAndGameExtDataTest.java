/*
 * Integration tests for the rank and game extension data accessors on the logic database, plus a
 * plain unit test of FixedPriorityList ordering and capacity. Each database test draws a fresh
 * type from nanoTime, so its counts see only its own rows, and it ends by deleting that type. Rank
 * rows are put in through JDBC with a backquoted table name, while the accessor's own add methods
 * are expected to end with a syntax message.
 */
package com.zendalor.kgame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import com.koala.game.dataaccess.KGameDBException;
import com.koala.game.dataaccess.dbconnectionpool.DBConnectionPoolAdapter;
import com.zendalor.kgame.cache.util.FixedPriorityList;
import com.zendalor.kgame.db.DataIdGeneratorFactory;
import com.zendalor.kgame.db.dataaccess.DataAccesserFactory;
import com.zendalor.kgame.db.dataaccess.GameExtCADataAccesser;
import com.zendalor.kgame.db.dataaccess.RankDataAccesser;
import com.zendalor.kgame.db.dataobject.DBGameExtCA;
import com.zendalor.kgame.db.dataobject.DBRank;
import com.zendalor.kgame.db.dataobject.impl.DBGameExtCAImpl;
import com.zendalor.kgame.db.dataobject.impl.DBRankImpl;

/** Rankings (rank table, FixedPriorityList) and game extension data (game_ext_data). */
public class RankAndGameExtDataTest {

	@BeforeClass
	public static void start() throws Exception {
		TestServer.engine();
	}

	/**
	 * Each object is rendered as one joined string, so a mismatch in any field shows every field
	 * at once. A null rank gives null, so it can be compared with assertNull.
	 */
	private static String text(DBRank r) {
		return r == null ? null : r.getDBId() + "|" + r.getElementId() + "|" + r.getRank() + "|" + r.getRankType() + "|" + r.getAttribute();
	}

	private static String text(DBGameExtCA ca) {
		return ca.getDBId() + "|" + ca.getDBType() + "|" + ca.getCAType() + "|" + ca.getAttribute();
	}

	private static DBRank rank(long id, long element, int position, int type, String attribute) {
		DBRank r = new DBRankImpl();
		r.setDBId(id);
		r.setElementId(element);
		r.setRank(position);
		r.setRankType(type);
		r.setAttribute(attribute);
		return r;
	}

	@Test
	public void rankRowsAreReadUpdatedAndDeleted() throws Exception {
		RankDataAccesser ranks = DataAccesserFactory.getRankDataAccesser();
		// A per-run rank type keeps getRankDataByType and deleteRankByType confined to this test's
		// three rows.
		int type = 100000 + (int) (System.nanoTime() % 1000000000);
		long[] ids = new long[3];
		try (Connection con = DBConnectionPoolAdapter.getLogicDBConnectionPool().getConnection();
				PreparedStatement ps = con.prepareStatement("insert into `rank` (id,element_id,rank_id,rank_type,attribute) values(?,?,?,?,?)")) {
			for (int i = 0; i < 3; i++) {
				// Ids come from the same generator the game uses, so they cannot clash with ids it
				// has already issued.
				ids[i] = DataIdGeneratorFactory.getRankIdGenerator().nextId();
				ps.setLong(1, ids[i]);
				ps.setLong(2, 500 + i);
				ps.setInt(3, i + 1);
				ps.setInt(4, type);
				ps.setString(5, "a" + i);
				ps.executeUpdate();
			}
		}
		// MariaDB 10.11 reads "insert into rank(" as the RANK window function
		DBRank added = rank(DataIdGeneratorFactory.getRankIdGenerator().nextId(), 1, 1, type, "x");
		assertTrue(assertThrows(KGameDBException.class, () -> ranks.addRank(added)).getMessage().contains("syntax"));
		assertTrue(assertThrows(KGameDBException.class, () -> ranks.addRanks(Arrays.asList(added))).getMessage().contains("syntax"));

		// The overload is picked by argument type: the long id, then element id 501L with the
		// type, then int rank position 3 with the type.
		assertEquals(ids[0] + "|500|1|" + type + "|a0", text(ranks.getRankData(ids[0])));
		assertEquals(ids[1] + "|501|2|" + type + "|a1", text(ranks.getRankData(501L, type)));
		assertEquals(ids[2] + "|502|3|" + type + "|a2", text(ranks.getRankData(3, type)));
		// Only positions 1 to 3 exist, so position 4 finds nothing.
		assertNull(ranks.getRankData(4, type));
		assertEquals(3, ranks.getRankDataByType(type).size());

		ranks.updateRank(rank(ids[0], 600, 9, 0, "b0")); // rank_type stays
		// The batch update must change both rows, just as the single update did, and keep their
		// stored rank_type.
		ranks.updateRanks(Arrays.asList(rank(ids[1], 601, 8, 0, "b1"), rank(ids[2], 602, 7, 0, "b2")));
		assertEquals(ids[0] + "|600|9|" + type + "|b0", text(ranks.getRankData(ids[0])));
		assertEquals(ids[2] + "|602|7|" + type + "|b2", text(ranks.getRankData(7, type)));
		assertEquals(ids[1] + "|601|8|" + type + "|b1", text(ranks.getRankData(601L, type)));

		// Removal is tried three ways in turn: by one id, by a list of ids, and by the whole type.
		ranks.deleteRank(ids[0]);
		assertNull(ranks.getRankData(ids[0]));
		ranks.deleteRanks(Collections.singletonList(ids[1]));
		assertNull(ranks.getRankData(ids[1]));
		assertEquals(1, ranks.getRankDataByType(type).size());
		ranks.deleteRankByType(type);
		assertTrue(ranks.getRankDataByType(type).isEmpty());
	}

	@Test
	public void fixedPriorityListKeepsTheBestInOrder() {
		Map<String, Integer> score = new HashMap<String, Integer>();
		score.put("a", 5);
		score.put("b", 9);
		score.put("c", 1);
		score.put("d", 7);
		score.put("e", 5);
		// Holds at most 3 entries, compared by score. With true the highest score comes first, as
		// the expected b, d, a (9, 7, 5) shows.
		FixedPriorityList<String> list = new FixedPriorityList<String>(true, 3, (x, y) -> score.get(x) - score.get(y));
		for (String s : new String[] {"a", "b", "c", "d"}) {
			list.addOrUpdate(s);
		}
		assertArrayEquals(new Object[] {"b", "d", "a"}, list.toArray()); // c dropped as the lowest
		assertFalse(list.addOrUpdate("e")); // full: a tie with the last does not enter
		// c scores 1, below the last entry a at 5, so it is refused.
		assertFalse(list.addOrUpdate("c"));
		score.put("a", 10);
		assertTrue(list.addOrUpdate("a")); // an update is re-ranked, not duplicated
		// After the update the order is a (10), b (9), d (7).
		assertArrayEquals(new Object[] {"a", "b", "d"}, list.toArray());
		assertTrue(list.remove("b"));
		// Removing b frees one of the three slots; a stays first and d becomes last.
		assertEquals(1, list.remainingCapacity());
		assertEquals("a", list.getFirst());
		assertEquals("d", list.getLast());

		FixedPriorityList<String> plain = new FixedPriorityList<String>(false, 2, null); // insertion order until full
		assertTrue(plain.addOrUpdate("x"));
		assertTrue(plain.addOrUpdate("y"));
		// With no comparator a full list refuses every new entry and keeps the first two.
		assertFalse(plain.addOrUpdate("z"));
		assertArrayEquals(new Object[] {"x", "y"}, plain.toArray());
	}

	private static DBGameExtCA ca(long id, int dbType, int caType, String attribute) {
		DBGameExtCA ca = new DBGameExtCAImpl();
		ca.setDBId(id);
		ca.setDBType(dbType);
		ca.setCAType(caType);
		ca.setAttribute(attribute);
		return ca;
	}

	@Test
	public void gameExtDataIsWrittenReadAndDeleted() throws Exception {
		GameExtCADataAccesser ext = DataAccesserFactory.getGameExtCADataAccesser();
		// A per-run db type isolates these rows for the count and delete-by-type checks.
		int type = 100000 + (int) (System.nanoTime() % 1000000000);
		long[] ids = new long[4];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = DataIdGeneratorFactory.getGameExtDataIdGenerator().nextId();
		}
		ext.addDBGameExtCA(ca(ids[0], type, 1, "a0"));
		// Four rows under one db type, with CA types 1, 1, 2 and 3.
		ext.addDBGameExtCAs(Arrays.asList(ca(ids[1], type, 1, "a1"), ca(ids[2], type, 2, "a2"), ca(ids[3], type, 3, "a3")));
		assertEquals(ids[0] + "|" + type + "|1|a0", text(ext.getDBGameExtCA(ids[0])));
		// An int argument selects the by-type overload and a long argument the by-id one.
		assertEquals(4, ext.getDBGameExtCA(type).size());
		List<DBGameExtCA> sub = ext.getDBGameExtCA(type, 2);
		assertEquals(1, sub.size());
		assertEquals(ids[2] + "|" + type + "|2|a2", text(sub.get(0)));

		ext.updateDBGameExtCA(ca(ids[0], type, 2, "b0"));
		ext.updateDBGameExtCAs(Arrays.asList(ca(ids[1], type, 3, "b1"), ca(ids[2], type, 3, "b2")));
		assertEquals(ids[0] + "|" + type + "|2|b0", text(ext.getDBGameExtCA(ids[0])));
		// After the updates, CA type 3 holds ids[1], ids[2] and the original ids[3].
		assertEquals(3, ext.getDBGameExtCA(type, 3).size());
		assertEquals(ids[1] + "|" + type + "|3|b1", text(ext.getDBGameExtCA(ids[1])));

		ext.deleteDBGameExtCA(ids[0]);
		assertNull(ext.getDBGameExtCA(ids[0]));
		ext.deleteDBGameExtCAs(Collections.singletonList(ids[1]));
		assertNull(ext.getDBGameExtCA(ids[1]));
		// ids[0] can be added again after its deletion, now with CA type 4. Deleting CA type 3
		// then removes ids[2] and ids[3], leaving only ids[0].
		ext.addDBGameExtCA(ca(ids[0], type, 4, "c0"));
		ext.deleteDBGameExtCAByType(type, 3);
		assertEquals(ids[0] + "|" + type + "|4|c0", text(ext.getDBGameExtCA(type).get(0)));
		assertEquals(1, ext.getDBGameExtCA(type).size());
		// Deleting the whole type leaves nothing behind from this test.
		ext.deleteDBGameExtCAByType(type);
		assertTrue(ext.getDBGameExtCA(type).isEmpty());
	}
}
