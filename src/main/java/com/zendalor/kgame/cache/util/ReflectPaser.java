/*
 * Fills fields of an object, or static fields of a class, by reflection from configuration
 * entries. The parse and parseExcel methods read entries from XML elements or Excel rows, each
 * carrying a field name, a type string and a text value. They hand each entry to setValue, which
 * converts the text with parseValue and logs failures instead of throwing. The parseExcelData
 * methods instead read one Excel row per object, using header names or the object's own declared
 * fields as column keys and the field's Java type name as the type string. The warn variants also
 * log declared fields that no entry named.
 */
package com.zendalor.kgame.cache.util;

import com.koala.game.logging.KGameLogger;
import com.koala.game.util.KGameExcelTable;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

public class ReflectPaser 
{
	private static final KGameLogger _LOGGER = KGameLogger.getLogger(ReflectPaser.class);
	/**
	 * Attribute names in XML, and column names in Excel rows, that carry the target field's name
	 * and its type string.
	 */
	private static final String ATTRIBUTE_FIELD_NAME = "name";		// 字段名称
	private static final String ATTRIBUTE_FIELD_TYPE = "dataType";	// 字段类型
	
	public static final String DATA_TYPE_STRING = "String";
	private static final String DATA_TYPE_INTEGER = "int";
	private static final String DATA_TYPE_SHORT = "short";
	private static final String DATA_TYPE_BYTE = "byte";
	private static final String DATA_TYPE_LONG = "long";
	private static final String DATA_TYPE_FLOAT = "float";
	private static final String DATA_TYPE_DOUBLE = "double";
	private static final String DATA_TYPE_BOOLEAN = "boolean";
	private static final String DATA_TYPE_DATE = "date";
	private static final String DATA_TYPE_DHMS = "dhms";
	private static final String DATA_TYPE_STRING_ARRAY = "String[]";
	private static final String DATA_TYPE_INTEGER_ARRAY = "int[]";
	private static final String DATA_TYPE_SHORT_ARRAY = "short[]";
	private static final String DATA_TYPE_BYTE_ARRAY = "byte[]";
	private static final String DATA_TYPE_LONG_ARRAY = "long[]";
	private static final String DATA_TYPE_FLOAT_ARRAY = "float[]";
	private static final String DATA_TYPE_DOUBLE_ARRAY = "double[]";
	private static final String DATA_TYPE_BOOLEAN_ARRAY = "boolean[]";
	private static final String DATA_TYPE_INTEGER_ARRAY_DYADIC = "int[][]";//针对以,和;分隔的二维数组,如："1001,200002;900,201155;1005,200164"这样的格式
	
	/**
	 * 数组分隔符
	 */
	private static final String ARRAY_SEPARATOR = ",";
	/**
	 * 二维数组分隔符
	 */
	private static final String ARRAY_SEPARATOR_DYADIC = ";";
	
	// 日期格式化器
	private static final ThreadLocalDateFormat dateFormatter = new ThreadLocalDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/** Excel色彩标识过滤器 **/
	private static KGameExcelTable.FrontStringFilter colorFilter = null;
	
	/**
	 * Replaces the filter shared by all callers; parseValue runs every value through it first, and
	 * null turns filtering off.
	 */
	public static void setColorSignFilter(KGameExcelTable.FrontStringFilter colorFilter)
	{
		ReflectPaser.colorFilter = colorFilter;
	}
	
