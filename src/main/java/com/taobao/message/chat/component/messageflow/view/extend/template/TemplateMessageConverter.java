/*
 * Converts a message of type 503 into a view object whose content is a FlexTemplate. convert
 * inflates a Template from the message's original data string with the shared DynamicInflater.
 * getBaseTemplateMsg then parses the template payload, but only for the cloud auto-reply id, where
 * it merges the payload's "alist" entries into SubItem rows. An exception thrown during inflation
 * or parsing is swallowed, so the FlexTemplate can be partly filled while convert still returns
 * true. Read status is kept only when the view config service allows it.
 */
package com.taobao.message.chat.component.messageflow.view.extend.template;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.component.messageflow.IMessageViewConfigService;
import com.taobao.message.chat.component.messageflow.convert.ConvertContext;
import com.taobao.message.chat.component.messageflow.convert.ITypeMessageConverter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.extend.template.model.BaseTemplateMsg;
import com.taobao.message.chat.component.messageflow.view.extend.template.model.CloudAutoReplyTemplateMsg;
import com.taobao.message.chat.component.messageflow.view.extend.template.model.FlexTemplate;
import com.taobao.message.chat.component.messageflow.view.extend.template.model.SubItem;
import com.taobao.message.datasdk.facade.message.newmsgbody.TemplateMsgBody;
import com.taobao.message.kit.link.MessageLinkGuardian;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.wangxin.inflater.data.bean.Template;
import com.taobao.wangxin.inflater.data.parse.TemplateParser;
import com.taobao.wangxin.inflater.dynamic.DynamicInflater;
import com.taobao.wangxin.inflater.dynamic.DynamicInflaterBuilder;

import java.util.ArrayList;
import java.util.Map;

public class TemplateMessageConverter implements ITypeMessageConverter{
    /**
     * Built once per converter instance from the application context and reused for every message
     * this converter handles.
     */
    private DynamicInflater dynamicInflater = new DynamicInflaterBuilder(Env.getApplication()).build();
    private static final String TAG = "TemplateMessageConverterI";
    @Override
    public boolean convert(Message msg, ConvertContext context, MessageVO msgVO) {
        Map<String, Object> originalData = msg.getOriginalData();
        if (originalData == null) {
            return false;
        }
        // The body wraps the same map just null-checked, so getOriginDataStr below reads the
        // original payload as a string.
        TemplateMsgBody templateMsg = new TemplateMsgBody(msg.getOriginalData());
        FlexTemplate flexTemplate = new FlexTemplate();
        try {
            String templateContent = templateMsg.getOriginDataStr();
            Template template = dynamicInflater.inflateTemplate(templateContent);
            // A null template ends conversion with false and leaves msgVO unchanged, unlike an
            // exception, which falls through to the assignments after the try block.
            if (template == null) {
                return false;
            }
            flexTemplate.setTemplate(template);
            BaseTemplateMsg baseTemplateMsg = getBaseTemplateMsg(template.getTmpid(), template.getTmp(),context);
            flexTemplate.setmTemplateMsg(baseTemplateMsg);
            flexTemplate.setTemplateContent(templateContent);
        } catch (Exception e) {
            // Any exception after inflation leaves flexTemplate with only the setters that already
            // ran, so the template message or content string may be null.
            e.printStackTrace();
        }
        // The content is assigned even when parsing failed partway, so the view must cope with a
        // FlexTemplate whose fields are null.
        msgVO.content = flexTemplate;
        msgVO.needBubble = false;
        //控制消息样式，无样式不能显示已读未读
        msgVO.needReadStatus = msgVO.needReadStatus && isShowReadStatus(msg, context);

        return true;
    }

    /**
     * Defaults to false when the context has no view config service, which turns read status off
     * for the message.
     */
    private boolean isShowReadStatus(Message msg, ConvertContext context){
        IMessageViewConfigService messageViewConfigService = context.getMessageViewConfigService();
        if(null != messageViewConfigService){
            return messageViewConfigService.showReadStatus(msg);
        }
        return false;
    }


