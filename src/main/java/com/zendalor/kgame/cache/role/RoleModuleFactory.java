package com.zendalor.kgame.cache.role;

/**
 * Role模块组件静态工厂<br>
 * 用来在代码中任意处获得角色实例组件，利用 setRoleModule 方法进行设置
 */
public class RoleModuleFactory {
	/**
	 * 角色模块接口模块
	 */
	private static RoleModule _roleModule;

	/**
	 * 得到角色模块组件接口实例
	 * 
	 * @return RoleModule
	 */
	public static RoleModule getRoleModule() {
		return _roleModule;
	}

	/**
	 * 设置有框架回调具体实现的实例
	 * 
	 * @param pModule
	 *            具体实现的实例
	 * @throws NullPointerException
	 *             传入 NULL 值时抛出
	 * @throws RuntimeException
	 *             发生重复设置异常时爆出
	 *             <p>
	 *             需要保证只有第一次得有效设置
	 */
	static void setRoleModule(RoleModule pModule) {
		// The module may be set exactly once. getRoleModule returns null until then, and any
		// second call throws instead of replacing the first module.
		if (pModule == null) {
			throw new NullPointerException("RoleModuleFactory#setRoleModule方法，传入的pModule实例为空！");
		}

		if (_roleModule != null) {
			throw new RuntimeException("重复设置roleModule实例！");
		}

		_roleModule = pModule;
	}
}
