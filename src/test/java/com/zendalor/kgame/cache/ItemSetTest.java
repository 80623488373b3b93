/*
 * Drives one role's bag through the live role cache and waits, through TestServer and SetReload,
 * until the background sync has written each change. It then reloads the role from the database in
 * each of SetReload.MODES and compares what comes back. Item counts, the stacking cap and lookups
 * by code are checked directly on the cache objects. A second role is used only to test moving an
 * item to a new owner.
 */
package com.zendalor.kgame.cache;

import static com.zendalor.kgame.cache.SetReload.MODES;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.zendalor.kgame.TestServer;
import com.zendalor.kgame.example.item.ExampleItem;
import com.zendalor.kgame.example.item.ExampleItemPack;
import com.zendalor.kgame.example.item.ExampleItemSet;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** Items (job 8): a role's item pack changed in the cache, written by the sync and read back as after a restart. */
public class ItemSetTest {
	/**
	 * Created once for the whole class. The tests share the first role's bag and use different
	 * item codes (sword, shield, arrow, gem, ore, ring), so totals such as the gem count are not
	 * affected by the other tests' items.
	 */
	private static long roleId, otherRoleId;

	@BeforeClass
	public static void roles() throws Exception {
		// Started first, since newRole goes through the role module and its cache.
		TestServer.engine();
		roleId = SetReload.newRole("it");
		otherRoleId = SetReload.newRole("it");
	}

	private static ExampleItemSet set(long id) {
		return (ExampleItemSet) SetReload.cache().getItemSet(id);
	}

	private static ExampleItemPack bag(RoleEntireData data) {
		return ((ExampleItemSet) data.getItemSet()).getItemPack(ExampleItemSet.BAG);
	}

	private static Object count(long itemId) throws Exception {
		return TestServer.value("select count from item where item_id=?", itemId);
	}

	@Test
	public void addChangeDeleteSurviveReload() throws Exception {
		ExampleItemSet set = set(roleId);
		ExampleItemPack bag = set.getItemPack(ExampleItemSet.BAG);
		ExampleItem kept = new ExampleItem("sword", 5), gone = new ExampleItem("shield", 1);
		bag.addItem(kept);
		bag.addItem(gone);
		// Both rows must exist before the change and the delete below, so that those act on
		// written rows.
		SetReload.awaitRows("item", "item_id", kept.getId(), gone.getId());
		kept.ca = "sharp";
		// changeCount returns the new count: 5 + 2 = 7.
		assertEquals(7, kept.changeCount(2));
		assertSame(gone, bag.deleteItem(gone.getId()));
		set.ca = "itemset";
		bag.ca = "itempack";
		// Only the pack is notified here, and the data_set row of type 1 is awaited until it holds
		// the pack's attribute.
		bag.notifyDB();
		SetReload.awaitSynced(roleId, "item", "item_id", kept.getId(), "sharp", gone.getId(), 1, "itempack");
		// Each mode reloads through freshly built data accessers, so every check runs once with
		// HandlerSocket reads and once with SQL.
		for (int mode : MODES) {
			RoleEntireData data = SetReload.load(roleId, mode);
			ExampleItem item = bag(data).getItem(kept.getId());
			assertEquals("sword", item.getItemCode());
			assertEquals(7, item.getCount());
			assertEquals("sharp", item.ca);
			assertEquals(kept.getUUID(), item.getUUID());
			assertEquals(roleId, item.getRoleId());
			// The deleted item must stay gone after the reload instead of coming back from its
			// row.
			assertNull(bag(data).getItem(gone.getId()));
			assertEquals("itemset", ((ExampleItemSet) data.getItemSet()).ca);
			assertEquals("itempack", bag(data).ca);
		}
	}

	@Test
	public void countHeldToMaxStackAndDeletedAtZero() throws Exception {
		ExampleItemPack bag = set(roleId).getItemPack(ExampleItemSet.BAG);
		ExampleItem item = new ExampleItem("arrow", 990);
		bag.addItem(item);
		// 990 + 20 would be 1010, but the count stops at 999.
		assertEquals(999, item.changeCount(20));
		// A change that would go below zero (999 − 1000) is refused with -1 and leaves the count
		// at 999.
		assertEquals(-1, item.changeCount(-1000));
		assertEquals(999, item.getCount());
		// The count column reads back as a Long, hence the boxed comparison.
		TestServer.await(() -> Long.valueOf(999).equals(count(item.getId())));
		// Reaching exactly zero returns 0 and takes the item out of the bag; its row is then
		// expected to be deleted.
		assertEquals(0, item.changeCount(-999));
		assertNull(bag.getItem(item.getId()));
		TestServer.await(() -> count(item.getId()) == null);
	}

	@Test
	public void searchAndCountByCode() {
		ExampleItemPack bag = set(roleId).getItemPack(ExampleItemSet.BAG);
		ExampleItem a = new ExampleItem("gem", 3), b = new ExampleItem("gem", 4), c = new ExampleItem("ore", 1);
		bag.addItem(a);
		bag.addItem(b);
		bag.addItem(c);
		// 3 + 4 = 7 gems across two items.
		assertEquals(7, bag.countItems("gem"));
		assertEquals(2, bag.searchItems("gem").size());
		assertEquals(List.of(c), bag.searchItems("ore"));
		assertSame(c, bag.searchItem("ore"));
		assertNull(bag.searchItem("none"));
		assertEquals(0, bag.countItems("none"));
	}

	@Test
	public void resetOwnerMovesItemToAnotherPack() throws Exception {
		ExampleItemPack bag = set(roleId).getItemPack(ExampleItemSet.BAG), other = set(otherRoleId).getItemPack(ExampleItemSet.BAG);
		ExampleItem item = new ExampleItem("ring", 1);
		bag.addItem(item);
		SetReload.awaitRows("item", "item_id", item.getId());
		// Taken straight out of the bag's map rather than through deleteItem, which in the first
		// test leads to the row's deletion; here the row must survive and change owner.
		bag.getAllItemsCache().remove(item.getId());
		// The owner is reset before the item joins the other pack, and the sync is expected to
		// rewrite the row's role_id to the other role.
		item.resetOwner(other);
		other.addItem(item);
		TestServer.await(() -> Long.valueOf(otherRoleId).equals(TestServer.value("select role_id from item where item_id=?", item.getId())));
		for (int mode : MODES) {
			// After reloading, the item is found only under the new owner, in both modes.
			assertEquals(otherRoleId, bag(SetReload.load(otherRoleId, mode)).getItem(item.getId()).getRoleId());
			assertNull(bag(SetReload.load(roleId, mode)).getItem(item.getId()));
		}
	}
}
