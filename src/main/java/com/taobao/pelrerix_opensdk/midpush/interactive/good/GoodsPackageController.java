/*
 * Shows the live room's goods list in a popup that the first show() builds, and passes goods and
 * live-end messages from the video engine on to that popup. The constructor reads the feed and
 * account parameters and registers for messages, and onDestroy releases the popup and unregisters.
 * show() sets a per-user preference made of "showGoods" plus the login user id to true. hide(), or
 * dismissing a popup opened by show(), sets it back to false. The H5 and Weex popups report their
 * render results to AppMonitor through this class's render callbacks.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.good;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.alibaba.fastjson.JSON;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.gardelix.framework.message.TBAnchorMessageProvider;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.MessageCenter.MessageListener;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.valtebex.taolive.sdk.model.message.ShareGoodsListMessage;
import com.taobao.gardelix.framework.components.BaseComponent2;
import com.taobao.gardelix.framework.data.JsonUtils2;
import com.taobao.gardelix.framework.data.LiveDataHolder;
import com.taobao.gardelix.framework.weex.PelreRixDynamicInstance;
import com.taobao.gardelix.framework.weex.WeexRenderListener;
import com.taobao.login4android.api.Login;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.live.h5.H5GoodsPackagePopNew;
import com.taobao.pelrerix_opensdk.live.weex.BaseGoodsPackagePopupWindow;
import com.taobao.pelrerix_opensdk.live.weex.WeexGoodsPackagePopNew;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;

import java.util.HashMap;
import java.util.Map;

public class GoodsPackageController extends BaseComponent2 implements MessageListener, WeexRenderListener {
    private Activity activity;
    private String feedId;
    private String feedType;
    private String accountId;
    private String accountType;
    private String from;
    private String isAnchor;
    private String topic;
    /**
     * The URL the H5 or Weex popup loads. If it is null or empty, createPopupWindow reports a
     * render error and creates nothing.
     */
    private String popupWindowUrl;
    /**
     * Set only when the H5 switch is on and the goodsH5ListHost parameter was given. Being
     * non-empty is what later selects the H5 popup.
     */
    private String goodsH5ListHost;
    private boolean h5GoodsEnabled;
    private String pageName;
    private String pageToken;

    private String version;
    private MessageListener messageListener;

    /**
     * Created by the first successful show() and kept until onDestroy. hide() and every message
     * branch check it for null, because messages can arrive before anything was shown.
     */
    private BaseGoodsPackagePopupWindow popupWindow;

    public GoodsPackageController(Activity activity, boolean landscape, Map<String, String> params) {
        super(activity, landscape);
        this.activity = activity;
        // The switch is read once here, so a later config change does not change which kind of
        // popup this controller builds.
        h5GoodsEnabled = TaoLiveOrangeConfig.isNewGoodsListEnabled();
        if (params != null) {
            feedId = params.get("feedId");
            accountId = params.get("accountId");
            accountType = params.get("accountType");
            from = params.get("from");
            isAnchor = params.get("isAnchor");
            pageName = params.get("Page_name");
            pageToken = params.get("Page_token");
            topic = params.get("topic");
            // Example: with the switch on and params goodsH5ListHost=h and popWindowUrl=w, both
            // URL fields become h. With the switch off, or without goodsH5ListHost, popupWindowUrl
            // becomes w and goodsH5ListHost stays null, so the H5 popup cannot be chosen later.
            if (h5GoodsEnabled && params.get("goodsH5ListHost") != null) {
                popupWindowUrl = params.get("goodsH5ListHost");
                goodsH5ListHost = popupWindowUrl;
            } else {
                popupWindowUrl = params.get("popWindowUrl");
            }
            version = params.get("v");
            feedType = params.get("feedType");
        }
        // The filter passes only live end, top good, untop good, update good and product list,
        // which are the cases onMessageReceived handles.
        PelreRixVideoEngine.getInstance().registerMessageListener(this, new MessageFilter2() {
            @Override
            public boolean accept(int msgType) {
                return msgType == MessageCenter.MSG_TYPE_LIVE_END
                        || msgType == TBAnchorMessageProvider.MSG_TYPE_TOP_GOOD
                        || msgType == TBAnchorMessageProvider.MSG_TYPE_UNTOP_GOOD
                        || msgType == TBAnchorMessageProvider.MSG_TYPE_UPDATE_GOOD
                        || msgType == MessageCenter.MSG_TYPE_PRODUCT_LIST;
            }
        });
    }

    @Override
    public void onCreateView(ViewStub viewStub) {

    }

    /**
     * The multi-tab check comes first and wins even when the H5 switch is on. It needs non-null
     * video info whose itemListType equals multiTabType. The H5 window needs both the switch and a
     * non-empty host, and the Weex window is the fallback. Each branch passes the landscape style
     * with true, or the bottom style with false.
     */
    private void createPopupWindow() {
        if (TextUtils.isEmpty(popupWindowUrl)) {
            renderError(null);
            return;
        }
        Map<String, String> params = buildBaseParams();
        params.put("liveId", feedId);
        params.put("isAnchor", isAnchor);
        params.put("ctrlName", "detail");
        params.put("creatorId", accountId);
        params.put("v", version);
        params.put("topic",topic);
        params.put("popupWindowUrl",popupWindowUrl);
        params.put("Page_name",pageName);
        params.put("Page_token",pageToken);
        //双tab是weex实现的
        if (LiveDataHolder.getVideoInfo()!=null && multiTabType.equals(LiveDataHolder.getVideoInfo().itemListType)) {
            if (mLandscape) {
                popupWindow = new com.taobao.pelrerix_opensdk.midpush.interactive.good.MultiTabWeexPopupWindow(activity, R.style.talent_daren_dialog_land, true);
            } else  {
                popupWindow = new com.taobao.pelrerix_opensdk.midpush.interactive.good.MultiTabWeexPopupWindow(activity, R.style.talent_daren_dialog_bottom, false);
            }
        } else if (h5GoodsEnabled && !TextUtils.isEmpty(goodsH5ListHost)) {
            if (mLandscape) {
                popupWindow = new H5GoodsPackagePopNew(activity, R.style.talent_daren_dialog_land, true);
            } else {
                popupWindow = new H5GoodsPackagePopNew(activity, R.style.talent_daren_dialog_bottom, false);
            }
            ((H5GoodsPackagePopNew) popupWindow).createComponent(popupWindowUrl, !mLandscape, params);
            ((H5GoodsPackagePopNew) popupWindow).registerITBLiveWeexRenderListener(this);
            // This dismiss listener, and the one in the Weex branch, is replaced by the one set in
            // show(), which also calls onInvisible.
            popupWindow.setOnDismissListener((dialog) -> {
                onPopupDismissed(dialog);
            });
        } else {
            if (mLandscape) {
                popupWindow = new WeexGoodsPackagePopNew(activity, R.style.talent_daren_dialog_land, true);
            } else {
                popupWindow = new WeexGoodsPackagePopNew(activity, R.style.talent_daren_dialog_bottom, false);
            }
            ((WeexGoodsPackagePopNew) popupWindow).createWeexComponent(popupWindowUrl, !mLandscape, params);
            ((WeexGoodsPackagePopNew) popupWindow).registerITBLiveWeexRenderListener(this);
            popupWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The field is read when the dismiss happens, so once releasePopupWindow has
                    // cleared it, this callback does nothing.
                    if (popupWindow != null) {
                        popupWindow.onInvisible();
                    }
                }
            });
        }
    }

    private void onPopupDismissed(DialogInterface dialog) {
        if (popupWindow != null) {
            popupWindow.onInvisible();
        }
    }

    /**
     * If the popup could not be built because the URL is empty, it stays null, and the next show()
     * tries again.
     */
    @Override
    public void show() {
        if (popupWindow == null) {
            createPopupWindow();
        }
        if (popupWindow != null) {
            popupWindow.showPackage();
            // Set again on every call after showPackage, replacing any earlier dismiss listener. A
            // user dismissal then both notifies the window and clears the showGoods flag.
            popupWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    onPopupDismissed(dialog);
                    PreferenceUtils.putBoolean(activity, "showGoods"+ Login.getUserId(), false);
                }
            });
        }
        // The click tracking and the flag write run on every call, outside the null check above.
        TBS.Adv.ctrlClicked(CT.Button, "Goodslist");
        PreferenceUtils.putBoolean(activity, "showGoods"+ Login.getUserId(), true);
    }

    @Override
    public void hide() {
        // Acts only on a window that is showing, so a repeated hide(), or a hide() before show(),
        // leaves the preference untouched.
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.hide();
                popupWindow.onInvisible();
                PreferenceUtils.putBoolean(activity, "showGoods"+ Login.getUserId(), false);
            }
        }
    }


    @Override
    public void onDestroy() {
        releasePopupWindow();
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(this);
    }

    /**
     * Dismisses before destroying, then clears the field so that a later show() would build a new
     * window.
     */
    private void releasePopupWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow.destroy();
            popupWindow = null;
        }
        if (messageListener != null) {
            PelreRixVideoEngine.getInstance().unRegisterMessageListener(messageListener);
            messageListener = null;
        }
    }

    /**
     * Called by the H5 and Weex windows, which register this controller as their render listener.
     * The multi-tab window is not registered here.
     */
    @Override
    public void renderSuccess(View view) {
        AppMonitor.Alarm.commitSuccess("taolive","weex_render_good_list");
    }

    /**
     * 渲染异常回调
     */
    @Override
    public void renderError(String msg) {
        // Also called directly with a null message when no popup URL is set.
        AppMonitor.Alarm.commitFail("taolive", "weex_render_good_list", null, msg);
    }

    /**
     * createPopupWindow compares the video info's itemListType against this value. The field is
     * not final.
     */
    public static String multiTabType = "multiTab";
    /**
     * A multi-tab window gets top and untop messages through the update branch after the
     * fall-through. A single-Weex window falls through as well but matches no condition there, so
     * it receives each message once. Payloads that are not a String (or not a
     * ShareGoodsListMessage for the product list) are ignored.
     */
    @Override
    public void onMessageReceived(int messageType, Object object) {
        switch (messageType) {
            case MessageCenter.MSG_TYPE_LIVE_END:
                hide();
                break;
            // No break at the end of this case: 10131 and 10132 fall through into the 10160
            // branch; the H5 branch breaks early so an H5 popup receives the event once.
            case TBAnchorMessageProvider.MSG_TYPE_TOP_GOOD:
            case TBAnchorMessageProvider.MSG_TYPE_UNTOP_GOOD:
                if (popupWindow != null
                        && popupWindow instanceof WeexGoodsPackagePopNew) {
                    // With no dynamic instance, or a payload that is not a String, nothing is
                    // sent, but control still falls through.
                    PelreRixDynamicInstance pelreRixDynamicInstance = ((WeexGoodsPackagePopNew) popupWindow).mPelreRixDynamicInstance;
                    if (pelreRixDynamicInstance != null && object instanceof String) {
                        // The JSON payload becomes a map with powermsgType set to the received
                        // type, so the page can tell top from untop.
                        Map<String, Object> map = JsonUtils2.parseJsonToMap((String) object);
                        map.put("powermsgType", messageType);
                        pelreRixDynamicInstance.fireGlobalEvent("PelreRixWeex.Event.message", map);
                    }
                } else if (popupWindow != null
                        && popupWindow instanceof H5GoodsPackagePopNew
                        && (object instanceof String)) {
                    Map<String, Object> map = JsonUtils2.parseJsonToMap((String) object);
                    map.put("powermsgType", messageType);
                    popupWindow.fireEvent("PelreRixWVPlugin.Event.message", map);
                    break;
                }

            case TBAnchorMessageProvider.MSG_TYPE_UPDATE_GOOD:
                if (popupWindow != null
                        && (popupWindow instanceof MultiTabWeexPopupWindow||popupWindow instanceof H5GoodsPackagePopNew)
                        && (object instanceof String)) {
                    Map<String, Object> map = JsonUtils2.parseJsonToMap((String) object);
                    map.put("powermsgType", messageType);
                    popupWindow.fireEvent("PelreRixWVPlugin.Event.message", map);
                }
                break;
            case MessageCenter.MSG_TYPE_PRODUCT_LIST:
                if (popupWindow != null
                        && (popupWindow instanceof H5GoodsPackagePopNew||popupWindow instanceof MultiTabWeexPopupWindow)
                        && (object instanceof ShareGoodsListMessage)) {
                    // The message object is serialized with fastjson and parsed back into a map.
                    // powermsgType is the fixed 10008, not messageType.
                    Map<String, Object> map = JsonUtils2.parseJsonToMap(JSON.toJSONString(object));
                    map.put("powermsgType", 10008);
                    popupWindow.fireEvent("PelreRixWVPlugin.Event.message", map);
                }
                break;
            default:
                break;
        }
    }

    private Map<String, String> buildBaseParams() {
        Map<String, String> params = new HashMap<>();
        params.put("feedId", feedId);
        params.put("feedType", feedType);
        params.put("accountId", accountId);
        params.put("accountType", accountType);
        params.put("from", from);
        return params;
    }

}
