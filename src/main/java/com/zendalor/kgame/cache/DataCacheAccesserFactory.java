/*
 * Process-wide holder for one role cache accessor and one gang cache accessor. Each is bound once
 * through a package-private setter and read through a public static getter, which returns null
 * until binding. A second binding throws instead of replacing the first.
 */
package com.zendalor.kgame.cache;

public class DataCacheAccesserFactory
{
    
    private static RoleEntireDataCacheAccesser _roleEntireDataCacheAccesser;
    private static GangEntireDataCacheAccesser _gangEntireDataCacheAccesser;
    
    public static RoleEntireDataCacheAccesser getRoleEntireDataCacheAccesser()
    {
        
        return _roleEntireDataCacheAccesser;
    }
    
    public static GangEntireDataCacheAccesser getGangEntireDataCacheAccesser()
    {
        
        return _gangEntireDataCacheAccesser;
    }
    
    static void setRoleEntireDataCacheAccesser(RoleEntireDataCacheAccesser pAccesser)
    {
        
        // Binding null while the slot is empty leaves it empty, so a later call can still bind.
        // Binding while an accessor is already held throws, and a null argument in that case fails
        // with NullPointerException while the message is built.
        if (_roleEntireDataCacheAccesser == null)
        {
            _roleEntireDataCacheAccesser = pAccesser;
            return;
        }
        
        throw new RuntimeException("重复绑定RoleEntireDataCacheAccesser实例！当时的实例是：" + _roleEntireDataCacheAccesser.getClass().getName() + "，待绑定的实例是："
                + pAccesser.getClass().getName());
    }
    
    static void setGangEntireDataCacheAccesser(GangEntireDataCacheAccesser pAccesser)
    {
        
        if (_gangEntireDataCacheAccesser == null)
        {
            _gangEntireDataCacheAccesser = pAccesser;
            return;
        }
        
        throw new RuntimeException("重复绑定GangEntireDataCacheAccesser实例！当时的实例是：" + _gangEntireDataCacheAccesser.getClass().getName() + "，待绑定的实例是："
                + pAccesser.getClass().getName());
    }
}
