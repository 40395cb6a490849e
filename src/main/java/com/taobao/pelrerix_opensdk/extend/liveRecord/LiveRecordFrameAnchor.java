/*
 * Screen-recording panel for a live-push session. It registers a recording plugin with the push
 * instance and starts or stops it from a toggle button. Once a file is produced, it shows a
 * thumbnail with save and re-record choices. Recorder callbacks are forwarded as messages to a UI
 * handler, which updates the elapsed-time tip, marks the button as recording, or stores the file
 * path and runs the expand animation. Saving inserts a MediaStore video row built from the file
 * and its metadata duration, then collapses the panel. onCreateView must run before any callback
 * or click, since every view field is assigned there.
 */
package com.taobao.pelrerix_opensdk.extend.liveRecord;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.gardelix.framework.components.BaseComponent2;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.tblive_opensdk.common.LivePushControl;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_plugin.compat.LiveRecordCompat;
import com.taobao.pelrerix_push.live.LivePushInstance;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.io.File;

public class LiveRecordFrameAnchor extends BaseComponent2 implements View.OnClickListener {
    /**
     * What-codes for messages posted from recorder callbacks to mUiHandler; each maps to one
     * branch in handleMessage.
     */
    private static final int MSG_TIME_CHANGE = 101;
    private static final int MSG_RECORD_START = 102;
    private static final int MSG_RECORD_COMPLATE = 103;
    private CheckedTextView mControllerView;
    private TextView mTipView;
    private FrameLayout mShowLayout;
    private TUrlImageView mThumbnailView;
    private FrameLayout mCoverLayout;
    private TextView mCoverTimeView;
    private LinearLayout mSaveReCapLayout;
    private TextView mSaveView;
    private TextView mReCapView;
    private Bitmap mCoverBitmap;
    /**
     * Collapsed height of mShowLayout, cached so expand and collapse animate between the same two
     * values; -1 means not yet read, and showCapEnd and showReCap then take it from the layout
     * params.
     */
    private int mAnimHeight = -1;
    /**
     * Path of the finished recording, set by the complete message and read when the save button is
     * clicked.
     */
    private String mFilePath;
    private LivePushInstance mPushInstance;
    /**
     * Last mm:ss string produced by formatLongToTimeStr, reused by showCapEnd to label the cover
     * with the final duration.
     */
    private String mLastTime;
    /**
     * Handler bound to the looper of the thread that constructs this component; recorder callbacks
     * go through it so view updates run on that thread.
     */
    private Handler mUiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TIME_CHANGE) {
                // onRecodingTimeUpdate boxes the duration as a Long in msg.obj; it is treated as
                // milliseconds, since formatLongToTimeStr divides by 1000.
                long duration = (long) msg.obj;
                mTipView.setText("屏幕录制中  " + formatLongToTimeStr(Long.valueOf(duration)));
            } else if (msg.what == MSG_RECORD_START) {
                mControllerView.setSelected(false);
                mControllerView.setChecked(true);
                mControllerView.setActivated(false);
            } else if (msg.what == MSG_RECORD_COMPLATE) {
                // The path is stored before showCapEnd so the save button has a file to insert.
                mFilePath = (String) msg.obj;
                showCapEnd();
            }
        }
    };
    private LiveRecordCompat mLiveRecordCompat = new LiveRecordCompat();

    public LiveRecordFrameAnchor(Context context, LivePushControl pushControl) {
        super(context);
        // Each callback posts a message instead of touching views, so the UI work happens on the
        // handler's thread whichever thread the recorder calls back on.
        mLiveRecordCompat.setOnRecordEventListener(new LiveRecordCompat.OnRecordEventListener() {
            @Override
            public void onRecodStart() {
                mUiHandler.sendEmptyMessage(MSG_RECORD_START);
            }

            @Override
            public void onRecodComplate(String filePath) {
                Log.e("lrdev", "-------->" + filePath);
                Message message = new Message();
                message.what = MSG_RECORD_COMPLATE;
                message.obj = filePath;

                mUiHandler.sendMessage(message);
            }

            @Override
            public void onRecodingTimeUpdate(long duration) {
                Message message = new Message();
                message.what = MSG_TIME_CHANGE;
                message.obj = duration;

                mUiHandler.sendMessage(message);
            }
        });
        // The recorder is registered under the key liveRecord; register, unregister and onDestroy
        // use the same literal, so all four must stay in sync.
        mPushInstance = pushControl.getLivePushInstance();
        mPushInstance.registerLiveMediaPlugin("liveRecord", mLiveRecordCompat);
    }

    /**
     * Switches the panel to the finished state. It shows the cover frame captured at start with
     * the last duration and doubles mShowLayout's height over 500 ms. At the same time it
     * cross-fades the record button out while the cover and save/re-record row fade in. Example: a
     * collapsed height of 200 px animates from 200 to 400.
     */
    private void showCapEnd() {
        mCoverLayout.setVisibility(View.VISIBLE);
        mSaveReCapLayout.setVisibility(View.VISIBLE);
        mThumbnailView.setVisibility(View.VISIBLE);
        mThumbnailView.setImageBitmap(mCoverBitmap);
        mCoverTimeView.setText(mLastTime);

        // Fallback for when the post queued in onCreateView has not run yet.
        if (mAnimHeight == -1)
            mAnimHeight = mShowLayout.getLayoutParams().height;
        ValueAnimator animator = ValueAnimator.ofInt(mAnimHeight, mAnimHeight * 2);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (int) animation.getAnimatedValue();
                mShowLayout.getLayoutParams().height = height;
                mShowLayout.requestLayout();
            }
        });
        animator.setDuration(500);
        animator.start();

        // The button fades with alpha going from 1 to 0, while the cover and button row use 1 -
        // alpha, so the two fades mirror each other.
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(1, 0);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float alpha = (float) valueAnimator.getAnimatedValue();
                mControllerView.setAlpha(alpha);
                mCoverLayout.setAlpha(1 - alpha);
                mSaveReCapLayout.setAlpha(1 - alpha);
            }
        });
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // When the fade ends, the button is reset to unchecked and removed from layout;
                // showReCap makes it visible again.
                mTipView.setText("录制完成，可选择下载到相册");
                mControllerView.setSelected(false);
                mControllerView.setChecked(false);
                mControllerView.setActivated(false);
                mControllerView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        alphaAnimator.setDuration(500);
        alphaAnimator.start();
    }

    /**
     * Reverse of showCapEnd: shrinks mShowLayout from twice the cached height back to it and fades
     * the button back in over 500 ms. The cover is hidden only after the fade ends.
     */
    private void showReCap() {
        mControllerView.setVisibility(View.VISIBLE);
        if (mAnimHeight == -1)
            mAnimHeight = mShowLayout.getLayoutParams().height;
        ValueAnimator animator = ValueAnimator.ofInt(mAnimHeight * 2, mAnimHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (int) animation.getAnimatedValue();
                mShowLayout.getLayoutParams().height = height;
                mShowLayout.requestLayout();
            }
        });
        animator.setDuration(500);
        animator.start();

        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0, 1);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float alpha = (float) valueAnimator.getAnimatedValue();
                mControllerView.setAlpha(alpha);
                mCoverLayout.setAlpha(1 - alpha);
                mSaveReCapLayout.setAlpha(1 - alpha);
            }
        });
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mTipView.setText("点击开始300s录屏");
                // Alpha is set explicitly so the button ends fully opaque whatever the last
                // animated frame was.
                mControllerView.setAlpha(1);
                mCoverLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        alphaAnimator.setDuration(500);
        alphaAnimator.start();
    }

    /**
     * Converts a millisecond count to mm:ss and caches it in mLastTime. Example: 125000 gives sec
     * 125, then minute 2 and sec 5, returned as 02:05. Minutes are not capped, so 6000000 ms gives
     * 100:00.
     */
    private String formatLongToTimeStr(Long second) {
        int minute = 0;
        int sec = 0;
        sec = second.intValue() / 1000;

        if (sec >= 60) {
            minute = sec / 60;
            sec = sec % 60;
        }
        mLastTime = getTwoLength(minute) + ":" + getTwoLength(sec);
        return mLastTime;
    }

    /**
     * Pads a single digit with a leading 0, so 7 becomes 07; values of 10 or more come back as
     * plain numbers.
     */
    private String getTwoLength(final int data) {
        if (data < 10) {
            return "0" + data;
        } else {
            return "" + data;
        }
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        // With a null stub nothing is inflated and every view field stays null.
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.kb_live_record_frame);
            mContainer = viewStub.inflate();

            mControllerView = mContainer.findViewById(R.id.live_record_controller_view);
            mTipView = mContainer.findViewById(R.id.live_record_tip_view);
            mThumbnailView = mContainer.findViewById(R.id.live_record_thumbnail);
            mShowLayout = mContainer.findViewById(R.id.live_record_show_layout);
            mSaveView = mContainer.findViewById(R.id.live_record_save_view);
            mCoverLayout = mContainer.findViewById(R.id.live_record_cover_layout);
            mCoverTimeView = mContainer.findViewById(R.id.live_record_cover_text);
            mSaveReCapLayout = mContainer.findViewById(R.id.live_record_saveorrecap_layout);
            mReCapView = mContainer.findViewById(R.id.live_record_recap_view);

            mControllerView.setOnClickListener(this);
            mSaveView.setOnClickListener(this);
            mReCapView.setOnClickListener(this);
            // Caches the collapsed height once the view's queued work runs, before any expand
            // changes the layout params.
            mShowLayout.post(() -> mAnimHeight = mShowLayout.getLayoutParams().height);
            // Tapping the container outside the controls closes the panel, but only while no
            // recording is running.
            mContainer.setOnClickListener(v -> {
                if (!mLiveRecordCompat.isRecording()) {
                    hide();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // While recording, the toggle stops the recorder only after confirmation in a dialog.
        // Otherwise it grabs the current preview frame as the cover, then initializes and starts
        // the recorder.
        if (v.getId() == R.id.live_record_controller_view) {
            if (mLiveRecordCompat.isRecording()) {
                final Dialog dialog = new Dialog(mContext, R.style.talent_daren_dialog);

                View view = LayoutInflater.from(mContext).inflate(R.layout.tb_anchor_dialog_liverecord, null);
                view.findViewById(R.id.tv_accept).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        mLiveRecordCompat.stop();
                        dialog.dismiss();
                    }
                });
                ((TextView) view.findViewById(R.id.tv_reject)).setOnClickListener(v1 -> dialog.dismiss());
                dialog.setContentView(view);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
                dialog.show();
            } else {
                // The frame is taken before start so the thumbnail shows the screen as it was when
                // recording began.
                mCoverBitmap = mPushInstance.getLastPreviewFrame();
                mLiveRecordCompat.init();
                mLiveRecordCompat.start();
            }
        } else if (v.getId() == R.id.live_record_save_view) {
            // Saving inserts a video row pointing at the recorded file into external MediaStore
            // and broadcasts a media-scan request for the returned URI. It then shows a toast and
            // collapses the panel.
            ContentResolver contentResolver = mContext.getContentResolver();
            ContentValues contentValues = getVideoContentValues(mContext, new File(mFilePath), System.currentTimeMillis());
            Uri uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(uri);
            mContext.sendBroadcast(intent);
            ToastUtils2.showToast(mContext, (CharSequence) "保存成功请到相册中查看");
            showReCap();
        } else if (v.getId() == R.id.live_record_recap_view) {
            showReCap();
        }
    }

    /**
     * Builds MediaStore columns from the file: its name for title and display name, and the given
     * time for the taken, modified and added dates. It also sets the absolute path and the size.
     * Duration is added only if the metadata can be read; on failure the row is returned without
     * it.
     */
    public static ContentValues getVideoContentValues(Context paramContext, File paramFile, long paramLong) {
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("title", paramFile.getName());
        localContentValues.put("_display_name", paramFile.getName());
        localContentValues.put("mime_type", "video/3gp");
        localContentValues.put("datetaken", Long.valueOf(paramLong));
        localContentValues.put("date_modified", Long.valueOf(paramLong));
        localContentValues.put("date_added", Long.valueOf(paramLong));
        localContentValues.put("_data", paramFile.getAbsolutePath());
        localContentValues.put("_size", Long.valueOf(paramFile.length()));
        try {
            // 读取视频时长
            localContentValues.put("duration", Long.valueOf(getDurationMillis(paramFile.getAbsolutePath())));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return localContentValues;
    }

    /**
     * Creates a retriever for the path and releases it in finally, so it is freed whether reading
     * succeeds or throws.
     */
    public static long getDurationMillis(String path) throws Exception {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            return getDurationMillis(retriever, path);
        } finally {
            retriever.release();
        }
    }

    public static long getDurationMillis(MediaMetadataRetriever retriever, String path) throws Exception {
        retriever.setDataSource(path);
        return getDurationMillis(retriever);
    }

    public static long getDurationMillis(MediaMetadataRetriever retriever) throws Exception {
        return getLong(retriever, MediaMetadataRetriever.METADATA_KEY_DURATION);
    }

    /**
     * A value that is absent or not a number makes parseLong throw; getVideoContentValues catches
     * that and leaves duration out.
     */
    public static long getLong(MediaMetadataRetriever retriever, int keyCode) throws Exception {
        return Long.parseLong(retriever.extractMetadata(keyCode));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check covers calls after onDestroy, which clears the field.
        if (mLiveRecordCompat != null)
            mLiveRecordCompat.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops the recorder, so a recording does not keep running while the component is
        // paused.
        if (mLiveRecordCompat != null)
            mLiveRecordCompat.stop();
    }

    /**
     * unregister and register detach and reattach the same recorder under the liveRecord key;
     * register looks it up first so the plugin is not added twice.
     */
    public void unregister() {
        mPushInstance.unregisterLiveMediaPlugin("liveRecord");
    }

    public void register() {
        if (mPushInstance.findLiveMediaPlugin("liveRecord") == null)
            mPushInstance.registerLiveMediaPlugin("liveRecord", mLiveRecordCompat);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the recorder and clears the field so onResume and onPause skip it, then removes
        // its registration from the push instance.
        if (mLiveRecordCompat != null) {
            mLiveRecordCompat.destroy();
            mLiveRecordCompat = null;
            mPushInstance.unregisterLiveMediaPlugin("liveRecord");
        }
    }
}
