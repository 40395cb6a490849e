/*
 * Chooses the playback implementation and the cover binding for a playback type. The live type
 * gets its own playback and cover binding. The interactive type and any unknown value share the
 * interactive playback and the default binding, which sizes a URL image view and loads the cover
 * image.
 */
package com.taobao.tao.flexbox.layoutmanager.video;

import android.view.View;

import com.taobao.tao.flexbox.layoutmanager.video.attrs.VideoAttrs;
import com.taobao.tao.flexbox.layoutmanager.video.playback.IXPlayback;
import com.taobao.tao.flexbox.layoutmanager.video.playback.InteractPlayback;
import com.taobao.tao.flexbox.layoutmanager.video.playback.LivePlayback;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class XPlaybackFactory {
    public static final int TYPE_INTERACTIVE = 1;
    public static final int TYPE_LIVE = 2;

    /**
     * Any value other than TYPE_LIVE, for example 0 or 7, yields an interactive playback.
     */
    public static IXPlayback getPlayback(int playbackType) {

        switch (playbackType) {
            case TYPE_INTERACTIVE:
                return InteractPlayback.playback();
            case TYPE_LIVE:
                return LivePlayback.playback();
            default:
                return InteractPlayback.playback();
        }
    }

    /**
     * Live covers are bound entirely by LivePlayback and skip the default. Every other type falls
     * through to defaultCoverViewBind.
     */
    public static void coverViewBind(View cover, int playbackType, int width, int height, VideoAttrs attrs, IVideoHost host) {
        switch (playbackType) {
            case TYPE_INTERACTIVE:
                break;
            case TYPE_LIVE:
                LivePlayback.coverViewBind(
                        cover, playbackType, width, height, attrs, host
                );
                return;
            default:
                break;
        }

        defaultCoverViewBind(cover, playbackType, width, height, attrs);
    }

    /**
     * Does nothing for a null cover or a view that is not a TUrlImageView. Otherwise it writes the
     * width and height into the existing layout params and loads attrs.cover.
     */
    public static void defaultCoverViewBind(View cover, int playbackType, int width, int height, VideoAttrs attrs) {
        if (cover == null) {
            return;
        }

        if (cover instanceof TUrlImageView) {
            TUrlImageView coverView = (TUrlImageView) cover;
            if (coverView != null) {
                coverView.getLayoutParams().width = width;
                coverView.getLayoutParams().height = height;
            }
            coverView.setImageUrl(attrs.cover);
        }

    }

    public static void onCoverVisibleChanged(boolean coverVisibility, View vlistView, int position) {
    }

}
