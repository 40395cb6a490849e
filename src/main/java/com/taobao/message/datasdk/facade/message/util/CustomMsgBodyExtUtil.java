/*
 * Turns a custom message body's internal JSON into a local type code. getCustomMsgType reads the
 * numeric customType, matches it against fixed values and ranges, and returns one of the
 * CustomMsgExtType codes. It returns 0 when the JSON is empty, malformed or matches nothing.
 */
package com.taobao.message.datasdk.facade.message.util;

import com.taobao.message.datasdk.facade.message.newmsgbody.CustomMsgBody;
import com.taobao.message.kit.util.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomMsgBodyExtUtil {

    /**
     * The codes returned by getCustomMsgType. The value 0 is kept for no match; DIAGNOSE_MSG is
     * 10, while the other codes run from 100 to 105.
     */
    public interface CustomMsgExtType {
        int REDPACKAGE_HINT_MSG = 100;
        int VIDEOCHAT_HINT_MSG = 101;
        int VOICECHAT_HINT_MSG = 102;
        // 合并转发
        int MERGE_FORWARD = 103;
        // 底部提示文案
        int LASTVIEW_HINT_MSG = 104;
        // loading
        int LOADING = 105;
        // 诊断消息
        int DIAGNOSE_MSG = 10;
    }

    public static int getCustomMsgType(CustomMsgBody body) {
        int type = 0;
        // A null or empty internal string skips parsing entirely and yields 0.
        String internal = body.getInternal();
        if (!TextUtils.isEmpty(internal)) {
            try {
                // Malformed JSON lands in the catch and leaves type at 0. optInt returns 0 for a
                // missing or non-numeric customType, and 0 matches no branch.
                JSONObject ip = new JSONObject(internal);
                int customType = ip.optInt("customType");
                //type特殊处理
                if (customType == 30001) {//红包
                    type = CustomMsgExtType.REDPACKAGE_HINT_MSG;
                } else if (customType >= 13000 && customType <= 13005 || customType >= 10000 && customType <= 10005) {//视频通话
                    type = CustomMsgExtType.VIDEOCHAT_HINT_MSG;
                } else if (customType >= 14000 && customType <= 14005 || customType >= 12000 && customType <= 12005) {//音频通话
                    type = CustomMsgExtType.VOICECHAT_HINT_MSG;
                } else if (customType == 40001) {// 合并转发
                    type = CustomMsgExtType.MERGE_FORWARD;
                }else if (customType == 50000) {// 底部提示文案消息
                    type = CustomMsgExtType.LASTVIEW_HINT_MSG;
                } else if (customType == 105) { // loading
                    type = CustomMsgExtType.LOADING;
                } else if (customType == 10) { // 诊断信息
                    type = CustomMsgExtType.DIAGNOSE_MSG;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return type;
    }
}
