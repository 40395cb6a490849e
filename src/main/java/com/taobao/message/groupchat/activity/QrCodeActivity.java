/*
 * Shows a scannable QR card either for a group chat or, when no group is available, for an account
 * identified by a message type id, and lets the user save the card as an image or share it.
 * onCreate finds the group in the intent extra or, for a deep link that is not "imba" and carries
 * a targetId, by querying the group service, then calls dataInit, which picks the group branch
 * (mShowQrType 1) or the account branch (mShowQrType 2) on the main thread. Each branch builds a
 * long URL into mQRCodeUrl and passes it to genTaoPasswordShortUrl, whose result (or the long URL
 * if that call fails) showEncode turns into a bitmap. Results from data callbacks reach the views
 * through MySafeHandler messages, which are dropped once the activity is destroyed. mShowQrType,
 * mGroupId, mMessageTypeId and the share fields are shared state that onResume and onClick read
 * later.
 */
package com.taobao.message.groupchat.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.datasdk.facade.model.BusinessDomainAndTarget;
import com.taobao.message.datasdk.facade.model.TargetAndBizType;
import com.taobao.message.datasdk.facade.service.IGroupService;
import com.taobao.message.datasdk.facade.service.IProfileService;
import com.taobao.message.groupchat.R;
import com.taobao.message.groupchat.model.GroupVO;
import com.taobao.message.groupchat.model.GroupVOConvert;
import com.taobao.message.groupchat.mtop.qrcode.MtopTaobaoWirelessAmp2ImQrcodeGetGroupQrCodeInfoResponseData;
import com.taobao.message.groupchat.mtop.qrcode.QrCodeBusiness;
import com.taobao.message.groupchat.util.GroupTargetUtil;
import com.taobao.message.kit.util.AmpUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MD5Util;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SecUtils;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.message.ui.container.precompile.MessageBaseActivity;
import com.taobao.message.uikit.ConfigManager;
import com.taobao.message.uikit.provider.QRCodeProvider;
import com.taobao.message.uikit.provider.ShareProvider;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;
import com.taobao.orange.OrangeConfig;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.features.ImageSaveFeature;
import com.ut.mini.UTAnalytics;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QrCodeActivity extends MessageBaseActivity implements View.OnClickListener {
    /**
     * Message codes handled by MySafeHandler; this one is sent after the membership check passes
     * and re-applies the group avatar and name.
     */
    private static final int MSG_SHOW_GROUP_QR = 1;
    public static final String TAG = "QrCodeActivity";

    /**
     * In the group branch a non-empty value of this extra is used as the long URL and sent
     * straight to shortening, so no server fetch is made.
     */
    public static final String QR_URL = "qr_url";// An intent parameter

    private TUrlImageView mImageViewAvatar;
    private TUrlImageView mImageViewAvatarInQRCode;
    private ImageView mImageViewQRCode;
    private Handler mSafeHandler;
    private TextView mTextViewName;
    private String mGroupId;
    private GroupVO mGroup;
    /**
     * Set only when the server returns no ready URL and does return an expiry; when it is above
     * zero, MSG_SHOW_QR replaces the tip with the expiry date, and at zero the app-name tip stays.
     */
    long mExpiredTime; // 用于展示过期时间
    private IGroupService groupService;
    private TextView mTextViewDescription;

    /**
     * The URL most recently encoded and the group id or message type id it belongs to; dataInit
     * compares qrCodeStr with sLastQrCode to reuse the URL instead of fetching again, and only the
     * success path of showEncode writes them.
     */
    String sLastQRCodeUrl, sLastQrCode;

    /**
     * Selects the action bar title, the analytics page name in onResume, the click arguments in
     * onClick and which id showEncode records in sLastQrCode.
     */
    int mShowQrType = 1; //1 MSG_TYPE_GROUP , 2 MSG_TYPE_OA
    String qrCodeStr = null;
    /**
     * -1 from the intent means absent; getOfficialAccount does nothing unless the value is above
     * zero, and in the group branch it stays 0.
     */
    long mMessageTypeId;
    public static final String KEY_MSGTYPEID = "msgTypeId";
    public static final String KEY_MSGTITLE = "msgTitle";
    private String mQRCodeUrl = "";
    /**
     * Together with sLastQRCodeUrl this lets showEncode skip encoding again once a bitmap has been
     * shown for the same URL.
     */
    boolean mIsQrCodeShown;
    private static final int MSG_SHOW_BRAND_QR = 2;
    private static final int MSG_CREATE_QR = 9;
    private static final int MSG_SHOW_QR = 10;

    /**
     * Filled by setGroupQrInfo or from the account profile; passed as title and picture to
     * genTaoPasswordShortUrl and read by the share button.
     */
    String mSharePic, mShareTitle, mShareDescription, mShareBgPic;
    int mShareType, mShareSubType;
    private TextView mCodeTip;

    /**
     * True only when the deep link's identifierType is exactly "imba"; then the targetId group
     * lookup is skipped and dataInit runs at once.
     */
    private boolean isImba = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        // The same service instance serves both the targetId lookup in onCreate and the membership
        // check in dataInit.
        groupService = MsgSdkAPI.getInstance().getDataService(IGroupService.class, getIdentifier(), "im_cc");
        mImageViewAvatar = (TUrlImageView) findViewById(R.id.group_head);
        mImageViewAvatarInQRCode = (TUrlImageView) findViewById(R.id.group_head_in_code);
        findViewById(R.id.button_save).setOnClickListener(this);
        findViewById(R.id.button_share).setOnClickListener(this);
        mTextViewName = (TextView) findViewById(R.id.group_name);
        mTextViewDescription = (TextView) findViewById(R.id.tx_description);
        mImageViewQRCode = (ImageView) findViewById(R.id.iv_user_code);
        mCodeTip = findViewById(R.id.code_tip);
        //将'扫一扫二维码，了解更多！'前面加上app的名称
        try{
            int resId = Env.getApplication().getApplicationInfo().labelRes;
            CharSequence appName = null;
            if(resId > 0){
                appName = Env.getApplication().getString(resId);
            }else{
                appName = Env.getApplication().getApplicationInfo().nonLocalizedLabel;
            }
            if(TextUtils.isEmpty(appName)){
                mCodeTip.setText("扫一扫二维码，立刻了解更多！");
            }else{
                mCodeTip.setText("用" + appName + "扫一扫二维码，立刻了解更多！");
            }
        }catch(Exception e){
            MessageLog.e(TAG, e.toString());
        }

        // The handler takes the looper of the thread running onCreate, so its messages are handled
        // on the UI thread; it must exist before dataInit or any callback can send to it.
        mSafeHandler = new MySafeHandler();
        if (this instanceof AppCompatActivity && getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowCustomEnabled(true);
        } else {
            if (getActionBar() != null) {
                getActionBar().setDisplayShowCustomEnabled(true);
            }
        }

        // When the extra yields no group, mGroup stays null and dataInit falls through to the
        // account branch unless the targetId lookup below finds one.
        mGroup = GroupVOConvert.modelToVO((Group) getIntent().getSerializableExtra("group"));

        if(getIntent().getData() != null) {
            if (!TextUtils.isEmpty(getIntent().getData().getQueryParameter("identifierType"))) {
                isImba = getIntent().getData().getQueryParameter("identifierType").equals("imba");
            }
            // The lookup runs only without a group extra, using domain "tao_group" and account id
            // "-1"; on an empty result or an error dataInit is never called, so the card stays
            // unfilled.
            if (!isImba && mGroup == null && !TextUtils.isEmpty(getIntent().getData().getQueryParameter("targetId"))) {
                String targetId = getIntent().getData().getQueryParameter("targetId");
                groupService.queryGroup(Arrays.asList(new BusinessDomainAndTarget("tao_group", Target.obtain("-1", targetId))), new DataCallback<List<Group>>() {
                    @Override
                    public void onData(List<Group> data) {
                        if (data != null && !data.isEmpty()) {
                            mGroup = GroupVOConvert.modelToVO(data.get(0));
                            dataInit();
                        }
                    }

                    @Override
                    public void onError(String error, String code, Object data) {
                        MessageLog.d(TAG, "not find group");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            } else {
                // Reached for "imba" links, when a group is already known, or when the link has no
                // targetId.
                dataInit();
            }
        } else {
            dataInit();
        }

    }

    private void dataInit() {
        // dataInit may be called from the group query callback, so the work is posted to the main
        // looper before any view is touched.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mGroup != null) {
                    //群二维码统计
                    mShowQrType = 1;
                    if (QrCodeActivity.this instanceof AppCompatActivity && getSupportActionBar() != null) {
                        getSupportActionBar().setTitle("群二维码名片");
                    } else {
                        if (getActionBar() != null) {
                            getActionBar().setTitle("群二维码名片");
                        }
                    }
                    // The extra may be absent, leaving mQRCodeUrl null, which falls through to the
                    // server fetch below.
                    mQRCodeUrl = getIntent().getStringExtra(QR_URL);
                    mGroupId = mGroup.targetId;
                    qrCodeStr = mGroupId;
                    // Must run before the URL is built, because genTaoPasswordShortUrl receives
                    // mShareTitle and mSharePic as they stand at that moment.
                    setGroupQrInfo();

                    // Reuse branch: the same group shown again on this instance skips both fetch
                    // and shortening.
                    if (qrCodeStr != null && qrCodeStr.equals(sLastQrCode)) {
                        mQRCodeUrl = sLastQRCodeUrl;
                        showEncode(sLastQRCodeUrl);
                    } else if (!TextUtils.isEmpty(mQRCodeUrl)) {
                        genTaoPasswordShortUrl(mQRCodeUrl, mShareTitle, mSharePic);
                    } else {
                        // If the response carries a url it is shortened as is; otherwise a query
                        // string is assembled from the code fields, encrypted and wrapped in a
                        // landing URL.
                        QrCodeBusiness.getQrcode(mGroupId, new DataCallback<MtopTaobaoWirelessAmp2ImQrcodeGetGroupQrCodeInfoResponseData>() {
                            @Override
                            public void onData(MtopTaobaoWirelessAmp2ImQrcodeGetGroupQrCodeInfoResponseData data) {
                                if (data == null) {
                                    TBToast.makeText(QrCodeActivity.this, "获取长链接数据获取失败").show();
                                    return;
                                }

                                MessageLog.d(TAG, data.getCode());
                                mQRCodeUrl = data.url;
                                if (TextUtils.isEmpty(mQRCodeUrl)) {
                                    String code = data.getCode();
                                    String codeKey = data.getCodeKey();
                                    String type = data.getCodeKey();
                                    Long expiredTime = data.getExpiredTime();
                                    // A null expiry leaves the earlier value, which starts at 0
                                    // and then writes expiredTime=0 into the query.
                                    if(expiredTime != null){
                                        mExpiredTime = expiredTime;
                                    }
                                    // Encoding failures fall back to empty strings so the query
                                    // string can still be assembled.
                                    String targetId = null;
                                    try {
                                        targetId = URLEncoder.encode(mGroupId, "utf-8");
                                    } catch (UnsupportedEncodingException e) {
                                        targetId = "";
                                        e.printStackTrace();
                                    }

                                    String ccode = null;
                                    try {
                                        ccode = URLEncoder.encode(AmpUtil.getOldGroupCcodeFromGroupId(mGroupId), "utf-8");
                                    } catch (UnsupportedEncodingException e) {
                                        ccode = "";
                                        e.printStackTrace();
                                    }

                                    // For group id 123 with no expiry this contains
                                    // "...&expiredTime=0&targetId=123&creatorUserID=<current user
                                    // id>&ccode=<encoded ccode>".
                                    String tmpUrl = "code=" + code
                                            + "&codeKey=" + codeKey
                                            + "&type=" + type
                                            + "&expiredTime=" + mExpiredTime
                                            + "&targetId=" + targetId
                                            + "&creatorUserID=" + AccountContainer.getUserId(getIdentifier())
                                            + "&ccode=" + ccode;
                                    // If encryption returns null, mQRCodeUrl keeps the empty url
                                    // from the response before the enCode suffix is appended.
                                    String url = SecUtils.encryptBySecurityGuard(QrCodeActivity.this, tmpUrl);
                                    if (null != url) {
                                        MessageLog.e(TAG, url);
                                        try {
                                            mQRCodeUrl = "http://huodong.m.taobao.com/act/ygwwhp.html?param=" + URLEncoder.encode(url, "UTF-8");
                                        } catch (UnsupportedEncodingException e) {
                                            TBToast.makeText(QrCodeActivity.this, "生成二维码失败").show();
                                        }
                                    }
                                    MessageLog.d(TAG, "simple mQRCodeUrl: " + mQRCodeUrl);

                                    // The check value is the MD5 of the landing prefix joined with
                                    // the raw encrypted string, not the URL-encoded one used in
                                    // mQRCodeUrl.
                                    String enCode = MD5Util.getInstance().getMD5String("http://huodong.m.taobao.com/act/ygwwhp.html?param=" + url);
                                    mQRCodeUrl = mQRCodeUrl + "&enCode=" + enCode;

                                    MessageLog.d(TAG, "totle mQRCodeUrl: " + mQRCodeUrl);
                                }
                                // Both the server-URL case and the assembled-URL case meet here.
                                genTaoPasswordShortUrl(mQRCodeUrl, mShareTitle, mSharePic);
                            }

                            @Override
                            public void onError(String errorCode, String errorMsg, Object data) {
                                // Shows the server message when it has one, otherwise a generic
                                // "service error, try later" text.
                                String toastMsg = TextUtils.isEmpty(errorMsg) ? "服务竟然出错了，请稍后重试" : errorMsg;
                                TBToast.makeText(QrCodeActivity.this, toastMsg).show();

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                    }

                    // Runs alongside the URL fetch; it prefers local data unless that is invalid
                    // and only refreshes the card for a member.
                    groupService.listGroupWithGroupIds(Arrays.asList(new TargetAndBizType(Target.obtain(mGroupId), mGroup.bizType)), FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<Group>>() {
                        @Override
                        public void onData(List<Group> data) {
                            if (data != null && !data.isEmpty()) {
                                Group group = data.get(0);
                                GroupVO groupVO = GroupVOConvert.modelToVO(group);
                                List<String> userTargetListToUserIdList = GroupTargetUtil.userTargetListToUserIdList(groupVO.members);
                                // only refresh the card when the current user is a member
                                if (!userTargetListToUserIdList.contains(AccountContainer.getUserId(getIdentifier()))) {
                                    return;
                                }
                                mSafeHandler.sendEmptyMessage(MSG_SHOW_GROUP_QR);

                            }
                        }

                        @Override
                        public void onError(String errorCode, String errorMsg, Object data) {
                            MessageLog.d(TAG, "not find group");
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

                } else if (getIntent() != null) {
                    // Account branch, taken when there is no group; a null intent leaves the card
                    // unfilled.
                    mShowQrType = 2;
                    if (QrCodeActivity.this instanceof AppCompatActivity) {
                        if (getSupportActionBar() != null) {
                            getSupportActionBar().setTitle("二维码");
                        }
                    } else {
                        if (getActionBar() != null) {
                            getActionBar().setTitle("二维码");
                        }
                    }
                    // Falls back to the deep link's msgTypeId parameter; a missing link, a missing
                    // parameter or a non-numeric value throws inside the try and leaves -1, so
                    // getOfficialAccount returns at once.
                    mMessageTypeId = getIntent().getLongExtra(KEY_MSGTYPEID, -1);
                    try {
                        if (mMessageTypeId == -1) {
                            String msgTypeIdStr = Uri.parse(getIntent().getData().toString()).getQueryParameter(KEY_MSGTYPEID);
                            mMessageTypeId = Long.parseLong(msgTypeIdStr);
                        }
                    } catch (Throwable throwable) {
                        MessageLog.e(TAG, throwable.toString());
                    }
                    // String.valueOf of a long is never null, so only the equality with
                    // sLastQrCode decides reuse.
                    qrCodeStr = String.valueOf(mMessageTypeId);
                    if (qrCodeStr != null && qrCodeStr.equals(sLastQrCode)) {
                        mQRCodeUrl = sLastQRCodeUrl;
                        showEncode(sLastQRCodeUrl);
                    } else {
                        getOfficialAccount();
                    }
                }
            }
        });

    }


    /**
     * Queries the account profile for mMessageTypeId, builds the profile URL from remote config or
     * a default base, sends it for shortening and posts MSG_SHOW_BRAND_QR so the handler fills the
     * card; errors and empty results are ignored, leaving the card blank.
     */
    void getOfficialAccount() {
        if (mMessageTypeId <= 0) {
            return;
        }
        IProfileService dataService = MsgSdkAPI.getInstance().getDataService(IProfileService.class, getIdentifier(), "imba");
        List<ProfileParam> profileParamList = new ArrayList<>();
        // A separate ProfileParam is added for each bizType, so every account type is queried.
        for (String bizType : new String[]{"20304", "20203", "20007", "20000", "20301"}) {
            profileParamList.add(new ProfileParam(Target.obtain("3", "" + mMessageTypeId), bizType));
        }
        dataService.listProfile(profileParamList, FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<Profile>>() {
            @Override
            public void onData(List<Profile> data) {
                if (data != null && !data.isEmpty()) {
                    // Only the first profile returned is used, whichever of the requested bizTypes
                    // it matched.
                    Profile profile = data.get(0);
                    Map<String, String> extInfo = profile.getExtInfo();
                    // The share fields are filled only when extInfo has entries; otherwise
                    // mShareTitle can stay null, the encode below throws, and the catch appends
                    // the raw value.
                    if (extInfo != null && !extInfo.isEmpty()) {
                        mSharePic = profile.getAvatarURL();
                        mShareTitle = profile.getDisplayName();
                        mShareDescription = profile.getSignature();
                        mShareBgPic = ValueUtil.getString(extInfo, "logo");
                        mShareType = ValueUtil.getInteger(extInfo, "type");
                    }

                    // An empty config value selects the default base ending in "?"; a configured
                    // base instead gets "&qrfrom=profile&" so the parameters that follow join
                    // correctly.
                    mQRCodeUrl = OrangeConfig.getInstance().getConfig("message_box_switch", "officialAccountProfileQrCodeUrl", "");
                    if (TextUtils.isEmpty(mQRCodeUrl)) {
                        mQRCodeUrl = "https://m.taobao.com/go/msg/officialAccountProfile?";
                    } else {
                        mQRCodeUrl = mQRCodeUrl + "&qrfrom=profile&";
                    }
                    try {
                        String urlMsgTitle = URLEncoder.encode(mShareTitle, "UTF-8");
                        // For id 42 and title "A B" this appends "msgTypeId=42&msgTitle=A+B",
                        // since URLEncoder turns a space into "+".
                        mQRCodeUrl = mQRCodeUrl + KEY_MSGTYPEID + "=" + mMessageTypeId + "&" + KEY_MSGTITLE + "=" + urlMsgTitle;
                    } catch (Throwable throwable) {
                        mQRCodeUrl = mQRCodeUrl + KEY_MSGTYPEID + "=" + mMessageTypeId + "&" + KEY_MSGTITLE + "=" + mShareTitle;
                    }
                    genTaoPasswordShortUrl(mQRCodeUrl, mShareTitle, mSharePic);
                    // The profile rides along as msg.obj so the handler can check its type before
                    // touching the views.
                    mSafeHandler.sendMessage(mSafeHandler.obtainMessage(MSG_SHOW_BRAND_QR, profile));
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage, Object object) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name follows mShowQrType at resume time; it starts at 1 and changes only when
        // the posted dataInit work runs.
        if (mShowQrType == 1) {
            UTAnalytics.getInstance().getDefaultTracker().updatePageName(this, "Page_MyQRCode");
        } else if (mShowQrType == 2) {
            UTAnalytics.getInstance().getDefaultTracker().updatePageName(this, "Page_Msg_Service_Qrcode");
        }
        // Reports 0 in the group branch, where mMessageTypeId is never set, and -1 when the
        // account id could not be found.
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(this, new HashMap<String, String>(){{
            put( "msgtypeid" , String.valueOf(mMessageTypeId));
        }});
    }

    @Override
    protected void onReady() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Applies callback results to the views on the UI thread; each case reads fields the callbacks
     * already wrote.
     */
    class MySafeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Ignores messages arriving after destruction so late network results don't touch
            // released views.
            if(isDestroyed())
                return;
            switch (msg.what){
                case MSG_SHOW_QR:
                    mImageViewQRCode.setImageBitmap((Bitmap) msg.obj);
                    if(mExpiredTime > 0){
                        // Formats the expiry as year, month and day using the pattern's Chinese
                        // unit characters.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                        mCodeTip.setText("该群二维码将在" + sdf.format(new Date(mExpiredTime)) + "失效");
                    }
                    break;
                case MSG_CREATE_QR:
                    // Encodes whatever mQRCodeUrl holds at handling time.
                    showEncode(mQRCodeUrl);
                    break;
                case MSG_SHOW_GROUP_QR:
                    setGroupQrInfo();
                    break;
                case MSG_SHOW_BRAND_QR:
                    if (msg.obj instanceof Profile) {
                        mImageViewAvatar.setImageUrl(mSharePic);
                        mImageViewAvatarInQRCode.setImageUrl(mSharePic);
                        mTextViewDescription.setVisibility(View.VISIBLE);
                        mTextViewDescription.setText(mShareDescription);
                        mTextViewName.setText(mShareTitle);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }

    @Override
    public void onSupportActionModeStarted(@NonNull ActionMode mode) {
        super.onSupportActionModeStarted(mode);
    }

    /**
     * Skips empty input and skips a URL already shown; otherwise asks the configured provider for
     * a bitmap and records the URL and its id only after success, so a failed encode lets a later
     * call try again.
     */
    private void showEncode(final String shareURL) {
        if (TextUtils.isEmpty(shareURL))
            return;
        if (!mIsQrCodeShown || !shareURL.equals(sLastQRCodeUrl)){
            QRCodeProvider qrCodeProvider = ConfigManager.getInstance().getQrCodeProvider();
            if (qrCodeProvider != null){
                try {
                    // The requested size is half of the view's layout width, so a width of 600
                    // asks for 300; provider exceptions are logged only.
                    qrCodeProvider.encode(shareURL, mImageViewQRCode.getLayoutParams().width / 2, new QRCodeProvider.Callback() {
                        @Override
                        public void onSuccess(final Bitmap bitmap) {
                            // The provider's callback thread is not known here, so the cache
                            // fields are written inside a post to the handler, next to the
                            // MSG_SHOW_QR send.
                            mSafeHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mSafeHandler.sendMessage(mSafeHandler.obtainMessage(MSG_SHOW_QR, bitmap));
                                    sLastQRCodeUrl = shareURL;
                                    mIsQrCodeShown = true;
                                    if (mShowQrType == 1) {
                                        // This id becomes the key that dataInit compares against
                                        // qrCodeStr.
                                        sLastQrCode = mGroupId;
                                    } else if (mShowQrType == 2) {
                                        sLastQrCode = String.valueOf(mMessageTypeId);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(String errorCode, String errorMsg, Object object) {
                            if (Env.isDebug()) {
                                MessageLog.d(TAG, "get code error:" + errorCode + "|" + errorMsg);
                            }
                        }
                    });
                }catch (Throwable throwable){
                    MessageLog.e(TAG, throwable.toString());
                }
            } else {
                if (Env.isDebug()) {
                    // A missing provider fails loudly only in debug builds; release builds show no
                    // code.
                    throw new RuntimeException("QRCodeProvider is null.");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The single analytics argument stays null when a group card has no group.
        String[] args = new String[1];
        if (mShowQrType == 1){
            if (mGroup != null) {
                args[0] = "ccode=" + AmpUtil.getOldGroupCcodeFromGroupId(mGroup.targetId);
            }
        } else if (mShowQrType == 2){
            args[0] = "msgtypeid=" + mMessageTypeId;
        }
        if (v.getId() == R.id.button_save) {
            // The whole card view is drawn onto a bitmap pre-filled with white so the saved image
            // has no transparent background; a view not yet laid out (width 0) saves nothing.
            View view = findViewById(R.id.iv_user_code_out);
            if (view != null && view.getWidth() > 0) {
                try {
                    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                    Canvas canvas = new Canvas(bitmap);
                    view.draw(canvas);
                    canvas.save();

                    ImageView imageView = new ImageView(this);
                    imageView.setImageBitmap(bitmap);
                    ImageSaveFeature imageSaveFeature = new ImageSaveFeature();
                    imageSaveFeature.setHost(imageView);
                    // The library's declared saveImageView is invoked through reflection on a
                    // throwaway ImageView holding the bitmap; any failure, including a missing
                    // method, shows a "save failed" toast.
                    Class<?> clazz = ImageSaveFeature.class;
                    Method sever = clazz.getDeclaredMethod("saveImageView", ImageView.class);
                    sever.setAccessible(true);
                    sever.invoke(imageSaveFeature, imageView);
                } catch (Throwable e) {
                    e.printStackTrace();
                    Toast.makeText(QrCodeActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                }
                // The save click is logged only when the card view could be drawn.
                TBS.Adv.ctrlClicked(CT.Button, "ClickSave", args);
            }

        } else if (v.getId() == R.id.button_share) {
            TBS.Adv.ctrlClicked(CT.Button, "ClickShare", args);
            ShareProvider shareProvider = ConfigManager.getInstance().getShareProvider();
            if(shareProvider != null) {
                ShareProvider.ShareInfo shareInfo = new ShareProvider.ShareInfo();
                shareInfo.title = mShareTitle;
                shareInfo.url = mQRCodeUrl;
                shareInfo.image = mSharePic;
                // pop data
                if (mGroup != null) {
                    shareInfo.desc = "群里的亲们正在热聊(" + mShareTitle + ")，“快来和大家一起聊”!";

                    //取团码
                    shareInfo.extra = new HashMap<>();
                    shareInfo.extra.put("popWeexUrl", "https://h5.m.taobao.com/js/tbwwqunliao/taokouling.js");
                    Map<String, Object> popWeexData = new HashMap<>();
                    shareInfo.extra.put("popWeexData", popWeexData);
                    popWeexData.put("code", AmpUtil.getOldGroupCcodeFromGroupId(mGroup.targetId));
                    popWeexData.put("name", mShareTitle);
                    popWeexData.put("pic", mSharePic);
                    if (mShareBgPic != null) {
                        if (!mShareBgPic.startsWith("http:")) {
                            mShareBgPic = "http:" + mShareBgPic;
                        }
                        popWeexData.put("bgpic", mShareBgPic);
                    } else {
                        popWeexData.put("bgpic", "");
                    }
                } else {
                    shareInfo.desc = mShareTitle + "品牌号给你发了一则消息，复制本条淘口令，打开手机淘宝查看品牌惊喜！";

                    shareInfo.extra = new HashMap<>();
                    shareInfo.extra.put("popWeexUrl", "https://h5.m.taobao.com/js/brandmsg/brandmsgshare.js");
                    Map<String, Object> popWeexData = new HashMap<>();
                    shareInfo.extra.put("popWeexData", popWeexData);
                    popWeexData.put("code", "" + mMessageTypeId);
                    popWeexData.put("name", mShareTitle);
                    popWeexData.put("pic", mSharePic);
                    popWeexData.put("url", mQRCodeUrl);
                    popWeexData.put("subtitle", mShareDescription);
                    popWeexData.put("accounttype", "" + mShareType);
                    popWeexData.put("accountsubtype", "" + mShareSubType);
                    if (mShareBgPic != null) {
                        if (!mShareBgPic.startsWith("http:")) {
                            mShareBgPic = "http:" + mShareBgPic;
                        }
                        popWeexData.put("bgpic", mShareBgPic);
                    } else {
                        popWeexData.put("bgpic", "");
                    }
                }
                shareProvider.openShareComponent(QrCodeActivity.this, shareInfo);
                MessageLog.e(TAG, " openShareComponent is true  " + mShareTitle +" " + shareProvider);
            }
        }
    }

    /**
     * Copies the group avatar and name into the views and the share fields; both branches of the
     * name check do the same thing, so a null displayName is written as null.
     */
    private void setGroupQrInfo() {
        if (mGroup != null) {
            mSharePic = mGroup.avatarURL;
            mImageViewAvatar.setImageUrl(mGroup.avatarURL);
            mImageViewAvatarInQRCode.setImageUrl(mGroup.avatarURL);
            if (mGroup.displayName != null) {
                mTextViewName.setText(mGroup.displayName);
                mShareTitle = mGroup.displayName;
            } else {
                mTextViewName.setText(mGroup.displayName);
                mShareTitle = mGroup.displayName;
            }

        }
    }

    /**
     * Passes the long URL to QrCodeBusiness.genTaoPasswordShortUrl and encodes the returned short
     * URL; on error it toasts and encodes mQRCodeUrl, which is the long URL at that time.
     */
    private void genTaoPasswordShortUrl(String longUrl, String title, String picUrl) {
        QrCodeBusiness.genTaoPasswordShortUrl(longUrl, title, picUrl, new DataCallback<String>() {
            @Override
            public void onData(String data) {
                showEncode(data);
            }

            @Override
            public void onError(String error, String code, Object data) {
                TBToast.makeText(QrCodeActivity.this, "获取短链接数据获取失败").show();
                showEncode(mQRCodeUrl);
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
