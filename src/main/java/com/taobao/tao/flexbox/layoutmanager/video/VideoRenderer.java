/*
 * Chooses the playback engine and the pre-play view setup for a video card from an integer type.
 * createPlayback returns PlaybackHelper's instance for TYPE_LIVE and InteractPlayback.playback()
 * otherwise. render hands the card to PlaybackHelper.setCardParams for TYPE_LIVE and otherwise
 * only shows the cover image. Any value other than TYPE_LIVE, including 0 or a negative number,
 * takes the interactive path.
 */
package com.taobao.tao.flexbox.layoutmanager.video;

import android.view.View;

import com.taobao.tao.flexbox.layoutmanager.video.params.VideoModel2;
import com.taobao.tao.flexbox.layoutmanager.video.playback.InteractPlayback;
import com.taobao.tao.flexbox.layoutmanager.video.playback.PlaybackHelper;
import com.taobao.tao.flexbox.layoutmanager.video.playback.Playback;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class VideoRenderer {
    /**
     * 直播
     */
    public static final int TYPE_LIVE = 2;
    /**
     * 互动
     */
    public static final int TYPE_INTERACTIVE = 1;

    /**
     * 创建播放引擎 类型
     */
    public static Playback createPlayback(int liveType) {
        // TYPE_INTERACTIVE and default share one branch, so an unknown type still yields an
        // interactive engine.
        switch (liveType) {
            case TYPE_LIVE:
                // Comes from getInstance rather than a constructor, unlike the interactive branch.
                return PlaybackHelper.getInstance();
            case TYPE_INTERACTIVE:
            default:
                return InteractPlayback.playback();
        }
    }

    public static void render(View videoView, int vHost, int itemWidth, int itemHeight, VideoModel2 model,
                              VideoViewHost vidoeRenderView) {
        // Switches on vHost, not on model.videoType as createPlayback does, so both values must
        // agree for rendering and playback to match.
        switch (vHost) {
            case TYPE_LIVE:
                PlaybackHelper.setCardParams(videoView, vHost, itemWidth, itemHeight, model, vidoeRenderView);
                break;
            case TYPE_INTERACTIVE:
            default:
                renderImage(videoView, vHost, itemWidth, itemHeight, model);
                break;
        }
    }

    /**
     * 设置封面
     */
    public static void renderImage(View videoView, int vHost, int itemWidth, int itemHeight, VideoModel2 model) {
        if (videoView == null) {
            return;
        }
        // Views of any other type are left untouched: they are neither resized nor given the
        // cover.
        if (videoView instanceof TUrlImageView) {
            TUrlImageView imgView = (TUrlImageView) videoView;
            if (imgView != null) {
                // Changes the existing layout params in place, so the size takes effect on the
                // view's next layout pass.
                imgView.getLayoutParams().width = itemWidth;
                imgView.getLayoutParams().height = itemHeight;
            }
            imgView.setImageUrl(model.cover);
        }
    }
}
