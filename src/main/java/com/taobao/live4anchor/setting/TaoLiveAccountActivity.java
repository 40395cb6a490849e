/*
 * Shows and edits the logged-in user's profile: avatar, nick, user id, description, an apply link
 * and up to five server-supplied link rows. onCreate starts a settings query that fills
 * settingData, and the nick, avatar, unregister and description handlers read that field, so those
 * actions do nothing or skip extras until the query has succeeded. An avatar change runs
 * showAvatarEditor, pickPhotoWithPermission, onActivityResult for request 8 (start crop) and
 * request 9 (upload), then uploadAvatar, and finally uploadListener, which sends the new URL to
 * the avatar update task. Editing the description is allowed only after hasConfirmedDescription
 * turns true, which is set by queryDescriptionConfirmed either at start-up or after
 * syncAccountInfo succeeds.
 */
package com.taobao.live4anchor.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.live.business.AnchorSettingInfoSyncRequest;
import com.taobao.live4anchor.live.business.AnchorSettingInfoSyncResponse;
import com.taobao.live4anchor.live.business.AnchorSettingInfoSyncTask;
import com.taobao.live4anchor.live.business.AnchorSettingQueryRequest;
import com.taobao.live4anchor.live.business.AnchorSettingQueryResponse;
import com.taobao.live4anchor.live.business.AnchorSettingQueryResponseData;
import com.taobao.live4anchor.live.business.AnchorSettingUpdateAvatarRequest;
import com.taobao.live4anchor.live.business.AnchorSettingUpdateAvatarResponse;
import com.taobao.live4anchor.live.business.AnchorSettingQueryTask;
import com.taobao.live4anchor.live.business.AnchorSettingAvatarUpdateTask;
import com.taobao.login4android.Login;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.pelrerix_opensdk.PelreRixBaseActivity;
import com.taobao.pelrerix_opensdk.util.PhotoPicker;
import com.taobao.pelrerix_opensdk.util.PermissionUtils;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_opensdk.widget.ConfirmPopupWindow;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.uploader.a.d;
import com.uploader.a.e;
import com.uploader.a.i;
import com.uploader.a.k;
import com.uploader.a.l;
import com.uploader.a.n;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaoLiveAccountActivity extends PelreRixBaseActivity {
    /**
     * Static, but replaced with a new main-looper Handler on every onCreate; uploadAvatar passes
     * it along with each upload.
     */
    private static Handler handler;
    private View linePlaceHolder4;
    private TextView ifPlaceHolder4;
    private TextView tvPlaceHolder5;
    private TextView tvNickPlaceHolder5;
    private View linePlaceHolder5;
    private TextView ifPlaceHolder5;
    private TextView descriptionView;
    private TextView descriptionLabel;
    private TextView descriptionArrow;
    /**
     * A new Dialog is built on every onChangeDescription call made while the description is still
     * unconfirmed; the accept and reject buttons dismiss it through this field.
     */
    private Dialog confirmDialog;
    /**
     * Starts false and becomes true only when the hasConfirmed query returns result "true"; no
     * code here sets it back to false.
     */
    private boolean hasConfirmedDescription;
    /**
     * Replaced with a fresh instance on every showAvatarEditor call, so crop parameters always
     * match the latest editor request; onActivityResult and onRequestPermissionsResult use
     * whichever instance is current.
     */
    private PhotoPicker photoPicker;
    private TextView nickView;
    private TextView idView;
    private TUrlImageView avatarView;
    private View accountLayout;
    /**
     * Assigned from n.a() in onCreate; uploadAvatar submits each cropped file through its a(...)
     * call.
     */
    private i uploaderManager;
    /**
     * Null until loadAccountSettings gets a response, and overwritten each time it is reloaded
     * (including after the description page returns with request 1001).
     */
    private AnchorSettingQueryResponseData settingData;
    private TextView darenView;
    private View darenLine;
    private TextView darenArrow;
    /**
     * The placeholder fields come in five sets of title, subtitle, divider and arrow;
     * loadAccountSettings wraps set 1 through 5 in ConfigViewHolders in that order, so set N shows
     * configList entry N-1.
     */
    private TextView tvPlaceHolder1;
    private TextView tvNickPlaceHolder1;
    private View linePlaceHolder1;
    private TextView ifPlaceHolder1;
    private TextView tvPlaceHolder2;
    private TextView tvNickPlaceHolder2;
    private View linePlaceHolder2;
    private TextView ifPlaceHolder2;
    private TextView tvPlaceHolder3;
    private TextView tvNickPlaceHolder3;
    private View linePlaceHolder3;
    private TextView ifPlaceHolder3;
    private TextView tvPlaceHolder4;
    private TextView tvNickPlaceHolder4;
    /**
     * Set true by uploadAvatar and cleared on upload failure or cancel, and on either outcome of
     * the follow-up avatar update request; a successful upload does not clear it until that
     * request answers. While true, onChangeAvatar only shows a toast.
     */
    private boolean isUploading = false;
    /**
     * Only onSuccess, onFailure and onCancel do anything here; the pause, progress, resume, start
     * and wait callbacks are empty, so no progress is shown.
     */
    private d uploadListener = new d() {
        @Override
        public void onSuccess(k task, e result) {
            // The string from result.b() is used both as request.avatar for the update call and as
            // the image shown once the server accepts it.
            final String avatarUrl = result.b();
            AnchorSettingAvatarUpdateTask updateTask = new AnchorSettingAvatarUpdateTask(new INetworkListener() {
                @Override
                public void onSystemError(int i, NetResponse netResponse, Object obj) {
                    // System errors take the same path as ordinary errors, so both clear
                    // isUploading and show a toast.
                    onError(i, netResponse, obj);
                }

                @Override
                public void onSuccess(int i, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object obj) {
                    // Cleared before the response is inspected, so a cast or null-data exception
                    // below still lets the user try again.
                    TaoLiveAccountActivity.this.isUploading = false;
                    try {
                        // Only a response whose data.result is true returns early; a false result,
                        // null data or a wrong response type all fall through to the generic
                        // failure toast.
                        if (((AnchorSettingUpdateAvatarResponse) netBaseOutDo).getData().result) {
                            // The avatar view changes only after the server confirms, not as soon
                            // as the upload finishes.
                            TaoLiveAccountActivity.this.avatarView.asyncSetImageUrl(avatarUrl);
                            return;
                        }
                    } catch (Exception unused) {
                    }
                    ToastUtils2.showToast(TaoLiveAccountActivity.this, "修改头像失败");
                }

                @Override
                public void onError(int i, NetResponse netResponse, Object obj) {
                    TaoLiveAccountActivity.this.isUploading = false;
                    // Shows the server's retMsg when it is non-empty, otherwise the generic
                    // avatar-failure text.
                    String message = !TextUtils.isEmpty(netResponse.getRetMsg()) ? netResponse.getRetMsg()
                            : "修改头像失败";
                    ToastUtils2.showToast(TaoLiveAccountActivity.this, message);
                }
            });
            AnchorSettingUpdateAvatarRequest request = new AnchorSettingUpdateAvatarRequest();
            request.avatar = avatarUrl;
            updateTask.updateAvatar(request);
        }

        @Override
        public void onFailure(k task, l error) {
            // File upload failed, so no avatar update request is sent.
            ToastUtils2.showToast(TaoLiveAccountActivity.this, "上传失败");
            TaoLiveAccountActivity.this.isUploading = false;
        }

        @Override
        public void onCancel(k task) {
            // Cancel only resets the flag; the user sees no message.
            TaoLiveAccountActivity.this.isUploading = false;
        }

        @Override
        public void onPause(k task) {
        }

        @Override
        public void onProgress(k task, int progress) {
        }

        @Override
        public void onResume(k task) {
        }

        @Override
        public void onStart(k task) {
        }

        @Override
        public void onWait(k task) {
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.tb_live_account_layout);
        setTitle("个人资料");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0.0f);
        }
        // With no logged-in user id, this starts login and closes the page before any view is
        // bound or any request is sent.
        if (TextUtils.isEmpty(Login.getUserId())) {
            Login.login(true);
            finish();
            return;
        }
        this.nickView = (TextView) findViewById(R.id.tv_nick);
        this.idView = (TextView) findViewById(R.id.tv_id);
        this.avatarView = (TUrlImageView) findViewById(R.id.iv_avatar);
        this.avatarView.setErrorImageResId(R.drawable.tb_anchor_avatar);
        this.accountLayout = findViewById(R.id.account_layout);
        this.tvPlaceHolder1 = (TextView) findViewById(R.id.tv_place_holder_1);
        this.tvNickPlaceHolder1 = (TextView) findViewById(R.id.tv_nick_place_holder_1);
        this.linePlaceHolder1 = findViewById(R.id.line_place_holder_1);
        this.ifPlaceHolder1 = (TextView) findViewById(R.id.if_place_holder_1);
        this.tvPlaceHolder2 = (TextView) findViewById(R.id.tv_place_holder_2);
        this.tvNickPlaceHolder2 = (TextView) findViewById(R.id.tv_nick_place_holder_2);
        this.linePlaceHolder2 = findViewById(R.id.line_place_holder_2);
        this.ifPlaceHolder2 = (TextView) findViewById(R.id.if_place_holder_2);
        this.tvPlaceHolder3 = (TextView) findViewById(R.id.tv_place_holder_3);
        this.tvNickPlaceHolder3 = (TextView) findViewById(R.id.tv_nick_place_holder_3);
        this.linePlaceHolder3 = findViewById(R.id.line_place_holder_3);
        this.ifPlaceHolder3 = (TextView) findViewById(R.id.if_place_holder_3);
        this.tvPlaceHolder4 = (TextView) findViewById(R.id.tv_place_holder_4);
        this.tvNickPlaceHolder4 = (TextView) findViewById(R.id.tv_nick_place_holder_4);
        this.linePlaceHolder4 = findViewById(R.id.line_place_holder_4);
        this.ifPlaceHolder4 = (TextView) findViewById(R.id.if_place_holder_4);
        this.tvPlaceHolder5 = (TextView) findViewById(R.id.tv_place_holder_5);
        this.tvNickPlaceHolder5 = (TextView) findViewById(R.id.tv_nick_place_holder_5);
        this.linePlaceHolder5 = findViewById(R.id.line_place_holder_5);
        this.ifPlaceHolder5 = (TextView) findViewById(R.id.if_place_holder_5);
        this.darenView = (TextView) findViewById(R.id.tv_daren);
        this.darenLine = findViewById(R.id.line_daren);
        this.darenArrow = (TextView) findViewById(R.id.if_daren);
        this.descriptionLabel = (TextView) findViewById(R.id.label_description);
        this.descriptionView = (TextView) findViewById(R.id.tv_description);
        this.descriptionArrow = (TextView) findViewById(R.id.arrow_description);
        // The click navigates only when settingData is loaded and applyDarenUrl is non-empty;
        // loadAccountSettings also hides this row when that URL is empty.
        this.darenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TaoLiveAccountActivity.this.settingData != null && !TextUtils.isEmpty(TaoLiveAccountActivity.this.settingData.applyDarenUrl)) {
                    Nav.from(TaoLiveAccountActivity.this).toUri(TaoLiveAccountActivity.this.settingData.applyDarenUrl);
                }
            }
        });
        // Created before the queries and before any upload so that uploadAvatar always has a
        // handler to pass.
        handler = new Handler(Looper.getMainLooper());
        this.uploaderManager = n.a();
        // The settings query and the silent confirmation check run independently; either can
        // finish first, because neither callback depends on the other.
        loadAccountSettings();
        queryDescriptionConfirmed(false);
        // The id comes straight from the login state rather than from the settings query, so it
        // shows even if that query fails.
        this.idView.setText(Login.getUserId());
        findViewById(R.id.arrow_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "copied" toast appears only if copyToClipboard returned true.
                if (TaoLiveAccountActivity.this.copyToClipboard(Login.getUserId())) {
                    ToastUtils2.showToast(TaoLiveAccountActivity.this, "复制成功");
                }
            }
        });
    }

    /**
     * Copies str as plain text with the fixed label "Label"; returns false instead of throwing if
     * getting the clipboard service or setting the clip fails.
     */
    private boolean copyToClipboard(String str) {
        try {
            ((ClipboardManager) getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("Label", str));
            return true;
        } catch (Exception e2) {
            return false;
        }
    }

    /**
     * Shows a confirmation popup that cannot be dismissed by touching outside it. The positive
     * button opens settingData.logoutUrl with request code 2, and onActivityResult logs out and
     * finishes when that page returns RESULT_OK.
     */
    public void onUnregister(View view) {
        final ConfirmPopupWindow confirmPopupWindow = new ConfirmPopupWindow(this);
        confirmPopupWindow.setCanceledOnTouchOutside(false);
        confirmPopupWindow.setTitle("账号注销");
        confirmPopupWindow.setDesc("您注销的是淘宝账号，请谨慎选择～");
        confirmPopupWindow.setPositiveBtn("去注销", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmPopupWindow.dismiss();
                // Before settings have loaded, the popup just closes and nothing is opened or
                // tracked.
                if (TaoLiveAccountActivity.this.settingData == null) {
                    return;
                }
                Nav.from(TaoLiveAccountActivity.this).forResult(2).toUri(TaoLiveAccountActivity.this.settingData.logoutUrl);
                UTTracker.trackEvent("Page_main", 2101, "onUnregisterClick", "", "", null);
            }
        });
        confirmPopupWindow.setNegativeBtn("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmPopupWindow.dismiss();
            }
        });
        confirmPopupWindow.show();
    }

    /**
     * Shows the title, subtitle and divider for one config entry. The arrow and the shared click
     * listener are attached only when url is non-empty; rows without a url are shown as plain text
     * with the arrow hidden.
     */
    public void bindConfigItem(final AnchorSettingQueryResponseData.ConfigListDTO configListDTO, ConfigViewHolder holder) {
        holder.getTitleView().setVisibility(View.VISIBLE);
        holder.getSubtitleView().setVisibility(View.VISIBLE);
        holder.getLineView().setVisibility(View.VISIBLE);
        holder.getTitleView().setText(configListDTO.title);
        holder.getSubtitleView().setText(configListDTO.subTitle);
        if (TextUtils.isEmpty(configListDTO.url)) {
            holder.getArrowView().setVisibility(View.GONE);
            return;
        }
        holder.getArrowView().setVisibility(View.VISIBLE);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A substring match on the url adds a tracking event carrying the user id;
                // navigation happens for every url either way.
                if (configListDTO.url.contains("taobao.com/app/tbliveshop/openshop-mobile")) {
                    Map<String, String> hashMap = new HashMap<>();
                    hashMap.put("user_id", Login.getUserId());
                    UTTracker.trackEvent("Page_main", 2101, "Page_main_Button-livStore_apply", null, null, hashMap);
                }
                Nav.from(TaoLiveAccountActivity.this).toUri(configListDTO.url);
            }
        };
        // The same listener goes on title, subtitle and arrow, so tapping anywhere on the row
        // opens the url.
        holder.getTitleView().setOnClickListener(clickListener);
        holder.getSubtitleView().setOnClickListener(clickListener);
        holder.getArrowView().setOnClickListener(clickListener);
    }

    /**
     * Queries the account settings and fills the header, the apply row and the config rows.
     * onError is empty and the success body swallows every exception, so on failure the views keep
     * whatever state they had.
     */
    private void loadAccountSettings() {
        new AnchorSettingQueryTask(new INetworkListener() {
            @Override
            public void onSystemError(int i, NetResponse netResponse, Object obj) {
                onError(i, netResponse, obj);
            }

            @Override
            public void onSuccess(int i, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object obj) {
                try {
                    // Replaced even when the response data is null, which makes the guarded
                    // handlers do nothing again.
                    TaoLiveAccountActivity.this.settingData = ((AnchorSettingQueryResponse) netBaseOutDo).getData();
                    if (TaoLiveAccountActivity.this.settingData != null) {
                        TaoLiveAccountActivity.this.accountLayout.setVisibility(View.VISIBLE);
                        TaoLiveAccountActivity.this.avatarView.asyncSetImageUrl(TaoLiveAccountActivity.this.settingData.avatar);
                        TaoLiveAccountActivity.this.nickView.setText(TaoLiveAccountActivity.this.settingData.userNick);
                        // The apply row's text, divider and arrow are shown or hidden together,
                        // based only on whether applyDarenUrl is empty.
                        if (TextUtils.isEmpty(TaoLiveAccountActivity.this.settingData.applyDarenUrl)) {
                            TaoLiveAccountActivity.this.darenView.setVisibility(View.GONE);
                            TaoLiveAccountActivity.this.darenLine.setVisibility(View.GONE);
                            TaoLiveAccountActivity.this.darenArrow.setVisibility(View.GONE);
                        } else {
                            TaoLiveAccountActivity.this.darenView.setVisibility(View.VISIBLE);
                            TaoLiveAccountActivity.this.darenLine.setVisibility(View.VISIBLE);
                            TaoLiveAccountActivity.this.darenArrow.setVisibility(View.VISIBLE);
                        }
                        // Binds at most the first five entries, one per holder. For example, with
                        // 7 entries indexes 0 to 4 are bound and 5 and 6 are skipped. With 2
                        // entries only holders 1 and 2 change, and holders 3 to 5 keep their
                        // layout state.
                        if (TaoLiveAccountActivity.this.settingData.configList != null && TaoLiveAccountActivity.this.settingData.configList.size() > 0) {
                            List<ConfigViewHolder> holders = new ArrayList<>();
                            holders.add(new ConfigViewHolder(TaoLiveAccountActivity.this.tvPlaceHolder1, TaoLiveAccountActivity.this.tvNickPlaceHolder1, TaoLiveAccountActivity.this.linePlaceHolder1, TaoLiveAccountActivity.this.ifPlaceHolder1));
                            holders.add(new ConfigViewHolder(TaoLiveAccountActivity.this.tvPlaceHolder2, TaoLiveAccountActivity.this.tvNickPlaceHolder2, TaoLiveAccountActivity.this.linePlaceHolder2, TaoLiveAccountActivity.this.ifPlaceHolder2));
                            holders.add(new ConfigViewHolder(TaoLiveAccountActivity.this.tvPlaceHolder3, TaoLiveAccountActivity.this.tvNickPlaceHolder3, TaoLiveAccountActivity.this.linePlaceHolder3, TaoLiveAccountActivity.this.ifPlaceHolder3));
                            holders.add(new ConfigViewHolder(TaoLiveAccountActivity.this.tvPlaceHolder4, TaoLiveAccountActivity.this.tvNickPlaceHolder4, TaoLiveAccountActivity.this.linePlaceHolder4, TaoLiveAccountActivity.this.ifPlaceHolder4));
                            holders.add(new ConfigViewHolder(TaoLiveAccountActivity.this.tvPlaceHolder5, TaoLiveAccountActivity.this.tvNickPlaceHolder5, TaoLiveAccountActivity.this.linePlaceHolder5, TaoLiveAccountActivity.this.ifPlaceHolder5));
                            for (int index = 0; index < TaoLiveAccountActivity.this.settingData.configList.size(); index++) {
                                if (index < holders.size()) {
                                    TaoLiveAccountActivity.this.bindConfigItem(TaoLiveAccountActivity.this.settingData.configList.get(index), holders.get(index));
                                }
                            }
                        }
                    }
                } catch (Exception unused) {
                }
            }

            @Override
            public void onError(int i, NetResponse netResponse, Object obj) {
            }
        }).querySetting(new AnchorSettingQueryRequest());
    }

    /**
     * Groups the four views of one config row so bindConfigItem can work on any of the five
     * placeholder sets; the no-argument constructor leaves all four null.
     */
    private static class ConfigViewHolder {
        private TextView arrowView = null;
        private View lineView = null;
        private TextView subtitleView = null;
        private TextView titleView = null;

        public ConfigViewHolder() {
        }

        public ConfigViewHolder(TextView title, TextView subtitle, View line, TextView arrow) {
            this.titleView = title;
            this.subtitleView = subtitle;
            this.lineView = line;
            this.arrowView = arrow;
        }

        public TextView getArrowView() {
            return this.arrowView;
        }

        public View getLineView() {
            return this.lineView;
        }

        public TextView getSubtitleView() {
            return this.subtitleView;
        }

        public TextView getTitleView() {
            return this.titleView;
        }
    }

    /**
     * Calls the hasConfirmed API with login required and an empty parameter map. Confirmation
     * counts only when data has a "result" key whose string value equals "true"; a null response,
     * missing data or any other value counts as unconfirmed. showResultToast is false for the
     * silent start-up check and true after a sync, when the user is told the outcome.
     */
    private void queryDescriptionConfirmed(final boolean showResultToast) {
        TBRequest tBRequest = new TBRequest();
        tBRequest.apiName = "mtop.taobao.dreamweb.anchor.setting.update.hasConfirmed";
        tBRequest.apiVersion = "1.0";
        tBRequest.needLogin = true;
        tBRequest.responseClass = TBResponse.class;
        tBRequest.paramMap = new HashMap<>();
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse tBResponse) {
                if (tBResponse == null || tBResponse.data == null || !tBResponse.data.containsKey("result") || !TextUtils.equals("true", tBResponse.data.getString("result"))) {
                    if (showResultToast) {
                        ToastUtils2.showToast(TaoLiveAccountActivity.this, "资料同步失败，请稍候再试");
                        return;
                    }
                    return;
                }
                // Once true, the next onChangeDescription opens the edit page directly instead of
                // showing the dialog.
                TaoLiveAccountActivity.this.hasConfirmedDescription = true;
                if (showResultToast) {
                    // The sync does not open the edit page by itself; the toast asks the user to
                    // tap again.
                    ToastUtils2.showToast(TaoLiveAccountActivity.this, "资料同步成功，请再次点击以修改简介");
                }
            }

            @Override
            public void onError(TBResponse tBResponse) {
                if (showResultToast) {
                    ToastUtils2.showToast(TaoLiveAccountActivity.this, "资料同步失败，请稍候再试");
                }
            }
        }, tBRequest);
    }

    /**
     * Asks the server to sync the account info. On success it re-runs the confirmation query with
     * toasts on, so hasConfirmedDescription changes only when the server reports the confirmation,
     * not just because the sync call succeeded.
     */
    private void syncAccountInfo() {
        new AnchorSettingInfoSyncTask(new INetworkListener() {
            @Override
            public void onSystemError(int i, NetResponse netResponse, Object obj) {
                onError(i, netResponse, obj);
            }

            @Override
            public void onSuccess(int i, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object obj) {
                UTTracker.trackEvent("Page_mine", 2101, "confirmDescriptionSuccess", null, null, null);
                TaoLiveAccountActivity.this.queryDescriptionConfirmed(true);
            }

            @Override
            public void onError(int i, NetResponse netResponse, Object obj) {
                UTTracker.trackEvent("Page_mine", 2101, "confirmDescriptionFail", null, null, null);
                boolean shown = false;
                try {
                    // The error body is parsed from the raw bytes, and its first ret entry with
                    // every "::" removed is shown; for example "FAIL::busy" becomes "FAILbusy".
                    // With no bytes, no ret entries or an empty first entry, the generic
                    // sync-failure text is shown instead.
                    if (netResponse != null && netResponse.getBytedata() != null) {
                        AnchorSettingInfoSyncResponse anchorSettingInfoSyncResponse = (AnchorSettingInfoSyncResponse) JSON.parseObject(netResponse.getBytedata(), AnchorSettingInfoSyncResponse.class);
                        if (anchorSettingInfoSyncResponse.getRet() != null && anchorSettingInfoSyncResponse.getRet().length > 0) {
                            String str = anchorSettingInfoSyncResponse.getRet()[0];
                            if (!TextUtils.isEmpty(str)) {
                                ToastUtils2.showToast(TaoLiveAccountActivity.this, str.replace("::", ""));
                                shown = true;
                            }
                        }
                    }
                    if (!shown) {
                        ToastUtils2.showToast(TaoLiveAccountActivity.this, "资料同步失败，请稍候再试");
                    }
                } catch (Exception unused) {
                    ToastUtils2.showToast(TaoLiveAccountActivity.this, "资料同步失败，请稍候再试");
                }
            }
        }).requestSettingInfoSync(new AnchorSettingInfoSyncRequest());
    }

    /**
     * Opens the description editor when the sync is already confirmed. Otherwise it shows a dialog
     * that cannot be dismissed by touching outside it: accept starts syncAccountInfo and closes
     * the dialog, reject only closes it. Either way the user has to tap again after a successful
     * sync.
     */
    public void onChangeDescription(View view) {
        if (this.hasConfirmedDescription) {
            openDescriptionPage();
            return;
        }
        this.confirmDialog = new Dialog(this, R.style.talent_daren_dialog);
        View inflate = LayoutInflater.from(this).inflate(R.layout.tb_anchor_dialog_profile_description_confirm, null);
        inflate.findViewById(R.id.tv_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TaoLiveAccountActivity.this.syncAccountInfo();
                UTTracker.trackEvent("Page_mine", 2101, "showConfirmDescriptionDialog_confirm", null, null, null);
                TaoLiveAccountActivity.this.confirmDialog.dismiss();
            }
        });
        ((TextView) inflate.findViewById(R.id.tv_reject)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TaoLiveAccountActivity.this.confirmDialog.dismiss();
                UTTracker.trackEvent("Page_mine", 2101, "showConfirmDescriptionDialog_dismiss", null, null, null);
            }
        });
        this.confirmDialog.setContentView(inflate);
        this.confirmDialog.setCanceledOnTouchOutside(false);
        this.confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
        this.confirmDialog.show();
        UTTracker.trackEvent("Page_mine", 2101, "showConfirmDescriptionDialog", null, null, null);
    }

    /**
     * Passes the current accountDes when settings are loaded; request 1001 makes onActivityResult
     * reload all settings when the page returns RESULT_OK.
     */
    private void openDescriptionPage() {
        Intent intent = new Intent();
        intent.setClass(this, TaoLiveProfileDescriptionActivity.class);
        if (this.settingData != null) {
            intent.putExtra("description", this.settingData.accountDes);
        }
        startActivityForResult(intent, 1001);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        UTTracker.trackEvent("Page_mine", 2101, "jumpToModifyDescriptionPage", null, null, null);
    }

    /**
     * Requires loaded settings. When the old-account switch is on, child accounts are refused,
     * type 1 opens the nick editor, type 2 gets a toast and any other type does nothing. When the
     * switch is off, every loaded account may open the editor.
     */
    public void onChangeNick(View view) {
        if (this.settingData == null) {
            return;
        }
        if (TaoLiveOrangeConfig.isOldAccountEnabled()) {
            if (this.settingData.isChildAccount) {
                ToastUtils2.showToast(this, "子账号无修改权限，请登录主账号重试~");
                return;
            }
            int accountType = this.settingData.accountType;
            if (accountType == 1) {
                Intent intent = new Intent();
                intent.setClass(this, TaoLiveNickActivity.class);
                // Passes the nick currently shown, which after an earlier edit can differ from
                // settingData.userNick.
                intent.putExtra("nick", this.nickView.getText());
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            } else if (accountType == 2) {
                ToastUtils2.showToast(this, "您是商家账号，请去千牛商家后台修改头像和昵称~");
            }
        } else {
            Intent intent2 = new Intent();
            intent2.setClass(this, TaoLiveNickActivity.class);
            intent2.putExtra("nick", this.nickView.getText());
            startActivityForResult(intent2, 1);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    /**
     * Follows the same account checks as onChangeNick, then refuses while an upload is running and
     * otherwise opens the crop editor with an output size of 500 by 500.
     */
    public void onChangeAvatar(View view) {
        if (this.settingData == null) {
            return;
        }
        if (TaoLiveOrangeConfig.isOldAccountEnabled()) {
            if (this.settingData.isChildAccount) {
                ToastUtils2.showToast(this, "子账号无修改权限，请登录主账号重试~");
                return;
            }
            int accountType = this.settingData.accountType;
            if (accountType == 1) {
                if (this.isUploading) {
                    Toast.makeText(this, "资源上传中，请稍后再试", Toast.LENGTH_SHORT).show();
                } else if (Build.MANUFACTURER.equals("HUAWEI")) {
                    showAvatarEditor(9998, 9999, 500, 500);
                } else {
                    showAvatarEditor(1, 1, 500, 500);
                }
            } else if (accountType == 2) {
                ToastUtils2.showToast(this, "您是商家账号，请去千牛商家后台修改头像和昵称~");
            }
        } else if (this.isUploading) {
            Toast.makeText(this, "资源上传中，请稍后再试", Toast.LENGTH_SHORT).show();
        } else if (Build.MANUFACTURER.equals("HUAWEI")) {
            showAvatarEditor(9998, 9999, 500, 500);
        } else {
            showAvatarEditor(1, 1, 500, 500);
        }
    }

    /**
     * Only RESULT_OK results are handled, so a cancelled picker, crop, nick edit or logout page
     * changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                // Updates only the visible nick from the returned "nick" extra; settingData keeps
                // the old value until the next reload.
                this.nickView.setText(intent.getStringExtra("nick"));
            } else if (requestCode == 2) {
                // The logout page returning OK logs out locally and closes this page.
                Login.logout(this);
                finish();
            } else if (requestCode == 8) {
                // The picker result starts a crop on the picked URI, or with null when no intent
                // came back; nothing happens if no picker exists.
                if (this.photoPicker != null) {
                    if (intent == null) {
                        this.photoPicker.startCrop(null);
                    } else {
                        this.photoPicker.startCrop(intent.getData());
                    }
                }
            } else if (requestCode == 9) {
                try {
                    // Any exception while reading the cropped path or starting the upload is
                    // printed and swallowed, and the user gets no toast.
                    uploadAvatar(this.photoPicker.getCroppedPath(intent));
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } else if (requestCode == 1001) {
                // Reloads everything after the description page reports a save, so the new
                // accountDes is used the next time the page opens.
                loadAccountSettings();
            }
        }
    }

    /**
     * Marks the upload as running, then submits an anonymous k that returns the given path, the
     * fixed business type, a ".jpg" file type and null meta info. Results arrive in uploadListener
     * along with the shared handler.
     */
    protected void uploadAvatar(final String str) {
        this.isUploading = true;
        this.uploaderManager.a(new k() {
            @Override
            @NonNull
            public String getFilePath() {
                return str;
            }

            @Override
            @NonNull
            public String getBizType() {
                return "pelrerix";
            }

            @Override
            @NonNull
            public String getFileType() {
                // The cropped file is always tagged as ".jpg" under the "pelrerix" business type,
                // with no extra metadata.
                return ".jpg";
            }

            @Override
            @Nullable
            public Map<String, String> getMetaInfo() {
                return null;
            }
        }, this.uploadListener, handler);
    }

    /**
     * Each call makes a new PhotoPicker with the given crop aspect and output size, then asks
     * whether to upload a picture. Only the positive button continues, to pickPhotoWithPermission;
     * the close view is hidden, so the only ways out are the two buttons.
     */
    private void showAvatarEditor(int aspectX, int aspectY, int outputX, int outputY) {
        this.photoPicker = new PhotoPicker(this);
        this.photoPicker.setCropParams(aspectX, aspectY, outputX, outputY);
        final ConfirmPopupWindow confirmPopupWindow = new ConfirmPopupWindow(this);
        confirmPopupWindow.setCanceledOnTouchOutside(false);
        confirmPopupWindow.setDesc("编辑头像");
        confirmPopupWindow.setPositiveBtn("上传图片", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmPopupWindow.dismiss();
                TaoLiveAccountActivity.this.pickPhotoWithPermission();
            }
        });
        confirmPopupWindow.setNegativeBtn("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmPopupWindow.dismiss();
            }
        });
        confirmPopupWindow.hideCloseView();
        confirmPopupWindow.show();
    }

    /**
     * From API 33 (TIRAMISU) it requests READ_MEDIA_IMAGES, below that both external-storage
     * permissions. The picker opens at once when nothing needs requesting; otherwise a hint stays
     * visible until onRequestPermissionsResult runs.
     */
    private void pickPhotoWithPermission() {
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{"android.permission.READ_MEDIA_IMAGES"};
        } else {
            permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
        }
        // false means the permissions are already granted; true means a request is pending
        if (!PermissionUtils.requestPermissions(this, permissions)) {
            this.photoPicker.showPickDialog();
        } else {
            findViewById(R.id.tv_permission_hint).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The picker opens only when every requested permission was granted; otherwise a toast says
     * file access is missing. The hint shown during the request is hidden in both cases.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (PermissionUtils.isAllPermissionsGranted(requestCode, permissions, grantResults)) {
            this.photoPicker.showPickDialog();
        } else {
            Toast.makeText(this, "没有文件读写权限", Toast.LENGTH_SHORT).show();
        }
        findViewById(R.id.tv_permission_hint).setVisibility(View.GONE);
    }
}
