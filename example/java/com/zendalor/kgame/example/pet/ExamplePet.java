// Example game: a pet; its attribute is the plain text ca.
package com.zendalor.kgame.example.pet;

import com.zendalor.kgame.cache.pet.PetBaseImpl;

public class ExamplePet extends PetBaseImpl {
	public String ca;

	/**
	 * Used by ExamplePetExtension.newPetInstanceForCache: the name starts null and the template
	 * starts 0 until the base fills the pet from stored data.
	 */
	public ExamplePet() { super(null, 0); }
	public ExamplePet(String name, int templateId) { super(name, templateId); }

	/**
	 * Writes "" for a null ca.
	 */
	protected String saveAttribute() { return ca == null ? "" : ca; }
	protected void parseAttribute(String attribute) { ca = attribute; }
	protected void initFromDBComplete() {}

	/**
	 * Public entry points that forward to the base's changeName and notifyDataChange.
	 */
	public void rename(String newName) { changeName(newName); }
	public void notifyDB() { notifyDataChange(); }
}
