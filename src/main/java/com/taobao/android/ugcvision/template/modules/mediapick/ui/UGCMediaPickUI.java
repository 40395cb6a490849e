/*
 * Screen controller for a media picker. It takes its views from the hosting activity and builds a
 * folder list plus a two-page pager, video then image, each backed by a single-pick media client.
 * Taps on media are logged with tracking data and passed to subclass hooks. The constructor runs
 * bindView, bindListener, initAnimation and initView in that order, and bindPresenter must be
 * called before any folder is tapped or any capture result arrives, because those paths call
 * mPresenter. Picks, the focused clip and tracking data are shared through
 * GlobalData.get(activity). Activity results either go to onClipCompeleted or cause a captured
 * file to be scanned, shown and picked.
 */
package com.taobao.android.ugcvision.template.modules.mediapick.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.android.mediapick.BaseDataSource;
import com.taobao.android.mediapick.IMediaPickClient;
import com.taobao.android.mediapick.MediaPickClient;
import com.taobao.android.mediapick.SampleEventListener;
import com.taobao.android.mediapick.media.ImageMedia;
import com.taobao.android.mediapick.media.Media;
import com.taobao.android.mediapick.media.MediaBucket;
import com.taobao.android.mediapick.media.VideoMedia;
import com.taobao.android.mediapick.util.MediaStoreHelper;
import com.taobao.android.ugcvision.template.R;
import com.taobao.android.ugcvision.template.modules.mediapick.UGCMediaPickPresenter;
import com.taobao.android.ugcvision.template.modules.mediapick.constant.UGCMediaPickConstant;
import com.taobao.android.ugcvision.template.modules.mediapick.datasource.GlobalData;
import com.taobao.android.ugcvision.template.modules.mediapick.ui.cell.MBucketCellView;
import com.taobao.android.ugcvision.template.modules.mediapick.ui.cell.MImageCellView;
import com.taobao.android.ugcvision.template.modules.mediapick.ui.cell.MVideoCellView;
import com.taobao.android.ugcvision.template.modules.mediapick.ui.widget.LoadingDialog;
import com.taobao.android.ugcvision.template.modules.mediapick.util.ClipUtil;
import com.taobao.android.ugcvision.template.modules.mediapick.util.ParamUtil;
import com.taobao.android.ugcvision.template.modules.mediapick.util.ThumbnailUtil;
import com.taobao.android.ugcvision.template.util.FileUtil;
import com.taobao.android.ugcvision.template.util.StringUtil;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.uikit.extend.component.unify.Dialog.DialogAction;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.umipublish.util.UmiUTUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public abstract class UGCMediaPickUI {
    /**
     * These values are page indices in the pager and also the values held by mCurrTab. They match
     * the order in which initMediaList adds the pages: video frame first, image frame second.
     */
    static int TAB_VIDEO = 0;
    static int TAB_IMAGE = 1;
    protected Activity mActivity;
    protected View mBtnCamera;
    protected boolean isFromMultiTab;
    private View mBtnBack;
    private View mVArrow;
    private TextView mTvFolderName;
    private FrameLayout mFLFolderList;
    private LinearLayout mLLFolder;
    private RadioGroup mRGMediaTypeTab;
    private FrameLayout mFLMediaList;
    private TextView mVVideoEmpty;
    private TextView mVImageEmpty;

    private RadioButton mRBVideo;
    private RadioButton mRBImage;

    private UGCMediaPickPresenter mPresenter;

    private Animation mAnimTopIn;
    private Animation mAnimTopOut;
    private Animation mAnimRotateDown;
    private Animation mAnimRotateUp;

    IMediaPickClient mVideoPickClient;
    IMediaPickClient mImagePickClient;
    private IMediaPickClient mBucketPickClient;

    private LoadingDialog mLoadingDialog = new LoadingDialog();
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * One listener serves all three header views and dispatches on view id, so every field it
     * reads must already be set by bindView.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == mBtnBack.getId()) {
                goBack();
            } else if (view.getId() == mBtnCamera.getId()) {
                goCamera();
            } else if (view.getId() == mLLFolder.getId()) {
                toggleFolderList();
            }
        }
    };

    /**
     * Attached only to the close animation. The folder list is hidden when the slide-out ends, so
     * the animation stays visible, and the back and camera buttons hidden on open come back at the
     * same moment.
     */
    private SimpleAnimationListener mAnimationListener = new SimpleAnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            mFLFolderList.setVisibility(View.GONE);
            mBtnBack.setVisibility(View.VISIBLE);
            mBtnCamera.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Both the pager listener and the radio listener write this field, so it follows whichever
     * control changed last.
     */
    int mCurrTab = TAB_VIDEO;
    private SimplePageChangeListener mPageChangeListener = new SimplePageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Checking the matching radio button below fires mCheckedChangeListener, which sets
            // the pager to the page it is already on.
            mCurrTab = position;
            // The global tracking map is copied, so the shared GlobalData map is not changed by
            // this event.
            HashMap<String, String> tparams = new HashMap<>(GlobalData.get(mActivity).globalUTData);
            if (position == TAB_VIDEO) {
                mRBVideo.setChecked(true);
                UmiUTUtil.exposureTrack("Page_UmiMaterial","VideoTab",tparams);

            } else if (position == TAB_IMAGE) {
                mRBImage.setChecked(true);
                UmiUTUtil.exposureTrack("Page_UmiMaterial","PhotoTab",tparams);

            }
        }
    };
    /**
     * The radio group drives the pager. Together with mPageChangeListener it keeps the tabs and
     * the pages in step in both directions.
     */
    private RadioGroup.OnCheckedChangeListener mCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.rb_video) {
                mCurrTab = TAB_VIDEO;
                mVPMediaList.setCurrentItem(TAB_VIDEO);
            } else if (checkedId == R.id.rb_image) {
                mCurrTab = TAB_IMAGE;
                mVPMediaList.setCurrentItem(TAB_IMAGE);
            }
        }
    };
    private ViewPager mVPMediaList;
    protected TaopaiParams mOriginTaopaiParams;

    /**
     * Views must be bound before listeners, animations and initView use them. isFromMultiTab is
     * read first because doClipVideo and onActivityResult branch on it.
     */
    UGCMediaPickUI(Activity activity) {
        this.mActivity = activity;
        isFromMultiTab = ParamUtil.isFromMultiTab(mActivity);
        bindView();
        bindListener();
        initAnimation();
        initView();
    }

    private void goBack() {
        // When the folder list is open, back closes it instead of leaving the screen.
        if (mFLFolderList.getVisibility() == View.VISIBLE) {
            toggleFolderList(false);
        } else {
            // Leaving with at least one picked item first asks for confirmation. Only the positive
            // button finishes the activity, and the negative callback does nothing.
            if (GlobalData.get(mActivity).pickedItemList != null && GlobalData.get(mActivity).pickedItemList.size() > 0) {
                new TBMaterialDialog.Builder(mActivity)
                    .negativeText(R.string.str_mediapick_cancel)
                    .positiveText(R.string.str_mediapick_confirm)
                    .content(R.string.str_mediapick_close_tip)
                    .onPositive(new TBMaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull TBMaterialDialog dialog, @NonNull DialogAction which) {
                            mActivity.finish();
                        }
                    })
                    .onNegative(new TBMaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull TBMaterialDialog dialog, @NonNull DialogAction which) {

                        }
                    })
                    .build().show();
            } else {
                mActivity.finish();
            }
        }
    }

    /**
     * Empty hook that subclasses override to open a camera.
     */
    protected void goCamera() {

    }

    public void bindPresenter(UGCMediaPickPresenter presenter) {
        this.mPresenter = presenter;
    }

    /**
     * Protected, so a subclass can override it. An override must still assign every view that
     * bindListener, the listeners and initView dereference.
     */
    protected void bindView() {
        mBtnBack = mActivity.findViewById(R.id.iv_close);
        mBtnCamera = mActivity.findViewById(R.id.iv_camera);
        mVArrow = mActivity.findViewById(R.id.v_folder_more);
        mTvFolderName = (TextView)mActivity.findViewById(R.id.tv_folder_name);
        mLLFolder = (LinearLayout)mActivity.findViewById(R.id.ll_folder);
        mRGMediaTypeTab = (RadioGroup)mActivity.findViewById(R.id.rg_mediaptype_tab);
        mRBVideo = (RadioButton)mActivity.findViewById(R.id.rb_video);

        mRBImage = (RadioButton)mActivity.findViewById(R.id.rb_image);
        mFLFolderList = (FrameLayout)mActivity.findViewById(R.id.fl_folderlist_container);
        mFLMediaList = (FrameLayout)mActivity.findViewById(R.id.fl_medialist_container);
    }

    private void bindListener() {
        mBtnBack.setOnClickListener(mOnClickListener);
        mBtnCamera.setOnClickListener(mOnClickListener);
        mLLFolder.setOnClickListener(mOnClickListener);
    }

    private void initAnimation() {
        mAnimTopIn = AnimationUtils.loadAnimation(mActivity, R.anim.anim_template_mediapick_top_in);
        mAnimTopOut = AnimationUtils.loadAnimation(mActivity, R.anim.anim_template_mediapick_top_out);
        mAnimRotateDown = AnimationUtils.loadAnimation(mActivity, R.anim.anim_template_mediapick_rotate_down);
        mAnimRotateUp = AnimationUtils.loadAnimation(mActivity, R.anim.anim_template_mediapick_rotate_up);
    }

    protected void initView() {
        initActionbar();
        initTab();
        initMediaList();
    }

    /**
     * The folder client is single-pick and renders bucket cells. A tap on anything that is not a
     * MediaBucket is ignored. A bucket tap closes the list and asks the presenter to switch
     * folders, which fails if bindPresenter was never called.
     */
    private void initActionbar() {
        // init folder
        mBucketPickClient = MediaPickClient.create(mActivity);
        mBucketPickClient.setPickMode(IMediaPickClient.PickMode.SINGLE);
        mBucketPickClient.setUISytle(UGCMediaPickConstant.CellStyle.sBucket);
        mBucketPickClient.registerCell(MBucketCellView.class);
        mBucketPickClient.setListener(new SampleEventListener() {
            @Override
            public void onMediaClicked(Media media, int position) {
                super.onMediaClicked(media, position);
                if (!(media instanceof MediaBucket)) { return; }
                toggleFolderList(false);
                mPresenter.changeFolder(((MediaBucket)media));
            }
        });

        // The folder client's view is placed in the folder container, which toggleFolderList shows
        // and hides.
        mFLFolderList.addView(mBucketPickClient.getView());
    }

    private void initTab() {
        mRGMediaTypeTab.setOnCheckedChangeListener(mCheckedChangeListener);
        // Logs a VideoTab exposure at setup, matching the video page the pager starts on.
        HashMap<String, String> tparams = new HashMap<>(GlobalData.get(mActivity).globalUTData);
        UmiUTUtil.exposureTrack("Page_UmiMaterial","VideoTab",tparams);

    }

    /**
     * Each page is a FrameLayout that holds a client's list view and a centered, semi-transparent
     * empty-state label. The label stays GONE until a data source observer reports no items.
     */
    private void initMediaList() {
        // init media list
        mVideoPickClient = MediaPickClient.create(mActivity);
        mImagePickClient = MediaPickClient.create(mActivity);

        FrameLayout vFrameLayout = new FrameLayout(mActivity);
        vFrameLayout.addView(mVideoPickClient.getView());
        mVVideoEmpty = new TextView(mActivity);
        mVVideoEmpty.setText(R.string.str_mediapick_empty_video);
        mVVideoEmpty.setTextColor(Color.WHITE);
        mVVideoEmpty.setAlpha(0.5f);
        mVVideoEmpty.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        mVVideoEmpty.setVisibility(View.GONE);
        FrameLayout.LayoutParams vvideoLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        vvideoLayoutParams.gravity = Gravity.CENTER;
        vFrameLayout.addView(mVVideoEmpty, vvideoLayoutParams);

        FrameLayout iFrameLayout = new FrameLayout(mActivity);
        iFrameLayout.addView(mImagePickClient.getView());
        mVImageEmpty = new TextView(mActivity);
        mVImageEmpty.setText(R.string.str_mediapick_empty_photo);
        mVImageEmpty.setTextColor(Color.WHITE);
        mVImageEmpty.setAlpha(0.5f);
        mVImageEmpty.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        mVImageEmpty.setVisibility(View.GONE);
        FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        imageLayoutParams.gravity = Gravity.CENTER;
        iFrameLayout.addView(mVImageEmpty,imageLayoutParams);

        // The order added here fixes the page indices: video is 0 and image is 1.
        ArrayList<View> mediaLists = new ArrayList<>();
        mediaLists.add(vFrameLayout);
        mediaLists.add(iFrameLayout);
        mVPMediaList = new ViewPager(mActivity);
        mVPMediaList.setAdapter(new SimpleViewPageAdapter(mediaLists));
        mVPMediaList.setOnPageChangeListener(mPageChangeListener);
        mVPMediaList.setCurrentItem(TAB_VIDEO);

        mFLMediaList.addView(mVPMediaList);

        setMediaClient(mVideoPickClient);
        setMediaClient(mImagePickClient);
    }

    /**
     * Both media clients get the same single-pick setup and all three cell types, so either list
     * can render buckets, videos or images. The listener captures pickClient, so onPickMediaInner
     * knows which list was tapped.
     */
    private void setMediaClient(final IMediaPickClient pickClient) {
        pickClient.setPickMode(IMediaPickClient.PickMode.SINGLE);
        pickClient.setUISytle(UGCMediaPickConstant.CellStyle.sMedia);
        pickClient.registerCell(MBucketCellView.class);
        pickClient.registerCell(MVideoCellView.class);
        pickClient.registerCell(MImageCellView.class);
        pickClient.setListener(new SampleEventListener() {
            @Override
            public void onMediaClicked(Media media, int position) {
                super.onMediaClicked(media, position);
                onPickMediaInner(pickClient,media,position);
            }
        });
    }

    /**
     * Builds the MaterialSelect tracking event and may reject the pick. material_type is 1 for
     * images and 0 for videos, with the video duration added. material_state is 2 when no clip
     * slot is focused (focusAt is -1), 1 for a video shorter than the focused clip, 3 for media
     * already picked, and 0 otherwise.
     */
    private void onPickMediaInner(IMediaPickClient pickClient, Media media, int position) {
        HashMap<String, String> tparams = new HashMap<>(GlobalData.get(mActivity).globalUTData);
        if(media instanceof ImageMedia){
            tparams.put("material_type","1");
        }else if(media instanceof VideoMedia){
            tparams.put("material_type","0");
            tparams.put("material_duration",String.valueOf(((VideoMedia) media).duration));
        }
        int focusAt = GlobalData.get(mActivity).focusAt;
        if(focusAt == -1){
            tparams.put("material_state","2");

        }else{
            // focusAt is used directly as an index into clipList, so any value other than -1 must
            // be a valid index.
            GlobalData.Clip focusClip = GlobalData.get(mActivity).clipList.get(focusAt);
            tparams.put("fragment_duration",String.valueOf(focusClip.duration));
            // Only videos are checked for length; images always pass. Example: focused clip
            // duration 5000 and video duration 3000 give 3000 < 5000, so state 1 is logged, a
            // toast is shown and onPickMedia is never called.
            if(media instanceof VideoMedia && ((VideoMedia) media).duration < focusClip.duration){
                tparams.put("material_state","1");
                UmiUTUtil.clickTrack("Page_UmiMaterial","MaterialSelect",tparams);

                Toast.makeText(mActivity,mActivity.getString(R.string.str_mediapick_insufficient_length),Toast.LENGTH_SHORT).show();
                return;
            }else{
                if(GlobalData.get(mActivity).isPicked(media)){
                    tparams.put("material_state","3");
                }else{
                    tparams.put("material_state","0");
                }
            }
        }
        // Reached by every non-rejected path, so each tap logs exactly one event.
        UmiUTUtil.clickTrack("Page_UmiMaterial","MaterialSelect",tparams);
        onPickMedia(pickClient,media,position);
    }

    /**
     * Empty hook for subclasses. updateMediaList calls it with a null client and position 0, so
     * overrides must accept a null client.
     */
    protected void onPickMedia(IMediaPickClient pickClient, Media media, int position) {

    }

    private void toggleFolderList(boolean showFolderList) {
        if (showFolderList) {
            // Opening shows the list at once and sets back and camera to INVISIBLE, which keeps
            // their layout space, while the arrow rotates.
            mFLFolderList.startAnimation(mAnimTopIn);
            mFLFolderList.setVisibility(View.VISIBLE);
            mBtnBack.setVisibility(View.INVISIBLE);
            mBtnCamera.setVisibility(View.INVISIBLE);
            mVArrow.startAnimation(mAnimRotateDown);
        } else {
            // Closing only starts the animations; the list is hidden later by mAnimationListener
            // when the slide-out ends. The same listener is set again on every close.
            mFLFolderList.startAnimation(mAnimTopOut);
            mVArrow.startAnimation(mAnimRotateUp);
            mAnimTopOut.setAnimationListener(mAnimationListener);
        }
    }

    /**
     * Two ways to start video clipping. In multi-tab mode the controller's current params are
     * saved first, so onActivityResult can restore them for request 10002, and the clip helper is
     * started with them. Otherwise a clip bundle is built and the controller moves on to
     * branch_localcut.
     */
    void doClipVideo(VideoMedia videoMedia, long duration) {
        if (isFromMultiTab) {
            mOriginTaopaiParams = TPControllerInstance.getInstance(mActivity).getParams();
            ClipUtil.clipVideoAndReturnInTb(mActivity,
                null,
                mOriginTaopaiParams,
                videoMedia.path,
                videoMedia.id,
                null,
                StringUtil.sTimeFromMills(duration),
                GlobalData.get(mActivity).globalUTData.get("tid"),
                String.valueOf(videoMedia.duration),
                0,
                false);
        } else {
            Bundle data = ClipUtil.clipData(mActivity,
                videoMedia.path,
                videoMedia.id,
                null,
                StringUtil.sTimeFromMills(duration),
                GlobalData.get(mActivity).globalUTData.get("tid"),
                String.valueOf(videoMedia.duration),
                0,
                false);

            TPControllerInstance.getInstance(mActivity).next(data, "branch_localcut");
        }
    }

    /**
     * Opens or closes based on current visibility and logs OpenAlbums in both cases.
     */
    private void toggleFolderList() {
        toggleFolderList(mFLFolderList.getVisibility() != View.VISIBLE);
        HashMap<String, String> tparams = new HashMap<>(GlobalData.get(mActivity).globalUTData);
        UmiUTUtil.clickTrack("Page_UmiMaterial","OpenAlbums",tparams);
    }

    public void setFolderName(String folderName) {
        // A null or empty name is ignored, and the previous label stays.
        if (TextUtils.isEmpty(folderName)) { return; }
        mTvFolderName.setText(folderName);
    }

    public void setVideoDataSource(BaseDataSource dataSource) {
        mVideoPickClient.setDataSource(dataSource);
        // The observer reruns on each data change and shows the empty label when the list is null
        // or has no items.
        dataSource.addObsever(() -> {List<? extends Media> mediaList = dataSource.getData();
            mVVideoEmpty.setVisibility(mediaList == null || mediaList.size() <= 0 ? View.VISIBLE : View.GONE);});
    }

    public void setImageDataSource(BaseDataSource dataSource) {
        mImagePickClient.setDataSource(dataSource);
        // Same empty-state rule as the video list, applied to the image page.
        dataSource.addObsever(() -> {List<? extends Media> mediaList = dataSource.getData();
            mVImageEmpty.setVisibility(mediaList == null || mediaList.size() <= 0 ? View.VISIBLE : View.GONE);
        });
    }

    public void setFolderDataSource(BaseDataSource dataSource) {
        mBucketPickClient.setDataSource(dataSource);
    }

    /**
     * The system back key behaves exactly like the close button.
     */
    public void onBackPressed() {
        goBack();
    }

    /**
     * For request 10002 in multi-tab mode with saved params, the controller params are restored on
     * the main thread. This happens before the null-data check, so it runs even when the result
     * carries no extras.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10002
            && isFromMultiTab
            && mOriginTaopaiParams != null
            && mActivity != null) {
            new Handler(Looper.getMainLooper()).post(() -> TPControllerInstance.getInstance(mActivity)
                    .updateParams(mOriginTaopaiParams));
        }

        if (data == null || data.getExtras() == null) {
            return;
        }
        String videoClipPath = data.getExtras().getString("clip_output_path");
        long[] videoClipTimeRange = data.getExtras().getLongArray("clip_output_point");

        // A clip result needs a non-empty output path and a range of exactly two longs. It is
        // checked before the record and capture keys, so it wins when several are present.
        if(!TextUtils.isEmpty(videoClipPath) && videoClipTimeRange != null && videoClipTimeRange.length == 2) {
            onClipCompeleted(videoClipPath,videoClipTimeRange);
        } else {

            // media pick lib中拍视频返回结果
            String videoRecordPath = data.getExtras().getString("record_output_path");
            // camera lib中拍照返回结果
            String photoCapturePath = data.getExtras().getString("IMAGE_PATH");

            if(!TextUtils.isEmpty(videoRecordPath)) {
                // The recorded video is scanned into the media store first, so updateMediaList can
                // find it by path once the scan callback fires.
                MediaScannerConnection.scanFile(mActivity, new String[] {videoRecordPath}, new String[] {"video/mp4"}, (s, uri) -> updateMediaList(videoRecordPath));
            } else if(!TextUtils.isEmpty(photoCapturePath)) {
                // Copying the file is disk work, so it runs in the background. The copy is then
                // scanned as a JPEG and picked like a recorded video.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        // A random UUID file name keeps each capture from overwriting an earlier
                        // one in the export folder.
                        String newPhotoCapturePath = UGCMediaPickConstant.EXPORT_PATH + "/" + UUID.randomUUID() + ".jpg";
                        FileUtil.copyFile(photoCapturePath,newPhotoCapturePath);
                        MediaScannerConnection.scanFile(mActivity, new String[] {newPhotoCapturePath}, new String[] {"image/jpg"}, (s, uri) -> updateMediaList(newPhotoCapturePath));
                        return null;
                    }
                }.execute();
            }

        }
    }

    protected void onClipCompeleted(String path, long[] clipTimeRange) {

    }

    /**
     * Called from the scan callback, so the lookups run on that thread and only the UI steps are
     * posted to the main handler. If the media or any bucket cannot be found, nothing changes.
     */
    private void updateMediaList(String mediaPath) {
        Media media = ThumbnailUtil.findMediaByPath(mActivity, mediaPath);
        if (media == null) { return; }
        List<MediaBucket> bucketList = MediaStoreHelper.queryAllBucketList(mActivity, 0);
        if (bucketList == null || bucketList.size() <= 0) { return; }
        // The first bucket returned by queryAllBucketList is the folder switched to, so the new
        // item appears before it is picked.
        MediaBucket allBucket = bucketList.get(0);
        mMainHandler.post(() -> {
            mPresenter.changeFolder(allBucket);
            onPickMedia(null, media, 0);
        });
    }

    /**
     * Empty hook that subclasses override.
     */
    public void onResume() {

    }

    public void showLoading() {
        // The cast requires the hosting activity to be a FragmentActivity; any other activity type
        // throws here.
        mLoadingDialog.show(((FragmentActivity)mActivity).getSupportFragmentManager(), "loading");
    }

    public void hideLoading() {
        // Any throwable from dismissing is swallowed, so callers can call hideLoading without
        // guarding it.
        try {
            mLoadingDialog.dismissAllowingStateLoss();
        } catch (Throwable t) {

        }
    }
}
