/*
 * Follow/unfollow button for a mini-app's title bar. createView inflates it once, wires clicks to
 * toggleAttention and, for a logged-in user, checks the current follow status. Each favor call
 * gets a FollowCallback tagged "check", "add" or "remove". On a non-null result the callback
 * updates the followed flag, shows a toast for add and remove, notifies the change and refreshes
 * the button through refreshUi. The followed field decides whether the next click adds or removes.
 */
package com.alibaba.triver.kit.widget.action;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.Pair;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.kit.R;
import com.alibaba.triver.kit.api.PageContext;
import com.alibaba.triver.kit.api.common.FavorCallback;
import com.alibaba.triver.kit.api.proxy.IFollowProxy;
import com.alibaba.triver.kit.api.proxy.IUserInfoExtension;
import com.alibaba.triver.kit.api.util.DebugUtils;
import com.alibaba.triver.kit.api.util.ResourceStringUtils;
import com.alibaba.triver.kit.api.widget.Action;
import com.alibaba.triver.kit.widget.action.TitleAction;
import com.alibaba.triver.kit.impl.FavorHelper;
import com.alibaba.triver.utils.CommonUtils;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;

/**
 * 普通关注按钮
 *
 */
public class PriFavorAction extends Action implements TitleAction {
    /**
     * 逻辑处理
     */
    private boolean followed = false;
    /**
     * Context from createView, used for toasts, strings and building favor params.
     */
    private Context context;

    /**
     * ui
     */
    private View rootView;
    private TextView titleView;
    private ImageView logoView;
    /**
     * Clickable container holding the logo and text; both are looked up inside it.
     */
    private View attentionButton;
    private PageContext page;

    /**
     * The page is needed from construction on, since createView already checks follow status
     * through it.
     */
    public PriFavorAction(PageContext page){
        this.page = page;
    }

