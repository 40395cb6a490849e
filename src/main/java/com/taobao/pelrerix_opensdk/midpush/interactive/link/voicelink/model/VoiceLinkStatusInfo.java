/*
 * Holds display and status fields for a seat's occupant. The two checks parse statusCode as an
 * integer: codes 1 or 3 count as active, and codes 0 or 1 count as ready, so code 1 satisfies
 * both.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.model;

import android.text.TextUtils;

public class VoiceLinkStatusInfo {
    public int count;
    public String message;

    public String statusCode;
    public String tag;

    public String subtitle;
    public String title;
    public String label;
    public long time;
    public int type;

    public int level;
    public boolean flagged;
    public boolean enabled;
    public boolean visible;
    public boolean selected;
    public String content;
    public String micName;
    public String avatarUrl;
    public String nickName;

    public VoiceLinkStatusInfo() {

    }

    public boolean isActiveStatus() {
        if(!TextUtils.isEmpty(statusCode)) {
            // A non-numeric statusCode makes Integer.parseInt throw NumberFormatException, while a
            // null or empty code returns false.
            int status = Integer.parseInt(statusCode);
            return status == 1 || status == 3;
        }
        return false;
    }

    public boolean isReadyStatus() {
        if(!TextUtils.isEmpty(statusCode)) {
            int status = Integer.parseInt(statusCode);
            return status == 0 || status == 1;
        }
        return false;
    }
}
