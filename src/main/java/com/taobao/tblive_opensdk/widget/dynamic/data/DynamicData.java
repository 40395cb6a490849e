package com.taobao.tblive_opensdk.widget.dynamic.data;

import java.util.Map;

/**
 * One server-driven pop-up (the home page's alert, a tool's pop-up, the portal page), as the
 * alert APIs answer it and the dynamic pop-ups read it: its texts and buttons, the action urls
 * they open, the size ("width"/"height": a ratio up to 1, else dp; a height may be given as a
 * multiple of the width, e.g. "0.5w"), the dynamic content's style map (renderType, url, x, y,
 * width, height, modal, ...), the tracking values and the trace id that keeps one pop-up from
 * showing twice. pageName and portal are set by the pop-up manager, not by the server.
 */
public class DynamicData {
    public String traceId;
    public String title;
    public String desc;
    public String imageUrl;
    public String backgroundColor;
    public String width;
    public String height;
    public boolean closeEnable;
    public boolean promptEnable;

    /** Opened at once instead of showing a pop-up. */
    public String actionUrl;
    /** Opened by a tap on the dynamic content. */
    public String dynamicActionUrl;
    public String positiveTitle;
    public String positiveActionUrl;
    public String negativeTitle;
    public String negativeActionUrl;

    public Map<String, String> styleMap;
    /** arg1, pageName and spmCnt of the pop-up's own tracking. */
    public Map<String, String> trackParam;

    public String pageName;
    public boolean portal;
}