    /**
     * Returns a parsed message only for the cloud auto-reply id; every other id, including the
     * listed V2 and flex grid ones, yields null. A JSON syntax error is reported to the monitor
     * and also yields null.
     */
    private BaseTemplateMsg getBaseTemplateMsg(int templateId,String data,ConvertContext context) {
        switch (templateId) {
            case TemplateParser.PluginNotifyTypeCloudAutoReply:
                CloudAutoReplyTemplateMsg autoReplyTemplateMsg = new CloudAutoReplyTemplateMsg();
                try {
                    JSONObject templateJson = JSON.parseObject(data);
                    if(templateJson!=null){
                        if(templateJson.containsKey("alist")){
                            ArrayList<SubItem> subItems = new ArrayList<>();
                            // Consecutive entries are merged into one SubItem until an entry has
                            // br set to true. Labels are concatenated, while color, attr, size and
                            // action come only from the first entry of the group. For example,
                            // [{label:"A",color:"red"},{label:"B",br:true},{label:"C"}] gives two
                            // items: "AB" in red, then "C".
                            boolean isFirstSubItem = true;
                            JSONArray alist = templateJson.getJSONArray("alist");
                            SubItem item = new SubItem();
                            for (int i = 0; i < alist.size(); i++) {
                                JSONObject subItemJson = alist.getJSONObject(i);
//                              sub item's texts should append
                                if(subItemJson!=null){
                                    if(subItemJson.containsKey("label")){
                                        if(isFirstSubItem){
                                            item.setLabel(subItemJson.getString("label"));
                                        }else{
                                            if(!TextUtils.isEmpty(item.getLabel())){
                                                item.setLabel(item.getLabel() + subItemJson.getString("label"));
                                            }else{
                                                item.setLabel(subItemJson.getString("label"));
                                            }
                                        }
                                    }
                                    // If the accumulated label is still empty, the entry is
                                    // skipped entirely. That includes its br and last-position
                                    // handling, so isFirstSubItem keeps its value and nothing is
                                    // appended for this entry.
                                    if(TextUtils.isEmpty(item.getLabel())){
                                        MessageLog.e(TAG,"item label is empty");
                                        continue;
                                    }

                                    if(subItemJson.containsKey("color")){
                                        if(isFirstSubItem){
                                            item.setColor(subItemJson.getString("color"));
                                        }
                                    }
                                    if(subItemJson.containsKey("attr")){
                                        if(isFirstSubItem){
                                            item.setAttr(subItemJson.getString("attr"));
                                        }
                                    }
                                    if(subItemJson.containsKey("size")){
                                        if(isFirstSubItem){
                                            item.setSize(subItemJson.getString("size"));
                                        }
                                    }
                                    if(subItemJson.containsKey("action")){
                                        if(isFirstSubItem){
                                            item.setAction(subItemJson.getJSONArray("action"));
                                        }
                                    }

                                    if(subItemJson.containsKey("br")){
                                        // getBooleanValue yields false when the value is absent or
                                        // null, so only a true br closes the current group and
                                        // starts a fresh item.
                                        boolean brNeedNewLine = subItemJson.getBooleanValue("br");
                                        if(brNeedNewLine){
                                            subItems.add(item);
                                            //rebuilt one sub item
                                            item = new SubItem();
                                            isFirstSubItem = true;
                                        }else{
                                            // The last entry must append the open item itself,
                                            // because no later br will close it; without this the
                                            // trailing group would be lost.
                                            if(i==alist.size()-1){
                                                subItems.add(item);
                                            }
                                           isFirstSubItem = false;
                                        }
                                    }else{
                                        if(i==alist.size()-1){
                                            subItems.add(item);
                                        }
                                        isFirstSubItem = false;
                                    }
                                }
                            }
                            autoReplyTemplateMsg.setItems(subItems);
                        }
                        // "from" is read whether or not "alist" was present, and the message is
                        // returned even with no items set.
                        if(templateJson.containsKey("from")){
                            autoReplyTemplateMsg.setFrom(templateJson.getString("from"));
                        }
                        return autoReplyTemplateMsg;
                    }
                } catch (JSONException e) {
                    // The failure is tagged with the account's long nick and the template id, then
                    // control falls to break and the method returns null.
                    MessageLinkGuardian.msgConvertMonitor("msg_convert_exception",
                        context.getAccount().getLongNick(), "BaseTemplateMsg_" + templateId);
                }
                break;
            case TemplateParser.PluginNotifyTypeHTML_V2:
            case TemplateParser.PluginNotifyTypeURL_V2:
            case TemplateParser.PluginNotifyTypeFlexGrid:
            default:
                break;

        }
        return null;
    }

    @Override
    public boolean isSupport(int msgType) {
        // Only message type 503 is routed to this converter.
        return msgType == 503;
    }
}
