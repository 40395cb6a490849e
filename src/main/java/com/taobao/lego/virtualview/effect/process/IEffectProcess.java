/*
 * Declares three int state constants with the values 1, 2 and 3 for an effect process.
 */
package com.taobao.lego.virtualview.effect.process;

public interface IEffectProcess {
    /**
     * 空闲状态
     */
    int STATE_IDLE = 1;
    /**
     * 初始化状态
     */
    int STATE_INITIALIZED = 2;
    /**
     * 准备状态
     */
    int STATE_PREPARED = 3;


}
