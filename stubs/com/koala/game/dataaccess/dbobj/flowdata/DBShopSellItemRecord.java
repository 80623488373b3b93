// Plain stand-in for the game-server framework, written for this project; not the real framework.
package com.koala.game.dataaccess.dbobj.flowdata;

import com.koala.game.dataaccess.dbobj.DBGameObj;

/** An item bought with points in a shop (shop_point_consume_record). */
public class DBShopSellItemRecord extends DBGameObj
{
	/** Written to the id column; 0 unless set (an AUTO_INCREMENT column then numbers the row). */
	public long id;

	public long playerId;
	public long roleId;
	public long itemId;
	public String itemCode;
	public int count;
	public int consumePoint;
	public long consumeTime;
	public int promoId;
	public int parentPromoId;
	public String desc;
	public int shopType;

	public DBShopSellItemRecord(long playerId, long roleId, long itemId, String itemCode, int count, int consumePoint, long consumeTime, int promoId, int parentPromoId, String desc, int shopType)
	{
		this.playerId = playerId;
		this.roleId = roleId;
		this.itemId = itemId;
		this.itemCode = itemCode;
		this.count = count;
		this.consumePoint = consumePoint;
		this.consumeTime = consumeTime;
		this.promoId = promoId;
		this.parentPromoId = parentPromoId;
		this.desc = desc;
		this.shopType = shopType;
	}
}
