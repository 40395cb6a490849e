/*
 * Maps a sticker action code to its localized tip text from resources.
 */
package com.taobao.taopai.business.record;

import com.taobao.taopai.business.R;

import android.content.res.Resources;


public class StickerUsageBinding {

    /**
     * Codes 0 to 3 each select one string resource; any other code returns an empty string without
     * reading resources.
     */
    public static String getActionTips(Resources res, int stickerAction) {

        int actionStringId;
        switch (stickerAction) {
            case 3:
                actionStringId = R.string.tp_action_tip_nod_head;
                break;
            case 2:
                actionStringId = R.string.tp_action_tip_blink;
                break;
            case 1:
                actionStringId = R.string.tp_action_tip_eye_brow;
                break;
            case 0:
                actionStringId = R.string.tp_action_tip_open_mouse;
                break;
            default:
                return "";
        }
        return res.getString(actionStringId);
    }
}
