/*
 * Item module registered with the game server: it reads the extension class from its XML config,
 * creates it by reflection, and forwards lifecycle calls, in-range messages and item-set creation
 * to it. The constructor records the instance statically and in ItemModuleFactory, so only one can
 * be built. init must run before any forwarding call, since the extension is set there.
 */
package com.zendalor.kgame.cache.item.impl;

import com.koala.game.communication.KGameMessageEvent;
import com.koala.game.exception.KGameServerException;
import com.koala.game.logging.KGameLogger;
import com.koala.game.util.XmlUtil;
import com.zendalor.kgame.cache.DataCacheAccesserFactory;
import com.zendalor.kgame.cache.item.ItemModule;
import com.zendalor.kgame.cache.item.ItemModuleFactory;
import com.zendalor.kgame.cache.item.ItemSet;

import org.jdom.Document;
import org.jdom.Element;
import org.slf4j.Logger;

public final class KItemModule implements ItemModule {

	public final static Logger _LOGGER = KGameLogger.getLogger(KItemModule.class);

	public static KItemModule instance;
	
	private String _moduleName;
	private int _msgLowerId;
	private int _msgUpperId;
	private KAItemModuleExtension extension;

	public KItemModule() {
		KItemModule.instance = this;
		//提供给外部获取Module实例
		ItemModuleFactory.setModule(this);
	}
	
	
	@Override
	public void init(String cfgPath, String pModuleName, int pMsgLowerId, int pMsgUpperId) throws Exception {

		this._moduleName = pModuleName;
		this._msgLowerId = pMsgLowerId;
		this._msgUpperId = pMsgUpperId;

		_LOGGER.warn("----- " + this.getModuleName() + " 收到初始化通知------");

        final Document doc = XmlUtil.openXml(cfgPath);
        final Element root = doc.getRootElement();
		
        Element extensionE = root.getChild("extension");
        
        // The config root holds an extension element whose classPath attribute names a
        // KAItemModuleExtension subclass with a no-argument constructor, and whose configPath
        // child text, trimmed, is passed to the extension's init.
        String className = extensionE.getAttributeValue("classPath");
        extension = (KAItemModuleExtension) Class.forName(className).newInstance();
        String logicCfgPath = extensionE.getChildTextTrim("configPath");
        extension.init(this, logicCfgPath);

		_LOGGER.warn("----- " + this.getModuleName() + " 完成初始化------");
	}

	public KAItemModuleExtension getExtension() {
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
		// Both bounds are inclusive: with bounds 100 and 199, id 199 is forwarded, while 200
		// returns false without reaching the extension.
		if (msgEvent.getMessage().getMsgID() < _msgLowerId || msgEvent.getMessage().getMsgID() > _msgUpperId) {
			return false;
		}
		return extension.messageReceived(msgEvent);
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
	public String getModuleName() {
		return _moduleName;
	}
	
	@Override
	public ItemSet newItemSet(long roleId, boolean isFirstNew) {
		return extension.newItemSet(roleId, isFirstNew);
	}
	
	/**
	 * This looks up the role's existing set in the role data cache rather than creating one.
	 */
	public KAItemSet getItemSet(long roleId) {
		return (KAItemSet)DataCacheAccesserFactory.getRoleEntireDataCacheAccesser().getItemSet(roleId);
	}

}
