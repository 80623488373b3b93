/*
 * Declares rank reads, adds, updates and deletes by row id, object id, rank position or rank type.
 */
package com.zendalor.kgame.db.dataaccess;

import com.koala.game.dataaccess.KGameDBException;
import com.zendalor.kgame.db.dataobject.DBRank;

import java.util.List;

public interface RankDataAccesser {
	/**
	 * Overloads resolve by argument types: getRankData(5L, 1) looks up object 5 in type 1, while
	 * getRankData(5, 1) asks for rank 5 in type 1.
	 */
	public DBRank getRankData(long id) throws KGameDBException;
	public DBRank getRankData(long objectId,int type) throws KGameDBException;//获得objectId　排名
	public DBRank getRankData(int rank,int type) throws KGameDBException;//获得某类排行榜中某一名次的数据
	public List<DBRank> getRankDataByType(int type) throws KGameDBException;//获得某种排名的全部数据
	public void addRank(DBRank rank) throws KGameDBException;
	public void addRanks(List<DBRank> ranks) throws KGameDBException;
	public void updateRank(DBRank rank) throws KGameDBException;
	public void updateRanks(List<DBRank> ranks) throws KGameDBException;
	public void deleteRank(long id) throws KGameDBException;
	public void deleteRanks(List<Long> rankIds) throws KGameDBException;
	public void deleteRankByType(int type) throws KGameDBException;
}
