/*
 * Works on two roles' pet sets through the live cache. On the first role, pets are added, renamed
 * and deleted and the capacity is raised; after the sync has written these, the set is reloaded in
 * each data-access mode. The second role's set is filled to capacity to check which additions are
 * refused. Keeping the full set on its own role leaves the first test's capacity and pet lists
 * untouched.
 */
package com.zendalor.kgame.cache;

import static com.zendalor.kgame.cache.SetReload.MODES;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zendalor.kgame.TestServer;
import com.zendalor.kgame.cache.pet.Pet;
import com.zendalor.kgame.example.pet.ExamplePet;
import com.zendalor.kgame.example.pet.ExamplePetSet;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** Pets (job 8): a role's pets changed in the cache, written by the sync and read back as after a restart. */
public class PetSetTest {
	private static long roleId, fullRoleId;

	@BeforeClass
	public static void roles() throws Exception {
		TestServer.engine();
		roleId = SetReload.newRole("pe");
		fullRoleId = SetReload.newRole("pe");
	}

	private static ExamplePetSet set(long id) {
		return (ExamplePetSet) SetReload.cache().getPetSet(id);
	}

	@Test
	public void addRenameDeleteEnlargeSurviveReload() throws Exception {
		ExamplePetSet set = set(roleId);
		// addPet with false is the ordinary add that respects capacity. It returns the added pet,
		// which is cast back to the example type.
		ExamplePet kept = (ExamplePet) set.addPet(new ExamplePet("Rex", 7), false), gone = (ExamplePet) set.addPet(new ExamplePet("Tom", 8), false);
		SetReload.awaitRows("pet", "pet_id", kept.getId(), gone.getId());
		kept.ca = "petca";
		kept.rename("Max");
		assertSame(gone, set.deletePet(gone.getId()));
		// Read before enlarging, so the reloaded capacity can be checked as this value plus 3.
		int capacity = set.getCapacity();
		assertTrue(set.enlargeCapacity(3));
		set.ca = "petset";
		// The pet set's own attribute is awaited in the data_set row of type 3.
		SetReload.awaitSynced(roleId, "pet", "pet_id", kept.getId(), "petca", gone.getId(), 3, "petset");
		for (int mode : MODES) {
			ExamplePetSet loaded = (ExamplePetSet) SetReload.load(roleId, mode).getPetSet();
			Pet pet = loaded.getPet(kept.getId());
			assertEquals("Max", pet.getName());
			assertEquals(7, pet.getTemplateId());
			assertEquals(roleId, pet.getOwnerId());
			assertEquals(kept.getUUID(), pet.getUUID());
			assertEquals("petca", ((ExamplePet) pet).ca);
			// getPets looks pets up by template id, so only Max, with template 7, is listed.
			assertEquals(List.of(pet), loaded.getPets(7));
			assertNull(loaded.getPet(gone.getId()));
			assertEquals(List.of(pet), loaded.getAllPets());
			assertEquals(capacity + 3, loaded.getCapacity());
			assertEquals("petset", loaded.ca);
		}
	}

	@Test
	public void fullSetRefusesPetsAndTemporaryPetsStayOut() {
		ExamplePetSet set = set(fullRoleId);
		// Enlarging by zero is refused.
		assertFalse(set.enlargeCapacity(0));
		// Fills the set until no space is left; every add must succeed while space remains.
		while (set.getAvailableCapacity() > 0) {
			assertNotNull(set.addPet(new ExamplePet("a", 1), false));
		}
		assertNull(set.addPet(new ExamplePet("b", 1), false));
		// With true the add goes past capacity, which leaves the available capacity at -1.
		assertNotNull(set.addPet(new ExamplePet("c", 1), true));
		assertEquals(-1, set.getAvailableCapacity());
		// A temporary pet gets a positive id and the role as its owner, yet it is kept out of the
		// set's lookups by id and by template.
		Pet temporary = set.addTemporaryPet(new ExamplePet("t", 2));
		assertTrue(temporary.getId() > 0);
		assertEquals(fullRoleId, temporary.getOwnerId());
		assertNull(set.getPet(temporary.getId()));
		assertTrue(set.getPets(2).isEmpty());
	}
}
