/*
 * Relationship module that hands its work to an extension class named in an XML config.
 * Constructing it publishes the instance in the static field and in RelationShipModuleFactory, so
 * only one can be built per process. init reads the extension element's classPath and configPath,
 * creates the extension by reflection and initializes it with this module. Every later callback,
 * message and set creation is forwarded to that extension, so all of them need init to have run
 * first.
 */
package com.zendalor.kgame.cache.relationship.impl;

import com.koala.game.communication.KGameMessageEvent;
import com.koala.game.exception.KGameServerException;
import com.koala.game.logging.KGameLogger;
import com.koala.game.util.XmlUtil;
import com.zendalor.kgame.cache.DataCacheAccesserFactory;
import com.zendalor.kgame.cache.relationship.RelationShipModule;
import com.zendalor.kgame.cache.relationship.RelationShipModuleFactory;
import com.zendalor.kgame.cache.relationship.RelationShipSet;

import org.jdom.Document;
import org.jdom.Element;
import org.slf4j.Logger;

public final class KRelationShipModule implements RelationShipModule {

	public static final Logger _LOGGER = KGameLogger
			.getLogger(KRelationShipModule.class);

	public static KRelationShipModule instance;

	private String _moduleName;

	private int _msgLowerId;

	private int _msgUpperId;

	private KARelationShipModuleExtension extension;

	public KRelationShipModule() {
		instance = this;
		// A second construction throws here, after instance has already been repointed to the new
		// object.
		RelationShipModuleFactory.setModule(this);
	}

	@Override
	public void init(String cfgPath, String pModuleName, int pMsgLowerId,
			int pMsgUpperId) throws Exception {
		_moduleName = pModuleName;
		_msgLowerId = pMsgLowerId;
		_msgUpperId = pMsgUpperId;

		_LOGGER.warn("----- " + getModuleName() + " 收到初始化通知------");
		Document doc = XmlUtil.openXml(cfgPath);
		Element root = doc.getRootElement();
		Element extensionE = root.getChild("extension");
		String className = extensionE.getAttributeValue("classPath");
		extension = (KARelationShipModuleExtension) Class
				.forName(className).newInstance();

		String logicCfgPath = extensionE.getChildTextTrim("configPath");
		this.extension.init(this, logicCfgPath);
		_LOGGER.warn("----- " + getModuleName() + " 完成初始化------");
	}

	public KARelationShipModuleExtension getExtension() {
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
	public boolean messageReceived(KGameMessageEvent msgEvent)
			throws KGameServerException {
		int msgId = msgEvent.getMessage().getMsgID();
		// Both bounds are inclusive: with a range of 100 to 199, ids 100 and 199 reach the
		// extension, while 200 returns false without calling it.
		if (msgId < _msgLowerId || msgId > _msgUpperId) {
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
	public RelationShipSet newRelationShipSet(long roleId, boolean isFirstNew) {
		return extension.newRelationShipSet(roleId, isFirstNew);
	}

	public KARelationShipSet getRelationShipSet(long roleId) {
		// The set is fetched from the role data cache and not created here.
		return (KARelationShipSet) DataCacheAccesserFactory.getRoleEntireDataCacheAccesser()
				.getRelationShipSet(roleId);
	}

}
