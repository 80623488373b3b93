/*
 * The values needed to create a role, passed to RoleEntireDataCacheAccesser.createRole.
 */
package com.zendalor.kgame.cache;

public interface RoleCreateData 
{
	public long getPlayerId();
	public String getName();
	public int getType();
	public int getSystemType();
	public String getAttribute();
	public int getPromoId();
	public int getParentPromoId();
}
