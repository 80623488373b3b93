/*
 * Module entry point. init records an inclusive message ID range, registers this module with
 * PetModuleFactory, and reads the module XML. From that XML, the config element goes to
 * PetModuleConfig, and the extension element names a class that is built by reflection and then
 * given its own config path. Lifecycle events and in-range messages are all passed on to that
 * extension.
 */
package com.zendalor.kgame.cache.pet;

import com.koala.game.communication.KGameMessageEvent;
import com.koala.game.exception.KGameServerException;
import com.koala.game.util.XmlUtil;
import com.zendalor.kgame.cache.DataCacheAccesserFactory;

import org.jdom.Document;
import org.jdom.Element;

/**
 * “宠物”模块的公共实现
 * 
 */
public class PetModuleImpl implements PetModule
{	
	//该模块支持的游戏消息不复杂，只需要记录上下限值即可.
	private int     _msgLowerId;
	private int     _msgUpperId;
	private String			_moduleName;
	private PetModuleExtension _extension;
	
	@Override
	public void init(String cfgPath, String pModuleName, int pMsgLowerId,
			int pMsgUpperId) throws Exception
	{
		_msgLowerId   = pMsgLowerId;
		_msgUpperId   = pMsgUpperId;
		_moduleName   = pModuleName;
		// Registration comes before the config and extension load, so getPetModule already returns
		// this module while the extension's init runs.
		PetModuleFactory.setPetModule( this );
		
		Document doc = XmlUtil.openXml(cfgPath);		
		Element root = doc.getRootElement();
	
		Element cfgElement = root.getChild("config");
		// This must complete before any PetSetBaseImpl is constructed, because that constructor
		// reads the default capacity from here.
		PetModuleConfig.init(cfgElement);
		
		Element extensionElement = root.getChild("extension");
		// The class named by the clazz attribute is built through its no-argument constructor. If
		// it does not implement PetModuleExtension, the cast throws ClassCastException.
		_extension = (PetModuleExtension)Class.forName(extensionElement.getAttributeValue("clazz")).newInstance();
		
		_extension.init(this, extensionElement.getChildText("configPath"));
	}
	
	@Override
	public void onGameWorldInitComplete() throws KGameServerException
	{
		_extension.onGameWorldInitComplete();
	}
	
	@Override
	public void notifyCacheLoadComplete() throws KGameServerException
	{
		_extension.notifyCacheLoadComplete();
	}
	
	@Override
	public boolean messageReceived(KGameMessageEvent msgEvent) throws KGameServerException
	{
		int msgId = msgEvent.getMessage().getMsgID();
		// Both bounds are inclusive. With a range of 100 to 199, IDs 100 and 199 are passed to the
		// extension, while 200 returns false and is not handled here.
		if( msgId < _msgLowerId || msgId > _msgUpperId )
		{
			return false;
		}
		
		_extension.messageReceived(msgEvent);
		return true;
	}

	@Override
	public void exceptionCaught(KGameServerException e)
	{
		
	}

	@Override
	public void serverShutdown() throws KGameServerException
	{
		_extension.serverShutdown();
	}

	@Override
	public String getModuleName()
	{
		return _moduleName;
	}
	
	@Override
	public PetSet getPetSet( long roleId )
	{
		// Pet sets are looked up through the role data cache accessor, not kept by this module.
		return DataCacheAccesserFactory.getRoleEntireDataCacheAccesser().getPetSet(roleId);
	}
	
	@Override
	public PetSet newPetSetInstanceForCache()
	{
		return _extension.newPetSetInstance();
	}
	
	@Override
	public PetModuleExtension getExtension()
	{
		return _extension;
	}
	
}
