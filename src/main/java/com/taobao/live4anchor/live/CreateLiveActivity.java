/*
 * Drives the screen where an anchor creates a live session or resumes an existing one. On launch
 * it reads an optional token and numeric id from the launch URI and asks the server for the live
 * status. Depending on that status and on whether a token was given, it ends the running session,
 * resumes it, or leaves the form open. A start tap posts the form fields as a create request, with
 * this activity as the listener. Both the create and resume paths store the returned data, may
 * offer a high-definition choice, run a verification check and then navigate away before
 * finishing, while one dialog field holds whichever prompt is up.
 */
package com.taobao.live4anchor.live;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.taobao.gardelix.aliliveframework.utils.PelreRixGlobals;
import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.utils.AppUtils;
import com.taobao.login4android.Login;
import com.taobao.orange.OrangeConfig;
import com.taobao.pelrerix_opensdk.util.Md5Utils;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.taobao.pelrerix_push.business.LiveBusiness;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.MtopMediaplatformLiveEndliveRequest;
import com.taobao.pelrerix_push.request.MtopMediaplatformLiveLivedetailRequest;
import com.taobao.pelrerix_push.request.MtopTaobaoHectorLiveVerifyCheckRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.EnvModeEnum;

public class CreateLiveActivity extends CreateBaseActivity implements ITBNetworkListener {
    /**
     * Total number of form steps; getRestStep subtracts the completed ones from this value.
     */
    private static final int ALL_STEP_COUNT = 7;
    /**
     * Set only from a digits-only id query parameter. Otherwise it stays null and is still sent as
     * liveId in the check request.
     */
    private String mLiveID;
    /**
     * Filled from the check response; status 3 hashes it to validate the token, so it is only
     * usable after checkInfo succeeds.
     */
    private String mLiveAccountID;
    /**
     * A non-empty token from the launch URI marks the session as joined rather than self-created.
     */
    private String mToken;
    /**
     * Cleared by initData when a token is present; it picks the dialog text and branches in
     * onCheckInfo and is forwarded as is_self_live.
     */
    private boolean mIsSelfLive = true;//是否是自己主动创建直播间
    private String mMainAccountUserId;//主播id

