package com.taobao.taopai.business.bean.tracker;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One user action of a mission: its name, "start"/"succeed"/"failed", the seconds it took and, on
 * failure, the unified and platform error codes with the message.
 */
public class Usability implements Serializable {
    public String action;
    public String status;
    public String time;
    public int errorCode;
    public int sErrorCode;
    public String errorDesc;
    public Map<String, Object> result = new HashMap<>();
}
