// Plain stand-in for the game-server framework, written for this project; not the real framework.
package com.koala.game.dataaccess.dbobj.flowdata;

import java.util.ArrayList;
import java.util.List;

/** One batch of flow records to be written by the sync. Every list starts empty. */
public class DBFlowGlobalData
{
	private List<DBPlayerRoleLoginRecord> loginRecordList = new ArrayList<DBPlayerRoleLoginRecord>();
	private List<DBPlayerRoleLoginRecord> logoutRecordList = new ArrayList<DBPlayerRoleLoginRecord>();
	private List<DBFunPointConsumeRecord> funPointConsumeRecordList = new ArrayList<DBFunPointConsumeRecord>();
	private List<DBShopSellItemRecord> shopSellItemRecordList = new ArrayList<DBShopSellItemRecord>();
	private List<DBRoleUpgradeLvRecord> roleUpgradeLvRecordList = new ArrayList<DBRoleUpgradeLvRecord>();
	private List<DBCreateRoleRecord> createRoleRecordList = new ArrayList<DBCreateRoleRecord>();

	public List<DBPlayerRoleLoginRecord> getLoginRecordList()
	{
		return loginRecordList;
	}

	public void setLoginRecordList(List<DBPlayerRoleLoginRecord> loginRecordList)
	{
		this.loginRecordList = loginRecordList;
	}

	public List<DBPlayerRoleLoginRecord> getLogoutRecordList()
	{
		return logoutRecordList;
	}

	public void setLogoutRecordList(List<DBPlayerRoleLoginRecord> logoutRecordList)
	{
		this.logoutRecordList = logoutRecordList;
	}

	public List<DBFunPointConsumeRecord> getFunPointConsumeRecordList()
	{
		return funPointConsumeRecordList;
	}

	public void setFunPointConsumeRecordList(List<DBFunPointConsumeRecord> funPointConsumeRecordList)
	{
		this.funPointConsumeRecordList = funPointConsumeRecordList;
	}

	public List<DBShopSellItemRecord> getShopSellItemRecordList()
	{
		return shopSellItemRecordList;
	}

	public void setShopSellItemRecordList(List<DBShopSellItemRecord> shopSellItemRecordList)
	{
		this.shopSellItemRecordList = shopSellItemRecordList;
	}

	public List<DBRoleUpgradeLvRecord> getRoleUpgradeLvRecordList()
	{
		return roleUpgradeLvRecordList;
	}

	public void setRoleUpgradeLvRecordList(List<DBRoleUpgradeLvRecord> roleUpgradeLvRecordList)
	{
		this.roleUpgradeLvRecordList = roleUpgradeLvRecordList;
	}

	public List<DBCreateRoleRecord> getCreateRoleRecordList()
	{
		return createRoleRecordList;
	}

	public void setCreateRoleRecordList(List<DBCreateRoleRecord> createRoleRecordList)
	{
		this.createRoleRecordList = createRoleRecordList;
	}
}
