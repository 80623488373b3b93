/*
 * Checks helper code that the started engine sets up: every id generator against the highest id
 * already in its table, the server-id prefix of UUIDs, ReflectPaser's text-to-value conversions
 * and its filling of objects from Excel rows, a date format used from two threads, and two
 * classes' main methods. The class only reads and draws from the engine that TestServer starts
 * once per JVM, so ids drawn here come from the same generators the other test classes use.
 */
package com.zendalor.kgame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.BeforeClass;
import org.junit.Test;

import com.koala.game.KGame;
import com.koala.game.util.KGameExcelTable.KGameExcelRow;
import com.zendalor.kgame.cache.flowdata.impl.CompleteMissionFlowCounter;
import com.zendalor.kgame.cache.pet.PetModuleConfig;
import com.zendalor.kgame.cache.role.RoleModuleConfig;
import com.zendalor.kgame.cache.util.ReflectPaser;
import com.zendalor.kgame.cache.util.ThreadLocalDateFormat;
import com.zendalor.kgame.cache.util.UUIDGenerator;
import com.zendalor.kgame.cache.util.UtilTool;
import com.zendalor.kgame.db.DataIdGenerator;
import com.zendalor.kgame.db.DataIdGeneratorFactory;

/** Id generators, UUIDs, ReflectPaser (module configs, values, Excel rows), ThreadLocalDateFormat, developer mains. */
public class UtilitiesTest {

	/**
	 * The tests read state that the start leaves behind (generators, the server id, parsed module
	 * configs), so the engine must be up before the first test runs.
	 */
	@BeforeClass
	public static void start() throws Exception {
		TestServer.engine();
	}

	@Test
	public void idGeneratorsContinueAfterTheirTablesInThisServersRange() throws Exception {
		// Each entry pairs a generator with the table and id column it must stay ahead of; rank is
		// quoted with backticks so the SQL parser reads it as a table name and not a keyword.
		Object[][] generators = {{DataIdGeneratorFactory.getPlayerRoleIdGenerator(), "player_role", "role_id"},
				{DataIdGeneratorFactory.getItemIdGenerator(), "item", "item_id"},
				{DataIdGeneratorFactory.getPlayerRoleRelationshipIdGenerator(), "player_role_relationship", "relationship_id"},
				{DataIdGeneratorFactory.getPlayerRoleExtAttributeIdGenerator(), "player_role_ca_ext", "id"},
				{DataIdGeneratorFactory.getSkillIdGenerator(), "skill", "skill_id"},
				{DataIdGeneratorFactory.getMailIdGenerator(), "mail", "mail_id"},
				{DataIdGeneratorFactory.getCurrencyAccountIdGenerator(), "currency_account", "account_id"},
				{DataIdGeneratorFactory.getPetIdGenerator(), "pet", "pet_id"},
				{DataIdGeneratorFactory.getMountIdGenerator(), "mount", "mount_id"},
				{DataIdGeneratorFactory.getMissionIdGenerator(), "mission", "mission_id"},
				{DataIdGeneratorFactory.getMissionCompleteRecordIdGenerator(), "mission_complete_record", "record_id"},
				{DataIdGeneratorFactory.getLevelRecordIdGenerator(), "level_record", "record_id"},
				{DataIdGeneratorFactory.getDataSetAttributeIdGenerator(), "data_set", "set_id"},
				{DataIdGeneratorFactory.getGangIdGenerator(), "gang", "gang_id"},
				{DataIdGeneratorFactory.getGangMemberIdGenerator(), "gang_member", "member_id"},
				{DataIdGeneratorFactory.getGangExtCaIdGenerator(), "gang_ca_ext", "id"},
				{DataIdGeneratorFactory.getPlayerRoleLoginRecordIdGenerator(), "player_role_online_record", "id"},
				{DataIdGeneratorFactory.getRankIdGenerator(), "`rank`", "id"},
				{DataIdGeneratorFactory.getGameExtDataIdGenerator(), "game_ext_data", "id"}};
		// Ids of this server lie above its server id times one billion: with server id 1,
		// rangeStart is 1000000001 and each drawn id must be greater.
		long rangeStart = KGame.getGSID() * 1000000000L + 1;
		for (Object[] g : generators) {
			// Drawing an id advances the generator, so every run of this test uses up one id per
			// table.
			long next = ((DataIdGenerator) g[0]).nextId();
			// max over an empty table is SQL NULL, which value returns as null; the check then
			// only asks that the id lies in the server's range.
			Object max = TestServer.value("select max(" + g[2] + ") from " + g[1]);
			assertTrue(g[1] + ": " + next + " after " + max, next > rangeStart && (max == null || next > ((Number) max).longValue()));
		}
		String a = UUIDGenerator.generate();
		// Expected shape: four hex digits of the server id, then groups of 8, 4, 8 and 4 lowercase
		// hex digits, joined by hyphens.
		assertTrue(a, a.matches("0001-[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{8}-[0-9a-f]{4}")); // server id 1 set at start
		assertNotEquals(a, UUIDGenerator.generate());
		// The expected prefix 9c40 is 40000 written as four hex digits, not a negative or
		// sign-extended form.
		UUIDGenerator.setGameServerId(40000); // above the signed short range
		try {
			assertTrue(UUIDGenerator.generate().startsWith("9c40-"));
		} finally {
			// Restored in finally so UUIDs drawn later in this JVM, by any test, carry the real
			// server id again even when the assertion fails.
			UUIDGenerator.setGameServerId(KGame.getGSID());
		}
	}

