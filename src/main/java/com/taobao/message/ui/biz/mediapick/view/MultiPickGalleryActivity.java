/*
 * Runs a multi-select picker for local images and, when enabled, videos, and returns the chosen
 * items to the caller as an activity result under MEDIA_RESULT_LIST and MEDIA_RESULT_ORIGINAL.
 * onCreate reads the limits and switches from the launching intent, builds the views, and asks
 * MediaPickModel for the album list. The model answers through onLoadData, which on the first
 * answer requests the media of the current album, and then onLoadNormalBucketMore, which fills the
 * grid. The selectedList field is shared by the grid adapter, the toolbar state methods and the
 * preview requests. Previewing goes to an external viewer service whose result returns through
 * onActivityResult, while editing hands the single selected image to the Pissarro editor.
 */
package com.taobao.message.ui.biz.mediapick.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.external.AspectRatio;
import com.taobao.android.pissarro.external.Image;
import com.taobao.android.pissarro.external.ServiceImpl;
import com.taobao.android.pissarro.external.a_2;
import com.taobao.android.pissarro.external.b_2;
import com.taobao.android.pissarro.external.c_2;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.model.exception.MsgErrorCode;
import com.taobao.message.kit.provider.UserTrackProvider;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uikit.util.SizeFormatUtil;
import com.taobao.message.ui.biz.mediapick.DisableEditImage;
import com.taobao.message.ui.biz.mediapick.base.IMediaPickModel;
import com.taobao.message.ui.biz.mediapick.media.query.PhotoChooseHelper;
import com.taobao.message.ui.biz.mediapick.model.MediaPickModel;
import com.taobao.message.uibiz.mediapick.R;
import com.taobao.message.uikit.media.IMediaViewerService;
import com.taobao.message.uikit.media.RequestBuilder;
import com.taobao.message.uikit.media.query.bean.ImageBucket;
import com.taobao.message.uikit.media.query.bean.ImageItem;
import com.taobao.message.uikit.media.query.bean.VideoItem;
import com.taobao.uikit.extend.component.TBCircularProgress;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listens to its own buttons, grid taps, model load callbacks and the adapter's check changes, so
 * all UI state changes meet in this class.
 */
