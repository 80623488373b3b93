package com.zendalor.kgame.cache.item;

import java.util.List;

/**
 * 道具容器.<br>
 * 实现类的构造函数，接受一个名为isFirstNew(布尔类型的参数),以表明是否是第一次新建；
 * 要确保ItemPack的数据方法是线程安全的
 * 
 *
 * @param <KI>
 */
public interface ItemPack<KI extends Item> {

	/**
	 * 父类的所属玩家
	 * 
	 * @return
	 */
	long getRoleId();
	
	/**
	 * Pack type; an item placed in this pack takes it as its own item pack type.
	 */
	public int getItemPackType();
	
	/**
	 * 获得道具的数量.
	 * 
	 * @return
	 */
	int getItemCount();
	
	/**
	 * 返回道具组中所有道具的数据. 如果是对道具组中的元素操作，则会同时操作数据和缓存.
	 * 注意：此接口如果被调用，那么会存在很不安全的线程问题
	 * @return
	 */
	List<KI> copyAllItems();
	
	/**
	 * 通过道具ID获得道具实例.
	 * 
	 * @param itemId
	 * @return
	 */
	KI getItem(long itemId);
	
	/**
	 * 通过道具编号，查询其道具实例,如果存在，直接返回一个实例.
	 * 
	 * @param itemCode
	 * @return
	 */
	KI searchItem(String itemCode);
	
	/**
	 * 通过道具编号，查询所有道具实例.
	 * 
	 * @param itemCode
	 * @return
	 */
	List<KI> searchItems(String itemCode);
	
	/**
	 * 通过道具编号，查询其总数.
	 * @param itemCode
	 */
	long countItems(String itemCode);
	
}
