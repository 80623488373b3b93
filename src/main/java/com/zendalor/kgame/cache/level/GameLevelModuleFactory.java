/*
 * Holds the process's single level module in a static field. setModule stores it once and rejects
 * null or a second call. getModule returns it, or null before anything is set.
 */
package com.zendalor.kgame.cache.level;

/**
 * 该类为关卡模块的工厂类
 */
public class GameLevelModuleFactory
{
	/**
	 * 游戏关卡模块实例
	 */
	private static GameLevelModule _module;

	/**
	 * 获取加载的关卡模块实例，如果没有加载过，那么返回空。
	 * 
	 * @return 关卡模块实例
	 */
	public static GameLevelModule getModule()
	{
		return _module;
	}

	/**
	 * 加载本关卡模块，正常运行服务器中，该方法仅能被调用一次。<br>
	 * <b>如果该方法被调用了多次或传入的pModule为空，会抛出异常。</b>
	 * 
	 * @param pModule
	 *            需要加载的模块实例
	 */
	public static void setModule(GameLevelModule pModule)
	{
		if (pModule == null)
		{
			throw new NullPointerException(GameLevelModuleFactory.class
					.getSimpleName()
					+ "#setModule方法，传入的pModule实例为空！");
		}
		// Checked after the null test, so a null argument raises NullPointerException even when a
		// module is already set.
		if (_module != null)
		{
			throw new RuntimeException(GameLevelModuleFactory.class
					.getSimpleName()
					+ "#setModule方法，重复设置Module实例！");
		}
		_module = pModule;
	}

}
