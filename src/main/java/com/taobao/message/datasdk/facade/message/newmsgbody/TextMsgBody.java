/*
 * Text message body that stores its text, URLs, mention targets and at-all flag in originData, and
 * its quote in the separate dynamic ext map. Mentions are written as a JSON array of
 * targetId/targetType objects, and getAtids turns whichever stored form it finds back into Target
 * objects. The text and URL setters skip null or empty input and keep the previous value.
 */
package com.taobao.message.datasdk.facade.message.newmsgbody;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TextMsgBody extends BaseMsgBody {

    public static final String QUOTE = "qt";

    public static final String AT_ALL_USER_ID = "#ALL";

    public TextMsgBody (Map<String, Object> originData) {
        super(originData);
    }

    public TextMsgBody(Map<String, Object> originData, @NonNull Map<String, Object> dynamicExt) {
        super(originData, dynamicExt);
    }

    public void setText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        originData.put("text", text);

    }

    public String getText() {
        return ValueUtil.getString(originData, "text");
    }

    public void setUrls(String urls) {
        if (TextUtils.isEmpty(urls)) {
            return;
        }
        originData.put("urls", urls);
    }

    public String getUrls(){
        return ValueUtil.getString(originData, "urls");
    }

    /**
     * Each Target becomes a JSONObject with targetId and targetType, and the array replaces any
     * earlier "atids" entry. A null or empty list leaves the old entry untouched.
     */
    public void setAtids(List<Target> targets){
        if (CollectionUtil.isEmpty(targets)) {
            return;
        }
        JSONArray jsonArray = new JSONArray();
        for (Target target : targets) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("targetId", target.getTargetId());
            jsonObject.put("targetType", target.getTargetType());
            jsonArray.add(jsonObject);
        }
        originData.put("atids", jsonArray);
    }

    public void setAtAll(boolean isAtAll) {
        originData.put("at_all", Boolean.valueOf(isAtAll));
    }

    public boolean isAtAll() {
        return ValueUtil.getBoolean(originData, "at_all");
    }

    /**
     * Picks a conversion by the first element only. A list of Target is returned as is, and a list
     * of JSONObject, as written by setAtids, is rebuilt with Target.obtain(targetType, targetId).
     * For example, [{targetId:"7",targetType:"3"}] becomes one Target with id "7" and type "3". A
     * missing key, an empty list, other element types, or a value that is neither a list nor a
     * string gives null.
     */
    public List<Target> getAtids(){
        if (!originData.containsKey("atids")) {
            return null;
        }
        Object value = originData.get("atids");
        if (value instanceof  List) {
            List list = (List<?>)value;
            if (list.size() == 0) {
                return null;
            }
            if (list.get(0) instanceof Target) {
                return (List<Target>)list;

            } else if (list.get(0) instanceof JSONObject) {
                List<Target> targets = new ArrayList<Target>();
                List<JSONObject> jsonObjects = (List<JSONObject>)list;
                for (JSONObject jsonObject : jsonObjects) {
                    targets.add(Target.obtain(jsonObject.getString("targetType"), jsonObject.getString("targetId")));
                }
                return targets;
            } else {
                return null;
            }
        } else if (value instanceof String) {
            try {
                return JSON.parseArray((String)value, Target.class);
            } catch (Exception e) {
                MessageLog.e("BaseMsgBody", Log.getStackTraceString(e));
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * The quote goes into the dynamic ext under the "qt" key rather than into originData, and
     * getQt reads it from there. A null quote is ignored.
     */
    public void setQt(Quote quote){
        if (quote == null) {
            return;
        }
        setDynamicExt(QUOTE, quote);
    }

    public Quote getQt(){
        return MessageBodyUtil.getQuote(getDynamicExt(), QUOTE);
    }


}