    @Override
    public View createView(Context context) {
        this.context = context;
        // Inflation, listener wiring and the status check happen only on the first createView
        // call.
        if(rootView == null) {
            rootView = View.inflate(context, R.layout.triver_attention_pri, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootView.setLayoutParams(params);
            attentionButton = rootView.findViewById(R.id.attentionBnt);
            logoView = (ImageView) attentionButton.findViewById(R.id.attentionLogo);
            titleView = (TextView) attentionButton.findViewById(R.id.attentionTxt);
            attentionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleAttention();
                }
            });
            checkFollowStatus();
        }
        return rootView;
    }

    /**
     * Tracks the click, then adds or removes the favor depending on the followed field. For an
     * add, favor params are built with a null activity when the context is not an Activity.
     */
    private void toggleAttention() {
        if(followed == false) {
            DebugUtils.trackButtonClick(page, "Attention", new Pair<String, String>("miniapp_object_type", "index"));
            //添加follow
            String appId = page.getAppContext().getAppId();
            Activity activity = null;
            if(context instanceof Activity) {
                activity = (Activity)context;
            }
            FavorHelper.addFavor(appId, CommonUtils.getFavorParams(activity, page), new FollowCallback("add"));
        } else {
            DebugUtils.trackButtonClick(page, "UnAttention", new Pair<String, String>("miniapp_object_type", "index"));
            //取消关注
            FavorHelper.removeFavor(page.getAppContext().getAppId(), new FollowCallback("remove"));
        }
    }

    /**
     * Without a user-info extension or a login no status is fetched, so followed stays false and
     * the button shows "follow".
     */
    void checkFollowStatus() {
        //非登录态，不需要判断
        IUserInfoExtension userInfoExtension = ExtensionPoint.as(IUserInfoExtension.class).create();
        if(userInfoExtension == null || !userInfoExtension.isLogin()) {
            return;
        }

        if(page != null) {
            FavorHelper.isFavor(page.getAppContext().getAppId(), new FollowCallback("check"));
        }
    }

    @Override
    public void applyTheme(String theme) {
        if(attentionButton != null) {
            // Dark themes get the dark border and icon with black text; others get the light
            // versions with white text.
            attentionButton.setBackgroundResource(isDarkStyle(theme) ? R.drawable.triver_round_horizon_border_more_dark : R.drawable.triver_round_horizon_border_more);
            logoView.setImageResource(isDarkStyle(theme) ? R.drawable.triver_shop_weit_dark : R.drawable.triver_shop_weit);
            titleView.setTextColor(isDarkStyle(theme) ? Color.BLACK : Color.WHITE);
        }

    }

    @Override
    public void setFollowState(boolean followed) {
        // Changes only the UI and not the followed field, so the next click still acts on the
        // field's value.
        logoView.setVisibility(followed ? View.GONE : View.VISIBLE);
        titleView.setText(followed ? ResourceStringUtils.getStringFromAndroidContext(context, R.string.triver_kit_followed) : ResourceStringUtils.getStringFromAndroidContext(context, R.string.triver_kit_follow));
    }

    @Override
    public void setOnClickListener(View.OnClickListener clickListener) {
        if(attentionButton != null) {
            attentionButton.setOnClickListener(clickListener);
        }
    }

    /**
     * Shows a short toast centered on screen.
     */
    private void showToast(String toastText) {
        TBToast toast = TBToast.makeText(context, toastText);
        Point screenSize = new Point();
        WindowManager wm = toast.getWindowManager();
        Display display = wm.getDefaultDisplay();
        display.getSize(screenSize);
        toast.setGravity(Gravity.CENTER, 0 ,0);
        toast.show();
    }

    private void showLongToast(String toastText) {
        TBToast toast = TBToast.makeText(context, toastText);
        // Allows up to 1000px width and four lines for the longer message that names the followed
        // account.
        toast.getTextView().setMaxWidth(1000);
        toast.getTextView().setMaxLines(4);
        Point screenSize = new Point();
        WindowManager wm = toast.getWindowManager();
        Display display = wm.getDefaultDisplay();
        display.getSize(screenSize);
        toast.setGravity(Gravity.CENTER, 0 ,0);
        toast.show();
    }

    /**
     * One callback per favor call; the action tag chooses how a result or error is handled.
     */
    private class FollowCallback implements FavorCallback<Boolean> {

        private String action;
        private FollowCallback(String action) {
            this.action = action;
        }

        @Override
        public void onResult(Boolean followed) {
            // A null result is ignored completely: no state change, toast or UI refresh.
            if(followed == null) {
                return;
            }
            // "check" takes the reported value, while "add" and "remove" ignore it and force true
            // or false.
            if("check".equals(action)) {
                PriFavorAction.this.followed = followed.booleanValue();
            }else if("add".equals(action)) {
                PriFavorAction.this.followed = true;
                saveFavorState(true);
                // The success toast text depends on a second lookup: a non-null result is named in
                // a longer toast, and a null result or an error gives a generic message.
                FavorHelper.getServiceAccountInfo(page.getAppContext().getAppId(), new FavorCallback<String>() {
                    @Override
                    public void onResult(String result) {
                        if (result != null) {
                            showLongToast("关注成功，您可以在消息中接收" + result + "的推送");
                        } else {
                            showToast("关注成功，您可以在【我的淘宝】-【关注店铺】查看");
                        }
                    }

                    @Override
                    public void onError(String code, String message) {
                        showToast("关注成功，您可以在【我的淘宝】-【关注店铺】查看");
                    }
                });
            }else if("remove".equals(action)) {
                PriFavorAction.this.followed = false;
                showToast(ResourceStringUtils.getStringFromAndroidContext(context, R.string.triver_kit_cancel_follow_success));
                saveFavorState(false);
            }
            // Runs for each non-null result, including "check"; for "add" the toast appears later,
            // when the account lookup answers.
            refreshUi(PriFavorAction.this.followed);
        }

        @Override
        public void onError(String code, String message) {
            // "check" errors are silent; add and remove errors each show their own toast, and the
            // followed state stays unchanged.
            if("add".equals(action)) {
                showToast(ResourceStringUtils.getStringFromAndroidContext(context, R.string.triver_kit_follow_error_and_retry));
            } else if("remove".equals(action)) {
                showToast("取消关注异常，请稍后再试");
            }
        }
    }

    /**
     * Same display rule as setFollowState, plus pushing the state to the follow proxy.
     */
    private void refreshUi(boolean followed) {
        logoView.setVisibility(followed ? View.GONE : View.VISIBLE);
        titleView.setText(followed ? ResourceStringUtils.getStringFromAndroidContext(context, R.string.triver_kit_followed) : ResourceStringUtils.getStringFromAndroidContext(context, R.string.triver_kit_follow));
        updateFavorStatus(followed);
    }

    /**
     * Called only after add and remove, not after a status check.
     */
    private void saveFavorState(boolean followed) {
        if (page!= null) {
            DebugUtils.notifyFavorChange(page.getAppContext(), followed);
        }
    }

    /**
     * 更新关注状态
     */
    private void updateFavorStatus(boolean followed){
        // Proxy failures are logged and swallowed so the UI update is not interrupted.
        try{
            RVProxy.get(IFollowProxy.class).updateFavorStatus(page.getAppContext().getAppId(), followed);
        }catch (Exception e){
            RVLogger.e("PriFavorAction", "updateFollowProxy: ", e);
        }
    }
}
