// Stand-in for the tracking SDK's control-type enum (com.taobao.statistic.CT): the constants the callers name.
package com.taobao.statistic;

public enum CT {
    Button
}
