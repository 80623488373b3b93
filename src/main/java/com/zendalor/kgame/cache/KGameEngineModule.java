/*
 * Boots the game's logic layer and then routes its messages and session events. init sets up data
 * access, builds the modules named in the game config XML in the order its initSequence gives,
 * scans the configured packages for message processor classes, and creates the role and gang
 * caches. It also schedules a timer task that polls every second until serverStartCompleted has
 * loaded both caches and set _internalInitFinished. The task then builds the configured sync task
 * and sets _initFinished. A message goes first to the processor registered for its ID and, if
 * there is none, to every module; serverShutdown notifies each module and then invokes the sync
 * task's configured shutdown method.
 */
package com.zendalor.kgame.cache;

import com.koala.game.KGame;
import com.koala.game.KGameModule;
import com.koala.game.KGamePlayerSessionListener;
import com.koala.game.communication.KGameMessageEvent;
import com.koala.game.dataaccess.KGameDBException;
import com.koala.game.exception.KGameServerException;
import com.koala.game.logging.KGameLogger;
import com.koala.game.player.KGamePlayerSession;
import com.koala.game.timer.KGameTimeSignal;
import com.koala.game.timer.KGameTimerTask;
import com.koala.game.util.XmlUtil;
import com.zendalor.kgame.cache.util.GameMessageProcesser;
import com.zendalor.kgame.cache.util.UUIDGenerator;
import com.zendalor.kgame.db.CacheDataSyncListener;
import com.zendalor.kgame.db.dataaccess.DataAccesserManager;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import org.jdom.Document;
import org.jdom.Element;
import org.slf4j.Logger;

/**
 * 游戏入口模块
 * 
 *
 */
public class KGameEngineModule implements KGameModule ,KGamePlayerSessionListener
{
	private static final Logger _LOGGER = KGameLogger.getLogger(KGameEngineModule.class);
		
	/**
	 * Set at the very end of serverStartCompleted; volatile so that the delayed init timer task,
	 * which polls it each second, sees the write.
	 */
	private volatile boolean _internalInitFinished;
	/**
	 * Set only after the sync task has been built and scheduled; isInitFinished returns it.
	 */
	private volatile boolean _initFinished;
	
	/**
	 * Modules in init order: ids listed in initSequence come first, then any other ids in the
	 * order their XML elements appear.
	 */
	private final List<GameModule> _moduleList = new ArrayList<GameModule>();
	/**
	 * Filled in XML element order, not init order, so session events reach listeners in that
	 * order.
	 */
	private final List<KGamePlayerSessionListener> _listenerList = new ArrayList<KGamePlayerSessionListener>();
	/**
	 * One shared processor instance per message ID, taken from getMsgIdHandled; messageReceived
	 * checks this map before any module.
	 */
	private final Map<Integer, GameMessageProcesser> _msgProcessers = new HashMap<Integer, GameMessageProcesser>();
	
	private RoleEntireDataCacheAccesserImpl _roleEntireDataCacheAccesser;
	private GangEntireDataCacheAccesserImpl _gangEntireDataCacheAccesser;
	/**
	 * Built by the delayed init task; stays unset until the sync task exists, and is used by
	 * serverShutdown.
	 */
	private DBShutdownCallBack _dbShutdownCaller;
	
