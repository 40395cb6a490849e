/*
 * Pairs the returned app models with the name of the channel the engine credits them to.
 */
package com.alibaba.triver.center.channel;

import java.io.Serializable;
import java.util.List;

public class AppInfoResult implements Serializable {
    public List<TriverAppModel> data;
    public String channel;

    public AppInfoResult(String channel, List<TriverAppModel> data) {
        this.data = data;
        this.channel = channel;
    }
}
