/*
 * Base for persisted game records: a long id and a byte operation type, on a type that is also a
 * cache KGameObject.
 */
package com.zendalor.kgame.db.dataobject;

import com.zendalor.kgame.cache.KGameObject;

public interface DBData extends KGameObject {

	public long getId();

	public void setId(long id);

	public byte getOperationType();

	public void setOperationType(byte operationType);

}