	public static void parse(Object obj,List<Element> elements)
	{
		if(obj == null)
		{
			throw new NullPointerException("反射转化xml，obj为null！");
		}
		
		if(elements == null)
		{
			throw new NullPointerException("反射转化xml，elements为null！");
		}
		
		Class clazz = null;
		
		// Given a Class, obj becomes null, so only static fields can be set; setting an instance
		// field with a null target throws, and setValue logs it.
		if(obj instanceof Class)
		{
			clazz = (Class)obj;
			obj = null;
		}
		else
		{
			clazz = obj.getClass();
		}
		
		for(int i=0;i<elements.size();i++)
		{
			Element current = elements.get(i);
			// 获取字段名称
			String fieldName = current.getAttributeValue(ATTRIBUTE_FIELD_NAME);
			// 获取字段类型
			String dataType = current.getAttributeValue(ATTRIBUTE_FIELD_TYPE);
			// getTextTrim strips surrounding whitespace, so this warning only fires for a tab
			// inside the value.
			if(current.getTextTrim().contains("\t")) _LOGGER.warn("=========================== " + fieldName + " 含有 \\t 符号");
			// Each element is handled on its own; a failure in setValue is logged and the loop
			// moves on to the next element.
			setValue(clazz,obj,fieldName,current.getTextTrim(),dataType);
		}
	}
	
	public static void parse(Object obj,List<Element> elements, boolean isPrintWarn)
	{
		if(!isPrintWarn)
		{
			// Without warnings this is plain parse; the rest repeats it while tracking which
			// fields were never named.
			parse(obj, elements);
			return;
		}
		
		if(obj == null)
		{
			throw new NullPointerException("反射转化xml，obj为null！");
		}
		
		if(elements == null)
		{
			throw new NullPointerException("反射转化xml，elements为null！");
		}
		
		Class clazz = null;
		
		if(obj instanceof Class)
		{
			clazz = (Class)obj;
			obj = null;
		}
		else
		{
			clazz = obj.getClass();
		}
		
		// 检验
		Map<String, Field> map = new LinkedHashMap<String, Field>();
		// Every declared field, static or not, starts in the map. Each name that appears in an
		// element is removed, even if setting it failed, and whatever remains is logged as never
		// assigned.
		for(Field field : clazz.getDeclaredFields()) map.put(field.getName(), field);
		
		for(int i=0;i<elements.size();i++)
		{
			Element current = elements.get(i);
			// 获取字段名称
			String fieldName = current.getAttributeValue(ATTRIBUTE_FIELD_NAME);
			// 获取字段类型
			String dataType = current.getAttributeValue(ATTRIBUTE_FIELD_TYPE);
			if(current.getTextTrim().contains("\t")) _LOGGER.warn("=========================== " + fieldName + " 含有 \\t 符号");
			setValue(clazz,obj,fieldName,current.getTextTrim(),dataType);
			
			// 验证
			map.remove(fieldName);
		}
		
		for(String field : map.keySet()) _LOGGER.warn("======================================== 未映射赋值 " + clazz.getSimpleName() + "#" + field);
	}
	
	public static void parseExcel(Object obj,KGameExcelTable.KGameExcelRow[] rows, boolean isPrintWarn)
	{
		if(!isPrintWarn)
		{
			parseExcel(obj, rows);
			return;
		}
		
		if(obj == null)
		{
			throw new NullPointerException("反射转化xml，obj为null！");
		}
		
		if(rows == null)
		{
			throw new NullPointerException("反射转化xml，elements为null！");
		}
		
		Class clazz = null;
		
		if(obj instanceof Class)
		{
			clazz = (Class)obj;
			obj = null;
		}
		else
		{
			clazz = obj.getClass();
		}
		
		// 检验
		Map<String, Field> map = new LinkedHashMap<String, Field>();
		for(Field field : clazz.getDeclaredFields()) map.put(field.getName(), field);
		
		for(int i=0;i<rows.length;i++)
		{
			KGameExcelTable.KGameExcelRow row = rows[i];
			// 获取字段名称
			String fieldName = row.getData(ATTRIBUTE_FIELD_NAME);
			// 获取字段类型
			String dataType = row.getData(ATTRIBUTE_FIELD_TYPE);
			// Excel rows carry the text under the value column, alongside the name and dataType
			// columns.
			if(row.getData("value").contains("\t")) _LOGGER.warn("=========================== " + fieldName + " 含有 \\t 符号");
			setValue(clazz,obj,fieldName,row.getData("value"),dataType);
			
			// 验证
			map.remove(fieldName);
		}
		
		for(String field : map.keySet()) _LOGGER.warn("======================================== 未映射赋值 " + clazz.getSimpleName() + "#" + field);
	}
	
