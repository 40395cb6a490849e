/*
 * Drives a form that creates or edits a scheduled live-stream notice. The form holds a cover
 * image, an optional portrait video, title, intro, start time, channel and column, goods, a
 * special event and a theme. Child pages, pickers, upload listeners and several network queries
 * fill the form fields. After each change, getRestStep decides whether the publish button is
 * enabled. Without a live_id argument the form restores a per-user draft and publishing sends the
 * create request. With live_id it loads the saved notice, and publishing runs a chain of goods
 * requests that ends in the edit call. A successful publish or edit finishes the host activity.
 */
package com.taobao.live4anchor.live;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.Html;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.CameraSupport;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.lbs.LocationActivity;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_common.utils.ConfigValueParser;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.tblive_opensdk.publish4.PluginPage;
import com.taobao.tblive_opensdk.publish4.event.EventData;
import com.taobao.tblive_opensdk.publish4.event.select.EventSelectPopwindow;
import com.taobao.tblive_opensdk.publish4.theme.ThemeChoosePopWindow;
import com.taobao.tblive_opensdk.util.DensityUtils;
import com.taobao.tblive_opensdk.util.DisplayUtils;
import com.taobao.tblive_opensdk.util.NetWorkUtils;
import com.taobao.tblive_opensdk.util.PhotoPicker;
import com.taobao.tblive_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_opensdk.widget.ConfirmPopupWindow;
import com.taobao.tblive_opensdk.widget.CreateShowItemViewV2;
import com.taobao.tblive_opensdk.widget.lbs.LocationInfo;
import com.taobao.tblive_opensdk.widget.msgcenter.activity.AddItemsActivity;
import com.taobao.tblive_opensdk.widget.msgcenter.activity.AddItemsActivityV2;
import com.taobao.tblive_opensdk.widget.msgcenter.ui.model.GoodCard;
import com.taobao.tblive_opensdk.widget.msgcenter.ui.model.ItemExtInfo;
import com.taobao.tblive_opensdk.widget.timepick.BirthdayDialog;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.business.RequestHelper;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.uploader.a.d;
import com.uploader.a.i;
import com.uploader.a.k;
import com.uploader.a.l;
import com.uploader.a.n;
import com.ut.device.UTDevice;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The host uses this fragment as a PluginPage tab. EventSelectPopwindow calls select when the user
 * picks an event. The fragment is also the RequestCallback for the create request sent in
 * onStartNotice. So the class-level onSuccess and onError handle creation results only, and every
 * other request uses its own anonymous callback.
 */
public class CreateNoticeV2Fragment extends Fragment implements PluginPage, EventSelectPopwindow.EventSelectInterface, RequestCallback {
    /**
     * Number of required form parts. getRestStep subtracts from the literal 6 rather than from
     * this constant, so the two must be kept equal by hand if a required part is added or removed.
     */
    public static final int ALL_STEP_COUNT = 6;
    public static final String CHANNEL_ID = "channel_id";
    public static final String COLUMN_ID = "column_id";
    public static final String CONTENT = "content";
    /**
     * Request numbers whose values match the cases onActivityResult switches on. Value 1 is the
     * goods page, started with startActivityForResult in ShowItemClickListener. Values 2 and 4 are
     * the values passed along when the location page and the video recorder are opened.
     */
    public static final int RESULT_BABY = 1;
    public static final int RESULT_CONTENT = 0;
    public static final int RESULT_LOCATION = 2;
    public static final int RESULT_SHARE = 5;
    public static final int RESULT_VIDEO = 4;
    public static final String TYPE = "type";
    /**
     * Click types given to ShowItemClickListener. For request 0, the same number comes back as the
     * type extra: 1 is the title, 2 the intro, 3 the channel and 8 the event benefit. Types 4 and
     * 5 are handled inside the listener and never reach the text page.
     */
    public static final int TYPE_BABY = 5;
    public static final int TYPE_BABY_CHANNEL = 6;
    public static final int TYPE_CHANNEL = 3;
    public static final int TYPE_EVENT_BENFIT = 8;
    public static final int TYPE_INTRO = 2;
    public static final int TYPE_LOCATION = 4;
    public static final int TYPE_TITLE = 1;
    public static final String VIDEO_ID = "video_id";

    /**
     * Handler on the main looper, created in initViews and passed to both upload calls. The field
     * is static, so it is shared by all instances, and each initViews overwrites it.
     */
    private static Handler handler;
    private PhotoPicker imageUtils;
    /**
     * Slot 0 is the 1:1 cover image and slot 1 is the 16:9 video cover. mDeletePhotos, mProgresses
     * and photoUrls use the same two slots, and the upload listener addresses all four arrays with
     * photoType.
     */
    private TUrlImageView[] mAchorPhotos;
    /**
     * JSON arrays of item ids returned by the goods page as return_add_goods and return_pre_goods;
     * mDeleteItems below holds return_delete_goods. The edit flow sends the added and deleted ids
     * to the server.
     */
    private String mAddItems;
    /**
     * Chosen start time as text in yyyy-MM-dd HH:mm:ss layout. onDateChanged writes month and day
     * without zero padding, while fitNotice writes a fully padded value. While this is empty, both
     * onStartNotice and onChangeNotice return without doing anything.
     */
    private String mAppointmentTime;
    private CreateShowItemViewV2 mBabyView;
    private CameraSupport mCameraSupport;
    private long mChannelId;
    private CreateShowItemViewV2 mChannelView;
    private long mColumnId;
    /**
     * Local cover image path delivered with the recorded video. It is uploaded into slot 1 once
     * the video upload itself succeeds.
     */
    private String mCoverVideoUrl;
    /**
     * Date and time parts shared by the picker dialog, onDateChanged and onDismissed. fitNotice
     * fills them from the saved start time, and month is stored as printed to the user, 1 to 12.
     */
    private int mDay;
    private String mDeleteItems;
    /**
     * Delete buttons for the two slots. Slot 0's button is found by its child position in the 1:1
     * tile, and slot 1's button by its id.
     */
    private View[] mDeletePhotos;
    private View mEventBenfitLine;
    private CreateShowItemViewV2 mEventBenfitView;
    /**
     * The selected special event, or null when there is none. Its activeId drives getEventGoods
     * and is copied into campaignId for the activity items in getItemExtInfo. onStartNotice also
     * serializes it into specialActivities.
     */
    private EventData mEventData;
    private List<EventData> mEventDataList;
    /**
     * resultList from the event goods query. getGoodIds and getItemExtInfo list these items first,
     * before the goods in mBabyView's tag.
     */
    private JSONArray mEventGoodsJSONArray;
    private View mEventGoodsLine;
    private CreateShowItemViewV2 mEventGoodsView;
    private View mEventLine;
    EventSelectPopwindow mEventSelectPopwindow;
    private View mEventTitleLine;
    private CreateShowItemViewV2 mEventTitleView;
    private CreateShowItemViewV2 mEventView;
    private RelativeLayout mGoodSyncFailLayout;
    private RelativeLayout mGoodsShowOrderLayout;
    /**
     * Set once the preset goods query returns at least one item. From then on getEvents returns at
     * once, so the event rows stay hidden while preset goods are in use.
     */
    private boolean mHasPreSetGoods;
    private int mHour;
    private CreateShowItemViewV2 mIntroView;
    /**
     * Empty in create mode. fitNotice sets it from the live_id argument, and while it is non-empty
     * the publish button edits the notice instead of creating one.
     */
    String mLiveId;
    private LocationInfo mLocationInfo;
    private TextView mLocationView;
    private int mMin;
    private int mMonth;
    private ImageView mNormalView;
    private ImageView mOrderView;
    private View mPhoto1x1;
    /**
     * Count of preset or already saved goods. It is shown on the goods row and passed to the goods
     * page when no cards have been chosen yet.
     */
    private int mPreBabyCount;
    private ImageView mPreItemToOnlineView;
    private String mPreItems;
    protected FrameLayout mProgressLoading;
    /**
     * Per-slot progress bars. mProgresses[1] is shown both during the video upload and during the
     * cover upload that follows it.
     */
    private ProgressBar[] mProgresses;
    private View mRoot;
    private TextView mStartBtn;
    /**
     * Stops a second create request from being sent while one is pending. The class-level
     * onSuccess and onError clear it.
     */
    private boolean mStartRequest;
    private ImageView mSyncBackupView;
    private TextView mSyncCutTextView;
    private ImageView mSyncCutView;
    private ThemeChoosePopWindow mThemeChoosePopWindow;
    /**
     * Start time used to load theme choices. themeCheck sets it after a time is picked, and
     * fitNotice sets it from the saved notice.
     */
    private long mThemeChooseTime;
    /**
     * The tag of this row holds the chosen themeId, an empty string for no choice, or the marker
     * "hasShow". The marker means the theme prompt in onStartNotice was already shown, and it is
     * never sent as a theme.
     */
    private CreateShowItemViewV2 mThemeItem;
    private View mThemeLine;
    /**
     * Theme attached to the notice when it was loaded for editing. A later selection is compared
     * with it to tell an add from a change, and onEditprelive sends it back when deleting.
     */
    private String mThemePreSetId;
    /**
     * themeId taken from the launching intent's data URI. themeCheck prefers this theme over the
     * first one returned, if the returned list contains it.
     */
    private String mThemeTargetChooseId;
    private CreateShowItemViewV2 mTimeView;
    private CreateShowItemViewV2 mTitleView;
    /**
     * Session token built in onCreate and sent with every tracking event from this screen, so
     * those events can be grouped together.
     */
    private String mToken;
    private View mVideo16x9;
    private int mVideoHeight;
    private long mVideoId;
    private String mVideoUrl;
    private int mVideoWidth;
    private int mYear;
    /**
     * Assigned from n.a() in initViews. uploadPhoto and uploadVideo both hand their tasks to it.
     */
    private i manager;
    /**
     * Value taken from the video upload result. When it is non-empty, the create and edit requests
     * also carry uploadStr, the video width and height and the slot 1 cover URL. Deleting slot 1
     * sets it back to null.
     */
    private String mediaCloudFileId;
    /**
     * Uploaded image URLs per slot. Both entries start as empty strings, so TextUtils checks and
     * request parameters do not see null before an upload.
     */
    private String[] photoUrls;
    public final int PHOTO_TYPE_1X1 = 0;
    public final int PHOTO_TYPE_16X9 = 1;
    public final int VIDEO_TYPE = 1;
    /**
     * Slot the current photo upload fills: 0 when the 1:1 tile is tapped, and 1 when the video
     * cover is uploaded after a video. taskListener indexes its arrays with this value when a
     * callback arrives, so it must be 0 or 1 while a photo upload runs.
     */
    public int photoType = -1;
    /**
     * Block a new pick while the matching upload runs. The click handlers test these flags, and
     * the listeners clear them on cancel, failure and success.
     */
    private boolean isPhotoUploading = false;
    private boolean isVideoUploading = false;
    /**
     * Set when the video tile stops a running camera. onPluginStop then opens the recorder and
     * clears the flag.
     */
    public boolean jumpTPRecord = false;
    /**
     * Whether chosen goods are pushed to the live stream. It is sent as preItemToOnlineStr on
     * create and as preItemToOnline on edit, and in new-goods mode it is also sent inside
     * extParamMap.
     */
    private boolean preItemToOnline = false;
    /**
     * true sends itemOrderBy "normal" and false sends "reverse". mSyncContinue below sends
     * itemFailOpt "continue" or "stop".
     */
    private boolean mOrderByNormal = true;
    private boolean mSyncContinue = true;
    /**
     * Notice-level part of the useNewGoods() test. fitNotice clears it when the saved notice lacks
     * waitPushItemToOnline, which sends edits through the remove-then-add requests instead of the
     * merge request.
     */
    private boolean useNewGoods = true;
    /**
     * Which theme change onEditprelive reports. It checks add, then change, then delete, and sends
     * only the first flag that is set. The flags are set by the theme popup and by themeCheck, and
     * are never cleared in this class.
     */
    private boolean mThemeEditAdd = false;
    private boolean mThemeEditChange = false;
    private boolean mThemeEditDel = false;
    /**
     * Set when the event goods page is opened in create mode, so that onResume fetches the events
     * again once the user comes back.
     */
    private boolean needUpdateEventGoods = false;
    /**
     * Start time of the last events query. -1 means none yet, and getEvents leaves out
     * liveStartTime for that value.
     */
    private long lastRequestTime = -1;

    /**
     * All three conditions must hold: the remote config switch, the live data manager's flag and
     * this notice's own flag. The result picks between the merge and the remove-then-add edit
     * paths, decides whether extParamMap is sent, and decides whether the checkbox handler shows
     * the order and failure rows.
     */
    private boolean useNewGoods() {
        return TaoLiveOrangeConfig.isNewGoodsEnabled() && LiveDataManager.getInstance().useNewGoods() && useNewGoods;
    }

    /**
     * Callbacks passed with each video task in uploadVideo. Only cancel, failure and success do
     * anything; pause, progress, resume, start and wait are empty.
     */
    private d videoTaskListener = new d() {
        @Override
        public void onCancel(k task) {
            // Hides the video progress bar and clears the busy flag, so the video tile can be
            // tapped again.
            CreateNoticeV2Fragment.this.mProgresses[1].setVisibility(8);
            CreateNoticeV2Fragment.this.isVideoUploading = false;
        }

        @Override
        public void onFailure(k task, l error) {
            // On failure the user gets a toast and the busy flag is cleared. A tracking event is
            // sent only when an error object arrives, with its fields a and b joined by an
            // underscore as errorCode.
            ToastUtils2.showToast(CreateNoticeV2Fragment.this.getContext(), (CharSequence) "上传失败");
            CreateNoticeV2Fragment.this.mProgresses[1].setVisibility(8);
            CreateNoticeV2Fragment.this.isVideoUploading = false;
            if (error != null) {
                HashMap hashMap = new HashMap();
                hashMap.put("status", "failed");
                hashMap.put("errorCode", error.a + "_" + error.b);
                hashMap.put("errorMsg", error.c);
                UTTracker.sendCustomEvent("Page_Trace_Anchor_CreateNotice", 2101, "cnUploadVideo", CreateNoticeV2Fragment.this.mToken, "", hashMap);
            }
        }

        @Override
        public void onPause(k task) {
        }

        @Override
        public void onProgress(k task, int i) {
        }

        @Override
        public void onResume(k task) {
        }

        @Override
        public void onStart(k task) {
        }

        @Override
        public void onSuccess(k task, com.uploader.a.e result) {
            ToastUtils2.showToast(CreateNoticeV2Fragment.this.getContext(), (CharSequence) "上传成功");
            // Keeps the returned URL and switches photoType to 1 before uploading the recorded
            // cover. That way taskListener writes the cover into slot 1 and hides mProgresses[1]
            // when the cover finishes.
            CreateNoticeV2Fragment.this.mVideoUrl = result.b();
            CreateNoticeV2Fragment.this.photoType = 1;
            CreateNoticeV2Fragment.this.uploadPhoto(CreateNoticeV2Fragment.this.mCoverVideoUrl);
            // When result.a() gives a non-empty string, it is parsed as JSON and its
            // mediaCloudFileId is kept for the create and edit requests.
            if (!TextUtils.isEmpty(result.a())) {
                JSONObject parseObject = JSON.parseObject(result.a());
                CreateNoticeV2Fragment.this.mediaCloudFileId = parseObject.getString("mediaCloudFileId");
            }
            CreateNoticeV2Fragment.this.isVideoUploading = false;
            HashMap hashMap = new HashMap();
            hashMap.put("status", "succeed");
            UTTracker.sendCustomEvent("Page_Trace_Anchor_CreateNotice", 2101, "cnUploadVideo", CreateNoticeV2Fragment.this.mToken, "", hashMap);
        }

        @Override
        public void onWait(k task) {
        }
    };
    /**
     * Callbacks for photo tasks from uploadPhoto, shared by both slots. Every callback reads
     * photoType when it fires rather than when the upload started, so a photoType change during an
     * upload sends the result to the other slot.
     */
    private d taskListener = new d() {
        @Override
        public void onCancel(k task) {
            // Cancel and failure hide only the progress bar of the current slot. The previous
            // image and URL stay as they were.
            CreateNoticeV2Fragment.this.mProgresses[CreateNoticeV2Fragment.this.photoType].setVisibility(8);
            CreateNoticeV2Fragment.this.isPhotoUploading = false;
        }

        @Override
        public void onFailure(k task, l error) {
            ToastUtils2.showToast(CreateNoticeV2Fragment.this.getContext(), (CharSequence) "上传失败");
            CreateNoticeV2Fragment.this.mProgresses[CreateNoticeV2Fragment.this.photoType].setVisibility(8);
            CreateNoticeV2Fragment.this.isPhotoUploading = false;
            if (error != null) {
                HashMap hashMap = new HashMap();
                hashMap.put("status", "failed");
                hashMap.put("errorCode", error.a + "_" + error.b);
                hashMap.put("errorMsg", error.c);
                UTTracker.sendCustomEvent("Page_Trace_Anchor_CreateNotice", 2101, "cnUploadPhoto", CreateNoticeV2Fragment.this.mToken, "", hashMap);
            }
        }

        @Override
        public void onPause(k task) {
        }

        @Override
        public void onProgress(k task, int i) {
        }

        @Override
        public void onResume(k task) {
        }

        @Override
        public void onStart(k task) {
        }

        @Override
        public void onSuccess(k task, com.uploader.a.e result) {
            ToastUtils2.showToast(CreateNoticeV2Fragment.this.getContext(), (CharSequence) "上传成功");
            // Stores the URL in the slot and hides its progress bar. The image and delete button
            // are shown only for a non-empty URL. The publish button is then checked again,
            // because the visibility of slot 0's image counts as the cover step in getRestStep.
            CreateNoticeV2Fragment.this.photoUrls[CreateNoticeV2Fragment.this.photoType] = result.b();
            CreateNoticeV2Fragment.this.mProgresses[CreateNoticeV2Fragment.this.photoType].setVisibility(8);
            if (!TextUtils.isEmpty(CreateNoticeV2Fragment.this.photoUrls[CreateNoticeV2Fragment.this.photoType])) {
                CreateNoticeV2Fragment.this.mAchorPhotos[CreateNoticeV2Fragment.this.photoType].setVisibility(0);
                CreateNoticeV2Fragment.this.mAchorPhotos[CreateNoticeV2Fragment.this.photoType].asyncSetImageUrl(CreateNoticeV2Fragment.this.photoUrls[CreateNoticeV2Fragment.this.photoType]);
                CreateNoticeV2Fragment.this.mDeletePhotos[CreateNoticeV2Fragment.this.photoType].setVisibility(0);
                CreateNoticeV2Fragment.this.mStartBtn.setEnabled(CreateNoticeV2Fragment.this.getRestStep() == 0);
            }
            CreateNoticeV2Fragment.this.isPhotoUploading = false;
            HashMap hashMap = new HashMap();
            hashMap.put("status", "succeed");
            UTTracker.sendCustomEvent("Page_Trace_Anchor_CreateNotice", 2101, "cnUploadPhoto", CreateNoticeV2Fragment.this.mToken, "", hashMap);
        }

        @Override
        public void onWait(k task) {
        }
    };

