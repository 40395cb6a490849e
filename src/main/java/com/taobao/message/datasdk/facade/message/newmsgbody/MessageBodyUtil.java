/*
 * Each typed getter names the class it wants and hands over to getObject for one value or getList
 * for a list; the footer and active-content readers repeat that logic by hand for their own types.
 * Values come from the body's content map under the caller's key, and a null map reads as a
 * missing key. A JSON failure is logged through MessageLog, and then null is returned.
 */
package com.taobao.message.datasdk.facade.message.newmsgbody;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.message.datasdk.facade.message.newmsgbody.imba.OfficialCompatSubPoint;
import com.taobao.message.datasdk.facade.message.newmsgbody.imba.OfficialFeedBottomItem;
import com.taobao.message.datasdk.facade.message.newmsgbody.imba.OfficialJumpBtn;
import com.taobao.message.datasdk.facade.message.newmsgbody.imba.OfficialJumpItem;
import com.taobao.message.datasdk.facade.message.newmsgbody.imba.OfficialRecommandItem;
import com.taobao.message.datasdk.facade.message.newmsgbody.imba.OfficialTextCardItem;
import com.taobao.message.datasdk.facade.message.newmsgbody.imba.OfficialTextCardListItem;
import com.taobao.message.datasdk.facade.message.newmsgbody.imba.OfficialTextCardRemarkItem;
import com.taobao.message.kit.util.MessageLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads the structured values of a message body: a value is either the object itself (set on
 * this device), a map (parsed from the server's JSON) or a JSON string. Anything else, or a value
 * that doesn't parse, reads as null.
 */
public class MessageBodyUtil {

    private static final String TAG = "MessageBodyUtil";

    /** Whether a picture or video body carries goods: a non-empty "goodsInfo" list, as BaseMsgBody.hasGoodsInfo reads it. */
    public static boolean hasGoodsInfo(Map<String, Object> originData) {
        // A null map answers false; otherwise the map is wrapped, not copied, only to reuse the
        // body's check.
        return originData != null && new BaseMsgBody(originData).hasGoodsInfo();
    }

    public static Quote getQuote(Map<String, Object> map, String key) {
        return getObject(map, key, Quote.class);
    }

    public static TemplateMsgBody.Template getTemplate(Map<String, Object> map, String key) {
        return getObject(map, key, TemplateMsgBody.Template.class);
    }

    public static TemplateMsgBody.Header getHeader(Map<String, Object> map, String key) {
        return getObject(map, key, TemplateMsgBody.Header.class);
    }

    public static TemplateMsgBody.AddExpand getAddExpand(Map<String, Object> map, String key) {
        return getObject(map, key, TemplateMsgBody.AddExpand.class);
    }

    public static CustomMsgBody.Header getCustomHeader(Map<String, Object> map, String key) {
        return getObject(map, key, CustomMsgBody.Header.class);
    }

    public static ShareMsgFooter getShareMsgFooter(Map<String, Object> map, String key) {
        // A footer kept as itself is returned as is. A JSON string is first parsed into a map, so
        // both a string and a map end up wrapped in a new ShareMsgFooter, and a string that fails
        // to parse gives null.
        Object value = map != null ? map.get(key) : null;
        if (value instanceof ShareMsgFooter) {
            return (ShareMsgFooter) value;
        }
        if (value instanceof String) {
            value = parse((String) value, Map.class);
        }
        return value instanceof Map ? new ShareMsgFooter((Map<String, Object>) value) : null;
    }

    public static List<ActivePart> getActiveContent(Map<String, Object> map, String key) {
        Object value = map != null ? map.get(key) : null;
        // A string is read as a JSON array of parts in one step; a bad string gives null rather
        // than an empty list.
        if (value instanceof String) {
            try {
                return JSON.parseArray((String) value, ActivePart.class);
            } catch (Exception e) {
                MessageLog.e(TAG, Log.getStackTraceString(e));
                return null;
            }
        }
        if (!(value instanceof List)) {
            return null;
        }
        // Entries are taken one by one: a part as itself, a map through a JSON round trip, and
        // anything else dropped, so the list can be shorter than the value. An empty value gives
        // an empty list, not null.
        List<ActivePart> parts = new ArrayList<>();
        for (Object item : (List<?>) value) {
            if (item instanceof ActivePart) {
                parts.add((ActivePart) item);
            } else if (item instanceof Map) {
                ActivePart part = parse(JSON.toJSONString(item), ActivePart.class);
                if (part != null) {
                    parts.add(part);
                }
            }
        }
        return parts;
    }

    public static OfficialTextCardItem getOfficialTextCardItem(Map<String, Object> map, String key) {
        return getObject(map, key, OfficialTextCardItem.class);
    }

    public static OfficialTextCardRemarkItem getOfficialTextCardRemarkItem(Map<String, Object> map, String key) {
        return getObject(map, key, OfficialTextCardRemarkItem.class);
    }

    public static OfficialJumpItem getOfficialJumpItem(Map<String, Object> map, String key) {
        return getObject(map, key, OfficialJumpItem.class);
    }

    public static OfficialJumpBtn getOfficialJumpBtn(Map<String, Object> map, String key) {
        return getObject(map, key, OfficialJumpBtn.class);
    }

    public static OfficialFeedBottomItem getOfficialFeedBottomItem(Map<String, Object> map, String key) {
        return getObject(map, key, OfficialFeedBottomItem.class);
    }

    /**
     * Returns ShareLiveMsgBody.VideoInfo by the same rules as the other single-value getters.
     */
    public static ShareLiveMsgBody.VideoInfo getVedeoInfo(Map<String, Object> map, String key) {
        return getObject(map, key, ShareLiveMsgBody.VideoInfo.class);
    }

    public static List<OfficialRecommandItem> getOfficialRecommandItem(Map<String, Object> map, String key) {
        return getList(map, key, OfficialRecommandItem.class);
    }

    public static List<OfficialTextCardListItem> getOfficialTextCardListItems(Map<String, Object> map, String key) {
        return getList(map, key, OfficialTextCardListItem.class);
    }

    public static List<OfficialCompatSubPoint> getOfficialCompatSubPoints(Map<String, Object> map, String key) {
        return getList(map, key, OfficialCompatSubPoint.class);
    }

    /** A list value: a JSON array text, or a list of the objects or of their maps. */
    private static <T> List<T> getList(Map<String, Object> map, String key, Class<T> clazz) {
        // The same steps as getActiveContent, for any class: a value of [x, {...}, 7], where x is
        // already of the class, gives x and the map's parsed object, and nothing for 7.
        Object value = map != null ? map.get(key) : null;
        if (value instanceof String) {
            try {
                return JSON.parseArray((String) value, clazz);
            } catch (Exception e) {
                MessageLog.e(TAG, Log.getStackTraceString(e));
                return null;
            }
        }
        if (!(value instanceof List)) {
            return null;
        }
        List<T> items = new ArrayList<>();
        for (Object item : (List<?>) value) {
            // A map that fails to parse yields null here and is skipped by the check below, like
            // an entry of any other type.
            T t = clazz.isInstance(item) ? clazz.cast(item)
                    : item instanceof Map ? parse(JSON.toJSONString(item), clazz) : null;
            if (t != null) {
                items.add(t);
            }
        }
        return items;
    }

    private static <T> T getObject(Map<String, Object> map, String key, Class<T> clazz) {
        Object value = map != null ? map.get(key) : null;
        // Checked first, so an object set on this device comes back as the same instance with no
        // JSON step; a missing key gives null here because isInstance(null) is false.
        if (clazz.isInstance(value)) {
            return clazz.cast(value);
        }
        if (value instanceof Map) {
            // A map from the server's JSON is written back to text and parsed into the class, so
            // its keys must match the class's fields as fastjson maps them.
            return parse(JSON.toJSONString(value), clazz);
        }
        if (value instanceof String) {
            return parse((String) value, clazz);
        }
        return null;
    }

    /**
     * Catches every exception from fastjson, so no reader here throws on bad JSON; the stack trace
     * goes to the log.
     */
    private static <T> T parse(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            MessageLog.e(TAG, Log.getStackTraceString(e));
            return null;
        }
    }
}