	/**
	 * 解析excel
	 * @param obj
	 * @param rows
	 */
	public static void parseExcel(Object obj,KGameExcelTable.KGameExcelRow[] rows)
	{
		if(obj == null)
		{
			throw new NullPointerException("反射转化xml，obj为null！");
		}
		
		if(rows == null)
		{
			throw new NullPointerException("反射转化xml，elements为null！");
		}
		
		Class clazz = null;
		
		if(obj instanceof Class)
		{
			clazz = (Class)obj;
			obj = null;
		}
		else
		{
			clazz = obj.getClass();
		}
		
		for(int i=0;i<rows.length;i++)
		{
			KGameExcelTable.KGameExcelRow row = rows[i];
			// 获取字段名称
			String fieldName = row.getData(ATTRIBUTE_FIELD_NAME);
			// 获取字段类型
			String dataType = row.getData(ATTRIBUTE_FIELD_TYPE);
			if(row.getData("value").contains("\t")) _LOGGER.warn("=========================== " + fieldName + " 含有 \\t 符号");
			setValue(clazz,obj,fieldName,row.getData("value"),dataType);
		}
	}
	
	/**
	 * 解析excel
	 * @throws Exception 
	 */
	public static List parseExcelData(Class dataClazz, List<String> headerNames, KGameExcelTable.KGameExcelRow[] rowSet, boolean isCheckForException) throws Exception
	{
		List result = new ArrayList();
		
		for(KGameExcelTable.KGameExcelRow row : rowSet)
		{
			// Each row gets a new instance from the class's no-argument constructor, and field
			// warnings are always logged for these rows.
			Object obj = dataClazz.newInstance();
			parseExcelData(obj, headerNames, row, isCheckForException, true);
			result.add(obj);
		}
		
		return result;
	}
	
	/**
	 * 解析excel
	 * @throws Exception 
	 */
	public static void parseExcelData(Object obj, List<String> headerNames, KGameExcelTable.KGameExcelRow row, boolean isCheckForException, boolean isPrintWarnLog) throws Exception
	{
		if(obj == null) throw new NullPointerException("反射转化xml，obj为null！");
		if(row == null) throw new NullPointerException("反射转化xml，elements为null！");
		
		Class clazz = obj.getClass();
		
		Exception e = null;
		// Only the columns named in headerNames are read; null or empty names are skipped.
		for(String fieldName : headerNames)
		{
			try
			{
				if(fieldName == null || fieldName.isEmpty()) continue;
				
				// Looks in superclasses too, so inherited fields can be filled here, unlike in
				// setValue.
				Field field = getDeclaredField(clazz, fieldName);
				String value = row.getData(fieldName);
				
				if(value.contains("\t")) _LOGGER.warn("=========================== " + fieldName + " 含有 \\t 符号");
				field.setAccessible(true);
				// The type string is the field type's simple name, so an int[] field is parsed as
				// int[] and an int[][] field in the semicolon form.
				field.set(obj, parseValue(value, field.getType().getSimpleName()));
				field.setAccessible(false);
			}
			catch(NoSuchFieldException ex)
			{
				// A missing field is recorded only when isCheckForException is set; any other
				// failure, such as a parse error or null cell text, is always recorded.
				if(isPrintWarnLog) _LOGGER.warn("======================================== 不存在指定字段：" + clazz.getSimpleName() + "#" + fieldName);
				
				if(isCheckForException) e =  new Exception("不存在指定字段：" + fieldName, ex);
			}
			catch(Exception ex)
			{
				_LOGGER.warn("======================================== 字段异常：" + clazz.getSimpleName() + "#" + fieldName);
				e = new Exception(ex.getMessage(),ex);
			}
		}
		
		// Every header is attempted before anything is thrown, and only the last recorded
		// exception is thrown.
		if(isCheckForException && e != null) throw e;
	}
	
