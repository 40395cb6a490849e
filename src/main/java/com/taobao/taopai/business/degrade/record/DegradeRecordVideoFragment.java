/*
 * Runs a capture screen that either takes a photo or records a video, then opens an editor route
 * with the result. The record button's listener branches on the current mode: in photo mode it
 * asks the camera view for a picture, whose bytes come back in the camera callback and are written
 * to a file (rotated or mirrored when needed) before the image editor opens. In video mode it
 * flips a string record state, and setRecordState starts or stops a MediaRecorder bound to the
 * camera view, opening the video editor on completion. The current mode, the record state and the
 * recorder are shared by the click handlers, the lifecycle callbacks and the recorder's info
 * callback. The import button shows a thumbnail of the first gallery image or video, loaded in the
 * background, and opens the matching picker.
 */
package com.taobao.taopai.business.degrade.record;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.media.ExifInterface;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.degrade.camera.CameraView;
import com.taobao.pelrerix_opensdk.extend.decorate.gallery.loader.ImageCursorHelper;
import com.taobao.pelrerix_opensdk.extend.decorate.gallery.loader.MediaImage;
import com.taobao.taopai.business.image.effect.loader.ImageOptions;
import com.taobao.taopai.business.image.util.bitmap.BitmapFileUtil;
import com.taobao.taopai.business.util.DensityUtil2;
import com.taobao.taopai.business.image.util.permission.PermissionHelper2;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.business.record.videopicker.VideoImportTask;
import com.taobao.taopai.business.ui.common.AlertDialogFragment;
import com.taobao.taopai.business.util.DebouncedClickListener;
import com.taobao.taopai.business.util.PermissionUtil;
import com.taobao.taopai.business.util.RouteConstants;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.facade.ImageFacade;
import com.taobao.taopai.file.TaopaiFiles;
import com.taobao.taopai.social.RecordingTracker;
import com.taobao.taopai.workspace.WorkspaceDirs;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Implements the recorder's info listener to end recording at the duration limit, the click
 * listener for the import, flip, flash and back buttons, and the mode selector's listener.
 */
@SuppressWarnings("deprecation")
public class DegradeRecordVideoFragment extends Fragment implements MediaRecorder.OnInfoListener, View.OnClickListener, RecordModeSelector.OnModeSelectedListener {

