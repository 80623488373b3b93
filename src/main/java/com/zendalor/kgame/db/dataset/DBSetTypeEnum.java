/*
 * Enumerates the kinds of role data set, each with an integer code and a display name, and maps a
 * code back to its constant through a static lookup table.
 */
package com.zendalor.kgame.db.dataset;

import java.util.HashMap;
import java.util.Map;

/**
 * 说明：数据集合对象类型
 */
public enum DBSetTypeEnum {
	DB_SET_ITEM(1,"道具数据集合"),
	DB_SET_CURRENCY(2,"货币数据集合"),
	DB_SET_PET(3,"宠物数据集合"),
	DB_SET_MISSION(4,"任务数据集合"),
	DB_SET_MAIL(5,"邮件数据集合"),
	DB_SET_MOUNT(6,"坐骑数据集合"),
	DB_SET_EXT_CA(7,"角色扩展属性数据集合"),
	DB_SET_SKILL(8,"技能数据集合"),
	DB_SET_RELATION_SHIP(9,"关系数据集合"),
	DB_SET_LEVEL(10,"关卡数据集合"),
	DB_SET_MISSION_COMPLETE_RECORD(11,"完成任务记录数据集合");
	
	private final int dbSetType;
	private final String typeName;
	
	private DBSetTypeEnum(int pDataType,String pDataDesc){
		this.dbSetType=pDataType;
		this.typeName=pDataDesc;
	}
	
	/**
	 * Declared after the constants and filled by the static block that follows, which runs once
	 * every constant exists; codes must stay unique, or a later constant silently replaces an
	 * earlier one in the map.
	 */
	private static final Map<Integer,DBSetTypeEnum> enumMap = new HashMap<Integer,DBSetTypeEnum>();
	static{
		DBSetTypeEnum[] enums = values();
		for(int i=0;i<enums.length;i++){
			DBSetTypeEnum type = enums[i];
			enumMap.put(type.dbSetType, type);
		}
	}
	
	/**
	 * Returns null for a code with no constant, for example 0 or 12.
	 */
	public static DBSetTypeEnum getEnum(int dbSetType){
		return enumMap.get(dbSetType);
	}

	public int getDbSetType() {
		return dbSetType;
	}

	public String getTypeName() {
		return typeName;
	}
}