    /**
     * Body of the batch publish request in onAddPreBaby, serialized with fastjson as
     * itemRequestBatch. fastjson reads the getters below when it writes the JSON.
     */
    public static class AddData implements Serializable {
        private List<ItemRequestListDTO> itemRequestList = new LinkedList();

        public static class ItemRequestListDTO implements Serializable {
            private String itemId;
            private String liveId;
            private String publishParam;
            /**
             * Defaults to "APP". Nothing in this class calls setPublishSource.
             */
            private String publishSource = "APP";

            public String getItemId() {
                return this.itemId;
            }

            public String getLiveId() {
                return this.liveId;
            }

            public String getPublishParam() {
                return this.publishParam;
            }

            public String getPublishSource() {
                return this.publishSource;
            }

            public void setItemId(String str) {
                this.itemId = str;
            }

            public void setLiveId(String str) {
                this.liveId = str;
            }

            public void setPublishParam(String str) {
                this.publishParam = str;
            }

            public void setPublishSource(String str) {
                this.publishSource = str;
            }
        }

        public List<ItemRequestListDTO> getItemRequestList() {
            return this.itemRequestList;
        }
    }

    /**
     * Body of the batch remove request in onRemovePreBaby. Each map in the list holds an itemId
     * and the liveId.
     */
    public static class DeleteData implements Serializable {
        List<Map<String, String>> itemRequestList = new LinkedList();

        public List<Map<String, String>> getItemRequestList() {
            return this.itemRequestList;
        }
    }

    /**
     * Click handler for one form row, chosen by the type number given at construction. Type 4
     * opens the location page, type 5 the goods picker, and any other value the text edit page,
     * whose result comes back as request 0 carrying the same type.
     */
    class ShowItemClickListener implements View.OnClickListener {
        private int clickType;

        public ShowItemClickListener(int i) {
            this.clickType = i;
        }

