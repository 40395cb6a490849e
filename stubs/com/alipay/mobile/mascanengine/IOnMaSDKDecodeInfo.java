// Stand-in for the code engine's frame-info callback (com.alipay.mobile.mascanengine.IOnMaSDKDecodeInfo):
// how much of the frame the biggest code fills, and the frame's average gray.
package com.alipay.mobile.mascanengine;

public interface IOnMaSDKDecodeInfo {
    void onGetMaProportion(float max);

    void onGetAvgGray(int gray);
}
