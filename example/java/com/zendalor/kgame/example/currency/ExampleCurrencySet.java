// Example game: a role's two accounts, COPPER and GOLD; the set's attribute is the plain text ca.
package com.zendalor.kgame.example.currency;

import com.zendalor.kgame.cache.currency.impl.KACurrencyAccountSet;

import java.util.Map;

public class ExampleCurrencySet extends KACurrencyAccountSet<ExampleAccount, ExampleCount> {
	public static final byte COPPER = 1, GOLD = 2;
	public String ca;

	public ExampleCurrencySet(long roleId, boolean isFirstNew) { super(roleId, isFirstNew); }

	protected Map<Byte, ExampleAccount> initAccounts(boolean isFirstNew) {
		return Map.of(COPPER, new ExampleAccount(this, COPPER, isFirstNew), GOLD, new ExampleAccount(this, GOLD, isFirstNew));
	}
	protected void decodeCA(String attribute) { ca = attribute; }
	protected String encodeCA() { return ca == null ? "" : ca; }
}
