/*
 * Records analytics for a chat screen through UTWrapper, using a page name, business type, target
 * id and conversation code held in static fields. Callers set that context with the update
 * methods, as ChatUT does on page entry. Every later click or exposure reads it, so an event
 * logged before the first update carries null names and a business type of 0. The event overloads
 * turn bubble and notify event names into fixed control names, and the string overloads log a
 * given name directly. appendTargetId builds the shared parameter map that every logged event
 * carries.
 */
package com.taobao.message.chat.track;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.message.audio.Audio;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.kit.util.AmpUtil;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.statistic.CT;

import java.util.HashMap;
import java.util.Map;

public class ChatTBSUtil {


    /**
     * Static context shared by every caller in the process, so the last update wins. sBizType
     * starts at 0, which isGroup treats as a group.
     */
    private static int sBizType;
    private static String sTargetId;
    private static String sPageName;
    private static String sSPM;
    private static String sCCode;

    public static void updatePageName(String str) {
        sPageName = str;
    }

    public static void updateSPM(String str) {
        sSPM = str;
    }

    /**
     * Sets both values together because appendTargetId uses bizType to decide whether targetId is
     * written as a group id or a user id.
     */
    public static void updateTarget(int bizType, String targetId) {
        sBizType = bizType;
        sTargetId = targetId;
    }

    public static void updateBizType(int bizType) {
        sBizType = bizType;
    }

    public static void updateCCode(String code) {
        sCCode = code;
    }

    public static String getPageName() {
        return sPageName;
    }

