/*
 * Resolves the component name used to render a message item in the flow. Listeners registered
 * process-wide through configComponentMapping are asked first, in registration order, and the
 * first non-empty answer wins. For the im_cc, imba and im_bc data sources, the unit-center service
 * then tries to match the message against the locally synced template for its msgType. A miss
 * records a degrade trace. Any item still without a name falls back to the degrade component.
 */
package com.taobao.message.chat.component.messageflow.message;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.component.messageflow.UiTraceMonitor;
import com.taobao.message.chat.component.messageflow.base.IGetItemNameListener;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.unit.center.templatesync.ITemplateSyncService;
import com.taobao.unit.center.templatesync.unitcenter.IUnitCenterService;
import com.taobao.unit.center.templatesync.unitcenter.UnitCenterLayoutConvertService;
import com.taobao.unit.center.templatesync.unitcenter.model.UnitCenterParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ComponentMapping implements IGetItemNameListener {
    private static final String TAG = "ComponentMapping";

    //B C端模板号起始id
    private static final int BC_NEW_TEMPLATE_START_ID = 10000;

    private ITemplateSyncService templateSyncService;
    private IUnitCenterService unitCenterService;

    /**
     * Static, so it is shared by every instance. Both adding and iterating happen under the
     * ComponentMapping class lock.
     */
    private static List<IGetItemNameListener> sProcessList = new ArrayList<>();
    private String mDataSource;
    private int mBizType;

    public ComponentMapping(String datasource, int bizType) {
        // Either service may be absent from the container; template matching then yields null and
        // the item degrades.
        templateSyncService = DelayInitContainer.getInstance().get(ITemplateSyncService.class);
        unitCenterService = DelayInitContainer.getInstance().get(IUnitCenterService.class);
        this.mDataSource = datasource;
        this.mBizType = bizType;
    }

    /**
     * Listeners are never removed, and a listener registered twice is consulted twice.
     */
    public static void configComponentMapping(IGetItemNameListener process) {
        synchronized (ComponentMapping.class) {
            sProcessList.add(process);
        }
        MessageLog.e(TAG, "configComponentMapping|" + process.toString());
    }

    @Override
    public String getItemName(MessageVO messageVO) {

        synchronized (ComponentMapping.class) {
            // The class lock is held across the listener calls, so a registration from another
            // thread waits until this lookup ends.
            for (IGetItemNameListener process : sProcessList) {
                String name = process.getItemName(messageVO);
                if (!TextUtils.isEmpty(name)) {
                    return name;
                }
            }
        }
        String name = null;
        // Other data sources skip template matching and degrade unless a listener answered.
        // Example: source "im_bc" with a template miss returns
        // "component.message.flowItem.degrade".
        if ("im_cc".equals(mDataSource) || "imba".equals(mDataSource) || "im_bc".equals(mDataSource)) {
            name = getMappingComponentName(messageVO);
        }
        if (TextUtils.isEmpty(name)) {
            MessageLog.e("card@degrade", "消息被降级 getItemName() called with: messageVO = [" + messageVO + "]");
            name = "component.message.flowItem.degrade";
        }
        return name;
    }

    /**
     * 根据本地模板做匹配
     * 没有模板 则降级显示
     * @param messageVO
     * @return
     */
    private String getMappingComponentName(MessageVO messageVO) {
        // The original message is cast to Message without a type check.
        Message message = (Message) messageVO.originMessage;
        //CC 端要根据本地模板判断 是否要降级
        if(templateSyncService != null && unitCenterService != null){
            // The template is looked up by msgType; whatever comes back, including null, is passed
            // on as templateData.
            String layout = templateSyncService.getTemplateData(messageVO.msgType);

            UnitCenterParams unitCenterParams = new UnitCenterParams();
            if (mBizType == -1) {
                MessageLog.e(TAG, "error bizType:" + mBizType);
            }
            // The key is the biz type as text, e.g. 3 becomes "3". A value of -1 is only logged
            // and is still used.
            unitCenterParams.key = String.valueOf(mBizType);
            unitCenterParams.msgData = message;  //具体的消息对象
            // The unit center receives both the Message object and its original data serialized to
            // JSON with fastjson.
            unitCenterParams.jsonMsgData = JSON.toJSONString(message.getOriginalData()); // json 字符串，具体的msg数据
            unitCenterParams.templateData = layout;  //对应于上面 模板数据
            unitCenterParams.convertService = UnitCenterLayoutConvertService.getInstance();
            //判读这个模板是否能够匹配成功
            String name = unitCenterService.onUnitCenterName(unitCenterParams, message);
            if (!TextUtils.isEmpty(name)) {
                //命中 返回成功
                UiTraceMonitor.getInstance().trace("ComponentMapping getItemName() layout="+layout+",name="+name,messageVO);
                return name;
            } else {
                //未命中 走降级流程
                UiTraceMonitor.getInstance().setOpen(true);
                UiTraceMonitor.getInstance().trace("ComponentMapping 消息被降级 getItemName() layout="+layout+",name="+name,messageVO);

                JSONObject object = new JSONObject();
                object.put("bizType", mBizType);
                object.put("msgType", messageVO.msgType);
                object.put("templateData", layout);
                UiTraceMonitor.getInstance().monitorDegrade(object.toJSONString());
            }
        }
        // Also returned when either service is missing.
        return null;
    }

    private boolean isNewBCTemplateMsg(MessageVO messageVO) {
        if (messageVO == null) {
            return false;
        }
        //B C消息定制的模板号大于10000
        if (messageVO.msgType > BC_NEW_TEMPLATE_START_ID) {
            return true;
        }
        return false;
    }

    private boolean isBCConvertCCMsg(Map ext, Map localExt) {
        boolean isBCConvertCCMsgLocal = false;
        boolean isBCConvertCCMsgVivo = false;
        if (localExt != null && localExt.get("convertFrom") != null && com.taobao.message.kit.util.TextUtils.equals("bc", (CharSequence) localExt.get("convertFrom"))) {
            isBCConvertCCMsgLocal = true;
        }
        if (ext != null && ext.get("convertFrom") != null && com.taobao.message.kit.util.TextUtils.equals("bc", (CharSequence) ext.get("convertFrom"))) {
            isBCConvertCCMsgVivo = true;
        }
        if (isBCConvertCCMsgLocal || isBCConvertCCMsgVivo) {
            return true;
        }
        return false;
    }


}
