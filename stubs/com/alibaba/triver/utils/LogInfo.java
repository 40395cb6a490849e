// Stand-in for the mini-app container SDK's log record com.alibaba.triver.utils.LogInfo (outside code): the fields its readers use.
package com.alibaba.triver.utils;

public class LogInfo {
    public String appId;
    public String ext;
    public long timeStamp;
}