    /**
     * a. IM相关
     */
    public static void ctrlClick(BubbleEvent bubbleEvent) {

        // appendTargetId fills this map in each branch and can add up to six keys; the capacity of
        // 2 is only a starting size.
        Map<String, String> trackMap = new HashMap<>(2);
        // Names with no matching case log nothing. A null name throws NullPointerException from
        // the string switch.
        switch (bubbleEvent.name) {
            case "voice":
                // b.语音相关
                UTWrapper.recordClick(sPageName, CT.Button, "Voice_Icon", getBizType(), appendTargetId(trackMap));
                break;
            case "event.message.record.startReady":
                //  开始录音
                UTWrapper.recordClick(sPageName, CT.Button, "Voice_Record", getBizType(), appendTargetId(trackMap));
                break;
            // intArg0 carries a recording state code, and each handled code logs one control name.
            // For example, 7 and 2 both log Voice_RecordCancel, and 0 logs Message_ChangeToText
            // when boolArg0 is true, otherwise ClickStartTakling. Codes not listed log nothing.
            case "voice_state_changed":
                //录制状态改变
                if (bubbleEvent.intArg0 == 6) {
                    // 录音 -> 识别 点击
                    UTWrapper.recordClick(sPageName, CT.Button, "Voice_RecordChangeToTextSend", getBizType(), appendTargetId(trackMap));
                } else if (bubbleEvent.intArg0 == 7 || bubbleEvent.intArg0 == 2) {
                    //点击取消录音Voice_RecordCancel
                    UTWrapper.recordClick(sPageName, CT.Button, "Voice_RecordCancel", getBizType(), appendTargetId(trackMap));
                } else if (bubbleEvent.intArg0 == 5) {
                    //发送原语音
                    UTWrapper.recordClick(sPageName, CT.Button, "Voice_RecordSendOriginalVoice", getBizType(), appendTargetId(trackMap));
                } else if (bubbleEvent.intArg0 == 8) {
                    //点我转文字
                    UTWrapper.recordClick(sPageName, CT.Button, "Voice_RecordChangeToText", getBizType(), appendTargetId(trackMap));
                } else if (bubbleEvent.intArg0 == 9) {
                    UTWrapper.recordClick(sPageName, CT.Button, "Voice_Send", getBizType(), appendTargetId(trackMap));
                } else if (bubbleEvent.intArg0 == 0) {
                    //  切换文字 / 开始说话
                    UTWrapper.recordClick(sPageName, CT.Button,
                            bubbleEvent.boolArg0 ? "Message_ChangeToText" : "ClickStartTakling",
                            getBizType(), appendTargetId(trackMap));
                }
                break;

            case "emotion":
                // 表情
                UTWrapper.recordClick(sPageName, CT.Button, "Expression_Icon", getBizType(), appendTargetId(trackMap));
                break;
            case "click_expression_package_manager":
                // click_expression_package_manager
                UTWrapper.recordClick(sPageName, CT.Button, "Expression_AddedExpression_Manage", getBizType(), appendTargetId(trackMap));
                break;

            case "plus":
                //  点击加号
                UTWrapper.recordClick(sPageName, CT.Button, "Plugin_Add", getBizType(), appendTargetId(trackMap));
                break;
            case "album":
                // 相册
                UTWrapper.recordClick(sPageName, CT.Button, "Plugin_Photo", getBizType(), appendTargetId(trackMap));
                break;
            case "takephoto"://相机
                UTWrapper.recordClick(sPageName, CT.Button, "Plugin_TakePhoto", getBizType(), appendTargetId(trackMap));
                break;
            case "shortvideo"://小视频
                UTWrapper.recordClick(sPageName, CT.Button, "Plugin_ShortVideo", getBizType(), appendTargetId(trackMap));
                break;
            case "position"://位置
                UTWrapper.recordClick(sPageName, CT.Button, "Plugin_Location", getBizType(), appendTargetId(trackMap));
                break;
            case "shopItem"://店铺
                UTWrapper.recordClick(sPageName, CT.Button, "Plugin_Shop", getBizType(), appendTargetId(trackMap));
                break;
            case "feedCards"://动态名片
                UTWrapper.recordClick(sPageName, CT.Button, "Plugin_NameCard", getBizType(), appendTargetId(trackMap));
                break;
            case "redpacket"://红包
                UTWrapper.recordClick(sPageName, CT.Button, "Plugin_Hongbao", getBizType(), appendTargetId(trackMap));
                break;
            case "goods"://商品
                UTWrapper.recordClick(sPageName, CT.Button, "Plugin_Goods", getBizType(), appendTargetId(trackMap));
                break;
            case "url":
                // The cast expects the event object to be a ChatInputItemVO; any other type throws
                // ClassCastException. Only a title equal to the literal below logs anything, and
                // it reuses the Plugin_Goods name from the goods case.
                ChatInputItemVO pluginVO = (ChatInputItemVO) bubbleEvent.object;
                if ("宝贝".equals(pluginVO.title)) {
                    UTWrapper.recordClick(sPageName, CT.Button, "Plugin_Goods", getBizType(), appendTargetId(trackMap));
                }
                break;
            case "send":
                //  发送
                UTWrapper.recordClick(sPageName, CT.Button, "Message_Send", getBizType(), appendTargetId(trackMap));
                break;
            case "event.message.input.clipboard":
                //    Message_Paste
                UTWrapper.recordClick(sPageName, CT.Button, "Message_Paste", getBizType(), appendTargetId(trackMap));
                break;
            case "event.message.input.focus":
                //     Message_Write
                UTWrapper.recordClick(sPageName, CT.Button, "Message_Write", getBizType(), appendTargetId(trackMap));
                break;
            case "MPMMIEventBubbleClicked":
                //    播放语音 Voice_Play
                Object mpmmlMsgObj = bubbleEvent.data.get("MPMMLMessageVO");
                if (mpmmlMsgObj instanceof MessageVO) {
                    if (((MessageVO) mpmmlMsgObj).content instanceof Audio) {
                        UTWrapper.recordClick(sPageName, CT.Button, "Voice_Play", getBizType(), appendTargetId(trackMap));
                    }
                }
                break;
            case "event.message.msgflow.listPullDownToLoad":
                //     ChatWindow_LoadMoreMessages
                UTWrapper.recordClick(sPageName, CT.Button, "ChatWindow_LoadMoreMessages", getBizType(), appendTargetId(trackMap));
                break;
            // Matched without any call, so pull-up loading is never logged.
            case "event.message.msgflow.listPullUpToLoad":
                //  没事

                break;
            case "event.message.msgflow.maskBottomClick":
                //         ChatWindow_OperationArea_CloseFullState
                UTWrapper.recordClick(sPageName, CT.Button, "ChatWindow_OperationArea_CloseFullState", getBizType(), appendTargetId(trackMap));
                break;
            case "event.message.msgflow.headClick":
                //      Head_Click
                UTWrapper.recordClick(sPageName, CT.Button, "Head_Click", getBizType(), appendTargetId(trackMap));
                break;
        }
    }

