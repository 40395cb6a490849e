/*
 * Plays a gift's mp4 from the gift directory on a TextureView and reports start, finish and error
 * to the registered observers. attachView must run first: it creates the TextureView and hides the
 * view. startVideoGift marks the gift as playing at once and posts play to the main thread. play
 * checks the file and the surface, builds a MediaPlayer and prepares it asynchronously.
 * Completion, a player error and a failed setup all go through stop before the observers are told,
 * and detachView and releasePlayerController also stop any playback.
 */
package com.taobao.android.tblive.gift.biggift;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.android.tblive.gift.model.TBLiveGiftEntity;
import com.taobao.android.tblive.gift.utils.GiftLogUtils;
import com.taobao.android.tblive.gift.utils.GiftPathUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 大礼物视频播放视图: plays a big gift's downloaded mp4 (the file the downloader saved under
 * GiftPathUtils.getGiftDir by GiftPathUtils.getFileName of mAnimationMp4) and tells its observers
 * when it starts, finishes or fails. One gift plays at a time.
 */
public class VideoGiftView extends FrameLayout {
    private static final String TAG = "VideoGiftView";

    /**
     * Copy-on-write, so observers can be added or removed while a callback loop runs over them.
     */
    private final List<IVideoPlayObserver> mObservers = new CopyOnWriteArrayList<>();
    /**
     * play runs through this handler, so the MediaPlayer is created on the main thread and its
     * listeners are called there too.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Context mAppContext;
    private TextureView mTextureView;
    private MediaPlayer mPlayer;
    private TBLiveGiftEntity mPlayingGift;

    public VideoGiftView(Context context) {
        super(context);
    }

    public VideoGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initPlayerController(Context context, Fragment fragment) {
        mAppContext = context;
    }

    public void attachView() {
        if (mTextureView == null) {
            mTextureView = new TextureView(getContext());
            mTextureView.setOpaque(false);
            addView(mTextureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // The view stays hidden until the player is prepared, and a repeated call hides it again.
        setVisibility(View.GONE);
    }

    public void detachView() {
        stop();
        if (mTextureView != null) {
            removeView(mTextureView);
            mTextureView = null;
        }
    }

    public void releasePlayerController() {
        stop();
        mAppContext = null;
    }

    public void addObserver(IVideoPlayObserver observer) {
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void removeObserver(IVideoPlayObserver observer) {
        mObservers.remove(observer);
    }

    public boolean isVideoPlaying() {
        // True from startVideoGift until stop. This includes the time before the posted play has
        // run and while the player prepares.
        return mPlayingGift != null;
    }

    /** May be called from the gift executor's thread; playback starts on the main thread. */
    public void startVideoGift(final TBLiveGiftEntity giftEntity) {
        if (giftEntity == null) {
            return;
        }
        // Set before posting, so isVideoPlaying reports true at once, although play runs later on
        // the main thread.
        mPlayingGift = giftEntity;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                play(giftEntity);
            }
        });
    }

    private void play(final TBLiveGiftEntity giftEntity) {
        // Falls back to the view's own context when initPlayerController was not called or
        // releasePlayerController cleared it.
        Context context = mAppContext != null ? mAppContext : getContext();
        File file = new File(GiftPathUtils.getGiftDir(context), GiftPathUtils.getFileName(giftEntity.mAnimationMp4));
        if (!file.exists()) {
            fail("file not found: " + file, giftEntity);
            return;
        }
        // isAvailable is false until the TextureView has its SurfaceTexture; the gift then fails
        // rather than waiting.
        if (mTextureView == null || !mTextureView.isAvailable()) {
            fail("video surface not ready", giftEntity);
            return;
        }
        try {
            final MediaPlayer player = new MediaPlayer();
            // Stored before setup, so a stop triggered by an exception below releases this
            // half-built player.
            mPlayer = player;
            player.setSurface(new Surface(mTextureView.getSurfaceTexture()));
            player.setDataSource(file.getAbsolutePath());
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // stop runs before the observers are told, so an observer starting the next
                    // gift from onFinish finds no old player and isVideoPlaying false.
                    stop();
                    for (IVideoPlayObserver observer : mObservers) {
                        observer.onFinish(giftEntity);
                    }
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    fail("player error what=" + what + " extra=" + extra, giftEntity);
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });
            // The file is opened off the main thread; playback starts once it is ready.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Shown only now, so an empty surface is not visible while the file is being
                    // prepared.
                    setVisibility(View.VISIBLE);
                    mp.start();
                    for (IVideoPlayObserver observer : mObservers) {
                        observer.onStart(giftEntity);
                    }
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            fail(String.valueOf(e.getMessage()), giftEntity);
        }
    }

    private void fail(String errorMsg, TBLiveGiftEntity giftEntity) {
        GiftLogUtils.e(TAG, "play error: " + errorMsg);
        stop();
        for (IVideoPlayObserver observer : mObservers) {
            observer.onPlayError(errorMsg, giftEntity);
        }
    }

    /**
     * A second call finds mPlayer null and only clears the gift and hides the view again.
     */
    private void stop() {
        mPlayingGift = null;
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        setVisibility(View.GONE);
    }
}
