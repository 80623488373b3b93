/*
 * Read-only view of everything loaded for one gang: its main row, its member rows and its extended
 * attribute rows, each returned as the implementation holds it.
 */
package com.zendalor.kgame.db.dataset;

import com.zendalor.kgame.db.dataobject.DBGangData;
import com.zendalor.kgame.db.dataobject.DBGangExtCAData;
import com.zendalor.kgame.db.dataobject.DBGangMemberData;

import java.util.List;

public interface DBGangEntireData {
	
	public DBGangData getDBGangData();

	public List<DBGangMemberData> getDBGangMembers();
	
	public List<DBGangExtCAData> getDBGangExtCADatas();
}
