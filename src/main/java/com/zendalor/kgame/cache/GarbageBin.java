/*
 * Lets cache objects hand over deleted entities and report whether any are waiting to be saved.
 */
package com.zendalor.kgame.cache;

/**
 * 垃圾箱数据接口
 */
public interface GarbageBin {

	public void addGarbage(KGameObject data);

	public boolean hasGarbage();
}
