/*
 * Turns a chat message into data for a template card by giving it a new message type. convert
 * reads a JSON mapping from remote config, falling back to a built-in default, and keeps the
 * parsed result in static fields shared by all calls. For a mapped type it writes the new type
 * into the view object. For types 21012, 20001 and 20 it builds an OfficialCompatData from the
 * message body and stores it as JSON under dinamicxConvertData in the message's local ext. Types
 * 114 and unlisted mapped types go through beforeConvert and afterConvert, which copy the original
 * data into that same key. The result is true only for the three types that build compat data.
 */
package com.taobao.message.chat.component.messageflow.view.extend.unitcenter;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.extend.official.compat.def.OfficialCompatDefStateEnum;
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil;
import com.taobao.message.datasdk.facade.message.newmsgbody.OfficialADCardBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.OfficialCompatBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.TextMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.dinamicx.OfficialCompatData;
import com.taobao.message.datasdk.facade.message.newmsgbody.imba.OfficialCompatSubPoint;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MergeUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class DinamicXConvert {
    private static final String MAPPING_GROUP = "mpm_business_switch";
    private static final String MAPPING_KEY = "usingGrayTemplateId2DxMappingV2";
    /**
     * Default passed through Env.getDefaultConfig for the config lookup. Each key is a message
     * type, and each value holds a target id under toId and a gray value that is handed to the
     * sampling check.
     */
    private static final String MAPPING_DEFAULT = "{\"20\":{\"toId\":\"53001\",\"gray\":10000},\"20001\":{\"toId\":\"53001\",\"gray\":10000},\"21012\":{\"toId\":\"53001\",\"gray\":10000},\"101\":{\"toId\":\"64001\",\"gray\":10000},\"111\":{\"toId\":\"64001\",\"gray\":10000},\"12000\":{\"toId\":\"166002\",\"gray\":10000},\"7\":{\"toId\":\"88001\",\"gray\":10000}}";

    /**
     * Maps a message type to its target type. It holds only the entries whose sampling check
     * passed at the last rebuild.
     */
    private static SparseIntArray sMapping = new SparseIntArray();

    /**
     * Config string that sMapping was last built from. It starts as null, so the first call always
     * parses.
     */
    private static String sConfig = null;

    /**
     * Returns false at once when either argument is null, when the type has no entry in sMapping,
     * or when the ext already has mapNewTemplateId. Otherwise each branch may rewrite vo.msgType,
     * and only types 21012, 20001 and 20 return true. identifier is dereferenced only when the
     * built cardExt lacks groupType.
     */
    public static boolean convert(Message message, final MessageVO vo, ConversationIdentifier identifier) {
        if (message == null || vo == null) {
            return false;
        }
        //模版ID映射
        String jsonMapping = ConfigManager.getInstance().getConfigurableInfoProvider().getConfig(MAPPING_GROUP, MAPPING_KEY,
                Env.getDefaultConfig("native_2_dinamicx", MAPPING_DEFAULT));
        // The mapping is rebuilt only when the config string differs from the last one
        // parsed, so the JSON is not re-parsed on every message. sMapping is cleared before
        // each rebuild.
        if (!TextUtils.equals(jsonMapping, sConfig)) {
            sConfig = jsonMapping;
            sMapping.clear();
            JSONObject mappings = JSON.parseObject(jsonMapping);
            if (mappings != null && mappings.size() > 0) {
                Set<String> keySet = mappings.keySet();
                for (String key : keySet) {
                    JSONObject mapping = mappings.getJSONObject(key);
                    // An entry is kept only if sampling passes for the key MAPPING_KEY plus the
                    // type, e.g. "usingGrayTemplateId2DxMappingV2" + "20", with that entry's gray
                    // value. An entry that fails stays out until the config string changes,
                    // because no rebuild happens before then.
                    if (ConfigurableInfoManager.getInstance().isSamplingRate(MAPPING_KEY + key, mapping.getLong("gray"))) {
                        // Keys must be integer strings, since Integer.valueOf throws on anything
                        // else.
                        sMapping.put(Integer.valueOf(key), mapping.getIntValue("toId"));
                    }
                }
            }
        }
        // A mapNewTemplateId already in the ext blocks the conversion even for a mapped type.
        if (sMapping.indexOfKey(message.getMsgType()) < 0 || message.getExt().containsKey("mapNewTemplateId")) {
            return false;
        } else {//命中映射
            int mapNewId = sMapping.get(message.getMsgType());
            if (message.getMsgType() == 21012 || message.getMsgType() == 20001) {
                // Both types read the shared header, footer and card fields from an
                // OfficialCompatBody built over the original data.
                OfficialCompatBody officialCompatBodyOH = new OfficialCompatBody(message.getOriginalData());
                OfficialCompatData compatData = new OfficialCompatData();
                // The header is flagged to show only for a non-empty title, but headerTitle is
                // copied either way. The footer flag below works the same way.
                if (!TextUtils.isEmpty(officialCompatBodyOH.getHeaderTitle())) {
                    compatData.flagShowHeader = true;
                }
                compatData.headerTitle = officialCompatBodyOH.getHeaderTitle();

                compatData.headerIconUrl = officialCompatBodyOH.getHeaderIconUrl();
                compatData.headerAction = officialCompatBodyOH.getHeaderAction();
                if (!TextUtils.isEmpty(officialCompatBodyOH.getFooterLeftTitle())) {
                    compatData.flagShowFooter = true;
                }
                compatData.footerLeftTitle = officialCompatBodyOH.getFooterLeftTitle();
                compatData.footerAction = officialCompatBodyOH.getFooterAction();
                compatData.footerRightIconUrl = officialCompatBodyOH.getFooterRightIconUrl();
                compatData.cardAction = officialCompatBodyOH.getUrl();
                compatData.cardExt = officialCompatBodyOH.getCardExt();
                String title = "";
                String content = "";
                String imagUrl = "";
                String countKey = "";
                // Base values come from title, text, picUrl and source. A non-empty name, logo or
                // content then overrides the matching value.
                if (message.getMsgType() == 21012) {
                    boolean isTaobao = false;
                    title = officialCompatBodyOH.getTitle();
                    content = officialCompatBodyOH.getText();
                    imagUrl = officialCompatBodyOH.getPicUrl();
                    countKey = officialCompatBodyOH.getSource();
                    if (!TextUtils.isEmpty(officialCompatBodyOH.getName())) {
                        title = officialCompatBodyOH.getName();
                    }
                    if (!TextUtils.isEmpty(officialCompatBodyOH.getLogo())) {
                        imagUrl = officialCompatBodyOH.getLogo();
                    }
                    if (!TextUtils.isEmpty(officialCompatBodyOH.getContent())) {
                        content = officialCompatBodyOH.getContent();
                    }
                    // A non-empty mail number switches the layout. The mail number becomes
                    // countKey, and actionTitle becomes the title. Content and image take title
                    // and picUrl when those are non-empty.
                    if (!TextUtils.isEmpty(officialCompatBodyOH.getMailNo())) {
                        isTaobao = true;
                        countKey = officialCompatBodyOH.getMailNo();
                        title = officialCompatBodyOH.getActionTitle();
                        if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(officialCompatBodyOH.getActionCode())) {
                            try {
                                // The action code must exactly name an OfficialCompatDefStateEnum
                                // constant. An unknown code throws from valueOf; the error is
                                // logged and title stays empty.
                                title = OfficialCompatDefStateEnum.valueOf(officialCompatBodyOH.getActionCode()).getText();
                            } catch (Throwable e) {
                                MessageLog.e("cbq@convert", Log.getStackTraceString(e));
                            }
                        }
                        if (!TextUtils.isEmpty(officialCompatBodyOH.getTitle())) {
                            content = officialCompatBodyOH.getTitle();
                        }
                        if (!TextUtils.isEmpty(officialCompatBodyOH.getPicUrl())) {
                            imagUrl = officialCompatBodyOH.getPicUrl();
                        }
                    }
                    // The tag text is shown only when both tag fields are present and the
                    // timestamp, parsed as a long, is before now. For example, "1000" is earlier
                    // than the current millis, so the tag is shown.
                    if (!TextUtils.isEmpty(officialCompatBodyOH.getBodyTagText()) && !TextUtils.isEmpty(officialCompatBodyOH.getBodyTagTimestamp()) && Long.valueOf(officialCompatBodyOH
                            .getBodyTagTimestamp()) < System.currentTimeMillis()) {
                        compatData.bodyTagText = officialCompatBodyOH.getBodyTagText();
                    }
                    // selfState 0 turns on the body red point.
                    if (message.getSelfState() == 0) {//未读角标
                        compatData.flagShowBodyRedPoint = true;
                    }
                    compatData.bodyTitle = title;
                    compatData.bodySubtitle = officialCompatBodyOH.getBodySubtitle();
                    compatData.itemUrl = imagUrl;
                    // Starts at two text lines. It drops to "1" further down when the second line
                    // ends up empty.
                    compatData.itemTextLineNumber = "2";
                    compatData.itemTwoLineText1 = content;
                    if (isTaobao) {
                        if (!TextUtils.isEmpty(countKey)) {
                            // The fixed label is prefixed only on the mail-number path. Otherwise
                            // the source is used as it is.
                            compatData.itemTwoLineText2 = "运单编号: " + countKey;
                        }
                    } else {
                        if (!TextUtils.isEmpty(countKey)) {
                            compatData.itemTwoLineText2 = countKey;
                        }
                    }
                    compatData.itemOneLineText = content;
                    if (TextUtils.isEmpty(compatData.itemTwoLineText2)) {
                        compatData.itemTextLineNumber = "1";
                    }
                } else if (message.getMsgType() == 20001) {
                    // Falls back to fixed text when the title is empty. Content falls back to an
                    // empty string.
                    title = TextUtils.isEmpty(officialCompatBodyOH.getTitle()) ? "未知账号" : officialCompatBodyOH.getTitle();
                    content = TextUtils.isEmpty(officialCompatBodyOH.getContent()) ? "" : officialCompatBodyOH.getContent();
                    imagUrl = officialCompatBodyOH.getIconUrl();
                    if (message.getViewMap() != null) {
                        try {

                            // Applies only to MERGE-tagged messages. The title gets the first
                            // listed message's title appended, followed by a count of list size
                            // plus one for this message. For example, a list of 2 gives 3. Any
                            // exception is caught and the ext is logged, keeping whatever title
                            // and content were set before the failure.
                            if (message.getViewMap().containsKey("messageList") && "MERGE".equals(message.getExt().get("tag"))) {
                                List<Message> list = (List<Message>) message.getViewMap().get("messageList");
                                if (list.size() > 0) {
                                    title = title + "," + new OfficialCompatBody(list.get(0).getOriginalData()).getTitle();
                                }
                                title = title + "等" + (list.size() + 1) + "位用户";
                            }
                            if (message.getExt().containsKey("mergeDataObject") && "MERGE".equals(message.getExt().get("tag"))) {
                                // The mergeDesc field, when present, replaces the content.
                                JSONObject object = JSON.parseObject(String.valueOf(message.getExt().get("mergeDataObject")));
                                if (object != null && object.containsKey("mergeDesc")) {
                                    content = object.getString("mergeDesc");

                                }
                            }
                        } catch (Exception e) {
                            MessageLog.e("DinamicXConvert", JSONObject.toJSON(message.getExt()));
                        }
                    }
                    // Title and content are joined with three spaces into a single body title.
                    compatData.bodyTitle = title + "   " + content;
                    compatData.bodySubtitle = officialCompatBodyOH.getBodySubtitle();
                    if (!TextUtils.isEmpty(imagUrl)) {
                        compatData.bodyTitleIconUrl = imagUrl;
                    }
                    // The default picture is written into the body object itself, so the
                    // getMainPic read for itemUrl below picks it up.
                    if (TextUtils.isEmpty(officialCompatBodyOH.getMainPic())) {
                        officialCompatBodyOH.setMainPic("https://img.alicdn" +
                                ".com/tps/TB1G93DPpXXXXcbapXXXXXXXXXX-180" +
                                "-180.png");
                    }
                    if (!TextUtils.isEmpty(officialCompatBodyOH.getBodyTagText()) && !TextUtils.isEmpty(officialCompatBodyOH.getBodyTagTimestamp()) && Long.valueOf(officialCompatBodyOH
                            .getBodyTagTimestamp()) < System.currentTimeMillis()) {
                        compatData.bodyTagText = officialCompatBodyOH.getBodyTagText();
                    }
                    if (message.getSelfState() == 0) {//未读角标
                        compatData.flagShowBodyRedPoint = true;
                    }
                    compatData.itemUrl = officialCompatBodyOH.getMainPic();
                    compatData.itemTwoLineText2 = officialCompatBodyOH.getSource();
                    // An empty source gives a one-line item showing mainDesc. Otherwise mainDesc
                    // and source fill the two lines.
                    if (TextUtils.isEmpty(officialCompatBodyOH.getSource())) {
                        compatData.itemTextLineNumber = "1";
                        compatData.itemOneLineText = officialCompatBodyOH.getMainDesc();
                    } else {
                        compatData.itemTextLineNumber = "2";
                        compatData.itemTwoLineText1 = officialCompatBodyOH.getMainDesc();
                        compatData.itemTwoLineText2 = officialCompatBodyOH.getSource();
                    }
                    // Only the first sub point feeds the right-hand title, action and animation.
                    if (officialCompatBodyOH.getSubPoints() != null && officialCompatBodyOH.getSubPoints()
                            .size() > 0) {
                        compatData.bodyRightTitle = officialCompatBodyOH.getSubPoints().get(0).displayName;
                        compatData.bodyRightTitleAction = officialCompatBodyOH.getSubPoints().get(0).targetUrl;
                        compatData.bodyRightTitleAnimation = officialCompatBodyOH.getSubPoints().get(0).animationType;
                    }
                }
                // groupType is taken from the conversation target id only when cardExt exists and
                // has no value for it yet.
                if (compatData.cardExt != null && !compatData.cardExt.containsKey("groupType")) {
                    compatData.cardExt.put("groupType", identifier.getTarget().getTargetId());
                }
                vo.msgType = mapNewId;
                // The round trip through a JSON string stores a JSONObject holding the compat
                // data's serialized fields.
                message.getLocalExt().put("dinamicxConvertData", JSON.parseObject(JSON.toJSONString(compatData)));
                return true;
            } else if (message.getMsgType() == 20) {
                // Type 20 uses OfficialADCardBody. The item view is flagged only for a non-empty
                // title, while the body title comes from the content.
                OfficialADCardBody officialADCardBody = new OfficialADCardBody(message.getOriginalData());
                OfficialCompatData compatData = new OfficialCompatData();
                if (!TextUtils.isEmpty(officialADCardBody.getHeaderTitle())) {
                    compatData.flagShowHeader = true;
                }
                compatData.headerTitle = officialADCardBody.getHeaderTitle();
                compatData.headerIconUrl = officialADCardBody.getHeaderIconUrl();
                compatData.headerAction = officialADCardBody.getHeaderAction();
                if (!TextUtils.isEmpty(officialADCardBody.getFooterLeftTitle())) {
                    compatData.flagShowFooter = true;
                }
                compatData.footerLeftTitle = officialADCardBody.getFooterLeftTitle();
                compatData.footerAction = officialADCardBody.getFooterAction();
                compatData.footerRightIconUrl = officialADCardBody.getFooterRightIconUrl();
                compatData.cardAction = officialADCardBody.getActionUrl();
                compatData.cardExt = officialADCardBody.getCardExt();
                if (!TextUtils.isEmpty(officialADCardBody.getTitle())) {
                    compatData.flagShowItemView = true;
                }
                compatData.bodyTitle = officialADCardBody.getContent();
                compatData.bodySubtitle = officialADCardBody.getBodySubtitle();
                compatData.itemOneLineText = officialADCardBody.getSummary();
                compatData.itemTextLineNumber = "1";
                compatData.itemUrl = officialADCardBody.getIconUrl();
                if (!TextUtils.isEmpty(officialADCardBody.getBodyTagText()) && !TextUtils.isEmpty(officialADCardBody.getBodyTagTimestamp()) && Long.valueOf(officialADCardBody
                        .getBodyTagTimestamp()) < System.currentTimeMillis()) {
                    compatData.bodyTagText = officialADCardBody.getBodyTagText();
                }
                if (compatData.cardExt != null && !compatData.cardExt.containsKey("groupType")) {
                    compatData.cardExt.put("groupType", identifier.getTarget().getTargetId());
                }
                vo.msgType = mapNewId;
                message.getLocalExt().put("dinamicxConvertData", JSON.parseObject(JSON.toJSONString(compatData)));
                return true;
            } else if (message.getMsgType() == 111) {
                // Only the type is redirected here. No convert data is stored and the result is
                // false.
                vo.msgType = mapNewId;
                return false;
            } else if (message.getMsgType() == 101) {//商品文字组合消息
                TextMsgBody textMsgBody = new TextMsgBody(message.getOriginalData());
                String text = textMsgBody.getText();
                List<Map<String, Object>> goodsExt = NewMessageExtUtil.getGoodsExt(message);
                if (goodsExt != null && !goodsExt.isEmpty()) {
                    // The target id from sMapping applies only for exactly one goods entry whose
                    // actionUrl equals the text. More entries, or a different URL, switch to a
                    // separately configured textToDxMapping id.
                    if (goodsExt.size() > 1 || !TextUtils.equals(ValueUtil.getString(goodsExt.get(0), "actionUrl"), text)) {
                        // This config is read and parsed on every such message rather than cached.
                        // vo.msgType changes only if its sampling check passes.
                        String jsonStr = ConfigManager.getInstance().getConfigurableInfoProvider().getConfig("mpm_business_switch", "textToDxMapping", "{\"toId\":\"211001\",\"gray\":10000}");
                        if (!TextUtils.isEmpty(jsonStr)) {
                            JSONObject jsonObject = JSONObject.parseObject(jsonStr);
                            long gray = jsonObject.getLong("gray");
                            if (ConfigurableInfoManager.getInstance().isSamplingRate("textToDxMapping", gray)) {
                                vo.msgType = jsonObject.getIntValue("toId");
                            }
                        }
                        return false;
                    } else {
                        vo.msgType = mapNewId;
                        return false;
                    }
                }
                // With no goods ext, vo.msgType is left as it was.
                return false;
            } else if (message.getMsgType() == 114) {
                // beforeConvert sets vo.msgType before checking, so the type is redirected even
                // when the data was already converted.
                if (beforeConvert(message, vo, mapNewId)) return false;
                //直接赋值
                Map<String, Object> originalData = message.getOriginalData();
                // Edits the original data map in place. afterConvert then copies it, including
                // these keys, into the local ext.
                originalData.put(KEY_CARD_TAG, "A1Default");
                Object subDescObj = originalData.get("subDesc");
                if (subDescObj instanceof String) {
                    // subDesc becomes subTitle only when it is a String.
                    originalData.put("subTitle", subDescObj);
                }
                if (originalData.get("subTitleColor") == null) {
                    originalData.put("subTitleColor", "#999999");
                }
                message.getLocalExt().put("convertFrom", "bc");
                afterConvert(message);
                return false;

            } else {
                //先判断是否已转换过
                if (beforeConvert(message, vo, mapNewId)) return false;
                afterConvert(message);
                return false;
            }

        }
    }

    private static final String KEY_CARD_TAG = "cardTagKey";

    /**
     * Always sets vo.msgType first. Returns true only when the local ext holds a JSONObject under
     * dinamicxConvertData with a non-null "converted" string. Errors are logged and give false.
     */
    private static boolean beforeConvert(Message message, final MessageVO vo, int mapNewId) {
        try {
            vo.msgType = mapNewId;
            Object convertDataObj = message.getLocalExt().get("dinamicxConvertData");
            if (convertDataObj instanceof JSONObject) {
                String convertFrom = ((JSONObject) convertDataObj).getString("converted");
                if (convertFrom != null) {
                    return true;
                }
            }
        } catch (Throwable e) {
            MessageLog.e("cbq@convert", Log.getStackTraceString(e));
        }
        return false;
    }

    /**
     * With no existing convert data, the copy of the original data becomes the convert data.
     * Because that copy carries converted="true", a later beforeConvert on the same message
     * returns true. Existing data is combined with the copy through MergeUtil instead. The result
     * is always false.
     */
    private static boolean afterConvert(Message message) {
        try {
            Object convertDataObj = message.getLocalExt().get("dinamicxConvertData");
            JSONObject convertData = null;
            if (convertDataObj instanceof JSONObject) {
                convertData = (JSONObject) convertDataObj;
            }
            // The flag is set before copying so the copy carries it. It is also written into the
            // original data map itself.
            message.getOriginalData().put("converted", "true");
            // Serializing and re-parsing yields a JSONObject built from the original map's
            // contents.
            JSONObject localExt = JSON.parseObject(JSON.toJSONString(message.getOriginalData()));
            if (convertData != null) {
                MergeUtil.INSTANCE.mergeJSONObject(convertData, localExt);
            } else {
                convertData = localExt;
                message.getLocalExt().put("dinamicxConvertData", convertData);
            }
        } catch (Throwable e) {
            MessageLog.e("cbq@convert", Log.getStackTraceString(e));
        }
        return false;
    }


}
