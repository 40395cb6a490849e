/*
 * Shows a list of images and videos as full-screen pages and, in picker mode, lets the user choose
 * among them and return the choice. Pages sit in a horizontal RecyclerView with a PagerSnapHelper:
 * image pages use ZoomImageView and can offer an original-file download, and video pages use
 * IXVideoPlayer. The model passes items in through setData and then notifyDataSetChanged, and
 * setIndex moves to a page; each idle scroll updates curPosition, refreshes the check and edit
 * buttons, and asks the model for more items near the end. Selection lives in mSelectedList, and
 * the original-sending flag decides which MediaChecker accepts new picks; finish hands both back
 * through the activity result. createView must run before setData or setIndex, because they use
 * the views, the activity and the layout manager it sets up.
 */
package com.taobao.message.uibiz.mediaviewer.view;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.external.AspectRatio;
import com.taobao.android.pissarro.external.Image;
import com.taobao.android.pissarro.external.ServiceImpl;
import com.taobao.android.pissarro.external.c_2;
import com.taobao.message.chat.track.UTWrapper;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.ConfigurableInfoProvider;
import com.taobao.message.kit.provider.UserTrackProvider;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uikit.util.SizeFormatUtil;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.ui.biz.mediapick.DisableEditImage;
import com.taobao.message.uibiz.mediaviewer.R;
import com.taobao.message.uibiz.mediaviewer.base.AbImageDetailView;
import com.taobao.message.uibiz.mediaviewer.base.FullImageItem;
import com.taobao.message.uibiz.mediaviewer.base.IImageDetailModel;
import com.taobao.message.uibiz.mediaviewer.base.ImageDetailContract;
import com.taobao.message.uibiz.mediaviewer.view.image.ImageProvider;
import com.taobao.message.uibiz.mediaviewer.view.videoplayer.interfacex.IXVideoPlayer;
import com.taobao.message.uibiz.mediaviewer.view.videoplayer.interfacex.listener.OnControlListener;
import com.taobao.message.uikit.media.RequestBuilder;
import com.taobao.message.uikit.media.query.bean.ImageItem;
import com.taobao.message.uikit.media.query.bean.VideoItem;
import com.taobao.message.uikit.util.ImageTool;
import com.taobao.message.uikit.util.MediaChecker;
import com.taobao.phenix.g.a.a_2;
import com.taobao.phenix.g.a.b_2;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * View side of the image detail contract; it reports user actions to the container as BubbleEvents
 * through dispatch and gets its data from the model through setData.
 */
public class ImageDetailView extends AbImageDetailView implements View.OnClickListener, OnImageTouchListener {
    private static final String TAG = "ImageDetailView";
    private static final String TYPE_IM_BC = "im_bc";
    private ImageDetailContract.Props props; // 入参
    private TextView titleBack; // 返回按钮
    private Button mImageCheck; // 选择
    private TextView mPreview; // 标题文字
    private RelativeLayout mLeftButton; // 发送原图的选项
    private TextView mSendOriginal; // 发送原图的文字
    private TextView mSelectFinish; // 发送按钮
    private TextView editBtn;//编辑按钮
    private View mGlassSwipeImageLayout; // 整个swipeimage布局
    private View mSelectLayout; // 下边的选择布局
    private RelativeLayout mImagePageLayout;// 上边的选择布局
    private IMAnimatorUtil mIMAnimatorUtil;
    private ViewGroup mView; // 整个视图
    private RecyclerView mRecyclerView; // 滑动图片
    private ImageView mSendOriginalCheck; // 发送原图选择
    private TextView mSelectedCount; // 选择好的个数
    /**
     * The list the adapter reads; setData refills this same instance, so the adapter keeps seeing
     * it without being replaced.
     */
    private List<ImageItem> messageVOList = new ArrayList<ImageItem>();
    /**
     * Lets only the first setData set up the bottom bar from the pre-checked list and the original
     * flag.
     */
    private boolean firstInit = true;
    private LinearLayoutManager layoutManager;
    /**
     * Taken from findFirstVisibleItemPosition, which can return -1 when nothing is laid out, so
     * every reader checks the range first.
     */
    private int curPosition = 0; // 现在到第几张图片
    /**
     * Kept in selection order: an item's index plus one is the number shown on its check button,
     * and the list is returned as the result.
     */
    private ArrayList<ImageItem> mSelectedList = new ArrayList<ImageItem>();
    private boolean mUseOrignal = false; // 是否使用原图，默认不使用原图
    private RecyclerView.Adapter adapter;
    private Activity activity;
    private ImageProvider imageProvider;
    private IImageDetailModel mImageDetailModel;

    /**
     * Decides whether an item may be added; changeSendOrignalState replaces it when original
     * sending is turned on or off.
     */
    private MediaChecker mMediaChecker;
    /**
     * Never null after the constructor, because initUserTrackProvider puts in a no-op provider
     * when none is configured.
     */
    private UserTrackProvider userTrackProvider;

    /**
     * Copies the pre-checked items so they start selected and keep their order. The checker
     * depends on the original-sending state: with enableOriginal true and chooseOriginal false,
     * images get Long.MAX_VALUE as their limit and only videos are capped; with chooseOriginal
     * true, or enableOriginal false, props.maxImageSize applies as well.
     */
    public ImageDetailView(ImageDetailContract.Props props, IImageDetailModel model) {
        this.props = props;
        this.mImageDetailModel = model;
        if (props.preCheckedList != null && !props.preCheckedList.isEmpty()) {
            mSelectedList.addAll(props.preCheckedList);
        }
        mUseOrignal = props.chooseOriginal;

        imageProvider = new ImageProvider(true);

        initUserTrackProvider();

        if (props.enableOriginal && !mUseOrignal) {
            mMediaChecker = new MediaChecker(Long.MAX_VALUE, props.maxVideoSize);
        } else {
            mMediaChecker = new MediaChecker(props.maxImageSize, props.maxVideoSize);
        }
    }

