/*
 * Implements the statistics module by forwarding calls to a static KGameFlowDataManager created in
 * init. Per-role detail events go to manager methods, and aggregate counts go through its counter
 * record manager. Present-point gifts go straight to the player data access layer, and role-type
 * totals are read from the flow data accesser. init must run before any record call, because until
 * then manager is null.
 */
package com.zendalor.kgame.cache.flowdata.impl;

import com.koala.game.communication.KGameMessageEvent;
import com.koala.game.dataaccess.KGameDBException;
import com.koala.game.dataaccess.KGameDataAccessFactory;
import com.koala.game.dataaccess.dbobj.flowdata.DBFlowGlobalData;
import com.koala.game.exception.KGameServerException;
import com.koala.game.logging.KGameLogger;
import com.koala.game.player.KGamePlayerSession;
import com.zendalor.kgame.cache.flowdata.FlowDataModule;
import com.zendalor.kgame.cache.flowdata.FlowDataModuleFactory;
import com.zendalor.kgame.cache.role.Role;
import com.zendalor.kgame.db.dataaccess.DataAccesserFactory;

import java.util.List;
import java.util.Map;

/**
 * 
 * <p>
 * KGame FlowData 模块实现类
 * </p>
 * 
 * <p>
 * 负责游戏统计数据
 * </p>
 */
public class KFlowDataModule implements FlowDataModule {
	private static final KGameLogger _LOGGER = KGameLogger.getLogger(KFlowDataModule.class);

	/**
	 * Static, so every instance shares it; it is assigned only in init.
	 */
	private static KGameFlowDataManager manager;

	@Override
	public void init(String cfgPath, String pModuleName, int pMsgLowerId, int pMsgUpperId) throws Exception {
		// The manager is built and initialised before registration so that getModule never returns
		// a module whose manager is unset. setModule runs last, so a second init replaces manager
		// before the factory rejects the duplicate.
		manager = new KGameFlowDataManager();
		int maxVipLevel = 0;
		manager.init(maxVipLevel);
		FlowDataModuleFactory.setModule(this);
	}

	@Override
	public void onGameWorldInitComplete() {

	}

	@Override
	public void notifyCacheLoadComplete() {

	}

	@Override
	public boolean messageReceived(KGameMessageEvent msgEvent) throws KGameServerException {
		// Claims no messages; this module is driven only by the direct record calls.
		return false;
	}

	@Override
	public void exceptionCaught(KGameServerException ex) {

	}

	@Override
	public void serverShutdown() throws KGameServerException {

	}

	@Override
	public String getModuleName() {
		return KFlowDataModule.class.getName();
	}

	@Override
	public void recordCreatePlayerRole(KGamePlayerSession session, Role role, int job) {
		// The promo mask comes from the session's bound player, and every other field comes from
		// the role.
		manager.addCreateRoleRecord(role.getPlayerId(), role.getId(), role.getName(), session.getBoundPlayer()
				.getPromoMask(), job, role.getCreateTime(), role.getPromoId(), role.getParentPromoId());
	}

	@Override
	public void recordPlayerRoleLogin(Role role, int vipLv) {
		// Timestamps for this and the other detail records are taken at call time, not read from
		// the role.
		manager.addRoleLoginRecord(role.getPlayerId(), role.getId(), vipLv, System.currentTimeMillis(),
				role.getPromoId(), role.getParentPromoId());
	}

	@Override
	public void recordPlayerRoleLogout(Role role) {
		manager.addRoleLogoutRecord(role.getId(), System.currentTimeMillis());
	}

	@Override
	public void recordFunctionUsePoint(Role role, int funType, String funName, int consumePoint, boolean isFirstUsePoint) {
		manager.addFunConsumeRecord(role.getPlayerId(), role.getId(), funType, consumePoint, System.currentTimeMillis(), role
				.getPromoId(), role.getParentPromoId(), funName, isFirstUsePoint);
	}

	@Override
	public void recordBuyItemUsePoint(Role role, String itemCode, String itemName, long itemId, int buyCount, int consumePoint, int shopType) {
		// itemName is passed in two argument positions, and shopType goes last.
		manager
				.addShopSellItemRecord(role.getPlayerId(), role.getId(), itemId, itemCode, itemName, buyCount, consumePoint,
						System.currentTimeMillis(), role.getPromoId(), role.getParentPromoId(), itemName, shopType);
	}

