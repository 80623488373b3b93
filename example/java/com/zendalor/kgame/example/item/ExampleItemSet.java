// Example game: a role's items in one pack (BAG); the set's attribute is the plain text ca.
package com.zendalor.kgame.example.item;

import com.zendalor.kgame.cache.item.impl.KAItemSet;
import com.zendalor.kgame.db.dataobject.DBItem;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ExampleItemSet extends KAItemSet<ExampleItem, ExampleItemPack> {
	/**
	 * BAG is the only pack type created, so every item pack lookup by another type finds nothing
	 * in the map.
	 */
	public static final int BAG = 1;
	public String ca;

	public ExampleItemSet(long roleId, boolean isFirstNew) { super(roleId, isFirstNew); }

	/**
	 * Map.of gives an immutable map, so packs cannot be added to or removed from it later.
	 */
	protected Map<Integer, ExampleItemPack> initItemPacks(boolean isFirstNew) {
		return Map.of(BAG, new ExampleItemPack(this, BAG, isFirstNew));
	}
	/**
	 * Turns each DB row into an item through the loading constructor; Stream.toList returns an
	 * unmodifiable list.
	 */
	protected List<ExampleItem> initItems(List<DBItem> allData) { return allData.stream().map(ExampleItem::new).toList(); }
	/**
	 * A null JSON object or a missing "ca" key both leave ca null.
	 */
	protected void decodeCA(JSONObject json) { ca = json == null ? null : json.optString("ca", null); }
	/**
	 * A null ca is written as "", so after it is decoded again ca is "" rather than null.
	 */
	protected JSONObject encodeCA() { return new JSONObject().put("ca", ca == null ? "" : ca); }
}
