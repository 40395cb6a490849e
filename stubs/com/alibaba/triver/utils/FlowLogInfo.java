// Stand-in for the mini-app container SDK's flow log record com.alibaba.triver.utils.FlowLogInfo (outside code): the fields its readers use.
package com.alibaba.triver.utils;

public class FlowLogInfo extends LogInfo {
    public String eventId;
    public String info;
}
