/*
 * Default skill module. On construction it registers itself both as the static instance and in
 * SkillModuleFactory. init stores the module name and the inclusive message id range, reads the
 * config XML, creates the extension class named there by reflection, and initializes that
 * extension with its own config path. Every lifecycle callback and newSkillSet delegates to the
 * extension, so these throw NullPointerException if called before init has set it. messageReceived
 * forwards only message ids inside the range.
 */
package com.zendalor.kgame.cache.skill.impl;

import com.koala.game.communication.KGameMessageEvent;
import com.koala.game.exception.KGameServerException;
import com.koala.game.logging.KGameLogger;
import com.koala.game.util.XmlUtil;
import com.zendalor.kgame.cache.DataCacheAccesserFactory;
import com.zendalor.kgame.cache.skill.SkillModule;
import com.zendalor.kgame.cache.skill.SkillModuleFactory;
import com.zendalor.kgame.cache.skill.SkillSet;

import org.jdom.Document;
import org.jdom.Element;
import org.slf4j.Logger;

/**
 * {@link SkillModule}默认实现类。
 * 
 */
public final class KSkillModule implements SkillModule {
	
	public final static Logger _LOGGER = KGameLogger.getLogger(KSkillModule.class);
	
	/** 模块实例 */
	private static KSkillModule instance; 
	
	/** 模块名称 */
	private String _moduleName;
	
	/** 模块消息号下限 */
	private int _msgLowerId;
	
	/** 模块消息号上限 */
	private int _msgUpperId;

	/** GameModule扩展实现 */
	private KASkillModuleExtension extension;
	
	/** 获取技能模块实例 */
	public final static KSkillModule getInstance() {
		return KSkillModule.instance;
	}
	
	public KSkillModule() {
		KSkillModule.instance = this;
		// SkillModuleFactory.setModule throws on a second registration, so a second construction
		// fails after instance has already been reassigned.
		SkillModuleFactory.setModule(this);
	}
	
	@Override
	public void init(String cfgPath, String pModuleName, int pMsgLowerId, int pMsgUpperId) throws Exception {
		this._moduleName	= pModuleName;
		this._msgLowerId	= pMsgLowerId;
		this._msgUpperId	= pMsgUpperId;
		_LOGGER.warn("----- " + this.getModuleName() + " 收到初始化通知------");
		Document doc					= XmlUtil.openXml(cfgPath);
		Element  root					= doc.getRootElement();
		
		// Expects an extension element with a classPath attribute and a configPath child; if the
		// element is missing, getAttributeValue throws NullPointerException.
		Element extensionE				= root.getChild("extension");
		String  className				= extensionE.getAttributeValue("classPath");
		// The named class needs an accessible no-arg constructor and must extend
		// KASkillModuleExtension, otherwise reflection or the cast throws out of init.
		this.extension					= (KASkillModuleExtension) Class.forName(className).newInstance();
		String  logicCfgPath			= extensionE.getChildTextTrim("configPath");
		// Passing this lets the extension store the module, which KASkillModuleExtension.init
		// casts back to KSkillModule.
		this.extension.init(this, logicCfgPath);
		_LOGGER.warn("----- " + this.getModuleName() + " 完成初始化------");
	}
	
	/**
	 * 获取{@link KASkillModuleExtension}实现类	
	 */
	public KASkillModuleExtension getExtension() {
		return this.extension;
	}
	
	@Override
	public void onGameWorldInitComplete() throws KGameServerException {
		this.extension.onGameWorldInitComplete();
	}
	
	@Override
	public void notifyCacheLoadComplete() throws KGameServerException {
		this.extension.notifyCacheLoadComplete();
	}
	
	@Override
	public boolean messageReceived(KGameMessageEvent msgEvent) throws KGameServerException {
		// Both bounds are inclusive: with bounds 100 and 199, ids 100 and 199 are forwarded, while
		// 200 returns false without reaching the extension.
		if(msgEvent.getMessage().getMsgID() < this._msgLowerId || msgEvent.getMessage().getMsgID() > this._msgUpperId)
			return false;
		return this.extension.messageReceived(msgEvent);
	}
	
	@Override
	public void exceptionCaught(final KGameServerException ex) {
		this.extension.exceptionCaught(ex);
	}
	
	@Override
	public void serverShutdown() throws KGameServerException {
		this.extension.serverShutdown();
	}
	
	/**
	 * 获取模块名称
	 */
	@Override
	public String getModuleName() {
		return this._moduleName;
	}
	
	@Override
	public SkillSet newSkillSet(long roleId,boolean isFirstNew) {
		return this.extension.newSkillSet(roleId, isFirstNew);
	}
	
	/**
	 * 获取一个技能集
	 * @param roleId:角色id
	 */
	public KASkillSet getSkillSet(long roleId){
		// The cast assumes the cache holds a KASkillSet; any other SkillSet implementation throws
		// ClassCastException.
		return (KASkillSet)DataCacheAccesserFactory.getRoleEntireDataCacheAccesser().getSkillSet(roleId);
	}
}
