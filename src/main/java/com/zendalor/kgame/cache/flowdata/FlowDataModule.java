/*
 * Declares the statistics module that game code calls to report role creation, logins and logouts,
 * point spending and gifts, copper flow, VIP changes, mission and level progress, world boss
 * results and family war results. It also offers scan methods that return the accumulated data,
 * with a flag for shutdown, and a query for role counts by type. The nested enum gives each family
 * war counter kind a fixed int sign and resolves signs back to constants through a static map.
 */
package com.zendalor.kgame.cache.flowdata;

import com.koala.game.dataaccess.dbobj.flowdata.DBFlowGlobalData;
import com.koala.game.player.KGamePlayerSession;
import com.zendalor.kgame.cache.GameModule;
import com.zendalor.kgame.cache.role.Role;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * <p>
 * KGame FlowData 模块接口.
 * </p>
 * 
 * <p>
 * 负责统计游戏数据
 * </p>
 */
public interface FlowDataModule extends GameModule{

	void recordCreatePlayerRole(KGamePlayerSession session, Role role, int job);
	
	void recordPlayerRoleLogin(Role role, int vipLv);
	
	void recordPlayerRoleLogout(Role role);
	
	void recordFunctionUsePoint(Role role, int funType, String funName, int consumePoint, boolean isFirstUsePoint);
	
	void recordBuyItemUsePoint(Role role, String itemCode, String itemName, long itemId, int buyCount, int consumePoint, int shopType);
	
	void recordMissionCompleted(int missionTemplateId);
	
	/**
	 * 记录赠送点数
	 * @param role
	 * @param funType 功能类型
	 * @param funName 功能名称
	 * @param presentPoint 赠送的点数
	 */
	void recordPresentPoint(Role role, int funType, String funName, int presentPoint);
	
	
	void recordIncreasedCopper(long copperCount);
	
	void recordConsumeCopper(long copperCount);
	
	void recrodCreateOccupation(byte occupationType);
	
	void recrodVipInfo(int preVipLevel, int nowVipLevel);
	
	void recordRoleUpgradeLv(KGamePlayerSession session, Role role, int preLv, int nowLv, int useTimeSeconds);
	
	void recordFirstEnterGameLevel(int levelId);
	
	void recordFirstCompleteGameLevel(int levelId, int roleLv);
	
	void recordWorldBossByDay(int totalRoleCount,int firstRoleCount, int secondRoleCount,
			List<Boolean> firstBossKillInfo, List<Boolean> secondBossKillInfo);
	
	void recordFamilyWarCounter(int warId, FamilyWarCounterType counterType, int roleCount);
	/**
	 * 
	 * @param warId 军团战Id
	 * @param rankList 排行榜名单
	 */
	void recordFamilyWarRank(int warId, List<String> rankList);
	
	void initMissionLvMap(Map<Integer, Integer> missionLvMap);
	
	DBFlowGlobalData scanFlowGlobalDataDirtyData(boolean isShutDown);
	
	String doScanCountData(boolean isShutDown);
	
	public int getTotalCountOfRoleType(int type);
	
	public static enum FamilyWarCounterType{
		报名军团数量(0),
		_32强场均人数(1),
		_16强场均人数(2),
		_8强场均人数(3),
		_4强场均人数(4),
		_决赛场均人数(5);
		/**
		 * Stable int code for each kind; it is the key under which the constant is stored in
		 * enumMap.
		 */
		public final int sign;
		private FamilyWarCounterType(int sign){
			this.sign = sign;
		}
		/**
		 * Filled once by the static block below from values(); the signs are distinct (0 to 5), so
		 * no entry overwrites another.
		 */
		private static final Map<Integer, FamilyWarCounterType> enumMap = new HashMap<Integer, FamilyWarCounterType>();
		static{
			FamilyWarCounterType[] enums = FamilyWarCounterType.values();
			for(int i=0;i<enums.length;i++){
				FamilyWarCounterType type = enums[i];
				enumMap.put(type.sign, type);
			}
		}
		
		/**
		 * Looks up by sign through enumMap; any int with no matching sign, such as 6 or -1,
		 * returns null.
		 */
		public static FamilyWarCounterType getEnum(int order){
			return enumMap.get(order);
		}
	}
	
}