	/**
	 * 解析excel
	 * 注意：被static修饰的字段不会解析。
	 * @throws Exception 
	 */
	public static void parseExcelData(Object obj, KGameExcelTable.KGameExcelRow row, boolean isCheckForException) throws Exception
	{
		if(obj == null)
		{
			throw new NullPointerException("反射转化xml，obj为null！");
		}
		
		if(row == null)
		{
			throw new NullPointerException("反射转化xml，elements为null！");
		}
		
		Class clazz = obj.getClass();
		
		Exception e = null;
		// Only fields declared by the object's own class are visited, so inherited fields are not
		// filled; each non-static field is looked up as a column by its own name.
		for(Field field : clazz.getDeclaredFields())
		{
			if(Modifier.isStatic(field.getModifiers())) continue;
			
			String fieldName = field.getName();
			try
			{
				if(fieldName == null || fieldName.isEmpty()) continue;
				
				String value = row.getData(fieldName);
				if(value.contains("\t")) _LOGGER.warn("=========================== " + fieldName + " 含有 \\t 符号");
				field.setAccessible(true);
				field.set(obj, parseValue(value, field.getType().getSimpleName()));
				field.setAccessible(false);
			}
			catch(Exception ex)
			{
				_LOGGER.warn("======================================== 字段异常：" + clazz.getSimpleName() + "#" + fieldName);
				e = new Exception(ex.getMessage(),ex);
			}
		}
		
		// As above, all fields are tried first, and the last failure is thrown only when
		// isCheckForException is set.
		if(isCheckForException && e != null) throw e;
	}
	
	/**
	 * 取得指定class的指定字段，如果当前class里取不到，会取父类的的同名字段
	 * @param clazz
	 * @param fieldName
	 * @return
	 * @throws Exception
	 */
	private static Field getDeclaredField(Class clazz, String fieldName) throws Exception
	{
		try
		{
			return clazz.getDeclaredField(fieldName);
		}
		catch(NoSuchFieldException ex)
		{
			// Walks up the superclass chain until the field is found or a null superclass ends the
			// search; a failure anywhere up the chain rethrows the exception from the starting
			// class.
			Class superClazz = clazz.getSuperclass();
			if(superClazz == null) throw ex;
			
			try
			{
				return getDeclaredField(superClazz, fieldName);
			}
			catch(NoSuchFieldException ex2)
			{
				throw ex;
			}
		}
	}
	
