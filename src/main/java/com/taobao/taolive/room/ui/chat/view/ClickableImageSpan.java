/*
 * An image span, centred by its parent class, that carries a data map and reacts when a TextView
 * click reaches it. On click, a string under "event" is parsed as JSON. When it has both name and
 * compt_key, it becomes a component-start message sent to each Weex container in the
 * ContainerManager list. Otherwise a string under "jumpUrl" is opened through the navigation
 * adapter. After either path, or neither, the click is tracked and logged if those adapters exist.
 */
package com.taobao.taolive.room.ui.chat.view;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.alilive.framework.mediaplatform.container.BaseContainer2;
import com.taobao.alilive.framework.mediaplatform.container.ContainerManager;
import com.taobao.gardelix.framework.mediaplatform.container.weex.PelreRixWeexContainer;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.ui.view.CenterAlignImageSpan;
import com.taobao.taolive.room.utils.JsonUtils;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClickableImageSpan extends CenterAlignImageSpan {

    /**
     * Click data given at construction; when null, clicks do nothing.
     */
    private Map<String, Object> mData;

    public ClickableImageSpan(@NonNull Drawable d, Map<String, Object> data) {
        super(d);
        mData = data;
    }

    /**
     * "event" takes priority over "jumpUrl": when both keys are present only the event path runs,
     * even if the event value is not a string.
     */
    public void onClick(TextView view) {

        // Returning here also skips the click tracking at the end.
        if (view == null || mData == null) {
            return;
        }
        if (mData.containsKey("event")) {
            if (mData.get("event") instanceof String) {
                String param = String.valueOf(mData.get("event"));
                try {

                    // A parse error lands in the outer catch, which prints the trace, and tracking
                    // still runs.
                    JSONObject object = JSON.parseObject(param);
                    if (object != null) {

                        String name = object.getString("name");
                        String compt_key = object.getString("compt_key");
                        HashMap<String, Object> map = new HashMap<>();
                        // For example {"name":"a","compt_key":"k"} gives a map with both type
                        // fields set to the same value, and data holding one start entry for "a"
                        // whose traceInfo carries compt_key "k".
                        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(compt_key)) {

                            try {
                                map.put("msgType", "10086");
                                map.put("messageSubType", "10086");
                                JSONObject componentsObject = new JSONObject();
                                componentsObject.put("name", name);
                                JSONArray array = new JSONArray();
                                JSONObject componentObject = new JSONObject();
                                componentObject.put("type", "weex");
                                componentObject.put("name", name);
                                componentObject.put("url", "");
                                componentObject.put("duration", "0");
                                componentObject.put("action", "start");
                                componentObject.put("data", null);
                                JSONObject tracceInfo = new JSONObject();
                                // The current time in milliseconds is the trace id, so two clicks
                                // in the same millisecond share one.
                                tracceInfo.put("alive_trace_id", Long.valueOf(System.currentTimeMillis()));
                                tracceInfo.put("compt_key", compt_key);
                                // Feed and account ids are added only when the global video info,
                                // and for the account id its broadcaster, are present.
                                if (PelreRixGlobals.getVideoInfo() != null) {
                                    tracceInfo.put("feed_id", PelreRixGlobals.getVideoInfo().liveId);
                                    if (PelreRixGlobals.getVideoInfo().broadCaster != null) {
                                        tracceInfo.put("account_id", PelreRixGlobals.getVideoInfo().broadCaster.accountId);
                                    }
                                }
                                componentObject.put("traceInfo", tracceInfo);
                                array.add(componentObject);
                                componentsObject.put("components", array);
                                // The JSON tree is turned into text and back into a plain map
                                // through JsonUtils. If anything above throws, the map is still
                                // sent with the entries set before the failure.
                                map.put("data", JsonUtils.jsonToMap(JSON.toJSONString(componentsObject)));
                            } catch (Exception e) {
                                //ignore
                            }
                            // The page's weex containers are the running ContainerManager's.
                            List<BaseContainer2> containers = ContainerManager.getInstance().containers;
                            if (containers != null) {
                                for (BaseContainer2 container : containers) {
                                    // Only Weex containers get the event; other containers in the
                                    // list are skipped.
                                    if (container instanceof PelreRixWeexContainer) {
                                        container.onEventData("PelreRixWeex.Event.powermessage", map);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (mData.containsKey("jumpUrl")) {
            if (mData.get("jumpUrl") instanceof String) {
                String jumpUrl = String.valueOf(mData.get("jumpUrl"));
                TLiveAdapter.getInstance().getNavAdapter().nav(view.getContext(), jumpUrl, null);
            }
        }

        //点击埋点
        if (TLiveAdapter.getInstance().getUTAdapter() != null){
            // Tracking runs for each click that passed the null checks, whichever branch ran.
            TLiveAdapter.getInstance().getUTAdapter().track4Click("Page_TaobaoLiveWatch", "xunzhang", "key=1");
        }
        if (TLiveAdapter.getInstance().getTLogAdapter() != null){
            TLiveAdapter.getInstance().getTLogAdapter().logd("DDDD", "ClickableImageSpan onClick");
        }
    }
}
