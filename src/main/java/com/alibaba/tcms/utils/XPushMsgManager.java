/*
 * Turns pushed JSON payloads into PushMessage notices, hands them to the notification manager, and
 * records arrival statistics. processPushExtraData reads extradata.cmdid and, for cmdid 1, parses
 * params through getNoticeFromPushData. That method fills the notice from JSON, then overrides
 * icons, sound, ring and vibrate from configMap keys built as appId plus a suffix. needQuiet
 * checks the current local time against a quiet window and silences ring and vibration inside it.
 * statisticXPushArrival counts arrivals labelled with the delay derived from the message id, and
 * convertJSON2Notice parses a notice without applying any configuration.
 */
package com.alibaba.tcms.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.tcms.notice.PushMessage;
import com.alibaba.tcms.notice.PushNotificationManager;
import com.alibaba.tcms.xpushmodel.XPushMsgStatisticDataManager;
import com.alibaba.wxlib.util.AppMonitorWrapper;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.TimeUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no instance state, so every call works purely on the maps and JSON
 * passed in.
 */
public class XPushMsgManager {

    private static final String TAG = "XPushMsgManager";
    
    /**
     * 从推送数据中转换返回Notice对象
     */
    public static PushMessage getNoticeFromPushData(String content, String appId, HashMap<String, Object> configMap,
            HashMap<String, Boolean> needBadgeMap) {
    	// Returns null when content is not valid JSON, lacks the content key, or has an optional
    	// key with a value of the wrong type.
    	JSONObject jo = null;
    	try {
    		jo = new JSONObject(content);
    		PushMessage notice = new PushMessage();
    		try {
                notice.content = jo.getString("content");
                if (jo.has("title")) {
                    notice.title = jo.getString("title");
                    if (TextUtils.isEmpty(notice.title)) {
                        // An empty title gives notifyId 0, which is replaced by the small icon id
                        // below. A non-empty title uses its hash, so notices with the same title
                        // share one id.
                        notice.notifyId = 0;
                    } else {
                        notice.notifyId = notice.title.hashCode();
                    }
                }
                
                if (jo.has("session_id")) {
                    notice.extra.put("session_id", jo.getString("session_id"));
                }
                if (jo.has("target_id")) {
                    notice.extra.put("target_id", jo.getString("target_id"));
                }
                if (jo.has("msg_type")) {
                    notice.extra.put("msg_type", jo.getString("msg_type"));
                }
                if (jo.has("action")) {
                    notice.action = jo.getString("action");
                }
                if (jo.has("icon")) {
                    notice.iconUrl = jo.getString("icon");
                }
                if (jo.has("notifyTime")) {
                    notice.notifyTime = jo.getLong("notifyTime");
                }
                // Any nonzero needVibrate turns vibration on, for example 2 gives true and 0 gives
                // false. An absent key defaults to on, and tong sets needRing the same way.
                if (jo.has("needVibrate")) {
                    int vibrateValue = jo.getInt("needVibrate");
                    notice.needVibrate = (vibrateValue == 0) ? false : true;
                } else {
                    notice.needVibrate = true;
                }
                if (jo.has("tong")) {
                    int tongValue = jo.getInt("tong");
                    notice.needRing = (tongValue == 0) ? false : true;
                } else {
                    notice.needRing = true;
                }
                // Config values are looked up under appId plus a suffix, for example appId "12"
                // reads "12_SIcon". A missing entry gives 0, while a value of another type throws
                // ClassCastException out of this method.
                int smallIconId = configMap.get(appId + "_SIcon") == null ? 0 : ((Integer) configMap.get(appId
                        + "_SIcon")).intValue();
                notice.smallIconId = smallIconId;
                notice.ticketIconId = smallIconId;
                // Only when notifyId is still 0 does the small icon id become the notification id.
                if (notice.notifyId == 0) {
                    notice.notifyId = notice.smallIconId;
                }
                notice.largeIconId = configMap.get(appId + "_LIcon") == null ? 0 : ((Integer) configMap.get(appId
                        + "_LIcon")).intValue();
                notice.soundId = configMap.get(appId + "_Sound") == null ? 0 : ((Integer) configMap.get(appId
                        + "_Sound")).intValue();
                notice.soundUriStr = configMap.get(appId + "_SPath") == null ? "" : (String) configMap.get(appId
                        + "_SPath");
                // A non-empty _SPath zeroes soundId, so soundId is 0 whenever a sound path is set.
                if (!TextUtils.isEmpty(notice.soundUriStr)) {
                    notice.soundId = 0;
                }
                // Config flags, when present, replace the payload's ring and vibrate values. The
                // quiet check runs after them, so quiet hours override both.
                notice.needRing = configMap.get(appId + "_NeedSound") == null ? notice.needRing : ((Boolean) configMap
                        .get(appId + "_NeedSound")).booleanValue();
                notice.needVibrate = configMap.get(appId + "_NeedVibrate") == null ? notice.needVibrate : ((Boolean) configMap.get(appId + "_NeedVibrate")).booleanValue();

                // 判断有没有配置免打扰
                boolean needQuiet = needQuiet(appId, configMap);
                notice.needRing = needQuiet ? false : notice.needRing;
                notice.needVibrate = needQuiet ? false : notice.needVibrate;
                // Badge defaults to true unless needBadgeMap holds a value for appId.
                notice.needBadger = (needBadgeMap.get(appId) == null) ? true : needBadgeMap.get(appId).booleanValue();
                return notice;
            } catch (JSONException e) {
                return null;
            }
    		
    	} catch (JSONException e) {
            return null;
        }
    	
    }
    
