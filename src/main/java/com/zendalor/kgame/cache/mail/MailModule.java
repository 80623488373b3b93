package com.zendalor.kgame.cache.mail;

import com.zendalor.kgame.cache.GameModule;

/**
 * 邮件模块生命周期管理接口。
 */
public interface MailModule extends GameModule {

	/**
	 * 新建一个邮件数据集
	 * @param roleId      角色ID
	 * @param isFirstNew  是否首次创建
	 * @return MailSet    新建的MailSet实例
	 */
	public MailSet newMailSet(long roleId, boolean isFirstNew);

}
