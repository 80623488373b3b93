// Example game: one currency account; its attribute is the plain text ca.
package com.zendalor.kgame.example.currency;

import com.zendalor.kgame.cache.currency.impl.KACurrencyAccount;

public class ExampleAccount extends KACurrencyAccount {
	public String ca;

	ExampleAccount(ExampleCurrencySet owner, byte type, boolean isFirstNew) { super(owner, type, isFirstNew); }

	protected void decodeCA(String attribute) { ca = attribute; }
	protected String encodeCA() { return ca == null ? "" : ca; }
}
