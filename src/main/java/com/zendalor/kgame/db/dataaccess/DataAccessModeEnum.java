/*
 * Defines the two ways of reaching the database, each with an integer code and a readable name,
 * and keeps a static map from code to constant so that getEnum can turn a stored integer back into
 * a mode.
 */
package com.zendalor.kgame.db.dataaccess;

import java.util.HashMap;
import java.util.Map;

/**
 * Description:数据库的访问方式
 */
public enum DataAccessModeEnum 
{
	//	数据库访问形式。
	DATA_ACCESS_MODE_HANDLERSOCKET(0, "handlerSocket访问形式"),
	DATA_ACCESS_MODE_MYSQL(1, "MYSQL连接池访问形式");

	// 类型
	private final int modeType;
	// 名字
	private final String typeName;

	// 保存所有的枚举类型
	private static final Map<Integer, DataAccessModeEnum> enumMap = new HashMap<Integer, DataAccessModeEnum>();

	static {
		DataAccessModeEnum[] enums = DataAccessModeEnum.values();
		for(int i=0;i<enums.length;i++)
		{
			DataAccessModeEnum type=enums[i];
			// The static block runs after all constants are built, so every code is registered; a
			// duplicate code would overwrite the earlier entry.
			enumMap.put(type.modeType, type);
		}
	}

	DataAccessModeEnum(int pModeType, String pTypeName) {
		this.modeType = pModeType;
		this.typeName = pTypeName;
	}

	/**
	 * 通过整形枚举类型获得其对应的枚举类
	 * @param dataType
	 */
	public static DataAccessModeEnum getEnum(int dataType)
	{
		// An unknown code, such as 2, returns null.
		return enumMap.get(dataType);
	}

	public int getModeType()
	{
		return this.modeType;
	}

	public String getTypeName()
	{
		return this.typeName;
	}
}
