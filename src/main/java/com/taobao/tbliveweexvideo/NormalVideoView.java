/*
 * Adapts TaoLiveVideoView to the player container contract. The constructor builds or adopts a
 * player config, creates the view and registers player callbacks that forward completion, error,
 * start, pause, buffering, first frame and prepared events to the status listener. Autoplay is
 * done from the surface callback rather than from play. Live mode disables the controller, looping
 * and seeking, and makes getCurrentTime return 0. Status callbacks check for a null listener, so
 * they may fire before setOnVideoStatusListener is called.
 */
package com.taobao.tbliveweexvideo;

import android.content.Context;
import android.view.View;

import com.taobao.media.MediaAdapteManager;
import com.taobao.taobaoavsdk.widget.extra.PlayerController;
import com.taobao.taobaoavsdk.widget.media.IRenderView;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoViewConfig;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class NormalVideoView extends AbsVideoView {

    private TaoLiveVideoView mVideoView;
    private TaoLiveVideoViewConfig mConfig;

    private Context mContext;
    private boolean mIsLive;
    private boolean mAutoPlay;
    /**
     * Lets autoplay start playback only on the first surface creation; later recreations of the
     * surface do not restart it.
     */
    private boolean mFirstLoad = true;
    private IOnVideoStatusListener mVideoStatusListener;
    private PlayerController mController;
    /**
     * Kept here because getMuted reads this flag, not the player.
     */
    private boolean mMuted = false;

    public NormalVideoView(Context context, boolean isLive, String feedId, TaoLiveVideoViewConfig taoLiveVideoViewConfig) {
        mContext = context;
        mIsLive = isLive;
        // A caller's config is reused with mPlayerType set to 3. Otherwise a new config is created
        // and given the feed id, so feedId is only used in the else branch.
        if(taoLiveVideoViewConfig != null) {
            mConfig = taoLiveVideoViewConfig;
            mConfig.mPlayerType = 3;
        } else {
            mConfig = new TaoLiveVideoViewConfig("AliWeexVideo");
            mConfig.mFeedId = feedId;
        }
        // Applied to both configs; the scenario type is 0 for live and 2 otherwise.
        mConfig.mRenderType = 2;
        mConfig.mScenarioType = mIsLive ? 0 : 2;
        mVideoView = new TaoLiveVideoView(context);
        // The config adapter from MediaAdapteManager is attached only when a caller's config was
        // passed in.
        if(taoLiveVideoViewConfig != null) {
            mVideoView.setConfigAdapter(MediaAdapteManager.mConfigAdapter);
        }
        // The config is applied before any listener is registered.
        mVideoView.initConfig(mConfig);

        mVideoView.setSurfaceListener(new TaoLiveVideoView.SurfaceListener() {
            @Override
            public void onSurfaceCreated() {
                // setAutoPlay must be called before the first surface is created, or autoplay does
                // not happen for that load.
                if (mAutoPlay && mFirstLoad) {
                    mVideoView.start();
                    mFirstLoad = false;
                }
            }

            @Override
            public void onSurfaceDestroyed() {

            }
        });
        mVideoView.registerOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                if (mVideoStatusListener != null) {
                    mVideoStatusListener.onComplete();
                }
            }
        });
        mVideoView.registerOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                if (mVideoStatusListener != null) {
                    // Forwards extra, not what, as the error code. Returning false leaves the
                    // error unhandled here.
                    mVideoStatusListener.onError(extra);
                }
                return false;
            }
        });
        mVideoView.registerOnStartListener(new TaoLiveVideoView.OnStartListener() {
            @Override
            public void onStart(IMediaPlayer mp) {
                if(mVideoStatusListener != null) {
                    mVideoStatusListener.onStart();
                }
            }
        });
        mVideoView.registerOnPauseListener(new TaoLiveVideoView.OnPauseListener() {
            @Override
            public void onPause(IMediaPlayer mp) {
                if(mVideoStatusListener != null) {
                    mVideoStatusListener.onPause();
                }
            }
        });
        mVideoView.registerOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, long what, long extra, long what_ext, Object obj) {
                // Maps the buffering start, buffering end and rendering start codes to onStalled,
                // onBufferEnd and onFirstFrameRendered. Other codes are ignored, but true is
                // returned for every code.
                switch ((int) what) {
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                        if(mVideoStatusListener != null) {
                            mVideoStatusListener.onStalled();
                        }
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        if(mVideoStatusListener != null) {
                            mVideoStatusListener.onBufferEnd();
                        }
                        break;
                    case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        if(mVideoStatusListener != null) {
                            mVideoStatusListener.onFirstFrameRendered();
                        }
                        break;
                }
                return true;
            }
        });
        mVideoView.registerOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                if (mVideoStatusListener != null) {
                    mVideoStatusListener.onPrepared();
                }
            }
        });
    }

    @Override
    public View getView() {
        return mVideoView;
    }

    @Override
    public void setSrc(String src) {
        // Only sets the path; playback starts through play or through autoplay on surface
        // creation.
        mVideoView.setVideoPath(src);
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    @Override
    public void setControls(boolean controls) {
        // Live streams never get a controller.
        if(mIsLive) {
            return;
        }
        if(controls) {
            // The controller and its listeners are created once and reused; later calls only show
            // or hide it.
            if(mController == null) {
                mController = new PlayerController(mContext, mVideoView);
                mController.setDefaultControllerHolder();
                mController.setPlayProgressListener(new PlayerController.PlayProgressListener() {
                    @Override
                    public void onPlayProgress(int progress) {
                        if(mVideoStatusListener != null) {
                            // Converts the controller's progress from milliseconds to whole
                            // seconds, so 2500 is reported as 2.
                            mVideoStatusListener.onTimeUpdate(progress / 1000);
                        }
                    }
                });
                mController.setToggleScreenListener(new PlayerController.ToggleScreenListener() {
                    @Override
                    public boolean toFullScreen() {
                        // Touch events on the video view are blocked while in full screen and
                        // unblocked on return. Both handlers return false.
                        mVideoView.blockTouchEvent(true);
                        return false;
                    }

                    @Override
                    public boolean toNormalScreen() {
                        mVideoView.blockTouchEvent(false);
                        return false;
                    }
                });
            }
            // Refreshed each time it is shown so the controller reflects the current player state.
            mController.showController();
            mController.refreshController();
        } else {
            if(mController != null) {
                mController.hideController();
            }
        }
    }

    @Override
    public void setMuted(boolean muted) {
        mMuted = muted;
        mVideoView.setMuted(muted);
    }

    @Override
    public boolean getMuted() {
        return mMuted;
    }

    @Override
    public void setLoop(boolean loop) {
        if(mIsLive) {
            return;
        }
        // Looping is not applied to live streams.
        mVideoView.setLooping(loop);
    }

    @Override
    public void setScale(String scale) {
        IRenderView renderView = mVideoView.getRenderView();
        // Nothing happens if the view has no render view yet, or if the string is neither
        // "contain" nor "cover".
        if(renderView != null) {
            if ("contain".equals(scale)) {
                renderView.setAspectRatio(0);
            } else if ("cover".equals(scale)) {
                renderView.setAspectRatio(1);
            }
        }
    }

    @Override
    public void setVolume(float volume) {
        // The same volume is used for the left and right channels.
        mVideoView.setVolume(volume, volume);
    }

    @Override
    public void setCurrentTime(long timeSec) {
        // Seeking is ignored for live streams.
        if(mIsLive) {
            return;
        }
        // Seconds are scaled to milliseconds for seekTo, while getCurrentTime divides the
        // position by 1000.
        mVideoView.seekTo((int) (timeSec * 1000));
    }

    @Override
    public long getCurrentTime() {
        if(mIsLive) {
            return 0;
        }
        // Integer division truncates, so a position of 12999 ms reads as 12.
        return mVideoView.getCurrentPosition() / 1000;
    }

    @Override
    public int getVideoWidth() {
        return mVideoView.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mVideoView.getVideoHeight();
    }

    @Override
    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    @Override
    public void pause() {
        mVideoView.pause();
    }

    @Override
    public void play() {
        mVideoView.start();
    }

    @Override
    public void destroy() {
        // Releases the player; the view is not used after this.
        mVideoView.release();
    }

    @Override
    public void setOnVideoStatusListener(IOnVideoStatusListener listener) {
        // Every callback registered in the constructor reads this field when it fires, so
        // replacing it takes effect at once.
        mVideoStatusListener = listener;
    }

    @Override
    public void setLandscape(boolean landscape) {

    }
}
