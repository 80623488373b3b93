/*
 * Concrete mount module that loads a pluggable extension named in an XML config and forwards
 * lifecycle calls, in-range messages and mount-set creation to it. Constructing it stores it in
 * the static instance field and registers it with MountModuleFactory, so a second construction
 * throws. init must run before any forwarding call, since extension is null until then.
 */
package com.zendalor.kgame.cache.mount.impl;

import com.koala.game.communication.KGameMessageEvent;
import com.koala.game.exception.KGameServerException;
import com.koala.game.logging.KGameLogger;
import com.koala.game.util.XmlUtil;
import com.zendalor.kgame.cache.DataCacheAccesserFactory;
import com.zendalor.kgame.cache.mount.MountModule;
import com.zendalor.kgame.cache.mount.MountModuleFactory;
import com.zendalor.kgame.cache.mount.MountSet;

import org.jdom.Document;
import org.jdom.Element;
import org.slf4j.Logger;

public final class KMountModule implements MountModule
{
	public static final Logger _LOGGER = KGameLogger.getLogger(KMountModule.class);
	public static KMountModule instance;
	
	private String _moduleName;
	private int _msgLowerId;
	private int _msgUpperId;
	private KAMountModuleExtension extension;
	
	public KMountModule()
	{
		instance = this;
		MountModuleFactory.setModule(this);
	}

	@Override
	public void init(String cfgPath, String pModuleName, int pMsgLowerId, int pMsgUpperId) throws Exception 
	{
		_moduleName = pModuleName;
		_msgLowerId = pMsgLowerId;
		_msgUpperId = pMsgUpperId;
		
		_LOGGER.warn("----- " + getModuleName() + " 收到初始化通知------");
		
		// Reads the extension element: its classPath attribute names the class to create, and the
		// trimmed text of its configPath child is passed to that extension's init.
		Document doc = XmlUtil.openXml(cfgPath);
		Element root = doc.getRootElement();
		Element extensionE = root.getChild("extension");
		String className = extensionE.getAttributeValue("classPath");
		// The named class needs an accessible no-argument constructor and must extend
		// KAMountModuleExtension, or creation or the cast fails.
		extension = (KAMountModuleExtension) Class.forName(className).newInstance();
		String logicCfgPath = extensionE.getChildTextTrim("configPath");
		extension.init(this, logicCfgPath);
		
		_LOGGER.warn("----- " + getModuleName() + " 完成初始化------");
	}

	public KAMountModuleExtension getExtension()
	{
		return extension;
	}
	
	@Override
	public void onGameWorldInitComplete() throws KGameServerException 
	{
		extension.onGameWorldInitComplete();
	}

	@Override
	public void notifyCacheLoadComplete() throws KGameServerException 
	{
		extension.notifyCacheLoadComplete();
	}

	@Override
	public boolean messageReceived(KGameMessageEvent msgEvent) throws KGameServerException 
	{
		// Only ids in the inclusive range given to init reach the extension; with a range of 100
		// to 199, id 199 is forwarded and id 200 returns false.
		if(msgEvent.getMessage().getMsgID() >= _msgLowerId && msgEvent.getMessage().getMsgID() <= _msgUpperId)
		{
			return extension.messageReceived(msgEvent);
		}
		else
		{
			return false;
		}
	}

	@Override
	public void exceptionCaught(KGameServerException ex) 
	{
		extension.exceptionCaught(ex);
	}

	@Override
	public void serverShutdown() throws KGameServerException 
	{
		extension.serverShutdown();
	}

	@Override
	public String getModuleName() 
	{
		return _moduleName;
	}
	
	@Override
	public MountSet newMountSet(long roleId, byte job, boolean isFirstNew)
	{
		return extension.newMountSet(roleId, job, isFirstNew);
	}
	
	/**
	 * Fetches the role's set from the role data cache accesser; the cast expects it to be a
	 * KAMountSet.
	 */
	public KAMountSet getMountSet(long roleId)
	{
		return (KAMountSet) DataCacheAccesserFactory.getRoleEntireDataCacheAccesser().getMountSet(roleId);
	}
}