    /**
     * Works in two steps: the first switch maps the event name to a code from 0 to 4, or leaves it
     * at -1 for unknown names, and the second switch logs a name for that code. targetCode is read
     * only for the right header click.
     */
    public static void ctrlClick(NotifyEvent notifyEvent, int targetCode) {
        int type = -1;

        switch (notifyEvent.name) {
            case "event.header.left.click":
                type = 0;
                break;
            case "event.header.more.click":
                type = 1;
                break;
            case "event.header.subTitle.click":
                type = 2;
                break;
            case "event.header.right.click":
                type = 3;
                break;
            case "event.base.container.onActivityResult":
                type = 4;
                break;
        }

        switch (type) {
            case 0:
                ctrlClick("ChatWindow_Back");
                break;
            case 1:
                ctrlClick("ChatWindow_Setting");
                break;
            case 2:
                ctrlClick("ChatWindow_OperationArea_OpenOrClose");
                break;
            case 3:
                // The value is compared as a string. Codes 12001, 11001 and 1 log
                // ChatWindow_GoToShop; any other code, such as 3, logs ChatWindow_ChatGoods.
                if ("12001".equals(String.valueOf(targetCode))
                        || "11001".equals(String.valueOf(targetCode))
                        || "1".equals(String.valueOf(targetCode))) {
                    ctrlClick("ChatWindow_GoToShop");
                } else {
                    ctrlClick("ChatWindow_ChatGoods");
                }
                break;
            case 4:
                // Only a RESULT_OK result is logged. intArg0 is then matched against 2001, 2002,
                // 2003 and 100, each of which gives its own send name. Other values and cancelled
                // results log nothing.
                if (notifyEvent.intArg1 == Activity.RESULT_OK) {
                    if (notifyEvent.intArg0 == 2001) {
                        // goods
                        ctrlClick("Goods_Send");
                    }
                    if (notifyEvent.intArg0 == 2002) {
                        // shop
                        ctrlClick("Shop_Send");
                    }
                    if (notifyEvent.intArg0 == 2003) {
                        // name card
                        ctrlClick("NameCard_Send");
                    }
                    if (notifyEvent.intArg0 == 100) {
                        // location
                        ctrlClick("Location_Send");
                    }
                }
                break;
        }

    }

    /**
     * Uses a fresh map, so only the context keys from appendTargetId go with the click.
     */
    public static void ctrlClick(String content) {
        Map<String, String> trackMap = new HashMap<>(1);
        appendTargetId(trackMap);
        UTWrapper.recordClick(sPageName, CT.Button, content, getBizType(), trackMap);
    }

    /**
     * Changes the caller's map in place: the context keys are added and overwrite any keys of the
     * same name. The map must be non-null and mutable.
     */
    public static void ctrlClick(String content, Map<String, String> trackMap) {
        appendTargetId(trackMap);
        UTWrapper.recordClick(sPageName, CT.Button, content, getBizType(), trackMap);
    }

    /**
     * Logs an exposure rather than a click, with the same context keys and page name, and null as
     * the third argument.
     */
    public static void expose(String content) {
        Map<String, String> trackMap = new HashMap<>(1);
        appendTargetId(trackMap);
        ExposeTraceUtils.traceExpose(sPageName, content, null, trackMap);
    }

    /**
     * Returns "0" until updateTarget or updateBizType has run.
     */
    public static String getBizType() {
        return String.valueOf(sBizType);
    }


    /**
     * Adds context keys to trackMap and returns the same map so calls can be chained. For a group
     * (bizType 3, target "g1"), utparam-cnt holds a groupid converted by AmpUtil from the target
     * id, and tbmsg_groupId is "g1". For bizType 10001, utparam-cnt holds userid "g1". biztype and
     * bizType are both always written. targetId and conversationId are added only when they are
     * non-empty.
     */
    public static Map<String, String> appendTargetId(Map<String, String> trackMap) {
        JSONObject cnt = new JSONObject();
        if (isGroup(sBizType)) {
            cnt.put("groupid", AmpUtil.getOldGroupCcodeFromGroupId(sTargetId));
            trackMap.put("tbmsg_groupId", sTargetId);
        } else {
            cnt.put("userid", sTargetId);
        }
        trackMap.put("utparam-cnt", cnt.toJSONString());

        trackMap.put("biztype", getBizType());
        trackMap.put("bizType", getBizType());
        if (!TextUtils.isEmpty(sTargetId)) {
            trackMap.put("targetId", sTargetId);
        }
        if (!TextUtils.isEmpty(sCCode)) {
            trackMap.put("conversationId", sCCode);
        }
        return trackMap;

    }

    /**
     * Treats the range 0 to 9999 as group chats. Negative values, such as the -1 ChatUT uses when
     * there is no bundle, and values of 10000 or more count as single chats.
     */
    private static boolean isGroup(int bizType) {
        return bizType >= 0 && bizType < 10000;
    }
}
