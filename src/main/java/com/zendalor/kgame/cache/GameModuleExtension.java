package com.zendalor.kgame.cache;

import com.koala.game.communication.KGameMessageEvent;
import com.koala.game.exception.KGameServerException;

/**
 * An extension attached to a module of type T. init receives the owning module instead of the
 * module name and message ids, and the other callbacks mirror GameModule.
 */
public interface GameModuleExtension<T extends GameModule>
{
    
    void init(T pOwner, String pConfigPath) throws Exception;
    
    /**
     * 游戏地图初始化完成后执行
     * 
     * @throws KGameServerException
     */
    void onGameWorldInitComplete() throws KGameServerException;
    
    /**
     * 所有游戏数据被载入缓存中后执行
     * 
     * @throws KGameServerException
     */
    void notifyCacheLoadComplete() throws KGameServerException;
    
    /**
     * 接收来自会话传递的消息
     * 
     * @param pMessage
     * 
     * @return
     */
    boolean messageReceived(KGameMessageEvent pMessage) throws KGameServerException;
    
    /**
     * 异常捕捉
     * 
     * @param pException
     */
    void exceptionCaught(KGameServerException pException);
    
    /**
     * 关闭模块
     * 
     * @throws KGameServerException
     */
    void serverShutdown() throws KGameServerException;
}
