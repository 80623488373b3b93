// Plain stand-in for the game-server framework, written for this project; not the real framework.
package com.koala.game.dataaccess.dbobj.flowdata;

import com.koala.game.dataaccess.dbobj.DBGameObj;

/** A role creation (platform table create_role_record); uid is the player's promo mask. */
public class DBCreateRoleRecord extends DBGameObj
{
	public long playerId;
	public long roleId;
	public String roleName;
	public String uid;
	public int job;
	public long createTime;
	public int promoId;
	public int parentPromoId;

	public DBCreateRoleRecord(long playerId, long roleId, String roleName, String uid, int job, long createTime, int promoId, int parentPromoId)
	{
		this.playerId = playerId;
		this.roleId = roleId;
		this.roleName = roleName;
		this.uid = uid;
		this.job = job;
		this.createTime = createTime;
		this.promoId = promoId;
		this.parentPromoId = parentPromoId;
	}
}
