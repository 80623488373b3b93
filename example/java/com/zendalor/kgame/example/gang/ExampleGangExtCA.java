// Example game: a gang extended attribute kept as the plain text ca.
package com.zendalor.kgame.example.gang;

import com.zendalor.kgame.cache.gang.impl.KAGangExtCA;
import com.zendalor.kgame.db.dataobject.DBGangExtCAData;

public class ExampleGangExtCA extends KAGangExtCA {
	public String ca;

	public ExampleGangExtCA(ExampleGangExtCASet owner, int type) { super(owner, type); }
	ExampleGangExtCA(ExampleGangExtCASet owner, DBGangExtCAData d) {
		super(owner, d.getId(), d.getType());
		ca = d.getAttribute();
	}

	protected String encodeCA() { return ca == null ? "" : ca; }
}
