/*
 * Persisted currency account of one role, with a type, a long balance and an attribute string;
 * only the role id setter is marked deprecated.
 */
package com.zendalor.kgame.db.dataobject;

public interface DBCurrencyAccount extends DBData {

	public long getRoleId();

	@Deprecated
	public void setRoleId(long roleId);
	
	public int getType();

	public void setType(int type);

	public long getAccountBalance();

	public void setAccountBalance(long accountBalance);

	public String getCustomizeAttribute();

	public void setCustomizeAttribute(String customizeAttribute);

}
