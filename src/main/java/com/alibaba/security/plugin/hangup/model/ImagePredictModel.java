/*
 * Holds the input for one native image prediction: image bytes, width, height and a timestamp.
 */
package com.alibaba.security.plugin.hangup.model;

import com.alibaba.security.client.smart.core.model.BaseNativePredictModel;

/**
 * 图片预测模型
 */
public class ImagePredictModel extends BaseNativePredictModel {
    public byte[] imageData;
    public int width;
    public int height;
    public long timeStamp;
}
