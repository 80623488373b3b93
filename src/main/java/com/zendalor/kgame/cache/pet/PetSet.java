package com.zendalor.kgame.cache.pet;

import com.zendalor.kgame.cache.CacheEntitySet;
import com.zendalor.kgame.db.dataobject.DBPet;

import java.util.List;

/**
 * “宠物”集合  
 * 
 */
public interface PetSet extends CacheEntitySet<DBPet>
{
	/**
	 * 获取从属角色ID
	 * 
	 * @return
	 */
	long getRoleId();
	
	/**
	 * 获取所有的宠物
	 * 
	 * @return
	 */
	List<Pet> getAllPets();
	
	/**
	 * 根据宠物模板ID，获取该类宠物的全部宠物。
	 * 
	 * @param templateId
	 * @return
	 */
	List<Pet> getPets(int templateId);

	/**
	 * 获取指定宠物
	 * 
	 * @param petId
	 * @return
	 */
	Pet getPet(long petId);

	/**
	 * 添加宠物
	 * 
	 * @param pet
	 */
	Pet addPet(Pet pet, boolean allowOverFlow);
	
	/**
	 * In PetSetBaseImpl this pet gets an in-memory id and an owner, but it is not stored, saved or
	 * counted against capacity.
	 */
	Pet addTemporaryPet(Pet pet);

	/**
	 * 删除宠物
	 * 
	 * @param petId
	 * @return
	 */
	Pet deletePet(long petId);
	
	int getCapacity();
	
	/**
	 * Can be negative after pets were added with allowOverFlow set.
	 */
	int getAvailableCapacity();

	/**
	 * 扩展容量
	 * 
	 * @param offset
	 * @return
	 */
	boolean enlargeCapacity(int offset);

}
