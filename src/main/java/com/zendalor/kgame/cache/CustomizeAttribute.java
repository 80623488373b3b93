/*
 * An attribute that converts itself to and from a String and reports its own DataStatus.
 */
package com.zendalor.kgame.cache;

public interface CustomizeAttribute
{

    /**
     * 解码属性，也就是将string转换为对象的转换过程
     * @param pString 
     */
    void decodeAttribute(String pString);
    
    /**
     * 编码属性，也就是将自己转换成string的过程
     * @return 
     */
    String encodeAttribute();
    
    DataStatus getDataStatus();
}
