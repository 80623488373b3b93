/*
 * Holds the single ItemModule instance for global access; it can be set only once, and getModule
 * returns null until then.
 */
package com.zendalor.kgame.cache.item;

public class ItemModuleFactory {

    private static ItemModule _module;

    public static ItemModule getModule() {
        return _module;
    }

    /**
     * A null module throws NullPointerException and a second call throws RuntimeException, so the
     * first module set stays in place.
     */
    public static void setModule(ItemModule pModule) {
        if (pModule == null)
            throw new NullPointerException(ItemModuleFactory.class.getSimpleName() + "#setModule方法，传入的pModule实例为空！");
        if (_module != null)
            throw new RuntimeException(ItemModuleFactory.class.getSimpleName() + "#setModule方法，重复设置Module实例！");
        _module = pModule;
    }

}
