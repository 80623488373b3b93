// Plain stand-in for the game-server framework, written for this project; not the real framework.
package com.koala.game.dataaccess.dbobj.flowdata;

import com.koala.game.dataaccess.dbobj.DBGameObj;

/** Points spent on a game function (fun_point_consume_record). */
public class DBFunPointConsumeRecord extends DBGameObj
{
	/** Written to the id column; 0 unless set (an AUTO_INCREMENT column then numbers the row). */
	public long id;

	public long playerId;
	public long roleId;
	public int funType;
	public int consumePoint;
	public long consumeTime;
	public int promoId;
	public int parentPromoId;
	public String desc;
	public boolean isFirstUsePoint;

	public DBFunPointConsumeRecord(long playerId, long roleId, int funType, int consumePoint, long consumeTime, int promoId, int parentPromoId, String desc, boolean isFirstUsePoint)
	{
		this.playerId = playerId;
		this.roleId = roleId;
		this.funType = funType;
		this.consumePoint = consumePoint;
		this.consumeTime = consumeTime;
		this.promoId = promoId;
		this.parentPromoId = parentPromoId;
		this.desc = desc;
		this.isFirstUsePoint = isFirstUsePoint;
	}
}