	private void loadGameModule(String path)throws Exception
	{
		_LOGGER.info("---- 开始加载各个已经注册的功能模块 ----");
		
		final Document doc = XmlUtil.openXml(path);
		final Element includeModuleElement = doc.getRootElement().getChild("includeModules");
		// A comma list of module ids, e.g. "3,1"; each piece goes straight to Integer.parseInt, so
		// a space after a comma throws NumberFormatException.
		final String[] initSequences = includeModuleElement.getAttributeValue("initSequence").split(",");
		
		final Map<Integer, GameModule> moduleMap = new LinkedHashMap<Integer, GameModule>();
		final Map<Integer, String> moduleNameMap = new HashMap<Integer, String>();
		final Map<Integer, int[]> moduleMsgIds = new HashMap<Integer, int[]>();
		final Map<Integer, String> moduleConfigPath = new HashMap<Integer, String>();
		
		//按初始化顺序预先占位，保证模块的初始化顺序
		for(int i=0;i<initSequences.length;i++)
		{
			// The null placeholders fix the LinkedHashMap iteration order, because a later put on
			// an existing key keeps its place; e.g. initSequence "3,1" with XML modules 1,2,3
			// gives the init order 3,1,2.
			moduleMap.put(Integer.parseInt(initSequences[i]),null);
		}
		
		final List<Element> moduleElements = includeModuleElement.getChildren("module");
		for(int i=0;i<moduleElements.size();i++)
		{
			final Element currentElement = moduleElements.get(i);
			
			int msgLowerId = Integer.parseInt(currentElement.getAttributeValue("msgLowerId"));
			int msgUpperId = Integer.parseInt(currentElement.getAttributeValue("msgUpperId"));
			int moduleId = Integer.parseInt(currentElement.getChildText("moduleId"));
			String moduleName = currentElement.getChildText("moduleName");
			boolean isPlayerListener = Boolean.parseBoolean(currentElement.getChildText("isPlayerSessionListener"));
			
			// The module class needs a public no-argument constructor.
			GameModule module = (GameModule)Class.forName(currentElement.getAttributeValue("clazz")).newInstance();
			
			// put returns the prior value, and the placeholders are null, so only a second element
			// with the same moduleId hits this check.
			GameModule preModule = moduleMap.put(moduleId,module);
			if(preModule != null)
			{
				throw new KGameServerException("重复的模块id："+moduleId);
			}
			
			// Stored as {lower, upper} and passed to the module's init as its message ID range.
			moduleMsgIds.put(moduleId, new int[]{msgLowerId,msgUpperId});
			//用于初始化模块的时候依照该值即可
			moduleConfigPath.put(moduleId,currentElement.getChildText("configPath"));
			
			moduleNameMap.put(moduleId,moduleName);
			
			if(isPlayerListener)
			{
				if(!(module instanceof KGamePlayerSessionListener))
				{
					throw new KGameServerException(moduleName + "中的isPlayerSessionListener为true，但是并没有实现KGamePlayerSessionListener接口");
				}
				
				_listenerList.add((KGamePlayerSessionListener)module);
			}
		}
		
		// A copy in init order, which onGameWorldInitComplete, notifyCacheLoadComplete,
		// messageReceived and serverShutdown all follow.
		_moduleList.addAll(moduleMap.values());
		
		//初始化各个模块
		Iterator<Map.Entry<Integer, GameModule>> itr = moduleMap.entrySet().iterator();
		while(itr.hasNext())
		{
			Map.Entry<Integer, GameModule> current = itr.next();
			
			final int[] msgIds = moduleMsgIds.get(current.getKey());
			final String moduleCfgPath = moduleConfigPath.get(current.getKey());
			// Each module gets its own config path, name and message range; an exception stops the
			// loop, so later modules stay uninitialised.
			current.getValue().init(moduleCfgPath,moduleNameMap.get(current.getKey()),msgIds[0],msgIds[1]);
		}
		
		_LOGGER.info("---- 加载各个已经注册的功能模块完成 ----");
	}
	
