/*
 * Takes a new role's currency set from the engine's cache, changes its copper and gold balances by
 * single and batch calls, waits until the sync has written the results to currency_account and
 * data_set, and reloads the set in each SetReload mode to compare. The second test checks that
 * refused changes leave both balances as they were. The role and set are static and shared by both
 * tests, so each test first reads the current balances and works relative to them.
 */
package com.zendalor.kgame.cache;

import static com.zendalor.kgame.cache.SetReload.MODES;
import static com.zendalor.kgame.example.currency.ExampleCurrencySet.COPPER;
import static com.zendalor.kgame.example.currency.ExampleCurrencySet.GOLD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zendalor.kgame.TestServer;
import com.zendalor.kgame.example.currency.ExampleAccount;
import com.zendalor.kgame.example.currency.ExampleCount;
import com.zendalor.kgame.example.currency.ExampleCurrencySet;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** Currency (job 8): a role's accounts changed in the cache, written by the sync and read back as after a restart. */
public class CurrencySetTest {
	private static long roleId;
	private static ExampleCurrencySet set;

	@BeforeClass
	public static void role() throws Exception {
		TestServer.engine();
		roleId = SetReload.newRole("cu");
		set = (ExampleCurrencySet) SetReload.cache().getAccountSet(roleId);
	}

	private static Object balance(ExampleAccount account) throws Exception {
		return TestServer.value("select balance from currency_account where account_id=?", account.getId());
	}

	@Test
	public void balancesSurviveReload() throws Exception {
		ExampleAccount copper = set.getAccount(COPPER), gold = set.getAccount(GOLD);
		SetReload.awaitRows("currency_account", "account_id", copper.getId(), gold.getId());
		long c = copper.getBalance(), g = gold.getBalance();
		assertEquals(c + 100, copper.increaseBalance(100));
		assertEquals(c + 40, copper.decreaseBalance(60));
		assertTrue(set.increaseBalances(List.of(new ExampleCount(GOLD, 5), new ExampleCount(COPPER, 1))));
		// A successful batch decrease returns null; copper goes c + 100 - 60 + 1 - 11 = c + 30,
		// and gold goes +5 then -5 back to g.
		assertNull(set.decreaseBalances(List.of(new ExampleCount(COPPER, 11), new ExampleCount(GOLD, 5))));
		TestServer.await(() -> Long.valueOf(c + 30).equals(balance(copper)));
		// changeBalance alone marks the account for saving
		assertEquals(g, gold.changeBalance(g + 500));
		// The ca fields are set directly, then notifyDB marks the set for the sync; the set's own
		// attribute is read back from data_set under type 2.
		gold.ca = "goldca";
		set.ca = "currencyset";
		set.notifyDB();
		TestServer.await(() -> Long.valueOf(g + 500).equals(balance(gold))
				&& "currencyset".equals(TestServer.value("select attribute from data_set where role_id=? and type=2", roleId)));
		// Every mode must reload the same balances and attributes, and gold must keep its account
		// id.
		for (int mode : MODES) {
			ExampleCurrencySet loaded = (ExampleCurrencySet) SetReload.load(roleId, mode).getAccountSet();
			assertEquals(c + 30, loaded.getAccount(COPPER).getBalance());
			assertEquals(g + 500, loaded.getAccount(GOLD).getBalance());
			assertEquals(gold.getId(), loaded.getAccount(GOLD).getId());
			assertEquals("goldca", loaded.getAccount(GOLD).ca);
			assertEquals("currencyset", loaded.ca);
		}
	}

	@Test
	public void notEnoughOrNegativeRefusedWithNothingChanged() {
		ExampleAccount copper = set.getAccount(COPPER), gold = set.getAccount(GOLD);
		long c = copper.getBalance(), g = gold.getBalance();
		// Taking more than the balance, or any negative amount, returns -1 without a change.
		assertEquals(-1, copper.decreaseBalance(c + 1));
		assertEquals(-1, copper.decreaseBalance(-1));
		assertEquals(-1, copper.increaseBalance(-1));
		assertEquals(-1, copper.changeBalance(-1));
		ExampleCount tooMuch = new ExampleCount(GOLD, g + 1);
		// Returns the very count object that cannot be covered, and null when every count can be.
		assertSame(tooMuch, set.checkBalancesEnought(List.of(new ExampleCount(COPPER, c), tooMuch)));
		assertSame(tooMuch, set.decreaseBalances(List.of(new ExampleCount(COPPER, c), tooMuch)));
		// One negative amount refuses the whole batch: copper's +5 is not applied either, as the
		// balance checks below confirm.
		assertFalse(set.increaseBalances(List.of(new ExampleCount(COPPER, 5), new ExampleCount(GOLD, -1))));
		assertEquals(c, copper.getBalance());
		assertEquals(g, gold.getBalance());
		assertNull(set.checkBalancesEnought(List.of(new ExampleCount(COPPER, c), new ExampleCount(GOLD, g))));
	}
}
