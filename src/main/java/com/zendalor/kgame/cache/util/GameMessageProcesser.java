/*
 * Message handler contract: create new instances, process events, report the handled message id.
 */
package com.zendalor.kgame.cache.util;

import com.koala.game.communication.KGameMessageEvent;

/**
 * 框架消息处理接口
 * 
 *
 */
public interface GameMessageProcesser 
{
	public GameMessageProcesser newInstance();
	
	public void processMessage(KGameMessageEvent event) throws Exception;
	
	public int getMsgIdHandled();
}