	/**
	 * 解析字符串值到实际结果（如字符串"0.3",会被解析为double类型的0.3）
	 * @param value
	 * @param dataType
	 * @return
	 */
	public static Object parseValue(String value, String dataType)
	{
		// The shared filter, if set, rewrites the raw text before any type is chosen.
		if(colorFilter != null) value = colorFilter.filter(value);
		Object objValue = null;
		// Type names are compared ignoring case; an unmatched type string leaves the result null,
		// and a null dataType throws NullPointerException.
		if(dataType.equalsIgnoreCase(DATA_TYPE_STRING))
		{
			objValue = value;
		}
		else if(dataType.equalsIgnoreCase(DATA_TYPE_BOOLEAN))
		{
			objValue = UtilTool.getStringToBoolean(value);
		}
		else if(dataType.equalsIgnoreCase(DATA_TYPE_BOOLEAN_ARRAY))
		{
			objValue = UtilTool.getStringToBooleanArray(value, ARRAY_SEPARATOR);
		}
		else if(dataType.equalsIgnoreCase(DATA_TYPE_BYTE))
		{
			objValue = UtilTool.getStringToByte(value);
		}
		else if(dataType.equalsIgnoreCase(DATA_TYPE_BYTE_ARRAY))
		{
			objValue = UtilTool.getStringToByteArray(value, ARRAY_SEPARATOR);
		}
		else if(dataType.equalsIgnoreCase(DATA_TYPE_SHORT))
		{
			objValue = UtilTool.getStringToShort(value);
		}
		else if(dataType.equalsIgnoreCase(DATA_TYPE_SHORT_ARRAY))
		{
			objValue = UtilTool.getStringToShortArray(value, ARRAY_SEPARATOR);
		}
		else if(dataType.equalsIgnoreCase(DATA_TYPE_INTEGER))
		{
			objValue = UtilTool.getStringToInt(value);
		}
		else if(dataType.equalsIgnoreCase(DATA_TYPE_INTEGER_ARRAY))
		{
			objValue = UtilTool.getStringToIntArray(value, ARRAY_SEPARATOR);
		}
		else if(dataType.equalsIgnoreCase(DATA_TYPE_LONG))
		{
			objValue = UtilTool.getStringToLong(value);
		}
		else if(dataType.equalsIgnoreCase(DATA_TYPE_LONG_ARRAY))
		{
			objValue = UtilTool.getStringToLongArray(value, ARRAY_SEPARATOR);
		}
		else if(dataType.equalsIgnoreCase(DATA_TYPE_FLOAT))
		{
			objValue = UtilTool.getStringToFloat(value);
		}
		else if(dataType.equalsIgnoreCase(DATA_TYPE_FLOAT_ARRAY))
		{
			objValue = UtilTool.getStringToFloatArray(value, ARRAY_SEPARATOR);
		}
		else if(dataType.equalsIgnoreCase(DATA_TYPE_DOUBLE))
		{
			objValue = UtilTool.getStringToDouble(value);
		}
		else if(dataType.equalsIgnoreCase(DATA_TYPE_DOUBLE_ARRAY))
		{
			objValue = UtilTool.getStringToDoubleArray(value, ARRAY_SEPARATOR);
		}
		else if(dataType.equalsIgnoreCase(DATA_TYPE_STRING_ARRAY))
		{
			// Empty or null text gives an empty array. Otherwise String.split drops trailing empty
			// parts, so "a,b," becomes ["a","b"], while "a,,b" keeps an empty middle entry.
			if(value == null || value.length() == 0)
			{
				objValue = new String[0];
			}
			else
			{
				objValue = value.split(ARRAY_SEPARATOR);
			}
		}
		else if(dataType.equalsIgnoreCase(DATA_TYPE_DATE))
		{
			objValue = UtilTool.getTimeInMillis(value, dateFormatter);
		}
		else if(dataType.equalsIgnoreCase(DATA_TYPE_DHMS))
		{
			objValue = UtilTool.parseDHMS(value);
		}
		else if(dataType.equalsIgnoreCase(ReflectPaser.DATA_TYPE_INTEGER_ARRAY_DYADIC))
		{
			// The text is split on semicolons first, then each part goes to the int-array parser
			// with the comma separator. For example, "1001,200002;900,201155" yields parts
			// "1001,200002" and "900,201155", each becoming its own inner array. A null value
			// throws here.
			String[] array = value.split(ARRAY_SEPARATOR_DYADIC);
			int[][] resultArray = new int[array.length][];
			for(int i=0; i<array.length; i++)
			{
				resultArray[i] = UtilTool.getStringToIntArray(array[i], ARRAY_SEPARATOR);
			}
			objValue = resultArray;
		}
		return objValue;
	}

	/**
	 * 将string转为相应的Object并赋值
	 * @param clazz 
	 * @param obj
	 * @param fieldName
	 * @param value
	 * @param dataType
	 */
	private static void setValue(Class clazz,Object obj,String fieldName,String value,String dataType)
	{

		try
		{
			// Only the class's own declared fields are found here, not inherited ones.
			Field field = clazz.getDeclaredField(fieldName);
			field.setAccessible(true);
			// 设置值
			Object objValue = parseValue(value, dataType);
			
			// A null result from parseValue, such as for an unknown type, is stored as is; for a
			// primitive field that fails and lands in the catch below.
			field.set(obj,objValue);
			field.setAccessible(false);
		}
		catch(Exception e)
		{
			// Errors are logged with class, field, type and value and never rethrown, so the
			// caller cannot tell that an entry failed.
			_LOGGER.error("反射转化xml，出现异常！"
					+ "clazz" + ":" + clazz.getName() + ","
					+ "FieldName" + ":" + fieldName + ","
					+ "FieldType" + ":" + dataType + ","
					+ "FieldValue" + ":" + value,
					e
					);
		}
	}
}
