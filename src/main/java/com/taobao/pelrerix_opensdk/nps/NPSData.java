/*
 * One fetched entry: route is matched against screen names or URLs, aemId is returned once the
 * entry triggers, and triggerMode defaults to whenEnter; for duration, time is read as
 * milliseconds.
 */
package com.taobao.pelrerix_opensdk.nps;

import java.io.Serializable;

public class NPSData implements Serializable {
    public String        id;
    public String        platformId;
    public String        route;
    public String        aemId;
    public TriggerModeDTO triggerMode = new TriggerModeDTO();

    public static class TriggerModeDTO implements Serializable {
        public String type = "whenEnter";
        public String time;
        public String timeUnit;
    }
}
