/*
 * Serializable data holders for a tool configuration: a group has an id and a list of items, and
 * each item carries display fields, a badge and extra tracking fields. ToolPanel picks the group
 * whose id is "single" and hands its items to ToolItemAdapter. The adapter shows each item's
 * title, image and badge, and passes the item's id and action on when it is clicked. A click on
 * the popularize item copies all six ExtMap fields into a tracking event.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.tool;

import java.io.Serializable;
import java.util.List;

public class ToolGroup implements Serializable {
    public boolean keepLeft;
    public String id;
    public String title;
    public String image;
    public List<ToolItem> items;

    public static class ToolItem implements Serializable{
        public boolean enable;
        public String groupTitle;
        public String group;
        public String id;
        public String title;
        public String image;
        public String selectedImage;
        /**
         * ToolPanel.onToolClick parses this as a URI and hands it to ActionUtils.actionClick.
         */
        public String action;
        public boolean dvSelected;
        public ToolBadge badge;
        public ExtMap extMap;
    }

    public static class ToolBadge implements Serializable{
        public boolean enable;
        public String text;
        /**
         * When this is true, a click leaves the badge visible; when it is false, a click hides it.
         */
        public boolean permanent;
        /**
         * ToolItemAdapter sets this to -1 when a click dismisses a non-permanent badge.
         */
        public int priority;
        /**
         * Defaults to true, so a new badge is visible; a click then sets it to the value of
         * permanent.
         */
        public boolean show = true;
    }

    public static class ExtMap implements Serializable{
        public String channelKey;
        public String traceInfo;
        public String campaignId;
        public String businessId;
        public String clickMark;
        public String scene;
    }
}
