// Example game: an amount of one currency, for the set's increaseBalances / decreaseBalances / checkBalancesEnought.
package com.zendalor.kgame.example.currency;

import com.zendalor.kgame.cache.currency.CurrencyCountStruct;

public record ExampleCount(byte type, long count) implements CurrencyCountStruct {
	public byte getCurrencyType() { return type; }
	public long getCount() { return count; }
}
