/*
 * Runs the preview on the video-cut screen in two modes. Clip-editing mode uses
 * mTPMediaPlayerForPause and shows the delete button. Play mode uses mTPMediaPlayerForPlay over
 * the file that a TPMultiVideoClip job produced. Pressing play in clip-editing mode runs that job
 * and switches to play mode, and selecting a clip on the drag seek bar switches back. The finish
 * button reports a clone of the edit info to ICutVideoFinishListener, running a clip job first
 * when one is needed. Player callbacks are forwarded to an outer state listener, and playback
 * progress flows to the seek bar through the shared mCurrentProgress.
 */
package com.taobao.taopai.business.edit.cut;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.taopai.TPEditVideoInfo;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.TPIJKMediaPlayerProxy;
import com.taobao.taopai.business.edit.view.TPVideoDragSeekBar;
import com.taobao.taopai.business.opengl.TPGLSurfaceView;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.business.view.share.LoadingView;
import com.taobao.taopai.common.IMediaPlayerStateListener;
import com.taobao.taopai.common.IVideoProgressListener;
import com.taobao.taopai.thread.UIPoster;
import com.taobao.taopai.utils.TPAppMonitorUtil;
import com.taobao.taopai.utils.TPLogUtils;

import java.util.HashMap;
import java.util.Map;