	@Test
	public void startParsedTheModuleConfigs() {
		// The expected values are the ones the start read from the example configuration into the
		// role and pet module configs; they change if that configuration does.
		assertEquals("system", RoleModuleConfig.getSystemRoleName());
		assertEquals(0L, RoleModuleConfig.getSystemRolePlayerId());
		assertEquals(20, PetModuleConfig.getPetSetDefaultCapacity());
	}

	@Test
	public void parseValueConvertsEveryDataType() throws Exception {
		assertEquals("a b", ReflectPaser.parseValue("a b", "String"));
		// The type name is matched regardless of case and the text is trimmed before parsing, as
		// INT and " 12 " show.
		assertEquals(12, ReflectPaser.parseValue(" 12 ", "INT"));
		assertEquals((short) 7, ReflectPaser.parseValue("7", "short"));
		assertEquals((byte) -3, ReflectPaser.parseValue("-3", "byte"));
		assertEquals(9000000000L, ReflectPaser.parseValue("9000000000", "long"));
		assertEquals(1.5f, ReflectPaser.parseValue("1.5", "float"));
		assertEquals(0.3, ReflectPaser.parseValue("0.3", "double"));
		// For boolean, 1 and true in any letter case give true, and 0 gives false.
		assertEquals(true, ReflectPaser.parseValue("1", "boolean"));
		assertEquals(true, ReflectPaser.parseValue("TRUE", "boolean"));
		assertEquals(false, ReflectPaser.parseValue("0", "boolean"));
		assertArrayEquals(new int[] {1, 2, 3}, (int[]) ReflectPaser.parseValue("1,2,3", "int[]"));
		// An empty string gives an empty array, not an array with one element.
		assertArrayEquals(new int[0], (int[]) ReflectPaser.parseValue("", "int[]"));
		assertArrayEquals(new short[] {4, 5}, (short[]) ReflectPaser.parseValue("4,5", "short[]"));
		assertArrayEquals(new byte[] {6}, (byte[]) ReflectPaser.parseValue("6", "byte[]"));
		assertArrayEquals(new long[] {7, 8}, (long[]) ReflectPaser.parseValue("7,8", "long[]"));
		assertArrayEquals(new float[] {0.5f, 2f}, (float[]) ReflectPaser.parseValue("0.5,2", "float[]"), 0f);
		assertArrayEquals(new double[] {0.25}, (double[]) ReflectPaser.parseValue("0.25", "double[]"), 0);
		assertArrayEquals(new boolean[] {true, false, true}, (boolean[]) ReflectPaser.parseValue("1,false,true", "boolean[]"));
		assertArrayEquals(new String[] {"a", "b"}, (String[]) ReflectPaser.parseValue("a,b", "String[]"));
		assertArrayEquals(new String[0], (String[]) ReflectPaser.parseValue("", "String[]"));
		// int[][] splits rows on semicolons and items on commas: two rows of two numbers each.
		assertArrayEquals(new int[][] {{1001, 200002}, {900, 201155}}, (int[][]) ReflectPaser.parseValue("1001,200002;900,201155", "int[][]"));
		// date text uses the pattern yyyy-MM-dd HH:mm:ss in the JVM's default time zone and comes
		// back as epoch milliseconds.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2013-05-24 06:02:20").getTime(),
				ReflectPaser.parseValue("2013-05-24 06:02:20", "date"));
		// dhms counts its fields from the right: 1:30 is 1 minute and 30 seconds, 60000 + 30000 =
		// 90000 ms; with four fields the first is days.
		assertEquals(90000L, ReflectPaser.parseValue("1:30", "dhms"));
		assertEquals(86400000L + 7200000L + 180000L + 4000L, ReflectPaser.parseValue("1:2:3:4", "dhms"));
		// The type name map gives null, while malformed number text throws NumberFormatException
		// on the next line.
		assertNull(ReflectPaser.parseValue("1", "map"));
		assertThrows(NumberFormatException.class, () -> ReflectPaser.parseValue("12a", "int"));
	}

	@Test
	public void spiltArrayMakesChunksOfChunkSize() {
		// the gang cache's example: 1100 ids in pages of 275
		assertEquals(4, UtilTool.spiltArray(new long[1100], 275).length);
		// Seven items in chunks of 3 give 3 chunks, the last holding the remaining one; 1100 items
		// in chunks of 275 divide into exactly 4.
		assertEquals("[[1, 2, 3], [4, 5, 6], [7]]", Arrays.deepToString(UtilTool.spiltArray(new long[] {1, 2, 3, 4, 5, 6, 7}, 3)));
	}

	/**
	 * Target class of the Excel tests: shared shows that filling by field name leaves static
	 * fields alone, and ids stays null when no row supplies it.
	 */
	public static class Row {
		static int shared = 1;
		private int level;
		private String name;
		private int[] ids;

		@Override
		public String toString() {
			return level + "|" + name + "|" + Arrays.toString(ids);
		}
	}

	/**
	 * Takes column names and values in alternating order; an odd number of arguments makes
	 * columnsAndValues[i + 1] throw ArrayIndexOutOfBoundsException.
	 */
	private static KGameExcelRow excel(String... columnsAndValues) {
		Map<String, String> data = new HashMap<String, String>();
		for (int i = 0; i < columnsAndValues.length; i += 2) {
			data.put(columnsAndValues[i], columnsAndValues[i + 1]);
		}
		return new KGameExcelRow(data);
	}

	@Test
	public void excelRowsFillFieldsThroughTheColourFilter() throws Exception {
		// The filter removes bracketed six-hex-digit colour tags before values are parsed, so
		// "[ff0000]42" reaches int parsing as 42.
		ReflectPaser.setColorSignFilter(text -> text.replaceAll("\\[[0-9a-f]{6}\\]", ""));
		try {
			Row config = new Row();
			// In parseExcel each row names one field, its data type and its value, so these two
			// rows fill level and name and leave ids null.
			ReflectPaser.parseExcel(config, new KGameExcelRow[] {excel("name", "level", "dataType", "int", "value", "[ff0000]42"),
					excel("name", "name", "dataType", "String", "value", "hero")});
			assertEquals("42|hero|null", config.toString());

			KGameExcelRow data = excel("level", "3", "name", "[00ff00]x", "ids", "1,2", "shared", "9");
			// With a column list only those fields are filled, one new Row per Excel row, so name
			// stays null although the row holds it.
			List<?> list = ReflectPaser.parseExcelData(Row.class, Arrays.asList("level", "ids"), new KGameExcelRow[] {data, data}, true);
			assertEquals("[3|null|[1, 2], 3|null|[1, 2]]", list.toString());
			Row all = new Row();
			ReflectPaser.parseExcelData(all, data, true); // every field by its name, static ones left alone
			assertEquals("3|x|[1, 2]", all.toString());
			assertEquals(1, Row.shared);

			// A listed column that matches no field of Row makes parsing throw.
			assertThrows(Exception.class, () -> ReflectPaser.parseExcelData(new Row(), Arrays.asList("level", "nofield"), data, true, false));
			// When every field is parsed, a row that has no columns for name and ids is refused.
			assertThrows(Exception.class, () -> ReflectPaser.parseExcelData(new Row(), excel("level", "3"), true));
		} finally {
			// Reset in finally so later ReflectPaser calls in this JVM parse without this test's
			// filter.
			ReflectPaser.setColorSignFilter(null);
		}
	}

	@Test
	public void dateFormatKeepsPatternAndZoneInEveryThread() throws Exception {
		// Pattern and zone are fixed at construction; in GMT, 86400000 ms is exactly one day after
		// the epoch, 1970-01-02 00:00:00.
		ThreadLocalDateFormat format = new ThreadLocalDateFormat("yyyy-MM-dd HH:mm:ss", TimeZone.getTimeZone("GMT"));
		assertEquals("1970-01-02 00:00:00", format.format(86400000L));
		assertEquals(86400000L, format.parse("1970-01-02 00:00:00").getTime());
		String[] inOtherThread = new String[1];
		// A second thread must format with the same pattern and zone, so epoch 0 comes out as
		// midnight GMT there too.
		Thread t = new Thread(() -> inOtherThread[0] = format.format(new Date(0)));
		t.start();
		t.join();
		assertEquals("1970-01-01 00:00:00", inOtherThread[0]);
	}

	@Test
	public void developerMainsRun() throws Exception {
		// Runs inside the test JVM and only has to return without throwing.
		CompleteMissionFlowCounter.main(new String[0]);
		// ThreadLocalDateFormat's main parses in three endless threads: run it in its own process, read one line, stop it
		Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java", "-cp",
				System.getProperty("java.class.path"), ThreadLocalDateFormat.class.getName()).redirectErrorStream(true).start();
		try (BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
			String line = out.readLine();
			// Only fixed parts of the printed date are checked, so the weekday and zone name
			// printed around them may differ from machine to machine.
			assertTrue(line, line != null && line.contains("May 24 06:02:20") && line.contains("2013"));
		} finally {
			p.destroy();
			// Waiting after destroy keeps the child process from outliving the test.
			p.waitFor();
		}
	}
}
