/*
 * Runs an add-friend flow started from shared content: it fetches the user's real name with a
 * remote request, then shows a dialog whose editable name field is prefilled and must hold 2 to 16
 * characters before a friend request is sent through FriendOpCenter. The other entry point,
 * showGuideBanner, can first show a banner whose click opens the same dialog. State is shared
 * through the BasePreStat singleton (target user id, nick, real name, upload flag, activity
 * reference and current dialog) and through this singleton's view fields. The dialog's callbacks
 * clear both when it is sent, cancelled or dismissed. An activity reference must already be stored
 * in BasePreStat, or no dialog is built.
 */
package com.taobao.message.bizfriend.compat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.bizfriend.R;
import com.taobao.message.bizfriend.data.mtop.getRealName.ComTaobaoRedbullContactsGetrealnameRequest;
import com.taobao.message.bizfriend.data.mtop.getRealName.ComTaobaoRedbullContactsGetrealnameResponse;
import com.taobao.message.bizfriend.data.mtop.getRealName.ComTaobaoRedbullContactsGetrealnameResponseData;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.share.copy.ClipUtils;
import com.taobao.statistic.TBS;
import com.taobao.tao.contacts.share.BasePreStat;
import com.taobao.tao.msgcenter.friend.FriendsOperationListener;
import com.taobao.tao.remotebusiness.IRemoteListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.uikit.extend.component.unify.Dialog.DialogAction;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.uikit.extend.component.unify.TBButtonType;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;