public class MultiPickGalleryActivity extends AppCompatActivity implements View.OnClickListener,
        android.widget.AdapterView.OnItemClickListener, IMediaPickModel.OnLoadDataLisenter, OnCheckChangedListener {

    /**
     * Only assigned when the popup's content view is first built in initPopupWindow, so it stays
     * null until then.
     */
    private ListView albumListView;
    public static final String TAG = "MultiPickGalleryActivity";
    private GridView gridGallery;
    /**
     * Holds the media of the album now shown in the grid; each onLoadNormalBucketMore replaces it
     * wholesale, and the preview button looks up positions in it.
     */
    private List<ImageItem> mImageItemList = new ArrayList<ImageItem>();
    private GalleryAdapter mAdapter;
    private AlbumAdapter albumAdapter;

    /**
     * currentDirIndex indexes this list, so the preview and grid-tap code expect it to be loaded
     * and to contain that index.
     */
    private List<ImageBucket> mBucketList = new ArrayList<ImageBucket>();
    private TextView finishBtn, mPreviewBtn;
    private TextView picDirView, mSelectedCount;
    /**
     * Starts at 0, the first bucket the model returns, until an album row is tapped.
     */
    private int currentDirIndex;
    private RelativeLayout mLeftButton;
    /**
     * The same list object goes to GalleryAdapter and into viewer requests, so it is always
     * cleared and refilled in place, never reassigned.
     */
    private ArrayList<ImageItem> selectedList = new ArrayList<ImageItem>();
    private TextView mSendOriginal;
    private ImageView mSendOriginalCheck;
    private TextView editBtn;
    private UserTrackProvider userTrackProvider;
    //原图
    private boolean chooseOriginal = false;
    //是否显示原图按钮
    private boolean enableOriginal = true;
    //是否可编辑图片
    private boolean enableEditImage = true;
    //当前最多可选图片数
    private int mMaxCount =9;
    //编辑右部按钮文字。发送或确认 默认为发送
    private String mTitleRightText;
    //最大视频大小
    private long maxVideoSize = RequestBuilder.MAX_VIDEO_SIZE;
    //最大图片大小
    private long maxImageSize = RequestBuilder.MAX_IMAGE_SIZE;
    //是否开启视频
    private boolean enableVideo = true;
    //最大图片限制提示
    private String mMaxToast;
    /**
     * Created in initPicDirView; its content is built lazily and only once, guarded by isInit.
     */
    private YWPopupWindow ywPopupWindow;
    //默认图片
    private int defaultImageResId;
    /**
     * Reports results back through setOnLoadDataLisenter, which loadData registers before the
     * first request.
     */
    private MediaPickModel mediaPickModel = new MediaPickModel();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, which is why this comes
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alimp_multi_pick_gallery);
        // A failure anywhere in init is logged and reported instead of crashing, which leaves the
        // screen partly set up.
        try {
            init();
        } catch (Exception e) {
           MessageLog.e(TAG,MessageLog.getStackTrace(e));
            // The report runs off the main thread and carries identity, which is still null if
            // init failed before parseIntent read it.
            Coordinator.doBackGroundTask(new BaseRunnable() {
                @Override
                public void execute() {
                    HashMap<String,String> arg = new HashMap<>();
                    arg.put(TAG,"init");
                    arg.put("Exception",MessageLog.getStackTrace(e));
                    MessageLog.reportRTError(MsgErrorCode.MSG_ERROR_FEED_BACK_ERR,e,arg,identity);
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with enterPage in onResume so page tracking sees each visible period.
        userTrackProvider.leavePage(this);
        // Closes the album popup so it is not left open across a pause.
        ywPopupWindow.hidePopUpWindow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        userTrackProvider.enterPage(this,TAG);
    }
    /**
     * Binds all view fields; init calls it before any init* method touches them.
     */
    private void allFindViewById() {
        finishBtn = (TextView) findViewById(R.id.finish);
        mPreviewBtn = (TextView) findViewById(R.id.preview);
        picDirView = (TextView) findViewById(R.id.pic_dir);
        mSelectedCount = (TextView) findViewById(R.id.selected_count);
        gridGallery = (GridView) findViewById(R.id.gridGallery);
        mLeftButton = (RelativeLayout) findViewById(R.id.left_button);
        mSendOriginalCheck = (ImageView) findViewById(R.id.send_original_check);
        mSendOriginal = (TextView) findViewById(R.id.send_original);
        editBtn = (TextView) findViewById(R.id.edit_btn);
        backBtn = (TextView) findViewById(R.id.title_back);

        progress = (TBCircularProgress)findViewById(R.id.progress);
        progress.setProgressText("图片处理中...");
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private void init() {
        initUserTrackProvider();
        allFindViewById();
        ArrayList<ImageItem> chooseMsgIds = parseIntent();
        // May be null, in which case tapping a grid item or the preview button does nothing beyond
        // the click log.
        mediaViewerService = DelayInitContainer.getInstance().get(IMediaViewerService.class);
        initPhotoChooseHelper(chooseMsgIds);
        initGridGallery();
        initSelectedCount();
        initBackBtn();
        initFinishBtn();
        initPreviewBtn();
        initPicDirView();
        initLeftBottomButton(chooseMsgIds);
        initEditBtn();
        updateSelectedCountView();
        loadData();
    }

    /**
     * Falls back to a provider whose methods do nothing, so the rest of the class can call
     * userTrackProvider without null checks.
     */
    private void initUserTrackProvider() {
        userTrackProvider = ConfigManager.getInstance().getUserTrackProvider();
        if(userTrackProvider == null){
            userTrackProvider = new UserTrackProvider() {
                @Override
                public void ctrlClick(String pageName, String controlName) {
                }
                @Override
                public void ctrlClick(String pageName, String controlName, Map<String, String> kvs) {
                }
                @Override
                public void enterPage(Activity object, String pageName) {
                }
                @Override
                public void leavePage(Activity object) {
                }
            };
        }
    }

    /**
     * The listener is set before the request so the first bucket result reaches onLoadData.
     */
    private void loadData(){
        mediaPickModel.setOnLoadDataLisenter(this);
        mediaPickModel.loadBucketMore();
    }

    @SuppressLint("NewApi")
    private void initGridGallery() {
        // Limits are passed as values, so later changes to mMaxCount or the size fields do not
        // reach the adapter; selectedList is passed as the shared object.
        mAdapter = new GalleryAdapter(getApplicationContext(),
        		mMaxCount, maxVideoSize,maxImageSize, enableOriginal,defaultImageResId,mMaxToast,selectedList);
        mAdapter.setOnCheckChangedListener(this);

        gridGallery.setFastScrollEnabled(false);
        gridGallery.setFastScrollAlwaysVisible(false);
        gridGallery.setVerticalScrollBarEnabled(false);
        gridGallery.setOnItemClickListener(this);
        gridGallery.setAdapter(mAdapter);
        // Scrolling near the end of the grid asks the model for more media of the current album.
        gridGallery.setOnScrollListener(endLessOnScrollListener);
    }

    private void initSelectedCount() {
        mSelectedCount.setOnClickListener(this);
        // Hidden until updateSelectedCountView finds at least one selected item.
        mSelectedCount.setVisibility(View.GONE);
    }

    private void initPhotoChooseHelper(ArrayList<ImageItem> chooseMsgIds) {
        // 填充已选中的照片
        if (chooseMsgIds != null && chooseMsgIds.size() > 0) {
            selectedList.addAll(chooseMsgIds);
            updateSelectedCountView();
        } else {
            // 在无选中图片的情况下，无法点击预览按钮，所以这边需要禁用预览按钮
            mPreviewBtn.setEnabled(false);
        }
    }
    /**
     * Each extra falls back to a default when absent; the boolean switches default to false here,
     * so the fields' initial true values survive only when there is no intent at all.
     */
    private ArrayList<ImageItem> parseIntent() {
        ArrayList<ImageItem> chooseTbMsgs = null;
        Intent intent = getIntent();
        if (intent != null) {
        	mMaxCount = intent.getIntExtra("MEDIA_MAXCOUNT", 9);

        	// When the extra is missing the value from RequestBuilder.MAX_IMAGE_SIZE is kept; the
        	// video size below works the same way.
        	maxImageSize = intent.getLongExtra("MEDIA_MAX_IMAGE_SIZE", maxImageSize);

        	defaultImageResId = intent.getIntExtra("MEDIA_DEFAULT_IMAGE_RESID", R.drawable.aliwx_default_image);
        	maxVideoSize = intent.getLongExtra("MEDIA_MAX_VIDEO_SIZE", maxVideoSize);

        	enableEditImage = intent.getBooleanExtra("MEDIA_ENABLE_EDITIMAGE", false);
        	// Editing stays on only if that class can be loaded; catching Throwable also covers
        	// linkage errors, not only a missing class.
        	try {
				Class.forName("com.taobao.taopai.business.common.model.TaopaiParams");
			} catch (Throwable e) {
				enableEditImage = false;
			}
            enableOriginal = intent.getBooleanExtra("MEDIA_ENABLE_ORIGINAL", false);
            // A missing or empty extra falls back to the string resource; mTitleRightText below
            // follows the same rule.
            mMaxToast = TextUtils.isEmpty(intent.getStringExtra(
                    "MEDIA_MAX_TOAST")) ?getString(R.string.aliyw_chat_image_count_limit):intent.getStringExtra(
                    "MEDIA_MAX_TOAST");

            enableVideo = intent.getBooleanExtra("MEDIA_ENABLE_VIDEO", false);
            mTitleRightText = TextUtils.isEmpty(intent.getStringExtra(
                    "MEDIA_TOP_RIGHT_TEXT")) ?
                    getString(R.string.aliyw_chat_send) : intent.getStringExtra(
                    "MEDIA_TOP_RIGHT_TEXT");

            identity = intent.getStringExtra("MEDIA_IDENTIFY");
            dataSource = intent.getStringExtra("MEDIA_DATASOURCE");
        }
        // Runs even without an intent, so the model always receives the current enableVideo value.
        mediaPickModel.setEnableVideo(enableVideo);
        return chooseTbMsgs;
    }
	/**
	 * The label starts at the all-pictures bucket name until the first album load replaces it with
	 * the loaded bucket's name.
	 */
	private void initPicDirView() {
        picDirView.setOnClickListener(this);
        picDirView.setText(PhotoChooseHelper.ALL_PIC_BUCKET_NAME);
        ywPopupWindow = new YWPopupWindow(this);
        initPopupWindow();
    }

    private void initPopupWindow() {
        // Keeps the popup content from being built twice, since showPopupWindow calls this again.
        if(ywPopupWindow != null && ywPopupWindow.isInit()){
            return;
        }
        ywPopupWindow.initView(picDirView, R.layout.alimp_multi_pick_album,
                R.dimen.aliwx_popup_height, new YWPopupWindow.ViewInit() {
                    @SuppressLint("NewApi")
                    @Override
                    public void initView(View contentView ) {
                        albumListView = (ListView) contentView.findViewById(R.id.album_list);

                        albumListView.setFastScrollEnabled(false);
                        albumListView.setFastScrollAlwaysVisible(false);
                        albumListView.setVerticalScrollBarEnabled(false);
                        mBucketList.clear();
                        mBucketList.addAll(mBucketList);
                        albumAdapter = new AlbumAdapter(MultiPickGalleryActivity.this, defaultImageResId, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Expects each album row to carry its bucket index as an Integer
                                // tag under R.id.album_pic.
                                int index = (Integer) v.getTag(R.id.album_pic);
                                currentDirIndex = index;
                                albumAdapter.setIndex(currentDirIndex);
                                handleDirClick();
                            }
                        });
                        // The adapter receives mBucketList itself, and onLoadData later refills
                        // that same list.
                        albumAdapter.updateDataAndNotify(mBucketList);
                        albumListView.setAdapter(albumAdapter);
                        // The album list asks the model for more buckets through
                        // bucketEndLessOnScroolLitener, with its preload count set to 3.
                        bucketEndLessOnScroolLitener.setPreloadItemCount(3);
                        albumListView.setOnScrollListener(bucketEndLessOnScroolLitener);
                    }
                });
    }

    /**
     * Resets the grid's endless-scroll state so paging starts over for the new album; the result
     * arrives in onLoadNormalBucketMore, which swaps the grid and closes the popup.
     */
    private void handleDirClick() {
    	endLessOnScrollListener.reset();
        mediaPickModel.loadMediaMore(currentDirIndex);
    }

    private void showPopupWindow() {
        if (!ywPopupWindow.isInit()) {
            initPopupWindow();
        }
        ywPopupWindow.showPopUpWindow();
    }

    private void initPreviewBtn() {
        mPreviewBtn.setOnClickListener(this);
        // Starts gray; updateSelectedCountView recolors it once something is selected.
        mPreviewBtn.setTextColor(ContextCompat.getColor(this,R.color.aliwx_color_gray_02));
    }

    private TextView backBtn;
    private void initBackBtn() {
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
    }

    private void initFinishBtn() {
        finishBtn.setOnClickListener(this);
        finishBtn.setText(mTitleRightText);
    }

    /**
     * Makes the bottom-left area toggle original-size sending, then sets its first visible state.
     */
    private void initLeftBottomButton(ArrayList<ImageItem> chooseMsgIds) {
        mLeftButton.setOnClickListener(this);

        changeSendOrignalState();
    }

    private void initEditBtn() {
        editBtn.setOnClickListener(this);
        changeEditBtnStatus();
    }

    /**
     * The button shows only when the intent flag is on, DisableEditImage.hackDisableEditImage is
     * false and enableEditImage() allows it. It is enabled only for exactly one non-null,
     * non-video item with an image path, so two selected images leave it visible but gray and
     * disabled.
     */
    private void changeEditBtnStatus() {
        if(!enableEditImage || DisableEditImage.hackDisableEditImage || !enableEditImage()){
            editBtn.setVisibility(View.GONE);
            return;
        }else{
            editBtn.setVisibility(View.VISIBLE);
        }
        if (selectedList == null || selectedList.isEmpty()
                || selectedList.size() >1
                || selectedList.get(0) == null
                || TextUtils.isEmpty(selectedList.get(0).getImagePath())
                || selectedList.get(0).getType() == 1) {
            editBtn.setEnabled(false);
            editBtn.setTextColor(ContextCompat.getColor(this,R.color.aliwx_color_gray_02));
        } else {
            editBtn.setEnabled(true);
            editBtn.setTextColor(ContextCompat.getColor(this,R.color.aliwx_multi_pick_edit_text));

        }
    }

    /**
     * With 3 items selected the badge shows "3" and the finish and preview buttons become enabled
     * and colored; at 0 the badge hides and both buttons turn gray and disabled.
     */
    private void updateSelectedCountView() {
        if(selectedList == null){
            return;
        }
        int count = selectedList.size();
        if (count > 0) {
            mSelectedCount.setVisibility(View.VISIBLE);
            mSelectedCount.setText(String.valueOf(count));
            finishBtn.setText(mTitleRightText);
            finishBtn.setEnabled(true);
            finishBtn.setTextColor(0xff1a92ed);
            mPreviewBtn.setEnabled(true);
            mPreviewBtn.setTextColor(ContextCompat.getColor(this,R.color.aliwx_multi_pick_preview_text));
        } else {
            mSelectedCount.setVisibility(View.GONE);
            finishBtn.setEnabled(false);
            finishBtn.setTextColor(ContextCompat.getColor(this,R.color.aliwx_color_gray_02));
            mPreviewBtn.setEnabled(false);
            mPreviewBtn.setTextColor(ContextCompat.getColor(this,R.color.aliwx_color_gray_02));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the model release what it holds when the screen goes away.
        mediaPickModel.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open album popup; only a second press cancels the picker.
        if (ywPopupWindow.isShowing()&&!isFinishing()) {
            ywPopupWindow.hidePopUpWindow();
        } else {
            onback();
        }
    }

    private void onback() {
        // A cancel returns no data, so the caller gets no selection.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Routes every clickable view by id; the selected-count badge is wired but has no action.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_back) {
            onback();
        } else if (id == R.id.finish) {
            sendBtnClick();
        } else if (id == R.id.preview) {
            omPreviewBtnClick();

        } else if (id == R.id.selected_count) {

        } else if (id == R.id.pic_dir) {
            if (ywPopupWindow.isShowing()) {
                ywPopupWindow.hidePopUpWindow();
            } else {
                showPopupWindow();
            }
        } else if (id == R.id.left_button) {
            checkAndUpdateSendOrignalState();
        } else if (id == R.id.edit_btn) {
            editBtnClick();
        }
    }
    private IMediaViewerService mediaViewerService;
    /**
     * The viewer opens at the most recently selected item's position in the current grid list, or
     * at 0 when that item is not in this album. For example, if it is not present, indexOf gives
     * -1, which becomes 0.
     */
    private void omPreviewBtnClick() {
            if (selectedList == null || selectedList.isEmpty()) {
                return;
            }
            userTrackProvider.ctrlClick("Photo_Preview", "");
            if(mediaViewerService != null){
                List<ImageItem> from = mImageItemList;
                int curIndex = from.indexOf(selectedList.get(selectedList.size() - 1));
                if(curIndex < 0 ) curIndex = 0;
                // The request carries only a shell bucket with the id, name and an empty list,
                // while the full current bucket is stored through
                // PhotoChooseHelper.cacheImageBucket.
                ImageBucket imageBucket = new ImageBucket();
                imageBucket.setBucketId(mBucketList.get(currentDirIndex).getBucketId());
                imageBucket.setBucketName(mBucketList.get(currentDirIndex).getBucketName());
                imageBucket.setImageList(new CopyOnWriteArrayList<ImageItem>());
                PhotoChooseHelper.cacheImageBucket(mBucketList.get(currentDirIndex));
                RequestBuilder builder = new RequestBuilder().setImageBucket(imageBucket)
                        .setCurIndex(curIndex).setType(1)
                        .setTopCenterText("预览").setRightBottomText("发送")
                        .setDefaultImageResId(defaultImageResId).setEnableEditImage(enableEditImage)
                        .setEnableOriginal(enableOriginal).setEnableVideo(enableVideo)
                        .setMaxCount(mMaxCount).setMaxToast(mMaxToast)
                        .setMaxImageSize(maxImageSize).setMaxVideoSize(maxVideoSize)
                        .setChooseOriginal(chooseOriginal)
                        .setSelectedList(selectedList);
                // The viewer's answer comes back to onActivityResult under
                // REQUEST_CODE_MEDIA_VIEWER.
                mediaViewerService.startMediaViewerActivityForLocal(MultiPickGalleryActivity.this,REQUEST_CODE_MEDIA_VIEWER,builder.build());
            }

    }


    /**
     * A tap opens the viewer at the tapped position with the same settings as the preview button,
     * and the tap itself does not change the selection.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, final View view,
                            final int position, long id) {
    	userTrackProvider.ctrlClick("Photo_Preview", "");
        if(mediaViewerService != null){
            ImageBucket imageBucket = new ImageBucket();
            imageBucket.setBucketId(mBucketList.get(currentDirIndex).getBucketId());
            imageBucket.setBucketName(mBucketList.get(currentDirIndex).getBucketName());
            imageBucket.setImageList(new CopyOnWriteArrayList<ImageItem>());
            PhotoChooseHelper.cacheImageBucket(mBucketList.get(currentDirIndex));
            RequestBuilder builder = new RequestBuilder().setImageBucket(imageBucket)
                    .setCurIndex(position).setType(1)
                    .setTopCenterText("预览").setRightBottomText("发送")
                    .setDefaultImageResId(defaultImageResId).setEnableEditImage(enableEditImage)
                    .setEnableOriginal(enableOriginal).setEnableVideo(enableVideo)
                    .setMaxCount(mMaxCount).setMaxToast(mMaxToast)
                    .setMaxImageSize(maxImageSize).setMaxVideoSize(maxVideoSize)
                    .setChooseOriginal(chooseOriginal)
                    .setSelectedList(selectedList);
            mediaViewerService.startMediaViewerActivityForLocal(MultiPickGalleryActivity.this,REQUEST_CODE_MEDIA_VIEWER,builder.build());
        }
    }

    /**
     * Called by the adapter after a selection change, and refreshes the edit button, the counters
     * and the original-size label.
     */
    @Override
    public void OnCheckChanged() {
        changeEditBtnStatus();
        updateSelectedCountView();
        changeSendOrignalState();
    }
    /**
     * Returns the selection and the original-size flag as the result and closes the picker.
     */
    private void sendBtnClick() {
    	userTrackProvider.ctrlClick("Photo_SendPicture", "");
    	Intent intent = new Intent();
        intent.putExtra("MEDIA_RESULT_LIST", selectedList);
        intent.putExtra("MEDIA_RESULT_ORIGINAL", chooseOriginal);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }
    /**
     * Repeats the checks behind the button state, so a click with anything other than exactly one
     * item with an image path does nothing. Any error from the editor setup is caught and ignored.
     */
    private void editBtnClick() {
    	if(selectedList == null || selectedList.isEmpty() || selectedList.size() > 1){
    		return;
    	}
    	ImageItem item = selectedList.get(0);
    	if (item == null || TextUtils.isEmpty(item.getImagePath())){
    		return;
    	}
        if(DisableEditImage.hackDisableEditImage || !enableEditImage()){
            return;
        }
        userTrackProvider.ctrlClick("Photo_EditPicture", "");
    	try {
			final c_2 service = new ServiceImpl(this);
            // The editor options are built with the library's builder and include a 1:1 aspect
            // ratio; the image path is that of the single selected item.
            Pissarro.instance().setMixtureMode(true);
			service.editPicture(new b_2.a_2().d(true).a(
                    new AspectRatio(1,1)).b(2).a(true).b(true)
                    .e(true).f(true).g(true).c(true).a(), item.getImagePath(),
                    new a_2() {
                        @Override
                        public void onComplete(List<Image> list) {
                            service.onDestory();
                            if(list == null || list.isEmpty()){
                                return;
                            }
                            // Only the first edited image is used; an empty list, an empty path or
                            // a missing file leaves the picker open with no result.
                            String localPath = list.get(0).getPath();
                            if(TextUtils.isEmpty(localPath)){
                                return;
                            }
                            File file = new File(localPath);
                            if (!file.exists()) {
                                return;
                            }
                            // Builds a fresh item from the edited file, using its last-modified
                            // time as both its date and its id and setting orientation to 0.
                            ImageItem imageItem = new ImageItem();
                            imageItem.setImagePath(localPath);
                            imageItem.setDateAdded(file.lastModified());
                            imageItem.setImageId(file.lastModified());
                            imageItem.setOrientation(0);
                            ArrayList<ImageItem> dataList = new ArrayList<ImageItem>();
                            dataList.add(imageItem);
                            Intent intent = new Intent();
                            intent.putExtra("MEDIA_RESULT_LIST", dataList);
                            intent.putExtra("MEDIA_RESULT_ORIGINAL", chooseOriginal);
                            // Returns only the edited image, not the rest of the selection, and
                            // closes the picker.
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }

                        @Override
                        public void onCancel() {
                            service.onDestory();
                        }
                    });
		} catch (Throwable e) {
		}
    }

    /**
     * Tags requests to the media viewer so onActivityResult can tell its answers apart.
     */
    private static final int REQUEST_CODE_MEDIA_VIEWER = 17;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Expects the viewer to return its selection under MEDIA_RESULT_LIST, which replaces
        // selectedList in place. RESULT_OK forwards that selection straight to the caller; any
        // other code keeps the picker open and refreshes the grid and controls.
        if (requestCode == REQUEST_CODE_MEDIA_VIEWER && data != null) {
            chooseOriginal = data.getBooleanExtra("MEDIA_RESULT_ORIGINAL", chooseOriginal);
            ArrayList<ImageItem> temp = (ArrayList<ImageItem>) data.getSerializableExtra("MEDIA_RESULT_LIST");
            selectedList.clear();
            selectedList.addAll(temp);
            if (resultCode == Activity.RESULT_OK) {
                Intent intent = new Intent();
                intent.putExtra("MEDIA_RESULT_LIST", selectedList);
                intent.putExtra("MEDIA_RESULT_ORIGINAL", chooseOriginal);
                setResult(Activity.RESULT_OK,intent);
                finish();
            } else {
                mAdapter.notifyDataSetChanged();
                // Tells the adapter about the original-size choice made in the viewer so its state
                // matches chooseOriginal.
                mAdapter.changeSendOrigin(chooseOriginal);
                changeSendOrignalState();
                updateSelectedCountView();
                changeEditBtnStatus();
            }
        }

    }
    /**
     * 设置发送的原图状态
     */
    private void changeSendOrignalState() {
    	// Does nothing when original sending is disabled, and otherwise records a
    	// Photo_OriginalPicture click each time it runs, including refreshes that the user did not
    	// trigger.
    	if(!enableOriginal){
    		return ;
    	}
    	userTrackProvider.ctrlClick("Photo_OriginalPicture", "");
    	// With no selection the original-size control is hidden.
    	if (selectedList == null || selectedList.isEmpty()) {
    		mLeftButton.setVisibility(View.GONE);
    		return;
    	}
    	mLeftButton.setVisibility(View.VISIBLE);
    	mSendOriginal.setText(getCurrentTotalPicSize());
    	if (chooseOriginal) {
            mSendOriginal.setTextColor(ContextCompat.getColor(this,R.color.aliwx_multi_pick_origin_text));
			mSendOriginalCheck.setImageResource(R.drawable.aliwx_common_checkbox_active_20);
		} else {
            mSendOriginal.setTextColor(ContextCompat.getColor(this,R.color.aliwx_color_white));
			mSendOriginalCheck.setImageResource(R.drawable.aliwx_common_checkbox_normal_20);
		}
    	
    }
    /**
     * The adapter decides whether the toggle is allowed; chooseOriginal flips only when it returns
     * true, and the label is refreshed either way.
     */
    private void checkAndUpdateSendOrignalState() {
        boolean flag = mAdapter.changeSendOrigin(!chooseOriginal);
        if (flag) {
            chooseOriginal = !chooseOriginal;
        }
        changeSendOrignalState();
    }
    /**
     * 获取选中图片的总文件大小
     * @return
     */
	private String getCurrentTotalPicSize() {
	    // Sums sizes over the selection: videos (type 1) are measured at their video path, and a
	    // file's length is used when it exists and is non-zero, otherwise the item's recorded
	    // size.
	    long totalSize = 0;
        if(selectedList != null){
            for (ImageItem item : selectedList) {
                if (item == null || TextUtils.isEmpty(item.getImagePath())) 
                    continue;
                String imagePath = item.getImagePath();
                if (item.getType() == 1) {
                    imagePath = ((VideoItem) item).getVideoPath();
                }
                File file = new File(imagePath);
                long size = 0;
                if (file.exists() && file.isFile()) {
                    size = file.length() == 0 ? item.getSize() : file.length();
                }else{
                    size = item.getSize();
                }
                // For example, an image file of 2,000,000 bytes plus a video whose file is missing
                // but whose recorded size is 500,000 gives 2,500,000.
                totalSize += size;
            }
        }
		// A positive total is formatted by SizeFormatUtil.bytes2KOrM inside brackets after the
		// label, and a total of 0 shows the bare label.
		return totalSize > 0 ? new StringBuilder(getString(R.string.aliyw_chat_original_image)).append("(")
				.append(getString(R.string.aliwx_together))
				.append(SizeFormatUtil.bytes2KOrM(totalSize)).append(")").toString() : getString(R.string.aliyw_chat_original_image);
	}

    @Override
    public void onLoadData(List<ImageBucket> result) {
        // Only the answer that fills an empty list triggers loading the current album's media, and
        // later bucket pages just refresh the album list.
        boolean wasEmpty = mBucketList.isEmpty();
        mBucketList.clear();
        mBucketList.addAll(result);
        albumAdapter.updateDataAndNotify(mBucketList);
        if(wasEmpty){
            mediaPickModel.loadMediaMore(currentDirIndex);
        }
        if(albumAdapter != null) {
            albumAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadNormalBucketMore( ImageBucket bucket) {
        // Replaces the grid contents with the bucket's full list instead of appending, updates the
        // album label and closes the popup.
        mImageItemList.clear();
        mImageItemList.addAll(bucket.getImageList());
        picDirView.setText(bucket.getBucketName());
        ywPopupWindow.hidePopUpWindow();
        mAdapter.updateDataAndNotify(mImageItemList);
        mAdapter.notifyDataSetChanged();
    }
    /**
     * 大图滚动监听
     */
     private EndLessOnScrollListener endLessOnScrollListener = new EndLessOnScrollListener() {
         @Override
         public void onLoadMore(int index) {
        	 if (albumAdapter != null && albumAdapter.getCount() <= currentDirIndex) {
        		 return;
        	 }
             mediaPickModel.loadMediaMore(currentDirIndex);
         }
     };
    /**
     * 相册列表滚动监听
     */
     private EndLessOnScrollListener bucketEndLessOnScroolLitener = new EndLessOnScrollListener() {
         @Override
         public void onLoadMore(int index) {
             mediaPickModel.loadBucketMore();
         }
     };

    /**
     * Read from MEDIA_IDENTIFY and sent along with init error reports.
     */
    private String identity;
    private String dataSource;
    private TBCircularProgress progress;

    /**
     * On Android 9 and later editing follows the remote switch
     * mpm_business_switch/enableImageEdit, which defaults to "1" (on), while older versions always
     * allow it.
     */
    private boolean enableEditImage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String configEnableImageEdit = ConfigManager.getInstance().getConfigurableInfoProvider().getConfig("mpm_business_switch", "enableImageEdit", "1");
            return "1".equals(configEnableImageEdit);
        }
        return true;
    }
}
