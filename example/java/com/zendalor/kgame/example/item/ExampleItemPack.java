// Example game: an item pack; the game adds and deletes items through it; its attribute is the plain text ca.
package com.zendalor.kgame.example.item;

import com.zendalor.kgame.cache.item.impl.KAItemPack;

import org.json.JSONObject;

public class ExampleItemPack extends KAItemPack<ExampleItem> {
	public String ca;

	ExampleItemPack(ExampleItemSet owner, int packType, boolean isFirstNew) { super(owner, owner.getRoleId(), packType, isFirstNew); }

	protected void decodeCA(JSONObject json) { ca = json.optString("ca", null); }
	protected JSONObject encodeCA() { return new JSONObject().put("ca", ca == null ? "" : ca); }
	protected void dbDataInitFinished() {}

	@Override public void addItem(ExampleItem item) { super.addItem(item); }
	@Override public ExampleItem deleteItem(long itemId) { return super.deleteItem(itemId); }
}