    /*
     * 如果有一个时间未配置，则使用默认的免打扰时间段
     */
    private static boolean needQuiet(String appId, HashMap<String, Object> configMap) {
        // 判断有没有配置免打扰
        Calendar cd = Calendar.getInstance(Locale.getDefault());
        // Compares the current hour and minute in the default locale against start and end bounds
        // read from configMap.
        cd.setTime(new Date(System.currentTimeMillis()));
        int currentHour = cd.get(Calendar.HOUR_OF_DAY);
        int currentMin = cd.get(Calendar.MINUTE);
        // Each bound defaults to -1 when missing, so any single missing bound triggers the
        // fallback below.
        int sHour = configMap.get(appId + "_StartHour") == null ? -1 : ((Integer) configMap.get(appId + "_StartHour")).intValue();
        int sMin = configMap.get(appId + "_StartMin") == null ? -1 : ((Integer) configMap.get(appId + "_StartMin")).intValue();
        int eHour = configMap.get(appId + "_EndHour") == null ? -1 : ((Integer) configMap.get(appId + "_EndHour")).intValue();
        int eMin = configMap.get(appId + "_EndMin") == null ? -1 : ((Integer) configMap.get(appId + "_EndMin")).intValue();
        if(sHour < 0 || sMin < 0 || eHour < 0 || eMin < 0){
            // For sAPPID 2 the fallback window is 23:00 to 08:00. Otherwise all four bounds become
            // 0, so the equal-bounds check below returns true.
            if(SysUtil.sAPPID == 2){
                sHour = 23;
                sMin = 0;
                eHour = 8;
                eMin = 0;
            }else{
                sHour = sMin = eHour = eMin = 0;
            }
        }
        
        // Equal start and end returns true at any time of day.
        if(sMin == eMin && sHour == eHour){
            return true;
        }else if(sHour < eHour || (sHour == eHour && sMin < eMin)){// 18:30 - 20:00
            if((sHour < currentHour || (sHour == currentHour && sMin <= currentMin)) 
                    && (eHour > currentHour || (eHour == currentHour && eMin >= currentMin))){
                return true;
            }else{
                return false;
            }
        }else{// 23:00 - 8:00
            // Window crossing midnight, quiet when now is at or after start, or at or before end.
            // For 23:00-08:00, a time of 07:59 gives true and 12:00 gives false.
            if(currentHour > sHour || ((currentHour == sHour && currentMin >= sMin)) 
                    || currentHour < eHour || (currentHour == eHour && currentMin <= eMin)){
                return true;
            }else{
                return false;
            }
        }
    }
    
