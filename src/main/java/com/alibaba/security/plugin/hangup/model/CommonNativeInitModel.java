/*
 * Carries the model file path that is handed to native algorithm initialisation.
 */
package com.alibaba.security.plugin.hangup.model;

import com.alibaba.security.client.smart.core.model.BaseNativeInitModel;

/**
 * 通用的 Native 初始化模型
 */
public class CommonNativeInitModel extends BaseNativeInitModel {
    public String modelPath;
}
