/*
 * Bridges the live room's message sources to the callbacks inherited from AbsService. The
 * constructor subscribes to engine messages of six types, to power messages through an
 * interceptor, and to one event-bus event; onDestroy removes the message listener and the
 * event-bus listener. Apart from media-platform payloads, which pass through as sent, engine
 * messages and the event are wrapped as JSON with a type and a data field under one message
 * action. Power messages reach callbacks only for subscribed types, under the power message action
 * with their numeric type. The getters read shared globals.
 */
package com.taobao.taolive.room.mediaplatform.service.data;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.gardelix.event.EventListener2;
import com.taobao.taolive.room.business.mess.LiveDetailMessinfoResponseData;
import com.taobao.taolive.room.mediaplatform.service.AbsService;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.ui.fanslevel.FansLevelInfo;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.business.InteractBusiness;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.taobao.taolive.sdk.model.ISendStudioMessageCallback;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.valtebex.taolive.sdk.model.message.JoinNotifyMessage;
import com.valtebex.taolive.sdk.model.message.LiveInteractiveMessage;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.valtebex.taolive.sdk.model.message.TBTVProgramMessage;
import com.taobao.taolive.sdk.model.message.TLiveMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PelreRixDataService extends AbsService implements EventListener2, MessageCenter.MessageListener,
        MessageCenter.MessageInterceptor {
    private static final String TAG = "PelreRixDataService";

    /**
     * Created on the first sendMessage and reused for later sends.
     */
    private InteractBusiness mInteractBusiness;

    /**
     * Holds the types added by subscribePowerMessage. intercept forwards a power message only when
     * its type is here, so nothing is forwarded until some type is subscribed.
     */
    private ArrayList<Integer> mPowerMessageTypes = new ArrayList<>();

    public PelreRixDataService() {
        // Registration happens in the constructor, so delivery starts as soon as getService first
        // creates this service. The filter admits exactly the six types that onMessageReceived
        // handles.
        PelreRixVideoEngine.getInstance().registerMessageListener(this, new MessageFilter2() {
            @Override
            public boolean accept(int msgType) {
                return msgType == MessageCenter.MSG_TYPE_MEDIA_PLATFORM || msgType == MessageCenter.MSG_TYPE_USER_UPDATE_ITEM
                        || msgType == MessageCenter.MSG_TYPE_VIDEO_HIGHLIGHTS_MSG
                        || msgType == MessageCenter.MSG_TYPE_ROOM_SWITCH || msgType == MessageCenter.MSG_TYPE_UPDATE_SKIN_4_FRAME
                        || msgType == MessageCenter.MSG_TYPE_TASK_INTERACTIVE_MSG;
            }
        });
        PelreRixVideoEngine.getInstance().addPowerMessageInterceptor(this);
        EventBus2.getInstance().addListener(this);
    }

    /**
     * Returns an empty string rather than null when no raw video info is stored.
     */
    public String getLiveDetailData() {
        if (PelreRixGlobals.getRawVideoInfo() != null) {
            return PelreRixGlobals.getRawVideoInfo();
        }
        return "";
    }

    public String getActivityBizData() {
        if (PelreRixGlobals.getActivityBizData() != null) {
            return PelreRixGlobals.getActivityBizData();
        }
        return "";
    }

    /**
     * Unlike the other getters, this returns null when no data is stored; otherwise it returns the
     * bean serialized by fastjson.
     */
    public String getAlimamaData() {
        LiveDetailMessinfoResponseData.AlimamaInfo bean = PelreRixGlobals.getAlimamaData();
        String result = null;
        if (bean != null) {
            result = JSON.toJSONString(bean);
        }
        return result;
    }

    /**
     * Reading also calls resetShowGoodsParams on the engine whenever the params map exists. The
     * result is null when the map is absent or has no benefitItemList entry.
     */
    public String getBenefitTriggerInfo() {
        Map<String, String> showGoodsParams = PelreRixVideoEngine.getInstance().showGoodsForWeexPullParams;
        String benefitItemListStr = null;
        if (showGoodsParams != null) {
            benefitItemListStr = showGoodsParams.get("benefitItemList");
            PelreRixVideoEngine.getInstance().resetShowGoodsParams();
        }
        return benefitItemListStr;
    }

    public String getFansLevelInfo() {
        if (FansLevelInfo.getInstace().getOriginDetailData() != null) {
            return FansLevelInfo.getInstace().getOriginDetailData();
        }
        return "";
    }

    /**
     * Only non-empty values are written. For {"level":"3","scopeId":""}, the level becomes 3 while
     * both scope ids keep their current values.
     */
    public void setFansLevelInfo(Map<String, String> map) {
        if (map == null) {
            return;
        }
        String level = map.get("level");
        if (!TextUtils.isEmpty(level)) {
            FansLevelInfo.getInstace().setCurrentLevel(level);
        }
        String scopeId = map.get("scopeId");
        if (!TextUtils.isEmpty(scopeId)) {
            FansLevelInfo.getInstace().setScopeId(scopeId);
        }
        String subScopeId = map.get("subScopeId");
        if (!TextUtils.isEmpty(subScopeId)) {
            FansLevelInfo.getInstace().setSubScopeId(subScopeId);
        }
    }

    /**
     * The fourth argument to sendStudioMessage is always null here, and the outcome reaches the
     * caller only through callback.
     */
    public void sendMessage(String topic, int type, String msg, ISendStudioMessageCallback callback) {
        if (mInteractBusiness == null) {
            mInteractBusiness = new InteractBusiness();
        }
        mInteractBusiness.sendStudioMessage(topic, type, msg, null, callback);
    }

    /**
     * The list is used as a set, so duplicates are ignored. Only types listed here are forwarded
     * by intercept.
     */
    public void subscribePowerMessage(int type) {
        // Autoboxes type for a linear scan, so subscribing an already listed type leaves the list
        // unchanged.
        if (!mPowerMessageTypes.contains(type)) {
            mPowerMessageTypes.add(type);
        }
    }

    /**
     * Unsubscribing a type that was never subscribed does nothing.
     */
    public void unSubscribePowerMessage(int type) {
        if (mPowerMessageTypes.contains(type)) {
            // remove by value, not by index
            mPowerMessageTypes.remove(Integer.valueOf(type));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the message listener and the event-bus listener that the constructor added.
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(this);
        EventBus2.getInstance().removeListener(this);
    }

    @Override
    public void onMessageReceived(int msgType, Object data) {
        TLiveAdapter.getInstance().getTLogAdapter().logi(TAG, "tblivedataservice onMessageReceived ----");
        // The payload must be a String, since it is cast without a type check. If it parses as
        // JSON, the re-serialized object is sent; otherwise the raw text goes out unchanged.
        if (msgType == MessageCenter.MSG_TYPE_MEDIA_PLATFORM) {
            if (data != null) {
                String msgContent = (String) data;
                if (!TextUtils.isEmpty(msgContent)) {
                    JSONObject tempObject = null;
                    try {
                        // A parse failure is only printed, which leaves tempObject null so that
                        // the raw text is sent.
                        tempObject = new JSONObject((String) data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    notifyMessageCallback("PelreRixWVPlugin.Event.message", tempObject != null ? tempObject.toString() : msgContent);
                }

            }
        } else if (msgType == MessageCenter.MSG_TYPE_USER_UPDATE_ITEM) {
            // Payloads that are not JoinNotifyMessage are dropped. The message is serialized into
            // a string, so receivers get {"type":"joinMsg","data":"<json text>"} and must parse
            // data a second time.
            if (data instanceof JoinNotifyMessage) {
                JoinNotifyMessage tempData = (JoinNotifyMessage) data;
                JSONObject tempObject = new JSONObject();
                try {
                    tempObject.put("type", "joinMsg");
                    tempObject.put("data", JSON.toJSONString(tempData));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                notifyMessageCallback("PelreRixWVPlugin.Event.message", tempObject.toString());
            }
        } else if (msgType == MessageCenter.MSG_TYPE_VIDEO_HIGHLIGHTS_MSG) {
            JSONObject tempObject = new JSONObject();
            // Cast without a check, so a non-String payload throws ClassCastException; an empty
            // string sends nothing.
            String highlightList = (String) data;
            if (!TextUtils.isEmpty(highlightList)) {
                try {
                    tempObject.put("type", "addHighLight");
                    tempObject.put("data", data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                notifyMessageCallback("PelreRixWVPlugin.Event.message", tempObject.toString());
            }
        } else if (msgType == MessageCenter.MSG_TYPE_ROOM_SWITCH) {
            // Only TBTVProgramMessage payloads are forwarded, again with data as a JSON string.
            if (data instanceof TBTVProgramMessage) {
                JSONObject tempObject = new JSONObject();
                try {
                    tempObject.put("type", "changeTBTVProgram");
                    tempObject.put("data", JSON.toJSONString(data));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                notifyMessageCallback("PelreRixWVPlugin.Event.message", tempObject.toString());
            }
        } else if (msgType == MessageCenter.MSG_TYPE_UPDATE_SKIN_4_FRAME) {
            // The payload is ignored: the theme comes from the globally stored VideoInfo, and
            // nothing is sent when that is absent.
            VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
            if (videoInfo != null) {
                skinConfig4Weex(videoInfo.themeAction, videoInfo.theme);
            }
        } else if (msgType == MessageCenter.MSG_TYPE_TASK_INTERACTIVE_MSG) {
            if (data != null) {
                // Cast without a type check, so any non-null payload must be a
                // LiveInteractiveMessage.
                LiveInteractiveMessage interactiveMessage = (LiveInteractiveMessage) data;
                JSONObject tempObject = new JSONObject();
                try {
                    tempObject.put("type", "taskInteractive");
                    tempObject.put("data", interactiveMessage.data);
                } catch (Exception e) {

                }
                // A failed put is swallowed, so the object may lack data but is still sent.
                notifyMessageCallback("PelreRixWVPlugin.Event.message", tempObject.toString());
            }
        }
    }

    /**
     * Builds nested maps so that fastjson writes
     * {"type":"theme","data":{"action":...,"theme":{...}}}. Here theme is a nested object, not a
     * string as in the other branches.
     */
    private void skinConfig4Weex(String themeAction, HashMap<String, String> theme) {
        HashMap<String, Object> themeDataMap = new HashMap<String, Object>();
        themeDataMap.put("action", themeAction);
        themeDataMap.put("theme", theme);

        HashMap<String, Object> themeMsgMap = new HashMap<String, Object>();
        themeMsgMap.put("type", "theme");
        themeMsgMap.put("data", themeDataMap);

        String dataStr = JSON.toJSONString(themeMsgMap);
        notifyMessageCallback("PelreRixWVPlugin.Event.message", dataStr);
    }

    @Override
    public void onEvent(String event, Object data) {
        // Only String payloads of this event are forwarded. They use the same taskInteractive type
        // as engine task messages, so receivers cannot tell the two sources apart.
        if ("com.taolive.taolive.room.fanslevel_update_reward_bubble".equals(event)) {
            if (data != null) {
                if (data instanceof String) {
                    JSONObject tempObject = new JSONObject();
                    try {
                        tempObject.put("type", "taskInteractive");
                        tempObject.put("data", data);
                    } catch (Exception e) {

                    }
                    notifyMessageCallback("PelreRixWVPlugin.Event.message", tempObject.toString());
                }
            }
        }
    }

    @Override
    public String[] observeEvents() {
        // Lists the single event that onEvent handles, so the two strings must stay equal.
        return new String[]{"com.taolive.taolive.room.fanslevel_update_reward_bubble"};
    }

    @Override
    public boolean intercept(TLiveMsg msg) {
        // The subscription check comes first, so unsubscribed types pass through without logging
        // or serialization.
        if (mPowerMessageTypes != null && mPowerMessageTypes.contains(msg.type)) {
            TLiveAdapter.getInstance().getTLogAdapter().logi(TAG, "onInterceptPowerMessage = " + JSON.toJSONString(msg));
            JSONObject jsonObject = null;
            String data = null;
            // Each listed case from 10100 to 10105 runs the same fastjson serialization, falling
            // back to an empty string on failure. Only other types take the default branch.
            switch (msg.type) {
                case 10100 :
                    try {
                        data = JSON.toJSONString(msg.data);
                    } catch (Exception e) {
                        e.printStackTrace();
                        data = "";
                    }
                    break;
                case 10101 :
                case 10102 :

                    try {
                        data = JSON.toJSONString(msg.data);
                    } catch (Exception e) {
                        e.printStackTrace();
                        data = "";
                    }

                    break;

                case 10103 :

                    try {
                        data = JSON.toJSONString(msg.data);
                    } catch (Exception e) {
                        e.printStackTrace();
                        data = "";
                    }

                    break;

                case 10104 :
                case 10105 :

                    try {
                        data = JSON.toJSONString(msg.data);
                    } catch (Exception e) {
                        e.printStackTrace();
                        data = "";
                    }
                    break;

                default :
                    // Builds the text directly from msg.data instead of serializing it.
                    data = new String(msg.data);
                    break;
            }
            // For example, type 10101 yields {"msgType":10101,"data":"<serialized text>"}. That
            // object goes to the callbacks only, not through fireEvent.
            jsonObject = new JSONObject();
            try {
                jsonObject.put("msgType", msg.type);
                jsonObject.put("data", data);
            } catch (Exception e) {

            }

            notifyPowerMessageCallback("PelreRixWVPlugin.Event.powermessage", jsonObject.toString(), msg.type);
        }
        // Returns false for every message, whether or not it was forwarded.
        return false;
    }
}
