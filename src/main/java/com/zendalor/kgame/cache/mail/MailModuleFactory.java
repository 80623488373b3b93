/*
 * Holds the single process-wide MailModule in a static field: setModule accepts one non-null
 * instance and rejects any later call, and getModule returns null until that first registration.
 */
package com.zendalor.kgame.cache.mail;

/**
 * 邮件模块管理类。
 */
public class MailModuleFactory {

	/**邮件模块实例*/
	private static MailModule _module;
	
	/**
	 * 返回邮件模块实例。
	 * @return MailModule _module
	 */
	public static MailModule getModule() {
		return _module;
	}
	
	/**
	 * 设置邮件模块实例，只能设置一次。
	 * @param MailModule pModule
	 */
	public static void setModule(MailModule pModule) {
		if(pModule == null){
			throw new NullPointerException(MailModuleFactory.class.getSimpleName() + "#setModule方法，传入的pModule实例为空！");
		}
		if(_module != null){
			throw new RuntimeException(MailModuleFactory.class.getSimpleName() + "#setModule方法，重复设置Module实例！");
		}
		_module = pModule;
	}
}
