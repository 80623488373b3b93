/*
 * Keeps the counter in an AtomicLong. nextId increments and then returns, so the first id is
 * startIndex + 1, and currentId reads without advancing.
 */
package com.zendalor.kgame.db;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 数据库Id生成器实现类
 *
 */

public class DataIdGeneratorImpl implements DataIdGenerator {
	private AtomicLong id;
	/**
	 * 需要一个初始值
	 * @param startIndex 起始Index
	 */
	public DataIdGeneratorImpl(long startIndex) {
		id = new AtomicLong(startIndex);
	}

	@Override
	public long currentId() {
		return id.get();
	}

	@Override
	public long nextId() {
		return id.incrementAndGet();
	}

}
