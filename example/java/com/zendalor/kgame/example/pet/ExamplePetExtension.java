// Example game: the pet module extension, it creates the example pet classes.
package com.zendalor.kgame.example.pet;

import com.zendalor.kgame.cache.pet.Pet;
import com.zendalor.kgame.cache.pet.PetModule;
import com.zendalor.kgame.cache.pet.PetModuleExtension;
import com.zendalor.kgame.cache.pet.PetSet;
import com.zendalor.kgame.example.ExampleHooks;

public class ExamplePetExtension implements PetModuleExtension, ExampleHooks<PetModule> {
	public PetSet newPetSetInstance() { return new ExamplePetSet(); }
	public Pet newPetInstanceForCache() { return new ExamplePet(); }
}
