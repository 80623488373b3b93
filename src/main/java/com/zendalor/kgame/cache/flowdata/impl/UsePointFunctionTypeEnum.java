/*
 * Lists the features that consume points, each with the numeric funType stored in consumption
 * records and an isRecord flag that every constant here sets to true. getEnum maps a stored code
 * back to its constant. Codes are numbered separately from the grant enum, so the same label 金币兑换
 * is 75 here and 50 there.
 */
package com.zendalor.kgame.cache.flowdata.impl;

import java.util.HashMap;
import java.util.Map;

public enum UsePointFunctionTypeEnum {
    
    装备强化(2, true),
    装备升级(3, true),
    摇签(8, true),
    摇财神(9, true),
    果实催熟(10, true),
    购买体力(11, true),
    购买系统道具(12,true),
    购买军团道具(13,true),
    刷新随机商店(14, true),
    背包扩容(16, true),
    军团创建(17, true),
    军团捐献(18, true),
    主角元宝培养(20, true),
    主角完美培养(21, true),
    竞技场次数购买(22, true),
    竞技场CD清除(23, true),
    日常任务刷新(24, true),
    日常任务自动完成(25, true),
    精英副本次数购买(26, true),
    六道轮回次数购买(27, true),
    镇守仙门次数购买(28, true),
    塔防(29, true),
    十二天关抽奖领奖(30, true),
    进入十二天关(31, true),
    神将进阶(33, true),
    神将招募(34, true),
    神将轮回(35, true),
    神将升级技能(36, true),
    队伍位置升级(37, true),
    恢复仙缘值(38, true),
    法宝扩容(39, true),
    镶嵌槽扩容(40, true),
    技能升级(41, true),
    普通关卡快速扫荡(42, true),
    六道轮回快速扫荡(43, true),
    世界boss鼓舞(44, true),
    世界boss复活(45, true),
    进阶特性提前点亮(46, true),
    日常任务高级刷新(47, true),
    购买坐骑(51, true),
    日常答题活动更换题目(53, true),
    定时答题活动更换题目(54, true),
    重置十二天关剧本(55, true),
    解锁元神背包格子(56, true),
    神行(57, true),
    游历(58, true),
    金箭夺宝(60, true),
    道具合成消耗(61, true),
    补签到(62, true),
    购买日常任务(63, true),
    来一发元宝购买挑战次数(64, true),
    全民竞猜押宝(65, true),
    解锁副将技能栏(66, true),
    购买理财产品(67, true),
    关卡宝箱抽奖(68, true),
    购买时装(70, true),
    装备镶嵌(71, true),
    装备卸载(72, true),
    装备升星(73, true),
    装备继承(74, true),
    金币兑换(75, true),
    吞噬随从(76, true),
    坐驾培养(77, true),
    冠军点赞(78, true),
    购买随从副本次数(79, true),
    购买好友副本次数(80, true),
    天赋点激活(81, true),
    许愿(82, true),
    刷新运输载具(84, true),
    清除拦截冷却时间(85, true),
    精英副本扫荡(86, true),
    技术副本扫荡(87, true),
    机甲进阶(88, true),
    精英副本重置(89, true),
    技术副本重置(90, true),
    战队竞技创建队伍(91, true),
    参与精彩活动(92, true),
    机甲装备(93, true),
    机甲技能(94, true),
    机甲升级(95, true),
    /**
     * GM指令 and 其它 sit at 99 and 100, and 幸运转盘刷新 and the constants after it continue from 101 to
     * 108.
     */
    GM指令(99, true),
    其它(100, true),
    幸运转盘刷新(101, true),
    幸运转盘装备单次抽奖(102, true),
    幸运转盘装备10次抽奖(103, true),
    幸运转盘随从单次抽奖(104, true),
    幸运转盘随从10次抽奖(105, true),
    幸运转盘资源单次抽奖(106, true),
    幸运转盘资源10次抽奖(107, true),
    世界boss自动参与(108, true),
    ;
    
    /**
     * Unlike isRecord, this field is not final. The enumMap keys are read from it once when the
     * class loads, so getEnum keeps finding constants by those codes.
     */
    public int funType;
    public final boolean isRecord;
    
    UsePointFunctionTypeEnum(int funType, boolean isRecord){
        this.funType = funType;
        this.isRecord = isRecord;
    }
    
    /**
     * Filled in declaration order; because every code is distinct, each key holds exactly one
     * constant.
     */
    private static final Map<Integer, UsePointFunctionTypeEnum> enumMap = new HashMap<Integer, UsePointFunctionTypeEnum>();
    static {
		UsePointFunctionTypeEnum[] enums = values();
		for (int i = 0; i < enums.length; i++) {
			UsePointFunctionTypeEnum en = enums[i];
			enumMap.put(en.funType, en);
		}
	}
	/**
	 * 根据funType获取对应的枚举类型
	 * @param funType
	 * @return
	 */
	public static UsePointFunctionTypeEnum getEnum(int funType) {
		// Returns null for codes that no constant uses, such as 1, 4 or 83.
		return enumMap.get(Integer.valueOf(funType));
	}
}
