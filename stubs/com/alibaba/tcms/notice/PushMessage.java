// Stand-in for the tcms push SDK's notification message (com.alibaba.tcms.notice.PushMessage, outside code no
// file holds): the fields its callers fill.
package com.alibaba.tcms.notice;

import java.util.HashMap;
import java.util.Map;

public class PushMessage {
    public String appId;
    public String title;
    public String content;
    public String action;
    public String iconUrl;
    public long notifyTime;
    public int notifyId;
    public boolean needVibrate;
    public boolean needRing;
    public boolean needBadger;
    public int smallIconId;
    public int ticketIconId;
    public int largeIconId;
    public int soundId;
    public String soundUriStr;
    public Map<String, String> extra = new HashMap<String, String>();
}
