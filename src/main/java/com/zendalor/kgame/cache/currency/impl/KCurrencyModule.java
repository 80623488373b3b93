/*
 * Runs the currency module: it registers itself as the global module, reads an XML config to
 * create and initialize a reflectively loaded extension, and forwards lifecycle events, in-range
 * messages and account set creation to that extension. init must run before the other callbacks,
 * since the extension is only assigned there. Existing account sets are fetched from the role data
 * cache accessor rather than held here.
 */
package com.zendalor.kgame.cache.currency.impl;

import com.koala.game.communication.KGameMessageEvent;
import com.koala.game.exception.KGameServerException;
import com.koala.game.logging.KGameLogger;
import com.koala.game.util.XmlUtil;
import com.zendalor.kgame.cache.DataCacheAccesserFactory;
import com.zendalor.kgame.cache.currency.CurrencyAccountSet;
import com.zendalor.kgame.cache.currency.CurrencyModule;
import com.zendalor.kgame.cache.currency.CurrencyModuleFactory;

import org.jdom.Document;
import org.jdom.Element;
import org.slf4j.Logger;

/**
 * <p>
 * <b>货币系统模块</b>
 * </p>
 */

public final class KCurrencyModule implements CurrencyModule
{

	public static final Logger _LOGGER = KGameLogger.getLogger(KCurrencyModule.class);
	public static KCurrencyModule instance;
	private String _moduleName; // 模块名称
	/** 模块协议码接收区间限定 */
	private int _msgLowerId;
	/** 模块协议码接收区间限定 */
	private int _msgUpperId;
	private KACurrencyModuleExtension extension;

	public KCurrencyModule()
	{
		instance = this;
		// Construction registers the instance in CurrencyModuleFactory, so building a second
		// KCurrencyModule throws from setModule; the static instance field is reassigned before
		// that throw.
		CurrencyModuleFactory.setModule(instance);

	}

	@Override
	public void init(String cfgPath, String pModuleName, int pMsgLowerId, int pMsgUpperId) throws Exception
	{
		this._moduleName = pModuleName;
		this._msgLowerId = pMsgLowerId;
		this._msgUpperId = pMsgUpperId;

		_LOGGER.warn("----- " + getModuleName() + " 收到初始化通知------");
		Document doc = XmlUtil.openXml(cfgPath);
		Element root = doc.getRootElement();
		Element extensionE = root.getChild("extension");
		String className = extensionE.getAttributeValue("classPath");
		// The class named by the extension element's classPath attribute needs an accessible
		// no-argument constructor and must extend KACurrencyModuleExtension; the trimmed
		// configPath child text is handed to it.
		extension = (KACurrencyModuleExtension) Class.forName(className).newInstance();

		String logicCfgPath = extensionE.getChildTextTrim("configPath");

		extension.init(this, logicCfgPath);

		_LOGGER.warn("----- " + getModuleName() + " 完成初始化------");
	}

	public KACurrencyModuleExtension getExtension()
	{
		return extension;
	}

	@Override
	public void notifyCacheLoadComplete() throws KGameServerException
	{
		extension.notifyCacheLoadComplete();
	}

	@Override
	public void onGameWorldInitComplete() throws KGameServerException
	{
		extension.onGameWorldInitComplete();
	}

	@Override
	public boolean messageReceived(KGameMessageEvent msgEvent) throws KGameServerException
	{
		// Both bounds are inclusive: with range 100 to 199, ids 100 and 199 reach the extension
		// while 99 and 200 return false unhandled.
		if (msgEvent.getMessage().getMsgID() < _msgLowerId)
		{
			return false;
		}
		if (msgEvent.getMessage().getMsgID() > _msgUpperId)
		{
			return false;
		}
		return extension.messageReceived(msgEvent);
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
	public CurrencyAccountSet newCurrencyAccountSet(long roleId, boolean isFirstNew)
	{
		return extension.newCurrencyAccountSet(roleId, isFirstNew);
	}

	public KACurrencyAccountSet getCurrencyAccountSet(long roleId)
	{
		return ((KACurrencyAccountSet) DataCacheAccesserFactory.getRoleEntireDataCacheAccesser().getAccountSet(roleId));
	}
}
