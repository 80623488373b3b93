/*
 * Level module that reads its XML config, instantiates the extension class named there, and
 * forwards lifecycle calls, in-range messages and level-set creation to it. The constructor
 * publishes the newest instance in a static field. init registers with GameLevelModuleFactory only
 * after the extension's init succeeds, so a failed init leaves the factory empty. getGameLevelSet
 * reads a role's set from the role data cache, not from the extension.
 */
package com.zendalor.kgame.cache.level.impl;

import com.koala.game.communication.KGameMessageEvent;
import com.koala.game.exception.KGameServerException;
import com.koala.game.logging.KGameLogger;
import com.koala.game.util.XmlUtil;
import com.zendalor.kgame.cache.DataCacheAccesserFactory;
import com.zendalor.kgame.cache.level.GameLevelModule;
import com.zendalor.kgame.cache.level.GameLevelModuleFactory;
import com.zendalor.kgame.cache.level.GameLevelSet;

import org.jdom.Document;
import org.jdom.Element;
import org.slf4j.Logger;

/**
 * 游戏关卡模块的逻辑实现。
 *
 */
public class KGameLevelModule implements GameLevelModule
{

	/** 日志接口 */
	public static final Logger _LOGGER = KGameLogger.getLogger(KGameLevelModule.class);

	/** 游戏关卡模块实例 */
	public static KGameLevelModule instance;
	/** 模块名称 */
	private String _moduleName;
	/** 模块最小消息Id */
	private int _msgLowerId;
	/** 模块最大消息Id */
	private int _msgUpperId;

	/** 关卡模块逻辑扩展 */
	private KAGameLevelModuleExtension _extension;

	public KGameLevelModule()
	{
		// Each construction overwrites the static, so getInstance returns the last module built,
		// even before its init runs.
		instance = this;
	}

	@Override
	public void init(String cfgPath, String pModuleName, int pMsgLowerId, int pMsgUpperId) throws Exception
	{
		this._moduleName = pModuleName;
		this._msgLowerId = pMsgLowerId;
		this._msgUpperId = pMsgUpperId;
		_LOGGER.warn("----- " + getModuleName() + " 收到初始化通知------");
		// 初始化游戏关卡的xml配置文件。
		Document doc = XmlUtil.openXml(cfgPath);
		Element root = doc.getRootElement();
		// The config needs an extension element under the root, with a classPath attribute and a
		// configPath child; without the element the next line throws NullPointerException.
		Element extensionE = root.getChild("extension");
		String className = extensionE.getAttributeValue("classPath");
		// The named class needs an accessible no-argument constructor and must extend
		// KAGameLevelModuleExtension, or this throws.
		_extension = (KAGameLevelModuleExtension) Class.forName(className).newInstance();
		String logicCfgPath = extensionE.getChildTextTrim("configPath");
		_extension.init(this, logicCfgPath);

		_LOGGER.warn("----- " + getModuleName() + " 完成初始化------");

		// 设置模块实例。
		GameLevelModuleFactory.setModule(this);
	}

	/**
	 * 返回关卡模块的逻辑实现扩展
	 *
	 * @return 关卡模块的逻辑实现扩展
	 */
	public KAGameLevelModuleExtension getExtension()
	{
		return _extension;
	}

	@Override
	public void onGameWorldInitComplete() throws KGameServerException
	{
		// Every forwarding method needs init to have set _extension, or it throws
		// NullPointerException.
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
		// Both bounds are inclusive: with range 1000 to 1099, id 1099 reaches the extension and
		// 1100 returns false.
		if (msgEvent.getMessage().getMsgID() >= _msgLowerId && msgEvent.getMessage().getMsgID() <= _msgUpperId)
		{
			return _extension.messageReceived(msgEvent);
		}
		return false;
	}

	@Override
	public void exceptionCaught(KGameServerException ex)
	{
		_extension.exceptionCaught(ex);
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

	/**
	 * 获取游戏关卡模块实例
	 *
	 * @return 游戏关卡模块实例
	 */
	public static final KGameLevelModule getInstance()
	{
		return instance;
	}

	@Override
	public GameLevelSet newGameLevelSet(long roleId, boolean isFirstNew)
	{
		return _extension.newGameLevelSet(roleId, isFirstNew);
	}

	/**
	 * 该方法返回指定角色的关卡集合。
	 *
	 * @param roleId
	 *            指定的角色ID
	 * @return 关卡集合。
	 */
	public KAGameLevelSet getGameLevelSet(long roleId)
	{
		// The cast assumes the cached set is a KAGameLevelSet; a role with no cached set gives
		// whatever the accesser returns.
		return (KAGameLevelSet) DataCacheAccesserFactory.getRoleEntireDataCacheAccesser().getGameLevelSet(roleId);
	}
}
