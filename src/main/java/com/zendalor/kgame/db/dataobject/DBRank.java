/*
 * Ranking entry: a database id, the ranked element's id, its int rank within a rank type, and an
 * attribute string. It does not extend DBData, so it carries no operation type.
 */
package com.zendalor.kgame.db.dataobject;

public interface DBRank {

	public long getDBId();

	public void setDBId(long dbId);
	
	public long getElementId();

	public void setElementId(long elementId);
	
	public int getRank();

	public void setRank(int rank);


	public int getRankType();

	public void setRankType(int rankType);

	public String getAttribute();

	public void setAttribute(String attribute);
	
}
