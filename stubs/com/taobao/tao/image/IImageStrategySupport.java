// Stand-in for the image-strategy kit's com.taobao.tao.image.IImageStrategySupport: what the host tells the image
// strategy (WebP support, a slow network, remote config values).
package com.taobao.tao.image;

public interface IImageStrategySupport {
    boolean isSupportWebP();

    boolean isNetworkSlow();

    String getConfigString(String group, String key, String defaultValue);
}
