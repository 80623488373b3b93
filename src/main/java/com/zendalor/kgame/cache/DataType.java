/*
 * An enum with no constants, so it has no values at all.
 */
package com.zendalor.kgame.cache;

public enum DataType
{
	;
}