    /**
     * Request code that ties the quit dialog's result back to onActivityResult.
     */
    private static final int REQUEST_QUIT = 0x102;
    private static final String TAG = "DegradeRecordFragment";
    private MediaRecorder mRecorder;
    private RecordModeSelector mModeSelector;
    private CameraView mCameraView;
    private CheckedTextView mRecordImg;
    private ImageView mFlashImageView;
    private ImageView mFrontImageView;
    private View viewImported;
    private ImageView viewImportedIcon;
    private TextView mRecordTimeTv;
    private Uri mVideoThumbnailUri;
    /**
     * Elapsed recording time in whole seconds, reset to 0 in startRecord and increased once per
     * tick of the time runnable.
     */
    private int mCurDuration;
    /**
     * Limit in seconds taken from the params; 0 or less means no limit is set on the recorder.
     */
    private int mMaxDuration;
    private static final String RECORD_CANCEL = "record_cap_cancel";
    /**
     * One of "record_cap_start", "record_cap_complate" or RECORD_CANCEL, null before the first
     * recording; setRecordState is the only writer.
     */
    private String mRecordState;
    /**
     * Either "record_mode_pic" or "record_mode_video"; initMode overwrites this default during
     * onViewCreated, and the async thumbnail callbacks read it to decide whether their result
     * still applies.
     */
    private String mCurMode = "record_mode_pic";
    private String mVideoDir;
    /**
     * Holds a thumbnail URI of the first gallery image, cached so later switches to photo mode
     * skip reloading; it stays null when none was found, so the next switch tries again.
     */
    private Uri mImagePathFromGallery;
    /**
     * Output file of the current or last recording, passed to the video editor on completion.
     */
    private String mVideoPath;
    private ImageCursorHelper mImageCursorHelper;
    private VideoImportTask mVideoScanner;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle state) {
        return inflater.inflate(R.layout.taopai_degrade_recorder_video_fragment, container, false);
    }

    /**
     * Read from the arguments in initView and forwarded to every route this fragment opens, under
     * different keys for the image and video flows.
     */
    public TaopaiParams mTaopaiParams;

    @Override
    public void onViewCreated(View view, @Nullable Bundle state) {
        super.onViewCreated(view, state);
        // initData runs first so mVideoDir is set before any recording can begin.
        initData();
        initView(view);
    }

    private void initData() {
        File dir = WorkspaceDirs.getSubDir(getContext(), "video");
        // The mkdirs result is not checked; the existence check that follows decides, and when it
        // fails the user gets a toast and the host activity is closed.
        dir.mkdirs();
        mVideoDir = dir.getAbsolutePath();
        if(!TaopaiFiles.isExistingDirectory(mVideoDir)){
            ToastUtil.showToast(getActivity(),getResources().getString(R.string.taopai_recorder_create_videodir_fail));
            getActivity().finish();
        }
    }

    private void initView(View view) {
        // The params must be present under this key; mediaType and both durations read later all
        // come from it.
        mTaopaiParams = (TaopaiParams) getArguments().getSerializable("pissaro_taopai_param");
        // The flag is set on the host activity's window, so it affects the whole screen, not just
        // this fragment's views.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mCameraView = (CameraView) view.findViewById(R.id.camera);
        mCameraView.addCallback(mCallback);
        mRecordImg = (CheckedTextView) view.findViewById(R.id.btn_record);
        mRecordImg.setOnClickListener(recordOnClickListener);

        mModeSelector = (RecordModeSelector) view.findViewById(R.id.mode_selector);

        viewImported = view.findViewById(R.id.v_add_local_video);
        viewImported.setOnClickListener(this);
        viewImportedIcon = (ImageView) view.findViewById(R.id.v_add_local_video_icon);

        mFlashImageView = (ImageView) view.findViewById(R.id.btn_toggle_flash);
        mFlashImageView.setOnClickListener(this);

        mFrontImageView = (ImageView) view.findViewById(R.id.taopai_record_video_camera_rotate_img);
        mFrontImageView.setOnClickListener(this);

        mRecordTimeTv = (TextView) view.findViewById(R.id.record_time);
        View backBtn = view.findViewById(R.id.btn_back);
        backBtn.setOnClickListener(this);

        View camera_overlay = view.findViewById(R.id.camera_overlay);
        new FocusTouchListener(camera_overlay, mCameraView);
        // Mode setup needs the views found above, since it sets the record button's activated
        // state and the import icon.
        initMode();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera starts on each resume and stops in onPause, matching the fragment's visible
        // lifetime.
        mCameraView.start();
    }

    @Override
    public void onPause() {
        // A recording still running at pause is cancelled, not completed, so no editor opens; this
        // happens before the camera stops, while the recorder is still bound.
        if("record_cap_start".equals(mRecordState)) {
            setRecordState(RECORD_CANCEL);
        }
        mCameraView.stop();
        super.onPause();
    }
    private CameraView.CameraEventCallback mCallback = new CameraView.CameraEventCallback() {
        @Override
        public void onCameraStateChanged(CameraView camera) {
            // The flash icon shows selected for flash value 2 and can be used only while facing is
            // 0; both are refreshed on every camera state change.
            mFlashImageView.setSelected(mCameraView.getFlash() == 2);
            mFlashImageView.setEnabled(mCameraView.getFacing() == 0);
        }

        @Override
        public void onPictureTaken(CameraView camera, byte[] data) {
            try {
                ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
                // Orientation is read from the JPEG's EXIF data in memory; a missing tag gives
                // ORIENTATION_UNDEFINED.
                int orientation = new ExifInterface(inputStream).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                // 0 is ORIENTATION_UNDEFINED and 1 is ORIENTATION_NORMAL, so this branch covers
                // pictures with no rotation recorded.
                if (orientation == 0 || orientation == 1) {
                    //未选择方向则默认以竖屏模式缓存照片到本地（前置时需要手动旋转）
                    int facing = mCameraView.getFacing();
                    if (facing == 0) {
                        // With facing 0 the bytes are written as they are, with no decode or
                        // re-encode.
                        cacheByteBufferAndGoNext(data);
                    } else {
                        // Any other facing goes through rotatePictureAndGoNext with rotation 0,
                        // where only the horizontal mirror takes effect.
                        rotatePictureAndGoNext(data, orientation);
                    }
                } else {
                    // A recorded rotation is applied by re-encoding, whatever the facing.
                    rotatePictureAndGoNext(data, orientation);
                }
            } catch (IOException e) {

            }
        }
    };


    /**
     * 前置摄像头需要旋转图片并翻转后才能保存成竖屏照片
     */

    private void rotatePictureAndGoNext(byte[] data, int orientation) {
        // Maps the EXIF code to degrees; e.g. ORIENTATION_ROTATE_90 gives 90, and any flipped or
        // transposed code falls to 0.
        int rotate = 0;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotate = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotate = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotate = 270;
                break;
            default:
                rotate = 0;
            break;
        }

        // The full-size image is decoded into memory before the transform.
        Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
        Matrix matrix = new Matrix();
        matrix.setRotate(rotate);
        // The scale is applied after the rotation; x is negated for any facing other than 0, e.g.
        // facing 1 with rotate 90 turns the image and then flips it left to right.
        matrix.postScale(mCameraView.getFacing() == 0 ? 1:-1, 1);
        // createBitmap with a matrix sizes the result to the transformed bounds, so 90 and 270
        // swap width and height; filtering is on.
        Bitmap rotateBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);

        // The name is the numeric sum of the current millis and this fragment's hash code, not a
        // concatenation; e.g. 1000 + 5 gives "1005".
        String fileName = String.valueOf(System.currentTimeMillis() + hashCode());
        final String imagePath = BitmapFileUtil.writeBitmapToFile(getContext(), rotateBmp, fileName);
        goNext(imagePath);
    }

    private void cacheByteBufferAndGoNext(byte[] data) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        String fileName = String.valueOf(System.currentTimeMillis() + hashCode());
        final String imagePath = BitmapFileUtil.writeBufferToFile(getContext(), byteBuffer, fileName);
        goNext(imagePath);
    }

    /**
     * Opens the image editor with the written file; params go under "pissaro_taopai_param", the
     * key the image flows use, while video flows use "taopai_enter_param".
     */
    private void goNext(String imagePath) {
        Bundle bundle  = new Bundle();
        bundle.putBoolean("from_record_page", true);
        bundle.putString("IMAGE_PATH", imagePath);
        bundle.putSerializable("pissaro_taopai_param", mTaopaiParams);
        TPControllerInstance.getInstance(getActivity())
            .nextTo(RouteConstants.degradeImageEditUrl, bundle);
    }

    /**
     * In photo mode every tap takes a picture; in video mode taps alternate between start and
     * complete based on the stored state, so after a failed start the next tap starts again.
     */
    private final DebouncedClickListener recordOnClickListener = new DebouncedClickListener() {

        @Override
        protected void onDebouncedClick(){
            if("record_mode_pic".equals(mCurMode)){
                mCameraView.takePicture();
            }else {
                if ("record_cap_start".equals(mRecordState)) {
                    setRecordState("record_cap_complate");
                } else {
                    setRecordState("record_cap_start");
                }
            }
        }
    };

    /**
     * Single place that moves between record states; a request for the current state is ignored,
     * so a duplicate complete, e.g. a tap together with the max-duration callback, cannot stop
     * twice or open the editor twice.
     */
    private void setRecordState(String state) {
        if (state.equals(mRecordState)) {
            return;
        }
        if ("record_cap_start".equals(state)) {
            startRecord();
            if (mRecorder == null) {
                return;
            }
        } else if ("record_cap_complate".equals(state)) {
            // Stops before routing so the recorder has finished writing mVideoPath; stopRecord
            // swallows its own failures, so the editor opens even when stopping failed.
            stopRecord();
            //进入编辑页
            Bundle bundle = new Bundle();
            bundle.putBoolean("from_record_page", true);
            bundle.putString("VIDEO_PATH", mVideoPath);
            bundle.putSerializable("taopai_enter_param",mTaopaiParams);
            TPControllerInstance.getInstance(getActivity())
                .nextTo(RouteConstants.degradeVideoEditUrl, bundle);
        } else if (RECORD_CANCEL.equals(state)) {
            // Cancel only stops; the file at mVideoPath is left and no editor is opened.
            stopRecord();
        }
        // The state is not stored when startRecord failed, so a later tap starts again instead
        // of sending "complate" with a path that may hold no usable video.
        mRecordState = state;
    }

    private Runnable mUpdateRecordTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // Shows elapsed time and limit as minutes:seconds, e.g. 75 and 60 give "01:15 /
            // 01:00"; with no limit the right side reads 00:00.
            mRecordTimeTv.setText(
                String.format(Locale.ROOT, "%02d:%02d / %02d:%02d",
                    mCurDuration / 60, mCurDuration % 60, mMaxDuration / 60, mMaxDuration % 60));
            // Incremented after display, so the first tick, posted at start, shows 00:00.
            mCurDuration++;
            // Reschedules itself every second on the text view's handler until stopRecord removes
            // it; the count follows these ticks, not the recorder's own clock.
            mRecordTimeTv.postDelayed(mUpdateRecordTimeRunnable,1000);
        }
    };

    private void startRecord() {
        try {
            // The path is built from the same "temp_merge" name in the video directory each time.
            mVideoPath = TaopaiFiles.buildFilePath(mVideoDir,"temp_merge");
            mRecorder = new MediaRecorder();
            // The new recorder is bound to the camera view before the output file, limit, prepare
            // and start are applied to it.
            mCameraView.bindRecorder(mRecorder);
            mRecorder.setOutputFile(mVideoPath);

            mCurDuration = 0;
            mMaxDuration = mTaopaiParams.getMaxDurationS();
            // Seconds become milliseconds, e.g. 15 gives 15000; with 0 or less no limit is set, so
            // onInfo never sees the max-duration event.
            if(mMaxDuration > 0) {
                mRecorder.setMaxDuration(mMaxDuration * 1000);
            }
            // onInfo receives the limit event and completes the recording.
            mRecorder.setOnInfoListener(this);
            mRecorder.prepare();
            mRecorder.start();
            mRecordImg.setChecked(true);
            // Posted rather than run, so the first tick happens on the UI thread after this method
            // returns.
            mRecordTimeTv.post(mUpdateRecordTimeRunnable);
            mRecordTimeTv.setVisibility(View.VISIBLE);
            // Controls that must not change during recording are hidden here; stopRecord shows
            // them again.
            viewImported.setVisibility(View.GONE);
            mFlashImageView.setVisibility(View.GONE);
            mFrontImageView.setVisibility(View.GONE);
            mModeSelector.setVisibility(View.GONE);

        } catch (Exception e){
            // Any failure in setup, prepare or start releases the recorder and clears the field,
            // which setRecordState reads as a failed start.
            if (mRecorder != null) {
                mRecorder.release();
                mRecorder = null;
            }
            // With no open camera (as on a device without one) there is nothing to take back, and
            // the unbinding throws too.
            try {
                mCameraView.bindRecorder(null);
            } catch (RuntimeException ignored) {
            }
        }
    }

    private void stopRecord(){
        try {
            mRecordImg.setChecked(false);
            mRecordTimeTv.setVisibility(View.GONE);
            mRecordTimeTv.removeCallbacks(mUpdateRecordTimeRunnable);
            viewImported.setVisibility(View.VISIBLE);
            mFlashImageView.setVisibility(View.VISIBLE);
            mFrontImageView.setVisibility(View.VISIBLE);
            mModeSelector.setVisibility(View.VISIBLE);
            // The UI is restored before stop(), because stop() can throw, for example when almost
            // nothing was recorded. That exception is swallowed, and the release and the
            // unbinding below still run.
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
            }
            // Releasing and clearing the field lets the next startRecord create a fresh recorder.
            mRecorder.release();
            mRecorder = null;
            // Unbinding comes after release; if anything here throws, the outer catch drops it,
            // and the UI has already been restored.
            mCameraView.bindRecorder(null);
        } catch (Exception e){

        }
    }

    /**
     * updateMode always runs; the selector is set up and shown only when the mode is not locked,
     * otherwise it is left as the layout defines it.
     */
    private void initMode(String mode,boolean isLock){
        updateMode(mode);
        if(!isLock) {
            mModeSelector.init(this, mode,isLock);
            mModeSelector.setVisibility(View.VISIBLE);
        }
    }

    private void updateMode(String mode) {
        mCurMode = mode;
        // The record button's activated state marks photo mode: true for "record_mode_pic", false
        // otherwise.
        if("record_mode_pic".equals(mCurMode)) {
            mRecordImg.setActivated(true);
        } else {
            mRecordImg.setActivated(false);
        }
        updateImportIcon(mode);
    }

    /**
     * Maps mediaType to a starting mode and whether the user may switch. An exact "photo" locks
     * photo mode; an exact "video", null or any unknown value locks video mode. Any other value
     * starting with "photo" or "video" starts in that mode with the selector shown. Exact matches
     * are checked first, so "photo" alone never unlocks.
     */
    private void initMode() {
        //如果只传图片mediaType,则显示图片，隐藏视频，并设置图片权限
        if(mTaopaiParams.mediaType == null) {
            initMode("record_mode_video",true);
            checkPermissions("record_mode_video");
        } else if("photo".equals(mTaopaiParams.mediaType)) {
            initMode("record_mode_pic",true);
            checkPermissions("record_mode_pic");
        } else if("video".equals(mTaopaiParams.mediaType)){
            initMode("record_mode_video",true);
            checkPermissions("record_mode_video");
        } else if(mTaopaiParams.mediaType.startsWith("photo")) {
            initMode("record_mode_pic",false);
            // Requests the recording permissions, not the photo ones, even though this case starts
            // in photo mode.
            checkPermissions("record_mode_video");
        } else if(mTaopaiParams.mediaType.startsWith("video")) {
            initMode("record_mode_video",false);
            checkPermissions("record_mode_video");
        } else {
            initMode("record_mode_video",true);
            checkPermissions("record_mode_video");
        }
    }

    private void checkPermissions(String mode){
        if(mode.equals("record_mode_video")) {
            PermissionUtil.requestRecordPermissions(getActivity());
        } else {
            PermissionUtil.requestPicPermissions(getActivity());
        }
    }
    @Override
    public void onModeSelected(String mode) {
        updateMode(mode);
    }

    /**
     * Uses the cached thumbnail URI for the mode when there is one, otherwise starts a background
     * load; any other mode clears the icon.
     */
    private void updateImportIcon(String mode) {
        if (mode.equals("record_mode_pic")) {
            if (mImagePathFromGallery == null) {
                loadFirstImageFromGallery();
            } else {
                updateImportedIcon(mImagePathFromGallery);
            }
        } else if (mode.equals("record_mode_video")) {
            if (mVideoThumbnailUri == null) {
                loadFirstVideoThumbnailFromGallery();
            } else {
                updateImportedIcon(mVideoThumbnailUri);
            }
        } else {
            updateImportedIcon(null);
        }

    }

    /**
     * API 23 and up checks the runtime grant, API 18 to 22 uses the helper, and anything older is
     * treated as granted.
     */
    private boolean hasReadExternalStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
            return PermissionHelper2.Checker.hasPermissions(getContext(), new String[]{permission});
        }

        return true;
    }

    private void loadFirstImageFromGallery() {
        // Without read access the placeholder is shown and no query runs; the URI stays null, so a
        // later switch retries.
        if (!hasReadExternalStoragePermission()) {
            updateImportedIcon(null);
            return;
        }
        // The context is cast to FragmentActivity, so the host must be one.
        mImageCursorHelper = new ImageCursorHelper((FragmentActivity) getContext(), new ImageCursorHelper.LoaderCallback() {

            @Override
            public void onLoadFinished(List<MediaImage> images) {
                if (images != null && images.size() > 0) {
                    mImagePathFromGallery = ImageFacade.imageThumbnailUri(getContext(), images.get(0).getId());
                    // The load finishes later, so the URI is cached either way but the icon
                    // changes only if photo mode is still current.
                    if (mCurMode.equals("record_mode_pic")) {
                        updateImportedIcon(mImagePathFromGallery);
                    }
                }
            }

            @Override
            public void onLoaderReset() {
                if (mCurMode.equals("record_mode_pic")) {
                    updateImportedIcon(null);
                }
            }
        });
        // Only the first image is needed for the icon.
        mImageCursorHelper.setMaxImageSize(1);
        mImageCursorHelper.start(null);
    }


    @SuppressLint("StaticFieldLeak")
    private void loadFirstVideoThumbnailFromGallery() {
        if (!hasReadExternalStoragePermission()) {
            updateImportedIcon(null);
            return;
        }
        mVideoScanner = new VideoImportTask(getContext()) {
            @Override
            protected void onPostExecute(List<VideoInfo> videoInfos) {
                // onPostExecute delegates to handleResult, which still calls the base
                // onPostExecute before reporting the list and getCount().
                handleResult(videoInfos);
            }

            protected void handleResult(List<VideoInfo> videoInfos) {
                super.onPostExecute(videoInfos);
                onVideoScannerFinish(videoInfos, getCount());
            }

            @Override
            protected void onProgressUpdate(VideoInfo... values) {
            }
        };
        int minDurationS = mTaopaiParams.getVideoImportMinDurationS();
        mVideoScanner.setMaxCount(1);
        // The minimum import duration in seconds becomes milliseconds, e.g. 3 gives 3000.
        mVideoScanner.setMinDuration(TimeUnit.SECONDS.toMillis(minDurationS));
        mVideoScanner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Caches the first video's thumbnail URI and shows it only if video mode is still current; a
     * null or empty result clears the icon in video mode and leaves the URI null for a retry.
     */
    private void onVideoScannerFinish(List<VideoInfo> infos, int total) {
        if (infos != null && !infos.isEmpty()) {
            VideoInfo info = infos.get(0);
            mVideoThumbnailUri = ImageFacade.videoThumbnailUri(getContext(), info.videoId);
            if (mCurMode.equals("record_mode_video")) {
                updateImportedIcon(mVideoThumbnailUri);
            }
        } else {
            if (mCurMode.equals("record_mode_video")) {
                updateImportedIcon(null);
            }

        }

    }

    private void updateImportedIcon(@Nullable Uri uri) {
        Context context = getContext();
        // Returns when the fragment is detached, since a late load callback can arrive after that.
        if (context == null) {
            return;
        }

        if (viewImportedIcon != null) {

            // Only the placeholder resource of these options is used below; a URI is loaded
            // without them.
            ImageOptions options = new ImageOptions.Builder()
                .circleCrop()
                .size(DensityUtil2.dip2px(context, 30),
                    DensityUtil2.dip2px(context, 30)).build();

            if (uri != null) {
                ImageFacade.loadImage(viewImportedIcon, uri);
                return;
            }
            ImageFacade.loadResource(viewImportedIcon, options.placeholderRes);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.v_add_local_video) {
            startLocalUploadActivity();
        } else if(v.getId() == R.id.taopai_record_video_camera_rotate_img) {
            // Facing alternates between 0 and 1.
            mCameraView.setFacing(1 - mCameraView.getFacing());
        } else if(v.getId() == R.id.btn_toggle_flash) {
           // Flash toggles between 2 and 0 together with the icon's selected state;
           // onCameraStateChanged later sets the icon from the camera's reported flash.
           boolean selected = !mFlashImageView.isSelected();
            mFlashImageView.setSelected(selected);
            mCameraView.setFlash(selected ? 2 : 0);
        } else if(v.getId() == R.id.btn_back) {
            processBack();
        }
    }
    public void processBack() {
        // Quit confirmation whose wording depends on photo or video mode; its result returns to
        // onActivityResult with REQUEST_QUIT.
        final AlertDialogFragment dlg = (AlertDialogFragment) new AlertDialogFragment.AlertDialogBuilder()
            .setMessageRes("record_mode_pic".equals(mCurMode)?
                    R.string.taopai_recorder_dlg_record_quit_image_message:R.string.taopai_recorder_dlg_record_quit_message)
            .setPositiveRes(R.string.taopai_recorder_dlg_record_quit_confirm)
            .setNegativeRes(R.string.taopai_cancel)
            .setCanceledOnTouchOutside(false)
            .setRequestWindowFeature(Window.FEATURE_NO_TITLE)
            .createForFragment(this, REQUEST_QUIT);
        // Shown allowing state loss, so a back press after the state is saved still shows the
        // dialog instead of throwing.
        dlg.showAllowingStateLoss(getFragmentManager(), null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_QUIT:
                // Only a confirmed dialog closes the host activity; cancel leaves the screen as it
                // is.
                if(Activity.RESULT_OK == resultCode){
                    getActivity().finish();
                }
                break;
        }
    }

    @SuppressLint("PrivateResource")
    private void startLocalUploadActivity() {
        // The tap is tracked before routing, in both modes.
        RecordingTracker.trackImportClick(mTaopaiParams);
        // Photo mode opens the image gallery with "pissaro_taopai_param"; video mode opens the
        // video picker with "taopai_enter_param" and the from-record flag.
        if(mCurMode.equals("record_mode_pic")) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("pissaro_taopai_param", mTaopaiParams);
            TPControllerInstance.getInstance(getActivity())
                .nextTo(RouteConstants.imageGalleryUrl, bundle);
            getActivity().overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_fade_out);
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("from_record_page", true);
            bundle.putSerializable("taopai_enter_param", mTaopaiParams);
            TPControllerInstance.getInstance(getActivity())
                    .nextTo(RouteConstants.pickVideoUrl, bundle);
            getActivity().overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_fade_out);
        }

    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        // Only the max-duration event is handled; it completes like a second tap, and
        // setRecordState ignores it if the state is already complete.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            setRecordState("record_cap_complate");
        }
    }
}
