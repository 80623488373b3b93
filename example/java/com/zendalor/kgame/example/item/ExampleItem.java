// Example game: an item (at most 999 in a stack); its attribute is the plain text ca.
package com.zendalor.kgame.example.item;

import com.zendalor.kgame.cache.item.impl.KAItem;
import com.zendalor.kgame.db.dataobject.DBItem;

public class ExampleItem extends KAItem {
	public String ca;

	public ExampleItem(String itemCode, long count) { super(itemCode, count); }
	ExampleItem(DBItem d) {
		super(d.getId(), d.getRoleId(), d.getItemCode(), d.getCount(), d.getUUID(), d.getCreateTimeMillis(), d.getItemPackType());
		ca = d.getCustomizeAttribute();
	}

	protected String encodeCA() { return ca == null ? "" : ca; }
	protected int getMaxStack() { return 999; }
}
