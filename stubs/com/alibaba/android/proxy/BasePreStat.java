// Stand-in for the outside logger service com.alibaba.android.proxy.BasePreStat ("common_logger" of the service proxy).
package com.alibaba.android.proxy;

public class BasePreStat {
}
