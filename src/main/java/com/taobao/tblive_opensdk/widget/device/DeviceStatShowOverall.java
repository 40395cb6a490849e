/*
 * Tree of display data, running from the overall entry to categories to items, each with a level.
 * DeviceStatCenter gets it from its listener and passes it to PreStatReporter.reportLive after
 * each TRTC update.
 */
package com.taobao.tblive_opensdk.widget.device;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class DeviceStatShowOverall {
    public String category;
    public int level;
    public List<DeviceStatShowCategory> items;

    @Keep
    public static class DeviceStatShowCategory {
        public String category;
        public int level;
        public List<DeviceStatShowItem> items;
    }

    @Keep
    public static class DeviceStatShowItem {
        public String category;

        public String displayValue;

        public String issue;

        public String displayType;

        public String value;

        public int level;

        public String type;

        public String suggestion;
    }
}
