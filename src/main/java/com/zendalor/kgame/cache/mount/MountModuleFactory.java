/*
 * Holds the one process-wide MountModule: getModule returns null until setModule stores one, and
 * setModule throws on a null argument or on any second call.
 */
package com.zendalor.kgame.cache.mount;

public class MountModuleFactory
{
	private static MountModule _module = null;

	public static MountModule getModule()
	{
		return _module;
	}

	public static void setModule(MountModule pModule)
	{
		if(pModule == null)
		{
			throw new NullPointerException(MountModuleFactory.class.getSimpleName() + "#setModule方法，传入的pModule实例为空！");
		}

		if(_module != null)
		{
			throw new RuntimeException(MountModuleFactory.class.getSimpleName() + "#setModule方法，重复设置Module实例！");
		}

		_module = pModule;
	}
}
