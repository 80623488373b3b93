// Example game: a game-level record; its attribute is the plain text ca.
package com.zendalor.kgame.example.level;

import com.zendalor.kgame.cache.level.impl.KAGameLevel;
import com.zendalor.kgame.db.dataobject.DBLevelRecord;

public class ExampleGameLevel extends KAGameLevel {
	public String ca; // no initializer: the loading constructor of KAGameLevel fills it through decodeCA

	public ExampleGameLevel(ExampleGameLevelSet owner, int type) { super(owner, type); }
	ExampleGameLevel(ExampleGameLevelSet owner, DBLevelRecord d) { super(owner, d); }

	protected void decodeCA(String attribute) { ca = attribute; }
	protected String encodeCA() { return ca == null ? "" : ca; }
}
