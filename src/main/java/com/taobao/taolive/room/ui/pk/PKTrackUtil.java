/*
 * Builds a string map of tracking parameters and hands it to TrackUtils as either a show event or
 * a button-click event. Each id argument is added only when it is non-empty. A caller-supplied
 * extra map is merged last, so its keys replace any default with the same name. The static source
 * fields are shared state: whatever other code last assigned to them is attached to every
 * linkTrack call.
 */
package com.taobao.taolive.room.ui.pk;

import android.text.TextUtils;

import com.taobao.taolive.room.utils.TrackUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * PK 相关的用户行为埋点上报
 */
public class PKTrackUtil {
    /**
     * Note the argument order: feed id comes before connection id, the reverse of the other
     * methods. Type 2101 is sent as a button click and 2201 as a show event; any other type builds
     * the map but sends nothing.
     */
    public static void linkTrack(int type, String controlname, String connectFeedId, String connectionId, Map<String, String> extra) {
        HashMap<String, String> defaultExtra = new HashMap<>();

        if (!TextUtils.isEmpty(connectFeedId)) {
            defaultExtra.put("feed_id", connectFeedId);
        }

        if (!TextUtils.isEmpty(connectionId)) {
            defaultExtra.put("account_id", connectionId);
        }
        // These four static fields keep their values across calls until they are reassigned, so
        // each later call reports the same values.
        if (!TextUtils.isEmpty(linkId)) {
            defaultExtra.put("link_live_id", linkId);
        }

        if (!TextUtils.isEmpty(srcLiveId)) {
            defaultExtra.put("src_live_id", srcLiveId);
        }

        if (!TextUtils.isEmpty(srcAnchorId)) {
            defaultExtra.put("src_anchor_id", srcAnchorId);
        }

        if (!TextUtils.isEmpty(srcPushId)) {
            defaultExtra.put("src_push_user_id", srcPushId);
        }

        if (extra != null) {
            defaultExtra.putAll(extra);
        }
        if (type == 2101) {
            TrackUtils.trackBtnWithExtras(controlname, defaultExtra);
        } else if (type == 2201) {
            TrackUtils.trackShow(controlname, defaultExtra);
        }
    }

    /**
     * Uses the keys connectfeed_id and connection_id, unlike linkTrack's feed_id and account_id,
     * and always reports a show event.
     */
    public static void exposeUserTrack(
            String controlname, String connectionId, String connectFeedId, Map extra) {
        HashMap<String, String> defaultExtra = new HashMap<>();
        if (!TextUtils.isEmpty(connectFeedId)) {
            defaultExtra.put("connectfeed_id", connectFeedId);
        }

        if (!TextUtils.isEmpty(connectionId)) {
            defaultExtra.put("connection_id", connectionId);
        }

        if (extra != null) {
            defaultExtra.putAll(extra);
        }
        TrackUtils.trackShow(controlname, defaultExtra);
    }

    public static void clickTrack(String controlname, String connectionId,
                                  String connectFeedId, String pkid) {
        Map<String, String> utExtra = new HashMap<>();
        if (!TextUtils.isEmpty(connectFeedId)) {
            utExtra.put("connectfeed_id", connectFeedId);
        }

        if (!TextUtils.isEmpty(connectionId)) {
            utExtra.put("connection_id", connectionId);
        }
        if (!TextUtils.isEmpty(pkid)) {
            utExtra.put("pkid", pkid);
        }
        // Added unconditionally, so every click from this overload carries VideoCallPk=1.
        utExtra.put("VideoCallPk", "1");
        TrackUtils.trackBtnWithExtras(controlname, utExtra);
    }

    public static void clickTrack(String controlname, String connectionId,
                                  String connectFeedId, String pkid, Map extra) {
        Map<String, String> utExtra = new HashMap<>();
        if (!TextUtils.isEmpty(connectFeedId)) {
            utExtra.put("connectfeed_id", connectFeedId);
        }

        if (!TextUtils.isEmpty(connectionId)) {
            utExtra.put("connection_id", connectionId);
        }
        if (!TextUtils.isEmpty(pkid)) {
            utExtra.put("pkid", pkid);
        }
        utExtra.put("VideoCallPk", "1");
        // Merged after VideoCallPk and the ids, so a matching key in extra overrides them.
        if (extra != null) {
            utExtra.putAll(extra);
        }
        TrackUtils.trackBtnWithExtras(controlname, utExtra);
    }


    public static String linkId;
    public static String srcLiveId;
    public static String srcAnchorId;
    public static String srcPushId;
}
