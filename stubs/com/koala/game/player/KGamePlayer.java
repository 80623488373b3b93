// Plain stand-in for the game-server framework, written for this project; not the real framework.
package com.koala.game.player;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A player account. It keeps a short entry (server id, level, type) per role of the player.
 */
public class KGamePlayer
{
	private final long id;
	private final int promoId;
	private final int parentPromoId;
	private final String promoMask;
	private final Map<Long, int[]> roleSimpleInfo = new ConcurrentHashMap<Long, int[]>();

	public KGamePlayer(long id, int promoId, int parentPromoId, String promoMask)
	{
		this.id = id;
		this.promoId = promoId;
		this.parentPromoId = parentPromoId;
		this.promoMask = promoMask;
	}

	public long getID()
	{
		return id;
	}

	public int getPromoID()
	{
		return promoId;
	}

	public int getParentPromoID()
	{
		return parentPromoId;
	}

	public String getPromoMask()
	{
		return promoMask;
	}

	public void updateRoleSimpleInfo(int gsId, long roleId, int level, int type)
	{
		roleSimpleInfo.put(roleId, new int[] { gsId, level, type });
	}

	public void deleteRoleSimpleInfo(int gsId, long roleId)
	{
		roleSimpleInfo.remove(roleId);
	}

	@Override
	public String toString()
	{
		return "KGamePlayer[" + id + "]";
	}
}