    /**
     * Falls back to an anonymous provider whose four methods do nothing, so the ctrlClick calls in
     * onClick and editBtnClick need no null check.
     */
    private void initUserTrackProvider(){
        userTrackProvider = ConfigManager.getInstance().getUserTrackProvider();
        if (userTrackProvider == null){
            userTrackProvider = new UserTrackProvider() {
                @Override
                public void ctrlClick(String pageName, String controlName) {

                }

                @Override
                public void ctrlClick(String pageName, String controlName, Map<String, String> map) {

                }

                @Override
                public void enterPage(Activity activity, String pageName) {

                }

                @Override
                public void leavePage(Activity activity) {

                }
            };
        }
    }

    /**
     * Inflates only once; later calls return the cached root, so the fields set here stay bound to
     * that one view tree.
     */
    @Override
    protected View createView(@NonNull RuntimeContext context, @NonNull ViewGroup container) {
        if (mView != null) {
            return mView;
        }
        activity = context.getContext();
        mIMAnimatorUtil = new IMAnimatorUtil(activity);
        mView = (ViewGroup) LayoutInflater.from(context.getContext()).inflate(R.layout.swipeimage, container, false);
        // Must come before initTitle and initEditBtn, which use the fields it fills.
        allFindViewById(); // 找 view
        initTitle(); // 初始化title
        initEditBtn();//初始化编辑按钮
        // 布局
        layoutManager = new LinearLayoutManager(context.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(mRecyclerView);
        // View types are the item's getType(): 0 builds an image page with its download button, 1
        // builds a video page.
        adapter = new RecyclerView.Adapter<ViewHolder>(){

            @Override
            public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
                ViewHolder holder = null;
                if (type == 0) {
                    ViewGroup tmpView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.swipe_image_item, viewGroup, false);
                    ZoomImageView imageView = (ZoomImageView) tmpView.findViewById(R.id.swipe_image);
                    holder = new ViewHolder(tmpView);
                    holder.bottomButton = (RelativeLayout) tmpView.findViewById(R.id.bottom_button);
                    holder.tUrlImageView = imageView;
                    holder.downloadOriginal = (TextView) tmpView.findViewById(R.id.download_original);
                    imageView.setOnImageTouchListener(ImageDetailView.this);
                } else if (type == 1) {
                    ViewGroup tmpView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.swipe_video_item, viewGroup, false);
                    IXVideoPlayer mediaPlayer= (IXVideoPlayer) tmpView.findViewById(R.id.swipe_video);

                    holder = new ViewHolder(tmpView);
                    // Video holders are never recycled, so a player bound to one position is not
                    // reused for another.
                    holder.setIsRecyclable(false);
                    holder.videoProxyView = mediaPlayer;
                }
                return holder;
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                // Logging is wrapped in a catch so a failing getExt() or toString() cannot stop
                // the page from binding.
                final ImageItem imageItem = messageVOList.get(position);
                try {
                    if (imageItem.getExt().containsKey("message") ) {
                        MessageLog.e(TAG, "position=" + position + "orginalData=" + imageItem.getExt().get("message").toString());
                    }
                }catch (Throwable throwable){

                }
                if (imageItem.getType() == 0) {
                    ZoomImageView tUrlImageView = (ZoomImageView) holder.tUrlImageView;
                    // Tags the view with its item so onLongTouch can send the item along with the
                    // long-press event.
                    tUrlImageView.setTag(R.id.message_flow_vo_tag, imageItem);
                    // On a load failure, and only while the activity is alive, posts a toast
                    // through UIHandler. The expired message shows when the event's b() is 404 or
                    // 403 or its c() is empty; otherwise the CDN error message shows.
                    tUrlImageView.failListener(new b_2<a_2>() {
                        @Override public boolean onHappen(final a_2 failPhenixEvent) {
                            if (failPhenixEvent == null || activity == null || activity.isFinishing()) {
                                return false;
                            }
                            UIHandler.post(new Runnable() {
                                @Override public void run() {
                                    if (failPhenixEvent.b() != 404 && failPhenixEvent.b() != 403 && !TextUtils
                                            .isEmpty(failPhenixEvent.c())) {
                                        Toast.makeText(activity, R.string.alimp_image_cdn_error, Toast.LENGTH_SHORT).show();
                                    } else  {
                                        Toast.makeText(activity, R.string.alimp_image_cdn_expired, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            return false;
                        }
                    });
                    holder.tUrlImageView.setAutoRelease(false);

                    try {
                        MessageLog.e(TAG,"imageProvider.hasOriginalFile(imageItem)="+imageProvider.hasOriginalFile(imageItem));
                        MessageLog.e(TAG,"imageItem.getImagePath()="+imageItem.getImagePath());
                    }catch (Throwable throwable){

                    }

                    // A FullImageItem with a thumbnail shows the local original once imageProvider
                    // has it, and the thumbnail until then; other items show their path, except an
                    // image larger than MAX_PREVIEW_IMAGE_SIZE, which gets the default drawable.
                    if(imageItem instanceof FullImageItem && !TextUtils.isEmpty(((FullImageItem) imageItem).getThumbnailPath())){
                        if(imageProvider.hasOriginalFile(imageItem)){ // 本地有了，显示原图
                            tUrlImageView.setImageUrl(imageItem.getImagePath());
                        }else {
                            tUrlImageView.setImageUrl(((FullImageItem) imageItem).getThumbnailPath()); // 显示缩略图
                        }
                    }else{
                        if (imageItem.getType() == 0 && imageItem.getSize() > RequestBuilder.MAX_PREVIEW_IMAGE_SIZE) {
                            tUrlImageView.setImageResource(R.drawable.aliwx_default_image);
                        } else {
                            tUrlImageView.setImageUrl(imageItem.getImagePath());
                        }
                    }

                    // image默认自适应居中
                    tUrlImageView.scaleImage();

                    // Holders are reused, so the button is re-enabled and the old download
                    // callback cleared; a download still running for the previous binding then
                    // fails its identity check and stops updating this page.
                    holder.bottomButton.setEnabled(true);
                    holder.downloadCallback = null;
                    // 显示原图按钮
                    if(!(imageItem instanceof FullImageItem) || !imageProvider.needShowOriginalBtn(imageItem)){
                        holder.bottomButton.setOnClickListener(null);
                        holder.bottomButton.setVisibility(View.GONE);
                    }else{
                        holder.bottomButton.setVisibility(View.VISIBLE);
                        holder.downloadOriginal.setText(getDownloadOriginalShowText((FullImageItem)imageItem));
                        // A new callback for each bind; storing it on the holder is what lets
                        // DonwloadLisenter ignore results that arrive after the holder is rebound.
                        final DonwloadLisenter donwloadLisenter = new DonwloadLisenter(holder);
                        holder.downloadCallback = donwloadLisenter;
                        holder.bottomButton.setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View view) {
                                // Disabled on the first tap so the same binding cannot start a
                                // second download; the next bind enables it again.
                                view.setEnabled(false);
                                imageProvider.downloadOrginalFile(imageItem, donwloadLisenter);
                            }
                        });
                    }

                } else if (imageItem.getType() == 1) {
                    // Type 1 items are assumed to be VideoItem instances; the play listener is set
                    // before loadVideo and the click listeners after it.
                    VideoItem videoItem = (VideoItem) imageItem;
                    setupVideoPlayListener(holder, holder.videoProxyView);
                    holder.videoProxyView.loadVideo(videoItem.getImagePath(), videoItem.getVideoPath());
                    holder.videoProxyView.getView().setTag(R.id.message_flow_vo_tag, imageItem);
                    setupAbutVideo(holder, holder.videoProxyView);
                }
            }

            // Stops a video that is still playing once its page scrolls off screen.
            @Override
            public void onViewDetachedFromWindow(ViewHolder holder) {
                super.onViewDetachedFromWindow(holder);
                if (holder.videoProxyView != null
                        && holder.videoProxyView.isPlaying()) {
                    holder.videoProxyView.stopPlayback();
                }
            }

            @Override
            public int getItemCount() {
                return messageVOList.size();
            }

            // The position is used as the stable id, matching setHasStableIds(true) below.
            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public int getItemViewType(int position) {
                return messageVOList.get(position).getType();
            }
        };
        adapter.setHasStableIds(true);
        mRecyclerView.setAdapter(adapter);

        // isFirstVisible makes sure the first page's exposure is recorded once; isDragging
        // separates a user swipe from programmatic moves such as setIndex.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            private boolean isFirstVisible = true;
            private boolean isDragging;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Tells the container as soon as a drag starts, before the page changes.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING){
                    BubbleEvent e = new BubbleEvent<>(ImageDetailContract.Event.EVENT_DRAGGING_MESSAGE);
                    dispatch(e);
                    isDragging = true;
                } else if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    // When scrolling stops, the first visible item is the page the snap helper
                    // settled on.
                    curPosition = layoutManager.findFirstVisibleItemPosition();
                    MessageLog.i(TAG,"curPosition="+curPosition);
                    updateCheckedState();
                    changeEditBtnStatus();
                    // Only a drag that ends produces an exposure and a change-message event, so
                    // scrollToPosition from setIndex produces neither.
                    if (isDragging){
                        isDragging = false;
                        if(messageVOList != null && messageVOList.size() > 0 && curPosition >= 0 && curPosition < messageVOList.size()){
                            final ImageItem vo = messageVOList.get(curPosition);
                            recordExpose(vo);

                            // The item's ext "message" entry, when present, is sent with the
                            // change event.
                            if (vo.getExt().containsKey("message")) {
                                Object object = vo.getExt().get("message");
                                BubbleEvent e = new BubbleEvent<>(ImageDetailContract.Event.EVENT_CHANGE_MESSAGE, object);
                                dispatch(e);
                            }
                        }
                    }
                    // Asks for more data once the last visible position is within 10 of the end;
                    // for example with 30 items, position 20 meets 20 >= 30 - 10 and calls
                    // loadMore.
                    if (lastVisiblePosition() >= adapter.getItemCount() - 10){
                        mImageDetailModel.loadMore();
                    }
                }
            }

            // Reads the adapter position of the last child the RecyclerView has attached.
            private int lastVisiblePosition(){
                View lastView = mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1);
                return mRecyclerView.getChildAdapterPosition(lastView);
            }

            // Records exposure for the page shown first; this callback can also come from the
            // first layout pass, before any user scroll.
            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (isFirstVisible){
                    curPosition = layoutManager.findFirstVisibleItemPosition();
                    if(messageVOList != null && messageVOList.size() > 0 && curPosition >= 0 && curPosition < messageVOList.size()){
                        final ImageItem vo = messageVOList.get(curPosition);
                        recordExpose(vo);
                    }
                    isFirstVisible = false;
                }
            }
        });
        // Only type 1 keeps the bottom select bar and the check button.
        if (props.type != 1) {
            mSelectLayout.setVisibility(View.GONE);
            mImageCheck.setVisibility(View.GONE);
        }
        return mView;
    }

    /**
     * Does nothing without a page name; type 1 is recorded as a video show, type 0 as a picture
     * show, and other types are skipped. The params map is sent empty.
     */
    private void recordExpose(ImageItem vo){
        if (!TextUtils.isEmpty(props.pageName)){
            Map<String, String> params = new HashMap<String, String>(4);
            if (vo.getType() == 1){
                UTWrapper.recordExpose(props.pageName,"ShortVideo_Show", null, params);
            } else if (vo.getType() == 0){
                UTWrapper.recordExpose(props.pageName,"Picture_Show", null, params);
            }
        }
    }

    /**
     * The edit button appears only when props allow editing, the editor class can be loaded, the
     * DisableEditImage flag is off and enableEditImage() agrees; otherwise it is gone.
     */
    private void initEditBtn() {
        boolean enableEditImage = props.enableEditImage;
        try {
            // A failed class lookup turns editing off instead of failing later, when the editor is
            // opened.
            Class.forName("com.taobao.taopai.business.common.model.TaopaiParams");
        }catch (Throwable throwable){
            enableEditImage = false;
        }
        if (enableEditImage && !DisableEditImage.hackDisableEditImage){
            if (enableEditImage()) {
                editBtn.setVisibility(View.VISIBLE);
                editBtn.setOnClickListener(this);
            }else{
                editBtn.setVisibility(View.GONE);
            }
        }else {
            editBtn.setVisibility(View.GONE);
        }
    }

    private void allFindViewById() {
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.swipeRecyclerView);
        mGlassSwipeImageLayout = mView.findViewById(R.id.glassswipeimagelayout);
        mSelectLayout = mView.findViewById(R.id.selectLayout);
        mImagePageLayout = (RelativeLayout) mView.findViewById(R.id.select_multi_image_layout);
        titleBack = (TextView) mView.findViewById(R.id.select_title_back);
        mImageCheck = (Button) mView.findViewById(R.id.image_check);
        mPreview = (TextView) mView.findViewById(R.id.preview);
        mLeftButton = (RelativeLayout) mView.findViewById(R.id.left_button);
        mSendOriginal = (TextView) mView.findViewById(R.id.send_original);
        mSelectFinish = (TextView) mView.findViewById(R.id.select_finish);
        this.mSendOriginalCheck = (ImageView)mView.findViewById(R.id.send_original_check);
        mSelectedCount = (TextView) mView.findViewById(R.id.selected_count);
        editBtn = (TextView)mView.findViewById(R.id.edit_btn);
    }

    /**
     * The top bar is shown and its click listeners attached only in types 1 and 4; other types
     * hide it and leave those controls without listeners.
     */
    private void initTitle() {
        if (props.type != 1 && props.type != 4) {
            mImagePageLayout.setVisibility(View.GONE);
        } else {
            titleBack.setOnClickListener(this);
            mSendOriginalCheck.setOnClickListener(this);
            mSelectFinish.setOnClickListener(this);
            mImageCheck.setOnClickListener(this);
            mLeftButton.setOnClickListener(this);
            if (!TextUtils.isEmpty(props.topCenterText)){
                mPreview.setText(props.topCenterText);
            }
        }
    }

    /**
     * A file size of 0 gives the generic download label; otherwise the size formatted by
     * bytes2KOrM goes into the download template.
     */
    private String getDownloadOriginalShowText(FullImageItem fullImageItem) {
        long size = fullImageItem.getFileSize();
        if(size == 0){
            return Env.getApplication().getString(R.string.aliyw_chat_download_original_image);
        }
        String showText = SizeFormatUtil.bytes2KOrM(size);
        return String.format(activity.getString(R.string.aliwx_download_real_msg), showText);
    }

    /**
     * Every callback posts its work through UIHandler and then checks that the holder's
     * downloadCallback is still this instance, so a page rebound to another item never gets
     * progress or results from an older download.
     */
    private static class DonwloadLisenter implements ImageProvider.IDownloadCallback{
        private ViewHolder viewHolder;

        public DonwloadLisenter(ViewHolder viewHolder) {
            this.viewHolder = viewHolder;
        }

        @Override public void onSuccess(final String filePath) {
            UIHandler.post(new Runnable() {
                @Override public void run() {
                    if(viewHolder.downloadCallback != DonwloadLisenter.this){
                        return;
                    }
                    if(!TextUtils.isEmpty(filePath)){
                        viewHolder.tUrlImageView.setWhenNullClearImg(false);//避免下载原图成功后，图片被清除掉
                        viewHolder.tUrlImageView.setImageUrl(filePath);
                    }
                }
            });
        }

        @Override public void onFail() {
            UIHandler.post(new Runnable() {
                @Override public void run() {
                    if(viewHolder.downloadCallback != DonwloadLisenter.this){
                        return;
                    }
                    updateError();
                }
            });
        }

        @Override public void onProgress(final int progress) {
            UIHandler.post(new Runnable() {
                @Override public void run() {
                    if(viewHolder.downloadCallback != DonwloadLisenter.this){
                        return;
                    }
                    updateProgress(progress);
                }
            });
        }

        /**
         * Shows the progress as a percentage such as "45%"; at 100 or more it shows the success
         * text and hides the button one second later.
         */
        private void updateProgress(int progress){
            viewHolder.downloadOriginal.setText(new StringBuilder(String.valueOf(progress)).append("%").toString());
            if(progress >= 100){
                viewHolder.downloadOriginal.setText(Env.getApplication().getString(R.string.aliwx_download_original_success));
                // 一秒后去掉view
                disapperBottomButton();
            }
        }

        /**
         * Leaves the button visible with the failure text and no listener, so this binding cannot
         * retry; binding the page again restores the button.
         */
        private void updateError(){
            viewHolder.bottomButton.setVisibility(View.VISIBLE);
            viewHolder.bottomButton.setOnClickListener(null);
            viewHolder.downloadOriginal.setText(Env.getApplication().getString(R.string.aliwx_download_original_fail));
        }

        /**
         * Runs after 1000 ms and checks the identity again, because the holder may have been
         * rebound during the delay.
         */
        private void disapperBottomButton() {
            UIHandler.postDelayed(new Runnable() {
                @Override public void run() {
                    if(viewHolder.downloadCallback != DonwloadLisenter.this){
                        return;
                    }
                    viewHolder.bottomButton.setVisibility(View.GONE);
                }
            }, 1000);
        }
    }

    /**
     * Image holders fill bottomButton, downloadOriginal and tUrlImageView; video holders fill only
     * videoProxyView.
     */
    private static final class ViewHolder extends RecyclerView.ViewHolder{

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public IXVideoPlayer videoProxyView;
        /**
         * The callback now allowed to update this holder; the adapter replaces or clears it on
         * each bind.
         */
        public ImageProvider.IDownloadCallback downloadCallback;
        public RelativeLayout bottomButton;
        public TextView downloadOriginal;
        public TUrlImageView tUrlImageView;
    }

    /**
     * Puts the same listeners on both the player's view and its video surface. A click first tries
     * the controller toggle and otherwise falls through to the bar toggle. A long click sends the
     * tagged item and the local video path and returns false, so the click is not consumed.
     */
    private void setupAbutVideo(final ViewHolder holder, IXVideoPlayer player) {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoPlayLayoutClick(holder.videoProxyView)) {
                    return;
                }
                onSingleTouch();
            }
        };

        View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                BubbleEvent e = new BubbleEvent<>(ImageDetailContract.Event.EVENT_VIDEO_LAYOUT_LONGCLICK);
                e.object = v.getTag(R.id.message_flow_vo_tag);
                e.strArg0 = holder.videoProxyView.getVideoLocalPath();
                dispatch(e);
                return false;
            }
        };
        player.getView().setOnClickListener(clickListener);
        player.setVideoClickListener(clickListener);
        player.getView().setOnLongClickListener(longClickListener);
        player.setVideoLongClickListener(longClickListener);
    }

    @Override
    protected void render(View view, @NonNull BaseState ogState) {

    }

    /**
     * true if you want to take control of the player click event.
     * the default control event is show/hidden video controller.
     */
    public boolean videoPlayLayoutClick(IXVideoPlayer player) {
        if (player.isShowingMediaController()) {
            if (player != null && !player.isPlaying()) {
                player.hideMediaController();

                BubbleEvent e = new BubbleEvent<>(ImageDetailContract.Event.EVENT_VIDEO_MEDIA_CONTROLLER_HIDE);
                dispatch(e);
            }
        } else {
            if (player == null || !player.isPlaying()) {
                return false;
            }

            player.showMediaController();
            BubbleEvent e = new BubbleEvent<>(ImageDetailContract.Event.EVENT_VIDEO_MEDIA_CONTROLLER_SHOW);
            dispatch(e);
        }
        return true;
    }

    /**
     * The start and pause events carry the holder itself, so the receiver can tell which page's
     * player changed.
     */
    private void setupVideoPlayListener(final ViewHolder holder, IXVideoPlayer player) {
        player.setOnControlListener(new OnControlListener() {
            @Override
            public void start() {
                BubbleEvent e = new BubbleEvent<>(ImageDetailContract.Event.EVENT_VIDEO_START);
                e.object = holder;
                ImageDetailView.this.dispatch(e);
            }

            @Override
            public void pause() {
                BubbleEvent e = new BubbleEvent<>(ImageDetailContract.Event.EVENT_VIDEO_PAUSE);
                e.object = holder;
                ImageDetailView.this.dispatch(e);
            }
        });
    }

    @Override
    public void onDoubleTap() {

    }

    /**
     * Toggles the top bar with an animation in types 1 and 4, toggles the bottom select bar in
     * type 1 and keeps it gone otherwise, and then sends the single-touch event.
     */
    @Override
    public void onSingleTouch() {
        if (props.type == 1 || props.type == 4) {
            if (mImagePageLayout != null && activity != null) {
                if (isImagePageLayoutVisible()) {
                    animateHideImagePageLayout();
                } else {
                    animateShowImagePageLayout();
                }
            }
        }
        if (props.type == 1) {
            if (mSelectLayout.getVisibility() != View.VISIBLE) {
                mIMAnimatorUtil.showLayout(mSelectLayout, getBottomInAnimator(mSelectLayout));
            } else {
                mIMAnimatorUtil.hideLayout(mSelectLayout, getBottomOutAnimator(mSelectLayout));
            }
        } else {
            mSelectLayout.setVisibility(View.GONE);
        }
        dispatch(new BubbleEvent<>(ImageDetailContract.Event.EVENT_IMAGE_LAYOUT_SINGLE_TOUCH));
    }

    /**
     * Back cancels, but finish still puts the current selection in the result intent.
     */
    @Override
    public void onBackPressed() {
        finish(Activity.RESULT_CANCELED);
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void onLongTouch(View view) {
        // Only image views carry a URL and an item tag to send; any other view is ignored.
        if (!(view instanceof TUrlImageView)) {
            return;
        }
        TUrlImageView imageView = (TUrlImageView) view;
        BubbleEvent e = new BubbleEvent<>(ImageDetailContract.Event.EVENT_IMAGE_LAYOUT_LONGCLICK);
        e.strArg0 = imageView.getImageUrl();
        e.object = imageView.getTag(R.id.message_flow_vo_tag);
        dispatch(e);
    }

    /**
     * Toggles the bars exactly as onSingleTouch does, so a pinch that starts shows or hides them;
     * only the event sent differs.
     */
    @Override
    public void onScaleBegin() {
        if (props.type == 1 || props.type == 4) {
            if (mImagePageLayout != null && activity != null) {
                if (isImagePageLayoutVisible()) {
                    animateHideImagePageLayout();
                } else {
                    animateShowImagePageLayout();
                }
            }
        }
        if (props.type == 1) {
            if (mSelectLayout.getVisibility() != View.VISIBLE) {
                mIMAnimatorUtil.showLayout(mSelectLayout, getBottomInAnimator(mSelectLayout));
            } else {
                mIMAnimatorUtil.hideLayout(mSelectLayout, getBottomOutAnimator(mSelectLayout));
            }
        } else {
            mSelectLayout.setVisibility(View.GONE);
        }
        dispatch(new BubbleEvent<>(ImageDetailContract.Event.EVENT_IMAGE_LAYOUT_SCALE_BEGIN));
    }

    public Animator getBottomInAnimator(View contentView) {
        return mIMAnimatorUtil.getDefaultBottomInAnimator(contentView);
    }

    public Animator getBottomOutAnimator(View contentView) {
        return mIMAnimatorUtil.getDefaultBottomOutAnimator(contentView);
    }

    /**
     * Counts a layout that was never found as hidden.
     */
    public boolean isImagePageLayoutVisible() {
        if (mImagePageLayout == null) {
            return false;
        }
        return mImagePageLayout.getVisibility() == View.VISIBLE;
    }

    public void animateHideImagePageLayout() {
        if (mImagePageLayout == null) {
            return;
        }
        mIMAnimatorUtil.hideLayout(mImagePageLayout, mIMAnimatorUtil.getDefaultUpOutAnimator(mImagePageLayout));
    }

    public void animateShowImagePageLayout() {
        if (mImagePageLayout == null) {
            return;
        }
        mIMAnimatorUtil.showLayout(mImagePageLayout,mIMAnimatorUtil.getDefaultUpInAnimator(mImagePageLayout));
    }

    /**
     * Replaces the contents without notifying the adapter; the caller must call
     * notifyDataSetChanged afterwards. The first call also sets up the send button, edit button
     * and original option from the pre-checked list.
     */
    @Override
    public void setData(List<ImageItem> msgs) {
        messageVOList.clear();
        messageVOList.addAll(msgs);
        if (firstInit) {
            firstInit = false;
            updateCheckedCount();
            changeEditBtnStatus();
            checkAndUpdateSendOrignalState();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // adapter is null until createView runs; the adapter is read back from the RecyclerView,
        // which is the same instance.
        if(adapter != null) {
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void setCount(int count) {

    }

    /**
     * scrollToPosition jumps straight to the page with no drag, so the scroll listener sends no
     * change event; curPosition is set here directly so the check and edit buttons match right
     * away.
     */
    @Override
    public void setIndex(int index) {
        layoutManager.scrollToPosition(index);
        curPosition = index;
        updateCheckedState();
        changeEditBtnStatus();// 恢复编辑状态
    }

    /**
     * Routes clicks from the title bar and the bottom bar by view id; edit_btn only gets this
     * listener when initEditBtn shows it.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.select_title_back) {
            finish(Activity.RESULT_CANCELED);
        } else if (viewId == R.id.image_check) {
            if(imageCheckBtnClick()){
                return;
            }
        } else if (viewId == R.id.left_button) {
            /** 点击发送原图 **/
            changeSendOrignalState();
        } else if (viewId == R.id.select_finish) {
            /** 点击发送 **/
            userTrackProvider.ctrlClick("Photo_SendPicture", "");
            finish(Activity.RESULT_OK);
        } else if (viewId == R.id.edit_btn){
            editBtnClick();
        }
    }

    /**
     * Returns true when nothing changed (no items, a bad position, rejected by mMediaChecker, or
     * maxCount reached) and false after a toggle. Removing an item clears its badge; adding one
     * shows its place in the selection, so with two already selected the new item shows "3".
     */
    private boolean imageCheckBtnClick() {
        if (messageVOList == null || messageVOList.isEmpty()) {
            return true;
        }
        if (messageVOList.size() <= curPosition || curPosition < 0) {
            return true;
        }
        ImageItem imageItem = messageVOList.get(curPosition);

        if (mSelectedList.contains(imageItem)) {
            mSelectedList.remove(imageItem);
            mImageCheck.setText("");
            mImageCheck.setBackgroundResource(R.drawable.aliwx_common_checkbox_normal_20);
        } else {
            if(!mMediaChecker.check(activity, imageItem)){
                return true;
            }
            // maxToast is used as a format string with maxCount, for example a limit of 9; a bad
            // format is caught and logged instead of shown.
            if (mSelectedList.size() >= props.maxCount) {
                if (!TextUtils.isEmpty(props.maxToast) ){
                    try {
                        String tip = String.format(props.maxToast, props.maxCount);
                        TBToast.makeText(activity, tip).show();
                    }catch (Throwable throwable){
                        MessageLog.e(TAG, throwable.toString());
                    }

                }
                return true;
            }
            mSelectedList.add(imageItem);
            ImageTool.preloadImageItem(imageItem,mUseOrignal);
            mImageCheck.setText(mSelectedList.indexOf(imageItem) + 1 + "");
            mImageCheck.setBackgroundResource(R.drawable.aliwx_chatting_quick_pick_blue_circle_bg);
        }
        // 通知刷新，和多选的checked状态
        notifyDataSetChanged();
        // 选中个数的变化和确定按钮是否可见
        updateCheckedCount();
        changeEditBtnStatus();//更新编辑按钮状态
        checkAndUpdateSendOrignalState();
        return false;
    }

    /**
     * Opens the editor only for exactly one selected item with an image path, and only while the
     * DisableEditImage flag is off and config allows editing; changeEditBtnStatus uses the same
     * rules for the button.
     */
    private void editBtnClick(){
        if (mSelectedList == null || mSelectedList.isEmpty()){
            return;
        }
        if (mSelectedList.size() > 1) {
            return;
        }
        final ImageItem imageInfo = mSelectedList.get(0);
        if (imageInfo == null || TextUtils.isEmpty(imageInfo.getImagePath())) {
            return;
        }
        if (DisableEditImage.hackDisableEditImage){
            return;
        }
        if (!enableEditImage()){
            return;
        }

        userTrackProvider.ctrlClick("Photo_EditPicture", "");
        try{
            // Any throwable while starting the editor is caught, and the viewer stays open.
            final c_2 service = new ServiceImpl(activity);

            Pissarro.instance().setMixtureMode(true);

            service.editPicture(
                    new com.taobao.android.pissarro.external.b_2.a_2()
                            .d(true)
                            .a(new AspectRatio(1,1))
                            .b(2)
                            .a(true)
                            .b(true)
                            .e(true)
                            .f(true)
                            .g(true)
                            .c(true).a(),
                    imageInfo.getImagePath(),
                    new com.taobao.android.pissarro.external.a_2() {
                        // On success the edited file becomes a new ImageItem, with its date and id
                        // both taken from the file's lastModified and orientation 0. The activity
                        // finishes with a list holding only that item instead of mSelectedList,
                        // along with the current original flag.
                        @Override
                        public void onComplete(List<Image> images) {
                            service.onDestory();
                            if (images == null || images.isEmpty()){
                                return;
                            }
                            String path = images.get(0).getPath();
                            if (TextUtils.isEmpty(path)){
                                return;
                            }

                            File file = new File(path);
                            if (!file.exists()){
                                return;
                            }

                            ImageItem imageItem = new ImageItem();
                            imageItem.setImagePath(path);
                            imageItem.setDateAdded(file.lastModified());
                            imageItem.setImageId(file.lastModified());
                            imageItem.setOrientation(0);
                            ArrayList<ImageItem> tmpList = new ArrayList<>();
                            tmpList.add(imageItem);

                            Intent intent = new Intent();
                            intent.putExtra("MEDIA_RESULT_LIST", tmpList);
                            intent.putExtra("MEDIA_RESULT_ORIGINAL", mUseOrignal);
                            activity.setResult(Activity.RESULT_OK, intent);
                            activity.finish();
                        }

                        // Cancelling only releases the service; the viewer and its selection stay
                        // as they were.
                        @Override
                        public void onCancel() {
                            service.onDestory();
                        }
                    });
        }catch (Throwable e){

        }
    }
    /**
     * Both back and send return the same two extras and differ only in the result code.
     */
    private void finish(int result) {
        Intent intent = new Intent();
        intent.putExtra("MEDIA_RESULT_LIST", mSelectedList);
        intent.putExtra("MEDIA_RESULT_ORIGINAL", mUseOrignal);
        activity.setResult(result, intent);
        activity.finish();
    }

    /**
     * Shows the current page's checked state; if its item is not selected the button is blank and
     * unchecked, otherwise it shows the item's place in the selection.
     */
    private void updateCheckedState() {
        if (messageVOList.isEmpty()) {
            return;
        }
        if (curPosition < 0 || curPosition >= messageVOList.size()) {
            return;
        }
        ImageItem currentItem = messageVOList.get(curPosition);
        if (currentItem == null) {
            return;
        }
        if (mSelectedList == null || !mSelectedList.contains(currentItem)) {
            mImageCheck.setText("");
            mImageCheck.setBackgroundResource(R.drawable.aliwx_common_checkbox_normal_20);
        } else {
            mImageCheck.setText(mSelectedList.indexOf(currentItem) + 1 + "");
            mImageCheck.setBackgroundResource(R.drawable.aliwx_chatting_quick_pick_blue_circle_bg);
        }
    }

    /**
     * 校对完所有后从新设置checked个数
     */
    private void updateCheckedCount() {
        // With a selection, the send button is enabled in a fixed blue and the original option
        // shows only if originals are enabled and the selection is not a single path ending in gif
        // or GIF; INVISIBLE keeps its layout space. With no selection, the button is disabled and
        // grey, and the option is VISIBLE or GONE depending on enableOriginal.
        int checkCount = mSelectedList.size();
        if (checkCount > 0) {
            mSelectFinish.setText(props.rightBottomText);
            mSelectFinish.setEnabled(true);
            mSelectFinish.setTextColor(0xff1a92ed);
            if (checkCount == 1 && mSelectedList.get(0) != null && (mSelectedList.get(0).getImagePath().endsWith("gif") || mSelectedList.get(0).getImagePath().endsWith("GIF"))) {
                // 是gif图，不显示checkbox
                mLeftButton.setVisibility(View.INVISIBLE);
            } else if(!props.enableOriginal){
                mLeftButton.setVisibility(View.INVISIBLE);
            }else {
                mLeftButton.setVisibility(View.VISIBLE);
            }
            mSelectedCount.setText(String.valueOf(checkCount));
            mSelectedCount.setVisibility(View.VISIBLE);
            mSelectFinish.setVisibility(View.VISIBLE);
        } else {
            mSelectFinish.setText(props.rightBottomText);
            mSelectFinish.setEnabled(false);
            mSelectFinish.setTextColor(ContextCompat.getColor(activity, R.color.aliwx_color_gray_02));
            mSelectedCount.setVisibility(View.GONE);
            if (props.enableOriginal){
                mLeftButton.setVisibility(View.VISIBLE);
            }else{
                mLeftButton.setVisibility(View.GONE);
            }
        }
    }
    /**
     * @Description 改变是否发送原图的状态
     */
    private void changeSendOrignalState() {
        if (!props.enableOriginal){
            return;
        }
        // Before original sending is switched on, every selected item is re-checked against the
        // real image limit. The first item that fails ends the method, and mUseOrignal keeps its
        // old value. The limited checker is only kept once every item passes, so on failure the
        // unlimited image checker stays in place.
        if (!mUseOrignal) {
            MediaChecker strict = new MediaChecker(props.maxImageSize, props.maxVideoSize);
            for (ImageItem item : mSelectedList) {
                if(!strict.check(activity, item)){
                    return;
                }
            }
            mMediaChecker = strict;
        } else {
            // Switching off brings back the checker with no image limit, matching the
            // constructor's choice for this state.
            mMediaChecker = new MediaChecker(Long.MAX_VALUE, props.maxVideoSize);
        }
        // Reached only after the check above passes or when switching off. Switching on shows the
        // selection's total size, marks the box and selects the current page too.
        mUseOrignal = !mUseOrignal;
        if (mUseOrignal) {
            mSendOriginal.setText(getCurrentTotalPicSize());
            mSendOriginal.setTextColor(ContextCompat.getColor(activity, R.color.aliwx_multi_pick_origin_text));
            mSendOriginalCheck.setImageResource(R.drawable.aliwx_common_checkbox_active_20);
            changeSendOrignalStateAndSelected();
        } else {
            mSendOriginal.setText(getCurrentTotalPicSize());
            mSendOriginal.setTextColor(ContextCompat.getColor(activity, R.color.aliwx_color_white));
            mSendOriginalCheck.setImageResource(R.drawable.aliwx_common_checkbox_normal_20);
        }
    }
    /**
     * 点击发送原图的选择框时，选中当前的图片
     */
    private void changeSendOrignalStateAndSelected() {
        if (messageVOList == null || messageVOList.isEmpty()) {
            return;
        }
        if (messageVOList.size() <= curPosition || curPosition < 0) {
            return;
        }
        ImageItem imageItem = messageVOList.get(curPosition);

        if (mSelectedList.contains(imageItem)) {
            // 已选中则不改变选中状态
            return;
        }
        imageCheckBtnClick();
    }

    /**
     * 根据是否发送原图刷新发送原图选项的显示
     */
    private void checkAndUpdateSendOrignalState() {
        if (!props.enableOriginal){
            mLeftButton.setVisibility(View.GONE);
            return;
        }
        mLeftButton.setVisibility(View.VISIBLE);
        if (mUseOrignal) {
            mSendOriginal.setText(getCurrentTotalPicSize());
            mSendOriginal.setTextColor(ContextCompat.getColor(activity, R.color.aliwx_multi_pick_origin_text));
            mSendOriginalCheck.setImageResource(R.drawable.aliwx_common_checkbox_active_20);
        } else {
            mSendOriginal.setText(getCurrentTotalPicSize());
            mSendOriginal.setTextColor(ContextCompat.getColor(activity, R.color.aliwx_color_white));
            mSendOriginalCheck.setImageResource(R.drawable.aliwx_common_checkbox_normal_20);
        }
    }

    /**
     * Enabled only when exactly one item is selected, that item is the page on screen and it is an
     * image; for example with only A selected, viewing A enables it and swiping to B disables it.
     */
    private void changeEditBtnStatus() {
        if (mSelectedList == null || mSelectedList.isEmpty()) {
            editBtn.setEnabled(false);
            editBtn.setTextColor(ContextCompat.getColor(activity, R.color.aliwx_color_gray_02));
            return;
        }
        if (mSelectedList.size() > 1) {
            editBtn.setEnabled(false);
            editBtn.setTextColor(ContextCompat.getColor(activity, R.color.aliwx_color_gray_02));
            return;
        }
        if (curPosition < 0 || TextUtils.isEmpty(mSelectedList.get(0).getImagePath())) {
            editBtn.setEnabled(false);
            editBtn.setTextColor(ContextCompat.getColor(activity, R.color.aliwx_color_gray_02));
            return;
        }
        if (curPosition >= messageVOList.size()) {
            editBtn.setEnabled(false);
            editBtn.setTextColor(ContextCompat.getColor(activity, R.color.aliwx_color_gray_02));
            return;
        }
        if (mSelectedList.get(0).equals(messageVOList.get(curPosition)) && messageVOList.get(curPosition).getType() == 0) {//展示和选中都是当前位置的图片，并且是图片
            // edit checked count > 0, and current shown image is checked.
            editBtn.setEnabled(true);
            editBtn.setTextColor(ContextCompat.getColor(activity, R.color.aliwx_multi_pick_edit_text));
        } else {
            editBtn.setEnabled(false);
            editBtn.setTextColor(ContextCompat.getColor(activity, R.color.aliwx_color_gray_02));
        }
    }

    /**
     * Adds up the selection's sizes, using the video file for type 1 items. It uses the length on
     * disk and falls back to item.getSize() when the file is missing or empty. For example, a
     * 2,000-byte file and a missing file with size 500 total 2,500 bytes in the label; a total of
     * 0 gives the plain label.
     */
    private String getCurrentTotalPicSize() {
        long totalSize = 0;
        if (mSelectedList != null) {
            for (ImageItem item : mSelectedList) {
                if (item != null && !TextUtils.isEmpty(item.getImagePath())) {
                    String path = item.getImagePath();
                    if(item.getType() == 1){
                        path = ((VideoItem) item).getVideoPath();
                    }
                    File file = new File(path);
                    if (!file.exists() || !file.isFile()) {
                        totalSize += item.getSize();
                    } else {
                        totalSize += file.length() == 0L ? item.getSize() : file.length();
                    }
                }
            }
        }
        if (totalSize > 0L) {
            StringBuilder builder = new StringBuilder(activity.getString(R.string.aliyw_chat_original_image))
                .append("(").append(activity.getString(R.string.aliwx_together))
                .append(SizeFormatUtil.bytes2KOrM(totalSize)).append(")");
            return builder.toString();
        }
        return activity.getString(R.string.aliyw_chat_original_image);
    }

    /**
     * On Android 9 (API 28) and later the "enableImageEdit" config decides, with "1" as the
     * default; without a config provider, and on older versions, editing is allowed.
     */
    private boolean enableEditImage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){// Android 9.0及以上由配置开关决定
            ConfigurableInfoProvider configurableInfoProvider = ConfigManager.getInstance().getConfigurableInfoProvider();
            if(configurableInfoProvider == null)
                return true;
            return "1".equals(configurableInfoProvider.getConfig("mpm_business_switch", "enableImageEdit", "1"));
        }else {
            return true;
        }
    }
}
