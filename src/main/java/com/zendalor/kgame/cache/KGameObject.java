package com.zendalor.kgame.cache;

/**
 * 标记接口
 *
 */
public interface KGameObject 
{
}
