/*
 * Runs the screen where a live-show notice is filled in and published: two cover photos, an
 * optional teaser video, time, title, intro, channel, location and goods. Row clicks open pickers
 * or other pages, and their results come back through onActivityResult to fill the row views and
 * fields. Photos and the video go through one shared uploader, and isUploading together with
 * photoType ties each async callback to the slot it fills. The publish button checks getRestStep
 * before onStartNotice sends a create request; onSuccess saves the draft in per-user preferences,
 * which initViews restores the next time. Every tracking event carries mToken as its correlation
 * id.
 */
package com.taobao.pelrerix_opensdk.publish4;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.analytics.utils.StringUtils2;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.login4android.Login;
import com.taobao.runtimepermission.PermissionUtil;
import com.taobao.taopai.business.record.fragment.CameraSurfaceSupport;
import com.taobao.pelrerix_opensdk.videopicker.VideoPickerAdapter;
import com.taobao.pelrerix_common.utils.SharedPreferencesHelper;
import com.taobao.taolive.room.utils.StringUtil;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.util.DisplayUtils;
import com.taobao.pelrerix_opensdk.util.ConvertUtils;
import com.taobao.pelrerix_opensdk.util.ImageUtils;
import com.taobao.tblive_opensdk.util.NetWorkUtils;
import com.taobao.pelrerix_opensdk.util.ToastUtils;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.live4anchor.widget.CreateShowItemView;
import com.taobao.pelrerix_opensdk.widget.lbs.LocationActivity;
import com.taobao.pelrerix_opensdk.widget.lbs.LocationInfo;
import com.taobao.pelrerix_opensdk.widget.msgcenter.activity.AddItemsActivity;
import com.taobao.pelrerix_opensdk.widget.msgcenter.ui.model.GoodCard;
import com.taobao.pelrerix_opensdk.widget.msgcenter.ui.model.ItemExtInfo;
import com.taobao.pelrerix_opensdk.widget.timepick.ChangeBirthDialog;
import com.taobao.pelrerix_push.business.LiveBusiness;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.tixel.api.android.camera.CameraClient;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.uploader.export.ITaskListener;
import com.uploader.export.ITaskResult;
import com.uploader.export.IUploaderManager;
import com.uploader.export.IUploaderTask;
import com.uploader.export.TaskError;
import com.uploader.export.UploaderCreator;
import com.ut.device.UTDevice;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Implements ITBNetworkListener so that LiveBusiness.createLive reports the publish result back
 * through this fragment's onSuccess and onError.
 */
public class CreateNoticeFragment extends Fragment implements ITBNetworkListener {
    private View mRoot;
    private CreateShowItemView mTimeView;
    private CreateShowItemView mTitleView;
    private CreateShowItemView mIntroView;
    private CreateShowItemView mChannelView;
    private CreateShowItemView mLocationView;
    private CreateShowItemView mBabyView;

    private TextView mStartBtn;
    /**
     * Static, so one main-looper Handler is shared by all instances of this fragment; initViews
     * assigns it before any upload can start, and both upload methods hand it to uploadAsync.
     */
    private static Handler handler;

    private View mPhoto1x1;
    private View mPhoto16x9;
    private View mVideo16x9;
    /**
     * The slot arrays share indexes: 0 is the 1:1 cover and 1 is the 16:9 cover, matching
     * photoType. mDeletePhotos and mProgresses also have index 2 for the video box.
     */
    private View[] mDeletePhotos;
    private TUrlImageView[] mAchorPhotos;
    private ProgressBar[] mProgresses;
    /**
     * Uploaded cover URLs indexed by photoType. They start as empty strings, may be restored from
     * preferences, and are sent as coverImg and coverImg169.
     */
    private String[] photoUrls;
    /**
     * Set only when a video upload succeeds and sent as tidbitsUrl; it stays null until then.
     */
    private String mVideoUrl;
    /**
     * mVideoId and mCoverVideoUrl arrive with the recorder result, and videoTaskListener uses them
     * to choose the preview image.
     */
    private long mVideoId;
    private String mCoverVideoUrl;

    private CameraSurfaceSupport mCameraSupport;

    private ImageUtils imageUtils;
    private LocationInfo mLocationInfo;
    public final int PHOTO_TYPE_1X1 = 0;
    public final int PHOTO_TYPE_16X9 = 1;
    /**
     * Stays -1 until a cover box is clicked, then holds 0 or 1. updatePhoto and the photo upload
     * listener use it as an array index, so it must not change while isUploading is set.
     */
    public int photoType = -1;

    /**
     * Request codes for startActivityForResult and Nav.forResult, dispatched by the first switch
     * in onActivityResult. RESULT_BABY equals the literal 1 passed for the goods picker, and none
     * of them equals 8 or 9, which the image switch handles.
     */
    public static final int RESULT_CONTENT = 0;
    public static final int RESULT_BABY = 1;
    public static final int RESULT_LOCATION = 2;
    public static final int RESULT_VIDEO = 4;
    public static final int RESULT_SHARE = 5;

    /**
     * Number of checks that getRestStep adds up: the two covers plus time, title, intro, channel
     * and location. Goods and the video are not counted.
     */
    public static final int ALL_STEP_COUNT = 7;

    /**
     * Keys used both as intent extras and as query parameters for the content page. That page's
     * result must carry TYPE and CONTENT back, plus CHANNEL_ID and COLUMN_ID for the channel case.
     */
    public static final String TYPE = "type";
    public static final String CONTENT = "content";
    public static final String CHANNEL_ID = "channel_id";
    public static final String COLUMN_ID = "column_id";
    public static final String VIDEO_ID = "video_id";

    /**
     * Values held in ItemViewClickListener.type; the content page echoes them back in the TYPE
     * extra.
     */
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_INTRO = 2;
    public static final int TYPE_CHANNEL = 3;
    public static final int TYPE_LOCATION = 4;
    public static final int TYPE_BABY = 5;
    public static final int TYPE_BABY_CHANNEL = 6;

    /**
     * Zero means no channel or column has been chosen. The goods row will not open while
     * mChannelId is 0, and both ids go out as decimal strings.
     */
    private long mChannelId;
    private long mColumnId;