	@Override
	public void recordMissionCompleted(int missionTemplateId) {
		// Aggregate statistics such as this one go through the counter record manager rather than
		// as a per-role record.
		manager.getCounterRecordManager().addCompleteMission(missionTemplateId);
	}

	@Override
	public void recordPresentPoint(Role role, int funType, String funName, int presentPoint) {
		// Bypasses manager and writes through the player manager data access with the current
		// time.
		KGameDataAccessFactory.getInstance().getPlayerManagerDataAccess()
				.addPresentPointRecord(role.getPlayerId(), role.getId(), role.getName(), presentPoint, funType, funName, System
						.currentTimeMillis(), role.getPromoId(), role.getParentPromoId());
	}

	@Override
	public void recordIncreasedCopper(long copperCount) {
		manager.getCounterRecordManager().increaseCopper(copperCount);
	}

	@Override
	public void recordConsumeCopper(long copperCount) {
		manager.getCounterRecordManager().consumeCopper(copperCount);
	}

	@Override
	public void recrodCreateOccupation(byte occupationType) {
		manager.getCounterRecordManager().addOccupation(occupationType);
	}

	@Override
	public void recrodVipInfo(int preVipLevel, int nowVipLevel) {
		manager.getCounterRecordManager().addVip(preVipLevel, nowVipLevel);
	}

	@Override
	public String doScanCountData(boolean isShutDown) {
		// Delegates with isShutDown passed through unchanged; the returned string comes from the
		// counter record manager.
		return manager.getCounterRecordManager().doSyncDatas(isShutDown);
	}

	@Override
	public DBFlowGlobalData scanFlowGlobalDataDirtyData(boolean isShutDown) {
		return manager.syncDBFlowGlobalData(isShutDown);
	}

	@Override
	public void recordRoleUpgradeLv(KGamePlayerSession session, Role role, int preLv, int nowLv, int useTimeSeconds) {
		// A level-up updates both the aggregate counter (new level and time only) and a detail
		// record that also carries preLv and the promo mask.
		manager.getCounterRecordManager().recordRoleUpgradeLv(nowLv, useTimeSeconds);
		manager.addRoleUpgrageLvRecord(role.getPlayerId(), role.getId(), role.getName(), session.getBoundPlayer()
				.getPromoMask(), preLv, nowLv, System.currentTimeMillis(), useTimeSeconds, role.getPromoId(), role
				.getParentPromoId());

	}

	@Override
	public void recordFirstEnterGameLevel(int levelId) {
		manager.getCounterRecordManager().recordFirstEnterGameLevel(levelId);
	}

	@Override
	public void recordFirstCompleteGameLevel(int levelId, int roleLv) {
		manager.getCounterRecordManager().recordFirstCompleteGameLevel(levelId, roleLv);
	}

	@Override
	public void initMissionLvMap(Map<Integer, Integer> missionLvMap) {
		manager.getCounterRecordManager().initMissionLvMap(missionLvMap);
	}

	@Override
	public void recordFamilyWarCounter(int warId, FamilyWarCounterType type, int count) {
		manager.getCounterRecordManager().recordFamilyWarCounter(warId, type, count);
	}

	@Override
	public void recordFamilyWarRank(int warId, List<String> rankList) {
		manager.getCounterRecordManager().recordFamilyWarRank(warId, rankList);
	}

	@Override
	public void recordWorldBossByDay(int totalRoleCount, int firstRoleCount, int secondRoleCount,
			List<Boolean> firstBossKillInfo, List<Boolean> secondBossKillInfo) {
		manager.getCounterRecordManager().recordWorldBossByDay(totalRoleCount, 
				firstRoleCount, secondRoleCount, firstBossKillInfo, secondBossKillInfo);
	}
	
	@Override
	public int getTotalCountOfRoleType(int type){
		try {
			// The cast keeps only the low 8 bits of type, so 300 becomes 44. A database failure is
			// printed and returned as 0, the same as having no roles of that type.
			return DataAccesserFactory.getFlowDataAccesser().getRoleCountByJobType((byte)type);
		} catch (KGameDBException e) {
			e.printStackTrace();
			return 0;
		}
	}
	
}
