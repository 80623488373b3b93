/*
 * Abstract base for one pack within a role's item set; it holds that pack's item stacks in a map
 * keyed by item id. It borrows the set's lock, so its locked lookups and changes exclude work on
 * the role's other packs and stacks. Stacks loaded from the database enter through initData and
 * new ones through addItem. Removal through deleteItem passes the stack to the set's garbage bin.
 * Subclasses keep their own attributes through decodeCA and encodeCA, which the set stores inside
 * its own attribute data.
 */
package com.zendalor.kgame.cache.item.impl;

import com.koala.game.logging.KGameLogger;
import org.json.JSONObject;
import com.zendalor.kgame.cache.item.ItemPack;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;

public abstract class KAItemPack<KI extends KAItem> implements ItemPack<KI> {

	public final static Logger _LOGGER = KGameLogger.getLogger(KAItemPack.class);
	
	protected final ReentrantLock rwLock;
	protected final KAItemSet<KI, KAItemPack<KI>> owner;
	
	public final int _itemPackType;

	/**
	 * This is a concurrent map, so unlocked readers such as getItem, copyAllItems and getItemCount
	 * can read it while locked code changes it.
	 */
	protected final Map<Long, KI> _elementsMap = new ConcurrentHashMap<>();


	protected KAItemPack(KAItemSet owner,long roleId,
			int itemPackType,
			boolean isFirstNew) {
		this.owner = (KAItemSet<KI, KAItemPack<KI>>)owner;
		this.rwLock = owner.rwLock;
		this._itemPackType = itemPackType;
	}

	
    /**
     * KAItemSet.init calls this with the stacks already grouped for this pack type; a stack with
     * count 0 or less is logged and left out, so it gets no owner and stays outside the pack.
     */
    final void initData(List<KI> itemList) {
        for (final KI kItem : itemList){
        	
        	if(kItem.getCount() > 0){
        		_elementsMap.put(kItem.getId(), kItem);
                kItem.initOwner(this);
        	}else{
        		//可能是数据错误
        		_LOGGER.error("警告：道具数量<1 roleId="+owner._roleId+" packType="+_itemPackType+" itemID="+kItem.getId()+" 数量="+kItem.getCount());
        	}
        	
        }
    }
    

	protected abstract void decodeCA(JSONObject json);

	protected abstract JSONObject encodeCA();
	
	/**
	 *  玩家道具初始化完成，调用该方法
	 */
	protected abstract void dbDataInitFinished();
	
	@Override
	public final long getRoleId() {
		return owner._roleId;
	}

	@Override
	public final KI getItem(long itemId) {
		return _elementsMap.get(itemId);
	}

	/**
	 * 操作该方法需要有以下业务操作
	 * <ul>
	 * <li>权限判断,只能操作自己背包里面的道具</li>
	 * </ul>
	 * 
	 * @param item
	 */
    protected void addItem(KI item){
        this.rwLock.lock();
        try {
            // initOwner runs before the put because it gives a new stack its id, and the map key
            // is that id; otherwise the stack would be stored under 0.
            item.initOwner(this);
            _elementsMap.put(item._id, item);
        } finally {
            this.rwLock.unlock();
        }
    }
    
	/**
	 * 操作该方法需要有以下业务操作
	 * <ul>
	 * <li>权限判断,只能操作自己背包里面的道具</li>
	 * </ul>
	 * 
	 * @param deleteObjId
	 */
    protected KI deleteItem(long deleteObjId){
        this.rwLock.lock();
        try {
            KI item = this._elementsMap.remove(deleteObjId);
            if (item != null) {
                // Only a stack that was actually removed goes to the garbage bin; an unknown id
                // returns null and changes nothing.
                this.owner.notifyElementDelete(item);
            }
            return item;
        } finally {
            this.rwLock.unlock();
        }
    }
    
	/**
	 * 返回背包中所有道具的数据.
	 * 
	 * @return
	 */
	@Override
	public final List<KI> copyAllItems() {
		// The copy is taken without the lock, so later changes to the pack do not show in the
		// list, though the stacks in it are the live objects.
		return new ArrayList<>(_elementsMap.values());
	}

	/**
	 * This returns the live map, not a copy; the set's notifyScan reads it to find dirty stacks.
	 */
	public Map<Long, KI> getAllItemsCache(){
		return _elementsMap;
	}
	
	@Override
	public final int getItemCount() {
		return _elementsMap.size();
	}

	/**
	 * 通过道具编号,查询背包中是否有相关道具.
	 * 
	 * @param itemCode
	 * @return
	 */
	@Override
	public final KI searchItem(String itemCode) {
		rwLock.lock();
		try {
			Collection<KI> container = this._elementsMap.values();
			for (KI item : container) {
				// Returns the first match in map order, so with several stacks of one code the
				// one returned is not fixed.
				if (item.getItemCode().equals(itemCode)) {
					return item;
				}
			}
		} finally {
			rwLock.unlock();
		}
		return null;
	}

	@Override
	public final List<KI> searchItems(String itemCode) {
		List<KI> list = new ArrayList<>();
		rwLock.lock();
		try {
			Collection<KI> container = this._elementsMap.values();
			for (KI item : container) {
				if (item.getItemCode().equals(itemCode)) {
					list.add(item);
				}
			}
		} finally {
			rwLock.unlock();
		}
		return list;
	}

	/**
	 * 得到所有指定类型的道具数量
	 */
	@Override
	public final long countItems(String itemCode) {
		// It sums every stack of the code; for example, stacks of 3 and 5 give 8, and no match
		// gives 0.
		long count = 0;
		rwLock.lock();
		try {
			Collection<KI> container = this._elementsMap.values();
			for (KI item : container) {
				if (item.getItemCode().equals(itemCode)) {
					count += item.getCount();
				}
			}
		} finally {
			rwLock.unlock();
		}
		return count;
	}

	@Override
	public final int getItemPackType() {
		return this._itemPackType;
	}

	
	/**
	 * Pack attributes are saved as part of the set's attribute row, so a pack change marks the set
	 * for update.
	 */
	public final void notifyDB(){
		this.owner.notifyDB();
	}

}