        @Override
        public void onClick(View view) {
            switch (this.clickType) {
                case 4:
                    // The location page needs the network, so without it only a toast appears.
                    if (!NetWorkUtils.isNetworkAvailable(CreateNoticeV2Fragment.this.getContext())) {
                        ToastUtils2.showToast(CreateNoticeV2Fragment.this.getContext(), (CharSequence) "请先连上网络");
                        return;
                    }
                    Uri fromFile = Uri.parse("https://m.taobao.com/pelrerix/lbs.html");
                    // If a location was already chosen, it is passed in a Bundle under
                    // location_info; otherwise the page is opened without it.
                    if (CreateNoticeV2Fragment.this.mLocationInfo != null) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("location_info", CreateNoticeV2Fragment.this.mLocationInfo);
                        Nav.a(CreateNoticeV2Fragment.this.getContext()).a(CreateNoticeV2Fragment.this).b(bundle).b(2).b(fromFile.toString());
                        return;
                    }
                    Nav.a(CreateNoticeV2Fragment.this.getContext()).a(CreateNoticeV2Fragment.this).b(2).b(fromFile.toString());
                    return;
                case 5:
                    // Goods depend on the channel and column. A non-zero channel id and a channel
                    // row whose isComplete is not 0 are both required; otherwise a toast asks for
                    // the channel first.
                    if (CreateNoticeV2Fragment.this.mChannelId != 0 && CreateNoticeV2Fragment.this.mChannelView.isComplete() != 0) {
                        // Edit mode opens AddItemsActivityV2 with the live id, and create mode
                        // opens AddItemsActivity with only the current card JSON.
                        if (!TextUtils.isEmpty(CreateNoticeV2Fragment.this.mLiveId)) {
                            Intent intent = new Intent();
                            intent.setClass(CreateNoticeV2Fragment.this.getContext(), AddItemsActivityV2.class);
                            // An empty tag means no card list has come back yet, so only the
                            // preset count is sent. Otherwise the current card JSON and the
                            // pending pre, add and delete lists are passed along.
                            if (TextUtils.isEmpty((String) view.getTag())) {
                                intent.putExtra("prebaby_count", CreateNoticeV2Fragment.this.mPreBabyCount);
                            } else {
                                intent.putExtra("msg_return_share_good_card", (String) view.getTag());
                                intent.putExtra("pre_goods", CreateNoticeV2Fragment.this.mPreItems);
                                intent.putExtra("add_goods", CreateNoticeV2Fragment.this.mAddItems);
                                intent.putExtra("delete_goods", CreateNoticeV2Fragment.this.mDeleteItems);
                            }
                            intent.putExtra("live_id", CreateNoticeV2Fragment.this.mLiveId);
                            intent.putExtra("channel_id", CreateNoticeV2Fragment.this.mChannelId);
                            intent.putExtra("column_id", CreateNoticeV2Fragment.this.mColumnId);
                            intent.putExtra("new_item_live", false);
                            intent.putExtra("room_type_id", "0");
                            CreateNoticeV2Fragment.this.startActivityForResult(intent, 1);
                            return;
                        }
                        Intent intent2 = new Intent();
                        intent2.setClass(CreateNoticeV2Fragment.this.getContext(), AddItemsActivity.class);
                        intent2.putExtra("msg_return_share_good_card", (String) view.getTag());
                        intent2.putExtra("channel_id", CreateNoticeV2Fragment.this.mChannelId);
                        intent2.putExtra("column_id", CreateNoticeV2Fragment.this.mColumnId);
                        intent2.putExtra("new_item_live", false);
                        intent2.putExtra("room_type_id", "0");
                        CreateNoticeV2Fragment.this.startActivityForResult(intent2, 1);
                        return;
                    }
                    Toast.makeText(CreateNoticeV2Fragment.this.getContext(), "请先选择频道栏目", 0).show();
                    return;
                default:
                    CreateShowItemViewV2 createShowItemViewV2 = (CreateShowItemViewV2) view;
                    // The edit page URL carries the row type, the row's current text and the
                    // channel and column ids as query parameters. For example, the title row sends
                    // type=1 with its current title.
                    Uri build = Uri.parse("https://m.taobao.com/pelrerix/goodssearchfilter.html").buildUpon().appendQueryParameter("type", this.clickType + "").appendQueryParameter("content", createShowItemViewV2.getContent()).appendQueryParameter("channel_id", String.valueOf(CreateNoticeV2Fragment.this.mChannelId)).appendQueryParameter("column_id", String.valueOf(CreateNoticeV2Fragment.this.mColumnId)).build();
                    Nav.a(CreateNoticeV2Fragment.this.getContext()).a(CreateNoticeV2Fragment.this).b(0).b(build.toString());
                    return;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // The token has the form device id, underscore, current milliseconds, underscore, a random
        // number from 0 to 999.
        this.mToken = UTDevice.getUtdid(getContext()) + "_" + System.currentTimeMillis() + "_" + new Random().nextInt(1000);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Camera support is taken from the host only when the fragment has no arguments, that is
        // in create mode. In edit mode it stays null, so the video tile always navigates straight
        // to the recorder.
        if (getArguments() == null && (context instanceof CameraSupport)) {
            this.mCameraSupport = (CameraSupport) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.mCameraSupport = null;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // initViews looks up every child through mRoot, so mRoot must be assigned before it runs.
        this.mRoot = LayoutInflater.from(getContext()).inflate(R.layout.tb_anchor_fragment_create_noticev2, viewGroup, false);
        initViews();
        return this.mRoot;
    }

    @Override
    public String getHitTag() {
        return "";
    }

    @Override
    public Fragment getPluginFragment() {
        return this;
    }

    @Override
    public int getTabId() {
        return R.id.rb_yugao;
    }

    @Override
    public String getTitle() {
        return "发预告";
    }

    @Override
    public String getTrack() {
        return "forecast";
    }

    /**
     * Reads an optional themeId query parameter from the launching activity's data URI. Nothing is
     * read when the activity, its intent or the data is missing.
     */
    private void initData() {
        Uri data;
        if (getActivity() != null && getActivity().getIntent() != null && (data = getActivity().getIntent().getData()) != null) {
            this.mThemeTargetChooseId = data.getQueryParameter("themeId");
        }
    }

    /**
     * Wires the rows, then branches. Without live-management permission, only a popup appears and
     * it finishes the activity; the other fields stay unset. In edit mode it hands off to
     * fitNotice. In create mode it restores the per-user draft and queries preset goods.
     */
    private void initViews() {
        initData();
        if (LiveDataManager.getInstance().isLiveManage()) {
            this.mRoot.findViewById(R.id.icon_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CreateNoticeV2Fragment.this.finishActivity();
                    HashMap hashMap = new HashMap();
                    hashMap.put("account_id", Login.getUserId());
                    UTTracker.sendCustomEvent("Page_Trace_Anchor_CreateLive", 2101, "PreviewClose_CLK", "", LiveDataManager.getInstance().getLiveId(), hashMap);
                }
            });
            this.mStartBtn = (TextView) this.mRoot.findViewById(R.id.start_notice);
            this.mEventView = (CreateShowItemViewV2) this.mRoot.findViewById(R.id.event_item);
            this.mEventView.setIndicatorVisable(0);
            this.mEventTitleView = (CreateShowItemViewV2) this.mRoot.findViewById(R.id.event_title_item);
            this.mEventGoodsView = (CreateShowItemViewV2) this.mRoot.findViewById(R.id.event_goods_item);
            this.mEventGoodsView.setIndicatorVisable(0);
            this.mEventBenfitView = (CreateShowItemViewV2) this.mRoot.findViewById(R.id.event_benefit_item);
            this.mEventLine = this.mRoot.findViewById(R.id.event_line);
            this.mEventGoodsLine = this.mRoot.findViewById(R.id.event_goods_line);
            this.mEventTitleLine = this.mRoot.findViewById(R.id.event_title_line);
            this.mEventBenfitLine = this.mRoot.findViewById(R.id.event_benefit_line);
            this.mTimeView = (CreateShowItemViewV2) this.mRoot.findViewById(R.id.time_item);
            this.mTimeView.setIndicatorVisable(0);
            this.mTitleView = (CreateShowItemViewV2) this.mRoot.findViewById(R.id.title_item);
            this.mIntroView = (CreateShowItemViewV2) this.mRoot.findViewById(R.id.intro_item);
            this.mChannelView = (CreateShowItemViewV2) this.mRoot.findViewById(R.id.channel_item);
            this.mChannelView.setIndicatorVisable(0);
            this.mLocationView = (TextView) this.mRoot.findViewById(R.id.location_item);
            this.mBabyView = (CreateShowItemViewV2) this.mRoot.findViewById(R.id.baby_item);
            this.mBabyView.setIndicatorVisable(0);
            this.mPreItemToOnlineView = (ImageView) this.mRoot.findViewById(R.id.preItemToOnline_view);
            this.mGoodsShowOrderLayout = (RelativeLayout) this.mRoot.findViewById(R.id.goodsShowOrder_layout);
            this.mGoodSyncFailLayout = (RelativeLayout) this.mRoot.findViewById(R.id.goodsSynFail_layout);
            this.mOrderView = (ImageView) this.mRoot.findViewById(R.id.showOrder_checkView);
            this.mNormalView = (ImageView) this.mRoot.findViewById(R.id.showNormal_checkView);
            this.mSyncCutView = (ImageView) this.mRoot.findViewById(R.id.syncCut_checkView);
            this.mSyncCutTextView = (TextView) this.mRoot.findViewById(R.id.syncCut_view);
            this.mSyncBackupView = (ImageView) this.mRoot.findViewById(R.id.syncBackup_checkView);
            this.mThemeItem = (CreateShowItemViewV2) this.mRoot.findViewById(R.id.theme_item);
            this.mThemeItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new popup is built on every tap. Its callback gets a JSON string whose
                    // data object holds the chosen title and themeId, or no data object when the
                    // choice was cleared.
                    CreateNoticeV2Fragment.this.mThemeChoosePopWindow = new ThemeChoosePopWindow(CreateNoticeV2Fragment.this.getContext());
                    CreateNoticeV2Fragment.this.mThemeChoosePopWindow.setOnThemeChooseInterface(new ThemeChoosePopWindow.OnThemeChooseInterface() {
                        @Override
                        public void onThemeChoose(Object obj) {
                            JSONObject jSONObject = JSON.parseObject((String) obj).getJSONObject("data");
                            if (jSONObject != null) {
                                if (jSONObject.containsKey("title")) {
                                    CreateNoticeV2Fragment.this.mThemeItem.setContent(jSONObject.getString("title"));
                                    CreateNoticeV2Fragment.this.mThemeItem.setContentTextColor(-13421773);
                                }
                                if (jSONObject.containsKey("themeId")) {
                                    // Picking a theme different from the one loaded with the
                                    // notice counts as a change. With no preset theme, or with the
                                    // same id as the preset, it counts as an add.
                                    if (!TextUtils.isEmpty(CreateNoticeV2Fragment.this.mThemePreSetId) && !jSONObject.getString("themeId").equals(CreateNoticeV2Fragment.this.mThemePreSetId)) {
                                        CreateNoticeV2Fragment.this.mThemeEditChange = true;
                                    } else {
                                        CreateNoticeV2Fragment.this.mThemeEditAdd = true;
                                    }
                                    CreateNoticeV2Fragment.this.mThemeItem.setTag(jSONObject.getString("themeId"));
                                    return;
                                }
                                return;
                            }
                            // A cleared choice empties the row. It counts as a delete only when
                            // the notice already had a theme.
                            CreateNoticeV2Fragment.this.mThemeItem.setContent("");
                            CreateNoticeV2Fragment.this.mThemeItem.setTag("");
                            if (!TextUtils.isEmpty(CreateNoticeV2Fragment.this.mThemePreSetId)) {
                                CreateNoticeV2Fragment.this.mThemeEditDel = true;
                            }
                        }
                    });
                    // The popup loads themes for the chosen start time and marks the current tag
                    // as selected.
                    CreateNoticeV2Fragment.this.mThemeChoosePopWindow.load(CreateNoticeV2Fragment.this.mThemeChooseTime, (String) CreateNoticeV2Fragment.this.mThemeItem.getTag());
                    CreateNoticeV2Fragment.this.mThemeChoosePopWindow.show();
                    // Tracking tells a tap with a real theme chosen apart from one without; the
                    // "hasShow" marker counts as not chosen.
                    if (CreateNoticeV2Fragment.this.mThemeItem.getTag() != null && !CreateNoticeV2Fragment.this.mThemeItem.getTag().equals("") && !CreateNoticeV2Fragment.this.mThemeItem.getTag().equals("hasShow")) {
                        HashMap hashMap = new HashMap();
                        UTTracker.sendCustomEvent("Page_Trace_Anchor_CreateNotice", 2101, "Anchor_Tag_CLK_Chosen", CreateNoticeV2Fragment.this.mToken, "", hashMap);
                        return;
                    }
                    HashMap hashMap2 = new HashMap();
                    UTTracker.sendCustomEvent("Page_Trace_Anchor_CreateNotice", 2101, "Anchor_Tag_CLK_UnChosen", CreateNoticeV2Fragment.this.mToken, "", hashMap2);
                }
            });
            this.mThemeLine = this.mRoot.findViewById(R.id.theme_line);
            this.mOrderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Because the flag was just set to false, the else branch runs: the order box
                    // is checked and the normal box unchecked. The normal-box handler below
                    // mirrors this with true.
                    CreateNoticeV2Fragment.this.mOrderByNormal = false;
                    if (CreateNoticeV2Fragment.this.mOrderByNormal) {
                        CreateNoticeV2Fragment.this.mNormalView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_checked);
                        CreateNoticeV2Fragment.this.mOrderView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_unchecked);
                        return;
                    }
                    CreateNoticeV2Fragment.this.mOrderView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_checked);
                    CreateNoticeV2Fragment.this.mNormalView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_unchecked);
                }
            });
            this.mNormalView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CreateNoticeV2Fragment.this.mOrderByNormal = true;
                    if (CreateNoticeV2Fragment.this.mOrderByNormal) {
                        CreateNoticeV2Fragment.this.mNormalView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_checked);
                        CreateNoticeV2Fragment.this.mOrderView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_unchecked);
                        return;
                    }
                    CreateNoticeV2Fragment.this.mOrderView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_checked);
                    CreateNoticeV2Fragment.this.mNormalView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_unchecked);
                }
            });
            this.mSyncCutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the stop-on-failure box selects stop, and the backup box handler
                    // below selects continue. Because each flag is set just before its test, the
                    // matching branch always runs.
                    CreateNoticeV2Fragment.this.mSyncContinue = false;
                    if (CreateNoticeV2Fragment.this.mSyncContinue) {
                        CreateNoticeV2Fragment.this.mSyncBackupView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_checked);
                        CreateNoticeV2Fragment.this.mSyncCutView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_unchecked);
                        return;
                    }
                    CreateNoticeV2Fragment.this.mSyncBackupView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_unchecked);
                    CreateNoticeV2Fragment.this.mSyncCutView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_checked);
                }
            });
            this.mSyncBackupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CreateNoticeV2Fragment.this.mSyncContinue = true;
                    if (CreateNoticeV2Fragment.this.mSyncContinue) {
                        CreateNoticeV2Fragment.this.mSyncBackupView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_checked);
                        CreateNoticeV2Fragment.this.mSyncCutView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_unchecked);
                        return;
                    }
                    CreateNoticeV2Fragment.this.mSyncBackupView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_unchecked);
                    CreateNoticeV2Fragment.this.mSyncCutView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_checked);
                }
            });
            // Loading overlay shown during the edit chain and the create request. Each error
            // handler, and each final success handler, hides it again.
            this.mProgressLoading = (FrameLayout) this.mRoot.findViewById(R.id.progress_loading);
            ((TextView) this.mRoot.findViewById(R.id.notice_cover_textview)).setText(Html.fromHtml("<font color='#FF0040'>*</font>添加封面"));
            // Required fields are marked by a red asterisk built with Html.fromHtml in front of
            // each row title.
            this.mTitleView.setTitle(Html.fromHtml("<font color='#FF0040'>*</font>直播标题"));
            this.mTimeView.setTitle(Html.fromHtml("<font color='#FF0040'>*</font>直播时间"));
            this.mIntroView.setTitle(Html.fromHtml("<font color='#FF0040'>*</font>内容介绍"));
            this.mChannelView.setTitle(Html.fromHtml("<font color='#FF0040'>*</font>频道栏目"));
            this.mEventView.setTitle(Html.fromHtml("<font color='#FF0040'>*</font>活动专场"));
            this.mEventGoodsView.setTitle(Html.fromHtml("<font color='#FF0040'>*</font>活动商品"));
            this.mEventTitleView.setTitle(Html.fromHtml("<font color='#FF0040'>*</font>专场标题"));
            this.mEventBenfitView.setTitle(Html.fromHtml("<font color='#FF0040'>*</font>专场利益点"));
            this.mRoot.findViewById(R.id.preItemToOnline_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles push-to-live and its checkbox image. In new-goods mode the order and
                    // failure rows follow the checkbox. While the event row is visible, the stop
                    // option is hidden and continue is forced.
                    CreateNoticeV2Fragment.this.preItemToOnline = !CreateNoticeV2Fragment.this.preItemToOnline;
                    if (CreateNoticeV2Fragment.this.preItemToOnline) {
                        CreateNoticeV2Fragment.this.mPreItemToOnlineView.setImageResource(R.drawable.tb_anchor_checkbox_checked);
                    } else {
                        CreateNoticeV2Fragment.this.mPreItemToOnlineView.setImageResource(R.drawable.tb_anchor_checkbox_unchecked);
                    }
                    if (CreateNoticeV2Fragment.this.useNewGoods()) {
                        if (CreateNoticeV2Fragment.this.preItemToOnline) {
                            CreateNoticeV2Fragment.this.mGoodsShowOrderLayout.setVisibility(0);
                            CreateNoticeV2Fragment.this.mGoodSyncFailLayout.setVisibility(0);
                            if (CreateNoticeV2Fragment.this.mEventView.getVisibility() == 0) {
                                CreateNoticeV2Fragment.this.mSyncCutView.setVisibility(4);
                                CreateNoticeV2Fragment.this.mSyncCutTextView.setVisibility(4);
                                CreateNoticeV2Fragment.this.mSyncBackupView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_checked);
                                CreateNoticeV2Fragment.this.mSyncCutView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_unchecked);
                                CreateNoticeV2Fragment.this.mSyncContinue = true;
                            } else {
                                CreateNoticeV2Fragment.this.mSyncCutView.setVisibility(0);
                                CreateNoticeV2Fragment.this.mSyncCutTextView.setVisibility(0);
                            }
                        } else {
                            CreateNoticeV2Fragment.this.mGoodsShowOrderLayout.setVisibility(8);
                            CreateNoticeV2Fragment.this.mGoodSyncFailLayout.setVisibility(8);
                        }
                    }
                }
            });
            // Starts the card tag as an empty string, which ShowItemClickListener reads as no card
            // list yet.
            this.mBabyView.setTag("");
            this.mStartBtn.setText("发布预告");
            this.mStartBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With every required part filled, the button creates the notice when mLiveId
                    // is empty or edits it otherwise. If a part is missing, it shows a toast for
                    // the first missing part instead.
                    if (CreateNoticeV2Fragment.this.getRestStep() == 0) {
                        if (TextUtils.isEmpty(CreateNoticeV2Fragment.this.mLiveId)) {
                            CreateNoticeV2Fragment.this.onStartNotice();
                        } else {
                            CreateNoticeV2Fragment.this.onChangeNotice();
                        }
                    } else {
                        CreateNoticeV2Fragment.this.showRestToast();
                    }
                }
            });
            this.mPhoto1x1 = this.mRoot.findViewById(R.id.photo_1x1_view);
            this.mVideo16x9 = this.mRoot.findViewById(R.id.video_16x9_view);
            // Slot 0's image, delete button and progress bar are found by child positions 1, 2 and
            // 3 inside the 1:1 tile, so these casts depend on the tile's child order. Slot 1's
            // views are found by id instead.
            this.mAchorPhotos = new TUrlImageView[2];
            this.mAchorPhotos[0] = (TUrlImageView) ((ViewGroup) this.mPhoto1x1).getChildAt(1);
            this.mAchorPhotos[1] = (TUrlImageView) ((ViewGroup) this.mVideo16x9).getChildAt(1);
            this.mDeletePhotos = new View[2];
            this.mDeletePhotos[0] = ((ViewGroup) this.mPhoto1x1).getChildAt(2);
            this.mDeletePhotos[1] = this.mRoot.findViewById(R.id.video_delete);
            this.mProgresses = new ProgressBar[2];
            this.mProgresses[0] = (ProgressBar) ((ViewGroup) this.mPhoto1x1).getChildAt(3);
            this.mProgresses[1] = (ProgressBar) this.mRoot.findViewById(R.id.video_progress);
            this.photoUrls = new String[]{"", ""};
            // index is copied into a final local so that each delete listener keeps its own slot
            // number.
            for (int i = 0; i < 2; i++) {
                final int index = i;
                this.mDeletePhotos[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Index 0 clears the 1:1 cover view. Index 1 clears the separate video
                        // image view, the video file id and the 16:9 cover URL.
                        if (index <= 0) {
                            CreateNoticeV2Fragment.this.mAchorPhotos[index].setImageBitmap(null);
                            CreateNoticeV2Fragment.this.mAchorPhotos[index].setVisibility(8);
                        } else {
                            CreateNoticeV2Fragment.this.mediaCloudFileId = null;
                            CreateNoticeV2Fragment.this.photoUrls[1] = "";
                            ((ImageView) CreateNoticeV2Fragment.this.mRoot.findViewById(R.id.video_img)).setImageBitmap(null);
                            CreateNoticeV2Fragment.this.mRoot.findViewById(R.id.video_img).setVisibility(8);
                        }
                        CreateNoticeV2Fragment.this.mDeletePhotos[index].setVisibility(8);
                    }
                });
            }
            this.mPhoto1x1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new pick is refused while a photo upload runs, because the running
                    // upload's callback would read the photoType changed here.
                    if (CreateNoticeV2Fragment.this.isPhotoUploading) {
                        Toast.makeText(CreateNoticeV2Fragment.this.getContext(), "资源上传中，请稍后再试", 0).show();
                        return;
                    }
                    CreateNoticeV2Fragment.this.photoType = 0;
                    // For one device manufacturer, the first two crop parameters are 9998 and 9999
                    // instead of 1 and 1. Both branches pass 500 and 500 as the last two.
                    if ("HUAWEI".equals(Build.MANUFACTURER)) {
                        CreateNoticeV2Fragment.this.setAnchorPhoto(9998, 9999, 500, 500);
                    } else {
                        CreateNoticeV2Fragment.this.setAnchorPhoto(1, 1, 500, 500);
                    }
                }
            });
            // On API levels above 32, the video entry, its label and its tip are hidden when the
            // remote config switch asks for it.
            if (Build.VERSION.SDK_INT > 32 && TaoLiveOrangeConfig.isVideoNoticeHidden()) {
                this.mVideo16x9.setVisibility(8);
                this.mRoot.findViewById(R.id.video_text).setVisibility(8);
                this.mRoot.findViewById(R.id.video_tip).setVisibility(8);
            }
            this.mVideo16x9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (CreateNoticeV2Fragment.this.isVideoUploading) {
                        Toast.makeText(CreateNoticeV2Fragment.this.getContext(), "资源上传中，请稍后再试", 0).show();
                    } else if (CreateNoticeV2Fragment.this.mCameraSupport == null || CreateNoticeV2Fragment.this.mCameraSupport.getCamera() == null) {
                        Nav.a(CreateNoticeV2Fragment.this.getContext()).a(CreateNoticeV2Fragment.this).b(4).b("http://h5.m.taobao.com/taopai/tpdefault.html?shot_ratio=1110&biz_scene=taolive_notify&return_page=edit&max_duration=60");
                    } else {
                        CreateNoticeV2Fragment.this.mCameraSupport.getCamera().stop();
                        CreateNoticeV2Fragment.this.jumpTPRecord = true;
                    }
                }
            });
            this.mTimeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CreateNoticeV2Fragment.this.showTimePick();
                    HashMap hashMap = new HashMap();
                    hashMap.put("account_id", Login.getUserId());
                    UTTracker.sendCustomEvent("Page_Trace_Anchor_CreateLive", 2101, "PreviewAddLive_CLK", "", LiveDataManager.getInstance().getLiveId(), hashMap);
                }
            });
            this.mEventView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CreateNoticeV2Fragment.this.showEvent();
                }
            });
            this.mEventGoodsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Nothing happens until an event is selected.
                    if (CreateNoticeV2Fragment.this.mEventData == null) {
                        return;
                    }
                    // In create mode the activity page opens and needUpdateEventGoods makes
                    // onResume query the events again. In edit mode the page opens with an extra
                    // mode parameter, and no refresh follows.
                    if (CreateNoticeV2Fragment.this.getArguments() == null || TextUtils.isEmpty(CreateNoticeV2Fragment.this.getArguments().getString("live_id"))) {
                        Nav.a(CreateNoticeV2Fragment.this.getContext()).b("https://market.wapa.taobao.com/app/mtb/app-live-activity/home.html?id=" + CreateNoticeV2Fragment.this.mEventData.activeId + "&hideNav=true");
                        CreateNoticeV2Fragment.this.needUpdateEventGoods = true;
                        return;
                    }
                    Nav.a(CreateNoticeV2Fragment.this.getContext()).b("https://market.wapa.taobao.com/app/mtb/app-live-activity/home.html?id=" + CreateNoticeV2Fragment.this.mEventData.activeId + "&hideNav=true&mode=native");
                }
            });
            // These numbers are the TYPE_ constants. The benefit, title, intro and channel rows
            // come back through request 0, and location and goods take their own branches in the
            // listener.
            this.mEventBenfitView.setOnClickListener(new ShowItemClickListener(8));
            this.mTitleView.setOnClickListener(new ShowItemClickListener(1));
            this.mIntroView.setOnClickListener(new ShowItemClickListener(2));
            this.mChannelView.setOnClickListener(new ShowItemClickListener(3));
            this.mLocationView.setOnClickListener(new ShowItemClickListener(4));
            this.mBabyView.setOnClickListener(new ShowItemClickListener(5));
            handler = new Handler(Looper.getMainLooper());
            this.manager = n.a();
            // Must run after mPhoto1x1 and mVideo16x9 are found, because it rewrites their layout
            // params.
            resizeView();
            // Edit mode: grey page and white button bar, then the saved notice is loaded. The
            // draft restore and the preset goods query are skipped.
            if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("live_id"))) {
                this.mRoot.findViewById(R.id.notice_total_layout).setBackgroundColor(Color.parseColor("#f2f2f2"));
                this.mRoot.findViewById(R.id.start_notice_layout).setBackgroundColor(Color.parseColor("#ffffff"));
                fitNotice();
                return;
            }
            try {
                // The draft keys end with the user id, so each account restores only its own
                // title, intro, channel name, cover and ids.
                String string2 = PreferenceUtils.getString2(getContext(), "kb_title_" + Login.getUserId());
                if (!TextUtils.isEmpty(string2)) {
                    this.mTitleView.setContent(string2);
                }
                String string3 = PreferenceUtils.getString2(getContext(), "kb_intro_" + Login.getUserId());
                if (!TextUtils.isEmpty(string3)) {
                    this.mIntroView.setContent(string3);
                }
                String string4 = PreferenceUtils.getString2(getContext(), "kb_column_name_" + Login.getUserId());
                if (!TextUtils.isEmpty(string4)) {
                    this.mChannelView.setContent(string4);
                }
                this.photoUrls[0] = PreferenceUtils.getString2(getContext(), "kb_cover_B_" + Login.getUserId());
                // The expiry value must split on '-' into exactly two parts, and the second part
                // is a deadline in milliseconds. For example, a second part of 5000 with a current
                // time above 5000 clears the cached cover and both keys. Other shapes of the value
                // are ignored.
                String string5 = PreferenceUtils.getString2(getContext(), "kb_cover_effecttime");
                if (!TextUtils.isEmpty(string5)) {
                    String[] split = string5.split("-");
                    if (split != null && split.length == 2) {
                        Long valueOf = Long.valueOf(Long.parseLong(split[1]));
                        if (System.currentTimeMillis() > valueOf.longValue()) {
                            this.photoUrls[0] = "";
                            PreferenceUtils.putString(getContext(), "kb_cover_B_" + Login.getUserId(), "");
                            PreferenceUtils.putString(getContext(), "kb_cover_effecttime", "");
                        }
                    }
                }
                if (!TextUtils.isEmpty(this.photoUrls[0])) {
                    this.mAchorPhotos[0].setVisibility(0);
                    this.mAchorPhotos[0].asyncSetImageUrl(this.photoUrls[0]);
                    this.mDeletePhotos[0].setVisibility(0);
                }
                // Channel and column ids come back as longs. Without saved ids, the goods row
                // stays locked until a channel is chosen.
                this.mChannelId = PreferenceUtils.getLong2(getContext(), "kb_channel_" + Login.getUserId());
                this.mColumnId = PreferenceUtils.getLong2(getContext(), "kb_column_" + Login.getUserId());
            } catch (Exception e) {
            }
            // Runs in create mode only. Its callbacks decide whether getEvents is called.
            getPreSetGoods();
            return;
        }
        // Shown when the account lacks live-management permission. The popup cannot be closed by
        // tapping outside, and its only button finishes the activity.
        ConfirmPopupWindow confirmPopupWindow = new ConfirmPopupWindow(getContext());
        confirmPopupWindow.setCanceledOnTouchOutside(false);
        confirmPopupWindow.setTitle(" ");
        confirmPopupWindow.hideCloseView();
        confirmPopupWindow.setDesc("当前子账号无“直播管理”权限，请联系主账号授权");
        confirmPopupWindow.setPositiveBtn("我知道了", view -> {
            confirmPopupWindow.dismiss();
            getActivity().finish();
        });
        confirmPopupWindow.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // After the user returns from the event goods page, the events are queried again with the
        // last start time, so the goods count of the selected event is reloaded.
        if (this.mEventData != null && this.needUpdateEventGoods) {
            getEvents(this.lastRequestTime);
            this.needUpdateEventGoods = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The popup's callback is removed before it is dismissed, so a late selection cannot touch
        // the destroyed fragment's views.
        if (this.mThemeChoosePopWindow != null) {
            this.mThemeChoosePopWindow.setOnThemeChooseInterface(null);
            this.mThemeChoosePopWindow.hide();
            this.mThemeChoosePopWindow.dismiss();
            this.mThemeChoosePopWindow = null;
        }
    }

    /**
     * Queries the special events for the given start time, or for no time when it is -1. It also
     * records that time for the refresh in onResume. It does nothing once preset goods exist.
     */
    private void getEvents(long j) {
        if (this.mHasPreSetGoods) {
            return;
        }
        this.lastRequestTime = j;
        TBRequest tBRequest = new TBRequest();
        tBRequest.apiName = "mtop.taobao.dreamweb.all.special.live";
        tBRequest.apiVersion = "1.0";
        tBRequest.needLogin = true;
        tBRequest.responseClass = TBResponse.class;
        HashMap hashMap = new HashMap();
        hashMap.put("special", "false");
        if (j != -1) {
            hashMap.put("liveStartTime", j + "");
        }
        tBRequest.paramMap = hashMap;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onError(TBResponse tBResponse) {
            }

            @Override
            public void onSuccess(TBResponse tBResponse) {
                boolean z;
                if (tBResponse != null && tBResponse.data != null) {
                    // An empty result clears the selection and the event goods and hides every
                    // event row.
                    CreateNoticeV2Fragment.this.mEventDataList = JSONObject.parseArray(tBResponse.data.getJSONArray("result").toJSONString(), EventData.class);
                    if (CreateNoticeV2Fragment.this.mEventDataList.size() <= 0) {
                        CreateNoticeV2Fragment.this.mEventGoodsJSONArray = null;
                        CreateNoticeV2Fragment.this.mEventData = null;
                        CreateNoticeV2Fragment.this.setEventVisiable(false);
                    } else if (CreateNoticeV2Fragment.this.mEventData != null) {
                        Iterator<EventData> it = CreateNoticeV2Fragment.this.mEventDataList.iterator();
                        boolean z2 = false;
                        // Checks whether the current selection is still in the new list. z holds
                        // whether a match was seen before the current step, and z2 becomes true on
                        // a match, so after the loop z tells whether any match was seen. A match
                        // keeps the selection and reloads its goods.
                        while (true) {
                            z = z2;
                            if (!it.hasNext()) {
                                break;
                            }
                            EventData next = it.next();
                            if (CreateNoticeV2Fragment.this.mEventData.activeId.equals(next.activeId)) {
                                CreateNoticeV2Fragment.this.mEventView.setContent(CreateNoticeV2Fragment.this.mEventData.name);
                                CreateNoticeV2Fragment.this.mEventTitleView.setContent(CreateNoticeV2Fragment.this.mEventData.specialName);
                                CreateNoticeV2Fragment.this.getEventGoods(CreateNoticeV2Fragment.this.mEventData.activeId);
                                CreateNoticeV2Fragment.this.setEventVisiable(true);
                                z2 = true;
                            } else {
                                z2 = z;
                            }
                        }
                        // If the old selection is no longer offered, the first event becomes the
                        // selection, the same as on the first load below.
                        if (!z) {
                            CreateNoticeV2Fragment.this.mEventView.setContent(((EventData) CreateNoticeV2Fragment.this.mEventDataList.get(0)).name);
                            CreateNoticeV2Fragment.this.mEventTitleView.setContent(((EventData) CreateNoticeV2Fragment.this.mEventDataList.get(0)).specialName);
                            CreateNoticeV2Fragment.this.getEventGoods(((EventData) CreateNoticeV2Fragment.this.mEventDataList.get(0)).activeId);
                            CreateNoticeV2Fragment.this.mEventData = (EventData) CreateNoticeV2Fragment.this.mEventDataList.get(0);
                            CreateNoticeV2Fragment.this.setEventVisiable(true);
                        }
                    } else {
                        CreateNoticeV2Fragment.this.mEventView.setContent(((EventData) CreateNoticeV2Fragment.this.mEventDataList.get(0)).name);
                        CreateNoticeV2Fragment.this.mEventTitleView.setContent(((EventData) CreateNoticeV2Fragment.this.mEventDataList.get(0)).specialName);
                        CreateNoticeV2Fragment.this.getEventGoods(((EventData) CreateNoticeV2Fragment.this.mEventDataList.get(0)).activeId);
                        CreateNoticeV2Fragment.this.mEventData = (EventData) CreateNoticeV2Fragment.this.mEventDataList.get(0);
                        CreateNoticeV2Fragment.this.setEventVisiable(true);
                    }
                    // Event rows add the benefit step to getRestStep, so the button is checked
                    // again here.
                    CreateNoticeV2Fragment.this.mStartBtn.setEnabled(CreateNoticeV2Fragment.this.getRestStep() == 0);
                }
            }
        }, tBRequest);
    }

    /**
     * Loads up to 200 goods (page 1) for the given event id. On success it shows the server's
     * total on the event goods row and keeps the list for getGoodIds and getItemExtInfo. Errors
     * are only logged.
     */
    private void getEventGoods(String str) {
        TBRequest tBRequest = new TBRequest();
        tBRequest.apiName = "mtop.taobao.iliad.share.item.list";
        tBRequest.apiVersion = "3.0";
        tBRequest.needLogin = true;
        tBRequest.responseClass = TBResponse.class;
        HashMap hashMap = new HashMap();
        hashMap.put("pageNo", "1");
        hashMap.put("pageSize", "200");
        hashMap.put("type", "100");
        hashMap.put("entryType", "1");
        hashMap.put("campaignId", str);
        tBRequest.paramMap = hashMap;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onError(TBResponse tBResponse) {
                Log.e(CreateNoticeV2Fragment.class.getName(), tBResponse.errorMsg);
            }

            @Override
            public void onSuccess(TBResponse tBResponse) {
                if (tBResponse != null && tBResponse.data != null) {
                    CreateNoticeV2Fragment.this.mEventGoodsView.setContent("已添加" + tBResponse.data.getString("total") + "个宝贝");
                    CreateNoticeV2Fragment.this.mEventGoodsJSONArray = tBResponse.data.getJSONArray("resultList");
                }
            }
        }, tBRequest);
    }

    /**
     * Loads up to 200 preset goods. Failure, or an empty result, falls back to the events query.
     * If items exist, they take the place of events.
     */
    private void getPreSetGoods() {
        TBRequest tBRequest = new TBRequest();
        tBRequest.apiName = "mtop.taobao.iliad.share.item.list";
        tBRequest.apiVersion = "3.0";
        tBRequest.needLogin = true;
        tBRequest.responseClass = TBResponse.class;
        HashMap hashMap = new HashMap();
        hashMap.put("pageNo", "1");
        hashMap.put("pageSize", "200");
        hashMap.put("type", "31");
        hashMap.put("entryType", "1");
        tBRequest.paramMap = hashMap;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onError(TBResponse tBResponse) {
                CreateNoticeV2Fragment.this.getEvents(-1L);
                Log.e(CreateNoticeV2Fragment.class.getName(), tBResponse.errorMsg);
            }

            @Override
            public void onSuccess(TBResponse tBResponse) {
                if (tBResponse != null && tBResponse.data != null) {
                    JSONArray jSONArray = tBResponse.data.getJSONArray("resultList");
                    if (jSONArray == null || jSONArray.size() <= 0) {
                        CreateNoticeV2Fragment.this.getEvents(-1L);
                        return;
                    }
                    // Preset goods fill the goods row, keep their JSON as the card tag, switch
                    // push-to-live on and show the order and failure rows.
                    CreateNoticeV2Fragment.this.mPreBabyCount = jSONArray.size();
                    if (CreateNoticeV2Fragment.this.mPreBabyCount > 0) {
                        CreateNoticeV2Fragment.this.mBabyView.setContent("已选择" + CreateNoticeV2Fragment.this.mPreBabyCount + "个宝贝");
                        CreateNoticeV2Fragment.this.mRoot.findViewById(R.id.preItemToOnline_layout).setVisibility(0);
                    }
                    CreateNoticeV2Fragment.this.mBabyView.setTag(jSONArray.toJSONString());
                    CreateNoticeV2Fragment.this.mPreItemToOnlineView.setImageResource(R.drawable.tb_anchor_checkbox_checked);
                    CreateNoticeV2Fragment.this.mGoodsShowOrderLayout.setVisibility(0);
                    CreateNoticeV2Fragment.this.mGoodSyncFailLayout.setVisibility(0);
                    CreateNoticeV2Fragment.this.preItemToOnline = true;
                    // Preset goods default to reverse order. The flag is set to false just before
                    // the test, so the order box ends up checked.
                    CreateNoticeV2Fragment.this.mOrderByNormal = false;
                    if (CreateNoticeV2Fragment.this.mOrderByNormal) {
                        CreateNoticeV2Fragment.this.mNormalView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_checked);
                        CreateNoticeV2Fragment.this.mOrderView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_unchecked);
                    } else {
                        CreateNoticeV2Fragment.this.mOrderView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_checked);
                        CreateNoticeV2Fragment.this.mNormalView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_unchecked);
                    }
                    CreateNoticeV2Fragment.this.mHasPreSetGoods = true;
                    return;
                }
                CreateNoticeV2Fragment.this.getEvents(-1L);
            }
        }, tBRequest);
    }

    /**
     * Shows or hides the eight event rows and divider lines together. Showing them also forces
     * push-to-live on and makes its row non-clickable. Hiding them changes nothing else.
     */
    private void setEventVisiable(boolean z) {
        this.mEventView.setVisibility(z ? 0 : 8);
        this.mEventGoodsView.setVisibility(z ? 0 : 8);
        this.mEventTitleView.setVisibility(z ? 0 : 8);
        this.mEventBenfitView.setVisibility(z ? 0 : 8);
        this.mEventLine.setVisibility(z ? 0 : 8);
        this.mEventGoodsLine.setVisibility(z ? 0 : 8);
        this.mEventTitleLine.setVisibility(z ? 0 : 8);
        this.mEventBenfitLine.setVisibility(z ? 0 : 8);
        if (z) {
            this.mPreItemToOnlineView.setImageResource(R.drawable.tb_anchor_checkbox_checked);
            this.mRoot.findViewById(R.id.preItemToOnline_layout).setClickable(false);
            this.mGoodsShowOrderLayout.setVisibility(0);
            this.mGoodSyncFailLayout.setVisibility(0);
            // mEventView was made visible a few lines above, so this branch hides the stop option
            // and forces continue on failure.
            if (this.mEventView.getVisibility() == 0) {
                this.mSyncCutView.setVisibility(4);
                this.mSyncCutTextView.setVisibility(4);
                this.mSyncBackupView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_checked);
                this.mSyncCutView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_unchecked);
                this.mSyncContinue = true;
            } else {
                this.mSyncCutView.setVisibility(0);
                this.mSyncCutTextView.setVisibility(0);
            }
            this.preItemToOnline = z;
        }
    }

    /**
     * Edit mode loader. It shows the overlay, switches the button label, and sends two requests
     * without waiting between them: the notice detail and its saved goods.
     */
    private void fitNotice() {
        this.mProgressLoading.setVisibility(0);
        this.mStartBtn.setText("修改预告");
        this.mLiveId = getArguments().getString("live_id");
        TBRequest tBRequest = new TBRequest();
        tBRequest.apiName = "mtop.taobao.dreamweb.live.detail";
        tBRequest.apiVersion = "1.0";
        tBRequest.needLogin = true;
        tBRequest.responseClass = TBResponse.class;
        HashMap hashMap = new HashMap();
        hashMap.put("liveId", this.mLiveId);
        tBRequest.paramMap = hashMap;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onError(TBResponse tBResponse) {
                CreateNoticeV2Fragment.this.mProgressLoading.setVisibility(8);
            }

            @Override
            public void onSuccess(TBResponse tBResponse) {
                boolean z;
                if (tBResponse != null && tBResponse.data != null) {
                    Log.e("CreateNotice", "mDetailRequest ---->" + tBResponse.data.toJSONString());
                    // Most fields arrive as a JSON string nested under liveInfoDOString and are
                    // parsed a second time.
                    String string = tBResponse.data.getString("liveInfoDOString");
                    if (!TextUtils.isEmpty(string)) {
                        JSONObject parseObject = JSONObject.parseObject(string);
                        String string2 = parseObject.getString("title");
                        if (!TextUtils.isEmpty(string2)) {
                            CreateNoticeV2Fragment.this.mTitleView.setContent(string2);
                        }
                        String string3 = parseObject.getString("intro");
                        if (!TextUtils.isEmpty(string3)) {
                            CreateNoticeV2Fragment.this.mIntroView.setContent(string3);
                        }
                        CreateNoticeV2Fragment.this.photoUrls[0] = parseObject.getString("coverImg");
                        if (!TextUtils.isEmpty(CreateNoticeV2Fragment.this.photoUrls[0])) {
                            CreateNoticeV2Fragment.this.mAchorPhotos[0].setVisibility(0);
                            CreateNoticeV2Fragment.this.mAchorPhotos[0].asyncSetImageUrl(CreateNoticeV2Fragment.this.photoUrls[0]);
                            CreateNoticeV2Fragment.this.mDeletePhotos[0].setVisibility(0);
                        }
                        CreateNoticeV2Fragment.this.photoUrls[1] = parseObject.getString("coverVideoImg");
                        if (!TextUtils.isEmpty(CreateNoticeV2Fragment.this.photoUrls[1])) {
                            CreateNoticeV2Fragment.this.mAchorPhotos[1].setVisibility(0);
                            CreateNoticeV2Fragment.this.mAchorPhotos[1].asyncSetImageUrl(CreateNoticeV2Fragment.this.photoUrls[1]);
                            CreateNoticeV2Fragment.this.mDeletePhotos[1].setVisibility(0);
                        }
                        // Theme loading for edit mode uses the saved start time.
                        CreateNoticeV2Fragment.this.mThemeChooseTime = parseObject.getLong("startTime").longValue();
                        // A saved event locks the event and benefit rows and hides the failure
                        // row. An EventData is rebuilt from activeName, specialName, activeId and
                        // interestPoints.
                        if (parseObject.getJSONObject("specialActivities") != null) {
                            CreateNoticeV2Fragment.this.setEventVisiable(true);
                            JSONObject jSONObject = parseObject.getJSONObject("specialActivities");
                            String string4 = jSONObject.getString("activeName");
                            String string5 = jSONObject.getString("specialName");
                            String string6 = jSONObject.getString("activeId");
                            String string7 = jSONObject.getString("interestPoints");
                            CreateNoticeV2Fragment.this.mEventData = new EventData();
                            CreateNoticeV2Fragment.this.mEventData.activeName = string4;
                            CreateNoticeV2Fragment.this.mEventData.specialName = string5;
                            CreateNoticeV2Fragment.this.mEventData.activeId = string6;
                            CreateNoticeV2Fragment.this.mEventData.interestPoints = string7;
                            CreateNoticeV2Fragment.this.mEventView.setContent(string4);
                            CreateNoticeV2Fragment.this.mEventTitleView.setContent(string5);
                            CreateNoticeV2Fragment.this.mEventBenfitView.setContent(string7);
                            CreateNoticeV2Fragment.this.mEventView.setEnabled(false);
                            CreateNoticeV2Fragment.this.mEventBenfitView.setEnabled(false);
                            CreateNoticeV2Fragment.this.mGoodSyncFailLayout.setVisibility(8);
                        } else {
                            CreateNoticeV2Fragment.this.setEventVisiable(false);
                        }
                        // The presence of waitPushItemToOnline marks a new-goods notice. Its order
                        // and failure settings are restored from itemOrderBy and itemFailOpt, and
                        // a missing value keeps the current default.
                        if (parseObject.getBoolean("waitPushItemToOnline") != null) {
                            CreateNoticeV2Fragment.this.useNewGoods = true;
                            CreateNoticeV2Fragment.this.preItemToOnline = parseObject.getBoolean("waitPushItemToOnline");
                            if (CreateNoticeV2Fragment.this.preItemToOnline) {
                                CreateNoticeV2Fragment.this.mPreItemToOnlineView.setImageResource(R.drawable.tb_anchor_checkbox_checked);
                            } else {
                                CreateNoticeV2Fragment.this.mPreItemToOnlineView.setImageResource(R.drawable.tb_anchor_checkbox_unchecked);
                            }
                            if (CreateNoticeV2Fragment.this.preItemToOnline) {
                                CreateNoticeV2Fragment.this.mGoodsShowOrderLayout.setVisibility(0);
                                CreateNoticeV2Fragment.this.mGoodSyncFailLayout.setVisibility(0);
                                if (CreateNoticeV2Fragment.this.mEventView.getVisibility() == 0) {
                                    CreateNoticeV2Fragment.this.mSyncCutView.setVisibility(4);
                                    CreateNoticeV2Fragment.this.mSyncCutTextView.setVisibility(4);
                                    CreateNoticeV2Fragment.this.mSyncBackupView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_checked);
                                    CreateNoticeV2Fragment.this.mSyncCutView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_unchecked);
                                    CreateNoticeV2Fragment.this.mSyncContinue = true;
                                } else {
                                    CreateNoticeV2Fragment.this.mSyncCutView.setVisibility(0);
                                    CreateNoticeV2Fragment.this.mSyncCutTextView.setVisibility(0);
                                }
                            } else {
                                CreateNoticeV2Fragment.this.mGoodsShowOrderLayout.setVisibility(8);
                                CreateNoticeV2Fragment.this.mGoodSyncFailLayout.setVisibility(8);
                            }
                            if (!TextUtils.isEmpty(parseObject.getString("itemOrderBy"))) {
                                // Any value other than "normal" selects reverse order; likewise
                                // any itemFailOpt other than "continue" selects stop.
                                CreateNoticeV2Fragment.this.mOrderByNormal = parseObject.getString("itemOrderBy").equals("normal");
                                if (CreateNoticeV2Fragment.this.mOrderByNormal) {
                                    CreateNoticeV2Fragment.this.mNormalView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_checked);
                                    CreateNoticeV2Fragment.this.mOrderView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_unchecked);
                                } else {
                                    CreateNoticeV2Fragment.this.mOrderView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_checked);
                                    CreateNoticeV2Fragment.this.mNormalView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_unchecked);
                                }
                            }
                            if (!TextUtils.isEmpty(parseObject.getString("itemFailOpt"))) {
                                CreateNoticeV2Fragment.this.mSyncContinue = parseObject.getString("itemFailOpt").equals("continue");
                                if (CreateNoticeV2Fragment.this.mSyncContinue) {
                                    CreateNoticeV2Fragment.this.mSyncBackupView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_checked);
                                    CreateNoticeV2Fragment.this.mSyncCutView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_unchecked);
                                } else {
                                    CreateNoticeV2Fragment.this.mSyncBackupView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_unchecked);
                                    CreateNoticeV2Fragment.this.mSyncCutView.setBackgroundResource(R.drawable.tb_anchor_goods_checkbox_checked);
                                }
                            }
                        } else {
                            // Older notices use the legacy preItemToOnline flag and the
                            // remove-then-add edit path.
                            CreateNoticeV2Fragment.this.useNewGoods = false;
                            if (parseObject.getBoolean("preItemToOnline") != null) {
                                CreateNoticeV2Fragment.this.preItemToOnline = parseObject.getBoolean("preItemToOnline");
                                if (CreateNoticeV2Fragment.this.preItemToOnline) {
                                    CreateNoticeV2Fragment.this.mPreItemToOnlineView.setImageResource(R.drawable.tb_anchor_checkbox_checked);
                                } else {
                                    CreateNoticeV2Fragment.this.mPreItemToOnlineView.setImageResource(R.drawable.tb_anchor_checkbox_unchecked);
                                }
                            }
                        }
                        // Ids are read as integers and widened to long. The channel row is locked
                        // only when both the channel name and the column name are present, and it
                        // shows the column name.
                        CreateNoticeV2Fragment.this.mChannelId = parseObject.getInteger("liveChannelId").intValue();
                        CreateNoticeV2Fragment.this.mColumnId = parseObject.getInteger("liveColumnId").intValue();
                        String string8 = parseObject.getString("liveChannelName");
                        String string9 = parseObject.getString("liveColumnName");
                        if (!TextUtils.isEmpty(string8) && !TextUtils.isEmpty(string9)) {
                            CreateNoticeV2Fragment.this.setChannelView(CreateNoticeV2Fragment.this.mChannelId, CreateNoticeV2Fragment.this.mColumnId, string9, true);
                        }
                        // Example: a start time formatted as Y-03-07 09:05:00 gives month 3, day
                        // 7, hour 9 and minute 5. The time row then shows the hint 3月7日 9:5 and is
                        // disabled.
                        Long valueOf = Long.valueOf(parseObject.getLong("startTime").longValue());
                        if (valueOf.longValue() > 0) {
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            CreateNoticeV2Fragment.this.mAppointmentTime = simpleDateFormat.format(valueOf);
                            String[] split = CreateNoticeV2Fragment.this.mAppointmentTime.split("\\s+");
                            if (split != null && split.length >= 2) {
                                String str = split[0];
                                String str2 = split[1];
                                String[] split2 = str.split("-");
                                if (split2 != null && split2.length >= 3) {
                                    CreateNoticeV2Fragment.this.mYear = Integer.parseInt(split2[0]);
                                    CreateNoticeV2Fragment.this.mMonth = Integer.parseInt(split2[1]);
                                    CreateNoticeV2Fragment.this.mDay = Integer.parseInt(split2[2]);
                                }
                                String[] split3 = str2.split(":");
                                if (split3 != null && split3.length >= 3) {
                                    CreateNoticeV2Fragment.this.mHour = Integer.parseInt(split3[0]);
                                    CreateNoticeV2Fragment.this.mMin = Integer.parseInt(split3[1]);
                                }
                                CreateNoticeV2Fragment.this.mTimeView.setContentHit(CreateNoticeV2Fragment.this.mMonth + "月" + CreateNoticeV2Fragment.this.mDay + "日 " + CreateNoticeV2Fragment.this.mHour + ":" + CreateNoticeV2Fragment.this.mMin);
                                CreateNoticeV2Fragment.this.mTimeView.setEnabled(false);
                            }
                        }
                        // A saved location is shown as plain text, and the row can no longer be
                        // tapped.
                        String string10 = parseObject.getString("location");
                        if (!TextUtils.isEmpty(string10)) {
                            CreateNoticeV2Fragment.this.mLocationView.setText(string10);
                            CreateNoticeV2Fragment.this.mLocationView.setClickable(false);
                        }
                        TextView textView = CreateNoticeV2Fragment.this.mStartBtn;
                        if (CreateNoticeV2Fragment.this.getRestStep() == 0) {
                            z = true;
                        } else {
                            z = false;
                        }
                        textView.setEnabled(z);
                        CreateNoticeV2Fragment.this.mProgressLoading.setVisibility(8);
                    }
                    // themeInfo decides whether the theme row appears. attachedTheme fills its
                    // title, tag and preset id. If valid is false, a warning text replaces the
                    // title so that a new theme gets chosen.
                    JSONObject jSONObject2 = tBResponse.data.getJSONObject("themeInfo");
                    if (jSONObject2 != null) {
                        CreateNoticeV2Fragment.this.mThemeItem.setVisibility(0);
                        CreateNoticeV2Fragment.this.mThemeLine.setVisibility(0);
                        if (jSONObject2.containsKey("attachedTheme")) {
                            JSONObject jSONObject3 = jSONObject2.getJSONObject("attachedTheme");
                            if (jSONObject3.containsKey("title")) {
                                CreateNoticeV2Fragment.this.mThemeItem.setContent(jSONObject3.getString("title"));
                            }
                            if (jSONObject3.containsKey("themeId")) {
                                CreateNoticeV2Fragment.this.mThemeItem.setTag(jSONObject3.getString("themeId"));
                                CreateNoticeV2Fragment.this.mThemePreSetId = jSONObject3.getString("themeId");
                            }
                            if (jSONObject3.containsKey("valid") && !jSONObject3.getBoolean("valid").booleanValue()) {
                                CreateNoticeV2Fragment.this.mThemeItem.setContent("主题已失效，请重新选择");
                                CreateNoticeV2Fragment.this.mThemeItem.setContentTextColor(-52429);
                            }
                            return;
                        }
                    } else {
                        CreateNoticeV2Fragment.this.mThemeItem.setVisibility(8);
                        CreateNoticeV2Fragment.this.mThemeLine.setVisibility(8);
                    }
                }
            }
        }, tBRequest);
        // Saved goods of the notice, up to 200 on the first page. The result is split into preset
        // goods and event goods.
        TBRequest tBRequest2 = new TBRequest();
        tBRequest2.apiName = "mtop.taobao.dreamweb.live.wait.push.item.query";
        tBRequest2.apiVersion = "1.0";
        tBRequest2.needLogin = true;
        tBRequest2.responseClass = TBResponse.class;
        HashMap hashMap2 = new HashMap();
        hashMap2.put("liveId", this.mLiveId);
        hashMap2.put("pageSize", "200");
        hashMap2.put("pageNum", "1");
        tBRequest2.paramMap = hashMap2;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onError(TBResponse tBResponse) {
            }

            @Override
            public void onSuccess(TBResponse tBResponse) {
                if (tBResponse != null && tBResponse.data != null) {
                    Log.e("CreateNotice", "mNoticeBabyRequest ---->" + tBResponse.data.toJSONString());
                    JSONArray jSONArray = tBResponse.data.getJSONArray("resultList");
                    if (jSONArray != null) {
                        int i = 0;
                        CreateNoticeV2Fragment.this.mPreBabyCount = 0;
                        // Items whose extendVal.isActivityItem is "true" count as event goods, and
                        // items with other values count as preset goods. Items without extendVal
                        // are counted in neither. For example, the flags "true", "false" and null
                        // give 2 preset goods and 1 event good.
                        for (int i2 = 0; i2 < jSONArray.size(); i2++) {
                            JSONObject jSONObject = jSONArray.getJSONObject(i2).getJSONObject("extendVal");
                            if (jSONObject != null) {
                                String string = jSONObject.getString("isActivityItem");
                                if (TextUtils.isEmpty(string) || !string.equals("true")) {
                                    CreateNoticeV2Fragment.this.mPreBabyCount++;
                                } else {
                                    i++;
                                }
                            }
                        }
                        if (CreateNoticeV2Fragment.this.mPreBabyCount > 0) {
                            CreateNoticeV2Fragment.this.mBabyView.setContent("已选择" + CreateNoticeV2Fragment.this.mPreBabyCount + "个宝贝");
                            CreateNoticeV2Fragment.this.mRoot.findViewById(R.id.preItemToOnline_layout).setVisibility(0);
                        }
                        CreateNoticeV2Fragment.this.mEventGoodsView.setContent("已添加" + i + "个宝贝");
                        return;
                    }
                    // Without resultList, only the server's total is used, and the event goods
                    // count is left unchanged.
                    CreateNoticeV2Fragment.this.mPreBabyCount = tBResponse.data.getInteger("total").intValue();
                    if (CreateNoticeV2Fragment.this.mPreBabyCount > 0) {
                        CreateNoticeV2Fragment.this.mBabyView.setContent("已选择" + CreateNoticeV2Fragment.this.mPreBabyCount + "个宝贝");
                        CreateNoticeV2Fragment.this.mRoot.findViewById(R.id.preItemToOnline_layout).setVisibility(0);
                    }
                }
            }
        }, tBRequest2);
    }

    private void resizeView() {
        // The tile width is 7/25 of the screen width minus 46dp, and the video tile is 16/9 as
        // tall as it is wide. Example: a 1080px screen at density 3 gives (1080 - 138) * 7 / 25 =
        // 263px, and a height of 263 * 16 / 9 = 467px.
        int photoSize = ((DisplayUtils.getScreenWidth() - DensityUtils.dip2px(getContext(), 46.0f)) * 7) / 25;
        int videoHeight = (photoSize * 16) / 9;
        ViewGroup.LayoutParams layoutParams = this.mPhoto1x1.getLayoutParams();
        layoutParams.width = photoSize;
        layoutParams.height = photoSize;
        this.mPhoto1x1.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams layoutParams2 = this.mVideo16x9.getLayoutParams();
        layoutParams2.width = photoSize;
        layoutParams2.height = videoHeight;
        this.mVideo16x9.setLayoutParams(layoutParams2);
    }

    /**
     * Opens the picker at the stored date parts. onDateChanged updates the form on each change,
     * and onDismissed turns the final choice into a timestamp.
     */
    private void showTimePick() {
        BirthdayDialog birthdayDialog = new BirthdayDialog(getContext(), this.mYear, this.mMonth, this.mDay, this.mHour, this.mMin);
        birthdayDialog.show();
        birthdayDialog.setBirthdayListener(new BirthdayDialog.OnBirthdayChangeListener() {
            private String mDayStr;
            private String mHourStr;
            private String mMinStr;
            private String mMonthStr;

            @Override
            public void onDismissed() {
                // yyyyMMddHHmmss has adjacent numeric fields, so each part is padded to two digits
                // before parsing. For example, month 3, day 7, hour 9 and minute 5 with year Y
                // give "Y0307090500".
                this.mMonthStr = "" + CreateNoticeV2Fragment.this.mMonth;
                this.mDayStr = "" + CreateNoticeV2Fragment.this.mDay;
                this.mHourStr = "" + CreateNoticeV2Fragment.this.mHour;
                this.mMinStr = "" + CreateNoticeV2Fragment.this.mMin;
                if (CreateNoticeV2Fragment.this.mMonth < 10) {
                    this.mMonthStr = "0" + CreateNoticeV2Fragment.this.mMonth;
                }
                if (CreateNoticeV2Fragment.this.mDay < 10) {
                    this.mDayStr = "0" + CreateNoticeV2Fragment.this.mDay;
                }
                if (CreateNoticeV2Fragment.this.mHour < 10) {
                    this.mHourStr = "0" + CreateNoticeV2Fragment.this.mHour;
                }
                if (CreateNoticeV2Fragment.this.mMin < 10) {
                    this.mMinStr = "0" + CreateNoticeV2Fragment.this.mMin;
                }
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                String str = CreateNoticeV2Fragment.this.mYear + this.mMonthStr + this.mDayStr + this.mHourStr + this.mMinStr + "00";
                try {
                    // Runs on every dismissal, even when nothing was changed. Events and themes
                    // are both queried again for the new start time.
                    long time = simpleDateFormat.parse(str).getTime();
                    CreateNoticeV2Fragment.this.getEvents(time);
                    CreateNoticeV2Fragment.this.themeCheck(time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                ToastUtils2.showToast(CreateNoticeV2Fragment.this.getContext(), (CharSequence) "请于预告开始时间前开播，\n 否则该预告作废");
            }

            @Override
            public void onDateChanged(int i, int i2, int i3, int i4, int i5) {
                // Stores the parts, shows them with zero-padded hour and minute, and builds
                // mAppointmentTime. For example, Y, 3, 7, 9, 5 give "Y-3-7 09:05:00".
                CreateNoticeV2Fragment.this.mYear = i;
                CreateNoticeV2Fragment.this.mMonth = i2;
                CreateNoticeV2Fragment.this.mDay = i3;
                CreateNoticeV2Fragment.this.mHour = i4;
                CreateNoticeV2Fragment.this.mMin = i5;
                String str = "" + i4;
                String str2 = "" + i5;
                if (i4 < 10) {
                    str = "0" + i4;
                }
                if (i5 < 10) {
                    str2 = "0" + i5;
                }
                CreateNoticeV2Fragment.this.mTimeView.setContent(i2 + "月" + i3 + "日 " + str + ":" + str2);
                CreateNoticeV2Fragment.this.mAppointmentTime = i + "-" + i2 + "-" + i3 + " " + str + ":" + str2 + ":00";
                CreateNoticeV2Fragment.this.mStartBtn.setEnabled(CreateNoticeV2Fragment.this.getRestStep() == 0);
                HashMap hashMap = new HashMap();
                hashMap.put("time", CreateNoticeV2Fragment.this.mAppointmentTime);
                UTTracker.sendCustomEvent("Page_Trace_Anchor_CreateNotice", 2101, "cnTimeEdit", CreateNoticeV2Fragment.this.mToken, "", hashMap);
            }
        });
    }

    private void showEvent() {
        // The popup is created once and gets the latest event list each time it is shown.
        if (this.mEventSelectPopwindow == null) {
            this.mEventSelectPopwindow = new EventSelectPopwindow(getContext());
            this.mEventSelectPopwindow.setEventSelectInterface(this);
        }
        this.mEventSelectPopwindow.attachData(this.mEventDataList);
        this.mEventSelectPopwindow.show();
    }

    /**
     * i is a position in mEventDataList, the same list handed to attachData. The event rows are
     * already visible at this point, so only the contents and the goods change.
     */
    @Override
    public void select(int i) {
        this.mEventSelectPopwindow.dismiss();
        this.mEventView.setContent(this.mEventDataList.get(i).name);
        this.mEventTitleView.setContent(this.mEventDataList.get(i).specialName);
        this.mEventData = this.mEventDataList.get(i);
        getEventGoods(this.mEventDataList.get(i).activeId);
    }

    /**
     * Called by the host. It opens the recorder only when this page is visible and the video tile
     * has stopped the camera, and it returns true only in that case.
     */
    @Override
    public boolean onPluginStop() {
        if (!isVisible() || !this.jumpTPRecord) {
            return false;
        }
        Nav.a(getContext()).a(this).b(4).b("http://h5.m.taobao.com/taopai/tpdefault.html?shot_ratio=1110&biz_scene=taolive_notify&return_page=edit&max_duration=60");
        this.jumpTPRecord = false;
        return true;
    }

    private int isComplete(View view) {
        // Returns 1 for a visible view and 0 otherwise. getRestStep uses it for the cover image.
        return view.getVisibility() == 0 ? 1 : 0;
    }

    /**
     * Sends the create request. The first time, if a theme row is shown with nothing chosen and
     * the popup was never opened, a prompt appears instead. Accepting the prompt opens the theme
     * popup. Rejecting it calls this method again, and the "hasShow" tag then lets the request go
     * out without a theme.
     */
    private void onStartNotice() {
        if (TextUtils.isEmpty(this.mAppointmentTime)) {
            return;
        }
        if (this.mThemeItem.getVisibility() == 0 && TextUtils.isEmpty((CharSequence) this.mThemeItem.getTag()) && this.mThemeChoosePopWindow == null) {
            this.mThemeItem.setTag("hasShow");
            final Dialog dialog = new Dialog(getContext(), R.style.talent_daren_dialog);
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.tb_anchor_dialog_theme, (ViewGroup) null);
            inflate.findViewById(R.id.tv_accept).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    CreateNoticeV2Fragment.this.mThemeItem.callOnClick();
                    HashMap hashMap = new HashMap();
                    UTTracker.sendCustomEvent("Page_Trace_Anchor_CreateNotice", 2101, "Anchor_Tag_Alert_Show", CreateNoticeV2Fragment.this.mToken, "", hashMap);
                }
            });
            ((TextView) inflate.findViewById(R.id.tv_reject)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    CreateNoticeV2Fragment.this.onStartNotice();
                    HashMap hashMap = new HashMap();
                    UTTracker.sendCustomEvent("Page_Trace_Anchor_CreateNotice", 2101, "Anchor_Tag_Alert_Skip", CreateNoticeV2Fragment.this.mToken, "", hashMap);
                }
            });
            dialog.setContentView(inflate);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                }
            });
            dialog.show();
            return;
        }
        // The overlay is shown before the pending-request check, so a repeated tap keeps it
        // visible and sends nothing.
        this.mProgressLoading.setVisibility(0);
        if (this.mStartRequest) {
            return;
        }
        this.mStartRequest = true;
        TBRequest tBRequest = new TBRequest();
        tBRequest.apiName = "mtop.mediaplatform.live.create";
        tBRequest.apiVersion = "6.0";
        tBRequest.needLogin = true;
        tBRequest.responseClass = TBResponse.class;
        HashMap hashMap = new HashMap();
        hashMap.put("title", this.mTitleView.getContent());
        hashMap.put("coverImg", this.photoUrls[0]);
        hashMap.put("createStatus", "0");
        hashMap.put("intro", this.mIntroView.getContent());
        hashMap.put("landScape", "false");
        hashMap.put("channelId", this.mChannelId + "");
        hashMap.put("columnId", this.mColumnId + "");
        // Goods are sent twice: as comma-joined ids and as a JSON list of extra item data. Event
        // goods come first in both.
        hashMap.put("itemIds", getGoodIds());
        hashMap.put("itemExtInfo", getItemExtInfo());
        // Video fields are sent only after a video upload has produced a file id.
        if (!TextUtils.isEmpty(this.mediaCloudFileId)) {
            hashMap.put("uploadStr", this.mediaCloudFileId);
            hashMap.put("videoCoverPicWidth", "" + this.mVideoWidth);
            hashMap.put("videoCoverPicHeight", "" + this.mVideoHeight);
            if (!TextUtils.isEmpty(this.photoUrls[1])) {
                hashMap.put("videoCoverPicUrl", this.photoUrls[1]);
            }
        }
        if (this.mThemeItem.getVisibility() == 0) {
            String str = (String) this.mThemeItem.getTag();
            if (!TextUtils.isEmpty(str) && !str.equals("hasShow")) {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("themeId", (Object) this.mThemeItem.getTag());
                jSONObject.put("type", (Object) "create");
                hashMap.put("themeInfo", jSONObject.toString());
            }
        }
        // The new-goods settings and the event go into one JSON string. The event carries the
        // benefit text from its row and copies name into activeName.
        if (useNewGoods()) {
            JSONObject jSONObject2 = new JSONObject();
            jSONObject2.put("waitPushItemToOnline", (Object) String.valueOf(this.preItemToOnline));
            jSONObject2.put("itemOrderBy", (Object) (this.mOrderByNormal ? "normal" : "reverse"));
            jSONObject2.put("itemFailOpt", (Object) (this.mSyncContinue ? "continue" : "stop"));
            if (this.mEventData != null) {
                this.mEventData.interestPoints = this.mEventBenfitView.getContent();
                this.mEventData.activeName = this.mEventData.name;
                jSONObject2.put("specialActivities", (Object) JSONObject.toJSONString(this.mEventData));
            }
            hashMap.put("extParamMap", jSONObject2.toJSONString());
        }
        // The legacy push flag is sent in both modes.
        hashMap.put("preItemToOnlineStr", String.valueOf(this.preItemToOnline));
        try {
            // Parsing ignores the missing padding of month and day in mAppointmentTime. If parsing
            // still fails, the request goes out without appointmentTime.
            hashMap.put("appointmentTime", "" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(this.mAppointmentTime).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        tBRequest.paramMap = hashMap;
        // The fragment itself is the callback, so the class-level onSuccess or onError below
        // receives the result.
        RequestHelper.sendPostRequest(tBRequest, this);
        HashMap hashMap2 = new HashMap();
        hashMap2.put("status", "start");
        JSONObject jSONObject3 = new JSONObject();
        jSONObject3.put("title", this.mTitleView.getContent());
        jSONObject3.put("intro", this.mIntroView.getContent());
        jSONObject3.put("coverImg", this.photoUrls[0]);
        jSONObject3.put("coverImg169", this.photoUrls[1]);
        jSONObject3.put("channelId", Long.valueOf(this.mChannelId));
        jSONObject3.put("columnId", Long.valueOf(this.mColumnId));
        hashMap2.put("params", jSONObject3.toJSONString());
        hashMap2.put("account_id", Login.getUserId());
        UTTracker.sendCustomEvent("Page_Trace_Anchor_CreateNotice", 2101, "cnCreatePrelive", this.mToken, "", hashMap2);
    }

    /**
     * Edit entry point. It shows the overlay, then runs either the merge request or the
     * remove-then-add requests; onEditprelive comes last in both cases.
     */
    private void onChangeNotice() {
        if (TextUtils.isEmpty(this.mAppointmentTime)) {
            return;
        }
        this.mProgressLoading.setVisibility(0);
        if (useNewGoods()) {
            onMergePreBaby();
        } else {
            onRemovePreBaby();
        }
    }

    /**
     * Removes deleted goods in one batch, then goes on to onAddPreBaby. With nothing to delete it
     * skips straight to the add step. An error hides the overlay and stops the chain.
     */
    private void onRemovePreBaby() {
        if (TextUtils.isEmpty(this.mDeleteItems)) {
            onAddPreBaby();
            return;
        }
        List parseArray = JSONArray.parseArray(this.mDeleteItems, String.class);
        if (parseArray == null || parseArray.size() <= 0) {
            onAddPreBaby();
            return;
        }
        TBRequest tBRequest = new TBRequest();
        tBRequest.apiName = "mtop.taobao.dreamweb.predict.live.item.remove.batch";
        tBRequest.apiVersion = "1.0";
        tBRequest.needLogin = true;
        tBRequest.responseClass = TBResponse.class;
        HashMap hashMap = new HashMap();
        DeleteData deleteData = new DeleteData();
        Iterator it = parseArray.iterator();
        while (it.hasNext()) {
            HashMap hashMap2 = new HashMap();
            hashMap2.put("itemId", (String) it.next());
            hashMap2.put("liveId", this.mLiveId);
            deleteData.getItemRequestList().add(hashMap2);
        }
        hashMap.put("itemRequestBatch", JSON.toJSONString(deleteData));
        tBRequest.paramMap = hashMap;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onError(TBResponse tBResponse) {
                CreateNoticeV2Fragment.this.mProgressLoading.setVisibility(8);
                if (!TextUtils.isEmpty(tBResponse.errorMsg)) {
                    Toast.makeText(CreateNoticeV2Fragment.this.getContext(), tBResponse.errorMsg, 0).show();
                }
            }

            @Override
            public void onSuccess(TBResponse tBResponse) {
                Log.e("CreateNotice", "mDeleteSuccess ---->");
                CreateNoticeV2Fragment.this.onAddPreBaby();
            }
        }, tBRequest, true);
    }

    /**
     * Publishes added goods in one batch, then calls onEditprelive. The request data is taken from
     * the cards in mBabyView's tag whose itemId occurs in the mAddItems text. That test is a
     * substring match on the raw JSON string.
     */
    private void onAddPreBaby() {
        if (TextUtils.isEmpty(this.mAddItems)) {
            onEditprelive();
            return;
        }
        List parseArray = JSONArray.parseArray(this.mAddItems, String.class);
        if (parseArray == null || parseArray.size() <= 0) {
            onEditprelive();
            return;
        }
        String str = (String) this.mBabyView.getTag();
        List<GoodCard> parseArray2 = !com.alibaba.analytics.a.w.e(str) ? JSON.parseArray(str, GoodCard.class) : null;
        TBRequest tBRequest = new TBRequest();
        tBRequest.apiName = "mtop.taobao.dreamweb.predict.live.item.publish.batch";
        tBRequest.apiVersion = "1.0";
        tBRequest.needLogin = true;
        tBRequest.responseClass = TBResponse.class;
        AddData addData = new AddData();
        for (GoodCard goodCard : parseArray2) {
            if (this.mAddItems.contains(goodCard.itemId)) {
                AddData.ItemRequestListDTO itemRequestListDTO = new AddData.ItemRequestListDTO();
                itemRequestListDTO.setItemId(goodCard.itemId);
                itemRequestListDTO.setLiveId(this.mLiveId);
                HashMap hashMap = new HashMap();
                hashMap.put("itemId", goodCard.itemId);
                hashMap.put("itemTabSource", String.valueOf(goodCard.tabType));
                hashMap.put("submissionId", goodCard.extendVal != null ? String.valueOf(goodCard.extendVal.submissionId) : "");
                itemRequestListDTO.setPublishParam(JSON.toJSONString(hashMap));
                addData.getItemRequestList().add(itemRequestListDTO);
            }
        }
        HashMap hashMap2 = new HashMap();
        hashMap2.put("itemRequestBatch", JSON.toJSONString(addData));
        tBRequest.paramMap = hashMap2;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onError(TBResponse tBResponse) {
                CreateNoticeV2Fragment.this.mProgressLoading.setVisibility(8);
                if (!TextUtils.isEmpty(tBResponse.errorMsg)) {
                    Toast.makeText(CreateNoticeV2Fragment.this.getContext(), tBResponse.errorMsg, 0).show();
                }
            }

            @Override
            public void onSuccess(TBResponse tBResponse) {
                CreateNoticeV2Fragment.this.onEditprelive();
            }
        }, tBRequest, true);
    }

    /**
     * New-goods edit: removals and additions go to the server in a single request, followed by
     * onEditprelive. With no pending changes it goes straight to the edit call.
     */
    private void onMergePreBaby() {
        if (TextUtils.isEmpty(this.mDeleteItems) && TextUtils.isEmpty(this.mAddItems)) {
            onEditprelive();
            return;
        }
        TBRequest tBRequest = new TBRequest();
        tBRequest.apiName = "mtop.taobao.dreamweb.live.wait.push.item.merge";
        tBRequest.apiVersion = "1.0";
        tBRequest.needLogin = true;
        tBRequest.responseClass = TBResponse.class;
        HashMap hashMap = new HashMap();
        hashMap.put("liveId", this.mLiveId);
        List parseArray = JSONArray.parseArray(this.mDeleteItems, String.class);
        if (parseArray != null && parseArray.size() > 0) {
            StringBuilder sb = new StringBuilder();
            Iterator it = parseArray.iterator();
            while (it.hasNext()) {
                sb.append((String) it.next());
                sb.append(",");
            }
            // The trailing comma is dropped. For example, ids 11 and 22 give "11,22," and then
            // "11,22".
            sb.deleteCharAt(sb.length() - 1);
            hashMap.put("removeItemIds", sb.toString());
        }
        List parseArray2 = JSONArray.parseArray(this.mAddItems, String.class);
        if (parseArray2 != null && parseArray2.size() > 0) {
            String str = (String) this.mBabyView.getTag();
            List<GoodCard> parseArray3 = !com.alibaba.analytics.a.w.e(str) ? JSON.parseArray(str, GoodCard.class) : null;
            LinkedList linkedList = new LinkedList();
            for (GoodCard goodCard : parseArray3) {
                if (this.mAddItems.contains(goodCard.itemId)) {
                    HashMap hashMap2 = new HashMap();
                    hashMap2.put("itemId", goodCard.itemId);
                    hashMap2.put("itemTabSource", String.valueOf(goodCard.tabType));
                    hashMap2.put("submissionId", goodCard.extendVal != null ? String.valueOf(goodCard.extendVal.submissionId) : "");
                    linkedList.add(hashMap2);
                }
            }
            hashMap.put("batchPublishParams", JSON.toJSONString(linkedList));
        }
        tBRequest.paramMap = hashMap;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onError(TBResponse tBResponse) {
                CreateNoticeV2Fragment.this.mProgressLoading.setVisibility(8);
                if (!TextUtils.isEmpty(tBResponse.errorMsg)) {
                    Toast.makeText(CreateNoticeV2Fragment.this.getContext(), tBResponse.errorMsg, 0).show();
                }
            }

            @Override
            public void onSuccess(TBResponse tBResponse) {
                CreateNoticeV2Fragment.this.onEditprelive();
            }
        }, tBRequest, true);
    }

    /**
     * Final edit call. It sends title, cover, intro, push flag, channel and column, plus video
     * fields, a theme change and new-goods settings when they apply. Goods are not sent here; the
     * earlier requests already updated them. Success finishes the activity.
     */
    private void onEditprelive() {
        TBRequest tBRequest = new TBRequest();
        tBRequest.apiName = "mtop.mediaplatform.live.editprelive";
        tBRequest.apiVersion = "1.0";
        tBRequest.needLogin = true;
        tBRequest.responseClass = TBResponse.class;
        HashMap hashMap = new HashMap();
        hashMap.put("liveId", this.mLiveId);
        hashMap.put("title", this.mTitleView.getContent());
        hashMap.put("coverImg", this.photoUrls[0]);
        if (!TextUtils.isEmpty(this.mediaCloudFileId)) {
            hashMap.put("uploadStr", this.mediaCloudFileId);
            hashMap.put("videoCoverPicWidth", "" + this.mVideoWidth);
            hashMap.put("videoCoverPicHeight", "" + this.mVideoHeight);
            if (!TextUtils.isEmpty(this.photoUrls[1])) {
                hashMap.put("videoCoverPicUrl", this.photoUrls[1]);
            }
        }
        hashMap.put("intro", this.mIntroView.getContent());
        hashMap.put("preItemToOnline", String.valueOf(this.preItemToOnline));
        if (this.mThemeItem.getVisibility() == 0) {
            if (this.mThemeEditAdd) {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("themeId", (Object) this.mThemeItem.getTag());
                jSONObject.put("type", (Object) "create");
                hashMap.put("themeInfo", jSONObject.toString());
            } else if (this.mThemeEditChange) {
                JSONObject jSONObject2 = new JSONObject();
                jSONObject2.put("themeId", (Object) this.mThemeItem.getTag());
                jSONObject2.put("type", (Object) "update");
                hashMap.put("themeInfo", jSONObject2.toString());
            } else if (this.mThemeEditDel) {
                JSONObject jSONObject3 = new JSONObject();
                jSONObject3.put("themeId", (Object) this.mThemePreSetId);
                jSONObject3.put("type", (Object) "delete");
                hashMap.put("themeInfo", jSONObject3.toString());
            }
        }
        if (useNewGoods()) {
            JSONObject jSONObject4 = new JSONObject();
            jSONObject4.put("waitPushItemToOnline", (Object) String.valueOf(this.preItemToOnline));
            jSONObject4.put("itemOrderBy", (Object) (this.mOrderByNormal ? "normal" : "reverse"));
            jSONObject4.put("itemFailOpt", (Object) (this.mSyncContinue ? "continue" : "stop"));
            hashMap.put("extParamMap", jSONObject4.toJSONString());
        }
        hashMap.put("liveChannelId", this.mChannelId + "");
        hashMap.put("liveColumnId", this.mColumnId + "");
        tBRequest.paramMap = hashMap;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onError(TBResponse tBResponse) {
                Log.e("CreateNotice", "mNoticeBabyRequest error---->" + tBResponse.errorMsg);
                CreateNoticeV2Fragment.this.mProgressLoading.setVisibility(8);
                if (!TextUtils.isEmpty(tBResponse.errorMsg)) {
                    Toast.makeText(CreateNoticeV2Fragment.this.getContext(), tBResponse.errorMsg, 0).show();
                }
            }

            @Override
            public void onSuccess(TBResponse tBResponse) {
                Log.e("CreateNotice", "mNoticeBabyRequest ---->" + tBResponse.data.toJSONString());
                CreateNoticeV2Fragment.this.mProgressLoading.setVisibility(8);
                CreateNoticeV2Fragment.this.finishActivity();
            }
        }, tBRequest, true);
        // The tracking event is sent right after the request goes out, before any result arrives.
        HashMap hashMap2 = new HashMap();
        hashMap2.put("status", "start");
        JSONObject jSONObject5 = new JSONObject();
        jSONObject5.put("title", this.mTitleView.getContent());
        jSONObject5.put("intro", this.mIntroView.getContent());
        jSONObject5.put("coverImg", this.photoUrls[0]);
        jSONObject5.put("coverImg169", this.photoUrls[1]);
        jSONObject5.put("channelId", Long.valueOf(this.mChannelId));
        jSONObject5.put("columnId", Long.valueOf(this.mColumnId));
        hashMap2.put("params", jSONObject5.toJSONString());
        UTTracker.sendCustomEvent("Page_Trace_Anchor_CreateNotice", 2101, "cnCreatePrelive", this.mToken, "", hashMap2);
    }

    /**
     * Create succeeded. The draft fields are saved under per-user keys, so the next new notice
     * starts from these values, then the activity closes.
     */
    @Override
    public void onSuccess(TBResponse tBResponse) {
        this.mStartRequest = false;
        PreferenceUtils.putString(getContext(), "kb_cover_B_" + Login.getUserId(), this.photoUrls[0]);
        PreferenceUtils.putString(getContext(), "kb_cover_169_" + Login.getUserId(), this.photoUrls[1]);
        PreferenceUtils.putString(getContext(), "kb_title_" + Login.getUserId(), this.mTitleView.getContent());
        PreferenceUtils.putString(getContext(), "kb_intro_" + Login.getUserId(), this.mIntroView.getContent());
        PreferenceUtils.putLong(getContext(), "kb_channel_" + Login.getUserId(), this.mChannelId);
        PreferenceUtils.putLong(getContext(), "kb_column_" + Login.getUserId(), this.mColumnId);
        PreferenceUtils.putString(getContext(), "kb_column_name_" + Login.getUserId(), this.mChannelView.getContent());
        Toast.makeText(getContext(), "预告发布成功，请按时来直播哦！", 0).show();
        if (tBResponse.data != null) {
            HashMap hashMap = new HashMap();
            hashMap.put("status", "succeed");
            hashMap.put("result", tBResponse.data.toJSONString());
            UTTracker.sendCustomEvent("Page_Trace_Anchor_CreateNotice", 2101, "cnCreatePrelive", this.mToken, tBResponse.data.getString("liveId"), hashMap);
        }
        this.mProgressLoading.setVisibility(8);
        finishActivity();
    }

    private void finishActivity() {
        // getActivity returns null once the fragment is detached, and finishing is skipped in that
        // case.
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onError(TBResponse tBResponse) {
        // Clears the guard so the user can try again, shows the server message if there is one,
        // and hides the overlay.
        this.mStartRequest = false;
        if (!TextUtils.isEmpty(tBResponse.errorMsg)) {
            Toast.makeText(getContext(), tBResponse.errorMsg, 0).show();
        }
        this.mProgressLoading.setVisibility(8);
        HashMap hashMap = new HashMap();
        hashMap.put("status", "failed");
        hashMap.put("errorCode", tBResponse.errorCode);
        hashMap.put("errorMsg", tBResponse.errorMsg);
        UTTracker.sendCustomEvent("Page_Trace_Anchor_CreateNotice", 2101, "cnCreatePrelive", this.mToken, "", hashMap);
    }

    private int getRestStep() {
        // Sums six terms: the cover image's visibility, then the time, title, intro and channel
        // rows, then the benefit row, which counts as 1 while hidden. Example: cover shown, title
        // done, time missing, intro and channel done and no event give 5 terms done, so 1 step is
        // left and publishing stays disabled.
        return 6 - ((isComplete(this.mAchorPhotos[0]) + this.mTitleView.isComplete() + this.mTimeView.isComplete() + this.mIntroView.isComplete() + this.mChannelView.isComplete() + (this.mEventBenfitView.getVisibility() == 0 ? this.mEventBenfitView.isComplete() : 1)));
    }

    private void showRestToast() {
        // Only the first missing part is reported, in the order cover, time, title, intro,
        // channel, benefit.
        if (isComplete(this.mAchorPhotos[0]) == 0) {
            ToastUtils2.showToast(getContext(), (CharSequence) "请上传1：1封面图");
        } else if (this.mTimeView.isComplete() == 0) {
            ToastUtils2.showToast(getContext(), (CharSequence) "请选择直播时间");
        } else if (this.mTitleView.isComplete() == 0) {
            ToastUtils2.showToast(getContext(), (CharSequence) "请填写直播标题");
        } else if (this.mIntroView.isComplete() == 0) {
            ToastUtils2.showToast(getContext(), (CharSequence) "请填写内容简介");
        } else if (this.mChannelView.isComplete() == 0) {
            ToastUtils2.showToast(getContext(), (CharSequence) "请选择频道栏目");
        } else if (this.mEventBenfitView.isComplete() == 0) {
            ToastUtils2.showToast(getContext(), (CharSequence) "请输入专场利益点");
        }
    }

    private void setAnchorPhoto(int i, int i2, int i3, int i4) {
        // A new picker is made on each call. The four numbers are passed straight to
        // setCropParams, then a chooser offers camera (position 0) or album (position 1).
        this.imageUtils = new PhotoPicker(getContext(), this);
        this.imageUtils.setCropParams(i, i2, i3, i4);
        new AlertDialog.Builder(getContext(), android.R.style.Theme_Material_Light_Dialog_Alert).setItems(new String[]{"相机", "相册"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                switch (which) {
                    case 0:
                        CreateNoticeV2Fragment.this.getPhotoByCamera();
                        return;
                    case 1:
                        CreateNoticeV2Fragment.this.getPhotoByAlbum();
                        return;
                    default:
                        return;
                }
            }
        }).create().show();
    }

    private void getPhotoByCamera() {
        try {
            // Asks for the camera permission. The first callback checks the permission again
            // before taking a photo, and the Runnable shows a no-permission toast. Exceptions show
            // a failure toast instead.
            com.taobao.runtimepermission.b_2.a(getContext(), new String[]{"android.permission.CAMERA"}).a(() -> {
                if (ActivityCompat.checkSelfPermission(getContext(), "android.permission.CAMERA") != 0) {
                    return;
                }
                imageUtils.takePhoto();
                HashMap hashMap = new HashMap();
                hashMap.put("photoType", String.valueOf(photoType));
                UTTracker.sendCustomEvent("Page_Trace_Anchor_CreateNotice", 2101, "cnCapturePhoto", mToken, "", hashMap);
            }).b(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(CreateNoticeV2Fragment.this.getContext(), "没有相机权限", 0).show();
                }
            }).b();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "打开相机失败", 0).show();
        }
    }

    private void getPhotoByAlbum() {
        // Opens the album through the picker made in setAnchorPhoto, so this must run after it.
        this.imageUtils.showPickDialog();
        HashMap hashMap = new HashMap();
        hashMap.put("photoType", String.valueOf(this.photoType));
        hashMap.put("account_id", Login.getUserId());
        UTTracker.sendCustomEvent("Page_Trace_Anchor_CreateNotice", 2101, "cnAlbumPhoto", this.mToken, "", hashMap);
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        // Only results equal to -1, Activity.RESULT_OK, are handled.
        if (i2 == -1) {
            switch (i) {
                case 0:
                    if (intent == null) {
                        return;
                    }
                    // A missing type reads as 0, which falls to default and does nothing.
                    int intExtra = intent.getIntExtra("type", 0);
                    String stringExtra = intent.getStringExtra("content");
                    switch (intExtra) {
                        case 1:
                            this.mTitleView.setContent(stringExtra);
                            this.mStartBtn.setEnabled(getRestStep() == 0);
                            HashMap hashMap = new HashMap();
                            hashMap.put("title", stringExtra);
                            hashMap.put("account_id", Login.getUserId());
                            UTTracker.sendCustomEvent("Page_Trace_Anchor_CreateNotice", 2101, "cnTitleEdit", this.mToken, "", hashMap);
                            return;
                        case 2:
                            this.mIntroView.setContent(stringExtra);
                            this.mStartBtn.setEnabled(getRestStep() == 0);
                            HashMap hashMap2 = new HashMap();
                            hashMap2.put("desc", stringExtra);
                            hashMap2.put("account_id", Login.getUserId());
                            UTTracker.sendCustomEvent("Page_Trace_Anchor_CreateNotice", 2101, "cnDescEdit", this.mToken, "", hashMap2);
                            return;
                        case 3:
                            long longExtra = intent.getLongExtra("channel_id", 0L);
                            long longExtra2 = intent.getLongExtra("column_id", 0L);
                            // The channel is applied at once when no column was set, when the
                            // column is unchanged, or when no goods are shown. Otherwise a dialog
                            // warns that the chosen goods will be cleared, and confirming applies
                            // the channel and clears them.
                            if (this.mColumnId == 0 || this.mColumnId == longExtra2 || ConfigValueParser.isEmpty(this.mBabyView.getContent())) {
                                setChannelView(longExtra, longExtra2, stringExtra, false);
                            } else {
                                showChannelSelectDialog(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i3) {
                                        CreateNoticeV2Fragment.this.setChannelView(longExtra, longExtra2, stringExtra, false);
                                        CreateNoticeV2Fragment.this.mBabyView.setTag("");
                                        CreateNoticeV2Fragment.this.mBabyView.setContent("");
                                    }
                                });
                            }
                            this.mStartBtn.setEnabled(getRestStep() == 0);
                            return;
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        default:
                            return;
                        case 8:
                            this.mEventBenfitView.setContent(stringExtra);
                            this.mStartBtn.setEnabled(getRestStep() == 0);
                            // Needs a selected event, which is the case whenever the benefit row
                            // is visible.
                            this.mEventData.interestPoints = stringExtra;
                            HashMap hashMap3 = new HashMap();
                            hashMap3.put("benfit", stringExtra);
                            UTTracker.sendCustomEvent("Page_Trace_Anchor_CreateNotice", 2101, "cnBenfitEdit", this.mToken, "", hashMap3);
                            return;
                    }
                case 1:
                    // The goods page returns the full card JSON and the pending add, delete and
                    // pre id lists. The card JSON becomes the tag that getGoodIds, getItemExtInfo
                    // and the edit requests read.
                    String stringExtra2 = intent.getStringExtra("msg_return_share_good_card");
                    this.mDeleteItems = intent.getStringExtra("return_delete_goods");
                    this.mAddItems = intent.getStringExtra("return_add_goods");
                    this.mPreItems = intent.getStringExtra("return_pre_goods");
                    this.mBabyView.setTag(stringExtra2);
                    if (!com.alibaba.analytics.a.w.e(stringExtra2)) {
                        List<GoodCard> parseArray = JSON.parseArray(stringExtra2, GoodCard.class);
                        if (parseArray != null && parseArray.size() > 0) {
                            this.mBabyView.setContent("已选择" + parseArray.size() + "个宝贝");
                            this.mRoot.findViewById(R.id.preItemToOnline_layout).setVisibility(0);
                        } else {
                            this.mBabyView.setContent("");
                            // The push-to-live row stays visible while an event is shown, even
                            // with no goods chosen.
                            if (this.mEventView.getVisibility() != 0) {
                                this.mRoot.findViewById(R.id.preItemToOnline_layout).setVisibility(8);
                            }
                        }
                        HashMap hashMap4 = new HashMap();
                        hashMap4.put("items", getGoodIds());
                        hashMap4.put("account_id", Login.getUserId());
                        UTTracker.sendCustomEvent("Page_Trace_Anchor_CreateNotice", 2101, "cnAddItems", this.mToken, "", hashMap4);
                        return;
                    }
                    this.mBabyView.setContent("");
                    if (this.mEventView.getVisibility() != 0) {
                        this.mRoot.findViewById(R.id.preItemToOnline_layout).setVisibility(8);
                        return;
                    }
                    return;
                case 2:
                    this.mLocationInfo = LocationActivity.parseLocationInfo(intent);
                    // An unknown or isInMars location shows the unknown-location text. Otherwise
                    // the city and the place name are joined with a bullet, and the country name
                    // is used when both are empty. For example, city X and name Y give "X•Y".
                    if (this.mLocationInfo == null || this.mLocationInfo.isInMars) {
                        this.mLocationView.setText(getString(R.string.unknown_location));
                    } else {
                        String str = "";
                        if (!TextUtils.isEmpty(this.mLocationInfo.cityName)) {
                            str = "" + this.mLocationInfo.cityName;
                        }
                        if (!TextUtils.isEmpty(this.mLocationInfo.name)) {
                            str = str + "\u2022" + this.mLocationInfo.name;
                        }
                        this.mLocationView.setText(TextUtils.isEmpty(str) ? (str + this.mLocationInfo.countryName).trim() : str);
                    }
                    this.mStartBtn.setEnabled(getRestStep() == 0);
                    HashMap hashMap5 = new HashMap();
                    hashMap5.put("city", this.mLocationView.getText().toString());
                    UTTracker.sendCustomEvent("Page_Trace_Anchor_CreateNotice", 2101, "cnLocationEdit", this.mToken, "", hashMap5);
                    return;
                case 3:
                case 5:
                case 6:
                case 7:
                default:
                    return;
                case 4:
                    if (intent == null) {
                        return;
                    }
                    // An empty video URL is ignored. Otherwise the video size is kept, the old
                    // slot 1 image is hidden and the upload starts; the cover path is stored right
                    // after the call.
                    String stringExtra3 = intent.getStringExtra("videoURL");
                    if (TextUtils.isEmpty(stringExtra3)) {
                        return;
                    }
                    this.mVideoWidth = intent.getIntExtra("width", 0);
                    this.mVideoHeight = intent.getIntExtra("height", 0);
                    this.mProgresses[1].setVisibility(0);
                    this.mAchorPhotos[1].setImageBitmap(null);
                    this.mAchorPhotos[1].setVisibility(8);
                    uploadVideo(stringExtra3);
                    this.mVideoId = intent.getLongExtra("video_id", 0L);
                    this.mCoverVideoUrl = intent.getStringExtra("coverImage");
                    return;
                case 8:
                    if (this.imageUtils != null) {
                        // Hands the picked image URI, or null, to the picker for cropping.
                        this.imageUtils.startCrop(intent == null ? null : intent.getData());
                        return;
                    }
                    return;
                case 9:
                    try {
                        // Uploads the cropped file into the slot chosen by photoType. Errors are
                        // only printed.
                        updatePhoto(this.imageUtils.getCroppedPath(intent));
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
            }
        }
    }

    /**
     * Stores the ids and tracks the change. With z set, the text is shown as a hint and the row is
     * disabled, as for a saved notice.
     */
    private void setChannelView(long j, long j2, String str, boolean z) {
        this.mChannelId = j;
        this.mColumnId = j2;
        if (z) {
            this.mChannelView.setContentHit(str);
            this.mChannelView.setEnabled(false);
        } else {
            this.mChannelView.setContent(str);
        }
        HashMap hashMap = new HashMap();
        hashMap.put("channelId", String.valueOf(j));
        hashMap.put("columnId", String.valueOf(j2));
        hashMap.put("account_id", Login.getUserId());
        UTTracker.sendCustomEvent("Page_Trace_Anchor_CreateNotice", 2101, "cnChannelEdit", this.mToken, "", hashMap);
    }

    /**
     * Only the confirm button runs the given listener; cancel just closes the dialog.
     */
    private void showChannelSelectDialog(DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("提示");
        builder.setMessage("选择频道跟之前频道不一样，已添加的宝贝会被清空，确认选择吗");
        builder.setPositiveButton("确认", onClickListener);
        builder.setNegativeButton("取消", (DialogInterface.OnClickListener) null);
        builder.create().show();
    }

    /**
     * Builds extra item data, listing event goods first, each marked as an activity item with the
     * event's id as campaignId. Chosen goods follow without those marks. Missing extendVal fields
     * become empty strings, and an empty list returns "" rather than "[]".
     */
    public String getItemExtInfo() {
        List parseArray;
        List list;
        String str = (String) this.mBabyView.getTag();
        if (!com.alibaba.analytics.a.w.e(str)) {
            list = JSON.parseArray(str, GoodCard.class);
        } else {
            list = null;
        }
        if (this.mEventGoodsJSONArray != null) {
            parseArray = JSON.parseArray(this.mEventGoodsJSONArray.toJSONString(), GoodCard.class);
        } else {
            parseArray = null;
        }
        ArrayList arrayList = new ArrayList();
        if (parseArray != null) {
            for (int i = 0; i < parseArray.size(); i++) {
                GoodCard goodCard = (GoodCard) parseArray.get(i);
                if (goodCard != null) {
                    ItemExtInfo itemExtInfo = new ItemExtInfo();
                    itemExtInfo.itemId = goodCard.itemId;
                    itemExtInfo.itemTabSource = String.valueOf(goodCard.tabType);
                    itemExtInfo.submissionId = goodCard.extendVal != null ? String.valueOf(goodCard.extendVal.submissionId) : "";
                    itemExtInfo.itemExtendVal = goodCard.extendVal != null ? goodCard.extendVal.itemExtendVal : "";
                    itemExtInfo.sign = goodCard.extendVal != null ? goodCard.extendVal.sign : "";
                    itemExtInfo.originalTabType = goodCard.extendVal != null ? goodCard.extendVal.tabType : "";
                    itemExtInfo.isActivityItem = "true";
                    itemExtInfo.campaignId = this.mEventData.activeId;
                    arrayList.add(itemExtInfo);
                }
            }
        }
        if (list != null) {
            for (int i2 = 0; i2 < list.size(); i2++) {
                GoodCard goodCard2 = (GoodCard) list.get(i2);
                if (goodCard2 != null) {
                    ItemExtInfo itemExtInfo2 = new ItemExtInfo();
                    itemExtInfo2.itemId = goodCard2.itemId;
                    itemExtInfo2.itemTabSource = String.valueOf(goodCard2.tabType);
                    itemExtInfo2.submissionId = goodCard2.extendVal != null ? String.valueOf(goodCard2.extendVal.submissionId) : "";
                    itemExtInfo2.itemExtendVal = goodCard2.extendVal != null ? goodCard2.extendVal.itemExtendVal : "";
                    itemExtInfo2.sign = goodCard2.extendVal != null ? goodCard2.extendVal.sign : "";
                    itemExtInfo2.originalTabType = goodCard2.extendVal != null ? goodCard2.extendVal.tabType : "";
                    arrayList.add(itemExtInfo2);
                }
            }
        }
        return arrayList.size() > 0 ? JSON.toJSONString(arrayList) : "";
    }

    /**
     * Joins item ids with commas, event goods first, then chosen goods, skipping empty ids. For
     * example, event items A and B plus chosen item C give "A,B,C". With no goods it returns "".
     */
    public String getGoodIds() {
        List parseArray;
        List list;
        String str = (String) this.mBabyView.getTag();
        if (!com.alibaba.analytics.a.w.e(str)) {
            list = JSON.parseArray(str, GoodCard.class);
        } else {
            list = null;
        }
        if (this.mEventGoodsJSONArray != null) {
            parseArray = JSON.parseArray(this.mEventGoodsJSONArray.toJSONString(), GoodCard.class);
        } else {
            parseArray = null;
        }
        String str2 = "";
        if (parseArray != null) {
            String str3 = "";
            for (int i = 0; i < parseArray.size(); i++) {
                GoodCard goodCard = (GoodCard) parseArray.get(i);
                if (goodCard != null) {
                    String str4 = goodCard.itemId;
                    if (!ConfigValueParser.isEmpty(str4)) {
                        if (str3.equals("")) {
                            str3 = str3 + str4;
                        } else {
                            str3 = str3 + "," + str4;
                        }
                    }
                }
            }
            str2 = str3;
        }
        if (list != null) {
            for (int i2 = 0; i2 < list.size(); i2++) {
                GoodCard goodCard2 = (GoodCard) list.get(i2);
                if (goodCard2 != null) {
                    String str5 = goodCard2.itemId;
                    if (!ConfigValueParser.isEmpty(str5)) {
                        if (str2.equals("")) {
                            str2 = str2 + str5;
                        } else {
                            str2 = str2 + "," + str5;
                        }
                    }
                }
            }
        }
        return str2;
    }

    private void updatePhoto(String str) {
        // Shows the progress bar of the current slot before the upload starts.
        this.mProgresses[this.photoType].setVisibility(0);
        uploadPhoto(str);
    }

    /**
     * Marks a photo upload as running and hands a task for the local file, typed .jpg, to the
     * manager. taskListener is called back on the main-looper handler.
     */
    private void uploadPhoto(String str) {
        final String str2 = str;
        this.isPhotoUploading = true;
        k uploadTask = new k() {
            @Override
            @NonNull
            public String getBizType() {
                return "pelrerix";
            }

            @Override
            @NonNull
            public String getFilePath() {
                return str2;
            }

            @Override
            @NonNull
            public String getFileType() {
                return ".jpg";
            }

            @Override
            @Nullable
            public Map<String, String> getMetaInfo() {
                return null;
            }
        };
        this.manager.a(uploadTask, this.taskListener, handler);
        HashMap hashMap = new HashMap();
        hashMap.put("status", "start");
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("photoPath", (Object) str);
        jSONObject.put("photoType", Integer.valueOf(this.photoType));
        hashMap.put("params", jSONObject.toJSONString());
        UTTracker.sendCustomEvent("Page_Trace_Anchor_CreateNotice", 2101, "cnUploadPhoto", this.mToken, "", hashMap);
    }

    /**
     * Same as uploadPhoto, but for a .mp4 file with its own business type and videoTaskListener.
     */
    private void uploadVideo(String str) {
        final String str2 = str;
        this.isVideoUploading = true;
        k uploadTask = new k() {
            @Override
            @NonNull
            public String getBizType() {
                return "live_pre_video";
            }

            @Override
            @NonNull
            public String getFilePath() {
                return str2;
            }

            @Override
            @NonNull
            public String getFileType() {
                return ".mp4";
            }

            @Override
            @Nullable
            public Map<String, String> getMetaInfo() {
                return null;
            }
        };
        this.manager.a(uploadTask, this.videoTaskListener, handler);
        HashMap hashMap = new HashMap();
        hashMap.put("status", "start");
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("videoPath", (Object) str);
        hashMap.put("params", jSONObject.toJSONString());
        UTTracker.sendCustomEvent("Page_Trace_Anchor_CreateNotice", 2101, "cnUploadVideo", this.mToken, "", hashMap);
    }

    /**
     * Clears the theme choice, then asks whether themes exist for the given start time. If any
     * exist, the row appears with the target theme from the launching intent, or the first theme,
     * preselected. If none exist, the row is hidden. Errors change nothing.
     */
    private void themeCheck(long j) {
        this.mThemeChooseTime = j;
        this.mThemeItem.setContent("");
        this.mThemeItem.setTag("");
        TBRequest tBRequest = new TBRequest();
        tBRequest.apiName = "mtop.taobao.dreamweb.has.theme.check";
        tBRequest.apiVersion = "1.0";
        tBRequest.needLogin = true;
        tBRequest.responseClass = TBResponse.class;
        HashMap hashMap = new HashMap();
        hashMap.put("appointmentTime", "" + j);
        tBRequest.paramMap = hashMap;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onError(TBResponse tBResponse) {
            }

            @Override
            public void onSuccess(TBResponse tBResponse) {
                if (tBResponse != null && tBResponse.data != null) {
                    JSONArray jSONArray = tBResponse.data.getJSONArray("result");
                    if (jSONArray != null && jSONArray.size() > 0) {
                        CreateNoticeV2Fragment.this.mThemeItem.setVisibility(0);
                        CreateNoticeV2Fragment.this.mThemeLine.setVisibility(0);
                        JSONObject jSONObject = jSONArray.getJSONObject(0);
                        // The intent's target theme wins if it is in the list; otherwise the first
                        // entry stays selected.
                        if (!TextUtils.isEmpty(CreateNoticeV2Fragment.this.mThemeTargetChooseId)) {
                            int i = 0;
                            while (true) {
                                if (i < jSONArray.size()) {
                                    JSONObject jSONObject2 = jSONArray.getJSONObject(i);
                                    if (jSONObject2 != null && TextUtils.equals(CreateNoticeV2Fragment.this.mThemeTargetChooseId, jSONObject2.getString("themeId"))) {
                                        jSONObject = jSONObject2;
                                        break;
                                    } else {
                                        i++;
                                    }
                                } else {
                                    break;
                                }
                            }
                        }
                        if (jSONObject.containsKey("title")) {
                            CreateNoticeV2Fragment.this.mThemeItem.setContent(jSONObject.getString("title"));
                            CreateNoticeV2Fragment.this.mThemeItem.setContentTextColor(-13421773);
                        }
                        if (jSONObject.containsKey("themeId")) {
                            // Same rule as the popup: a preselected theme that differs from the
                            // notice's saved theme is a change, and anything else is an add.
                            if (!TextUtils.isEmpty(CreateNoticeV2Fragment.this.mThemePreSetId) && !jSONObject.getString("themeId").equals(CreateNoticeV2Fragment.this.mThemePreSetId)) {
                                CreateNoticeV2Fragment.this.mThemeEditChange = true;
                            } else {
                                CreateNoticeV2Fragment.this.mThemeEditAdd = true;
                            }
                            CreateNoticeV2Fragment.this.mThemeItem.setTag(jSONObject.getString("themeId"));
                            return;
                        }
                        return;
                    }
                    CreateNoticeV2Fragment.this.mThemeItem.setVisibility(8);
                    CreateNoticeV2Fragment.this.mThemeLine.setVisibility(8);
                }
            }
        }, tBRequest);
    }
}
