/*
 * Shows a DinamicX intimacy badge for the current broadcaster and keeps all of its data in one
 * JSON object, mIntimacyQueryLiveJson. onCreateView inflates the container and creates the DX
 * view; if both exist, it sends a network query with the show codes already stored today for this
 * account, then listens on the event bus and for live task status messages. The query response,
 * bus updates and task messages all write into that JSON and re-render. Short-lived keys such as
 * showTextInfo and statusChange are removed by delayed runnables posted on the container. Opening
 * the full component layer goes through the interactive component manager with the same data.
 */
package com.taobao.taolive.room.ui.system_component;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.gardelix.component.ViewComponent;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.gardelix.event.EventListener2;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.live.spotlight.utils.SharedPreferenceUtils;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.business.intimacy.IntimacyBusiness;
import com.taobao.taolive.room.business.intimacy.MtopTaobaoGiuliaIntimacyQueryLiveResponse;
import com.taobao.taolive.room.dx.DXManager;
import com.taobao.taolive.room.mediaplatform.container.PelreRixInteractiveComponent;
import com.taobao.taolive.room.mediaplatform.container.PelreRixInteractiveComponentManager;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.utils.TrackUtils;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.valtebex.taolive.sdk.model.message.TaskStatusMsg;
import com.taobao.taolive.sdk.stability.XJSON;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class IntimacyController extends ViewComponent implements EventListener2, INetworkListener {
    private static final String TAG = "IntimacyController";

    /**
     * Component name matched against loaded interactive components and passed when opening the
     * layer.
     */
    public static final String intimacy_name = "@ali/alivemodx-common-intimacy";
    /**
     * Preference key for a JSON object that holds a "time" stamp plus one array of show codes per
     * account id.
     */
    private static final String shared_preference_show_code = "Shared_Preference_Show_Code";
    private IntimacyBusiness mIntimacyBusiness;
    /**
     * Latest intimacy data; it stays null until a response or update arrives, and every render and
     * layer call reads it.
     */
    private JSONObject mIntimacyQueryLiveJson;
    private DXRootView mIntimacy;
    private String mCurrentAccountId;
    /**
     * Set on the first successful render so that the show track is sent only once per component.
     */
    private boolean isShow = false;
    private FrameLayout mLayout;
    /**
     * Cancels any pending run, drops "statusChange" and re-renders; it is scheduled 3 s after each
     * task status message.
     */
    private Runnable mStatusChangeRunnable = new Runnable() {
        @Override
        public void run() {
            renderDXIntimacy(mStatusChangeRunnable, "statusChange");
        }
    };
    /**
     * Drops "showTextInfo" 3 s after it arrives in a response or update, or at once when the entry
     * is clicked.
     */
    private Runnable mShowTextInfoRunnable = new Runnable() {
        @Override
        public void run() {
            renderDXIntimacy(mShowTextInfoRunnable, "showTextInfo");
        }
    };
    /**
     * Posted 1 s after the intimacy component reports loaded; each repeated load event restarts
     * the delay.
     */
    private Runnable mInitCompleteRunnable = new Runnable() {
        @Override
        public void run() {
            openComponentLayer(3);
        }
    };
    private MessageCenter.MessageListener mMessageListener = new MessageCenter.MessageListener() {
        @Override
        public void onMessageReceived(int i, Object o) {
            if (o instanceof TaskStatusMsg) {
                // Task status messages are dropped until data and a container exist, because each
                // message patches the stored JSON instead of replacing it.
                if (mIntimacyQueryLiveJson == null || mContainer == null) {
                    return;
                }
                TaskStatusMsg taskStatusMsg = (TaskStatusMsg) o;
                // Example: currentLevel 3, totalPoints 120 and pointsAdded 10 set intimacyLevel 3,
                // intimacyPoint 120 and statusChange {point: 10, taskName: showText}, which is
                // rendered now and removed 3 s later.
                mIntimacyQueryLiveJson.put("intimacyLevel", taskStatusMsg.currentLevel);
                mIntimacyQueryLiveJson.put("intimacyPoint", taskStatusMsg.totalPoints);
                JSONObject sc = new JSONObject();
                sc.put("point", taskStatusMsg.pointsAdded);
                sc.put("taskName", taskStatusMsg.showText);
                mIntimacyQueryLiveJson.put("statusChange", sc);
                renderDXIntimacy();
                // 3s 后移除 statusChange 并重新渲染
                mContainer.removeCallbacks(mStatusChangeRunnable);
                mContainer.postDelayed(mStatusChangeRunnable, 3000);
            }
        }
    };

    public IntimacyController(Context context) {
        super(context);
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.taolive_room_interactive_system_component);
            mContainer = viewStub.inflate();
            VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
            // Setup continues only when the inflated view is a FrameLayout, the video info has a
            // broadcaster and the DX view was created; otherwise no query is sent and no listener
            // is registered.
            if (mContainer instanceof FrameLayout && videoInfo != null && videoInfo.broadCaster != null) {
                mLayout = (FrameLayout) mContainer;
                mIntimacy = DXManager.getInstance().createDX(mContext, "taolive_intimacy");
                if (mIntimacy != null) {
                    mLayout.addView(mIntimacy);
                    // The account id is kept for matching follow events against this broadcaster.
                    mCurrentAccountId = videoInfo.broadCaster.accountId;
                    mIntimacyBusiness = new IntimacyBusiness(IntimacyController.this);
                    // The query carries the show codes stored today for this account, or "[]" when
                    // there are none.
                    mIntimacyBusiness.getIntimacyQueryLive(PelreRixGlobals.getVideoInfo(), readPreferencesShowCode(videoInfo.broadCaster.accountId));
                    EventBus2.getInstance().addListener(IntimacyController.this);
                    // Only message types 1052 and 1053 pass this filter, and the listener then
                    // keeps only TaskStatusMsg objects.
                    PelreRixVideoEngine.getInstance().registerMessageListener(mMessageListener, new MessageFilter2() {

                        @Override
                        public boolean accept(int msgType) {
                            return  msgType == 1052 || msgType == 1053;
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mIntimacyBusiness != null) {
            mIntimacyBusiness.destroy();
            mIntimacyBusiness = null;
        }
        EventBus2.getInstance().removeListener(IntimacyController.this);
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(mMessageListener);
        // Pending delayed renders and the pending layer open are cancelled so that none of them
        // runs after the data and views are released.
        if (mStatusChangeRunnable != null) {
            mContainer.removeCallbacks(mStatusChangeRunnable);
        }
        if (mShowTextInfoRunnable != null) {
            mContainer.removeCallbacks(mShowTextInfoRunnable);
        }
        if (mInitCompleteRunnable != null && mLayout != null) {
            mLayout.removeCallbacks(mInitCompleteRunnable);
        }
        if (mIntimacyQueryLiveJson != null) {
            mIntimacyQueryLiveJson.clear();
            mIntimacyQueryLiveJson = null;
        }
        mLayout = null;
        mIntimacy = null;
    }


    /**
     * Callback invoked when an interface is successfully responded.
     *
     * @param requestCode the request identifier.
     * @param response    the response after network access.
     * @param outDo       out do parsed by Mtop.
     * @param extra       extra data of request.
     */

    @Override
    public void onSuccess(int requestCode, NetResponse response, NetBaseOutDo outDo, Object extra) {
        // Only the intimacy query response is handled, and its data string takes the same path as
        // bus updates.
        if (outDo instanceof MtopTaobaoGiuliaIntimacyQueryLiveResponse) {
            updateIntimacyQueryLiveJson(((MtopTaobaoGiuliaIntimacyQueryLiveResponse) outDo).getData());
        }
    }

    /**
     * Callback invoked when an interface is failed.
     *
     * @param requestCode the request identifier.
     * @param response    the response after network access.
     * @param extra       extra data of request.
     */

    @Override
    public void onError(int requestCode, NetResponse response, Object extra) {

    }

    /**
     * Callback invoked when error is occur.
     *
     * @param requestCode the request identifier.
     * @param response    the response after network access.
     * @param extra       extra data of request.
     */

    @Override
    public void onSystemError(int requestCode, NetResponse response, Object extra) {

    }

    /**
     * Replaces the whole data object with the parsed string. If the string carries showTextInfo
     * with a code, that code is saved under the broadcaster's account so that a later onCreateView
     * query sends it, and showTextInfo is scheduled for removal after 3 s. The data is then
     * rendered whether or not showTextInfo was present.
     */
    private void updateIntimacyQueryLiveJson(String data) {
        mIntimacyQueryLiveJson = XJSON.parseObject(data);
        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        if (videoInfo != null && videoInfo.broadCaster != null && mIntimacyQueryLiveJson != null && mIntimacyQueryLiveJson.containsKey("showTextInfo")) {
            JSONObject st = mIntimacyQueryLiveJson.getJSONObject("showTextInfo");
            if (st.containsKey("code")) {
                writePreferencesShowCode(videoInfo.broadCaster.accountId, st.getString("code"));
            }
            mContainer.removeCallbacks(mShowTextInfoRunnable);
            mContainer.postDelayed(mShowTextInfoRunnable, 3000);
        }
        renderDXIntimacy();
    }

    /**
     * Returns the account's stored codes as a JSON string, or "[]" when the account has no entry
     * today or reading fails.
     */
    private String readPreferencesShowCode(String accountId) {
        try {
            JSONObject a = readPreferencesShowCode();
            if (a.containsKey(accountId)) {
                return a.getString(accountId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "[]";
    }

    /**
     * Appends the code to the account's array in today's object and writes the whole object back,
     * keeping the other accounts and the time stamp. Example: {time: t, A: ["x"]} with code "y"
     * becomes {time: t, A: ["x","y"]}, and a repeated code is appended again.
     */
    private void writePreferencesShowCode(String accountId, String codes) {
        try {
            JSONObject a = readPreferencesShowCode();
            JSONArray ja = a.getJSONArray(accountId);
            if (ja == null) {
                ja = new JSONArray();
            }
            ja.add(codes);
            a.put(accountId, ja);
            SharedPreferenceUtils.writePreferences(mContext, shared_preference_show_code, a.toJSONString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the stored object and keeps it only when its "time" falls on the same day of the year
     * as now. Otherwise, or when the data is empty or unreadable, it returns a fresh object that
     * holds only the current time. Example: a stamp from day 120 read on day 121 yields {time:
     * now}, so the previous day's codes are dropped at the next write.
     */
    private JSONObject readPreferencesShowCode() {
        try {
            String temp = SharedPreferenceUtils.readPreferences(mContext, shared_preference_show_code);
            if (!TextUtils.isEmpty(temp)) {
                JSONObject tagJson = XJSON.parseObject(temp);
                if (tagJson != null && tagJson.containsKey("time")) {
                    long tagTime = tagJson.getLong("time");
                    Calendar calendara = Calendar.getInstance();
                    // The current day is read before setTime moves the same Calendar to the stored
                    // stamp.
                    int a = calendara.get(Calendar.DAY_OF_YEAR);
                    calendara.setTime(new Date(tagTime));
                    int b = calendara.get(Calendar.DAY_OF_YEAR);
                    if (a == b) {//同一天
                        return tagJson;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        JSONObject c = new JSONObject();
        c.put("time", calendar.getTimeInMillis());
        return c;
    }

    @Override
    public void onEvent(String eventType, Object object) {
        switch (eventType) {
            case "com.taobao.taolive.room.update_follow_status":
            case "com.taobao.taolive.room.follow":
                // A follow event counts only when its payload equals this broadcaster's account
                // id, and the badge is then rendered as followed.
                if (mCurrentAccountId.equals(object)) {
                    renderDXIntimacy(true);
                }
                break;
            case "com.taobao.taolive.room.get_follow_status":
                if (object instanceof Boolean) {
                    renderDXIntimacy((Boolean) object);
                }
                break;
            case "com.taobao.taolive.room.dxmanager.event":
                if (object instanceof Object[]) {
                    Object objParam[] = (Object[]) object;
                    // The entry click drops showTextInfo at once, opens the layer with status 2
                    // and tracks the click with the current data.
                    if (objParam.length >= 2 && "intimacy_entry_click".equals(objParam[1])) {
                        renderDXIntimacy(mShowTextInfoRunnable, "showTextInfo");
                        openComponentLayer(2);
                        TrackUtils.trackBtnWithExtras("intimacy", mIntimacyQueryLiveJson.toJSONString());
                    }
                }
                break;
            case "com.taobao.taolive.room.component.intimacy.update":
                if (object instanceof String) {
                    updateIntimacyQueryLiveJson((String) object);
                }
                break;
            case "com.taobao.taolive.room.interactive_component_load_complete":
                if (object instanceof PelreRixInteractiveComponent) {
                    PelreRixInteractiveComponent component = (PelreRixInteractiveComponent) object;
                    // Only the intimacy component's load triggers the delayed layer open.
                    if (intimacy_name.equals(component.fedName)) {
                        mLayout.removeCallbacks(mInitCompleteRunnable);
                        mLayout.postDelayed(mInitCompleteRunnable, 1000);
                    }
                }
                break;

        }
    }

    /**
     * Removes one short-lived key and re-renders, cancelling its runnable first so that a removal
     * done early is not repeated later; it does nothing before data exists.
     */
    private void renderDXIntimacy(Runnable runnable, String key) {
        if (mIntimacyQueryLiveJson != null) {
            mContainer.removeCallbacks(runnable);
            mIntimacyQueryLiveJson.remove(key);
            renderDXIntimacy();
        }
    }

    private void renderDXIntimacy() {
        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        // Without video info or a broadcaster, the badge renders as not followed.
        renderDXIntimacy(videoInfo != null && videoInfo.broadCaster != null && videoInfo.broadCaster.follow);
    }

    private void renderDXIntimacy(boolean isFollow) {
        if (mIntimacy != null && mIntimacyQueryLiveJson != null) {
            // The follow flag is written into the stored data, so it stays there until the next
            // render overwrites it.
            mIntimacyQueryLiveJson.put("follow", isFollow);
            DXManager.getInstance().renderDX(mIntimacy, new JSONObject(mIntimacyQueryLiveJson));
            if (!isShow) {
                isShow = true;
                HashMap<String, String> intimacy = new HashMap<>();
                intimacy.put("dataIntimacy", mIntimacyQueryLiveJson.toJSONString());
                TrackUtils.trackShow("Show-intimacy", intimacy);

            }
        }
    }

    private void openComponentLayer(int status) {
        HashMap<String, Object> args = new HashMap<>();
        // The layer gets the live data object, the inherited landscape flag and the caller's
        // status: 2 from an entry click and 3 after the component loads.
        args.put("data", mIntimacyQueryLiveJson);
        args.put("isLandscape", mLandscape);
        args.put("status", status);
        PelreRixInteractiveComponentManager.getInstance().openComponentLayer(IntimacyController.intimacy_name, args);
    }

    @Override
    public String[] observeEvents() {
        return new String[]{
                "com.taobao.taolive.room.update_follow_status",
                "com.taobao.taolive.room.follow",
                "com.taobao.taolive.room.get_follow_status",
                "com.taobao.taolive.room.dxmanager.event",
                "com.taobao.taolive.room.component.intimacy.update",
                "com.taobao.taolive.room.interactive_component_load_complete",
        };
    }
}
