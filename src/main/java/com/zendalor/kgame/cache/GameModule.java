package com.zendalor.kgame.cache;

import com.koala.game.communication.KGameMessageEvent;
import com.koala.game.exception.KGameServerException;

/**
 * The methods a server module implements: setup through init with config path, module name,
 * lowest and highest message id, then readiness callbacks, message handling and shutdown.
 */
public interface GameModule
{

    void init(String pConfigPath, String pModuleName, int pMsgLowerId, int pMsgUpperId) throws Exception;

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

    /**
     * The name by which this module is identified.
     */
    String getModuleName();
}