    /**
     * The prompt currently on screen. Every button handler dismisses and clears it before acting,
     * and each new prompt overwrites it.
     */
    private Dialog mToastDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run before checkInfo, because the check request reads mLiveID.
        initData();
        checkInfo();
        hideTimeView();
        hideVideoSelectView();
        // Registers the page name and tracking properties, including the logged-in user id, for
        // analytics.
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(this, "Page_TaobaoLive_NewLive");
        Map<String, String> properties = new HashMap<>();
        properties.put("spm_cnt", "a21171.8904628");
        properties.put("account_id", Login.getUserId());
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(this, properties);
    }

    @Override
    public void onClickStart() {
        onStartLive();
    }

    @Override
    public String getTitleName() {
        return "创建直播";
    }

    @Override
    public int getStepCount() {
        return ALL_STEP_COUNT;
    }

    /**
     * Example: a URI with token=abc and id=123 sets mToken to abc, clears mIsSelfLive and sets
     * mLiveID to 123. With id=12a the id is ignored and mLiveID stays null.
     */
    private void initData() {
        final Uri uri = getIntent().getData();
        if(uri != null) {
            mToken = uri.getQueryParameter("token");
            if(!TextUtils.isEmpty(mToken)) {
                mIsSelfLive = false;
            }
            String id = uri.getQueryParameter("id");
            if(!TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id)) {
                mLiveID = id;
            }
        }
    }

    /**
     * Success copies the account ids into fields and hands the status to onCheckInfo. Failure
     * shows a dialog whose only button closes the activity.
     */
    private void checkInfo() {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.mediaplatform.live.check.info";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String,String> paramMap = new HashMap<>();
        paramMap.put("liveId",mLiveID);
        request.paramMap = paramMap;

        LiveBusiness.checkInfo(request, new ITBNetworkListener(){

            @Override
            public void onSuccess(TBResponse response) {
                int liveStatus = response.data.getInteger("liveStatus");
                String liveId = response.data.getString("liveId");
                mLiveAccountID = response.data.getString("accountId");
                mMainAccountUserId = response.data.getString("mainAccountUserId");
                onCheckInfo(liveStatus,liveId);
            }

            @Override
            public void onError(TBResponse response) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CreateLiveActivity.this);
                // Fallback text, used when the response is null or carries an empty error message.
                String temp1 = "未知错误";
                if(response != null && !TextUtils.isEmpty(response.errorMsg)) {
                    temp1 = response.errorMsg;
                }
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mToastDialog != null) {
                            mToastDialog.dismiss();
                            mToastDialog = null;
                        }

                        finish();
                    }
                });

                builder.setMessage(temp1);
                mToastDialog = builder.create();
                mToastDialog.setCanceledOnTouchOutside(false);
                mToastDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mToastDialog.show();
            }
        });
    }

    /**
     * A dialog with a cancel button that finishes the activity is always built, but it is shown
     * only for status 0 and for self-created status 3. For the other statuses it is created and
     * left hidden.
     */
    private void onCheckInfo(int liveStatus, final String liveId) {
        //liveStatus 直播状态:0-主播直播中,1-直播结束,3-授权中,4-未开始直播。
        String message = "";
        AlertDialog.Builder builder = new AlertDialog.Builder(CreateLiveActivity.this);
        boolean onShow = false;

        // Values outside 0, 1, 3 and 4 match no case, so nothing happens apart from building the
        // hidden dialog.
        switch (liveStatus) {
            case 0:
                if(mIsSelfLive){
                    message = "您的账号[" + Login.getNick() + "]有正在进行中的直播，请勿重复创建直播间。如果您必须要终止当前的直播请点击[终止]，否则点击[取消]";
                } else {
                    message = "当前直播间已有用户在直播";
                }
                onShow = true;
                builder.setPositiveButton("结束直播",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mToastDialog != null) {
                            mToastDialog.dismiss();
                            mToastDialog = null;
                        }

                        // Only a self-created session is ended, and only when liveId is all
                        // digits, since endLive parses it as a long. A joining user just leaves.
                        if(mIsSelfLive){
                            if (TextUtils.isDigitsOnly(liveId)) {
                                endLive(liveId);
                            }
                        } else {
                            finish();
                        }
                    }
                });
                break;
            case 1:
                // For a self-created session no case action runs, so the form stays open for a new
                // create.
                if(!mIsSelfLive){
                    Toast.makeText(this, "直播已结束", Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
            case 3:
                if(mIsSelfLive) {
                    message = "您的账号[" + Login.getNick() + "]有正在进行中的直播，现在恢复吗？";
                    builder.setPositiveButton("恢复", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mToastDialog != null) {
                                mToastDialog.dismiss();
                                mToastDialog = null;
                            }

                            continueLive(liveId);
                        }
                    });
                    onShow = true;
                } else {
                    // Token check: the account id followed by a fixed suffix is MD5-hashed and
                    // must equal the token from the URI. On a match the session resumes without a
                    // prompt; otherwise the activity closes.
                    final StringBuilder temp = new StringBuilder(mLiveAccountID);
                    temp.append("+TOKEN_SALT_PLACEHOLDER");
                    String localMd5 = Md5Utils.md5(temp.toString());
                    if(localMd5.equals(mToken))
                    {
                        continueLive(liveId);
                    } else {
                        Toast.makeText(this, "二维码错误，退出直播！", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }

                break;
            case 4:
                // A session that has not started is resumed directly for its owner; a joining user
                // is told to wait for the main account.
                if(mIsSelfLive) {
                    continueLive(liveId);
                } else {
                    Toast.makeText(this, "请让主账号开始直播后再次扫码！", Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
        }
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mToastDialog != null) {
                    mToastDialog.dismiss();
                    mToastDialog = null;
                }

                finish();
            }
        });

        builder.setMessage(message);

        mToastDialog = builder.create();

        // Not cancelable, so neither the back key nor an outside touch dismisses the prompt; the
        // user must pick a button.
        mToastDialog.setCancelable(false);
        mToastDialog.setCanceledOnTouchOutside(false);
        mToastDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if(onShow){
            mToastDialog.show();
        }
    }

    /**
     * Parses liveId as a long. Success leaves the activity open on the form, and only errors are
     * surfaced, as a toast.
     */
    private void endLive(String liveId)
    {
        MtopMediaplatformLiveEndliveRequest request = new MtopMediaplatformLiveEndliveRequest();
        request.setLiveId(Long.parseLong(liveId));
        LiveBusiness.endLive(request, new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
            }

            @Override
            public void onError(TBResponse response) {
                Toast.makeText(CreateLiveActivity.this, response.errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Loads the session detail, then follows the same store, parse and checkUse720 steps as the
     * create success path.
     */
    private void continueLive(String liveId) {
        //查询直播详情，然后启动推流
        MtopMediaplatformLiveLivedetailRequest request = new MtopMediaplatformLiveLivedetailRequest();
        request.setLiveId(liveId);
        LiveBusiness.liveDetail(request, new ITBNetworkListener(){

            @Override
            public void onSuccess(TBResponse response) {
                // Stored before parsing, so the raw live data is kept even if VideoInfo parsing
                // throws. The parse failure is swallowed and the flow continues.
                LiveDataManager.getInstance().setLiveData(response.data);
                try {
                    VideoInfo videoInfo = JSON.parseObject(response.data.toJSONString(), VideoInfo.class);
                    PelreRixGlobals.setRawData(response.data.toJSONString());
                    PelreRixGlobals.setVideoInfo(videoInfo);
                } catch (Exception e){

                }
                checkUse720(response.data.getString("liveId"), null);
            }

            @Override
            public void onError(TBResponse response) {
                Toast.makeText(CreateLiveActivity.this, response.errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void onStartLive() {
        // Guards against duplicate create requests from repeated taps. The flag is reset only in
        // onSuccess and onError.
        if(mStartRequest) {
            return;
        }
        mStartRequest = true;
        TBRequest request = new TBRequest();
        request.apiName = "mtop.mediaplatform.live.create";
        request.apiVersion = "4.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;

        Map<String, String> paramMap = new HashMap<>();
        String temp = mTitleView.getContent();
        paramMap.put("title", temp);
        // Index 0 of photoUrls goes out as the cover image and index 1 as the 16:9 cover.
        paramMap.put("coverImg", photoUrls[0]);
        paramMap.put("coverImg169", photoUrls[1]);
        temp = mIntroView.getContent();
        paramMap.put("intro", temp);
        paramMap.put("landScape", mIsLandscape + "");
        // Location text falls back from city to province to place name, else to the
        // unknown-location string. Example: with an empty city and province X, location is X.
        // Without location info, only the location key is sent.
        temp = getString(R.string.unknown_location);
        if(mLocationInfo != null){
            if(!TextUtils.isEmpty(mLocationInfo.cityName)){
                temp = mLocationInfo.cityName;
            } else if(!TextUtils.isEmpty(mLocationInfo.provinceName)){
                temp = mLocationInfo.provinceName;
            } else if(!TextUtils.isEmpty(mLocationInfo.name)){
                temp = mLocationInfo.name;
            }
            paramMap.put("longitude", mLocationInfo.longitude);
            paramMap.put("latitude", mLocationInfo.latitude);
            paramMap.put("countryName", mLocationInfo.countryName);
            paramMap.put("provinceName", mLocationInfo.provinceName);
            paramMap.put("cityName", mLocationInfo.cityName);
            paramMap.put("districtName", mLocationInfo.districtName);
            paramMap.put("countryCode", mLocationInfo.countryCode);
            paramMap.put("provinceCode", mLocationInfo.provinceCode);
            paramMap.put("cityCode", mLocationInfo.cityCode);
            paramMap.put("districtCode", mLocationInfo.districtCode);
            paramMap.put("addressDetail", mLocationInfo.name);
        }
        paramMap.put("location", temp);
        // Channel and column ids are sent as strings through concatenation.
        paramMap.put("liveChannelId", mChannelId + "");
        paramMap.put("liveColumnId", mColumnId + "");
        paramMap.put("itemIds", getGoodIds());
        paramMap.put("useLcps", Boolean.toString(mUseLcps));

        // Room type 32 is added only for a new-item live.
        if(mIsNewItemLive){
            paramMap.put("roomType","32");
        }

        request.paramMap = paramMap;
        LiveBusiness.createLive(request, this);
    }

    /**
     * Sends a create request at API version 3.0 with fixed field values, answered by the same
     * onSuccess and onError as onStartLive.
     */
    @Override
    public void onStartTest(){
        TBRequest request = new TBRequest();
        request.apiName = "mtop.mediaplatform.live.create";
        request.apiVersion = "3.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;

        Map<String, String> paramMap = new HashMap<>();
        String temp = "123";
        paramMap.put("title", temp);
        paramMap.put("coverImg", "https://img.alicdn.com/imgextra/i4/6000000006005/O1CN01Fx0kPx1uEKvIZf9sN_!!6000000006005-0-pelrerix.jpg");
        paramMap.put("coverImg169", "https://img.alicdn.com/imgextra/i3/6000000003263/O1CN0188OhR51ZyUuU7bw4E_!!6000000003263-0-pelrerix.jpg");
        temp = "456";
        paramMap.put("intro", temp);
        paramMap.put("landScape", "false");
        temp = "789";
        paramMap.put("location", temp);
        paramMap.put("liveChannelId", "7");
        paramMap.put("liveColumnId", "123");
        paramMap.put("useLcps", "false");
        if(mIsNewItemLive){
            paramMap.put("roomType","32");
        }
        request.paramMap = paramMap;

        LiveBusiness.createLive(request, this);
    }

    @Override
    public void onSuccess(TBResponse response) {
        // Clears the duplicate-request guard before the create result is handled.
        mStartRequest = false;
        LiveDataManager.getInstance().setLiveData(response.data);
        try {
            // Parse failures are ignored, so navigation still proceeds with whatever data was
            // stored.
            VideoInfo videoInfo = JSON.parseObject(response.data.toJSONString(), VideoInfo.class);
            PelreRixGlobals.setRawData(response.data.toJSONString());
            PelreRixGlobals.setVideoInfo(videoInfo);
        } catch (Exception e){

        }
        checkUse720(response.data.getString("liveId"), null);
    }

    /**
     * The bundle carries the id, the HD choice and the self-live flag. A verification check then
     * decides the next screen, and the activity finishes in every outcome.
     */
    private void gotoArtcActivity(final String liveId, String inputStreamUrl,boolean use_720)
    {
        final Bundle bundle = new Bundle();
        bundle.putString("live_id",liveId);
        bundle.putBoolean("use_720",use_720);
        bundle.putBoolean("is_self_live",mIsSelfLive);

        MtopTaobaoHectorLiveVerifyCheckRequest request = new MtopTaobaoHectorLiveVerifyCheckRequest();
        LiveBusiness.liveVerifyCheck(request, new ITBNetworkListener(){

            @Override
            public void onSuccess(TBResponse response) {
                // A null response, null data or a false result goes straight to the push page with
                // the bundle. A true result needs face certification first.
                if(response == null || response.data == null || !response.data.getBoolean("result")) {
                    Nav.from(CreateLiveActivity.this).withExtras(bundle).toUri("http://h5.m.taobao.com/live/artc.htm");
                    finish();
                } else {
                    // The bundle is saved in LiveDataManager here because the certification page
                    // is opened without extras.
                    LiveDataManager.getInstance().setBaseLiveData(bundle);
                    String url = "https://market.m.taobao.com/app/mtb/app-live-face-certify/pages/index?wh_weex=true&isMobile=true&liveId=" + liveId;
                    // In the prepare environment the certification page comes from a different
                    // host.
                    if(AppUtils.getEnvIndex() == EnvModeEnum.PREPARE.getEnvMode()) {
                        url = "https://market.wapa.taobao.com/app/mtb/app-live-face-certify/pages/index?wh_weex=true&isMobile=true&liveId=" + liveId;
                    }
                    Nav.from(CreateLiveActivity.this).toUri(url);
                    finish();
                }
            }

            @Override
            public void onError(TBResponse response) {
                // A failed verification request also falls back to the push page.
                Nav.from(CreateLiveActivity.this).withExtras(bundle).toUri("http://h5.m.taobao.com/live/artc.htm");
                finish();
            }
        });
    }

    /**
     * Remote config decides whether the user is offered a high-definition choice; otherwise it
     * continues in normal quality.
     */
    private void checkUse720(final String liveId, final String inputStreamUrl){
        String eStr = OrangeConfig.getInstance().getConfig("taolive", "is720", "false");
        // Only the exact string true shows the prompt. A missing key falls back to false, and any
        // other value skips straight ahead.
        if("true".equals(eStr)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(CreateLiveActivity.this);
            String temp1 = "是否开启高清直播？\n" +
                    "1）户外直播网络不稳定，请勿开启高清直播\n" +
                    "2）直播过程中可以通过重启app切换为普通直播，但切换行为将导致本场直播回放无法播放，请慎重选择。";
            builder.setPositiveButton("是，我要开高清", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mToastDialog != null) {
                        mToastDialog.dismiss();
                        mToastDialog = null;
                    }

                    gotoArtcActivity(liveId,inputStreamUrl,true);
                }
            });

            builder.setNegativeButton("否，普通直播", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mToastDialog != null) {
                        mToastDialog.dismiss();
                        mToastDialog = null;
                    }

                    gotoArtcActivity(liveId,inputStreamUrl,false);
                }
            });

            builder.setMessage(temp1);
            mToastDialog = builder.create();
            mToastDialog.setCanceledOnTouchOutside(false);
            mToastDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mToastDialog.show();

        } else {
            gotoArtcActivity(liveId,inputStreamUrl,false);
        }
    }

    @Override
    public void onError(TBResponse response) {
        // Resets the guard so the user can tap start again after a failed create. A toast appears
        // only when the error message is non-empty.
        mStartRequest = false;
        if(!TextUtils.isEmpty(response.errorMsg)) {
            Toast.makeText(CreateLiveActivity.this, response.errorMsg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getRestStep() {
        // Adds the completion scores of both photos and five form views. Example: if the seven
        // scores sum to 4, then 7 minus 4 leaves 3 steps.
        int num = isComplete(mAchorPhotos[0]) + isComplete(mAchorPhotos[1]);
        num += mTypeView.isComplete();
        num += mTitleView.isComplete();
        num += mIntroView.isComplete();
        num += mChannelView.isComplete();
        num += mLocationView.isComplete();
        return getStepCount() - num;
    }
}
