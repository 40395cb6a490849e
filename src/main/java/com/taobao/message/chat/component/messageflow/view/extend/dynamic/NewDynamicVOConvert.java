/*
 * Turns a message's ext data into a DynamicTemplate for the dynamic message view. It reads the
 * dynamic_msg_content entry as a JSON array and acts on the first entry whose platform is 2 or 3
 * and which has templateId plus templateData, or else value. A templateId entry rewrites the
 * message type, stores the data in local ext and returns null. A value entry is parsed into a
 * Template and returned with status set to updated. With no matching entry, the empty template is
 * returned.
 */
package com.taobao.message.chat.component.messageflow.view.extend.dynamic;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.kit.util.Env;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.wangxin.inflater.dynamic.DynamicInflater;
import com.taobao.wangxin.inflater.dynamic.DynamicInflaterBuilder;

import java.util.Map;

public class NewDynamicVOConvert {

    public static final String TEMPLATE_ID = "templateId";
    public static final String TEMPLATE_DATA = "templateData";

    private static final String DYNAMIC_MSG_CONTENT_KEY = "dynamic_msg_content";
    private static final String VALUE = "value";
    private static final String PLATFORM_KEY = "platform";

    /**
     * Built on the application context and used only to parse template text into a Template, never
     * to inflate views.
     */
    private DynamicInflater dynamicInflater;

    public NewDynamicVOConvert() {
        dynamicInflater = new DynamicInflaterBuilder(Env.getApplication()).build();
    }

    /**
     * The empty template comes back when ext or the entry is missing, when parsing yields no
     * array, or when no entry matches. Null comes back after a templateId conversion or when the
     * template text cannot be parsed.
     */
    public DynamicTemplate convert(MessageVO oriMessageVO) {
        Message message = (Message) oriMessageVO.originMessage;
        DynamicTemplate template = new DynamicTemplate();

        try {
            if (message.getExt() == null) {
                return template;
            }

            Map<String, Object> ext = message.getExt();
            if (!ext.containsKey(DYNAMIC_MSG_CONTENT_KEY)) {
                return template;
            }
            JSONArray jsonArray = null;
            // The entry may be an already parsed JSONArray or a JSON string. Any other type,
            // including a null value reached through getClass, ends up in the catch below.
            Object dataValue = ext.get(DYNAMIC_MSG_CONTENT_KEY);
            if (dataValue instanceof JSONArray) {
                jsonArray = ((JSONArray) dataValue);
            } else if (dataValue instanceof String){
                jsonArray = JSON.parseArray((String) dataValue);
            } else {
                throw new RuntimeException("dataValue type = " + dataValue.getClass().getName());
            }

            if (jsonArray == null) {
                return template;
            }

            for (Object obj : jsonArray) {
                if (!(obj instanceof JSONObject)) {
                    continue;
                }

                JSONObject jsonObject = (JSONObject) obj;
                // An entry with no platform key throws when unboxed, which ends the whole
                // conversion in the catch instead of skipping that entry.
                int platformType = jsonObject.getInteger(PLATFORM_KEY);

                if (platformType != 2 && platformType != 3) {
                    continue;
                }

                if (jsonObject.containsKey(TEMPLATE_ID) && jsonObject.containsKey(TEMPLATE_DATA)) {
                    int templateId = jsonObject.getInteger(TEMPLATE_ID);
                    // Example: an entry with platform 2, templateId 5 and templateData sets both
                    // the message type and the VO's msgType to 5, and stores the parsed data under
                    // dinamicxConvertData, tagged with convertFrom "bc".
                    message.setMsgType(templateId);
                    oriMessageVO.msgType = message.getMsgType();
                    message.getLocalExt().put("dinamicxConvertData", JSON.parseObject(jsonObject.getString(TEMPLATE_DATA)));
                    message.getLocalExt().put("convertFrom","bc");
                    return null;
                } else if (jsonObject.containsKey(VALUE)) {
                    // The value is serialised back to JSON text, which the view later hashes for
                    // keys and inflates.
                    template.templateContent = JSON.toJSONString(jsonObject.get(VALUE));

                    template.mTemplate = dynamicInflater.inflateTemplate(template.templateContent);

                    //获取模板为空不显示
                    if (template.mTemplate == null) {
                        return null;
                    }

                    //从dynamic_msg_content获取模板成功，直接为updated状态
                    template.status = DynamicTemplate.STATUS_UPDATED;

                    return template;
                }
            }
        } catch (Exception e) {
            // Debug builds rethrow so failures surface; other builds swallow the error and return
            // the template as far as it was filled.
            if (Env.isDebug()) {
                throw new RuntimeException(e);
            }
        }

        return template;
    }



}
