/*
 * The gang cache module. On construction it publishes itself through the static instance field and
 * registers with GangModuleFactory, which allows only one. init stores the message id range and
 * reads from the XML config the extension class to load by reflection and that extension's own
 * config path; lifecycle, message and factory calls are then forwarded to the extension, so it
 * must be called before any of them. The getters fetch a gang, its extension set, or both together
 * from the gang cache accessor.
 */
package com.zendalor.kgame.cache.gang.impl;

import com.koala.game.communication.KGameMessageEvent;
import com.koala.game.exception.KGameServerException;
import com.koala.game.logging.KGameLogger;
import com.koala.game.util.XmlUtil;
import com.zendalor.kgame.cache.DataCacheAccesserFactory;
import com.zendalor.kgame.cache.gang.Gang;
import com.zendalor.kgame.cache.gang.GangExtCASet;
import com.zendalor.kgame.cache.gang.GangIntegrateData;
import com.zendalor.kgame.cache.gang.GangModule;
import com.zendalor.kgame.cache.gang.GangModuleFactory;

import org.jdom.Document;
import org.jdom.Element;
import org.slf4j.Logger;

/**
 * 公会内存模块实现
 */
public final class KGangModule implements GangModule {

	public static final Logger _LOGGER = KGameLogger.getLogger(KGangModule.class);

	public static KGangModule instance;

	private String _moduleName;

	private int _msgLowerId;
	private int _msgUpperId;

	private KAGangModuleExtension extension;

	public KGangModule() {
		instance = this;
		// Constructing a second KGangModule throws here, because the factory accepts one module
		// only.
		GangModuleFactory.setModule(this);
	}

	@Override
	public void init(String cfgPath, String pModuleName, int pMsgLowerId, int pMsgUpperId) throws Exception {

		_moduleName = pModuleName;
		_msgLowerId = pMsgLowerId;
		_msgUpperId = pMsgUpperId;

		_LOGGER.warn("----- " + getModuleName() + " 收到初始化通知------");

		Document doc = XmlUtil.openXml(cfgPath);
		Element root = doc.getRootElement();

		// Expects an extension element with a classPath attribute naming a KAGangModuleExtension
		// subclass that has a public no-argument constructor, plus a configPath child; without the
		// element, getChild returns null and the next line fails.
		Element extensionE = root.getChild("extension");
		String className = extensionE.getAttributeValue("classPath");
		extension = (KAGangModuleExtension) Class.forName(className).newInstance();
		String logicCfgPath = extensionE.getChildTextTrim("configPath");

		// The extension receives this module and casts it to KGangModule in its own init.
		extension.init(this, logicCfgPath);

		_LOGGER.warn("----- " + getModuleName() + " 完成初始化------");
	}

	public KAGangModuleExtension getExtension() {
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
		// The range is inclusive at both ends: with lower 100 and upper 199, ids 100 and 199 go to
		// the extension while 99 and 200 return false without it being called.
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
	public Gang newGangInstanceForDB() {
		return extension.newGang();
	}

	@Override
	public GangExtCASet newGangExtCASetForDB() {
		return extension.newGangExtCASet();
	}

	/**
	 * 根据帮派 ID 获取相应的帮派对象实例.
	 * <p>
	 * <b><font color="red">注意，该方法一定要在访问完该帮派后执行 CacheDataAccesser.destroy 操作！</font></b>
	 * </p>
	 * 
	 * @param gangId
	 *            {@link Gang} 编号
	 * @return {@link Gang} 实例，如果不存在，则返回<b>null</b>
	 */
	public KAGang<?> getGang(long gangId) {
		// The cast assumes the cached gang is a KAGang; a null lookup result passes through the
		// cast as null.
		return (KAGang<?>) DataCacheAccesserFactory.getGangEntireDataCacheAccesser().getGang(gangId);
	}

	/**
	 * 根据帮派 ID 获取相应的帮派拓展属性集合实例。
	 * <p>
	 * <b><font color="red">注意，该方法一定要在访问完该管理对象后执行 CacheDataAccesser.destroy 操作！</font></b>
	 * </p>
	 * 
	 * @param gangId
	 *            帮派编号
	 * @return {@link KAGangExtCASet} 实例
	 */
	public KAGangExtCASet getGangExtCASet(long gangId) {
		return (KAGangExtCASet) DataCacheAccesserFactory.getGangEntireDataCacheAccesser().getGangExtCASet(gangId);
	}

	/**
	 * 访问 {@link Gang} 一体数据封装对象
	 * <p>
	 * 该 {@link GangIntegrateData} 实例包含了 {@link Gang} 和其对应的 {@link GangExtCASet}
	 * </p>
	 * 
	 * @param gangId
	 *            帮派编号
	 * @return GangIntegrateData 对象，如果未找到，则返回<b>null</b>
	 */
	public GangIntegrateData getGangAndSet(long gangId) {
		return DataCacheAccesserFactory.getGangEntireDataCacheAccesser().getGangIntegrateData(gangId);
	}
}