	@SuppressWarnings("rawtypes")
	private void loadMsgProcesser(final String cfgPath) throws Exception
	{
		Element root = XmlUtil.openXml(cfgPath).getRootElement();
		
		@SuppressWarnings("unchecked")
		List<Element> list = root.getChildren("pkgPath");
		
		String interfaceName = GameMessageProcesser.class.getName();
		
		for(int i=0;i<list.size();i++)
		{
			String pkgName = list.get(i).getTextTrim();
			
			String dirName = pkgName.replace(".", "/");
			
			// Looks up the package as a directory resource; unless the URL protocol is "file"
			// (e.g. the package sits in a jar), loading fails.
			URL url = Thread.currentThread().getContextClassLoader().getResource(dirName);
			//只支持文件夹形式的包
			if(!url.getProtocol().equals("file"))
			{
				throw new RuntimeException(pkgName + "不是文件夹！");
			}
			
			File dir = new File(url.getPath());
			
			String[] allClazzNames = dir.list();
			
			for(int j=0;j<allClazzNames.length;j++)
			{
				final String fileName = allClazzNames[j];
				// Skips nested and anonymous classes, whose file names hold "$", and any file that
				// is not a class file.
				if(fileName.contains("$") || !fileName.endsWith(".class"))
				{
					continue;
				}
				
				String clazzName = pkgName + "." + fileName.replace(".class", "");
				
				Class<?> clazz = Class.forName(clazzName);
				
				Class[] implInterfaces = clazz.getInterfaces();
				
				boolean isMsgProcesserClass = false;
				// Only interfaces the class declares itself are checked; a class that gets
				// GameMessageProcesser only through a superclass is logged as a warning and not
				// registered.
				for(int k=0;k<implInterfaces.length;k++)
				{
					if(implInterfaces[k].getName().equals(interfaceName))
					{
						isMsgProcesserClass = true;
						break;
					}
				}
				
				if(isMsgProcesserClass)
				{
					// The object made by the no-argument constructor is the one registered; its
					// newInstance() result is only checked here, for null and for being exactly
					// the same class.
					GameMessageProcesser instance = (GameMessageProcesser)clazz.newInstance();
					
					GameMessageProcesser test = instance.newInstance();
					if(test == null)
					{
						throw new RuntimeException(clazzName + "#newInstance()方法返回null！");
					}
					
					if(!test.getClass().getName().equals(clazzName))
					{
						throw new RuntimeException(clazzName + "所生成的实例与类名不一致！");
					}
					
					// IDs below 1 are rejected.
					if(instance.getMsgIdHandled() < 1)
					{
						throw new RuntimeException(clazzName + "所处理的id不合符规范！");
					}
					
					// A second class claiming the same ID, in any listed package, fails loading
					// and names both classes.
					GameMessageProcesser pre = _msgProcessers.put(instance.getMsgIdHandled(),instance);
					if(pre != null)
					{
						throw new RuntimeException("重复的消息处理类！id是：" + instance.getMsgIdHandled() 
								+ "，当前类：" + instance.getClass().getName() 
								+ "，上一个类型：" + pre.getClass().getName());
					}
				}
				else
				{
					_LOGGER.warn("类：{}不是GameMessageProcesser的实现类，请确认正确性！",clazzName);
				}
			}//end innner for
		}//end outer for
	}
	
	/**
	 * The steps run in a fixed order: data access, then modules, then message processors, then
	 * caches, then the delayed sync setup; any failure becomes a KGameServerException and stops
	 * init.
	 */
	@Override
	public void init(String moduleName, boolean isPlayerSessionListener,Element eModuleSelfDefiningConfig) throws KGameServerException 
	{	
		_LOGGER.info("---- 引擎初始化开始 ----");
	
		int dataAccessModel = Integer.parseInt(eModuleSelfDefiningConfig.getChildText("dataAccessModel"));
		try {
			DataAccesserManager.initDataAccess(dataAccessModel);
		} catch (Exception e) {
			throw new KGameServerException(e);
		} 
		
		final String gameConfigPath = eModuleSelfDefiningConfig.getChildText("gameconfig");
		try 
		{
			loadGameModule(gameConfigPath);
		} catch(Exception e)
		{
			throw new KGameServerException(e);
		}
		
		try
		{
			loadMsgProcesser(eModuleSelfDefiningConfig.getChildText("msgProcesserConfigPath"));
		}catch(Exception e)
		{
			throw new KGameServerException(e);
		}
		
		final Element cacheConfig = eModuleSelfDefiningConfig.getChild("roleCacheConfig");
		final int cacheLoadSize = Integer.parseInt(cacheConfig.getAttributeValue("loadSize"));
		final int cacheMaxSize = Integer.parseInt(cacheConfig.getAttributeValue("maxSize"));
		final String setTypeConfigPath = eModuleSelfDefiningConfig.getChildText("dataSetTypeConfigPath");
		
		// loadSize and maxSize come from attributes of roleCacheConfig; the set type config path
		// goes to the same cache.
		_roleEntireDataCacheAccesser = new RoleEntireDataCacheAccesserImpl(cacheLoadSize, cacheMaxSize,setTypeConfigPath);
		// Published through DataCacheAccesserFactory, which is how other code reaches the caches.
		DataCacheAccesserFactory.setRoleEntireDataCacheAccesser(_roleEntireDataCacheAccesser);
		
		_gangEntireDataCacheAccesser = new GangEntireDataCacheAccesserImpl(eModuleSelfDefiningConfig.getChild("gangCacheConfig"));
		DataCacheAccesserFactory.setGangEntireDataCacheAccesser(_gangEntireDataCacheAccesser);
		
		// Fires after one second; the task reschedules itself until serverStartCompleted has
		// finished.
		KGame.newTimeSignal(new DelayInitSyncMainTaskWoker(eModuleSelfDefiningConfig.getChild("syncTask")), 1, TimeUnit.SECONDS);
		
		_LOGGER.info("---- 引擎初始化结束 ----");
	}