public class TPCutPreview implements TPVideoDragSeekBar.IVideoDragSeekBarListener,
        IMediaPlayerStateListener, IVideoProgressListener {

    /**
     * Player for the clipped output. It is created only by initForPlay, after the play button's
     * clip job finishes, and is released when a clip is selected again.
     */
    private TPIJKMediaPlayerProxy mTPMediaPlayerForPlay;
    /**
     * Player for the editing video. It is built by the constructor and by onVideoClipSelected, and
     * is released before the play button's clip job starts, so both players are null while that
     * job runs.
     */
    private TPIJKMediaPlayerProxy mTPMediaPlayerForPause;

    private Context mContext;
    private TPEditVideoInfo mEditVideoInfo;
    private FrameLayout mCutLayout;
    private Button mCutFinishBt;
    private ImageView mDeleteImg;
    private TPGLSurfaceView mGLSurfaceView;
    private SurfaceTexture mSurfaceTexture;
    /**
     * False means clip-editing mode, where the pause player is current and the delete button is
     * visible.
     */
    private boolean mIsForPlay;
    /**
     * The hasCutOrDelete flag from the last finish-button job. It is reported again when the
     * finish button is pressed without a new job.
     */
    private boolean mHasCutOrDelete;
    private TPVideoDragSeekBar mTPVideoDragSeekBar;

    private ICutVideoFinishListener mCutVideoFinishListener;
    private IMediaPlayerStateListener mIMediaPlayerStateListener;

    /**
     * Set by the first onMediaPlayerPrepared. Only that first callback pauses the play player, and
     * only if one exists at that moment.
     */
    private boolean mInit;
    /**
     * Position used for re-seeking. onSeekTo writes the seek bar's playing time and
     * progressChanged writes the player position; a value of 0 skips the seek in
     * onMediaPlayerPrepared.
     */
    private int mCurrentProgress = 0;
    /**
     * True while a TPMultiVideoClip job runs; it keeps either button from starting a second job.
     */
    private boolean mCutting;
    private LoadingView mLoadingView;

    /**
     * The delete confirmation that is showing; either button dismisses it and clears this field.
     */
    private AlertDialog mAlertDialog;

    public TPCutPreview(Context context,
                        View contentView,
                        TPGLSurfaceView glSurfaceView,
                        SurfaceTexture surfaceTexture,
                        TPEditVideoInfo editVideoInfo,
                        TPVideoDragSeekBar tpVideoDragSeekBar) {
        mContext = context;
        mEditVideoInfo = editVideoInfo;
        mGLSurfaceView = glSurfaceView;
        mSurfaceTexture = surfaceTexture;
        mTPVideoDragSeekBar = tpVideoDragSeekBar;

        mCutFinishBt = (Button)contentView.findViewById(R.id.tp_edit_video_cut_ok);
        mCutLayout = (FrameLayout)contentView.findViewById(R.id.tp_edit_video_cut_layout);
        mDeleteImg = (ImageView)contentView.findViewById(R.id.tp_edit_cut_video_delete);

        // The cut panel becomes visible as soon as the preview is built.
        mCutLayout.setVisibility(View.VISIBLE);

        // An empty listener makes the panel clickable, so it consumes taps instead of passing them
        // to the views below.
        mCutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mCutFinishBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onCutFinishBtClicked requires API 18 (JELLY_BEAN_MR2), so on older versions the
                // finish button does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    onCutFinishBtClicked();
                }
            }
        });

        mDeleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteBtClicked();
            }
        });

        // Starts in clip-editing mode, so only the pause player exists at first.
        mIsForPlay = false;
        initForPause();

        // The seek bar calls back into onVideoClipSelected, onSeekTo and onVideoClipTouched.
        mTPVideoDragSeekBar.setIVideoDragSeekBarListener(this);
        mTPVideoDragSeekBar.setClips(mEditVideoInfo);

    }

    public void setIMediaPlayerStateListener(IMediaPlayerStateListener iMediaPlayerStateListener) {
        mIMediaPlayerStateListener = iMediaPlayerStateListener;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void onPlayBtClicked() {
        if (mIsForPlay) {
            if (mTPMediaPlayerForPlay.isPlaying()) {
                pause();
            } else {
                play();
            }
        } else {
            if (!mCutting) {
                // The finish button stays unclickable until onFinishCut, so the two kinds of job
                // cannot overlap.
                mCutFinishBt.setClickable(false);
                mCutting = true;
                mTPVideoDragSeekBar.unselect();
                mDeleteImg.setVisibility(View.GONE);
                destroyForPause();
                TPMultiVideoClip TPMultiVideoClip = new TPMultiVideoClip(
                        mEditVideoInfo);
                TPMultiVideoClip
                        .setIVideoClipListener(new TPMultiVideoClip.IVideoClipListener() {
                            @Override
                            public void onStartCut() {
                                showProgress();
                            }

                            @Override
                            public void onFinishCut(boolean hasCutOrDelete,
                                                    boolean success,
                                                    String filePath) {
                                // After a failure the code shows a toast and logs the failure,
                                // then still goes on to the mode switch below with the returned
                                // filePath.
                                dismissProgress();
                                if (!success) {
                                    ToastUtil.toastShow(mContext, "视频裁剪失败！");
                                    TPAppMonitorUtil.commitVideoImprotFail("", "2", "fail to clip video");
                                }
                                // The job output becomes videoPath and hasDelete is cleared before
                                // the play player is built from that path.
                                mEditVideoInfo.hasDelete = false;
                                mEditVideoInfo.videoPath = filePath;
                                mIsForPlay = true;
                                initForPlay();
                                mCutFinishBt.setClickable(true);
                                mCutting = false;

                            }
                        });
                TPMultiVideoClip.start();
            }

        }
    }

    /**
     * Creates the loading view on first use; mContext must be an Activity, or the cast throws
     * ClassCastException.
     */
    public void showProgress() {
        if (mLoadingView == null) {
            mLoadingView = new LoadingView((Activity) mContext);
        }
        mLoadingView.updateProgressText(mContext.getResources().getString(R.string.taopai_recorder_loading));
        mLoadingView.show();
    }

    /**
     * Does nothing if showProgress has never run.
     */
    public void dismissProgress() {
        if (mLoadingView != null) {
            mLoadingView.dismiss();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void onCutFinishBtClicked() {
        if (!mIsForPlay && !mCutting && !mEditVideoInfo.isEmpty()) {
            mCutFinishBt.setClickable(false);
            mCutting = true;
            TPMultiVideoClip TPMultiVideoClip = new TPMultiVideoClip(
                    mEditVideoInfo);
            TPMultiVideoClip
                    .setIVideoClipListener(new TPMultiVideoClip.IVideoClipListener() {
                        @Override
                        public void onStartCut() {
                            showProgress();
                        }

                        @Override
                        public void onFinishCut(boolean hasCutOrDelete,
                                                boolean success,
                                                String filePath) {
                            dismissProgress();
                            // Stored so that a later press in play mode can report the same flag
                            // without clipping again.
                            mHasCutOrDelete = hasCutOrDelete;
                            // videoPath is updated even when the job failed, before the listener
                            // is called.
                            mEditVideoInfo.videoPath = filePath;
                            mCutFinishBt.setClickable(true);
                            mCutting = false;
                            if (mCutVideoFinishListener != null) {
                                TPEditVideoInfo result = null;
                                if (success) {
                                    try {
                                        // The listener gets a clone rather than the field itself;
                                        // if cloning throws, result stays null.
                                        result = mEditVideoInfo.clone();
                                    } catch (CloneNotSupportedException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    ToastUtil.toastShow(mContext, "视频裁剪失败！");
                                    TPAppMonitorUtil.commitVideoImprotFail("", "2", "fail to cut video");
                                }
                                // A null result tells the listener that the cut failed.
                                mCutVideoFinishListener.onCutFinish(result,
                                        hasCutOrDelete);
                            }
                        }
                    });
            TPMultiVideoClip.start();
        } else {
            // Reached in play mode, while a job is already running, or when the edit info is
            // empty. No clipping happens here, and mHasCutOrDelete is either from an earlier job
            // or still false.
            if (mCutVideoFinishListener != null) {
                TPEditVideoInfo result = null;
                try {
                    result = mEditVideoInfo.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                mCutVideoFinishListener.onCutFinish(result, mHasCutOrDelete);
            }
        }
        //TPUTUtil click
        Map<String, String> args = new HashMap<String, String>();
        TPUTUtil.commit("VideoWatch", "Button", "VideoWatch_CutSure", args);
    }

    public void setICutVideoFinishListener(ICutVideoFinishListener listener) {
        mCutVideoFinishListener = listener;
    }

    /**
     * The seek after a surface change is posted 200 ms later and reads mCurrentProgress at that
     * moment, seeking with it directly.
     */
    public void updateSurface(SurfaceTexture surfaceTexture) {
        // The texture is stored so that a player built later picks it up; only the current mode's
        // player is updated now.
        mSurfaceTexture = surfaceTexture;
        if (mIsForPlay) {
            mTPMediaPlayerForPlay.updateSurface(mSurfaceTexture);
            if (needSeek()) {
                // The runnable checks for null again because the player can be destroyed within
                // the 200 ms.
                UIPoster.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mCurrentProgress >= 0 && mTPMediaPlayerForPlay != null) {
                            mTPMediaPlayerForPlay.seekTo(mCurrentProgress);
                        }
                    }
                }, 200);
            }
        } else {
            mTPMediaPlayerForPause.updateSurface(mSurfaceTexture);
            if (needSeek()) {
                UIPoster.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mCurrentProgress >= 0 && mTPMediaPlayerForPause != null) {
                            mTPMediaPlayerForPause.seekTo(mCurrentProgress);
                        }
                    }
                }, 200);
            }
        }
    }

    /**
     * Always returns true, so every surface change schedules a re-seek.
     */
    private boolean needSeek() {
        return true;
    }

    /**
     * Shows a confirmation dialog that a touch outside does not cancel. Only the positive button
     * removes the selected clip from the seek bar and marks the edit info.
     */
    private void onDeleteBtClicked() {
        AlertDialog.Builder mDialog = new AlertDialog.Builder(mContext);
        mDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                mAlertDialog.dismiss();
                mAlertDialog = null;
                mTPVideoDragSeekBar.deleteCurrentClip();
                // hasDelete stays true until the play button's job clears it in onFinishCut.
                mEditVideoInfo.hasDelete = true;
                //TPUTUtil click
                Map<String, String> args = new HashMap<String, String>();
                TPUTUtil.commit("VideoWatch", "Button", "VideoWatch_CutDelete", args);
            }
        });
        mDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                mAlertDialog.dismiss();
                mAlertDialog = null;
            }
        });

        mDialog.setMessage("确定删除这段视频吗？");

        mAlertDialog = mDialog.create();
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mAlertDialog.show();

    }

    private void initForPlay() {
        // Builds the play player over the current videoPath and surface, with this object as both
        // listeners. Its last constructor flag is true, while initForPause passes false.
        mTPMediaPlayerForPlay = new TPIJKMediaPlayerProxy(mContext, mEditVideoInfo.videoPath, mGLSurfaceView, mSurfaceTexture, false, true);
        mTPMediaPlayerForPlay.setIMediaPlayerCreatedListener(this);
        mTPMediaPlayerForPlay.setIVideoProgressListener(this);
        mDeleteImg.setVisibility(View.GONE);
    }

    private void initForPause() {
        mTPMediaPlayerForPause = new TPIJKMediaPlayerProxy(mContext, mEditVideoInfo.videoPath, mGLSurfaceView, mSurfaceTexture, false, false);
        mTPMediaPlayerForPause.setIMediaPlayerCreatedListener(this);
        mTPMediaPlayerForPause.setIVideoProgressListener(this);
        mDeleteImg.setVisibility(View.VISIBLE);
    }

    /**
     * Mutes whichever player exists, preferring the play player. needAudio records the choice so
     * that onMediaPlayerPrepared applies it again to the next player.
     */
    public void mute() {
        if (mTPMediaPlayerForPlay != null) {
            mTPMediaPlayerForPlay.mute();
        } else if (mTPMediaPlayerForPause != null) {
            mTPMediaPlayerForPause.mute();
        }
        mEditVideoInfo.needAudio = false;
    }

    /**
     * Mirror of mute: enables audio on the current player and sets needAudio to true.
     */
    public void playAudio() {
        if (mTPMediaPlayerForPlay != null) {
            mTPMediaPlayerForPlay.playAudio();
        } else if (mTPMediaPlayerForPause != null) {
            mTPMediaPlayerForPause.playAudio();
        }
        mEditVideoInfo.needAudio = true;
    }

    public void pause() {
        if (mTPMediaPlayerForPlay != null) {
            mTPMediaPlayerForPlay.pause();
        } else if (mTPMediaPlayerForPause != null) {
            mTPMediaPlayerForPause.pause();
        }
    }

    /**
     * Only the play player can start, so in clip-editing mode this does nothing.
     */
    public void play() {
        if (mTPMediaPlayerForPlay != null) {
            mTPMediaPlayerForPlay.play();
        }
    }

    /**
     * Releases both players and detaches from the seek bar. The seek bar field is nulled, so a
     * second call skips that part.
     */
    public void destroy() {
        destroyForPlay();
        destroyForPause();
        if (mTPVideoDragSeekBar != null) {
            mTPVideoDragSeekBar.destroy();
            mTPVideoDragSeekBar.setIVideoDragSeekBarListener(null);
            mTPVideoDragSeekBar = null;
        }
    }

    private void destroyForPlay() {
        if (mTPMediaPlayerForPlay != null) {
            mTPMediaPlayerForPlay.destroy();
        }
        mTPMediaPlayerForPlay = null;
    }

    private void destroyForPause() {
        if (mTPMediaPlayerForPause != null) {
            mTPMediaPlayerForPause.destroy();
        }
        mTPMediaPlayerForPause = null;
    }

    @Override
    public void onVideoClipSelected() {
        if (mIsForPlay) {
            destroyForPlay();
            mIsForPlay = false;
            initForPause();
        }
    }

    @Override
    public void onSeekTo(boolean isSelected,
                         int selectedSeekTime,
                         int playingSeekTime) {
        TPLogUtils.e("onSeekTo", selectedSeekTime + "");
        // The playing time is stored even when the pause player seeks to the selected time.
        mCurrentProgress = playingSeekTime;
        // Only a player that is not playing is moved: the pause player goes to the selected clip
        // time, or else the play player goes to the overall playing time.
        if (mTPMediaPlayerForPause != null &&
                !mTPMediaPlayerForPause.isPlaying()) {
            mTPMediaPlayerForPause.seekTo(selectedSeekTime);
        } else if (mTPMediaPlayerForPlay != null &&
                !mTPMediaPlayerForPlay.isPlaying()) {
            mTPMediaPlayerForPlay.seekTo(playingSeekTime);
        }
    }

    @Override
    public void onVideoClipTouched() {
        if (mTPMediaPlayerForPause != null) {
            mTPMediaPlayerForPause.pause();
        } else if (mTPMediaPlayerForPlay != null) {
            mTPMediaPlayerForPlay.pause();
        }
    }

    @Override
    public void onMediaPlayerCreated() {
        // Each player callback is passed on to the outer listener when one is set.
        if (mIMediaPlayerStateListener != null) {
            mIMediaPlayerStateListener.onMediaPlayerCreated();
        }
    }

    @Override
    public void onMediaPlayerPaused() {
        if (mIMediaPlayerStateListener != null) {
            mIMediaPlayerStateListener.onMediaPlayerPaused();
        }
    }

    @Override
    public void onMediaPlayerPlaying() {
        if (mIMediaPlayerStateListener != null) {
            mIMediaPlayerStateListener.onMediaPlayerPlaying();
        }
    }

    @Override
    public void onMediaPlayerPrepared() {
        if (mIMediaPlayerStateListener != null) {
            mIMediaPlayerStateListener.onMediaPlayerPrepared();
        }
        if (!mInit) {
            mInit = true;
            if (mTPMediaPlayerForPlay != null) {
                mTPMediaPlayerForPlay.pause();
            }
        }
        if (mCurrentProgress > 0) {
            if (mTPMediaPlayerForPause != null) {
                mTPMediaPlayerForPause.seekTo(mCurrentProgress);
            } else if (mTPMediaPlayerForPlay != null) {
                mTPMediaPlayerForPlay.seekTo(mCurrentProgress);
            }
        }
        // mute and playAudio write back the same needAudio value, so applying it here leaves it
        // unchanged.
        if (mEditVideoInfo.needAudio) {
            playAudio();
        } else {
            mute();
        }
    }

    @Override
    public void onMediaPlayerCompleted(boolean loop) {
        if (mIMediaPlayerStateListener != null) {
            mIMediaPlayerStateListener.onMediaPlayerCompleted(loop);
        }
    }

    @Override
    public void onMediaPlayerSeekCompleted(boolean loop) {

    }

    @Override
    public void progressChanged(long currentPosition) {
        // Stored in units of currentPosition / 1000 (e.g. 12000 becomes 12); onMediaPlayerPrepared
        // and updateSurface seek with this value directly.
        mCurrentProgress = (int) (currentPosition / 1000);
        // The seek bar receives the raw position, not the value divided by 1000.
        mTPVideoDragSeekBar.progressChanged(currentPosition);
    }

    /**
     * result is a clone of the edit info, or null when clipping failed or cloning threw an
     * exception.
     */
    public interface ICutVideoFinishListener {
        public void onCutFinish(TPEditVideoInfo result, boolean hasCutOrDelete);
    }

}
