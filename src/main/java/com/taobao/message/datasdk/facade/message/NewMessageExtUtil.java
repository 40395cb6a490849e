/*
 * Reads and writes the extension maps carried by chat messages and outgoing send models, and maps
 * numeric message types to template types and short descriptions. Flags such as local, transparent
 * and no-persistence are top-level ext entries, direction lives in the message's view map, and
 * business and template-dynamic data sit in nested maps under their own ext keys. Those nested
 * entries may hold either a Map or a JSON string, so the readers handle both forms. Goods info
 * comes from the "goodsExt" list in a message's local ext or, for type 101, from item links in its
 * text, and every non-null result is kept in a 50-entry LRU cache keyed by message code. The four
 * type tables are static and built on first call from built-in entries plus overrides from the
 * "mpm_business_switch" config, so later config changes are not seen.
 */
package com.taobao.message.datasdk.facade.message;

import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.facade.message.newmsgbody.BaseMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.TextMsgBody;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TaobaoItemUrlMatch;
import com.taobao.message.kit.util.URLUtil;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NewMessageExtUtil {
    public static final String ROAMING_FLAG = "roaming_flag";
    public static final String SILENT = "silent";
    public static final String MARKING_MESSAGE = "isMarking";
    public static final String ISPUSH = "ispush";

    private static final String TAG = "NewMessageExtUtil";
    private static final int LENGTH_LIMIT = 1500;

    /**
     * 商品类扩展结果缓存
     */
    private static LruCache<MsgCode, List<Map<String, Object>>> goodsExtCache
            = new LruCache<>(50);

    /**
     * Key names shared by the readers and writers below; a value written under one of these keys
     * is read back only through the same constant.
     */
    public interface Field{
        String IS_LOCAL = "isLocal";
        String IS_INTERNAL = "isInternal";
        String AUTHOR_NAME = "author_name";
        String NO_PERSISTENCE = "noPersistence";        //是否本地持久化
        String IS_TRANSPARENT = "isTransparent";        //透传
        String TEMPLATE_DYNAMIC_EXT = "templateDynamicData";
        String BIZDATAEXT = "bizDataExt"; //消息附属业务参数
        String MSG_EXT_INFO = "msg_ext_info"; //透传字段
    }
    public static boolean isLocal(Message message) {
        return ValueUtil.getBoolean(message.getExt(), Field.IS_LOCAL);
    }

    public static boolean isTransparent(Message message) {
        return ValueUtil.getBoolean(message.getExt(), Field.IS_TRANSPARENT);
    }

    /**
     * The map is written as given; unlike the Message overload, nothing here creates a missing
     * map.
     */
    public static void setLocal(Map<String, Object> extMap, boolean isLocal) {
        ValueUtil.putValue(extMap, Field.IS_LOCAL, isLocal);
    }

    /**
     * Passes model.getExt() straight through, so the model must already carry an ext map; only the
     * Message overload creates one.
     */
    public static void setLocal(SendMessageModel model, boolean isLocal) {
        ValueUtil.putValue(model.getExt(), Field.IS_LOCAL, isLocal);
    }

    /**
     * Creates the ext map on demand, so this works on a message that has never had ext data.
     */
    public static void setLocal(Message message, boolean isLocal) {
        if (message.getExt() == null) {
            message.setExt(new HashMap<String, Object>());
        }
        ValueUtil.putValue(message.getExt(), Field.IS_LOCAL, isLocal);
    }

    public static void setTransparent(SendMessageModel model, boolean isTransparent) {
        model.setExtValue(Field.IS_TRANSPARENT, isTransparent);
    }

    public static void setNoPersistence(SendMessageModel model, boolean noPersistence) {
        model.setExtValue(Field.NO_PERSISTENCE, noPersistence);
    }

    public static void setNoPersistence(Message message, boolean noPersistence) {
        message.setExtValue(Field.NO_PERSISTENCE, noPersistence);
    }

    /**
     * Direction is stored in the view map rather than the ext map, so it is display state kept
     * apart from the message's ext data.
     */
    public static void setDirection(Message message, Direction direction) {
        ValueUtil.putValue(message.getViewMap(), Direction.DIRECTION, direction.getValue());
    }

    public static void setDirection(Map<String, Object> extMap, Direction direction) {
        ValueUtil.putValue(extMap, Direction.DIRECTION, direction.getValue());
    }

    /**
     * An absent direction reads as RECEIVE (1), so any message never passed to setDirection is
     * treated as incoming.
     */
    public static int getDirection(Message message) {
        return ValueUtil.getInteger(message.getViewMap(), Direction.DIRECTION, Direction.RECEIVE.value);
    }

    /**
     * 业务方需要添加的Ext信息 会添加到bizDataExt map里面
     */
    public static void addMsgBizDataExt(SendMessageModel model, String key, Object value) {
        // Both the ext map and the nested bizDataExt map are created on demand, so repeated calls
        // add keys to the same nested map. An existing bizDataExt entry must be a Map; a JSON
        // string there would fail the cast.
        if (model == null) {
            return;
        }

        if (model.getExt() == null) {
            model.setExt(new HashMap());
        }

        Map targetMap = (Map)model.getExt().get(Field.BIZDATAEXT);
        if (targetMap == null) {
            targetMap = new HashMap();
            model.getExt().put(Field.BIZDATAEXT, targetMap);
        }

        targetMap.put(key, value);
    }

    /**
     * 设置消息的模版动态数据
     */
    public static void setTemplateDynamicExt(SendMessageModel model, String key, Object value) {
        // Same lazy two-level creation as addMsgBizDataExt, but under the templateDynamicData key.
        if (model == null) {
            return;
        }

        if (model.getExt() == null) {
            model.setExt(new HashMap());
        }

        Map targetMap = (Map)model.getExt().get(Field.TEMPLATE_DYNAMIC_EXT);
        if (targetMap == null) {
            targetMap = new HashMap();
            model.getExt().put(Field.TEMPLATE_DYNAMIC_EXT, targetMap);
        }

        targetMap.put(key, value);
    }

    /**
     * 设置消息的模版动态数据
     */
    public static void setTemplateDynamicExt(BaseMsgBody model, String key, Object value) {
        // No null check on the body, unlike the SendMessageModel overload; a null body throws
        // here.
        if (model.getMsgExt() == null) {
            model.setMsgExt(new HashMap());
        }

        Map targetMap = (Map)model.getMsgExt().get(Field.TEMPLATE_DYNAMIC_EXT);
        if (targetMap == null) {
            targetMap = new HashMap();
            model.getMsgExt().put(Field.TEMPLATE_DYNAMIC_EXT, targetMap);
        }

        targetMap.put(key, value);
    }

    /**
     * 可能为null
     */
    public static Map<String, Object> getTemplateDynamicExt(Message message) {
        if (message == null) {
            return null;
        }
        // Delegates to the map form, so a string-valued entry is parsed but not written back into
        // the message.
        return getTemplateDynamicExt(message.getExt());
    }

    /**
     * 可能为null
     */
    public static Map<String, Object> getOrCreateTemplateDynamicExt(Message message) {
        if (message == null) {
            return null;
        }
        // Delegates to the map form, which may replace the stored entry in the message's ext map.
        return getOrCreateTemplateDynamicExt(message.getExt());
    }

    /**
     * 可能为null
     */
    public static Map<String, Object> getTemplateDynamicExt(Map<String, Object> msgExt) {
        if (msgExt == null) {
            return null;
        }
        // A Map is returned as-is, so edits to the result change the message's ext data directly.
        if (msgExt.get(Field.TEMPLATE_DYNAMIC_EXT) instanceof Map) {
            return (Map) msgExt.get(Field.TEMPLATE_DYNAMIC_EXT);
        } else if(msgExt.get(Field.TEMPLATE_DYNAMIC_EXT) instanceof String){
            try {
                JSONObject jsonObject = JSON.parseObject((String) msgExt.get(Field.TEMPLATE_DYNAMIC_EXT));
                return jsonObject;
            } catch (Throwable e) {
                return null;
            }
        }
        return null;
    }

    /**
     * 可能为null
     */
    public static Map<String, Object> getOrCreateTemplateDynamicExt(Map<String, Object> msgExt) {
        // Unlike getTemplateDynamicExt, this always returns a map for a non-null ext, writing any
        // parsed or new object back so later calls hit the Map branch.
        if (msgExt == null) {
            return null;
        }
        if (msgExt.get(Field.TEMPLATE_DYNAMIC_EXT) instanceof Map) {
            return (Map) msgExt.get(Field.TEMPLATE_DYNAMIC_EXT);
        } else if(msgExt.get(Field.TEMPLATE_DYNAMIC_EXT) instanceof String){
            try {
                JSONObject jsonObject = JSON.parseObject((String) msgExt.get(Field.TEMPLATE_DYNAMIC_EXT));
                // The parsed object replaces the string, so the caller's edits to it persist in
                // the ext map.
                msgExt.put(Field.TEMPLATE_DYNAMIC_EXT, jsonObject);
                return jsonObject;
            } catch (Throwable e) {
                //ignore
            }
        }
        // Reached when the entry is absent, of another type, or an unparsable string; in each of
        // these cases the old value is overwritten with an empty object.
        JSONObject jsonObject = new JSONObject();
        msgExt.put(Field.TEMPLATE_DYNAMIC_EXT, jsonObject);
        return jsonObject;
    }

    /**
     * Converts a string-valued entry to a parsed object in place; if parsing fails the string
     * stays and no error is raised.
     */
    public static void checkConvertTemplateDynamicExt(Map<String, Object> msgExt) {
        if (msgExt == null) {
            return;
        }
        if(msgExt.get(Field.TEMPLATE_DYNAMIC_EXT) instanceof String){
            try {
                msgExt.put(Field.TEMPLATE_DYNAMIC_EXT, JSON.parseObject((String) msgExt.get(Field.TEMPLATE_DYNAMIC_EXT)));
            } catch (Throwable e) {
                //ignore
            }
        }
    }

    /**
     * 获取消息里的模板动态数据
     * @param defObj 默认对象
     */
    public static Object getMsgTemplateDynamicExtValue(Message message, String key, Object defObj) {
        // defObj is returned for a null message, missing ext, missing key, or a key mapped to
        // null.
        if (message == null) {
            return defObj;
        }
        if (message.getExt() == null) {
            return defObj;
        }

        // Map entries are read directly; any other value, including an absent one, goes through
        // the string branch below.
        if (message.getExt().get(Field.TEMPLATE_DYNAMIC_EXT) instanceof Map) {
            Map mapp = (Map) message.getExt().get(Field.TEMPLATE_DYNAMIC_EXT);
            if (mapp == null) {
                return defObj;
            }
            Object result = mapp.get(key);
            if (result == null) {
                return defObj;
            }
            return result;
        }else{
            // The value is stringified and parsed on every call without being stored back; there
            // is no try here, so a parse error reaches the caller.
            JSONObject mapp = JSONObject.parseObject(String.valueOf(message.getExt().get(Field.TEMPLATE_DYNAMIC_EXT)));
            if (mapp != null && mapp.containsKey(key)) {
                Object result = mapp.get(key);
                if (result == null) {

                    return defObj;
                }
                return result;
            }
        }

        return defObj;
    }

    /**
     * 获取消息里的业务透传数据
     * @param defObj 默认对象
     */
    public static Object getMsgBizDataExt(Message message, String key, Object defObj) {
        // Same lookup rules as getMsgTemplateDynamicExtValue, applied to the bizDataExt entry
        // written by addMsgBizDataExt.
        if (message == null) {
            return defObj;
        }
        if (message.getExt() == null) {
            return defObj;
        }
        if (message.getExt().get(Field.BIZDATAEXT) instanceof Map) {
            Map mapp = (Map) message.getExt().get(Field.BIZDATAEXT);
            if (mapp == null) {
                return defObj;
            }
            Object result = mapp.get(key);
            if (result == null) {
                return defObj;
            }
            return result;
        }else{
            JSONObject mapp = JSONObject.parseObject(String.valueOf(message.getExt().get(Field.BIZDATAEXT)));
            if (mapp != null && mapp.containsKey(key)) {
                Object result = mapp.get(key);
                if (result == null) {

                    return defObj;
                }
                return result;
            }
        }

        return defObj;
    }
    /**
     * 获取消息扩展
     */
    public static Map<String, String> getMsgExtInfo(Message message) {
        // Reads the msg_ext_info entry of the ext map; how a missing or mismatched value is
        // handled is left to ValueUtil.getMap.
        return ValueUtil.getMap(message.getExt(), Field.MSG_EXT_INFO);
    }

    /**
     * 获取消息中关联的商品信息
     */
    public static List<Map<String, Object>> getGoodsExt(Message message) {
        // Results are cached by message code, so a message whose text or local ext changes after
        // the first successful lookup keeps its earlier goods list.
        if (message == null) {
            return null;
        }

        // The cached list itself is returned, so every caller shares one instance and edits to it
        // are seen by later lookups.
        if (goodsExtCache.get(message.getCode()) != null) {
            return goodsExtCache.get(message.getCode());
        }

        // The map-based overload returns shallow copies of the stored entries, so the list cached
        // below is detached from the local ext.
        List<Map<String, Object>> goodsExt = getGoodsExt(message.getLocalExt());
        boolean goodsExtIsValid = true;
        // One item lacking a non-empty goodsId or actionUrl rejects the whole list, and an empty
        // list is also skipped; both fall through to the text scan.
        if (goodsExt != null && !goodsExt.isEmpty()) { //校验一下key
            for (Map<String, Object> item : goodsExt) {
                String goodsId = ValueUtil.getString(item, "goodsId");
                String actionUrl = ValueUtil.getString(item, "actionUrl");
                if (TextUtils.isEmpty(goodsId) || TextUtils.isEmpty(actionUrl)) {
                    goodsExtIsValid = false;
                    break;
                }
            }

            // Only fully valid lists are cached; a rejected list is looked up again on every call.
            if (goodsExtIsValid) {
                goodsExtCache.put(message.getCode(), goodsExt);
                return goodsExt;
            }
        }

        //文本消息
        if (message.getMsgType() == 101) {
            //有链接，从中找出商品链接
            TextMsgBody textBody = new TextMsgBody(message.getOriginalData(), message.getExt());
            // The text body is rebuilt from the raw data on each uncached call.
            String text = textBody.getText();
            // The "http" check is a quick filter before the full URL scan.
            if (!TextUtils.isEmpty(text) && text.contains("http")) {
                List<String> urls = URLUtil.getUrlsInTextContent(text);
                // An empty URL list or a null first URL ends the scan with no result.
                if (urls != null && urls.size() != 0 && urls.get(0) != null) {
                    List<Map<String, Object>> newExtList = new ArrayList<>();
                    for (String url : urls) {
                        // Each URL found is checked for an item ID; for example a text with one
                        // item link and one other link yields a one-entry list holding the item's
                        // ID and that link as actionUrl.
                        String itemId = TaobaoItemUrlMatch.getInstance().getItemIDFromUrl(url);
                        if (!TextUtils.isEmpty(itemId)) {
                            Map<String, Object> goodsExtMap = new HashMap<>();
                            goodsExtMap.put("goodsId", itemId);
                            goodsExtMap.put("actionUrl", url);
                            newExtList.add(goodsExtMap);
                        }
                    }
                    // Only non-empty results are cached, so a text with no item links is rescanned
                    // each time it is asked for.
                    if (!newExtList.isEmpty()) {
                        goodsExtCache.put(message.getCode(), newExtList);
                        return newExtList;
                    }
                }
            }
        }

        // Null means no goods were found; it is not cached.
        return null;
    }

    /**
     * Reads the "goodsExt" entry; anything other than a List yields null.
     */
    public static List<Map<String, Object>> getGoodsExt(Map<String, Object> ext) {
        if (ext == null) {
            return null;
        }
        if (ext.get("goodsExt") != null) {
            try {
                Object goodsExtObj = ext.get("goodsExt");
                // Non-Map elements are dropped silently, so a list of three entries with one
                // string yields two maps.
                if (goodsExtObj instanceof List) {
                    List list = (List) goodsExtObj;
                    List<Map<String, Object>> copyList = new ArrayList<>();
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        Object li = it.next();
                        if (li instanceof Map) {
                            Map map = (Map) li;
                            // Each map is copied shallowly: the top level is new, while nested
                            // values are shared with the source.
                            Map<String, Object> copyMap = new HashMap<>(map);
                            copyList.add(copyMap);
                        }
                    }
                    return copyList;
                }
            } catch (Exception e) {
                // Any exception during the copy is logged and the method returns null.
                MessageLog.e(TAG, "getGoodsExt:" + e);
            }
        }
        return null;
    }

    /**
     * Stores the pair in the model's local ext, not its regular ext.
     */
    public static void addLocalData(SendMessageModel sendMessageModel, String key, String value) {
        sendMessageModel.setLocalExtValue(key, value);

    }


    //消息项模板类型
    private static Map<String, Integer> sMsgType2TypeMap;

    /**
     * 映射消息类型到模板类型
     */
    public static int getMsgType(String ctype) {
        // 0 is the result for any type not in the table, including a null input.
        int res = 0;

        // The table is built once on first call; later calls reuse it and never reread the config.
        if (sMsgType2TypeMap == null) {
            sMsgType2TypeMap = new HashMap<>(4);

            sMsgType2TypeMap.put(String.valueOf(102), 1);
            sMsgType2TypeMap.put(String.valueOf(103), 2);
            sMsgType2TypeMap.put(String.valueOf(105), 2);
            sMsgType2TypeMap.put(String.valueOf(111), 3);
            sMsgType2TypeMap.put(String.valueOf(64001), 3);

            // Config entries are merged after the built-in ones, so they can override or add
            // types.
            String json = ConfigManager.getInstance().getConfigurableInfoProvider().getConfig("mpm_business_switch", "sMsgType2TypeMap", "");
            if (!com.taobao.message.kit.util.TextUtils.isEmpty(json)) {
                try {
                    JSONObject jsonObject = JSON.parseObject(json);
                    Iterator iterator = jsonObject.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        // Keys are turned into an int and back to a string; keys that come back as
                        // -1 are skipped.
                        int msgType = ValueUtil.getInteger(entry.getKey(), -1);
                        // Starts at 0, so a config value that is not an Integer stores template
                        // type 0 rather than being skipped.
                        Integer msgTypeI = 0;
                        if (entry.getValue() instanceof Integer) {
                            msgTypeI = (Integer) entry.getValue();
                        }
                        if (msgType != -1 && msgTypeI != null) {
                            sMsgType2TypeMap.put(String.valueOf(msgType), msgTypeI);
                        }
                    }
                } catch (Exception e) {
                    MessageLog.e(TAG, "getMsgType[json] " + e.toString());
                }
            }
        }

        // Lookup is by string, so "103" yields 2 while an unlisted "101" yields 0.
        if (sMsgType2TypeMap.containsKey(ctype)) {
            res = sMsgType2TypeMap.get(ctype);
        }

        return res;
    }

    //VO类型到消息类型的映射
    private static Map<String, String> sVoType2MsgTypeMap;

    /**
     * 映射VO类型到消息类型，无映射时原样返回
     */
    public static String getVOType2MsgType(String vttype) {
        // Types with no entry are returned unchanged, so the result is null only for a null input
        // or a stored null value.
        String res = "";

        // Built once on first call with one built-in entry, then extended from config.
        if (sVoType2MsgTypeMap == null) {
            sVoType2MsgTypeMap = new HashMap<>(4);
            sVoType2MsgTypeMap.put(String.valueOf(64001), String.valueOf(111));
            String json = ConfigManager.getInstance().getConfigurableInfoProvider().getConfig("mpm_business_switch", "sVoType2MsgTypeMap", "");
            if (!com.taobao.message.kit.util.TextUtils.isEmpty(json)) {
                try {
                    JSONObject jsonObject = JSON.parseObject(json);
                    Iterator iterator = jsonObject.keySet().iterator();
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        // Config keys are used as given, without the int round trip used by the
                        // other tables.
                        sVoType2MsgTypeMap.put(key, jsonObject.getString(key));
                    }
                } catch (Exception e) {
                    MessageLog.e(TAG, "getMsgType[json] " + e.toString());
                }
            }
        }
        // For example "64001" returns "111", while "101" is not listed and returns "101".
        if (sVoType2MsgTypeMap.containsKey(vttype)) {
            res = sVoType2MsgTypeMap.get(vttype);
        } else {
            res = vttype;
        }
        return res;
    }

    //消息描述模板类型
    private static Map<String, String> sType2DescTMap;

    /**
     * 映射模板类型到描述
     */
    public static String getType2Desc(String msgType) {
        // Built once from template types 1 to 3 (the picture, video and item descriptions), then
        // extended from config.
        if (sType2DescTMap == null) {
            sType2DescTMap = new HashMap<>(3);
            sType2DescTMap.put("1", "图片");
            sType2DescTMap.put("2", "视频");
            sType2DescTMap.put("3", "宝贝");

            String json = ConfigManager.getInstance().getConfigurableInfoProvider().getConfig("mpm_business_switch", "type2DescMapping", "");
            if (!com.taobao.message.kit.util.TextUtils.isEmpty(json)) {
                try {
                    JSONObject jsonObject = JSON.parseObject(json);
                    Iterator iterator = jsonObject.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        // Unlike getMsgType, a key that comes back as -1 is still stored, under
                        // "-1".
                        int type = ValueUtil.getInteger(entry.getKey(), -1);
                        String des = "";
                        if (entry.getValue() instanceof String) {
                            des = (String) entry.getValue();
                        }
                        sType2DescTMap.put(String.valueOf(type), des);
                    }
                } catch (Exception e) {
                    MessageLog.e(TAG, "getType2Desc[json] " + e.toString());
                }
            }
        }

        // Returns null for a type with no description, so callers must handle a missing entry.
        return sType2DescTMap.get(msgType);
    }

    private static Map<Integer, String> sMsgType2DescMap;

    /**
     * 映射消息类型到描述
     */
    public static String getMsgDesc(int msgType) {
        // Built once on first call; the same message types as getMsgType, keyed by int and mapped
        // directly to descriptions.
        if (sMsgType2DescMap == null) {
            sMsgType2DescMap = new HashMap<>(4);
            sMsgType2DescMap.put(102, "图片");
            sMsgType2DescMap.put(103, "图片");
            sMsgType2DescMap.put(105, "视频");
            sMsgType2DescMap.put(111, "宝贝");
            sMsgType2DescMap.put(64001, "宝贝");

            String json = ConfigManager.getInstance().getConfigurableInfoProvider().getConfig("mpm_business_switch", "msgType2DescMapping", "");
            if (!com.taobao.message.kit.util.TextUtils.isEmpty(json)) {
                try {
                    JSONObject jsonObject = JSON.parseObject(json);
                    Iterator iterator = jsonObject.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        int type = ValueUtil.getInteger(entry.getKey(), -1);
                        String des = "";
                        if (entry.getValue() instanceof String) {
                            des = (String) entry.getValue();
                        }
                        // A non-string config value stores an empty description, overriding any
                        // built-in one for that type.
                        sMsgType2DescMap.put(type, des);
                    }
                } catch (Exception e) {
                    MessageLog.e(TAG, "getMsgDesc[json] " + e.toString());
                }
            }
        }

        // Returns null for a type with no entry, for example 101.
        return sMsgType2DescMap.get(msgType);
    }

    /**
     * message direction
     */
    public enum Direction {
        /**
         * The int values are what setDirection stores and getDirection returns.
         */
        SEND(0), RECEIVE(1);
        /**
         * Public, static and not final: this string is the key under which direction is written to
         * and read from the view map.
         */
        public static String DIRECTION = "direction";
        int value;

        private Direction(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Converts a stored int back to a constant; only 0 and 1 are accepted.
         */
        public static Direction valueOf(int value) {
            switch (value) {
                case 0:
                    return SEND;
                case 1:
                    return RECEIVE;
            }
            // Any other value, such as 2, throws instead of falling back to a default.
            throw new IllegalArgumentException("unknown direction type:" + value);
        }
    }
}