    /**
     * Set only by the time picker, in the form year-month-day HH:mm:00. onStartNotice returns
     * without sending while it is empty.
     */
    private String mAppointmentTime;
    private String mToken;

    /**
     * True while a create request is in flight; onSuccess and onError both clear it.
     */
    private boolean mStartRequest;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Joins the device id, the current milliseconds and a random number from 0 to 999 with
        // underscores, giving <utdid>_<millis>_<0..999>, so each opening of the screen gets its
        // own id.
        mToken = UTDevice.getUtdid(getContext()) + "_" + System.currentTimeMillis() + "_" + (new Random().nextInt(1000));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement CameraSurfaceSupport, or this cast throws
        // ClassCastException. The reference is dropped in onDetach and null-checked before the
        // video click stops the camera.
        mCameraSupport = (CameraSurfaceSupport) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCameraSupport = null;
    }

    /**
     * The last date and time picked, passed back into the dialog so it reopens on the previous
     * choice. All of them are zero before the first pick.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMin;

    /**
     * Set when a photo or video upload starts and cleared on success, failure or cancel. The three
     * media boxes refuse to start another pick while it is set.
     */
    private boolean isUploading = false;

    @Nullable
    @Override
    public  View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = LayoutInflater.from(getContext()).inflate(R.layout.tb_anchor_fragment_create_notice, container, false);
        initViews();
        return mRoot;
    }

    private void initViews() {
        mRoot.findViewById(R.id.icon_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        mStartBtn = (TextView) mRoot.findViewById(R.id.start_notice);
        mTimeView = (CreateShowItemView) mRoot.findViewById(R.id.time_item);
        mTitleView = (CreateShowItemView) mRoot.findViewById(R.id.title_item);
        mIntroView = (CreateShowItemView) mRoot.findViewById(R.id.intro_item);
        mChannelView = (CreateShowItemView) mRoot.findViewById(R.id.channel_item);
        mLocationView = (CreateShowItemView) mRoot.findViewById(R.id.location_item);
        mBabyView = (CreateShowItemView) mRoot.findViewById(R.id.baby_item);
        // The goods row's tag holds the selected goods as a JSON array string. Starting it as an
        // empty string lets getGoodIds and getItemExtInfo cast it and return empty results before
        // any goods are picked.
        mBabyView.setTag("");

        mStartBtn.setText("发布预告");
        mStartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Publishes only when all seven checks pass. Otherwise showRestToast names the
                // first item that is still missing.
                if (getRestStep() == 0) {
                    onStartNotice();
                } else {
                    showRestToast();
                }
            }
        });

        mPhoto1x1 = mRoot.findViewById(R.id.photo_1x1_view);
        mPhoto16x9 = mRoot.findViewById(R.id.photo_16x9_view);
        mVideo16x9 = mRoot.findViewById(R.id.video_16x9_view);

        // Each cover container's children are read by position: child 1 is the image, child 2 the
        // delete button, child 3 the progress bar. The layout must keep that order or these casts
        // fail.
        mAchorPhotos = new TUrlImageView[2];
        mAchorPhotos[0] = (TUrlImageView) ((ViewGroup)mPhoto1x1).getChildAt(1);
        mAchorPhotos[1] = (TUrlImageView) ((ViewGroup)mPhoto16x9).getChildAt(1);

        mDeletePhotos = new View[3];
        mDeletePhotos[0] = ((ViewGroup)mPhoto1x1).getChildAt(2);
        mDeletePhotos[1] = ((ViewGroup)mPhoto16x9).getChildAt(2);
        mDeletePhotos[2] = mRoot.findViewById(R.id.video_delete);

        mProgresses = new ProgressBar[3];
        mProgresses[0] = (ProgressBar)((ViewGroup)mPhoto1x1).getChildAt(3);
        mProgresses[1] = (ProgressBar)((ViewGroup)mPhoto16x9).getChildAt(3);
        mProgresses[2] = (ProgressBar)mRoot.findViewById(R.id.video_progress);

        photoUrls = new String[]{"", ""};

        // Each delete button hides its image and then itself. Index 2 targets the video preview
        // and the others target the cover images. A hidden cover image makes isComplete count that
        // cover as missing again.
        for(int i = 0; i < 3; i++){
            final int index = i;
            mDeletePhotos[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(index < 2) {
                        mAchorPhotos[index].setImageBitmap(null);
                        mAchorPhotos[index].setVisibility(View.GONE);

                    }else{
                        ((ImageView)mRoot.findViewById(R.id.video_img)).setImageBitmap(null);
                        mRoot.findViewById(R.id.video_img).setVisibility(View.GONE);

                    }
                    mDeletePhotos[index].setVisibility(View.GONE);
                }
            });
        }

        mPhoto1x1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refusing during an upload keeps photoType fixed, because the photo upload
                // listener picks its slot by photoType.
                if(isUploading){
                    Toast.makeText(getContext(),"资源上传中，请稍后再试", Toast.LENGTH_SHORT).show();
                    return;
                }
                photoType = PHOTO_TYPE_1X1;
                // The crop aspect arguments passed to ImageUtils are different for that
                // manufacturer; the output stays 500x500 either way.
                if(Build.MANUFACTURER.equals("HUAWEI")){
                    setAnchorPhoto(9998, 9999, 500, 500);
                }else{
                    setAnchorPhoto(1, 1, 500, 500);
                }
            }
        });

        mPhoto16x9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isUploading){
                    Toast.makeText(getContext(),"资源上传中，请稍后再试", Toast.LENGTH_SHORT).show();
                    return;
                }
                photoType = PHOTO_TYPE_16X9;
                // A 16:9 crop with a 480x270 output.
                setAnchorPhoto(16, 9, 480, 270);
            }
        });

        mVideo16x9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isUploading){
                    Toast.makeText(getContext(),"资源上传中，请稍后再试", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only stops the camera and raises jumpTPRecord. The recorder page is opened later
                // by onStop(CameraClient) when it is called with the flag set.
                if(mCameraSupport != null) {
                    mCameraSupport.getCamera().stop();
                }
                jumpTPRecord = true;

            }
        });

        mTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePick();
            }
        });

        mTitleView.setOnClickListener(new ItemViewClickListener(TYPE_TITLE));
        mIntroView.setOnClickListener(new ItemViewClickListener(TYPE_INTRO));
        mChannelView.setOnClickListener(new ItemViewClickListener(TYPE_CHANNEL));
        mLocationView.setOnClickListener(new ItemViewClickListener(TYPE_LOCATION));
        mBabyView.setOnClickListener(new ItemViewClickListener(TYPE_BABY));

        // The handler is created on the main looper, and one uploader manager is fetched here and
        // reused for every photo and video upload.
        handler = new Handler(Looper.getMainLooper());
        manager = UploaderCreator.get();
        resizeView();

        // Restores the last published draft from the per-user keys that onSuccess writes. Any
        // exception, such as a non-numeric expiry, is swallowed and skips the rest of the restore,
        // including the 16:9 cover and the channel ids.
        try {
            String title = SharedPreferencesHelper.getString(getContext(), "kb_title_" + Login.getUserId());
            if (!TextUtils.isEmpty(title)) {
                mTitleView.setContent(title);
            }

            String intro = SharedPreferencesHelper.getString(getContext(), "kb_intro_" + Login.getUserId());
            if (!TextUtils.isEmpty(intro)) {
                mIntroView.setContent(intro);
            }

            String channelName = SharedPreferencesHelper.getString(getContext(), "kb_column_name_" + Login.getUserId());
            if (!TextUtils.isEmpty(channelName)) {
                mChannelView.setContent(channelName);
            }

            photoUrls[0] = SharedPreferencesHelper.getString(getContext(), "kb_cover_B_" + Login.getUserId());

            //if expired
            String value =SharedPreferencesHelper.getString(getContext(), "kb_cover_effecttime");
            // The expiry value is expected as two parts split on '-', the second in epoch
            // milliseconds. Once the current time passes it, the 1:1 cover is cleared in memory
            // and in storage, and the expiry value itself is cleared too.
            if(!TextUtils.isEmpty(value)){

                String[] arr = value.split("-");
                if(arr != null && arr.length == 2){
                    String time = arr[1];
                    Long timeL = Long.parseLong(time);
                    if(System.currentTimeMillis() > timeL){
                        photoUrls[0] = "";
                        SharedPreferencesHelper.setString(getContext(), "kb_cover_B_" + Login.getUserId(), "");
                        SharedPreferencesHelper.setString(getContext(), "kb_cover_effecttime", "");
                    }
                }
            }

            // A restored cover is shown as done, so isComplete counts it in getRestStep without a
            // new upload.
            if(!TextUtils.isEmpty(photoUrls[0])) {
                mAchorPhotos[0].setVisibility(View.VISIBLE);
                mAchorPhotos[0].asyncSetImageUrl(photoUrls[0]);
                mDeletePhotos[0].setVisibility(View.VISIBLE);
            }

            photoUrls[1] = SharedPreferencesHelper.getString(getContext(), "kb_cover_169_" + Login.getUserId());
            if(!TextUtils.isEmpty(photoUrls[1])){
                mAchorPhotos[1].setVisibility(View.VISIBLE);
                mAchorPhotos[1].asyncSetImageUrl(photoUrls[1]);
                mDeletePhotos[1].setVisibility(View.VISIBLE);
            }
            // The channel and column ids are restored alongside the channel name, so the goods row
            // can open without choosing the channel again.
            mChannelId = SharedPreferencesHelper.getLong(getContext(), "kb_channel_" + Login.getUserId());
            mColumnId = SharedPreferencesHelper.getLong(getContext(), "kb_column_" + Login.getUserId());
        }catch (Exception e){
        }

    }

    /**
     * Sizes the three media boxes from the screen width. The 1:1 box is 9/25 of the width minus
     * 46dp, and the 16:9 boxes share its height. For example, with a width of 1080px and 46dp =
     * 138px, (1080-138)*9/25 = 339 and 339*16/9 = 602, using integer division at each step.
     */
    private void resizeView(){
        int screenWidth = DisplayUtils.getScreenWidth();
        //1:1
        int photoWidth = (screenWidth - ConvertUtils.dp2px(getContext(), 46)) * 9/25;
        //16:9
        int videoWidth = photoWidth * 16/9;

        ViewGroup.LayoutParams lp1x1 =  mPhoto1x1.getLayoutParams();
        lp1x1.width = photoWidth;
        lp1x1.height = photoWidth;
        mPhoto1x1.setLayoutParams(lp1x1);

        ViewGroup.LayoutParams lp16x9 =  mPhoto16x9.getLayoutParams();
        lp16x9.width = videoWidth;
        lp16x9.height = photoWidth;
        mPhoto16x9.setLayoutParams(lp16x9);

        ViewGroup.LayoutParams lpv16x9 =  mVideo16x9.getLayoutParams();
        lpv16x9.width = videoWidth;
        lpv16x9.height = photoWidth;
        mVideo16x9.setLayoutParams(lpv16x9);
    }

    private void showTimePick() {
        // Opens on the previous pick stored in mYear through mMin, which are all zero the first
        // time.
        ChangeBirthDialog mChangeBirthDialog = new ChangeBirthDialog(getContext(),mYear,mMonth,mDay,mHour,mMin);
        mChangeBirthDialog.show();
        mChangeBirthDialog.setBirthdayListener(new ChangeBirthDialog.OnBirthListener() {
            @Override
            public void onClick(int year, int month, int day, int hour, int min) {
                mYear = year;
                mMonth = month;
                mDay = day;
                mHour = hour;
                mMin = min;

                // Hour and minute are zero-padded but month and day are not. For month 3, day 7,
                // 9:05 the label reads 3月7日 09:05 and the stored value is <year>-3-7 09:05:00.
                String sHour = "" + hour;
                String sMin = "" + min;
                if(hour < 10){
                    sHour = "0" + hour;
                }
                if(min < 10){
                    sMin = "0" + min;
                }

                mTimeView.setContent(month + "月" + day + "日 " +  sHour + ":" + sMin);

                // onStartNotice parses this string with yyyy-MM-dd HH:mm:ss; SimpleDateFormat's
                // numeric parsing accepts the unpadded month and day.
                mAppointmentTime = year + "-" + month + "-" + day + " " + sHour + ":" + sMin + ":00";
                Map<String, String> value = new HashMap<>();
                value.put("time", mAppointmentTime);
                UT.utCustom("Page_Trace_Anchor_CreateNotice", 2101 ,"cnTimeEdit", mToken, "", value);
            }

            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * Returns 1 when the view is visible and 0 otherwise. For the cover images, visibility is the
     * done flag: upload success or restore sets it, and delete clears it.
     */
    private int isComplete(View view){
        if(view.getVisibility() == View.VISIBLE){
            return 1;
        }
        return 0;
    }

    private void onStartNotice() {
        // With no time picked, nothing is sent and no message is shown.
        if (TextUtils.isEmpty(mAppointmentTime)) {
            return;
        }
        // Guards against a second tap before onSuccess or onError arrives; later taps are ignored
        // until then.
        if(!mStartRequest) {
            mStartRequest = true;
            TBRequest request = new TBRequest();

            request.apiName = "mtop.mediaplatform.live.create";
            request.apiVersion = "5.0";

            request.needLogin = true;

            request.responseClass = TBResponse.class;

            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("title", mTitleView.getContent());
            paramMap.put("coverImg", photoUrls[0]);
            paramMap.put("coverImg169", photoUrls[1]);
            paramMap.put("intro", mIntroView.getContent());
            paramMap.put("landScape", "false");

            // The location text starts as the unknown-location string and falls back from city to
            // province to place name. For example, an empty city with a province set sends the
            // province. If the result equals that fixed literal and a country name exists, the
            // country is sent instead.
            String location = getString(R.string.unknown_location);
            if (mLocationInfo != null) {
                if (!TextUtils.isEmpty(mLocationInfo.cityName)) {
                    location = mLocationInfo.cityName;
                } else if (!TextUtils.isEmpty(mLocationInfo.provinceName)) {
                    location = mLocationInfo.provinceName;
                } else if (!TextUtils.isEmpty(mLocationInfo.name)) {
                    location = mLocationInfo.name;
                }
                if ("在火星".equals(location) && !TextUtils.isEmpty(mLocationInfo.countryName)) {
                    location = mLocationInfo.countryName;
                }
                // The detailed location fields are sent only when a location has been picked;
                // otherwise the map holds just the location text.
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
                paramMap.put("lbsPoiId", mLocationInfo.id);
            }
            paramMap.put("location", location);
            paramMap.put("channelId", "" + mChannelId);
            paramMap.put("columnId", "" + mColumnId);
            // Goods go out twice: as comma-joined ids and as a JSON list of extension info, both
            // built from the goods row's tag.
            paramMap.put("itemIds", getGoodIds());
            paramMap.put("itemExtInfo", getItemExtInfo());
            paramMap.put("tidbitsUrl", mVideoUrl);

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // If parsing fails, appointmentTime is left out of the map and the request is still
            // sent.
            try {
                paramMap.put("appointmentTime", formatter.parse(mAppointmentTime).getTime() + "");
            } catch (ParseException e) {
                e.printStackTrace();
            }

            request.paramMap = paramMap;

            // The response comes back through this fragment's onSuccess or onError, which clear
            // mStartRequest.
            LiveBusiness.createLive(request, CreateNoticeFragment.this);

            // The start tracking event repeats the main values as one JSON string under params.
            Map<String, String> value = new HashMap<>();
            value.put("status", "start");
            JSONObject object = new JSONObject();
            object.put("title", mTitleView.getContent());
            object.put("intro", mIntroView.getContent());
            object.put("coverImg", photoUrls[0]);
            object.put("coverImg169", photoUrls[1]);
            object.put("channelId", mChannelId);
            object.put("columnId", mColumnId);
            if (mLocationInfo != null) {
                object.put("lbsPoiId", mLocationInfo.id);
                object.put("cityName", mLocationInfo.cityName);
            }

            value.put("params", object.toJSONString());
            UT.utCustom("Page_Trace_Anchor_CreateNotice", 2101, "cnCreatePrelive", mToken, "", value);
        }
    }

    @Override
    public void onSuccess(TBResponse response) {
        // 没有任何报错
        mStartRequest = false;

        // Saves the published values under per-user keys so that initViews prefills the next
        // notice. The cover expiry key is not written here; initViews only reads and clears it.
        SharedPreferencesHelper.setString(getContext(), "kb_cover_B_" + Login.getUserId(), photoUrls[0]);
        SharedPreferencesHelper.setString(getContext(), "kb_cover_169_" + Login.getUserId(), photoUrls[1]);
        SharedPreferencesHelper.setString(getContext(), "kb_title_" + Login.getUserId(), mTitleView.getContent());
        SharedPreferencesHelper.setString(getContext(), "kb_intro_" + Login.getUserId(), mIntroView.getContent());
        SharedPreferencesHelper.setLong(getContext(), "kb_channel_" + Login.getUserId(), mChannelId);
        SharedPreferencesHelper.setLong(getContext(), "kb_column_" + Login.getUserId(), mColumnId);
        SharedPreferencesHelper.setString(getContext(), "kb_column_name_" + Login.getUserId(), mChannelView.getContent());

        Toast.makeText(getContext(), "预告发布成功，请按时来直播哦！", Toast.LENGTH_SHORT).show();
        // When the response has data, the live id from it is attached to the success event.
        // Without data, only the toast and the finish happen.
        if (response.data != null) {
            Map<String, String> value = new HashMap<>();
            value.put("status", "succeed");
            value.put("result", response.data.toJSONString());
            UT.utCustom("Page_Trace_Anchor_CreateNotice", 2101, "cnCreatePrelive", mToken, response.data.getString("liveId"), value);
        }

        finishActivity();
    }


    /**
     * getActivity returns null once the fragment is detached, and in that case the finish is
     * skipped.
     */
    private void finishActivity(){
        Activity activity = getActivity();
        if(activity != null){
            activity.finish();
        }
    }
    @Override
    public void onError(TBResponse response) {
        // Clearing the guard lets the user press publish again; the screen stays open on error.
        mStartRequest = false;

        if(TextUtils.isEmpty(response.errorMsg)){
        }else {
            Toast.makeText(getContext(), response.errorMsg, Toast.LENGTH_SHORT).show();
        }

        Map<String, String> value = new HashMap<>();
        value.put("status", "failed");
        value.put("errorCode", response.errorCode);
        value.put("errorMsg", response.errorMsg);
        UT.utCustom("Page_Trace_Anchor_CreateNotice", 2101, "cnCreatePrelive", mToken, "", value);
    }

    /**
     * One listener class serves the five text rows. The type fixed at construction picks the
     * destination page and request code.
     */
    class ItemViewClickListener implements View.OnClickListener{
        private int type;
        public ItemViewClickListener(int type){
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            CreateShowItemView item = (CreateShowItemView)v;

            switch (type){
                case TYPE_BABY:
                    // Goods can be chosen only after a channel. That needs both a nonzero channel
                    // id and a non-empty channel label.
                    if (mChannelId != 0 && !StringUtil.isEmpty(mChannelView.getContent())) {
                        //直接进入商品选择界面
                    } else {
                        Toast.makeText(getContext(), "请先选择频道栏目", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    Intent intent = new Intent();
                    intent.setClass(getContext(), AddItemsActivity.class);
                    // Passes the current selection JSON to the picker. The request code 1 equals
                    // RESULT_BABY, so the result lands in that branch.
                    intent.putExtra("msg_return_share_good_card", (String) v.getTag());
                    intent.putExtra(CHANNEL_ID, mChannelId);
                    intent.putExtra(COLUMN_ID, mColumnId);
                    intent.putExtra("new_item_live",false);
                    intent.putExtra("room_type_id","0");
                    startActivityForResult(intent, 1);
                    break;
                case TYPE_LOCATION:
                    // The location page needs the network, so without a connection only a toast is
                    // shown.
                    boolean netAvailabel = NetWorkUtils.isNetworkConnected(getContext());
                    if(!netAvailabel){
                        ToastUtils.showToast(getContext(), "请先连上网络");
                        break;
                    }
                    Uri locationUri = Uri.parse("https://m.taobao.com/pelrerix/lbs.html");
                    // When a location is already chosen, it is passed as an extra. Both branches
                    // request RESULT_LOCATION.
                    if(mLocationInfo != null){
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("location_info", mLocationInfo);

                        Nav nav = Nav.from(getContext());
                        nav.withFragment(CreateNoticeFragment.this);
                        nav.withExtras(bundle);
                        nav.forResult(RESULT_LOCATION);
                        nav.toUri(locationUri.toString());
                    } else{

                        Nav nav = Nav.from(getContext());
                        nav.withFragment(CreateNoticeFragment.this);
                        nav.forResult(RESULT_LOCATION);
                        nav.toUri(locationUri.toString());
                    }

                    break;
                default:
                    Uri uri = Uri.parse("https://m.taobao.com/pelrerix/goodssearchfilter.html");
                    // Title, intro and channel share one page. The query carries the row type, the
                    // row's current text and the current ids, and the result returns them as TYPE
                    // and CONTENT.
                    uri = uri.buildUpon().appendQueryParameter(TYPE, "" + type).
                            appendQueryParameter(CONTENT, item.getContent()).
                            appendQueryParameter(CHANNEL_ID, String.valueOf(mChannelId)).
                            appendQueryParameter(COLUMN_ID, String.valueOf(mColumnId)).build();

                    Nav nav = Nav.from(getContext());
                    nav.withFragment(CreateNoticeFragment.this);
                    nav.forResult(RESULT_CONTENT);
                    nav.toUri(uri.toString());
                    break;
            }
        }
    }

    /**
     * Adds up the seven checks and returns how many are missing. For example, with everything done
     * except the 1:1 cover, the sum is 6 and the result is 1.
     */
    private int getRestStep(){
        int stepCount = isComplete(mAchorPhotos[0]) + isComplete(mAchorPhotos[1]) + mTitleView.isComplete() + mTimeView.isComplete() +
                        mIntroView.isComplete() + mChannelView.isComplete() + mLocationView.isComplete();

        return ALL_STEP_COUNT - stepCount;
    }

    /**
     * Checks the items in a fixed order and shows only the first one that is missing. It covers
     * the same seven checks as getRestStep.
     */
    private void showRestToast(){
        if(isComplete(mAchorPhotos[0]) == 0){
            ToastUtils.showToast(getContext(),"请上传1：1封面图");
        } else if(isComplete(mAchorPhotos[1]) == 0){
            ToastUtils.showToast(getContext(),"请上传16：9封面图");
        } else if(mTimeView.isComplete() == 0){
            ToastUtils.showToast(getContext(),"请选择直播时间");
        } else if(mTitleView.isComplete() == 0){
            ToastUtils.showToast(getContext(),"请填写直播标题");
        } else if(mIntroView.isComplete() == 0){
            ToastUtils.showToast(getContext(),"请填写内容简介");
        } else if(mChannelView.isComplete() == 0){
            ToastUtils.showToast(getContext(),"请选择频道栏目");
        } else if(mLocationView.isComplete() == 0){
            ToastUtils.showToast(getContext(),"请选择直播地点");
        }
    }

    private void setAnchorPhoto(int x, int y, int outX, int outY){
        // A new ImageUtils per pick replaces the field. The crop step in onActivityResult uses
        // this instance, so the size set here controls that crop.
        imageUtils = new ImageUtils(getContext(), this);
        imageUtils.setSize(x, y, outX, outY);

        String[] imageToolNames = new String[]{"相机", "相册"};

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), android.R.style.Theme_Material_Light_Dialog_Alert);
        // Item 0 opens the camera and item 1 opens the album; any other index does nothing.
        builder.setItems(imageToolNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        getPhotoByCamera();
                        break;
                    case 1:
                        getPhotoByAlbum();
                        break;
                    default:
                        break;
                }
            }
        });
        builder.create().show();
    }

    private void getPhotoByCamera(){
        try {
            PermissionUtil.PermissionRequestTask permissionRequestTask = PermissionUtil.buildPermissionTask(getContext(),
                    new String[]{Manifest.permission.CAMERA});
            permissionRequestTask.setTaskOnPermissionGranted(new Runnable() {
                @Override
                public void run() {
                    // Checks the permission again inside the grant callback and does nothing if it
                    // is still missing.
                    if (ContextCompat.checkSelfPermission(getContext(),
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    imageUtils.byCamera();

                    Map<String, String> value = new HashMap<>();
                    value.put("photoType", String.valueOf(photoType));
                    UT.utCustom("Page_Trace_Anchor_CreateNotice", 2101, "cnCapturePhoto", mToken, "", value);

                }
            });
            permissionRequestTask.setTaskOnPermissionDenied(new Runnable() {
                @Override
                public void run() {
                    //权限授权失败
                    Toast.makeText(getContext(), "没有相机权限",
                            Toast.LENGTH_SHORT).show();
                }
            });

            permissionRequestTask.execute();
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(getContext(), "打开相机失败",Toast.LENGTH_SHORT).show();
        }
    }

    private void getPhotoByAlbum(){
        // The album path needs no runtime permission check here.
        imageUtils.byAlbum();
        Map<String, String> value = new HashMap<>();
        value.put("photoType", String.valueOf(photoType));
        UT.utCustom("Page_Trace_Anchor_CreateNotice", 2101, "cnAlbumPhoto", mToken, "", value);
    }


    /**
     * Set by the video box click. onStop(CameraClient) uses it once and then resets it.
     */
    public boolean jumpTPRecord = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result that is not OK is dropped here, before either switch, including the image
        // pick and crop steps.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // The first switch handles this class's request codes, and the second handles the image
        // flow's codes 8 and 9. The two sets do not overlap, so a code acts in only one of them.
        switch (requestCode) {
            case RESULT_CONTENT:
                if(data == null) {
                    return;
                }
                // The page echoes the row type, which decides which row the content fills.
                int type = data.getIntExtra(TYPE,0);
                String content = data.getStringExtra(CONTENT);
                switch (type) {
                    case TYPE_TITLE:
                        mTitleView.setContent(content);
                        Map<String, String> value1 = new HashMap<>();
                        value1.put("title", content);
                        UT.utCustom("Page_Trace_Anchor_CreateNotice", 2101 ,"cnTitleEdit", mToken, "", value1);
                        break;
                    case TYPE_INTRO:
                        mIntroView.setContent(content);
                        Map<String, String> value2 = new HashMap<>();
                        value2.put("desc", content);
                        UT.utCustom("Page_Trace_Anchor_CreateNotice", 2101, "cnDescEdit", mToken, "", value2);
                        break;
                    case TYPE_CHANNEL:
                        final long channelId = data.getLongExtra(CHANNEL_ID, 0);
                        final long columnId = data.getLongExtra(COLUMN_ID, 0);
                        // Asks for confirmation only when a column was already set, the new column
                        // is different and goods are shown. Confirming applies the channel and
                        // clears the goods; cancelling keeps the old channel.
                        if (mColumnId != 0 && mColumnId != columnId && !StringUtil.isEmpty(mBabyView.getContent())) {
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    setChannelView(channelId, columnId, content);
                                    //清空已添加宝贝
                                    mBabyView.setTag("");
                                    mBabyView.setContent("");
                                }
                            };
                            showChannelSelectDialog(listener);
                        } else {
                            setChannelView(channelId, columnId, content);
                        }
                        break;
                }
                break;
            case RESULT_BABY:
                // Stores the returned JSON as the row's tag even when it is empty, which empties
                // getGoodIds. The label changes only for a non-empty list, e.g. three cards show
                // 已选择3个宝贝.
                String shelves = data.getStringExtra("msg_return_share_good_card");
                mBabyView.setTag(shelves);
                if (!StringUtils2.isEmpty(shelves)) {
                    List<GoodCard> cardList = JSON.parseArray(shelves, GoodCard.class);
                    if (cardList != null && cardList.size() > 0) {
                        mBabyView.setContent("已选择" + cardList.size() + "个宝贝");
                    }
                    //UT
                    Map<String, String> value = new HashMap<>();
                    value.put("items", getGoodIds());
                    UT.utCustom("Page_Trace_Anchor_CreateNotice", 2101 ,"cnAddItems", mToken, "", value);
                }
                break;
            case RESULT_LOCATION:
                // A null selection shows the unknown-location text. Otherwise the label joins
                // province, city and place name, falling back to the country when all three are
                // empty. For example, only city X set gives "X " with a trailing space, while the
                // country fallback is trimmed.
                mLocationInfo = LocationActivity.getSelectedLocation(data);
                if(mLocationInfo == null){
                    mLocationView.setContent(getString(R.string.unknown_location));
                } else{
                    String result = "";
                    if(!TextUtils.isEmpty(mLocationInfo.provinceName)){
                        result += mLocationInfo.provinceName + " ";
                    }
                    if(!TextUtils.isEmpty(mLocationInfo.cityName)){
                        result += mLocationInfo.cityName +" ";
                    }
                    if(!TextUtils.isEmpty(mLocationInfo.name)){
                        result += mLocationInfo.name;
                    }

                    if(TextUtils.isEmpty(result)){
                        result += mLocationInfo.countryName;
                        result = result.trim();
                    }
                    mLocationView.setContent(result);
                }
                Map<String, String> value = new HashMap<>();
                value.put("city", mLocationView.getContent());
                UT.utCustom("Page_Trace_Anchor_CreateNotice", 2101 ,"cnLocationEdit", mToken, "", value);
                break;
            case RESULT_VIDEO:
                if(data == null){
                    return;
                }
                // A result without a video path does nothing; it shows no progress and starts no
                // upload.
                String videoURL = data.getStringExtra("videoURL");

                if(TextUtils.isEmpty(videoURL)){
                    return;
                }
                // Shows the video progress bar and starts the upload. videoTaskListener reads
                // mVideoId and mCoverVideoUrl on success to choose the preview.
                mProgresses[2].setVisibility(View.VISIBLE);
                uploadVideo(videoURL);

                mVideoId = data.getLongExtra(VIDEO_ID, 0);
                mCoverVideoUrl = data.getStringExtra("coverImage");
                break;
            default:
                break;
        }
        switch (requestCode) {
            case 8:
                // picked from the album, crop it next
                ImageUtils imageUtils = this.imageUtils;
                // imageUtils is null only if no cover box has been clicked in this instance. A
                // null data is still passed on to cutImage.
                if(imageUtils != null){

                    if(data == null){
                        imageUtils.cutImage(null);
                    }else {
                        imageUtils.cutImage(data.getData());
                    }
                }
                break;
            case 9:
                // cropped image ready, upload it
                try {
                    // Any failure to get the path or to start the upload is logged, and the slot
                    // is left as it was.
                    String path = this.imageUtils.getPath(data);
                    updatePhoto(path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Both ids change together with the label. The goods row's tag is not touched here; only the
     * confirm dialog's listener clears it.
     */
    private void setChannelView(long channelId, long columnId, String content) {
        mChannelId = channelId;
        mColumnId = columnId;
        mChannelView.setContent(content);
        //UT
        Map<String, String> value = new HashMap<>();
        value.put("channelId", String.valueOf(channelId));
        value.put("columnId", String.valueOf(columnId));
        UT.utCustom("Page_Trace_Anchor_CreateNotice", 2101, "cnChannelEdit", mToken, "", value);
    }

    /**
     * The cancel button has no listener, so the old channel, column and goods stay in place.
     */
    private void showChannelSelectDialog(DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("提示");
        builder.setMessage("选择频道跟之前频道不一样，已添加的宝贝会被清空，确认选择吗");
        builder.setPositiveButton("确认", listener);
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }

    /**
     * Builds the JSON list of extension info for the selected goods.
     */
    public  String getItemExtInfo() {
        String content = (String) mBabyView.getTag();

        List<GoodCard> cards = null;
        if (!StringUtils2.isEmpty(content)) {
            cards = JSON.parseArray(content, GoodCard.class);
        }
        // Null cards are skipped. A card without extendVal gets empty strings for the submission
        // id, extend value, sign and original tab type. An empty tag returns an empty string, and
        // an empty array returns an empty JSON list.
        if (cards != null) {
            List<ItemExtInfo> infos = new ArrayList<>();
            ItemExtInfo info;
            for (int i = 0; i < cards.size(); i++) {
                GoodCard card = cards.get(i);
                if (card != null) {
                    info = new ItemExtInfo();
                    info.itemId = card.itemId;
                    info.itemTabSource = String.valueOf(card.tabType);
                    info.submissionId = card.extendVal != null ? String.valueOf(card.extendVal.submissionId) : "";
                    info.itemExtendVal = card.extendVal != null ? card.extendVal.itemExtendVal : "";
                    info.sign = card.extendVal != null ? card.extendVal.sign : "";
                    info.originalTabType = card.extendVal != null ? card.extendVal.tabType : "";
                    infos.add(info);
                }
            }
            return JSON.toJSONString(infos);
        }
        return "";
    }

    /**
     * Joins the non-empty item ids of the non-null cards with commas. For example, ids 11, empty
     * and 22 give 11,22. An empty tag gives an empty string.
     */
    public  String getGoodIds() {
        String content = (String) mBabyView.getTag();
        List<GoodCard> cards = null;
        String itemIds = "";
        if (!StringUtils2.isEmpty(content)) {
            cards = JSON.parseArray(content, GoodCard.class);
        }
        if (cards != null) {
            for (int i = 0; i < cards.size(); i++) {
                GoodCard card = cards.get(i);
                if (card != null) {
                    String id = card.itemId;
                    if (!StringUtil.isEmpty(id)) {
                        if (itemIds.equals("")) {
                            itemIds = itemIds + id;
                        } else {
                            itemIds = itemIds + "," + id;
                        }
                    }
                }
            }
            return itemIds;
        }
        return "";
    }

    private void updatePhoto(final String path){
        // photoType picks the progress bar for the clicked cover, index 0 or 1.
        mProgresses[photoType].setVisibility(View.VISIBLE);
        uploadPhoto(path);
    }

    private void uploadPhoto(final String path) {
        // Set before the upload starts so no other media pick can change photoType during the
        // upload.
        isUploading = true;
        IUploaderTask task = new IUploaderTask() {
            @NonNull
            @Override
            public String getBizType() {
                return "pelrerix";
            }

            @NonNull
            @Override
            public String getFileType() {
                return ".jpg";
            }

            @NonNull
            @Override
            public String getFilePath() {
                return path;
            }

            @Nullable
            @Override
            public Map<String, String> getMetaInfo() {
                return null;
            }
        };
        // 上传任务
        manager.uploadAsync(task, taskListener, handler);
        // The start event records the local file path and the slot, so it can be matched with the
        // success or failure event under the same token.
        Map<String, String> value = new HashMap<>();
        value.put("status", "start");
        JSONObject object = new JSONObject();
        object.put("photoPath", path);
        object.put("photoType", photoType);
        value.put("params", object.toJSONString());
        UT.utCustom("Page_Trace_Anchor_CreateNotice", 2101, "cnUploadPhoto", mToken, "", value);
    }

    /**
     * Callbacks for photo uploads. They read photoType when each callback runs to choose the slot,
     * and rely on isUploading to keep it unchanged.
     */
    private ITaskListener taskListener = new ITaskListener() {

        @Override
        public void onStart(IUploaderTask task) {
        }

        @Override
        public void onPause(IUploaderTask task) {
        }

        @Override
        public void onResume(IUploaderTask task) {
        }

        @Override
        public void onProgress(IUploaderTask task, int progress) {
        }

        @Override
        public void onSuccess(IUploaderTask task, ITaskResult result) {
            ToastUtils.showToast(getContext(), "上传成功");

            // An empty returned URL leaves the image hidden, so that cover still counts as missing
            // in getRestStep.
            photoUrls[photoType] = result.getFileUrl();
            mProgresses[photoType].setVisibility(View.GONE);

            if(!TextUtils.isEmpty(photoUrls[photoType])){
                mAchorPhotos[photoType].setVisibility(View.VISIBLE);
                mAchorPhotos[photoType].asyncSetImageUrl(photoUrls[photoType]);
                mDeletePhotos[photoType].setVisibility(View.VISIBLE);
            }
            isUploading = false;
            Map<String, String> value = new HashMap<>();
            value.put("status", "succeed");
            UT.utCustom("Page_Trace_Anchor_CreateNotice", 2101, "cnUploadPhoto", mToken, "", value);
        }

        @Override
        public void onFailure(IUploaderTask task, TaskError error) {
            ToastUtils.showToast(getContext(), "上传失败");
            // On failure the slot keeps whatever it showed before, and a failure event is logged
            // only when an error object is given.
            mProgresses[photoType].setVisibility(View.GONE);

            isUploading = false;
            //record upload failed error
            if (error != null) {
                Map<String, String> value = new HashMap<>();
                value.put("status", "failed");
                value.put("errorCode", error.code + "_" + error.subcode);
                value.put("errorMsg", error.info);
                UT.utCustom("Page_Trace_Anchor_CreateNotice", 2101, "cnUploadPhoto", mToken, "", value);
            }
        }

        @Override
        public void onCancel(IUploaderTask task) {
            // A cancel only hides the progress and releases the upload lock; it shows no toast and
            // logs no event.
            mProgresses[photoType].setVisibility(View.GONE);
            isUploading = false;
        }

        @Override
        public void onWait(IUploaderTask task) {

        }
    };

    /**
     * Assigned in initViews and shared by the photo and video uploads.
     */
    private IUploaderManager manager;

    /**
     * Callbacks for the video upload. They always use slot 2 and do not read photoType.
     */
    private ITaskListener videoTaskListener = new ITaskListener() {

        @Override
        public void onStart(IUploaderTask task) {
        }

        @Override
        public void onPause(IUploaderTask task) {
        }

        @Override
        public void onResume(IUploaderTask task) {
        }

        @Override
        public void onProgress(IUploaderTask task, int progress) {
        }

        @Override
        public void onSuccess(IUploaderTask task, ITaskResult result) {
            ToastUtils.showToast(getContext(), "上传成功");

            // Only the video URL is kept for publishing; the preview image below is display only.
            mVideoUrl = result.getFileUrl();
            mProgresses[2].setVisibility(View.GONE);

            // The recorder's cover URL is preferred for the preview. Without it, a thumbnail is
            // looked up by video id. If neither is available, the preview and its delete button
            // stay hidden.
            if(!TextUtils.isEmpty(mCoverVideoUrl)){
                ((TUrlImageView)mRoot.findViewById(R.id.video_img)).setImageUrl(mCoverVideoUrl);
                mRoot.findViewById(R.id.video_img).setVisibility(View.VISIBLE);
                mDeletePhotos[2].setVisibility(View.VISIBLE);
            } else if(mVideoId != 0){
                Uri uri = VideoPickerAdapter.getVideoThumbnailUri(mVideoId, 1);
                if(uri != null){
                    ((TUrlImageView)mRoot.findViewById(R.id.video_img)).asyncSetImageUrl(uri.toString());
                    mRoot.findViewById(R.id.video_img).setVisibility(View.VISIBLE);
                    mDeletePhotos[2].setVisibility(View.VISIBLE);
                }
            }

            isUploading = false;
            Map<String, String> value = new HashMap<>();
            value.put("status", "succeed");
            UT.utCustom("Page_Trace_Anchor_CreateNotice", 2101, "cnUploadVideo", mToken, "", value);
        }

        @Override
        public void onFailure(IUploaderTask task, TaskError error) {
            ToastUtils.showToast(getContext(), "上传失败");
            // A failure leaves mVideoUrl as it was, so an earlier successful video would still be
            // sent.
            mProgresses[2].setVisibility(View.GONE);
            isUploading = false;

            //record upload failed error
            if (error != null) {
                Map<String, String> value = new HashMap<>();
                value.put("status", "failed");
                value.put("errorCode", error.code + "_" + error.subcode);
                value.put("errorMsg", error.info);
                UT.utCustom("Page_Trace_Anchor_CreateNotice", 2101, "cnUploadVideo", mToken, "", value);
            }
        }

        @Override
        public void onCancel(IUploaderTask task) {
            mProgresses[2].setVisibility(View.GONE);
            isUploading = false;
        }

        @Override
        public void onWait(IUploaderTask task) {

        }
    };

    /**
     * Follows the same flow as uploadPhoto, with the video file type, its own biz type and
     * videoTaskListener.
     */
    private void uploadVideo(final String path) {
        isUploading = true;
        IUploaderTask task = new IUploaderTask() {
            @NonNull
            @Override
            public String getBizType() {
                return "wantu_livevideo";
            }

            @NonNull
            @Override
            public String getFileType() {
                return ".mp4";
            }

            @NonNull
            @Override
            public String getFilePath() {
                return path;
            }

            @Nullable
            @Override
            public Map<String, String> getMetaInfo() {
                return null;
            }
        };
        // 上传任务
        manager.uploadAsync(task, videoTaskListener, handler);
        Map<String, String> value = new HashMap<>();
        value.put("status", "start");
        JSONObject object = new JSONObject();
        object.put("videoPath", path);
        value.put("params", object.toJSONString());
        UT.utCustom("Page_Trace_Anchor_CreateNotice", 2101, "cnUploadVideo", mToken, "", value);
    }

    //camera stop
    public void onStop(CameraClient client) {
        // Acts only after the video box click. The flag is reset after navigating, so later camera
        // stops do nothing, and the recorder's result returns as RESULT_VIDEO.
        if (jumpTPRecord) {
            Nav nav = Nav.from(getContext());
            nav.withFragment(CreateNoticeFragment.this);
            nav.forResult(RESULT_VIDEO);
            nav.toUri("http://h5.m.taobao.com/taopai/tpdefault.html?shot_ratio=0010&biz_scene=taolive_notify&return_page=edit&max_duration=60");
            jumpTPRecord = false;
        }
    }
}
