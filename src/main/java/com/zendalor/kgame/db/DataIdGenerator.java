package com.zendalor.kgame.db;

/**
 * 数据Id生成器接口
 *
 */
public interface DataIdGenerator {
	/**
	 * 获取当前值
	 * @return 当前值
	 */
	public long currentId();
	/**
	 * 获取下一个值
	 * @return 下一个值
	 */
	public long nextId();
}