	@Override
	public boolean isPlayerSessionListener() {
		return false;
	}

	@Override
	public String getModuleName() {
		return "KGameEngineModule";
	}
	
	/**
	 * Timer task that waits for the caches to load before building the sync task described by the
	 * syncTask element.
	 */
	private class DelayInitSyncMainTaskWoker implements KGameTimerTask
	{
		private Element _syncMainTaskElement;
		
		private DelayInitSyncMainTaskWoker(Element element)
		{
			_syncMainTaskElement = element;
		}
		
		@Override
		public String getName() {
			return "DelayInitSyncMainTaskWoker";
		}

		@Override
		public void done(KGameTimeSignal timeSignal) {
		}

		@Override
		public void rejected(RejectedExecutionException e) {
		
		}

		@Override
		public Object onTimeSignal(KGameTimeSignal timeSignal) throws KGameServerException
		{
			// Until the caches are loaded, the else branch reschedules this same task one second
			// later.
			if(_internalInitFinished)
			{
				try
				{
					_LOGGER.warn("》》》》准备实例化syncMainTask《《《《");
					
					// Parsed as an int and widened to long; it is used both as the constructor
					// argument and as the first delay in seconds.
					long delay = Integer.parseInt(_syncMainTaskElement.getChildText("delayTime"));
					
					// The sync class must declare a (long, CacheDataSyncListener) constructor; the
					// listener class from syncListener is built with its no-argument constructor.
					Constructor<?> con = Class.forName(_syncMainTaskElement.getAttributeValue("clazz")).getDeclaredConstructor(long.class,CacheDataSyncListener.class);
					
					KGameTimerTask syncTask = (KGameTimerTask)con.newInstance(delay,
							Class.forName(_syncMainTaskElement.getChild("syncListener").getAttributeValue("clazz")).newInstance());
					
					timeSignal.getTimer().newTimeSignal(syncTask, delay, TimeUnit.SECONDS);
					
					// shutdownCallBack names a no-argument method declared on the sync task's own
					// class, since getDeclaredMethod does not search superclasses.
					_dbShutdownCaller = new DBShutdownCallBack(syncTask, _syncMainTaskElement.getAttributeValue("shutdownCallBack"));
					
					_initFinished = true;
					
					_LOGGER.warn("》》》》实例化syncMainTask完成《《《《");
				}catch(Exception e)
				{
					_LOGGER.error("实例化syncMainTask出现异常！！",e);
					throw new KGameServerException(e);
				}
			}
			else
			{
				timeSignal.getTimer().newTimeSignal(this, 1, TimeUnit.SECONDS);
			}
			
			return this;
		}
	}
	
	/**
	 * Holds the target object and a Method looked up once at construction, so that shutdown only
	 * has to invoke it.
	 */
	private class DBShutdownCallBack
	{
		private Object _owner;
		private Method _callMethod;
		
		private DBShutdownCallBack(Object owner,String methodName) throws Exception
		{
			_owner = owner;
			_callMethod = _owner.getClass().getDeclaredMethod(methodName);
		}
		
		public void shutdown() throws Exception {
			// An exception thrown by the called method arrives wrapped in
			// InvocationTargetException; serverShutdown logs it.
			_callMethod.invoke(_owner); 
		}
	}

	/**
	 * Modules hear onGameWorldInitComplete before the caches load and notifyCacheLoadComplete
	 * after. A DB failure throws before _internalInitFinished is set, so the delayed task keeps
	 * polling.
	 */
	@Override
	public void serverStartCompleted()throws KGameServerException
	{
		UUIDGenerator.setGameServerId(KGame.getGSID());
		
		//逻辑处理模块加载完后的回调
		for(int i=0;i<_moduleList.size();i++)
		{
			_moduleList.get(i).onGameWorldInitComplete();
		}
		
		try {
			_roleEntireDataCacheAccesser.loadRecentlyRoleIntoCache();
		} catch (KGameDBException e){
			throw new KGameServerException(e);
		}
		
		try {
			_gangEntireDataCacheAccesser.loadAllGangsIntoCache();
		} catch (KGameDBException e) {
			throw new KGameServerException(e);
		}
		
		//缓存模块加载完后的回调
		for(int i=0;i<_moduleList.size();i++)
		{
			_moduleList.get(i).notifyCacheLoadComplete();
		}
		
		_internalInitFinished = true;
	}

