/*
 * Core of the mission module. Constructing it publishes the instance statically. init reads an XML
 * config, loads the extension class named there, passes it the logic config path and then
 * registers this module with MissionModuleFactory. Lifecycle callbacks and messages inside the
 * module's ID range are handed to that extension. newMissionSet and newMissionCompleteRecordSet
 * let the extension build per-role sets, while the getters fetch existing sets from the role data
 * cache.
 */
package com.zendalor.kgame.cache.mission.impl;

import com.koala.game.communication.KGameMessageEvent;
import com.koala.game.exception.KGameServerException;
import com.koala.game.logging.KGameLogger;
import com.koala.game.util.XmlUtil;
import com.zendalor.kgame.cache.DataCacheAccesserFactory;
import com.zendalor.kgame.cache.mission.MissionCompleteRecordSet;
import com.zendalor.kgame.cache.mission.MissionModule;
import com.zendalor.kgame.cache.mission.MissionModuleExtension;
import com.zendalor.kgame.cache.mission.MissionModuleFactory;
import com.zendalor.kgame.cache.mission.MissionSet;

import org.jdom.Document;
import org.jdom.Element;
import org.slf4j.Logger;

/**
 * 任务模块
 */
public class KMissionModule implements MissionModule {
	
	public static final Logger _LOGGER = KGameLogger.getLogger(KMissionModule.class);
	
	public static KMissionModule instance;		//单例接口

	/** 模块名 */
	private String _moduleName;
	/** 消息ID下届 */
	private int _msgLowerId;
	/** 消息ID上届 */
	private int _msgUpperId;
	
	private KAMissionModuleExtension _extension;
	
	public KMissionModule(){
		// Set at construction, before init; getInstance returns the most recently constructed
		// module.
		KMissionModule.instance = this;
	}
	
	@Override
	public void init(final String cfgPath, String pModuleName, int pMsgLowerId, int pMsgUpperId) throws Exception{
		this._moduleName = pModuleName;
		this._msgLowerId = pMsgLowerId;
		this._msgUpperId = pMsgUpperId;
		
		KMissionModule._LOGGER.warn("----- "+this.getModuleName()+" 收到初始化通知------");

		// The config must have an extension element under its root, with a classPath attribute and
		// a configPath child; without the element, reading its attribute throws
		// NullPointerException.
		Document doc = XmlUtil.openXml(cfgPath);
		Element root = doc.getRootElement();

		Element extensionE = root.getChild("extension");
		String className = extensionE.getAttributeValue("classPath");
		
		// The named class needs an accessible no-argument constructor and must extend
		// KAMissionModuleExtension, or this line throws.
		this._extension = (KAMissionModuleExtension)Class.forName(className).newInstance();
		
		String logicCfgPath = extensionE.getChildTextTrim("configPath");
		
		// The extension is initialized before registration, so if its init throws, setModule never
		// runs and the factory keeps returning null.
		_extension.init(this, logicCfgPath);
		
		KMissionModule._LOGGER.warn("----- "+this.getModuleName()+" 完成初始化------");

		// Registering last means a second module reaching this point makes the factory throw on
		// the repeated set.
		MissionModuleFactory.setModule(this);
	}
	
	public KAMissionModuleExtension getExtension(){
		return _extension;
	}
	
	@Override
	public void onGameWorldInitComplete() throws KGameServerException {
		_extension.onGameWorldInitComplete();
	}

	@Override
	public boolean messageReceived(KGameMessageEvent msgEvent) throws KGameServerException {
		// Both bounds are inclusive: with bounds 1000 and 1099, ID 1099 goes to the extension,
		// while 1100 returns false without reaching it.
		if(msgEvent.getMessage().getMsgID() >= this._msgLowerId && msgEvent.getMessage().getMsgID() <= this._msgUpperId) {
			return _extension.messageReceived(msgEvent);
		}
		return false;
	}

	@Override
	public void exceptionCaught(KGameServerException ex) {
		_extension.exceptionCaught(ex);
	}

	@Override
	public void serverShutdown() throws KGameServerException {
		_extension.serverShutdown();
	}
	
	public MissionModuleExtension getMissionModuleExtension(){
		return _extension;
	}
	
	@Override
	public void notifyCacheLoadComplete() throws KGameServerException {
		_extension.notifyCacheLoadComplete();
	}

	@Override
	public String getModuleName() {
		return _moduleName;
	}

	public static final KMissionModule getInstance(){
		return KMissionModule.instance;
	}

	@Override
	public MissionSet newMissionSet(long objId, boolean isSetCreate) {
		return _extension.newMissionSet(objId, isSetCreate);
	}
	
	public KAMissionSet getMissionSet(long roleId){
		// The cache's result is cast without a check, so a set of another type throws
		// ClassCastException.
		return (KAMissionSet)DataCacheAccesserFactory.getRoleEntireDataCacheAccesser().getMissionSet(roleId);
	}

	@Override
	public MissionCompleteRecordSet newMissionCompleteRecordSet(long objId, boolean isSetCreate) {
		return _extension.newMissionCompleteRecordSet(objId, isSetCreate);
	}
	
	public KAMissionCompleteRecordSet getMissionCompleteRecordSet(long roleId){
		// Same unchecked cast as for the mission set, here to the completion record set base
		// class.
		return (KAMissionCompleteRecordSet)DataCacheAccesserFactory.getRoleEntireDataCacheAccesser().getMissionCompleteRecordSet(roleId);
	}
}
