// Example game: a role's pets; the set's logic attribute is the plain text ca.
package com.zendalor.kgame.example.pet;

import com.zendalor.kgame.cache.pet.PetSetBaseImpl;

public class ExamplePetSet extends PetSetBaseImpl {
	public String ca;

	protected String saveLogicAttr() { return ca == null ? "" : ca; }
	protected void parseLogicAttr(String attribute) { ca = attribute; }
	protected void notifyInitFromDBComplete() {}

	@Override public void notifyUpdate() { super.notifyUpdate(); }
}
