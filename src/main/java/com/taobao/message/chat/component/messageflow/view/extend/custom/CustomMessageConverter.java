/*
 * Reads a type-109 message's original data as a CustomMsgBody, takes its kind, and fills
 * messageVO.content with the matching content object, without a bubble. Returning false leaves the
 * message and the VO untouched for the next converter. The body's data JSON is parsed once and
 * shared by the kind check and the merge-forward builder. Bad JSON turns into null instead of an
 * exception.
 */
package com.taobao.message.chat.component.messageflow.view.extend.custom;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.component.mergeforward.MergeForward;
import com.taobao.message.chat.component.messageflow.convert.ConvertContext;
import com.taobao.message.chat.component.messageflow.convert.ITypeMessageConverter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.extend.custom.lastviewhint.LastViewHint;
import com.taobao.message.chat.component.messageflow.view.extend.custom.videovoicechathint.VideoVoiceChatHint;
import com.taobao.message.chat.message.loading.Loading;
import com.taobao.message.datasdk.facade.message.newmsgbody.CustomMsgBody;
import com.taobao.message.datasdk.facade.message.util.CustomMsgBodyExtUtil;
import com.taobao.message.datasdk.facade.message.util.CustomMsgBodyExtUtil.CustomMsgExtType;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.ArrayList;

/**
 * Custom messages (type 109): the kind in the body's internal JSON (CustomMsgBodyExtUtil) picks the
 * content the flow shows - a call hint, the last-view hint, a merged forward or the loading row.
 * Other kinds are left to the next converter.
 */
public class CustomMessageConverter implements ITypeMessageConverter {

    @Override
    public boolean isSupport(int msgType) {
        // 109 is the custom message type.
        return msgType == 109;
    }

    @Override
    public boolean convert(Message message, ConvertContext context, MessageVO messageVO) {
        // Without original data there is no body to read.
        if (message.getOriginalData() == null) {
            return false;
        }
        CustomMsgBody body = new CustomMsgBody(message.getOriginalData());
        int type = CustomMsgBodyExtUtil.getCustomMsgType(body);
        // Empty or unparsable data gives null. Both the 40001 check and mergeForward treat null as
        // no data.
        JSONObject data = TextUtils.isEmpty(body.getData()) ? null : parseObject(body.getData());
        // A merged forward made here carries its customType in the data, not in internal.
        if (type == 0 && data != null && data.getIntValue("customType") == 40001) {
            // Example: internal kind 0 with data {"customType":40001} becomes MERGE_FORWARD.
            // fastjson's getIntValue returns 0 for a missing key, so no match. A nonzero kind is
            // never replaced.
            type = CustomMsgExtType.MERGE_FORWARD;
        }
        switch (type) {
            case CustomMsgExtType.VIDEOCHAT_HINT_MSG:
            case CustomMsgExtType.VOICECHAT_HINT_MSG:
                // The kind is kept so the hint can tell video from voice. The header summary
                // becomes its text.
                messageVO.content = new VideoVoiceChatHint(type, summary(body));
                break;
            case CustomMsgExtType.LASTVIEW_HINT_MSG:
                messageVO.content = new LastViewHint();
                break;
            case CustomMsgExtType.LOADING:
                messageVO.content = new Loading();
                break;
            case CustomMsgExtType.MERGE_FORWARD:
                messageVO.content = mergeForward(body, data);
                break;
            default:
                // Unknown kinds return false before needBubble is touched. This includes kind 0
                // without customType 40001.
                return false;
        }
        // Reached only for the four recognised kinds.
        messageVO.needBubble = false;
        return true;
    }

    private static String summary(CustomMsgBody body) {
        // A missing header gives a null summary, used as the hint text or the forward title.
        return body.getHeader() != null ? body.getHeader().summary : null;
    }

    /**
     * The forwarded messages stand in the body's data as {"data":"[{displayName, content}, ...]"}
     * (MPMessageMoreOptionsFeature); each becomes a "name: content" line under the summary title.
     */
    private static MergeForward mergeForward(CustomMsgBody body, JSONObject data) {
        MergeForward forward = new MergeForward();
        forward.title = summary(body);
        forward.contentList = new ArrayList<>();
        // The "data" field is itself a JSON string and is parsed a second time. When it is missing
        // or bad, contentList stays empty but non-null. Example:
        // "[{\"displayName\":\"A\",\"content\":\"hi\"}]" gives ["A: hi"].
        JSONArray items = data != null && data.getString("data") != null ? parseArray(data.getString("data")) : null;
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                // Elements that are not objects are skipped.
                JSONObject item = itemAt(items, i);
                if (item != null) {
                    // String concatenation writes a missing field as "null": {"content":"hi"}
                    // gives "null: hi".
                    forward.contentList.add(item.getString("displayName") + ": " + item.getString("content"));
                }
            }
        }
        return forward;
    }

    /**
     * fastjson reports bad input with JSONException, a RuntimeException. This helper and the two
     * below turn it into null.
     */
    private static JSONArray parseArray(String text) {
        try {
            return JSON.parseArray(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JSONObject itemAt(JSONArray items, int i) {
        try {
            return items.getJSONObject(i);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JSONObject parseObject(String text) {
        try {
            return JSON.parseObject(text);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
