package com.taobao.message.kit.provider;

/**
 * 提供关怀模式的渲染设置provider
 **/
public interface IElderFontProvider {
    /**
     * 获取关怀模式是否开启
     */
    public boolean isElderFont();
}
