package com.zendalor.kgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The start as a user runs it: the server stand-in's main in its own process, driven by typed
 * lines, twice over the same database. Runs in its own surefire execution, so no engine of the
 * test JVM draws ids at the same time.
 */
public class StartTest {

	private static String run(String input) throws Exception {
		ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-Duser.language=zh", "-Duser.country=CN", "-Djava.locale.providers=COMPAT,CLDR",
				"-cp", System.getProperty("java.class.path"), "com.koala.game.KGameServer", TestServer.CONFIG);
		pb.redirectErrorStream(true);
		Process p = pb.start();
		try (OutputStream in = p.getOutputStream()) {
			in.write(input.getBytes(StandardCharsets.UTF_8));
		}
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(p.waitFor(120, TimeUnit.SECONDS));
		assertEquals(out, 0, p.exitValue());
		return out;
	}

	private static String replies(String out) {
		StringBuilder sb = new StringBuilder();
		for (String line : out.split("\n")) {
			if (line.matches("started|ok|handled=\\w+|bye")) {
				sb.append(sb.length() == 0 ? "" : " ").append(line);
			}
		}
		return sb.toString();
	}

	@Test
	public void startJoinLeaveQuitAndStartAgain() throws Exception {
		long player = 7000000 + System.currentTimeMillis() % 1000000;
		String out = run("login " + player + "\nmsg " + player + " 100\nmsg " + player + " 1205\nmsg " + player + " 99999\nlogout "
				+ player + " 0\nquit\n");
		assertEquals(out, "started ok handled=true handled=true handled=false ok bye", replies(out));
		// the modules that log their init, in initSequence order; the message reached the item module's extension
		String[] modules = {"item", "mount", "skill", "mission", "mail", "currency", "relationship", "level", "gang"};
		int at = -1;
		for (String m : modules) {
			int next = out.indexOf("----- " + m + " 收到初始化通知");
			assertTrue(m, next > at);
			at = next;
		}
		assertTrue(out.contains("handled message 1205 of player " + player));
		assertTrue(out.indexOf("db模块停机回调完成") > out.indexOf("gang]模块停机回调完成"));

		TestServer.pools();
		Object[] role = TestServer.rows("select role_id, join_game_count, last_leave_game_time from player_role where player_id=?", player).get(0);
		assertEquals(1, ((Number) role[1]).intValue());
		assertNotNull(role[2]);
		assertEquals(1L, TestServer.value("select count(*) from player_role_online_record where role_id=? and logout_time is not null", role[0]));
		assertEquals(11L, TestServer.value("select count(*) from data_set where role_id=?", role[0]));

		run("login " + player + "\nmsg " + player + " 100\nquit\n");
		assertEquals(1L, TestServer.value("select count(*) from player_role where player_id=?", player));
		assertEquals(2, ((Number) TestServer.value("select join_game_count from player_role where player_id=?", player)).intValue());
	}
}
