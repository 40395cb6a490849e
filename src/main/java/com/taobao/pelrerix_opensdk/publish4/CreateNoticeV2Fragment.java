/*
 * Runs a form that creates a scheduled live-stream notice or, when the arguments carry a live id,
 * edits an existing one. initViews connects each row to a picker, a page opened for a result or an
 * upload. onActivityResult and the upload listeners then write the returned values into the row
 * views and into fields such as photoUrls, the channel and column ids, mAppointmentTime and the
 * item diff strings. Network requests load the event list and its goods, and in edit mode they
 * also load the stored notice and its attached items. getRestStep counts six required parts and
 * gates the publish button, which either sends one create request answered through this fragment's
 * own network callbacks or runs an item-update chain that ends in an edit request. Every tracking
 * call carries the per-instance mToken built in onCreate.
 */
package com.taobao.pelrerix_opensdk.publish4;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.analytics.utils.StringUtils2;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.login4android.Login;
import com.taobao.runtimepermission.PermissionUtil;
import com.taobao.taopai.business.record.fragment.CameraSurfaceSupport;
import com.taobao.pelrerix_common.utils.SharedPreferencesHelper;
import com.taobao.taolive.room.utils.StringUtil;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.publish4.event.EventData;
import com.taobao.pelrerix_opensdk.publish4.event.select.EventSelectPopwindow;
import com.taobao.pelrerix_opensdk.util.DisplayUtils;
import com.taobao.pelrerix_opensdk.util.ConvertUtils;
import com.taobao.pelrerix_opensdk.util.ImageUtils;
import com.taobao.tblive_opensdk.util.NetWorkUtils;
import com.taobao.pelrerix_opensdk.util.OrangeUtils;
import com.taobao.pelrerix_opensdk.util.ToastUtils;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.pelrerix_opensdk.widget.CreateShowItemViewV2;
import com.taobao.pelrerix_opensdk.widget.lbs.LocationActivity;
import com.taobao.pelrerix_opensdk.widget.lbs.LocationInfo;
import com.taobao.pelrerix_opensdk.widget.msgcenter.activity.AddItemsActivity;
import com.taobao.pelrerix_opensdk.widget.msgcenter.activity.AddItemsActivityV2;
import com.taobao.pelrerix_opensdk.widget.msgcenter.ui.model.GoodCard;
import com.taobao.pelrerix_opensdk.widget.msgcenter.ui.model.ItemExtInfo;
import com.taobao.pelrerix_opensdk.widget.timepick.ChangeBirthDialog;
import com.taobao.pelrerix_push.business.LiveBusiness;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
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

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The fragment itself is the network listener only for the create request sent from onStartNotice;
 * every other request gets its own anonymous listener. It is also the event picker's listener, so
 * a chosen row comes back through select(position).
 */
public class CreateNoticeV2Fragment extends Fragment implements ITBNetworkListener, EventSelectPopwindow.EventSelectListener {

    /**
     * TYPE and CONTENT name both the query parameters sent to the text-editing page and the extras
     * read back under RESULT_CONTENT. CHANNEL_ID and COLUMN_ID are passed to the item pages and
     * read back when a channel is chosen. VIDEO_ID is read from the recorder's result.
     */
    public static final String TYPE = "type";
    public static final String CONTENT = "content";
    public static final String CHANNEL_ID = "channel_id";
    public static final String COLUMN_ID = "column_id";
    public static final String VIDEO_ID = "video_id";
    /**
     * These values travel as the TYPE parameter. ItemViewClickListener uses them to decide what a
     * row opens, and the RESULT_CONTENT branch of onActivityResult uses them to decide which row
     * and field the returned text fills.
     */
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_INTRO = 2;
    public static final int TYPE_CHANNEL = 3;
    public static final int TYPE_LOCATION = 4;
    public static final int TYPE_BABY = 5;
    public static final int TYPE_BABY_CHANNEL = 6;
    public static final int TYPE_EVENT_BENFIT = 8;
    /**
     * Request codes handed to startActivityForResult and Nav.forResult, matched in
     * onActivityResult. The codes 9 and 8 handled there are not among these; they carry image
     * results that are passed to imageUtils.
     */
    public static final int RESULT_CONTENT = 0;
    public static final int RESULT_BABY = 1;
    public static final int RESULT_LOCATION = 2;
    public static final int RESULT_VIDEO = 4;
    public static final int RESULT_SHARE = 5;
    /**
     * Must equal the number of terms summed in getRestStep, which returns this minus the completed
     * count. Adding or removing a required part means changing both.
     */
    public static final int ALL_STEP_COUNT = 6;

    private View mRoot;
    private CreateShowItemViewV2 mEventView;
    private CreateShowItemViewV2 mEventTitleView;
    private CreateShowItemViewV2 mEventGoodsView;
    private CreateShowItemViewV2 mEventBenfitView;
    private View mEventLine;
    private View mEventGoodsLine;
    private View mEventTitleLine;
    private View mEventBenfitLine;
    private CreateShowItemViewV2 mTimeView;
    private CreateShowItemViewV2 mTitleView;
    private CreateShowItemViewV2 mIntroView;
    private CreateShowItemViewV2 mChannelView;
    private TextView mLocationView;
    private LocationInfo mLocationInfo;
    private CreateShowItemViewV2 mBabyView;
    private ImageView mNormalView;
    private ImageView mOrderView;
    private ImageView mSyncCutView,mSyncBackupView;
    private TextView mSyncCutTextView;
    private ImageView mPreItemToOnlineView;
    private RelativeLayout mGoodsShowOrderLayout;
    private RelativeLayout mGoodSyncFailLayout;
    protected FrameLayout mProgressLoading;
    EventSelectPopwindow mEventSelectPopwindow;

    /**
     * Count of attached items not flagged as event items, set by the item query in fitNotice. It
     * is passed to the edit-mode item page only while no selection has been made in this session.
     */
    private int mPreBabyCount;

    private View mPhoto1x1;
    private View mVideo16x9;
    /**
     * The three arrays below and photoUrls are indexed by PHOTO_TYPE_1X1 (0) for the square cover
     * and VIDEO_TYPE (1) for the 16:9 video slot.
     */
    private TUrlImageView[] mAchorPhotos;
    private View[] mDeletePhotos;
    private ProgressBar[] mProgresses;

    /**
     * PHOTO_TYPE_16X9 and VIDEO_TYPE share the value 1, so both name the second slot of every
     * per-slot array.
     */
    public final int PHOTO_TYPE_1X1 = 0;
    public final int PHOTO_TYPE_16X9 = 1;
    public final int VIDEO_TYPE = 1;
    /**
     * Slot chosen by the last picker, and -1 before any choice. updatePhoto indexes mProgresses
     * with it, so each click handler sets it before an image result can arrive. The video success
     * callback sets it to VIDEO_TYPE, but only for tracking.
     */
    public int photoType = -1;
    /**
     * Pixel size reported by the recorder result, defaulting to 0. It is sent with the video
     * fields whenever mediaCloudFileId is present.
     */
    private int mVideoWidth;
    private int mVideoHeight;

    /**
     * A value of 0 means no channel is chosen yet, and the item row refuses to open in that case.
     * Values are restored from preferences in create mode, read from the stored notice in edit
     * mode, and replaced by setChannelView.
     */
    private long mChannelId;
    private long mColumnId;
    private long mVideoId;
    /**
     * Local path of the recorder's cover frame. slotOf compares each photo upload's file path with
     * it to route the result into the video slot.
     */
    private String mCoverVideoUrl;
    /**
     * File id taken from the video upload's business result. When it is non-empty, the create and
     * edit requests add uploadStr and the video size and cover fields. Deleting the video clears
     * it.
     */
    private String mediaCloudFileId;
    /**
     * Start-time filter for the last event query. A value of -1 means no filter, and the query
     * then sends no liveStartTime. getEvents stores it so onResume can repeat the same query after
     * the goods page returns.
     */
    private long lastRequestTime = -1;

    /**
     * Start time as text in the form year-month-day hours:minutes:seconds. While it is empty,
     * onStartNotice and onChangeNotice return without sending anything.
     */
    private String mAppointmentTime;
    /**
     * Components of the chosen start time. They seed the time dialog, and onDismiss rebuilds them
     * into a timestamp for the event query.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMin;
    private ImageUtils imageUtils;
    private TextView mStartBtn;
    /**
     * True while a create request is in flight, which stops repeated taps from sending a second
     * one. onSuccess and onError clear it.
     */
    private boolean mStartRequest;
    /**
     * Set when an upload starts and cleared by the matching listener. While set, the cover or
     * video picker only shows a wait toast.
     */
    private boolean isPhotoUploading = false;
    private boolean isVideoUploading = false;

    /**
     * The goods list of the selected event, as returned by the goods query. getGoodIds and
     * getItemExtInfo put these items ahead of the user's own items, and it becomes null when the
     * event list comes back empty.
     */
    private JSONArray mEventGoodsJSONArray;

    /**
     * Set when the video slot is tapped while a camera host is attached. onStop(CameraClient) then
     * opens the recorder and clears it, so the camera is stopped before the recorder page starts.
     */
    public boolean jumpTPRecord = false;

    /**
     * preItemToOnline is sent to the server in both item models. mOrderByNormal becomes
     * itemOrderBy "normal" or "reverse", and mSyncContinue becomes itemFailOpt "continue" or
     * "stop"; those two are sent only when useNewGoods() is true. The useNewGoods field is the
     * per-notice part of that check, and fitNotice turns it off for notices stored without the
     * new-model flag.
     */
    private boolean preItemToOnline = false;
    private boolean mOrderByNormal = true;
    private boolean mSyncContinue = true;
    private boolean useNewGoods = true;
    /**
     * JSON arrays of item ids returned by the item page. mDeleteItems and mAddItems drive the
     * edit-mode update chain, and all three are handed back to the item page on the next visit so
     * it can restore its state.
     */
    private String mDeleteItems;
    private String mAddItems;
    private String mPreItems;
    /**
     * Set when the goods page is opened in create mode, so that onResume reloads events and goods
     * once on return.
     */
    private boolean needUpdateEventGoods = false;

    /**
     * An empty value means create mode; fitNotice sets it from the arguments. It decides which
     * request the publish button sends and which item page opens.
     */
    String mLiveId;
    /**
     * A session key shared by every tracking event from this instance, so the events of one form
     * can be grouped.
     */
    private String mToken;
    /**
     * The host activity as a camera surface. It is kept only when the fragment is created without
     * arguments, that is, in create mode.
     */
    private CameraSurfaceSupport mCameraSupport;

    /**
     * New-model item handling needs all three: the remote switch, the live data manager's switch,
     * and this notice's own flag. Any one false sends the legacy parameters only.
     */
    private boolean useNewGoods() {
        return OrangeUtils.useNewGoods() && LiveDataManager.getInstance().useNewGoods() && useNewGoods;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mToken = UTDevice.getUtdid(getContext()) + "_" + System.currentTimeMillis() + "_" + new Random().nextInt(1000);
    }

    @Override
    public void onAttach(Context context) {
        // Edit mode passes arguments, so a camera host is used only for a new notice. Without one,
        // tapping the video slot navigates to the recorder at once.
        super.onAttach(context);
        if (null == getArguments() && context instanceof CameraSurfaceSupport) {
            mCameraSupport = (CameraSurfaceSupport) context;
        }
    }

    @Override
    public void onDetach() {
        // Drops the host reference taken in onAttach so the fragment does not keep the detached
        // activity.
        super.onDetach();
        mCameraSupport = null;
    }

    /**
     * Created on the main looper in initViews and passed with every upload, together with the
     * listener that updates this fragment's views. Being static, it is replaced each time any
     * instance builds its views.
     */
    private static Handler handler;
    private IUploaderManager manager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mRoot = LayoutInflater.from(getContext()).inflate(R.layout.tb_anchor_fragment_create_noticev2, container, false);

        initViews();


