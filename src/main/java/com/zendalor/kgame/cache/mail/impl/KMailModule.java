/*
 * Framework side of the mail module. It registers itself as the single MailModule, and its init
 * reads an XML config to load the game-specific extension class by name. After that it forwards
 * every lifecycle callback and every mail set creation to that extension. It passes on only
 * messages whose id lies in its configured range. init must run before any other callback, since
 * each one dereferences the extension.
 */
package com.zendalor.kgame.cache.mail.impl;

import com.koala.game.communication.KGameMessageEvent;
import com.koala.game.exception.KGameServerException;
import com.koala.game.logging.KGameLogger;
import com.koala.game.util.XmlUtil;
import com.zendalor.kgame.cache.DataCacheAccesserFactory;
import com.zendalor.kgame.cache.mail.MailModule;
import com.zendalor.kgame.cache.mail.MailModuleFactory;
import com.zendalor.kgame.cache.mail.MailSet;

import org.jdom.Document;
import org.jdom.Element;
import org.slf4j.Logger;

/**
 * 游戏服务器邮件模块框架内容实现类。
 */
public final class KMailModule implements MailModule{

	public static final Logger _LOGGER = KGameLogger.getLogger(KMailModule.class);
	
	/**KGAME框架静态实例。*/
	public static KMailModule instance;
	
	/**本模块包含的消息号范围下限*/
	private int _msgLowerId;
	/**本模块包含的消息号范围上限*/
	private int _msgUpperId;

	/**本模块的模块名*/
	private String _moduleName;
	
	/**邮件扩展功能模块实现类*/
	private KAMailModuleExtension extension;

	/**
	 * 邮件模块构造方法，并把自身注册到MailModuleFactory。
	 */
	public KMailModule(){
		instance = this;
		// MailModuleFactory refuses a second registration, so constructing a second KMailModule
		// throws a RuntimeException.
		MailModuleFactory.setModule(this);
	}
	
	/**
	 * 模块初始化：读取配置文件，创建并初始化扩展实现类。
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void init(String cfgPath, String pModuleName, int pMsgLowerId, int pMsgUpperId) throws Exception {
		_moduleName = pModuleName;
		_msgLowerId = pMsgLowerId;
		_msgUpperId = pMsgUpperId;
		_LOGGER.warn("----- " + getModuleName() + " 收到初始化通知------");
		Document doc = XmlUtil.openXml(cfgPath);
		Element root = doc.getRootElement();
		// Expects an extension child with a classPath attribute and a configPath child; in JDOM a
		// missing extension element makes getChild return null, and the next line then throws a
		// NullPointerException.
		Element extensionE = root.getChild("extension");
		String className = extensionE.getAttributeValue("classPath");
		Class<? extends KAMailModuleExtension> c = 
			(Class<? extends KAMailModuleExtension>) Class.forName(className);
		// The class must name a KAMailModuleExtension subclass with an accessible no-argument
		// constructor; the cast above is unchecked, so a wrong class surfaces here as a
		// ClassCastException.
		extension = c.newInstance();
		String logicCfgPath = extensionE.getChildTextTrim("configPath");
		extension.init(this, logicCfgPath);
		_LOGGER.warn("----- " + getModuleName() + " 完成初始化------");
	}
	
	public KAMailModuleExtension getExtension() {
		return extension;
	}
	
	@Override
	public void onGameWorldInitComplete() throws KGameServerException {
		extension.onGameWorldInitComplete();
	}
	
	@Override
	public void notifyCacheLoadComplete() throws KGameServerException {
		extension.notifyCacheLoadComplete();
	}

	@Override
	public boolean messageReceived(KGameMessageEvent msgEvent) throws KGameServerException {
		// Both bounds are inclusive: with a range of 100 to 199, message 199 goes to the extension
		// while message 200 returns false without reaching it.
		if(msgEvent.getMessage().getMsgID() >= _msgLowerId && msgEvent.getMessage().getMsgID() <= _msgUpperId){
			return extension.messageReceived(msgEvent);
		}
		return false;
	}
	
	@Override
	public void exceptionCaught(KGameServerException ex) {
		extension.exceptionCaught(ex);
	}
	
	@Override
	public void serverShutdown() throws KGameServerException {
		extension.serverShutdown();
	}
	
	@Override
	public String getModuleName() { return _moduleName; }

	@Override
	public MailSet newMailSet(long roleId, boolean isFirstNew) {
		return extension.newMailSet(roleId, isFirstNew);
	}
	
	// ==================================================================================================
	// 【公用方法】查找方法——传入一个roleId，查找这个id对应的邮件集，返回。
	// ==================================================================================================
	/**
	 * 传入一个roleId，查找这个id对应的角色缓存，返回这个缓存下的邮件集实例KAMailSet。
	 * @param roleId   角色id
	 * @return KAMailSet        传入角色id的对应角色的邮件集实例
	 */
	@SuppressWarnings("unchecked")
	public KAMailSet getMailSet(long roleId){
		// The cast only changes the static type; if the accesser returns some other MailSet
		// implementation, this throws a ClassCastException.
		return (KAMailSet)DataCacheAccesserFactory.getRoleEntireDataCacheAccesser()
			.getMailSet(roleId);
	}
}
