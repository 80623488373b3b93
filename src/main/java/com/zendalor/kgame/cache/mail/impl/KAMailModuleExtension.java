/*
 * Base class for the game-specific mail logic. KMailModule creates a subclass and calls init on
 * it, which keeps the module reference cast to KMailModule; getModule returns null before that
 * call.
 */
package com.zendalor.kgame.cache.mail.impl;

import com.koala.game.logging.KGameLogger;
import com.zendalor.kgame.cache.mail.MailModule;
import com.zendalor.kgame.cache.mail.MailModuleExtension;

import org.slf4j.Logger;

/**
 * 邮件模块游戏业务逻辑处理抽象类。具体业务逻辑由游戏项目中的邮件模块扩展实现。
 */
public abstract class KAMailModuleExtension implements MailModuleExtension{
	
	public static final Logger _LOGGER = KGameLogger.getLogger(KAMailModuleExtension.class);
	
	private KMailModule module;

	public KMailModule getModule() {
		return module;
	}
	
	/**
	 * 这个方法会在KMailModule#init方法中执行。
	 */
	@Override
	public void init(MailModule module, String cfgPath) throws Exception {
		// Passing any MailModule that is not a KMailModule throws a ClassCastException here.
		this.module = (KMailModule)module;
	}	
	
}
