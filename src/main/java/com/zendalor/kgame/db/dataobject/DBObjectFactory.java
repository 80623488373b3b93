/*
 * Creates fresh instances of the item, pet, currency account and role data record types.
 */
package com.zendalor.kgame.db.dataobject;

public interface DBObjectFactory {

	public DBItem newDBItemInstance();

	public DBPet newDBPetInstance();

	public DBCurrencyAccount newDBCurrencyAccountInstance();

	public DBRoleData newDBRoleDataInstance();
}
