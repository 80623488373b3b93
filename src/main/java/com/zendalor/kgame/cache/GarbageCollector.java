/*
 * Defines the scan step by which a garbage bin moves its queued deletions into the given
 * entire-data object of type T.
 */
package com.zendalor.kgame.cache;

/**
 * 垃圾回收器
 * 进行垃圾的回收操作
 */
public interface GarbageCollector<T> {

	public void notifyScan(T entireData);
}