    /**
     * 消息下推的处理入口，根据不同cmdid返回不同的处理
     * @param jsonObject 包含extradata的推送数据
     */
    public static boolean processPushExtraData(Context mContext, JSONObject jsonObject, String msgId, String appId, HashMap<String, Object> configMap, HashMap<String, Boolean> needBadgeMap, HashMap<String, String> configStrMap){
    	// A missing extradata or cmdid, or a params value that is not a string, is logged and
    	// returns false.
    	try {
    		JSONObject jsonExtData = jsonObject.getJSONObject("extradata");
    		int cmdid = jsonExtData.getInt("cmdid");
    		switch (cmdid) {
    		    
    		// cmdid 0 and any unknown id are ignored and return false.
    		case 0:
    			return false;
    			
    		case 1:
    			String params = jsonExtData.getString("params");
    			PushMessage notice = getNoticeFromPushData(params, appId, configMap, needBadgeMap);
    			if (null != notice) {
    				// The notice's appId is set to msgId, not to the appId argument.
    				notice.appId = msgId;
    				if (TextUtils.isEmpty(notice.title)) {
    					// With no title, the name stored under appId + "_AppName" is used, which
    					// is null if that key is absent.
    					notice.title = configStrMap.get(appId + "_AppName");
    				}
    				PushNotificationManager.getInstance(mContext).showNotification(notice);
    				return true;
    			}
    			// A null notice leaves the switch and returns false.
    			break;
    			
    		default:
    			return false;
    		}
    	} catch (JSONException e) {
    		PushLog.e(TAG, e.getCause());
    	}
    	return false;
    }
    
    /**
     * 统计XPush消息的到达情况，并记录消息到对应应用的统计数据中
     */
    public static void statisticXPushArrival(String msgStr, String appId, long msgId){
        // The message is recorded for the app before parsing, so it is stored even when msgStr is
        // not valid JSON.
        XPushMsgStatisticDataManager.getInstance().updateMsgToAppData(appId, msgId);
        
    	try {
			JSONObject msgJSONObject = new JSONObject(msgStr);
			// The delay is server time minus the time taken from msgId, in seconds and then in
			// whole minutes. For example, a 150 second delay gives the label "2_150".
			int timeInSec = (int) (TcmsTimeUtils.getServerTimeInSec() - TimeUtils.getMsgTimeFromMsgId(msgId));
			int intervalMin = (int) ((TcmsTimeUtils.getServerTimeInSec() - TimeUtils.getMsgTimeFromMsgId(msgId))/60);
			if(msgJSONObject.has("extradata")){
				JSONObject jsonObject = msgJSONObject.getJSONObject("extradata");
				if(jsonObject.has("params")){
					JSONObject paramsObj = jsonObject.getJSONObject("params");
						// Only params.type 0 adds a P2PMsg counter, and other types count only
						// toward ArrivalCount.
						if(paramsObj.has("type")){
							int type = paramsObj.getInt("type");
							switch (type) {
							case 0:
								//P2P消息
								AppMonitorWrapper.counterCommit("XPush_Arrival", "P2PMsg", intervalMin+"_"+timeInSec, 1.0);
								break;

							default:
								break;
							}
						}
				}
            }
			// ArrivalCount is committed for every message whose parsing above did not throw, with
			// or without extradata.
			AppMonitorWrapper.counterCommit("XPush_Arrival", "ArrivalCount", intervalMin+"_"+timeInSec, 1.0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    			
    	
    }
    
    
    public static PushMessage convertJSON2Notice(JSONObject jsonObject){
        // Fills only payload fields: no config, quiet hours, badge or notifyId. needVibrate and
        // needRing keep PushMessage's defaults when absent, and the method returns null if content
        // is missing or a field has the wrong type.
        PushMessage notice = null;
        try {
            notice = new PushMessage();
            notice.content = jsonObject.getString("content");
            if(jsonObject.has("title"))
                notice.title = jsonObject.getString("title");
            if(jsonObject.has("action"))
                notice.action = jsonObject.getString("action");
            if(jsonObject.has("icon"))
                notice.iconUrl = jsonObject.getString("icon");
            if(jsonObject.has("notifyTime")){
                notice.notifyTime = jsonObject.getLong("notifyTime");
            }
            if(jsonObject.has("needVibrate")){
                int vibrateValue = jsonObject.getInt("needVibrate");
                notice.needVibrate = (vibrateValue == 0) ? false :true;
            }
            if(jsonObject.has("tong")){
                int tongValue = jsonObject.getInt("tong");
                notice.needRing = (tongValue == 0) ? false :true;
            }
        } catch (JSONException e) {
            notice = null;
        }
        return notice;
    }

}
