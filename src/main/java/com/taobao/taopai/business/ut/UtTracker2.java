/*
 * Tracker for the video import-cut page that sends button events for confirm, cancel, timeline use
 * and frame-ratio switches, each carrying the business params from TaopaiParams. A frame-ratio
 * flag is mapped to a tracked value and sent as an extra property.
 */
package com.taobao.taopai.business.ut;

import com.taobao.taopai.business.common.model.TaopaiParams;

import java.util.HashMap;
import java.util.Map;

public class UtTracker2 extends PageTracker2 {
    public static final String VIDEO_IMPORT_CUT_SPM_CNT = "a211fk.12544048";
    public static final UtTracker2 TRACKER = new UtTracker2();
    public UtTracker2() {
        super("Page_VideoImportCut", VIDEO_IMPORT_CUT_SPM_CNT);
    }

    public void trackFrameSwitch(TaopaiParams params, int flag) {
        // frame ratio flag -> tracked value; unknown flags send no value
        String swType = null;
        Map<String, String> props = new HashMap<>();
        // Flags map as follows: 1 to "1", 2 to "2", 8 to "3" and 4 to "0". Example: flag 8 sends
        // Frameswitch=3, while flag 3 matches no case and sends the event without Frameswitch.
        switch (flag) {
            case 1:
                swType = "1";
                break;
            case 2:
                swType = "2";
                break;
            case 8:
                swType = "3";
                break;
            case 4:
                swType = "0";
                break;
            default:
                break;
        }
        if (swType != null) {
            props.put("Frameswitch",swType);
        }
        // Goes out as the control hit "Button-sizevideo" on Page_VideoImportCut; an empty props
        // map is accepted.
        sendButtonEventWithProps("sizevideo",params,props);
    }

    public void trackSure(TaopaiParams params){
        // Goes out as "Button-VideoImportCut_Sure", with biz params and trackParams taken from
        // params.
        sendButtonEvent("VideoImportCut_Sure", params);
    }

    public void trackCancel(TaopaiParams params) {
        sendButtonEvent("VideoImportCut_Cancel", params);
    }

    public void trackTimeLine(TaopaiParams params){
        sendButtonEvent("VideoImportCut_TimeLine", params);
    }
}