        return mRoot;
    }

    /**
     * Finds every view first, then attaches listeners, then sizes the cover slots, and only then
     * fills fields from the server or saved drafts. The fill steps write into the views found
     * above, so this order must be kept.
     */
    private void initViews() {
        // Closing finishes the host activity without saving anything; drafts are written only
        // after a successful create.
        mRoot.findViewById(R.id.icon_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });

        // Its enabled state is recalculated from getRestStep after each field change, but its
        // click handler checks getRestStep again itself.
        mStartBtn = (TextView) mRoot.findViewById(R.id.start_notice);

        // The event rows start as laid out and are shown or hidden later by setEventVisiable, once
        // the event list or the stored notice arrives.
        mEventView = (CreateShowItemViewV2) mRoot.findViewById(R.id.event_item);
        mEventView.setIndicatorVisable(View.VISIBLE);
        mEventTitleView = (CreateShowItemViewV2) mRoot.findViewById(R.id.event_title_item);
        mEventGoodsView = (CreateShowItemViewV2) mRoot.findViewById(R.id.event_goods_item);
        mEventGoodsView.setIndicatorVisable(View.VISIBLE);
        mEventBenfitView = (CreateShowItemViewV2) mRoot.findViewById(R.id.event_benefit_item);
        mEventLine = mRoot.findViewById(R.id.event_line);
        mEventGoodsLine = mRoot.findViewById(R.id.event_goods_line);
        mEventTitleLine = mRoot.findViewById(R.id.event_title_line);
        mEventBenfitLine = mRoot.findViewById(R.id.event_benefit_line);

        mTimeView = (CreateShowItemViewV2) mRoot.findViewById(R.id.time_item);
        mTimeView.setIndicatorVisable(View.VISIBLE);
        mTitleView = (CreateShowItemViewV2) mRoot.findViewById(R.id.title_item);
        mIntroView = (CreateShowItemViewV2) mRoot.findViewById(R.id.intro_item);
        mChannelView = (CreateShowItemViewV2) mRoot.findViewById(R.id.channel_item);
        mChannelView.setIndicatorVisable(View.VISIBLE);
        // The location row is a plain TextView, so it takes no part in getRestStep.
        mLocationView = (TextView) mRoot.findViewById(R.id.location_item);
        mBabyView = (CreateShowItemViewV2) mRoot.findViewById(R.id.baby_item);
        mBabyView.setIndicatorVisable(View.VISIBLE);
        //提前上架
        mPreItemToOnlineView = (ImageView) mRoot.findViewById(R.id.preItemToOnline_view);
        mGoodsShowOrderLayout = (RelativeLayout) mRoot.findViewById(R.id.goodsShowOrder_layout);
        mGoodSyncFailLayout = (RelativeLayout) mRoot.findViewById(R.id.goodsSynFail_layout);
        mOrderView = (ImageView) mRoot.findViewById(R.id.showOrder_checkView);
        mNormalView = (ImageView) mRoot.findViewById(R.id.showNormal_checkView);
        mSyncCutView = (ImageView)mRoot.findViewById(R.id.syncCut_checkView);
        mSyncCutTextView = (TextView) mRoot.findViewById(R.id.syncCut_view);
        mSyncBackupView = (ImageView) mRoot.findViewById(R.id.syncBackup_checkView);
        //宝贝顺序
        mOrderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both order handlers set the flag and then redraw the two boxes from it, so
                // exactly one box shows as checked. Here reverse order is selected, and it is sent
                // as itemOrderBy "reverse".
                mOrderByNormal = false;
                if(mOrderByNormal){
                    mNormalView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_checked);
                    mOrderView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_unchecked);
                }else{
                    mOrderView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_checked);
                    mNormalView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_unchecked);
                }
            }
        });
        mNormalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selects normal order, sent as itemOrderBy "normal", and redraws the pair from
                // the flag.
                mOrderByNormal = true;
                if(mOrderByNormal){
                    mNormalView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_checked);
                    mOrderView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_unchecked);
                }else{
                    mOrderView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_checked);
                    mNormalView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_unchecked);
                }
            }
        });
        //失败继续还是失败中止
        mSyncCutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selects stop-on-failure, sent as itemFailOpt "stop". This option's box and label
                // are hidden while the event rows are visible, so it cannot be picked then.
                mSyncContinue = false;
                if(mSyncContinue){
                    mSyncBackupView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_checked);
                    mSyncCutView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_unchecked);
                }else{
                    mSyncBackupView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_unchecked);
                    mSyncCutView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_checked);
                }
            }
        });
        mSyncBackupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selects continue-on-failure, sent as itemFailOpt "continue", and redraws both
                // boxes.
                mSyncContinue = true;
                if(mSyncContinue){
                    mSyncBackupView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_checked);
                    mSyncCutView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_unchecked);
                }else{
                    mSyncBackupView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_unchecked);
                    mSyncCutView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_checked);
                }
            }
        });


        // Covering overlay shown while a publish, edit or detail request is running. Each request
        // path hides it on completion.
        mProgressLoading = (FrameLayout) mRoot.findViewById(R.id.progress_loading);

        TextView textView = (TextView) mRoot.findViewById(R.id.notice_cover_textview);
        // Each label is marked up with a red asterisk ahead of the text, to show that the row is
        // required.
        String text = "<font color='#FF0040'>*</font>添加封面";
        Spanned spanned = Html.fromHtml(text);
        textView.setText(spanned);

        text = "<font color='#FF0040'>*</font>直播标题";
        spanned = Html.fromHtml(text);
        mTitleView.setTitle(spanned);
        text = "<font color='#FF0040'>*</font>直播时间";
        spanned = Html.fromHtml(text);
        mTimeView.setTitle(spanned);
        text = "<font color='#FF0040'>*</font>内容介绍";
        spanned = Html.fromHtml(text);
        mIntroView.setTitle(spanned);
        text = "<font color='#FF0040'>*</font>频道栏目";
        spanned = Html.fromHtml(text);
        mChannelView.setTitle(spanned);

        text = "<font color='#FF0040'>*</font>活动专场";
        spanned = Html.fromHtml(text);
        mEventView.setTitle(spanned);

        text = "<font color='#FF0040'>*</font>活动商品";
        spanned = Html.fromHtml(text);
        mEventGoodsView.setTitle(spanned);

        text = "<font color='#FF0040'>*</font>专场标题";
        spanned = Html.fromHtml(text);
        mEventTitleView.setTitle(spanned);
        text = "<font color='#FF0040'>*</font>专场利益点";
        spanned = Html.fromHtml(text);
        mEventBenfitView.setTitle(spanned);

        // Toggles early listing of items. Under the new model it also shows or hides the ordering
        // and failure-handling rows. While an event is visible, setEventVisiable has made this row
        // unclickable, so it cannot be turned off then.
        mRoot.findViewById(R.id.preItemToOnline_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preItemToOnline = !preItemToOnline;
                if(preItemToOnline){
                    mPreItemToOnlineView.setImageResource(R.drawable.tb_anchor_checkbox_checked);
                }else{
                    mPreItemToOnlineView.setImageResource(R.drawable.tb_anchor_checkbox_unchecked);
                }
                if(useNewGoods()){
                    if(preItemToOnline){
                        mGoodsShowOrderLayout.setVisibility(View.VISIBLE);
                        mGoodSyncFailLayout.setVisibility(View.VISIBLE);
                        // With an event present, continue-on-failure is forced and the stop option
                        // is hidden, so stop can never be sent together with an event.
                        if(mEventView.getVisibility() == View.VISIBLE){
                            mSyncCutView.setVisibility(View.INVISIBLE);
                            mSyncCutTextView.setVisibility(View.INVISIBLE);
                            mSyncBackupView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_checked);
                            mSyncCutView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_unchecked);
                            mSyncContinue = true;
                        }else{
                            mSyncCutView.setVisibility(View.VISIBLE);
                            mSyncCutTextView.setVisibility(View.VISIBLE);
                        }
                    }else{
                        mGoodsShowOrderLayout.setVisibility(View.GONE);
                        mGoodSyncFailLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

        // An empty tag means no items are selected. getGoodIds and getItemExtInfo cast the tag to
        // String, so it must hold a String from the start.
        mBabyView.setTag("");
        mStartBtn.setText("发布预告");
        mStartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A publish happens only when all six required parts are done. Otherwise the first
                // missing one is named in a toast, so a disabled-looking button still explains why
                // nothing happens.
                if(getRestStep() == 0){
                    // Create mode sends a single create request, while edit mode first updates the
                    // attached items and then edits the notice.
                    if(TextUtils.isEmpty(mLiveId)){
                        onStartNotice();
                    }else {
                        onChangeNotice();
                    }
                }else{
                    showRestToast();
                }
            }
        });

        mPhoto1x1 = mRoot.findViewById(R.id.photo_1x1_view);
        mVideo16x9 = mRoot.findViewById(R.id.video_16x9_view);
        mAchorPhotos = new TUrlImageView[2];
        // The square slot's container holds the image, the delete button and the progress bar at
        // child positions 1, 2 and 3. The video slot takes only its image from a child position
        // and finds its other views by id.
        mAchorPhotos[PHOTO_TYPE_1X1] = (TUrlImageView) ((ViewGroup) mPhoto1x1).getChildAt(1);
        mAchorPhotos[VIDEO_TYPE] = (TUrlImageView) ((ViewGroup) mVideo16x9).getChildAt(1);
        mDeletePhotos = new View[2];
        mDeletePhotos[PHOTO_TYPE_1X1] = ((ViewGroup) mPhoto1x1).getChildAt(2);
        mDeletePhotos[VIDEO_TYPE] = mRoot.findViewById(R.id.video_delete);
        mProgresses = new ProgressBar[2];
        mProgresses[PHOTO_TYPE_1X1] = (ProgressBar) ((ViewGroup) mPhoto1x1).getChildAt(3);
        mProgresses[VIDEO_TYPE] = (ProgressBar) mRoot.findViewById(R.id.video_progress);
        // Both slots start as empty URLs rather than null, so the TextUtils checks and request
        // parameters see an empty string until an upload or restore fills them.
        photoUrls = new String[]{"", ""};
        for (int i = 0; i < 2; i++) {
            // The index is copied into a final local so each listener keeps its own slot and not
            // the loop counter.
            final int index = i;
            mDeletePhotos[index].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Index 0 clears the 1:1 cover, and photoUrls[0] is left unchanged. Index 1
                    // clears the separate video image view, the video file id and the 16:9 cover
                    // URL; the view in mAchorPhotos[1] is left as it is.
                    if (index < 1) {
                        mAchorPhotos[index].setImageBitmap(null);
                        mAchorPhotos[index].setVisibility(View.GONE);
                    } else {
                        mediaCloudFileId = null;
                        photoUrls[VIDEO_TYPE] = "";
                        ((ImageView) mRoot.findViewById(R.id.video_img)).setImageBitmap(null);
                        mRoot.findViewById(R.id.video_img).setVisibility(View.GONE);
                    }
                    mDeletePhotos[index].setVisibility(View.GONE);
                }
            });
        }

        mPhoto1x1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Blocks a second pick while an upload is running. Without this check, photoType
                // could change before the pending upload's result lands.
                if(isPhotoUploading){
                    Toast.makeText(getContext(),"资源上传中，请稍后再试",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Set before the picker opens, because updatePhoto reads it only when the image
                // result returns later.
                photoType = PHOTO_TYPE_1X1;
                // On one manufacturer's devices a different ratio pair is handed to
                // imageUtils.setSize; the 500 by 500 output size is the same in both branches.
                if (Build.MANUFACTURER.equals("HUAWEI")) {
                    setAnchorPhoto(9998, 9999, 500, 500);
                } else {
                    setAnchorPhoto(1, 1, 500, 500);
                }
            }
        });

        mVideo16x9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isVideoUploading){
                    Toast.makeText(getContext(),"资源上传中，请稍后再试",Toast.LENGTH_SHORT).show();
                    return;
                }
                // With a camera host, the camera is stopped here and the recorder is opened later
                // from onStop(CameraClient), once the flag is seen. Without a host, the recorder
                // page opens right away for RESULT_VIDEO.
                if(null != mCameraSupport) {
                    mCameraSupport.getCamera().stop();
                    jumpTPRecord = true;
                } else {
                    final Nav nav = Nav.from(getContext());
                    nav.withFragment(CreateNoticeV2Fragment.this);
                    nav.forResult(RESULT_VIDEO);

                    String url = "http://h5.m.taobao.com/taopai/tpdefault.html?shot_ratio=1110&biz_scene=taolive_notify&return_page=edit&max_duration=60";
                    nav.toUri(url);
                }
            }
        });

        mTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePick();
            }
        });

        mEventView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEvent();
            }
        });

        mEventGoodsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The goods page needs the selected event's id, so the row does nothing until an
                // event is chosen.
                if(mEventData != null){
                    // In edit mode the page opens with an extra mode parameter and no reload is
                    // scheduled. In create mode the flag makes onResume reload events and goods on
                    // return, so the count shown reflects changes made on that page.
                    if(getArguments() != null && !TextUtils.isEmpty(getArguments().getString("live_id"))) {
                        Nav.from(getContext()).toUri("https://market.wapa.taobao.com/app/mtb/app-live-activity/home.html?id=" + mEventData.activeId + "&hideNav=true&mode=native");
                    } else {
                        Nav.from(getContext()).toUri("https://market.wapa.taobao.com/app/mtb/app-live-activity/home.html?id=" + mEventData.activeId + "&hideNav=true");
                        needUpdateEventGoods = true;
                    }
                }
            }
        });

        // One listener class serves the text rows, the location row and the item row, switching on
        // the type it was built with.
        mEventBenfitView.setOnClickListener(new ItemViewClickListener(TYPE_EVENT_BENFIT));
        mTitleView.setOnClickListener(new ItemViewClickListener(TYPE_TITLE));
        mIntroView.setOnClickListener(new ItemViewClickListener(TYPE_INTRO));
        mChannelView.setOnClickListener(new ItemViewClickListener(TYPE_CHANNEL));
        mLocationView.setOnClickListener(new ItemViewClickListener(TYPE_LOCATION));
        mBabyView.setOnClickListener(new ItemViewClickListener(TYPE_BABY));
        // Must exist before any upload starts, since uploadPhoto and uploadVideo pass both of
        // these to uploadAsync.
        handler = new Handler(Looper.getMainLooper());
        manager = UploaderCreator.get();

        // Runs after the slot views are found, because it rewrites their layout params.
        resizeView();

        // Edit mode uses different backgrounds and loads the stored notice. Create mode restores
        // the last successful draft of this user and then loads the events with no start-time
        // filter.
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("live_id"))) {
            mRoot.findViewById(R.id.notice_total_layout).setBackgroundColor(Color.parseColor("#f2f2f2"));
            mRoot.findViewById(R.id.start_notice_layout).setBackgroundColor(Color.parseColor("#ffffff"));
            fitNotice();
        } else {
            try {
                // Draft keys end with the user id, so each account restores only its own last
                // successful notice as saved in onSuccess.
                String title = SharedPreferencesHelper.getString(getContext(), "kb_title_" + Login.getUserId());
                if (!TextUtils.isEmpty(title)) {
                    mTitleView.setContent(title);
                }
                String intro = SharedPreferencesHelper.getString(getContext(), "kb_intro_" + Login.getUserId());
                if (!TextUtils.isEmpty(intro)) {
                    mIntroView.setContent(intro);
                }
                String columnName = SharedPreferencesHelper.getString(getContext(), "kb_column_name_" + Login.getUserId());
                if (!TextUtils.isEmpty(columnName)) {
                    mChannelView.setContent(columnName);
                }
                photoUrls[PHOTO_TYPE_1X1] = SharedPreferencesHelper.getString(getContext(), "kb_cover_B_" + Login.getUserId());


                //判断图片有效期
                String effectiveTime = SharedPreferencesHelper.getString(getContext(), "kb_cover_effecttime");
                // The stored value is expected to be two parts joined by a dash, the second being
                // an expiry time in epoch milliseconds. For example, a suffix of 1000 lies in the
                // past, so the cover URL and the expiry entry are both cleared. A non-numeric
                // suffix throws, and the catch below then skips the rest of the restore, including
                // the channel and column ids.
                if(!TextUtils.isEmpty(effectiveTime)){
                    String array[] = effectiveTime.split("-");
                    if(array != null && array.length == 2){
                        String time = array[1];
                        Long timeL = Long.parseLong(time);
                        if(System.currentTimeMillis() > timeL){
                            photoUrls[PHOTO_TYPE_1X1] = "";
                            SharedPreferencesHelper.setString(getContext(), "kb_cover_B_" + Login.getUserId(), "");
                            SharedPreferencesHelper.setString(getContext(), "kb_cover_effecttime", "");
                        }
                    }
                }

                // The restored cover counts as done only if its image view becomes visible,
                // because getRestStep checks that view's visibility and not the URL.
                if (!TextUtils.isEmpty(photoUrls[PHOTO_TYPE_1X1])) {
                    mAchorPhotos[PHOTO_TYPE_1X1].setVisibility(View.VISIBLE);
                    mAchorPhotos[PHOTO_TYPE_1X1].asyncSetImageUrl(photoUrls[PHOTO_TYPE_1X1]);
                    mDeletePhotos[PHOTO_TYPE_1X1].setVisibility(View.VISIBLE);
                }
                mChannelId = SharedPreferencesHelper.getLong(getContext(), "kb_channel_" + Login.getUserId());
                mColumnId = SharedPreferencesHelper.getLong(getContext(), "kb_column_" + Login.getUserId());
            } catch (Exception e) {

            }
            getEvents(-1);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads only after a trip to the goods page in create mode, and only when an event is
        // selected. It reuses the last filter so the same event list comes back.
        if(mEventData != null && needUpdateEventGoods){
            getEvents(lastRequestTime);
            needUpdateEventGoods = false;
        }
    }

    private void getEvents(long lastRequestTime){
        // Stored before the request goes out, so onResume repeats exactly this query.
        this.lastRequestTime = lastRequestTime;
        TBRequest mRequest = new TBRequest();
        mRequest.apiName = "mtop.taobao.dreamweb.all.special.live";
        mRequest.apiVersion = "1.0";
        mRequest.needLogin = true;
        mRequest.responseClass = TBResponse.class;

        Map<String, String> mParams = new HashMap<>();
        mParams.put("special", "false");
        // Passing -1 skips the start-time filter. The time dialog passes the chosen start time, so
        // only events valid for that time come back.
        if(lastRequestTime != -1){
            mParams.put("liveStartTime", lastRequestTime + "");
        }
        mRequest.paramMap = mParams;

        new NetworkRequest().sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null) {
                    JSONObject data = response.data;
                    if (data != null) {
                        JSONArray jsonArray = data.getJSONArray("result");
                        // The result array is re-parsed into EventData objects, and the list
                        // replaces whatever the picker showed before.
                        mEventDataList = JSON.parseArray(jsonArray.toJSONString(), EventData.class);

                        if(mEventDataList.size() > 0){
                            // A current selection that is still in the new list is kept, and its
                            // goods are reloaded. Otherwise the first event is selected. For
                            // example, if the chosen event is missing after a time change, the
                            // list's first entry replaces it.
                            if(mEventData != null){
                                boolean hasActiveId = false;
                                for(EventData eventData: mEventDataList){
                                    if(mEventData.activeId.equals(eventData.activeId)){
                                        mEventView.setContent(mEventData.name);
                                        mEventTitleView.setContent(mEventData.specialName);
                                        getEventGoods(mEventData.activeId);
                                        setEventVisiable(true);
                                        hasActiveId = true;
                                    }
                                }
                                if(!hasActiveId){
                                    mEventView.setContent(mEventDataList.get(0).name);
                                    mEventTitleView.setContent(mEventDataList.get(0).specialName);
                                    getEventGoods(mEventDataList.get(0).activeId);
                                    mEventData = mEventDataList.get(0);
                                    setEventVisiable(true);
                                }
                            }else{
                                mEventView.setContent(mEventDataList.get(0).name);
                                mEventTitleView.setContent(mEventDataList.get(0).specialName);
                                getEventGoods(mEventDataList.get(0).activeId);
                                mEventData = mEventDataList.get(0);
                                setEventVisiable(true);
                            }
                        }else{
                            mEventGoodsJSONArray = null;
                            mEventData = null;
                            setEventVisiable(false);
                        }

                        // Showing or hiding the benefit row changes what getRestStep counts, so
                        // the button state is recalculated here.
                        mStartBtn.setEnabled(getRestStep() == 0);
                    }
                }
            }

            // On failure, the previous event list, selection and visibility are kept.
            @Override
            public void onError(TBResponse tbResponse) {

            }
        }, mRequest);
    }

    /**
     * Loads up to 200 goods of one event from page 1. Each selection sends a new request, and
     * whichever response arrives last sets the count and the array.
     */
    private void getEventGoods(String activeId){
        TBRequest mRequest = new TBRequest();
        mRequest.apiName = "mtop.taobao.iliad.share.item.list";
        mRequest.apiVersion = "3.0";
        mRequest.needLogin = true;
        mRequest.responseClass = TBResponse.class;

        Map<String, String> mParams = new HashMap<>();
        mParams.put("pageNo", "1");
        mParams.put("pageSize", "200");
        mParams.put("type", "100");
        mParams.put("entryType", "1");
        mParams.put("campaignId", activeId);
        mRequest.paramMap = mParams;
        new NetworkRequest().sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null) {
                    JSONObject data = response.data;
                    // The count shown is the server's total, while the array holds at most the
                    // first page of 200 items.
                    mEventGoodsView.setContent("已添加" + data.getString("total") + "个宝贝");
                    mEventGoodsJSONArray = data.getJSONArray("resultList");
                }
            }
            @Override
            public void onError(TBResponse tbResponse) {
                Log.e(CreateNoticeV2Fragment.class.getName(),tbResponse.errorMsg);
            }
        },mRequest);
    }

    /**
     * Shows or hides all four event rows and their dividers together. It also couples early
     * listing to the event: an event turns early listing on and locks that row, and no event turns
     * it off and unlocks it.
     */
    private void setEventVisiable(boolean visiable){
        mEventView.setVisibility(visiable ? View.VISIBLE: View.GONE);
        mEventGoodsView.setVisibility(visiable ? View.VISIBLE: View.GONE);
        mEventTitleView.setVisibility(visiable ? View.VISIBLE: View.GONE);
        mEventBenfitView.setVisibility(visiable ? View.VISIBLE: View.GONE);
        mEventLine.setVisibility(visiable ? View.VISIBLE: View.GONE);
        mEventGoodsLine.setVisibility(visiable ? View.VISIBLE: View.GONE);
        mEventTitleLine.setVisibility(visiable ? View.VISIBLE: View.GONE);
        mEventBenfitLine.setVisibility(visiable ? View.VISIBLE: View.GONE);
        preItemToOnline = visiable;

        // With an event, the ordering and failure rows are shown and continue-on-failure is
        // forced. Without one, those rows are hidden whatever the item model.
        if(preItemToOnline){
            mPreItemToOnlineView.setImageResource(R.drawable.tb_anchor_checkbox_checked);
            mRoot.findViewById(R.id.preItemToOnline_layout).setClickable(false);
            mGoodsShowOrderLayout.setVisibility(View.VISIBLE);
            mGoodSyncFailLayout.setVisibility(View.VISIBLE);
            if(mEventView.getVisibility() == View.VISIBLE){
                mSyncCutView.setVisibility(View.INVISIBLE);
                mSyncCutTextView.setVisibility(View.INVISIBLE);
                mSyncBackupView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_checked);
                mSyncCutView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_unchecked);
                mSyncContinue = true;
            }else{
                mSyncCutView.setVisibility(View.VISIBLE);
                mSyncCutTextView.setVisibility(View.VISIBLE);
            }
        }else{
            mPreItemToOnlineView.setImageResource(R.drawable.tb_anchor_checkbox_unchecked);
            mRoot.findViewById(R.id.preItemToOnline_layout).setClickable(true);
            mGoodsShowOrderLayout.setVisibility(View.GONE);
            mGoodSyncFailLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Edit mode only. It takes the live id from the arguments and sends two independent requests,
     * one for the notice's details and one for its attached items. Their answers may arrive in
     * either order, and each fills only its own rows.
     */
    private void fitNotice() {

        // The overlay is hidden when the detail request fails, or at the end of a successful parse
        // that finds the notice data; other success paths leave it visible.
        mProgressLoading.setVisibility(View.VISIBLE);
        mStartBtn.setText("修改预告");
        mLiveId = getArguments().getString("live_id");
        TBRequest mDetailRequest = new TBRequest();
        mDetailRequest.apiName = "mtop.taobao.dreamweb.live.detail";
        mDetailRequest.apiVersion = "1.0";
        mDetailRequest.needLogin = true;
        mDetailRequest.responseClass = TBResponse.class;

        Map<String, String> mDetailParams = new HashMap<>();
        mDetailParams.put("liveId", mLiveId);
        mDetailRequest.paramMap = mDetailParams;
        new NetworkRequest().sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null) {
                    Log.e("anchorlog", "mDetailRequest ---->" + response.data.toJSONString());
                }
                if (response != null) {
                    JSONObject data = response.data;
                    if (data != null) {
                        // The notice's fields arrive as a JSON string inside the response, so they
                        // are parsed a second time before reading.
                        String liveInfoDOString = data.getString("liveInfoDOString");
                        if (!TextUtils.isEmpty(liveInfoDOString)) {
                            JSONObject liveData = JSON.parseObject(liveInfoDOString);
                            String title = liveData.getString("title");
                            if (!TextUtils.isEmpty(title)) {
                                mTitleView.setContent(title);
                            }
                            String intro = liveData.getString("intro");
                            if (!TextUtils.isEmpty(intro)) {
                                mIntroView.setContent(intro);
                            }

                            // The stored cover URLs fill photoUrls directly, so an unchanged cover
                            // is sent back as it was in the edit request.
                            photoUrls[PHOTO_TYPE_1X1] = liveData.getString("coverImg");
                            if (!TextUtils.isEmpty(photoUrls[PHOTO_TYPE_1X1])) {
                                mAchorPhotos[PHOTO_TYPE_1X1].setVisibility(View.VISIBLE);
                                mAchorPhotos[PHOTO_TYPE_1X1].asyncSetImageUrl(photoUrls[PHOTO_TYPE_1X1]);
                                mDeletePhotos[PHOTO_TYPE_1X1].setVisibility(View.VISIBLE);
                            }
                            photoUrls[VIDEO_TYPE] = liveData.getString("coverVideoImg");
                            if (!TextUtils.isEmpty(photoUrls[VIDEO_TYPE])) {
                                mAchorPhotos[VIDEO_TYPE].setVisibility(View.VISIBLE);
                                mAchorPhotos[VIDEO_TYPE].asyncSetImageUrl(photoUrls[VIDEO_TYPE]);
                                mDeletePhotos[VIDEO_TYPE].setVisibility(View.VISIBLE);
                            }
                            // A stored event is rebuilt into mEventData from the saved fields, not
                            // looked up in the event list, because edit mode never loads that
                            // list.
                            if(liveData.getJSONObject("specialActivities") != null){
                                setEventVisiable(true);
                                JSONObject specialActivities = liveData.getJSONObject("specialActivities");
                                String activeName = specialActivities.getString("activeName");
                                String specialName = specialActivities.getString("specialName");
                                String activeId = specialActivities.getString("activeId");
                                String interestPoints = specialActivities.getString("interestPoints");

                                mEventData = new EventData();
                                mEventData.activeName = activeName;
                                mEventData.specialName = specialName;
                                mEventData.activeId = activeId;
                                mEventData.interestPoints = interestPoints;

                                mEventView.setContent(activeName);

                                mEventTitleView.setContent(specialName);
                                mEventBenfitView.setContent(interestPoints);
                                // The event and its benefit cannot be changed on an existing
                                // notice, so their rows are disabled after being filled.
                                mEventView.setEnabled(false);

                                mEventBenfitView.setEnabled(false);
                                // Hidden again here because setEventVisiable(true) just showed it;
                                // the waitPushItemToOnline branch below may show it once more.
                                mGoodSyncFailLayout.setVisibility(View.GONE);
                            }else{
                                setEventVisiable(false);
                            }

                            // The presence of this key marks a notice stored under the new item
                            // model. That turns the per-notice flag on and restores early listing,
                            // ordering and failure handling from the stored values.
                            if(liveData.getBoolean("waitPushItemToOnline") != null){
                                useNewGoods = true;
                                preItemToOnline = liveData.getBoolean("waitPushItemToOnline").booleanValue();
                                if(preItemToOnline){
                                    mPreItemToOnlineView.setImageResource(R.drawable.tb_anchor_checkbox_checked);
                                }else{
                                    mPreItemToOnlineView.setImageResource(R.drawable.tb_anchor_checkbox_unchecked);
                                }
                                //是否设置宝贝上架
                                if(preItemToOnline){
                                    mGoodsShowOrderLayout.setVisibility(View.VISIBLE);
                                    mGoodSyncFailLayout.setVisibility(View.VISIBLE);
                                    if(mEventView.getVisibility() == View.VISIBLE){
                                        mSyncCutView.setVisibility(View.INVISIBLE);
                                        mSyncCutTextView.setVisibility(View.INVISIBLE);
                                        mSyncBackupView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_checked);
                                        mSyncCutView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_unchecked);
                                        mSyncContinue = true;
                                    }else{
                                        mSyncCutView.setVisibility(View.VISIBLE);
                                        mSyncCutTextView.setVisibility(View.VISIBLE);
                                    }
                                }else{
                                    mGoodsShowOrderLayout.setVisibility(View.GONE);
                                    mGoodSyncFailLayout.setVisibility(View.GONE);
                                }

                                if(!TextUtils.isEmpty(liveData.getString("itemOrderBy"))){
                                    // Any stored value other than "normal" selects reverse order.
                                    mOrderByNormal = liveData.getString("itemOrderBy").equals("normal");
                                    if(mOrderByNormal){
                                        mNormalView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_checked);
                                        mOrderView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_unchecked);
                                    }else{
                                        mOrderView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_checked);
                                        mNormalView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_unchecked);
                                    }
                                }
                                if(!TextUtils.isEmpty(liveData.getString("itemFailOpt"))){
                                    // Any stored value other than "continue" selects
                                    // stop-on-failure.
                                    mSyncContinue = liveData.getString("itemFailOpt").equals("continue");
                                    if(mSyncContinue){
                                        mSyncBackupView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_checked);
                                        mSyncCutView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_unchecked);
                                    }else{
                                        mSyncBackupView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_unchecked);
                                        mSyncCutView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_checked);
                                    }
                                }
                            }else {
                                // A notice without the key uses the legacy model, so later
                                // requests omit the extended parameters. Only the legacy
                                // early-listing flag is restored.
                                useNewGoods = false;
                                if(liveData.getBoolean("preItemToOnline") != null){
                                    preItemToOnline = liveData.getBoolean("preItemToOnline").booleanValue();
                                    if(preItemToOnline){
                                        mPreItemToOnlineView.setImageResource(R.drawable.tb_anchor_checkbox_checked);
                                    }else{
                                        mPreItemToOnlineView.setImageResource(R.drawable.tb_anchor_checkbox_unchecked);
                                    }
                                }
                            }
                            mChannelId = liveData.getInteger("liveChannelId");
                            mColumnId = liveData.getInteger("liveColumnId");

                            String mLiveChannelName = liveData.getString("liveChannelName");
                            String mLiveColumnName = liveData.getString("liveColumnName");
                            // Both names must be present for the channel row to be filled.
                            // setChannelView is called with isContentHit true, so the channel row
                            // is locked in edit mode.
                            if(!TextUtils.isEmpty(mLiveChannelName) && !TextUtils.isEmpty(mLiveColumnName)){
                                setChannelView(mChannelId,mColumnId,mLiveColumnName,true);
                            }

                            // The stored start time in epoch milliseconds is formatted as
                            // year-month-day hours:minutes:seconds. The text is split on
                            // whitespace into its date and time parts, the date on dashes into
                            // three numbers and the time on colons, and the results seed the
                            // dialog fields and mAppointmentTime.
                            Long startTime = liveData.getLong("startTime");
                            if(startTime > 0){
                                SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                mAppointmentTime = dateformat.format(startTime);
                                String[] array = mAppointmentTime.split("\\s+");
                                if (array != null && array.length >= 2) {
                                    String date = array[0];
                                    String time = array[1];
                                    String[] dates = date.split("-");
                                    if (dates != null && dates.length >= 3) {
                                        mYear = Integer.parseInt(dates[0]);
                                        mMonth = Integer.parseInt(dates[1]);
                                        mDay = Integer.parseInt(dates[2]);
                                    }

                                    String[] times = time.split(":");
                                    if (times != null && times.length >= 3) {
                                        mHour = Integer.parseInt(times[0]);
                                        mMin = Integer.parseInt(times[1]);
                                    }
                                    mTimeView.setContentHit(mMonth + "月" + mDay + "日 " + mHour + ":" + mMin);
                                    // The start time cannot be changed on an existing notice, so
                                    // the row is disabled after it is shown.
                                    mTimeView.setEnabled(false);
                                }
                            }

                            String location = liveData.getString("location");
                            // A stored location is shown and then locked.
                            if (!TextUtils.isEmpty(location)) {
                                mLocationView.setText(location);
                                mLocationView.setClickable(false);
                            }

                            mStartBtn.setEnabled(getRestStep() == 0);
                            mProgressLoading.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onError(TBResponse response) {
                mProgressLoading.setVisibility(View.GONE);
            }
        }, mDetailRequest);

        // Loads up to 200 attached items for the notice. Items flagged as event items are counted
        // separately from the user's own items.
        TBRequest mNoticeBabyRequest = new TBRequest();
        mNoticeBabyRequest.apiName = "mtop.taobao.dreamweb.live.wait.push.item.query";

        mNoticeBabyRequest.apiVersion = "1.0";
        mNoticeBabyRequest.needLogin = true;
        mNoticeBabyRequest.responseClass = TBResponse.class;
        Map<String, String> mNotifyBabyParams = new HashMap<>();
        mNotifyBabyParams.put("liveId", mLiveId);
        mNotifyBabyParams.put("pageSize", "200");
        mNotifyBabyParams.put("pageNum", "1");
        mNoticeBabyRequest.paramMap = mNotifyBabyParams;
        new NetworkRequest().sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {

                if (response != null && response.data != null) {
                    Log.e("anchorlog", "mNoticeBabyRequest ---->" + response.data.toJSONString());
                }
                if (response != null) {
                    JSONObject data = response.data;
                    if(data != null){
                        JSONArray resultList = data.getJSONArray("resultList");
                        if (resultList != null) {
                            // Only entries that carry extendVal are counted. For example, five
                            // items with two flagged "true" show three as selected items and two
                            // as event goods.
                            mPreBabyCount = 0;
                            int eventGoodCount = 0;
                            for(int i = 0; i < resultList.size(); i++){
                                JSONObject item = resultList.getJSONObject(i);
                                JSONObject extendVal = item.getJSONObject("extendVal");

                                if(extendVal != null){
                                    String isActivityItem = extendVal.getString("isActivityItem");
                                    if(TextUtils.isEmpty(isActivityItem) || !isActivityItem.equals("true")){
                                        mPreBabyCount ++;
                                    }else{
                                        eventGoodCount++;
                                    }
                                }
                            }
                            // A count of zero leaves the item row and the early-listing row
                            // untouched.
                            if(mPreBabyCount > 0){
                                mBabyView.setContent("已选择" + mPreBabyCount + "个宝贝");
                                mRoot.findViewById(R.id.preItemToOnline_layout).setVisibility(View.VISIBLE);
                            }

                            mEventGoodsView.setContent("已添加" + eventGoodCount + "个宝贝");
                        } else {
                            // Without a result list, the server's total stands in for the own-item
                            // count, and no event goods count is shown.
                            mPreBabyCount = response.data.getInteger("total");
                            if (mPreBabyCount > 0) {
                                mBabyView.setContent("已选择" + mPreBabyCount + "个宝贝");
                                mRoot.findViewById(R.id.preItemToOnline_layout).setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(TBResponse response) {
            }
        }, mNoticeBabyRequest);
    }

    /**
     * Both slots get the same width: 7/25 of the screen width minus 46dp of margins. The video
     * slot is 16:9 tall. For example, on a 1080 px screen at density 3, 46dp is 138 px, so the
     * width is 942*7/25 = 263 px and the height is 263*16/9 = 467 px, using integer division.
     */
    private void resizeView() {
        int screenWidth = DisplayUtils.getScreenWidth();
        int width = (screenWidth - ConvertUtils.dp2px(getContext(), 46f)) * 7 / 25;
        int height = width * 16 / 9;

        ViewGroup.LayoutParams lpPhoto1x1 = mPhoto1x1.getLayoutParams();
        lpPhoto1x1.width = width;
        lpPhoto1x1.height = width;
        mPhoto1x1.setLayoutParams(lpPhoto1x1);


        ViewGroup.LayoutParams lpVideo16x9 = mVideo16x9.getLayoutParams();
        lpVideo16x9.width = width;
        lpVideo16x9.height = height;
        mVideo16x9.setLayoutParams(lpVideo16x9);
    }

    private void showTimePick() {
        // The dialog is seeded with the last chosen or stored components, so reopening it starts
        // from the current value.
        ChangeBirthDialog mChangeBirthDialog = new ChangeBirthDialog(getContext(), mYear, mMonth, mDay, mHour, mMin);
        mChangeBirthDialog.show();
        mChangeBirthDialog.setBirthdayListener(new ChangeBirthDialog.OnBirthListener() {
            @Override
            public void onClick(int year, int month, int day, int hour, int min) {
                mYear = year;
                mMonth = month;
                mDay = day;
                mHour = hour;
                mMin = min;
                String hourStr = hour + "";
                String minStr = min + "";
                if (hour < 10) {
                    hourStr = "0" + hour;
                }
                if (min < 10) {
                    minStr = "0" + min;
                }
                mTimeView.setContent(month + "月" + day + "日 " + hourStr + ":" + minStr);
                mAppointmentTime = year + "-" + month + "-" + day + " " + hourStr + ":" + minStr + ":00";
                // Filling the time can complete the last required part, so the button state is
                // recalculated.
                mStartBtn.setEnabled(getRestStep() == 0);
                Map<String, String> params = new HashMap<>();
                params.put("time", mAppointmentTime);
                UT.utCustom("Page_Trace_Anchor_CreateNotice",
                        2101,
                        "cnTimeEdit",
                        mToken,
                        "",
                        params);
            }

            @Override
            public void onDismiss() {
                String month = mMonth + "";
                String day = mDay + "";
                if (mMonth < 10) {
                    month = "0" + mMonth;
                }
                if (mDay < 10) {
                    day = "0" + mDay;
                }
                String hour = mHour + "";
                String minute = mMin + "";
                if (mHour < 10) {
                    hour = "0" + mHour;
                }
                if (mMin < 10) {
                    minute = "0" + mMin;
                }
                String timeNow = "" + mYear + month + day + hour + minute + "00";
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                try {
                    Date date = sdf.parse(timeNow);
                    long timestamp = date.getTime();
                    getEvents(timestamp);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                ToastUtils.showToast(getContext(), "请于预告开始时间前开播，\n 否则该预告作废");
            }
        });

    }

    /**
     * mEventDataList is the last list from getEvents and what the picker shows. mEventData is the
     * chosen event, whose id keys the goods query and marks event items in getItemExtInfo.
     */
    private List<EventData> mEventDataList;
    private EventData mEventData;

    private void showEvent(){

        // The popup is created once and reused; it is refreshed with the latest list each time it
        // opens.
        if(mEventSelectPopwindow == null){
            mEventSelectPopwindow = new EventSelectPopwindow(getContext());
            mEventSelectPopwindow.setEventSelectInterface(this);
        }
        mEventSelectPopwindow.attachData(mEventDataList);
        mEventSelectPopwindow.show();


    }

    @Override
    public void select(int position) {
        mEventSelectPopwindow.dismiss();
        mEventView.setContent(mEventDataList.get(position).name);
        mEventTitleView.setContent(mEventDataList.get(position).specialName);
        mEventData = mEventDataList.get(position);

        getEventGoods(mEventDataList.get(position).activeId);
    }

    /**
     * Completion is read from visibility, so a cover counts as done exactly while its image view
     * is shown.
     */
    private int isComplete(View view) {
        return view.getVisibility() == View.VISIBLE ? 1 : 0;
    }

    private void onStartNotice() {

        // Without a start time, nothing is sent and the overlay stays hidden.
        if (TextUtils.isEmpty(mAppointmentTime)) {
            return;
        }
        mProgressLoading.setVisibility(View.VISIBLE);
        // Later taps while a request is pending only show the overlay again. They do not send a
        // second create.
        if (!mStartRequest) {
            mStartRequest = true;

            TBRequest tbRequest = new TBRequest();
            tbRequest.apiName = "mtop.mediaplatform.live.create";
            tbRequest.apiVersion = "6.0";
            tbRequest.needLogin = true;
            tbRequest.responseClass = TBResponse.class;

            Map<String, String> params = new HashMap<>();
            params.put("title", mTitleView.getContent());
            params.put("coverImg", photoUrls[PHOTO_TYPE_1X1]);
            params.put("createStatus", "0");
            params.put("intro", mIntroView.getContent());
            params.put("landScape", "false");
            params.put("channelId", mChannelId + "");
            params.put("columnId", mColumnId + "");
            // itemIds lists the event goods first and then the user's items, separated by commas.
            // itemExtInfo carries the same items with their extra fields.
            params.put("itemIds", getGoodIds());
            params.put("itemExtInfo",getItemExtInfo());
            // Video parameters are sent only after a successful video upload has produced a file
            // id. The 16:9 cover URL is added only when its own upload has finished too.
            if (!TextUtils.isEmpty(mediaCloudFileId)) {
                params.put("uploadStr", mediaCloudFileId);
                params.put("videoCoverPicWidth", mVideoWidth + "");
                params.put("videoCoverPicHeight", mVideoHeight + "");
                if (!TextUtils.isEmpty(photoUrls[VIDEO_TYPE])) {
                    params.put("videoCoverPicUrl", photoUrls[VIDEO_TYPE]);
                }
            }
            if(useNewGoods()) {
                JSONObject jsonObjectv = new JSONObject();
                jsonObjectv.put("waitPushItemToOnline", String.valueOf(preItemToOnline));
                jsonObjectv.put("itemOrderBy", mOrderByNormal ? "normal" : "reverse");
                jsonObjectv.put("itemFailOpt", mSyncContinue ? "continue" : "stop");

                // The event is sent with the benefit text read from its row, and with activeName
                // copied from name, because list entries carry the display name in name.
                if(mEventData != null){
                    mEventData.interestPoints = mEventBenfitView.getContent();
                    mEventData.activeName = mEventData.name;
                    jsonObjectv.put("specialActivities",JSON.toJSONString(mEventData));
                }

                params.put("extParamMap", jsonObjectv.toJSONString());
            }
            // Sent under both item models. The extended map above is added only under the new one.
            params.put("preItemToOnlineStr", String.valueOf(preItemToOnline));
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                // If the text does not parse, the request goes out without appointmentTime.
                Date date = formatter.parse(mAppointmentTime);
                params.put("appointmentTime", date.getTime() + "");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            tbRequest.paramMap = params;
            // The result comes back through this fragment's onSuccess and onError.
            LiveBusiness.createLive(tbRequest, this);

            // Tracking of the attempt is sent as soon as the request is queued, before its outcome
            // is known.
            Map<String, String> releaseParams = new HashMap<>();
            releaseParams.put("status", "start");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("title", mTitleView.getContent());
            jsonObject.put("intro", mIntroView.getContent());
            jsonObject.put("coverImg", photoUrls[PHOTO_TYPE_1X1]);
            jsonObject.put("coverImg169", photoUrls[VIDEO_TYPE]);
            jsonObject.put("channelId", mChannelId);
            jsonObject.put("columnId", mColumnId);
            releaseParams.put("params", jsonObject.toJSONString());
            UT.utCustom("Page_Trace_Anchor_CreateNotice",
                    2101,
                    "cnCreatePrelive",
                    mToken,
                    "",
                    releaseParams);

        }
    }

    private void onChangeNotice() {

        if (TextUtils.isEmpty(mAppointmentTime)) {
            return;
        }
        mProgressLoading.setVisibility(View.VISIBLE);

        // The new model sends removals and additions in one merge request. The legacy model
        // removes items first and then adds them in separate batches.
        if(useNewGoods()){
            onMergePreBaby();
        } else {
            onRemovePreBaby();
        }
    }

    /**
     * Serialized with fastjson through its getter as an itemRequestList array of itemId and liveId
     * pairs. The field is package-private so onRemovePreBaby can fill the list directly.
     */
    public static class DeleteData implements Serializable {
        List<Map<String, String>> itemRequestList = new LinkedList<>();

        public List<Map<String, String>> getItemRequestList() {
            return itemRequestList;
        }
    }

    private void onRemovePreBaby() {
        // Legacy chain step one. If removals are present it sends them, and on success it
        // continues to onAddPreBaby; with nothing to remove it goes straight to the next step. A
        // failure hides the overlay, shows the server message and ends the chain.
        if (!TextUtils.isEmpty(mDeleteItems)) {
            List<String> deletItems = JSON.parseArray(mDeleteItems, String.class);
            if (deletItems != null && deletItems.size() > 0) {
                TBRequest tbRequest = new TBRequest();
                tbRequest.apiName = "mtop.taobao.dreamweb.predict.live.item.remove.batch";
                tbRequest.apiVersion = "1.0";
                tbRequest.needLogin = true;
                tbRequest.responseClass = TBResponse.class;

                Map<String, String> params = new HashMap<>();
                DeleteData deleteData = new DeleteData();
                Map<String, String> item;
                // One request entry per removed id, each paired with this notice's live id.
                for (String i : deletItems) {
                    item = new HashMap<>();
                    item.put("itemId", i);
                    item.put("liveId", mLiveId);
                    deleteData.itemRequestList.add(item);
                }

                String s = JSON.toJSONString(deleteData);
                params.put("itemRequestBatch", s);
                tbRequest.paramMap = params;
                new NetworkRequest().sendRequest(new ITBNetworkListener() {
                    @Override
                    public void onSuccess(TBResponse response) {
                        Log.e("anchorlog", "mDeleteSuccess ---->");
                        onAddPreBaby();
                    }

                    @Override
                    public void onError(TBResponse response) {
                        mProgressLoading.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(response.errorMsg)) {
                            Toast.makeText(getContext(), response.errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, tbRequest, true);
            } else {
                onAddPreBaby();
            }

        } else {
            onAddPreBaby();
        }
    }

    private void onAddPreBaby() {
        // Legacy chain step two. It publishes the added items and then calls onEditprelive; with
        // nothing to add it goes straight to the edit.
        if (!TextUtils.isEmpty(mAddItems)) {
            List<String> addItems = JSON.parseArray(mAddItems, String.class);
            if (addItems != null && addItems.size() > 0) {

                // Publish data for the added items comes from the full selection stored in the row
                // tag, because mAddItems holds ids only.
                String shareGoods = (String) mBabyView.getTag();
                List<GoodCard> mShareGoods = null;
                if (!StringUtils2.isEmpty(shareGoods)) {
                    mShareGoods = JSON.parseArray(shareGoods, GoodCard.class);
                }

                TBRequest tbRequest = new TBRequest();
                tbRequest.apiName = "mtop.taobao.dreamweb.predict.live.item.publish.batch";
                tbRequest.apiVersion = "1.0";
                tbRequest.needLogin = true;
                tbRequest.responseClass = TBResponse.class;
                AddData addData = new AddData();
                for (GoodCard goodCard : mShareGoods != null ? mShareGoods : new ArrayList<GoodCard>()) {
                    // An item is kept when its id appears within the raw JSON text of mAddItems.
                    // This is a substring test on that text, not a lookup in a parsed list.
                    if (mAddItems.contains(goodCard.itemId)) {
                        AddData.ItemRequestListDTO itemRequestListDTO = new AddData.ItemRequestListDTO();
                        itemRequestListDTO.setItemId(goodCard.itemId);
                        itemRequestListDTO.setLiveId(mLiveId);
                        Map<String, String> publishParam = new HashMap<>();
                        publishParam.put("itemId", goodCard.itemId);
                        publishParam.put("itemTabSource", String.valueOf(goodCard.tabType));
                        // Items without extendVal send an empty submissionId.
                        publishParam.put("submissionId", goodCard.extendVal != null ? String.valueOf(goodCard.extendVal.submissionId) : "");
                        itemRequestListDTO.setPublishParam(JSON.toJSONString(publishParam));
                        addData.getItemRequestList().add(itemRequestListDTO);
                    }
                }
                Map<String, String> params = new HashMap<>();
                params.put("itemRequestBatch", JSON.toJSONString(addData));
                tbRequest.paramMap = params;
                new NetworkRequest().sendRequest(new ITBNetworkListener() {
                    @Override
                    public void onSuccess(TBResponse response) {
                        onEditprelive();
                    }

                    @Override
                    public void onError(TBResponse response) {
                        mProgressLoading.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(response.errorMsg)) {
                            Toast.makeText(getContext(), response.errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, tbRequest, true);
            } else {
                onEditprelive();
            }

        } else {
            onEditprelive();
        }
    }

    /**
     * The batch body for publishing added items, serialized by fastjson through its getters.
     */
    public static class AddData implements Serializable {
        private List<ItemRequestListDTO> itemRequestList = new LinkedList<>();

        public List<ItemRequestListDTO> getItemRequestList() {
            return itemRequestList;
        }

        public static class ItemRequestListDTO implements Serializable {
            /**
             * itemId : string
             * liveId : string
             * publishParam : string
             * publishSource : string
             */

            private String itemId;
            private String liveId;
            private String publishParam;
            /**
             * Every publish entry reports this source unless a caller sets another.
             */
            private String publishSource = "APP";

            public String getItemId() {
                return itemId;
            }

            public void setItemId(String itemId) {
                this.itemId = itemId;
            }

            public String getLiveId() {
                return liveId;
            }

            public void setLiveId(String liveId) {
                this.liveId = liveId;
            }

            public String getPublishParam() {
                return publishParam;
            }

            public void setPublishParam(String publishParam) {
                this.publishParam = publishParam;
            }

            public String getPublishSource() {
                return publishSource;
            }

            public void setPublishSource(String publishSource) {
                this.publishSource = publishSource;
            }

        }
    }

    private void onMergePreBaby() {

        // New-model step. With no removals and no additions, it goes straight to the notice edit.
        // Otherwise a single merge request carries both lists, and the edit follows only if the
        // merge succeeds.
        if (TextUtils.isEmpty(mDeleteItems) && TextUtils.isEmpty(mAddItems)) {
            onEditprelive();
        } else {
            TBRequest tbRequest = new TBRequest();
            tbRequest.apiName = "mtop.taobao.dreamweb.live.wait.push.item.merge";
            tbRequest.apiVersion = "1.0";
            tbRequest.needLogin = true;
            tbRequest.responseClass = TBResponse.class;

            Map<String, String> params = new HashMap<>();
            params.put("liveId", mLiveId);
            List<String> deletItems = JSON.parseArray(mDeleteItems, String.class);
            if (deletItems != null && deletItems.size() > 0) {
                // Joins the ids with commas and drops the trailing one. For example, the ids a and
                // b become "a,b," and then "a,b".
                StringBuilder sb = new StringBuilder();
                for (String s : deletItems) {
                    sb.append(s);
                    sb.append(",");
                }
                sb.deleteCharAt(sb.length() - 1);
                params.put("removeItemIds", sb.toString());
            }
            List<String> addItems = JSON.parseArray(mAddItems, String.class);
            if (addItems != null && addItems.size() > 0) {

                String shareGoods = (String) mBabyView.getTag();
                List<GoodCard> mShareGoods = null;
                if (!StringUtils2.isEmpty(shareGoods)) {
                    mShareGoods = JSON.parseArray(shareGoods, GoodCard.class);
                }

                List<Map<String, String>> addParams = new LinkedList<>();

                // The same substring match as in onAddPreBaby selects which selected items get
                // publish parameters.
                for (GoodCard goodCard : mShareGoods != null ? mShareGoods : new ArrayList<GoodCard>()) {
                    if(mAddItems.contains(goodCard.itemId)){
                        Map<String, String> publishParam = new HashMap<>();
                        publishParam.put("itemId", goodCard.itemId);
                        publishParam.put("itemTabSource", String.valueOf(goodCard.tabType));
                        publishParam.put("submissionId", goodCard.extendVal != null ? String.valueOf(goodCard.extendVal.submissionId) : "");
                        addParams.add(publishParam);
                    }
                }
                params.put("batchPublishParams",JSON.toJSONString(addParams));
            }

            tbRequest.paramMap = params;
            new NetworkRequest().sendRequest(new ITBNetworkListener() {
                @Override
                public void onSuccess(TBResponse response) {
                    onEditprelive();
                }

                @Override
                public void onError(TBResponse response) {
                    mProgressLoading.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(response.errorMsg)) {
                        Toast.makeText(getContext(), response.errorMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            }, tbRequest, true);
        }
    }

    private void onEditprelive() {

        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.mediaplatform.live.editprelive";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;

        Map<String, String> params = new HashMap<>();
        params.put("liveId", mLiveId);
        params.put("title", mTitleView.getContent());
        params.put("coverImg", photoUrls[PHOTO_TYPE_1X1]);

        // As in create, video fields are sent only after a video upload has produced a file id.
        if (!TextUtils.isEmpty(mediaCloudFileId)) {
            params.put("uploadStr", mediaCloudFileId);
            params.put("videoCoverPicWidth", mVideoWidth + "");
            params.put("videoCoverPicHeight", mVideoHeight + "");
            if (!TextUtils.isEmpty(photoUrls[VIDEO_TYPE])) {
                params.put("videoCoverPicUrl", photoUrls[VIDEO_TYPE]);
            }
        }
        params.put("intro", mIntroView.getContent());
        params.put("preItemToOnline", String.valueOf(preItemToOnline));
        // The event is not sent here; edit mode locks the event rows instead.
        if(useNewGoods()) {
            JSONObject jsonObjectv = new JSONObject();
            jsonObjectv.put("waitPushItemToOnline",String.valueOf(preItemToOnline));
            jsonObjectv.put("itemOrderBy", mOrderByNormal ? "normal" : "reverse");
            jsonObjectv.put("itemFailOpt", mSyncContinue ? "continue" : "stop");
            params.put("extParamMap",jsonObjectv.toJSONString());
        }
        // The channel ids are sent back as loaded, because edit mode locks the channel row.
        params.put("liveChannelId", "" + mChannelId);
        params.put("liveColumnId", "" + mColumnId);
        tbRequest.paramMap = params;

        new NetworkRequest().sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                Log.e("anchorlog", "mNoticeBabyRequest ---->" + response.data.toJSONString());
                mProgressLoading.setVisibility(View.GONE);
                finishActivity();
            }

            @Override
            public void onError(TBResponse response) {
                Log.e("anchorlog", "mNoticeBabyRequest error---->" + response.errorMsg);
                mProgressLoading.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(response.errorMsg)) {
                    Toast.makeText(getContext(), response.errorMsg, Toast.LENGTH_SHORT).show();
                }
            }
        }, tbRequest, true);
        // Tracked under the same event name as a create, with status start, and sent right after
        // the request is queued.
        Map<String, String> releaseParams = new HashMap<>();
        releaseParams.put("status", "start");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("title", mTitleView.getContent());
        jsonObject.put("intro", mIntroView.getContent());
        jsonObject.put("coverImg", photoUrls[PHOTO_TYPE_1X1]);
        jsonObject.put("coverImg169", photoUrls[VIDEO_TYPE]);
        jsonObject.put("channelId", mChannelId);
        jsonObject.put("columnId", mColumnId);
        releaseParams.put("params", jsonObject.toJSONString());
        UT.utCustom("Page_Trace_Anchor_CreateNotice",
                2101,
                "cnCreatePrelive",
                mToken,
                "",
                releaseParams);
    }

    @Override
    public void onSuccess(TBResponse response) {
        // Clears the guard first, so a later publish attempt is possible if the activity stays
        // open.
        mStartRequest = false;
        // Saves the fields of the successful notice as this user's draft; initViews reads the
        // title, intro, column name, square cover and ids back for the next new notice.
        SharedPreferencesHelper.setString(getContext(), "kb_cover_B_" + Login.getUserId(), photoUrls[PHOTO_TYPE_1X1]);
        SharedPreferencesHelper.setString(getContext(), "kb_cover_169_" + Login.getUserId(), photoUrls[VIDEO_TYPE]);
        SharedPreferencesHelper.setString(getContext(), "kb_title_" + Login.getUserId(), mTitleView.getContent());
        SharedPreferencesHelper.setString(getContext(), "kb_intro_" + Login.getUserId(), mIntroView.getContent());
        SharedPreferencesHelper.setLong(getContext(), "kb_channel_" + Login.getUserId(), mChannelId);
        SharedPreferencesHelper.setLong(getContext(), "kb_column_" + Login.getUserId(), mColumnId);
        SharedPreferencesHelper.setString(getContext(), "kb_column_name_" + Login.getUserId(), mChannelView.getContent());
        Toast.makeText(getContext(), "预告发布成功，请按时来直播哦！", Toast.LENGTH_SHORT).show();
        // The new live id is taken from the response for the success tracking event.
        if (response.data != null) {
            Map<String, String> mTrackMap = new HashMap<>();
            mTrackMap.put("status", "succeed");
            mTrackMap.put("result", response.data.toJSONString());
            UT.utCustom("Page_Trace_Anchor_CreateNotice",
                    2101,
                    "cnCreatePrelive",
                    mToken,
                    response.data.getString("liveId"),
                    mTrackMap);
        }
        mProgressLoading.setVisibility(View.GONE);
        finishActivity();
    }

    private void finishActivity() {
        // Does nothing once the fragment has lost its activity, so late network callbacks cannot
        // fail here.
        Activity activity = getActivity();
        if (null != activity) {
            activity.finish();
        }
    }

    @Override
    public void onError(TBResponse response) {
        // Clears the guard so the user can retry after the server's message is shown.
        mStartRequest = false;
        if (!TextUtils.isEmpty(response.errorMsg)) {
            Toast.makeText(getContext(), response.errorMsg, Toast.LENGTH_SHORT).show();
        }
        mProgressLoading.setVisibility(View.GONE);
        Map<String, String> releaseParams = new HashMap<>();
        releaseParams.put("status", "failed");
        releaseParams.put("errorCode", response.errorCode);
        releaseParams.put("errorMsg", response.errorMsg);
        UT.utCustom("Page_Trace_Anchor_CreateNotice",
                2101,
                "cnCreatePrelive",
                mToken,
                "",
                releaseParams);
    }

    /**
     * Sums six parts: square cover shown, title, time, intro, channel and event benefit. The
     * benefit counts as done while its row is hidden. For example, with everything filled except
     * the title, the sum is 5, so 1 step remains and a toast is shown instead of publishing.
     */
    private int getRestStep() {
        int stepCount = isComplete(mAchorPhotos[PHOTO_TYPE_1X1]) +
                mTitleView.isComplete() + mTimeView.isComplete() + mIntroView.isComplete() +
                mChannelView.isComplete() + (mEventBenfitView.getVisibility() == View.VISIBLE ? mEventBenfitView.isComplete() : 1);
        return ALL_STEP_COUNT - stepCount;
    }




    private void showRestToast() {
        // Reached only when getRestStep is nonzero. It names the first missing part in this order,
        // which differs from the order of the sum.
        if (isComplete(mAchorPhotos[PHOTO_TYPE_1X1]) == 0) {
            ToastUtils.showToast(getContext(), "请上传1：1封面图");
        } else if (mTimeView.isComplete() == 0) {
            ToastUtils.showToast(getContext(), "请选择直播时间");
        } else if (mTitleView.isComplete() == 0) {
            ToastUtils.showToast(getContext(), "请填写直播标题");
        } else if (mIntroView.isComplete() == 0) {
            ToastUtils.showToast(getContext(), "请填写内容简介");
        } else if (mChannelView.isComplete() == 0) {
            ToastUtils.showToast(getContext(), "请选择频道栏目");
        } else if (mEventBenfitView.isComplete() == 0) {
            ToastUtils.showToast(getContext(), "请输入专场利益点");
        }
    }

    private void setAnchorPhoto(int x, int y, int width, int height) {
        // A new helper is built on every pick, bound to this fragment so its camera and album
        // results come back to onActivityResult. Its size settings apply to the following crop.
        imageUtils = new ImageUtils(getContext(), this);
        imageUtils.setSize(x, y, width, height);
        final String[] mContent = new String[]{"相机", "相册"};
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(getContext(), android.R.style.Theme_Material_Light_Dialog_Alert);

        builder.setItems(mContent, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {//设置单项选择列表对话框的监听
                // Position 0 of the item list is the camera and position 1 is the album.
                switch (i) {
                    case 0:
                        getPhotoByCamera();
                        break;
                    case 1:
                        getPhotoByAlbum();
                        break;
                }
            }

        });
        builder.create().show();//创建对话框,显示对话框


    }

    private void getPhotoByCamera() {
        // Camera use waits for the permission task. A denial shows a toast, and any exception
        // while building or running the task shows a failure toast.
        try {
            PermissionUtil.PermissionRequestTask task = PermissionUtil.buildPermissionTask(
                    getContext(),
                    new String[]{"android.permission.CAMERA"});

            task.setTaskOnPermissionGranted(new Runnable() {
                @SuppressLint("WrongConstant")
                @Override
                public void run() {
                    //用户手动授权了
                    if (ContextCompat.checkSelfPermission(getContext(), "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    imageUtils.byCamera();
                    Map<String, String> releaseParams = new HashMap<>();
                    releaseParams.put("photoType", String.valueOf(photoType));
                    UT.utCustom("Page_Trace_Anchor_CreateNotice",
                            2101,
                            "cnCapturePhoto",
                            mToken,
                            "",
                            releaseParams);
                }
            });

            task.setTaskOnPermissionDenied(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(), "没有相机权限", Toast.LENGTH_SHORT).show();
                }
            });

            task.execute();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "打开相机失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void getPhotoByAlbum() {

        imageUtils.byAlbum();

        Map<String, String> releaseParams = new HashMap<>();
        releaseParams.put("photoType", String.valueOf(photoType));
        UT.utCustom("Page_Trace_Anchor_CreateNotice",
                2101,
                "cnAlbumPhoto",
                mToken,
                "",
                releaseParams);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any cancelled or failed result is ignored, and the form keeps its previous values.
        if (resultCode == Activity.RESULT_OK) {
            String content;
            int type;
            switch (requestCode) {
                // Image results come back under this code. The path is resolved by imageUtils and
                // then uploaded into the slot held in photoType.
                case 9:
                    try {
                        String imgPath = imageUtils.getPath(data);
                        updatePhoto(imgPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Results under this code are handed to imageUtils.cutImage, with null when no
                // data came back.
                case 8:
                    if (null != imageUtils) {
                        if (data == null) {
                            imageUtils.cutImage(null);
                        } else {
                            imageUtils.cutImage(data.getData());
                        }
                    }
                    break;
                // Reads the size, shows the video progress, hides the old cover and starts the
                // upload. The cover path is stored after the upload starts, but it is read only in
                // the video success callback, which runs later.
                case RESULT_VIDEO:
                    if (data == null) {
                        return;
                    }
                    String url = data.getStringExtra("videoURL");
                    if (TextUtils.isEmpty(url)) return;
                    mVideoWidth = data.getIntExtra("width", 0);
                    mVideoHeight = data.getIntExtra("height", 0);
                    mProgresses[VIDEO_TYPE].setVisibility(View.VISIBLE);
                    mAchorPhotos[VIDEO_TYPE].setImageBitmap(null);
                    mAchorPhotos[VIDEO_TYPE].setVisibility(View.GONE);
                    uploadVideo(url);
                    mVideoId = data.getLongExtra(VIDEO_ID, 0);
                    mCoverVideoUrl = data.getStringExtra("coverImage");
                    break;
                case RESULT_LOCATION:
                    // An unresolved location, or one with isInMars set, shows the unknown-location
                    // text.
                    mLocationInfo = LocationActivity.getSelectedLocation(data);
                    String msg = "";
                    if (mLocationInfo != null && !mLocationInfo.isInMars) {
                        // Builds city, then a bullet and the place name. If both are empty, the
                        // country name is used instead. For example, a city and a name give
                        // city•name, and a name alone gives •name.
                        if (!TextUtils.isEmpty(mLocationInfo.cityName)) {
                            msg = msg + mLocationInfo.cityName;
                        }

                        if (!TextUtils.isEmpty(mLocationInfo.name)) {
                            msg = msg + "•" + mLocationInfo.name;
                        }

                        if (TextUtils.isEmpty(msg)) {
                            msg = (msg + mLocationInfo.countryName).trim();
                        }
                        mLocationView.setText(msg);
                    } else {
                        mLocationView.setText(getString(R.string.unknown_location));
                    }
                    mStartBtn.setEnabled(getRestStep() == 0);
                    Map<String, String> params = new HashMap<>();
                    params.put("city", mLocationView.getText().toString());
                    UT.utCustom("Page_Trace_Anchor_CreateNotice",
                            2101,
                            "cnLocationEdit",
                            mToken,
                            "",
                            params);

                    break;
                case RESULT_BABY:
                    // The item page returns the full selection as JSON, kept in the row's tag,
                    // plus the id diffs used by the edit chain.
                    String shareGoods = data.getStringExtra("msg_return_share_good_card");
                    mDeleteItems = data.getStringExtra("return_delete_goods");
                    mAddItems = data.getStringExtra("return_add_goods");
                    mPreItems = data.getStringExtra("return_pre_goods");


                    mBabyView.setTag(shareGoods);
                    if (!StringUtils2.isEmpty(shareGoods)) {
                        List<GoodCard> mShareGoods = JSON.parseArray(shareGoods, GoodCard.class);
                        // An empty selection clears the row. The early-listing row is hidden only
                        // when no event is visible, because the event rows keep early listing on.
                        if (mShareGoods != null && mShareGoods.size() > 0) {
                            mBabyView.setContent("已选择" + mShareGoods.size() + "个宝贝");
                            mRoot.findViewById(R.id.preItemToOnline_layout).setVisibility(View.VISIBLE);
                        }else{
                            mBabyView.setContent("");
                            if(mEventView.getVisibility() != View.VISIBLE){
                                mRoot.findViewById(R.id.preItemToOnline_layout).setVisibility(View.GONE);
                            }
                        }

                        Map<String, String> babyMap = new HashMap<>();
                        babyMap.put("items", getGoodIds());
                        UT.utCustom("Page_Trace_Anchor_CreateNotice",
                                2101,
                                "cnAddItems",
                                mToken,
                                "",
                                babyMap);
                    } else {
                        mBabyView.setContent("");
                        if(mEventView.getVisibility() != View.VISIBLE){
                            mRoot.findViewById(R.id.preItemToOnline_layout).setVisibility(View.GONE);
                        }
                    }

                    break;
                case RESULT_CONTENT:
                    // Text pages return the edited value together with the type sent when the page
                    // was opened, and that type picks the field to update.
                    if (data == null) {
                        return;
                    }
                    type = data.getIntExtra(TYPE, 0);
                    content = data.getStringExtra(CONTENT);
                    switch (type) {
                        case TYPE_TITLE:
                            mTitleView.setContent(content);
                            mStartBtn.setEnabled(getRestStep() == 0);
                            Map<String, String> mapT = new HashMap<>();
                            mapT.put("title", content);
                            UT.utCustom("Page_Trace_Anchor_CreateNotice",
                                    2101,
                                    "cnTitleEdit",
                                    mToken,
                                    "",
                                    mapT);
                            break;
                        case TYPE_INTRO:
                            mIntroView.setContent(content);
                            mStartBtn.setEnabled(getRestStep() == 0);
                            Map<String, String> mapI = new HashMap<>();
                            mapI.put("desc", content);
                            UT.utCustom("Page_Trace_Anchor_CreateNotice",
                                    2101,
                                    "cnDescEdit",
                                    mToken,
                                    "",
                                    mapI);
                            break;
                        case TYPE_CHANNEL:
                            final long channelId = data.getLongExtra(CHANNEL_ID, 0);
                            final long columnId = data.getLongExtra(COLUMN_ID, 0);
                            // Switching to another column while items are selected asks for
                            // confirmation first, and confirming clears the selection. Cancelling
                            // keeps the old channel. The first choice, or re-choosing the same
                            // column, applies at once.
                            if (mColumnId != 0 && mColumnId != columnId && !StringUtil.isEmpty(mBabyView.getContent())) {
                                showChannelSelectDialog(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        setChannelView(channelId,columnId,content,false);
                                        mBabyView.setTag("");
                                        mBabyView.setContent("");
                                    }
                                });
                            }else{
                                setChannelView(channelId,columnId,content,false);
                            }
                            // Runs before the dialog is answered, so it reflects the state before
                            // any confirmed change.
                            mStartBtn.setEnabled(getRestStep() == 0);

                            break;
                        case TYPE_EVENT_BENFIT:
                            mEventBenfitView.setContent(content);
                            mStartBtn.setEnabled(getRestStep() == 0);
                            // The benefit row is visible only when an event is selected, so
                            // mEventData is set whenever this result arrives.
                            mEventData.interestPoints = content;
                            Map<String, String> mapC = new HashMap<>();
                            mapC.put("benfit", content);
                            UT.utCustom("Page_Trace_Anchor_CreateNotice",
                                    2101,
                                    "cnBenfitEdit",
                                    mToken,
                                    "",
                                    mapC);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Holds the row type given at construction and opens the matching page for a result on click.
     */
    class ItemViewClickListener implements View.OnClickListener {
        private int type;

        public ItemViewClickListener(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View view) {
            switch (type) {
                case TYPE_BABY:
                    // Items depend on the chosen channel and column, so the item page stays closed
                    // until a channel is chosen.
                    if (mChannelId == 0 || mChannelView.isComplete() == 0) {
                        Toast.makeText(getContext(), "请先选择频道栏目", Toast.LENGTH_SHORT).show();
                    } else {
                        // Edit mode opens the item page for existing notices. On the first visit
                        // it passes only the stored count; on later visits it passes the current
                        // selection and the id diffs so the page can resume them. Create mode
                        // passes just the current selection.
                        if (!TextUtils.isEmpty(mLiveId)) {
                            Intent intent = new Intent();
                            intent.setClass(getContext(), AddItemsActivityV2.class);
                            if (TextUtils.isEmpty((String) view.getTag())) {
                                intent.putExtra("prebaby_count",mPreBabyCount);
                            } else {
                                intent.putExtra("msg_return_share_good_card", (String) view.getTag());
                                intent.putExtra("pre_goods", mPreItems);
                                intent.putExtra("add_goods", mAddItems);
                                intent.putExtra("delete_goods", mDeleteItems);
                            }
                            intent.putExtra("live_id", mLiveId);
                            intent.putExtra(CreateNoticeV2Fragment.CHANNEL_ID, mChannelId);
                            intent.putExtra(CreateNoticeV2Fragment.COLUMN_ID, mColumnId);
                            intent.putExtra("new_item_live", false);
                            intent.putExtra("room_type_id", "0");
                            startActivityForResult(intent, RESULT_BABY);
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(getContext(), AddItemsActivity.class);
                            intent.putExtra("msg_return_share_good_card", (String) view.getTag());
                            intent.putExtra(CreateNoticeV2Fragment.CHANNEL_ID, mChannelId);
                            intent.putExtra(CreateNoticeV2Fragment.COLUMN_ID, mColumnId);
                            intent.putExtra("new_item_live", false);
                            intent.putExtra("room_type_id", "0");
                            startActivityForResult(intent, RESULT_BABY);
                        }
                    }
                    break;
                case TYPE_LOCATION:
                    // The location page is opened only with a network connection, and the last
                    // chosen location is passed along when there is one.
                    boolean isOnline = NetWorkUtils.isNetworkConnected(getContext());
                    if (isOnline) {
                        String url = "https://m.taobao.com/pelrerix/lbs.html";
                        Uri uri = Uri.parse(url);
                        if (mLocationInfo != null) {
                            Bundle b = new Bundle();
                            b.putSerializable("location_info", mLocationInfo);

                            Nav nav = Nav.from(getContext());
                            nav.withFragment(CreateNoticeV2Fragment.this);
                            nav.withExtras(b);
                            nav.forResult(RESULT_LOCATION);
                            nav.toUri(uri.toString());
                        } else {
                            Nav nav = Nav.from(getContext());
                            nav.withFragment(CreateNoticeV2Fragment.this);
                            nav.forResult(RESULT_LOCATION);
                            nav.toUri(uri.toString());
                        }
                    } else {
                        ToastUtils.showToast(getContext(), "请先连上网络");
                    }
                    break;
                // The text rows share one editing page. It gets the row type, the current text and
                // the channel ids as query parameters, and it replies under RESULT_CONTENT.
                case TYPE_INTRO:
                case TYPE_CHANNEL:
                case TYPE_TITLE:
                case TYPE_EVENT_BENFIT:
                    CreateShowItemViewV2 item = (CreateShowItemViewV2) view;
                    Uri uri = Uri.parse("https://m.taobao.com/pelrerix/goodssearchfilter.html");
                    uri = uri.buildUpon()
                            .appendQueryParameter(TYPE, type + "")
                            .appendQueryParameter(CONTENT, item.getContent())
                            .appendQueryParameter(CHANNEL_ID, String.valueOf(mChannelId))
                            .appendQueryParameter(COLUMN_ID, String.valueOf(mColumnId))
                            .build();

                    Nav nav = Nav.from(getContext());
                    nav.withFragment(CreateNoticeV2Fragment.this);
                    nav.forResult(RESULT_CONTENT);
                    nav.toUri(uri.toString());
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Stores the ids and shows the name. The isContentHit form, used when loading a stored notice,
     * also locks the row. Every call sends a channel-edit tracking event, including the one made
     * while loading.
     */
    private void setChannelView(long channelId, long columnId, String content, boolean isContentHit){
        mChannelId = channelId;
        mColumnId = columnId;
        if(isContentHit){
            mChannelView.setContentHit(content);
            mChannelView.setEnabled(false);
        }else{
            mChannelView.setContent(content);
        }

        Map<String, String> mapCL = new HashMap<>();
        mapCL.put("channelId", String.valueOf(channelId));
        mapCL.put("columnId", String.valueOf(columnId));
        UT.utCustom("Page_Trace_Anchor_CreateNotice",
                2101,
                "cnChannelEdit",
                mToken,
                "",
                mapCL);
    }

    /**
     * The given listener runs only on confirm. Cancel just closes the dialog, so the old channel
     * and items stay.
     */
    private void showChannelSelectDialog(DialogInterface.OnClickListener dialogInterface){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("提示");
        builder.setMessage("选择频道跟之前频道不一样，已添加的宝贝会被清空，确认选择吗");
        builder.setPositiveButton("确认",dialogInterface);
        builder.setNegativeButton("取消",null);
        builder.create().show();
    }

    /**
     * Lists event goods first, marked as event items and tagged with the selected event's id, and
     * then the user's selected items. It returns an empty string when both are empty. Fields that
     * live in extendVal become empty strings when it is missing.
     */
    public String getItemExtInfo() {
            String shareGoods = (String) mBabyView.getTag();
            List<GoodCard> mShareGoods = null;
            if (!StringUtils2.isEmpty(shareGoods)) {
                mShareGoods = JSON.parseArray(shareGoods, GoodCard.class);
            }
            List<GoodCard> eventGoods = null;
            if(mEventGoodsJSONArray != null){
                eventGoods = JSON.parseArray(mEventGoodsJSONArray.toJSONString(), GoodCard.class);
            }

            List<ItemExtInfo> itemExtInfos = new ArrayList<>();

            if(eventGoods != null){
                for(int i =0; i< eventGoods.size();i++){
                    GoodCard tempGoodCard = eventGoods.get(i);
                    if (tempGoodCard != null) {
                        ItemExtInfo tempItemExtInfo = new ItemExtInfo();
                        tempItemExtInfo.itemId = tempGoodCard.itemId;
                        tempItemExtInfo.itemTabSource = String.valueOf(tempGoodCard.tabType);
                        tempItemExtInfo.submissionId = tempGoodCard.extendVal != null ? String.valueOf(tempGoodCard.extendVal.submissionId)
                                : "";
                        tempItemExtInfo.itemExtendVal = tempGoodCard.extendVal != null ? tempGoodCard.extendVal.itemExtendVal : "";
                        tempItemExtInfo.sign = tempGoodCard.extendVal != null ? tempGoodCard.extendVal.sign : "";
                        tempItemExtInfo.originalTabType = tempGoodCard.extendVal != null ? tempGoodCard.extendVal.tabType : "";
                        tempItemExtInfo.isActivityItem = "true";
                        // Event goods exist only after an event was selected, so mEventData is set
                        // here.
                        tempItemExtInfo.campaignId = mEventData.activeId;
                        itemExtInfos.add(tempItemExtInfo);
                    }
                }
            }
            if (mShareGoods != null) {
                for (int i = 0; i < mShareGoods.size(); i++) {
                    GoodCard tempGoodCard = mShareGoods.get(i);
                    if (tempGoodCard != null) {
                        ItemExtInfo tempItemExtInfo = new ItemExtInfo();
                        tempItemExtInfo.itemId = tempGoodCard.itemId;
                        tempItemExtInfo.itemTabSource = String.valueOf(tempGoodCard.tabType);
                        tempItemExtInfo.submissionId = tempGoodCard.extendVal != null ? String.valueOf(tempGoodCard.extendVal.submissionId)
                                : "";
                        tempItemExtInfo.itemExtendVal = tempGoodCard.extendVal != null ? tempGoodCard.extendVal.itemExtendVal : "";
                        tempItemExtInfo.sign = tempGoodCard.extendVal != null ? tempGoodCard.extendVal.sign : "";
                        tempItemExtInfo.originalTabType = tempGoodCard.extendVal != null ? tempGoodCard.extendVal.tabType : "";
                        itemExtInfos.add(tempItemExtInfo);
                    }
                }
            }
            if (itemExtInfos.size() > 0) {
                return JSON.toJSONString(itemExtInfos);
            } else {
                return "";
            }
    }

    /**
     * Joins item ids with commas, event goods first, and skips null entries and empty ids. For
     * example, event ids 1 and 2 plus selected id 3 give "1,2,3"; nothing selected gives an empty
     * string.
     */
    public String getGoodIds() {
        String shareGoods = (String) mBabyView.getTag();
        List<GoodCard> mShareGoods = null;
        if (!StringUtils2.isEmpty(shareGoods)) {
            mShareGoods = JSON.parseArray(shareGoods, GoodCard.class);
        }
        List<GoodCard> eventGoods = null;
        if(mEventGoodsJSONArray != null){
            eventGoods = JSON.parseArray(mEventGoodsJSONArray.toJSONString(), GoodCard.class);
        }
        String items = "";
        if(eventGoods != null){
            for(int i =0; i< eventGoods.size();i++){
                GoodCard good = eventGoods.get(i);
                if (good != null) {
                    String itemId = good.itemId;
                    if (!StringUtil.isEmpty(itemId)) {
                        if (items.equals("")) {
                            items = items + itemId;
                        } else {
                            items = items + "," + itemId;
                        }
                    }
                }
            }
        }
        if (mShareGoods != null) {
            for (int i = 0; i < mShareGoods.size(); i++) {
                GoodCard good = mShareGoods.get(i);
                if (good != null) {
                    String itemId = good.itemId;
                    if (!StringUtil.isEmpty(itemId)) {
                        if (items.equals("")) {
                            items = items + itemId;
                        } else {
                            items = items + "," + itemId;
                        }
                    }
                }
            }
        }
        return items;
    }

    /**
     * URLs of the uploaded or restored covers, index 0 for the square cover and 1 for the 16:9
     * video cover. An empty string means none.
     */
    private String[] photoUrls;

    private void updatePhoto(final String photoPath) {

        mProgresses[photoType].setVisibility(View.VISIBLE);
        uploadPhoto(photoPath);
    }

    private void uploadPhoto(final String path) {
        // Set before the upload is queued and cleared by each terminal callback of taskListener,
        // so the square picker stays blocked until the upload ends.
        isPhotoUploading = true;
        IUploaderTask task = new IUploaderTask() {
            @NonNull
            @Override
            public String getBizType() {
                return "pelrerix";
            }

            @NonNull
            @Override
            public String getFilePath() {
                return path;
            }

            @NonNull
            @Override
            public String getFileType() {
                return ".jpg";
            }

            @Nullable
            @Override
            public Map<String, String> getMetaInfo() {
                return null;
            }
        };
        // Square covers and the video cover frame both report to taskListener, which uses slotOf
        // to tell them apart.
        manager.uploadAsync(task, taskListener, handler);


        // The current photoType goes into the tracking event, so the video cover's upload is
        // logged as slot 1.
        Map<String, String> releaseParams = new HashMap<>();
        releaseParams.put("status", "start");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("photoPath", path);
        jsonObject.put("photoType", photoType);
        releaseParams.put("params", jsonObject.toJSONString());
        UT.utCustom("Page_Trace_Anchor_CreateNotice",
                2101,
                "cnUploadPhoto",
                mToken,
                "",
                releaseParams);
    }

    private void uploadVideo(final String path) {
        // Uploads the recorded video as an mp4 under its own business type. Its completion goes to
        // videoTaskListener, not to the photo listener.
        isVideoUploading = true;
        IUploaderTask task = new IUploaderTask() {
            @NonNull
            @Override
            public String getBizType() {
                return "live_pre_video";
            }

            @NonNull
            @Override
            public String getFilePath() {
                return path;
            }

            @NonNull
            @Override
            public String getFileType() {
                return ".mp4";
            }

            @Nullable
            @Override
            public Map<String, String> getMetaInfo() {
                return null;
            }
        };
        manager.uploadAsync(task, videoTaskListener, handler);

        Map<String, String> releaseParams = new HashMap<>();
        releaseParams.put("status", "start");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("videoPath", path);
        releaseParams.put("params", jsonObject.toJSONString());
        UT.utCustom("Page_Trace_Anchor_CreateNotice",
                2101,
                "cnUploadVideo",
                mToken,
                "",
                releaseParams);
    }

    /**
     * Only success, failure and cancel do anything. On success the video's cover frame is uploaded
     * in turn, and the file id is kept for the notice requests.
     */
    private ITaskListener videoTaskListener = new ITaskListener() {
        @Override
        public void onWait(IUploaderTask iUploaderTask) {

        }

        @Override
        public void onStart(IUploaderTask iUploaderTask) {

        }

        @Override
        public void onProgress(IUploaderTask iUploaderTask, int i) {

        }

        @Override
        public void onPause(IUploaderTask iUploaderTask) {

        }

        @Override
        public void onResume(IUploaderTask iUploaderTask) {

        }

        @Override
        public void onSuccess(IUploaderTask iUploaderTask, ITaskResult iTaskResult) {
            ToastUtils.showToast(getContext(), "上传成功");
            mVideoUrl = iTaskResult.getFileUrl();
            // photoType here labels the tracking event of the cover upload. taskListener picks
            // the slot in photoUrls, mProgresses and mAchorPhotos from the task's file path.
            photoType = VIDEO_TYPE;
            // The video upload reuses the photo pipeline for its cover frame. taskListener
            // recognises the cover path, writes the uploaded URL into photoUrls[VIDEO_TYPE], and
            // shows it in the 16:9 slot rather than the 1:1 slot.
            uploadPhoto(mCoverVideoUrl);

            // The file id is read from the business result JSON only when that result is
            // non-empty. Without it, the notice requests carry no video fields.
            if (!TextUtils.isEmpty(iTaskResult.getBizResult())) {
                JSONObject js = JSON.parseObject(iTaskResult.getBizResult());
                mediaCloudFileId = js.getString("mediaCloudFileId");
            }
            // The cover upload started above sets isPhotoUploading, so the square picker stays
            // blocked until that upload ends.
            isVideoUploading = false;

            Map<String, String> releaseParams = new HashMap<>();
            releaseParams.put("status", "succeed");
            UT.utCustom("Page_Trace_Anchor_CreateNotice",
                    2101,
                    "cnUploadVideo",
                    mToken,
                    "",
                    releaseParams);
        }

        @Override
        public void onFailure(IUploaderTask iUploaderTask, TaskError taskError) {
            ToastUtils.showToast(getContext(), "上传失败");
            mProgresses[VIDEO_TYPE].setVisibility(View.GONE);
            isVideoUploading = false;

            if (null != taskError) {
                Map<String, String> releaseParams = new HashMap<>();
                releaseParams.put("status", "failed");
                releaseParams.put("errorCode", taskError.code + "_" + taskError.subcode);
                releaseParams.put("errorMsg", taskError.info);
                UT.utCustom("Page_Trace_Anchor_CreateNotice",
                        2101,
                        "cnUploadVideo",
                        mToken,
                        "",
                        releaseParams);
            }
        }

        @Override
        public void onCancel(IUploaderTask iUploaderTask) {
            mProgresses[VIDEO_TYPE].setVisibility(View.GONE);
            isVideoUploading = false;
        }
    };

    /**
     * File URL of the last successful video upload.
     */
    private String mVideoUrl;

    /**
     * Compares file paths, so a photo upload whose path equals the video cover path is also routed
     * to slot 1.
     */
    private int slotOf(IUploaderTask task) {
        return TextUtils.equals(task.getFilePath(), mCoverVideoUrl) ? VIDEO_TYPE : PHOTO_TYPE_1X1;
    }

    /**
     * Handles square-cover uploads and the video cover frame alike. Every terminal callback hides
     * the progress of the slot found by slotOf and clears isPhotoUploading.
     */
    private ITaskListener taskListener = new ITaskListener() {
        @Override
        public void onWait(IUploaderTask iUploaderTask) {

        }

        @Override
        public void onStart(IUploaderTask iUploaderTask) {

        }

        @Override
        public void onProgress(IUploaderTask iUploaderTask, int i) {

        }

        @Override
        public void onPause(IUploaderTask iUploaderTask) {

        }

        @Override
        public void onResume(IUploaderTask iUploaderTask) {

        }

        @Override
        public void onSuccess(IUploaderTask iUploaderTask, ITaskResult iTaskResult) {
            ToastUtils.showToast(getContext(), "上传成功");
            // The index comes from the task's file path: the video cover goes to VIDEO_TYPE and
            // anything else to PHOTO_TYPE_1X1.
            int type = slotOf(iUploaderTask);
            photoUrls[type] = iTaskResult.getFileUrl();
            mProgresses[type].setVisibility(View.GONE);
            // An empty returned URL leaves the slot hidden, so it does not count toward
            // getRestStep.
            if (!TextUtils.isEmpty(photoUrls[type])) {
                mAchorPhotos[type].setVisibility(View.VISIBLE);
                mAchorPhotos[type].asyncSetImageUrl(photoUrls[type]);
                mDeletePhotos[type].setVisibility(View.VISIBLE);
                // A new square cover can complete the last required part, so the button is
                // recalculated. A video cover does not change the count.
                mStartBtn.setEnabled(getRestStep() == 0);
            }
            isPhotoUploading = false;

            Map<String, String> releaseParams = new HashMap<>();
            releaseParams.put("status", "succeed");
            UT.utCustom("Page_Trace_Anchor_CreateNotice",
                    2101,
                    "cnUploadPhoto",
                    mToken,
                    "",
                    releaseParams);
        }

        @Override
        public void onFailure(IUploaderTask iUploaderTask, TaskError taskError) {
            ToastUtils.showToast(getContext(), "上传失败");
            mProgresses[slotOf(iUploaderTask)].setVisibility(View.GONE);
            isPhotoUploading = false;

            if (null != taskError) {
                Map<String, String> releaseParams = new HashMap<>();
                releaseParams.put("status", "failed");
                releaseParams.put("errorCode", taskError.code + "_" + taskError.subcode);
                releaseParams.put("errorMsg", taskError.info);
                UT.utCustom("Page_Trace_Anchor_CreateNotice",
                        2101,
                        "cnUploadPhoto",
                        mToken,
                        "",
                        releaseParams);
            }
        }

        @Override
        public void onCancel(IUploaderTask iUploaderTask) {
            mProgresses[slotOf(iUploaderTask)].setVisibility(View.GONE);
            isPhotoUploading = false;
        }
    };

    /**
     * Public entry for the camera host. When the video slot set the flag, the recorder page is
     * opened for RESULT_VIDEO and the flag is cleared, so a later stop does not open it again.
     */
    public void onStop(CameraClient cameraClient) {
        if(jumpTPRecord) {
            final Nav nav = Nav.from(getContext());
            nav.withFragment(CreateNoticeV2Fragment.this);
            nav.forResult(RESULT_VIDEO);

            String url = "http://h5.m.taobao.com/taopai/tpdefault.html?shot_ratio=1110&biz_scene=taolive_notify&return_page=edit&max_duration=60";
            nav.toUri(url);
            jumpTPRecord = false;
        }
    }

}
