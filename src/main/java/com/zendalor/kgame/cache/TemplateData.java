package com.zendalor.kgame.cache;

/**
 * 作为模板的数据
 *
 */
public interface TemplateData {
}