import java.util.ArrayList;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendFromShareControlImp implements View.OnClickListener, IRemoteListener {
    private static final String TAG = "AddFromShareControl";

    private static final String SHARE_FRIEND_RECORD = "tb_share_friend";

    private static final String SHARE_FRIEND_LIST = "tb_share_friend_list";

    /**
     * Request code passed to startRequest and matched in onSuccess and onError, so those callbacks
     * can pick out the real-name request.
     */
    private static int GET_REAL_NAME_REQUEST = 104;

    /**
     * Upper bound on the name length, shared by isValidName, sendTaoFriendRequest and the text
     * watcher that trims over-long input.
     */
    private static int MAX_WORDS_NAME = 16;

    private static int MIN_WORDS_NAME = 2;

    private static final String ACTION_HAS_NEW_MESSAGE_MSG = "HAS_NEW_MESSAGE_MSG";

    private static final String KEY_MSG_ID = "com.taobao.tao.msgcenter.detail.msgTypeId";

    private FriendFromShareControlImp() {
        mBanner = null;
        mAddDialogMessage = null;
        mName = null;
    }

    /**
     * Holder idiom: the instance is created when instance() first touches this class, and JVM
     * class initialization runs that only once.
     */
    private static class SingletonHolder {
        private static FriendFromShareControlImp instance = new FriendFromShareControlImp();
    }

    public static FriendFromShareControlImp instance() {
        return SingletonHolder.instance;
    }

    /**
     * Banner from the latest showGuideBanner call that got a usable context; each call replaces it
     * or sets it to null.
     */
    private GuideBanner mBanner;
    private TextView mAddDialogMessage;
    /**
     * Name field found in the current dialog's view by initDialog; it is nulled when the dialog is
     * sent, cancelled or dismissed, so every user of it checks for null first.
     */
    private EditText mName;

    /**
     * 先请求真实姓名,拿到后再展示添加好友的dialog
     */
    public void showAddTaoFriendDialog(String userId, String userNick, IProgressLayoutStatusChanger changer,
                                       boolean isUploadName) {
        // Packs the inputs into the request context, so that onSuccess can still reach them when
        // the asynchronous real-name reply arrives.
        ContactUserInfoMeta contactUserInfoMeta = new ContactUserInfoMeta();
        contactUserInfoMeta.userId = userId;
        contactUserInfoMeta.userNick = userNick;
        contactUserInfoMeta.changer = changer;
        contactUserInfoMeta.isUploadName = isUploadName;
        getRealNameRequest(contactUserInfoMeta);

    }

    /**
     * Skips the network round trip when a real name is already known; otherwise it falls back to
     * the fetching overload with a no-op progress changer.
     */
    public void showAddTaoFriendDialog(String userId, String userNick, String realName,
                                       boolean isUploadName) {
        if (TextUtils.isEmpty(realName)) {
            showAddTaoFriendDialog(
                    userId,
                    userNick,
                    new IProgressLayoutStatusChanger() {
                        @Override
                        public void onProgressShow() {
                        }

                        @Override
                        public void onProgressHide() {
                        }
                    },
                    isUploadName
            );
        } else {
            showGuideBanner(userId, userNick, realName, null, null, null, true, isUploadName);
        }
    }

    /**
     * All four values go into BasePreStat before any branch, because the dialog built later reads
     * them from there and not from parameters.
     */
    public void showGuideBanner(String userId, String userNick, String realName, String content, String buttonColor,
                                String buttonText, boolean showFriendDialog, boolean isUploadName) {
        BasePreStat.getInstance().setUserId(userId);
        BasePreStat.getInstance().setUserNick(userNick);
        BasePreStat.getInstance().setRealName(realName);
        BasePreStat.getInstance().setUploadName(isUploadName);
        if (showFriendDialog) {
            showAddFriendDialog(true);
        } else {
            if (BasePreStat.getInstance().getUserId() == null || TextUtils.isEmpty(BasePreStat.getInstance().getUserId())) {//userId 为空则直接不进行展示
                return;
            }

            // Only the banner path asks the list page to refresh its recommended friends; the
            // direct-dialog path returns earlier.
            refreshTaoFriendRecommend();

            //先判断是否有权限
            if (ClipUtils.getSystemProperty().equals("UNKNOWN") == false) {
                //小米系统 检测是否有悬浮窗权限
                if (ClipUtils.isMiuiFloatWindowOpAllowed(Env.getApplication())) {
                    // With the floating-window permission the banner can be built on the
                    // application context; without it the code falls back to the stored activity,
                    // and leaves mBanner null if that activity is gone.
                    mBanner = new GuideBanner(Env.getApplication());
                } else {
                    //无权限
                    if (BasePreStat.getInstance().getActivityRef() == null) {
                        mBanner = null;
                    } else {
                        final Activity activity = BasePreStat.getInstance().getActivityRef().get();
                        if (activity == null) {
                            MessageLog.e(TAG, "Activity is null, cannot create dialog for add tao friend.");
                            mBanner = null;
                        } else {
                            mBanner = new GuideBanner(activity);
                        }
                    }

                }
                //不需要权限 直接展示
            } else {
                mBanner = new GuideBanner(Env.getApplication());
            }
            //不能为空才能展示
            if (mBanner != null) {
                // The click handler dismisses whatever mBanner holds when it fires, then opens the
                // dialog through the singleton.
                mBanner.initBanner(buttonColor, content, buttonText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBanner.Dismiss();
                        // 展示对话框
                        FriendFromShareControlImp.instance().showAddFriendDialog(false);
                        TBS.Ext.commitEvent("Page_Extend", 19999, "ClickAddTaoyouBanner");

                    }
                });
                mBanner.show();
                TBS.Ext.commitEvent("Page_Extend", 19999, "ShowAddTaoyouBanner");
            }

        }
    }

    /**
     * Returns silently when BasePreStat has no activity reference or the activity was collected.
     * The dialog is always rebuilt with initDialog(true), so every show gets fresh views and a
     * fresh name field.
     */
    public void showAddFriendDialog(boolean useActivityContext) {
        if (BasePreStat.getInstance().getActivityRef() == null) {
            return;
        }
        final Activity activity = BasePreStat.getInstance().getActivityRef().get();
        if (activity == null) {
            MessageLog.e(TAG, "Activity is null, cannot create dialog for add tao friend.");
            return;
        }
        MessageLog.d(TAG, "current activity: " + activity.getClass().getSimpleName());

        // Resizes the host activity's window when the keyboard opens.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (BasePreStat.getInstance().getDialog() == null) {
            initDialog(true);
        } else {
            // The old dialog's dismiss listener is detached first so dismissing it does not clear
            // BasePreStat and mName before the new dialog is built.
            BasePreStat.getInstance().getDialog().setOnDismissListener(null);
            BasePreStat.getInstance().getDialog().dismiss();
            initDialog(true);
        }
        // initDialog can return without setting a dialog when the activity is gone, so the dialog
        // is checked again here.
        if (BasePreStat.getInstance().getDialog() == null) {
            MessageLog.d(TAG, "Init add friend from share content failed!");
            return;
        }
        //防止键盘影响到对话框视觉
        cancelKeyboard();
        BasePreStat.getInstance().getDialog().show();

        TBS.Ext.commitEvent("Page_Extend", 19999, "ShowAuthInfoBox");
    }


    /**
     * Builds the dialog on the given context, with a layout inflated from the application context.
     * It is not cancelled by outside touches, so it closes only through its buttons or a dismiss.
     */
    private Dialog buildDialog(Context context) {
        TBMaterialDialog dialog = new TBMaterialDialog.Builder(context)
                .backgroundColor(Color.WHITE)
                .customView(View.inflate(Env.getApplication(),
                        R.layout.addfriend_dialog, null), false)
                .positiveText("发送")
                .positiveType(TBButtonType.NORMAL)
                .onPositive(new TBMaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(TBMaterialDialog dialog, DialogAction which) {
                        cancelKeyboard();
                        // The same 2 to 16 rule is checked here and again in sendTaoFriendRequest.
                        // A failing name leaves the dialog state untouched, so the user can edit
                        // and press send again.
                        if (mName == null || !isValidName(mName.getText().toString().trim())) {
                            TBToast.makeText(Env.getApplication(), "只能填写2~16个字").show();
                        } else {
                            ContactUserInfoMeta contactUserInfoMeta = new ContactUserInfoMeta();
                            contactUserInfoMeta.userId = BasePreStat.getInstance().getUserId();
                            contactUserInfoMeta.userNick = BasePreStat.getInstance().getUserNick();
                            contactUserInfoMeta.realName = BasePreStat.getInstance().getRealName();

                            // sendTaoFriendRequest reads mName and BasePreStat, so it must run
                            // before both are cleared below.
                            sendTaoFriendRequest(contactUserInfoMeta);

                            TBS.Ext.commitEvent("Page_Extend", 19999, "SendAuthInfoBox");
                            // 发送请求后，立刻销毁所有的类内变量
                            mAddDialogMessage = null;
                            mName.setCursorVisible(false);
                            mName = null;

                            BasePreStat.getInstance().clear();
                        }
                    }
                }).negativeText("取消")
                .negativeType(TBButtonType.NORMAL)
                .onNegative(new TBMaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(TBMaterialDialog dialog, DialogAction which) {
                        TBS.Ext.commitEvent("Page_Extend", 19999, "CancelAuthInfoBox");
                        // 取消点击后，立刻销毁所有的类内变量
                        mAddDialogMessage = null;
                        if (mName != null) {
                            mName.setCursorVisible(false);
                            mName = null;
                        }

                        BasePreStat.getInstance().clear();

                        cancelKeyboard();
                    }
                })
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Runs on any dismiss, including the one in showAddFriendDialog unless
                        // that listener was detached first; it resets mName and BasePreStat.
                        TBS.Ext.commitEvent("Page_Extend", 19999, "CancelAuthInfoBox");
                        // 对话框消失后，立刻销毁所有的类内变量
                        mAddDialogMessage = null;
                        if (mName != null) {
                            mName.setCursorVisible(false);
                            mName = null;
                        }

                        BasePreStat.getInstance().clear();

                        cancelKeyboard();
                    }
                })
                .build();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Picks the dialog context by platform: where ClipUtils reports something other than UNKNOWN,
     * the floating-window permission decides between an application-context overlay and the
     * activity. Otherwise the useActivityContext flag decides.
     */
    private void initDialog(boolean useActivityContext) {
        if (BasePreStat.getInstance().getActivityRef() == null) {
            return;
        }
        Activity activity = BasePreStat.getInstance().getActivityRef().get();
        if (activity == null) {
            MessageLog.e(TAG, "Activity is null, cannot create dialog for add tao friend.");
            return;
        }
        //需要进行悬浮窗权限判断,如果没有权限那么把dialog放到activity上
        if (ClipUtils.getSystemProperty().equals("UNKNOWN") == false) {
            //小米系统 检测是否有悬浮窗权限
            if (ClipUtils.isMiuiFloatWindowOpAllowed(Env.getApplication())) {
                // 有权限 使用应用的context并作为系统弹窗展示
                BasePreStat.getInstance().setDialog(buildDialog(Env.getApplication()));
                // Overlay windows need TYPE_APPLICATION_OVERLAY on Android O and above, and
                // TYPE_SYSTEM_ALERT on older versions.
                BasePreStat.getInstance().getDialog().getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            } else {
                //对应的dialog切换到activity上
                BasePreStat.getInstance().setDialog(buildDialog(activity));
            }
        } else {
            if (useActivityContext) {
                // 不需要权限的直接用activity的context
                BasePreStat.getInstance().setDialog(buildDialog(activity));
            } else {
                BasePreStat.getInstance().setDialog(buildDialog(Env.getApplication()));
                BasePreStat.getInstance().getDialog().getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        }
        BasePreStat.getInstance().getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The decor view is fetched after the window setup, and both view fields are looked up in
        // it by id.
        View view = BasePreStat.getInstance().getDialog().getWindow().getDecorView();
        mAddDialogMessage = (TextView) view.findViewById(R.id.custom_content);
        mName = (EditText) view.findViewById(R.id.custom_edittext);
        ColorStateList csl = ColorStateList.valueOf(0xFFF6840A);
        ViewCompat.setBackgroundTintList(mName, csl);
        String name;
        // Prefill order: the real name stored in BasePreStat, then the current account's nick,
        // then an empty string. The cursor is placed at the end of that text.
        if (!TextUtils.isEmpty(BasePreStat.getInstance().getRealName())) {
            name = BasePreStat.getInstance().getRealName();
        } else {
            IAccount account = AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier());
            if (account != null) {
                name = account.nick();
            } else {
                name = "";
            }
        }
        mName.setText(name);
        mName.setSelection(name.length());
        showEditKeyboard();
        // The watcher is added after setText, so the prefilled name is not trimmed even if it is
        // longer than the limit.
        mName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cuts the excess off the end of the text. For 20 characters with two leading
                // spaces, the trimmed length is 18, so delete(20 + 16 - 18, 20) drops the last 2.
                // The edit fires the watcher again, which stops once the trimmed length is at most
                // 16.
                int selStartIndex = s.length();
                int wordCount = s.toString().trim().length();
                if (wordCount > MAX_WORDS_NAME) {
                    s.delete(selStartIndex + MAX_WORDS_NAME - wordCount, selStartIndex);
                    TBToast.makeText(Env.getApplication(), "只能填写2~16个字").show();
                }
            }
        });
    }

    /**
     * Gives the name field focus and a visible cursor, then toggles the soft keyboard after 100
     * ms.
     */
    private void showEditKeyboard() {
        if (null == mName) {
            return;
        }
        mName.setCursorVisible(true);
        mName.setFocusable(true);
        mName.setFocusableInTouchMode(true);
        mName.requestFocus();

        // The Handler uses the calling thread's looper, so this method has to be called from a
        // thread that has one.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // mName is checked again because the dialog may have been closed, and the field
                // nulled, during the delay.
                if (mName != null) {
                    InputMethodManager inputMgr = (InputMethodManager)
                            mName.getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                    inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }, 100);
    }

    /**
     * Length counts UTF-16 chars of the trimmed text that callers pass in: two characters pass,
     * one or seventeen fail, and null or empty fails.
     */
    private static boolean isValidName(String name) {
        return !TextUtils.isEmpty(name) && name.length() <= MAX_WORDS_NAME && name.length() >= MIN_WORDS_NAME;
    }

    @Override
    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        if (i == GET_REAL_NAME_REQUEST) {
            // The payload is cast to the real-name response type. An empty real name falls back to
            // the account nick, and then to an empty string.
            ComTaobaoRedbullContactsGetrealnameResponseData data = (ComTaobaoRedbullContactsGetrealnameResponseData) baseOutDo.getData();
            String realName;
            if (!TextUtils.isEmpty(data.getRealName())) {
                realName = data.getRealName();
            } else {
                IAccount account = AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier());
                if (account != null) {
                    realName = account.nick();
                } else {
                    realName = "";
                }
            }
            // o is checked against the ContactUserInfoMeta attached in getRealNameRequest;
            // showGuideBanner is called with showFriendDialog true, so it goes straight to the
            // dialog.
            if (o instanceof ContactUserInfoMeta) {
                ContactUserInfoMeta contactUserInfoMeta = ((ContactUserInfoMeta) o);
                showGuideBanner(contactUserInfoMeta.userId, contactUserInfoMeta.userNick, realName, null, null, null, true, contactUserInfoMeta.isUploadName);
                if (contactUserInfoMeta.changer != null) {
                    contactUserInfoMeta.changer.onProgressHide();
                }
            }
        }
    }

    @Override
    public void onError(int i, MtopResponse mtopResponse, Object o) {
        // The toast depends on the response: a missing response, the listed system, expiry, 41X
        // and lock flags, three return codes whose server message is shown, or a generic network
        // message.
        if (null == mtopResponse) {
            TBToast.makeText(Env.getApplication(), "加载失败").show();
        } else if (mtopResponse.isSystemError() || mtopResponse.isExpiredRequest() || mtopResponse.is41XResult()
                || mtopResponse.isApiLockedResult()) {
            TBToast.makeText(Env.getApplication(), "").show();
        } else if (mtopResponse.getRetCode().equals("USER_ID_EQUALS_FRIEND_ID")
                || mtopResponse.getRetCode().equals("BEEN_FRIEND")
                || mtopResponse.getRetCode().equals("TIREDNESS_CONTROL_OVER")) {
            TBToast.makeText(Env.getApplication(), mtopResponse.getRetMsg()).show();
        } else {
            TBToast.makeText(Env.getApplication(), "网络错误，请检查您的网络连接").show();
        }
        // Only the real-name request hides the progress indicator here, matching the
        // onProgressShow call in getRealNameRequest.
        if (i == GET_REAL_NAME_REQUEST && o instanceof ContactUserInfoMeta) {
            ContactUserInfoMeta contactUserInfoMeta = ((ContactUserInfoMeta) o);
            if (contactUserInfoMeta.changer != null) {
                contactUserInfoMeta.changer.onProgressHide();
            }
        }
    }

    /**
     * Shows a confirmation toast only for operation 100. It posts to the main looper so the toast
     * runs on the UI thread whichever thread calls back; failures are ignored.
     */
    private FriendsOperationListener mFriendsOperationListener = new FriendsOperationListener() {
        @Override
        public void onSuccess(int op, JSONObject jsonObject) {
            if (op == 100) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        TBToast.makeText(Env.getApplication(), "已发送").show();
                    }
                });
            }

        }

        @Override
        public void onFailure(int errorCode, String errorInfo) {

        }
    };

    /**
     * The message sent is the trimmed text of the name field, not the realName in the request
     * context. An invalid length or an empty target id stops here with a toast.
     */
    private void sendTaoFriendRequest(ContactUserInfoMeta requestContext) {
        String msg;
        if (mName == null) {
            msg = "";
        } else {
            msg = mName.getText().toString().trim();
        }
        if (TextUtils.isEmpty(msg) || msg.length() > MAX_WORDS_NAME || msg.length() < MIN_WORDS_NAME) {
            TBToast.makeText(Env.getApplication(), "只能填写2~16个字").show();
            return;
        }

        if (!TextUtils.isEmpty(BasePreStat.getInstance().getUserId())) {
            String userNick = null;
            // The target's nick goes to addFriend only when the upload flag stored in BasePreStat
            // is set; otherwise null is passed.
            if (BasePreStat.getInstance().isUploadName() == true) {
                userNick = BasePreStat.getInstance().getUserNick();
            }
            FriendOpCenter.addFriend(msg, BasePreStat.getInstance().getUserId(), userNick, mFriendsOperationListener);

        } else {
            TBToast.makeText(Env.getApplication(), "好友账号为空，请求失败").show();
        }

    }

    /**
     * Progress is shown before the request starts; this object is registered as the listener, and
     * the request context is attached to the business object so the callbacks can read it back.
     */
    private void getRealNameRequest(ContactUserInfoMeta requestContext) {
        if (requestContext != null && requestContext.changer != null) {
            requestContext.changer.onProgressShow();
        }
        ComTaobaoRedbullContactsGetrealnameRequest request =
                new ComTaobaoRedbullContactsGetrealnameRequest();
        RemoteBusiness business = CMRemoteBusiness.build(Env.getApplication(), request, Env.getTTID()).registeListener(this);
        business.setBizId(37);
        business.requestContext = requestContext;
        business.startRequest(GET_REAL_NAME_REQUEST,
                ComTaobaoRedbullContactsGetrealnameResponse.class);
    }

    /**
     * 通知列表页刷新推荐的淘友
     */
    public void refreshTaoFriendRecommend() {
        // Broadcast through LocalBroadcastManager, so only receivers in this app process
        // registered for that action get it.
        Intent intent = new Intent("action_msg_center_refresh_list");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(Env.getApplication());
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Returns whether the keyboard was hidden. When no dialog exists, the null access throws
     * inside the try and the method returns false.
     */
    private boolean cancelKeyboard() {
        try {
            View view = BasePreStat.getInstance().getDialog().getWindow().peekDecorView();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) Env.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
                return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            //nothing
        }
        return false;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Non-static inner class that carries the user id, nick, upload flag and progress changer
     * across the asynchronous request; realName is filled only on the send path.
     */
    class ContactUserInfoMeta {
        public String userId;
        public String userNick;
        public String realName;
        public IProgressLayoutStatusChanger changer;
        public boolean isUploadName;
    }

    /**
     * Parses a JSON array and converts each element with getString. For example, ["a","b"] gives a
     * two-item list, and malformed JSON rethrows the JSONException to the caller.
     */
    private ArrayList<String> jsonStringToArray(String json) throws JSONException {
        ArrayList<String> data = new ArrayList<String>();
        JSONArray jary;
        try {
            jary = new JSONArray(json);
            for (int i = 0; i < jary.length(); i++){
                data.add(jary.getString(i));
            }
        } catch (JSONException e) {
            throw e;
        }
        return data;
    }

    /**
     * Builds a JSONArray from the list and returns its text, so that ["a","b"] comes back as the
     * same JSON string.
     */
    private String stringArrayToJson(ArrayList<String> data){
        JSONArray jary = new JSONArray(data);
        return jary.toString();

    }
}
