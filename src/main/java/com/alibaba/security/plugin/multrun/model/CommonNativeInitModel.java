/*
 * Carries the model path that MultiRunAudioNative.init passes to nInit.
 */
package com.alibaba.security.plugin.multrun.model;

import com.alibaba.security.client.smart.core.model.BaseNativeInitModel;

/**
 * 通用的 Native 初始化模型
 */
public class CommonNativeInitModel extends BaseNativeInitModel {
    public String modelPath;
}
