/*
 * Repeats one pattern for each set type of a single shared role. The test takes the live set from
 * the cache, adds two elements and waits for their rows, changes one and deletes the other through
 * notifyElementDelete. It then sets and notifies the set's own attribute, waits with
 * SetReload.awaitSynced, and reloads and compares in each mode. The last test checks that a set
 * refuses elements built against another instance of the same role's set, and that deleting
 * unknown keys returns null.
 */
package com.zendalor.kgame.cache;

import static com.zendalor.kgame.cache.SetReload.MODES;
import static com.zendalor.kgame.example.relationship.ExampleRelationShipSet.BLOCKED;
import static com.zendalor.kgame.example.relationship.ExampleRelationShipSet.FRIEND;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zendalor.kgame.TestServer;
import com.zendalor.kgame.cache.mail.impl.KAMail;
import com.zendalor.kgame.example.level.ExampleGameLevel;
import com.zendalor.kgame.example.level.ExampleGameLevelSet;
import com.zendalor.kgame.example.mail.ExampleMail;
import com.zendalor.kgame.example.mail.ExampleMailSet;
import com.zendalor.kgame.example.mission.ExampleMission;
import com.zendalor.kgame.example.mission.ExampleMissionCompleteRecord;
import com.zendalor.kgame.example.mission.ExampleMissionCompleteRecordSet;
import com.zendalor.kgame.example.mission.ExampleMissionSet;
import com.zendalor.kgame.example.mount.ExampleMount;
import com.zendalor.kgame.example.mount.ExampleMountSet;
import com.zendalor.kgame.example.relationship.ExampleRelationShip;
import com.zendalor.kgame.example.relationship.ExampleRelationShipSet;
import com.zendalor.kgame.example.skill.ExampleSkill;
import com.zendalor.kgame.example.skill.ExampleSkillSet;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Mounts, skills, missions, mission completion records, mail, relationships and game levels (job 8): each set
 * changed in the cache (two elements added and written, one changed, one deleted, the set's own attribute set),
 * written by the sync and read back as after a restart in both data-access modes.
 */
public class RoleSetsTest {
	/**
	 * One role for all tests; each test works on a different set of it, and additions the last
	 * test expects to be refused leave those sets unchanged.
	 */
	private static long roleId;

	@BeforeClass
	public static void role() throws Exception {
		TestServer.engine();
		roleId = SetReload.newRole("rs");
	}

	@Test
	public void mounts() throws Exception {
		ExampleMountSet set = (ExampleMountSet) SetReload.cache().getMountSet(roleId);
		// Elements are built against the set they will join; the last test shows that a set
		// refuses elements built against another instance.
		ExampleMount kept = new ExampleMount(set, 11), gone = new ExampleMount(set, 12);
		// && stops at the first false, so a refused first add fails the test without trying the
		// second.
		assertTrue(set.addMount(kept) && set.addMount(gone));
		// Both rows must be written first, so that the later update and delete act on existing
		// rows.
		SetReload.awaitRows("mount", "mount_id", kept.getId(), gone.getId());
		kept.ca = "mountca";
		kept.notifyDB();
		// notifyElementDelete returns the element it removed; after it, awaitSynced expects gone's
		// row to disappear.
		assertSame(gone, set.notifyElementDelete(gone.getId()));
		set.ca = "mountset";
		set.notifyDB();
		// The mount set's own attribute is awaited in the data_set row of type 6.
		SetReload.awaitSynced(roleId, "mount", "mount_id", kept.getId(), "mountca", gone.getId(), 6, "mountset");
		for (int mode : MODES) {
			ExampleMountSet loaded = (ExampleMountSet) SetReload.load(roleId, mode).getMountSet();
			ExampleMount mount = loaded.getMount(kept.getId());
			assertEquals(11, mount.getTemplateId());
			// The uuid must come back unchanged after the reload.
			assertEquals(kept._uuid, mount._uuid);
			assertEquals("mountca", mount.ca);
			assertNull(loaded.getMount(gone.getId()));
			assertEquals("mountset", loaded.ca);
		}
	}

	@Test
	public void skills() throws Exception {
		// Same flow as for mounts; the skill set's attribute is awaited under data_set type 8.
		ExampleSkillSet set = (ExampleSkillSet) SetReload.cache().getSkillSet(roleId);
		ExampleSkill kept = new ExampleSkill(set, 21), gone = new ExampleSkill(set, 22);
		assertTrue(set.addSkill(kept) && set.addSkill(gone));
		SetReload.awaitRows("skill", "skill_id", kept.getId(), gone.getId());
		kept.ca = "skillca";
		kept.notifyDB();
		assertSame(gone, set.notifyElementDelete(gone.getId()));
		set.ca = "skillset";
		set.notifyDB();
		SetReload.awaitSynced(roleId, "skill", "skill_id", kept.getId(), "skillca", gone.getId(), 8, "skillset");
		for (int mode : MODES) {
			ExampleSkillSet loaded = (ExampleSkillSet) SetReload.load(roleId, mode).getSkillSet();
			// 21 is the template id given to the kept skill at construction.
			assertEquals(21, loaded.getSkill(kept.getId())._templateId);
			assertEquals("skillca", loaded.getSkill(kept.getId()).ca);
			assertNull(loaded.getSkill(gone.getId()));
			assertEquals("skillset", loaded.ca);
		}
	}

	@Test
	public void missions() throws Exception {
		ExampleMissionSet set = (ExampleMissionSet) SetReload.cache().getMissionSet(roleId);
		// Each mission is built with a data type and a template id: 1 and 31 for the kept one.
		ExampleMission kept = new ExampleMission(set, 1, 31), gone = new ExampleMission(set, 2, 32);
		assertTrue(set.addMission(kept) && set.addMission(gone));
		SetReload.awaitRows("mission", "mission_id", kept.getId(), gone.getId());
		kept.ca = "missionca";
		kept.notifyDB();
		assertSame(gone, set.notifyElementDelete(gone.getId()));
		set.ca = "missionset";
		// Goes through SetReload, which finds the set's notifyDB by walking up its classes and
		// invokes it by reflection.
		SetReload.notifyDB(set);
		SetReload.awaitSynced(roleId, "mission", "mission_id", kept.getId(), "missionca", gone.getId(), 4, "missionset");
		for (int mode : MODES) {
			ExampleMissionSet loaded = (ExampleMissionSet) SetReload.load(roleId, mode).getMissionSet();
			ExampleMission mission = loaded.getMission(kept.getId());
			assertEquals(1, mission.getMissionDataType());
			assertEquals(31, mission.getMissionTemplateId());
			// The reloaded mission must carry the owning role's id.
			assertEquals(roleId, mission.getRoleId());
			assertEquals("missionca", mission.ca);
			assertNull(loaded.getMission(gone.getId()));
			assertEquals("missionset", loaded.ca);
		}
	}

	@Test
	public void missionCompleteRecords() throws Exception {
		ExampleMissionCompleteRecordSet set = (ExampleMissionCompleteRecordSet) SetReload.cache().getMissionCompleteRecordSet(roleId);
		// 41 and 42 are the values the records are later grouped by in
		// getMissionCompleteRecordsByType.
		ExampleMissionCompleteRecord kept = new ExampleMissionCompleteRecord(set, 41), gone = new ExampleMissionCompleteRecord(set, 42);
		assertTrue(set.addMissionCompleteRecord(kept) && set.addMissionCompleteRecord(gone));
		// This table's key column is record_id, not a name derived from the table.
		SetReload.awaitRows("mission_complete_record", "record_id", kept.getId(), gone.getId());
		kept.ca = "recordca";
		kept.notifyDB();
		assertSame(gone, set.notifyElementDelete(gone.getId()));
		set.ca = "recordset";
		SetReload.notifyDB(set);
		SetReload.awaitSynced(roleId, "mission_complete_record", "record_id", kept.getId(), "recordca", gone.getId(), 11, "recordset");
		for (int mode : MODES) {
			ExampleMissionCompleteRecordSet loaded = (ExampleMissionCompleteRecordSet) SetReload.load(roleId, mode).getMissionCompleteRecordSet();
			ExampleMissionCompleteRecord record = loaded.getMissionCompleteRecord(kept.getId());
			assertEquals(List.of(record), loaded.getMissionCompleteRecordsByType(41));
			assertEquals("recordca", record.ca);
			// With gone deleted, no record is left under 42.
			assertTrue(loaded.getMissionCompleteRecordsByType(42).isEmpty());
			assertEquals("recordset", loaded.ca);
		}
	}

	@Test
	public void mails() throws Exception {
		ExampleMailSet set = (ExampleMailSet) SetReload.cache().getMailSet(roleId);
		// gone carries null content; it is only inserted and deleted, never reloaded.
		ExampleMail kept = new ExampleMail(set, KAMail.TYPE_SYSTEM, 7, "hello", "text"), gone = new ExampleMail(set, KAMail.TYPE_COMMON, 8, "bye", null);
		// Set before the add, and it must come back unchanged after the reload.
		kept.attachments = "gold:5";
		assertTrue(set.addMail(kept) && set.addMail(gone));
		// getAllMailsCopy keeps the order in which mails were added.
		assertEquals(List.of(kept, gone), set.getAllMailsCopy());
		SetReload.awaitRows("mail", "mail_id", kept.getId(), gone.getId());
		kept.ca = "mailca";
		// No separate notify follows for the mail, and the reload must still show it as read.
		kept.setStatus(KAMail.STATUS_READED);
		assertSame(gone, set.notifyElementDelete(gone.getId()));
		set.ca = "mailset";
		set.notifyDB();
		SetReload.awaitSynced(roleId, "mail", "mail_id", kept.getId(), "mailca", gone.getId(), 5, "mailset");
		for (int mode : MODES) {
			ExampleMailSet loaded = (ExampleMailSet) SetReload.load(roleId, mode).getMailSet();
			ExampleMail mail = loaded.getMail(kept.getId());
			assertEquals(List.of(mail), loaded.getAllMailsCopy());
			assertEquals(KAMail.STATUS_READED, mail.getStatus());
			assertEquals(KAMail.TYPE_SYSTEM, mail._type);
			assertEquals(7, mail._senderRoleId);
			assertEquals("hello", mail._title);
			assertEquals("text", mail._content);
			assertEquals("gold:5", mail.attachments);
			assertEquals("mailca", mail.ca);
			assertEquals("mailset", loaded.ca);
		}
	}

	@Test
	public void relationships() throws Exception {
		ExampleRelationShipSet set = (ExampleRelationShipSet) SetReload.cache().getRelationShipSet(roleId);
		// Relationships are looked up by type plus the value given at construction: kept is FRIEND
		// with 51.
		ExampleRelationShip kept = new ExampleRelationShip(set, FRIEND, 51), gone = new ExampleRelationShip(set, FRIEND, 52);
		assertTrue(set.addRelationShip(kept) && set.addRelationShip(gone));
		// Both are counted under FRIEND.
		assertEquals(2, set.countRelationShipSize(FRIEND));
		SetReload.awaitRows("player_role_relationship", "relationship_id", kept.getId(), gone.getId());
		kept.ca = "shipca";
		kept.changeType(BLOCKED);
		// After changeType, the set is given the old type, FRIEND; the reload later finds kept
		// under BLOCKED.
		set.notifyRelationShipChange(kept, FRIEND);
		// Deleted by type and value rather than by row id.
		assertSame(gone, set.notifyElementDelete(FRIEND, 52));
		// With kept moved and gone deleted, nothing is left under FRIEND.
		assertEquals(0, set.countRelationShipSize(FRIEND));
		set.ca = "shipset";
		set.notifyDB();
		SetReload.awaitSynced(roleId, "player_role_relationship", "relationship_id", kept.getId(), "shipca", gone.getId(), 9, "shipset");
		for (int mode : MODES) {
			ExampleRelationShipSet loaded = (ExampleRelationShipSet) SetReload.load(roleId, mode).getRelationShipSet();
			// One relationship in all, none of them FRIEND.
			assertEquals(1, loaded.countRelationShipSize());
			assertEquals(0, loaded.countRelationShipSize(FRIEND));
			// Found under BLOCKED with 51, so the type change was written.
			ExampleRelationShip ship = loaded.getRelationShip(BLOCKED, 51);
			assertEquals(kept.getId(), ship.getId());
			assertEquals(BLOCKED, ship.getType());
			assertEquals("shipca", ship.ca);
			assertEquals("shipset", loaded.ca);
		}
	}

	@Test
	public void gameLevels() throws Exception {
		ExampleGameLevelSet set = (ExampleGameLevelSet) SetReload.cache().getGameLevelSet(roleId);
		ExampleGameLevel kept = new ExampleGameLevel(set, 61), gone = new ExampleGameLevel(set, 62);
		assertTrue(set.addLevel(kept) && set.addLevel(gone));
		// level_record is keyed by record_id.
		SetReload.awaitRows("level_record", "record_id", kept.getId(), gone.getId());
		kept.ca = "levelca";
		kept.notifyDB();
		assertSame(gone, set.notifyElementDelete(gone.getId()));
		set.ca = "levelset";
		SetReload.notifyDB(set);
		// The level set's attribute is awaited under data_set type 10.
		SetReload.awaitSynced(roleId, "level_record", "record_id", kept.getId(), "levelca", gone.getId(), 10, "levelset");
		for (int mode : MODES) {
			ExampleGameLevelSet loaded = (ExampleGameLevelSet) SetReload.load(roleId, mode).getGameLevelSet();
			// 61 comes back as the level's data type.
			assertEquals(61, loaded.getLevel(kept.getId()).getDataType());
			assertEquals("levelca", loaded.getLevel(kept.getId()).ca);
			assertNull(loaded.getLevel(gone.getId()));
			assertEquals("levelset", loaded.ca);
		}
	}

	/** Each set takes only elements built for itself: here elements of the same role's sets reloaded as other instances. */
	@Test
	public void elementOfAnotherSetRefused() throws Exception {
		// A second, independent copy of the same role's sets, loaded in mode 0.
		RoleEntireData other = SetReload.load(roleId, 0);
		ExampleMountSet mounts = (ExampleMountSet) SetReload.cache().getMountSet(roleId);
		ExampleRelationShipSet ships = (ExampleRelationShipSet) SetReload.cache().getRelationShipSet(roleId);
		int shipCount = ships.countRelationShipSize();
		// Each add of an element built against the reloaded copy must be refused.
		assertFalse(mounts.addMount(new ExampleMount((ExampleMountSet) other.getMountSet(), 1)));
		assertFalse(((ExampleSkillSet) SetReload.cache().getSkillSet(roleId)).addSkill(new ExampleSkill((ExampleSkillSet) other.getSkillSet(), 1)));
		assertFalse(((ExampleMissionSet) SetReload.cache().getMissionSet(roleId))
				.addMission(new ExampleMission((ExampleMissionSet) other.getMissionSet(), 1, 1)));
		assertFalse(((ExampleMissionCompleteRecordSet) SetReload.cache().getMissionCompleteRecordSet(roleId))
				.addMissionCompleteRecord(new ExampleMissionCompleteRecord((ExampleMissionCompleteRecordSet) other.getMissionCompleteRecordSet(), 1)));
		assertFalse(((ExampleMailSet) SetReload.cache().getMailSet(roleId)).addMail(new ExampleMail((ExampleMailSet) other.getMailSet(), 1, 1, "t", "c")));
		assertFalse(ships.addRelationShip(new ExampleRelationShip((ExampleRelationShipSet) other.getRelationShipSet(), FRIEND, 99)));
		assertFalse(((ExampleGameLevelSet) SetReload.cache().getGameLevelSet(roleId)).addLevel(new ExampleGameLevel((ExampleGameLevelSet) other.getGameLevelSet(), 1)));
		// The refused relationship must not have been counted.
		assertEquals(shipCount, ships.countRelationShipSize());
		// Deleting a key that was never added, or the id -1, returns null.
		assertNull(ships.notifyElementDelete(FRIEND, 99));
		assertNull(mounts.notifyElementDelete(-1L));
	}
}