	/**
	 * A registered processor takes priority and the modules are then not asked; its exceptions are
	 * logged, and the message still counts as handled.
	 */
	@Override
	public boolean messageReceived(KGameMessageEvent msgEvent)throws KGameServerException 
	{
		GameMessageProcesser processer = _msgProcessers.get(msgEvent.getMessage().getMsgID());
		if(processer != null)
		{
			try
			{
				processer.processMessage(msgEvent);
			}catch(Exception e)
			{
				_LOGGER.error("处理消息出现异常！消息ID：{}，player：{}",msgEvent.getMessage().getMsgID(),
						msgEvent.getPlayerSession().getBoundPlayer().getID(),e);
			}
			
			return true;
		}
		
		boolean process = false;
		try
		{
			// Every module is offered the message, with no stop at the first that accepts it; an
			// exception ends the loop for the remaining modules, though process may already be
			// true.
			for(int i=0;i<_moduleList.size();i++)
			{
				GameModule module = _moduleList.get(i);
				if(module.messageReceived(msgEvent))
				{
					process = true;
				}
			}
		}catch(Exception e)
		{
			_LOGGER.error("处理消息出现异常！消息ID：{}，player：{}",msgEvent.getMessage().getMsgID(),
					msgEvent.getPlayerSession().getBoundPlayer().getID(),e);
		}
		
		if(process) return true;
		
		_LOGGER.warn("消息id：{}，找不到对应的处理模块！",msgEvent.getMessage().getMsgID());
		
		// Reached only when there is no processor for the ID and no module returned true.
		return false;
	}

	@Override
	public void exceptionCaught(KGameServerException ex) 
	{
		
	}

	@Override
	public void serverShutdown() throws KGameServerException 
	{
		// Each module's shutdown is isolated: a failure is logged and the loop goes on to the next
		// module.
		for(int i=0;i<_moduleList.size();i++)
		{
			GameModule module = _moduleList.get(i);
			
			_LOGGER.info("通知[{}]模块停机消息开始",module.getModuleName());
			
			try {
				module.serverShutdown();
				_LOGGER.info("[{}]模块停机回调完成",module.getModuleName());
			} catch(Exception e) {			
				_LOGGER.error("通知{}模块停机异常！",module.getModuleName(),e);
			}
		}
		
		try{
			_LOGGER.info("通知db模块停机消息！");
			
			// Runs after every module has been notified.
			_dbShutdownCaller.shutdown();
			
			_LOGGER.info("db模块停机回调完成！");
		}catch(Exception e)
		{
			_LOGGER.error("数据库停机异常！",e);
		}
	}

	@Override
	public boolean isInitFinished() 
	{
		return _initFinished;
	}
	
	@Override
	public void playerLogined(KGamePlayerSession playerSession) 
	{
		// An exception from one listener propagates and skips the listeners after it; the other
		// session methods below behave the same way.
		for(int i=0;i<_listenerList.size();i++)
		{
				_listenerList.get(i).playerLogined(playerSession);
		}
	}

	@Override
	public void playerSessionDisconnected(KGamePlayerSession playerSession,
			int reason)
	{
		for(int i=0;i<_listenerList.size();i++)
		{
			_listenerList.get(i).playerSessionDisconnected(playerSession, reason);
		}
	}

	@Override
	public void playerLogouted(KGamePlayerSession playerSession, int reason) 
	{
		for(int i=0;i<_listenerList.size();i++)
		{
			_listenerList.get(i).playerLogouted(playerSession, reason);
		}
	}
	
	@Override
	public void playerSessionReconnected(KGamePlayerSession playerSession) 
	{
		for(int i=0;i<_listenerList.size();i++)
		{
			_listenerList.get(i).playerSessionReconnected(playerSession);
		}
	}
}
