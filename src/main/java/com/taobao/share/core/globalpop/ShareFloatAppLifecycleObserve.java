/*
 * Shows, hides and tears down the chat pop as app activities change, acting only after the shared
 * ShareUrlProcessor singleton reports itself initialised. On item detail pages, the pop is added
 * at creation, refreshed and revealed on resume, and hidden on pause. Both adding and revealing
 * need the item id in the activity's intent to have a stored timestamp no older than
 * SDKConfig.chatPopDuration seconds. The cross-activity onDestroyed callback dismisses the pop and
 * resets the processor, so all later callbacks do nothing until the processor is initialised
 * again.
 */
package com.taobao.share.core.globalpop;

import android.app.Activity;
import android.os.Bundle;
import android.taobao.windvane.util.TaoLog;
import android.text.TextUtils;

import com.taobao.android.compat.ApplicationCompat;
import com.taobao.android.lifecycle.PanguApplication;
import com.taobao.share.config.SDKConfig;
import com.taobao.share.core.globalpop.ui.SharePopHelper;
import com.taobao.share.core.globalpop.util.SharedPreferencesUtil;
import com.taobao.share.core.globalpop.util.Utils;
import com.taobao.share.taopassword.busniess.model.ALChatPopResultModel;

public class ShareFloatAppLifecycleObserve extends ApplicationCompat.AbstractActivityLifecycleCallbacks implements PanguApplication.CrossActivityLifecycleCallback {
    private static final String TAG = "SFAppLifecycleObserve";

    /**
     * The pop is added here only once, while SharePopHelper reports it as not added; resuming the
     * same page later refreshes it rather than adding it again.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        TaoLog.e(TAG, "inited： " + ShareUrlProcessor.instance().getState());
        if (activity != null && ShareUrlProcessor.instance().getState() && !SharePopHelper.instance().isAdded && Utils.isDetailPage(activity.getClass().getName())) {
            String itemId = Utils.getItemId(activity.getIntent());
            if (!TextUtils.isEmpty(itemId)) {
                // The stored value is the epoch-millisecond string written by
                // ShareUrlProcessor.addItem2SP for this item id.
                String sharePreferenceContent = SharedPreferencesUtil.getSharePreferenceContent(itemId);
                if (!TextUtils.isEmpty(sharePreferenceContent)) {
                    try {
                        // Elapsed time is truncated to whole seconds: stored 1000000 and now
                        // 1030999 give 30, so the pop is added only when chatPopDuration is at
                        // least 30.
                        if ((System.currentTimeMillis() - Long.parseLong(sharePreferenceContent)) / 1000 <= SDKConfig.chatPopDuration) {
                            ShareUrlProcessor.instance().addChatPop(activity.getIntent());
                        }
                    } catch (Throwable e) {
                        // A value that is not a number makes Long.parseLong throw; it is caught
                        // here and the pop is simply not added.
                        e.printStackTrace();
                    }
                }
            }
        }
        // The superclass callback runs on every path, after the pop logic.
        super.onActivityCreated(activity, bundle);
    }

    /**
     * Empty overrides of the cross-activity callbacks; only onDestroyed does work.
     */
    @Override
    public void onCreated(Activity activity) {
    }

    @Override
    public void onStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Unlike creation, this requires the pop to be added already, so a resume can only refresh
        // and reveal an existing pop.
        if (activity != null && ShareUrlProcessor.instance().getState() && Utils.isDetailPage(activity.getClass().getName()) && SharePopHelper.instance().isAdded) {
            String itemId = Utils.getItemId(activity.getIntent());
            if (!TextUtils.isEmpty(itemId)) {
                String sharePreferenceContent = SharedPreferencesUtil.getSharePreferenceContent(itemId);
                if (!TextUtils.isEmpty(sharePreferenceContent)) {
                    try {
                        if ((System.currentTimeMillis() - Long.parseLong(sharePreferenceContent)) / 1000 <= SDKConfig.chatPopDuration) {
                            // chatPop can be null here, for example after destroy, in which case
                            // the old avatar and nick stay but the pop is still revealed.
                            if (ShareUrlProcessor.instance().chatPop != null) {
                                ALChatPopResultModel chatPop = ShareUrlProcessor.instance().chatPop;
                                SharePopHelper.instance().updateUi(chatPop.avatar, chatPop.nick);
                            }
                            // false means show, matching togglePop(boolean hide) in ISharePop.
                            SharePopHelper.instance().togglePop(false);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        super.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Hiding happens on every detail-page pause, with no item-id or time-window check.
        if (activity != null && ShareUrlProcessor.instance().getState() && Utils.isDetailPage(activity.getClass().getName())) {
            SharePopHelper.instance().togglePop(true);
        }
        super.onActivityPaused(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity != null && ShareUrlProcessor.instance().getState()) {
            Utils.isDetailPage(activity.getClass().getName());
        }
        super.onActivityDestroyed(activity);
    }

    @Override
    public void onStopped(Activity activity) {
    }

    @Override
    public void onDestroyed(Activity activity) {
        // dismissOnline runs before destroy because destroy clears inited, and getState would
        // otherwise be false.
        if (ShareUrlProcessor.instance().getState()) {
            if (SharePopHelper.instance().isAdded) {
                SharePopHelper.instance().dismissOnline();
            }
            ShareUrlProcessor.instance().destroy();
        }
    }
}
