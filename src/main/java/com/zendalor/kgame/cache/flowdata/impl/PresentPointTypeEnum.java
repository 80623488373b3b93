/*
 * Lists the sources of granted points, each tagged with the numeric funType stored in flow records
 * and an isRecord flag that every constant here sets to true. getEnum turns a stored code back
 * into its constant through a map built once when the class loads.
 */
package com.zendalor.kgame.cache.flowdata.impl;

import java.util.HashMap;
import java.util.Map;

public enum PresentPointTypeEnum {   
    在线奖励(1, true),
    登录奖励(2, true),
    欢乐送幸运大奖(3, true),
    欢乐送普通奖励(4, true),
    许愿奖励(5, true),
    改版补偿(6, true),
    日常任务宝箱奖励(9, true),
    关卡奖励(10, true),
    普通任务奖励(11, true),
    日常任务奖励(12, true),
    出售道具(13, true),
    改版补偿V2(14, true),
    邮件附件(15, true),
    开宝箱(16, true),
    后台直接发放(17, true),
    精彩活动(18, true),
    /**
     * Constants are not in code order (25 comes before 19), so values() and the ordinals follow
     * declaration order, not funType.
     */
    封测角色升级奖励(25, true),
    维护补偿奖励(19, true),
    封测好友副本奖励(20, true),
    首充返利(21, true),
    世界BOSS(22, true),
    封测竞技排名奖励(23, true),
    竞技场排名奖励(24, true),
    激活码奖励(26, true),
    月卡每日奖励(27, true),
    军团战(29, true),
    充值赠点(30, true),
    物资运输奖励(31, true),
    正式充值(32, true),
    军团捐献(34, true),
    产金活动奖励(35, true),
    庄园收获(36, true),
    庄园赶尸(37, true),
    好友副本奖励(38, true),
    庄园浇灌(39, true),
    角色初始值(42, true),
    VIP每日奖励(43, true),
    精英副本奖励(44, true),
    技术副本奖励(45, true),
    随从副本奖励(46, true),
    爬塔副本奖励(47, true),
    随从挑战副本奖励(48, true),
    高级随从挑战副本奖励(49, true),
    金币兑换(50, true),
    冠军点赞(51, true),
    VIP等级奖励(52, true),
    战斗奖励(53, true),
    城市征收(54, true),
    城市占领(55, true),
    每日邮件(56, true),
    每日幸运(57, true),
    战队竞技奖励(58, true),
    限时产出活动(59, true),
    排行榜定时发奖(60, true),
    挖矿(61, true),
    幸运转盘奖励(62, true),
    随从遣散(63, true),
    卡机补偿(64, true),
    
    /**
     * Codes 95 to 99 form a separate block after the gap that follows 64.
     */
    动态奖励(95, true),
    回滚(97, true),
    GM或指令操作(98, true),
    其它(99, true),
    
    ;
    
    /**
     * Numeric code used as the lookup key in getEnum; no two constants in this enum share a code.
     */
    public final int funType;
    public final boolean isRecord;
    
    PresentPointTypeEnum(int funType, boolean isRecord){
        this.funType = funType;
        this.isRecord = isRecord;
    }
    
    /**
     * Built in declaration order; each funType maps to its one constant.
     */
    private static final Map<Integer, PresentPointTypeEnum> enumMap = new HashMap<Integer, PresentPointTypeEnum>();
    static {
		PresentPointTypeEnum[] enums = values();
		for (int i = 0; i < enums.length; i++) {
			PresentPointTypeEnum en = enums[i];
			enumMap.put(en.funType, en);
		}
	}
	/**
	 * 根据funType获取对应的枚举类型
	 * @param funType
	 * @return
	 */
	public static PresentPointTypeEnum getEnum(int funType) {
		// Returns null for a code that no constant uses, such as 7 or 8.
		return enumMap.get(Integer.valueOf(funType));
	}
}
