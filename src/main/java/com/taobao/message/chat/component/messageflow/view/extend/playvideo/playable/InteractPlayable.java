/*
 * Drives a tbdwInstance built from a bc.a_2 builder and turns its callbacks into events behind
 * IPlayable. init fills the builder from PlayableAttrs, builds the instance, passes itself in
 * through a(this) and installs a click hook. After that, play, seek, mute and the queries act on
 * the instance, and each becomes a no-op once the field is null. onVideoStart, onVideoComplete and
 * the click hook create PlayableStartEvent, PlayableEndEvent and PlayableClickEvent and hand them
 * to the single listener through fireEvent. One static instance serves every caller, so listener,
 * playableRootView and tbdwInstance are shared state that destroy clears.
 */
package com.taobao.message.chat.component.messageflow.view.extend.playvideo.playable;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.avplayer.DWAspectRatio;
import com.taobao.avplayer.ao;
import com.taobao.avplayer.bc;
import com.taobao.avplayer.common.r;
import com.taobao.avplayer.interactivelifecycle.frontcover.model.a_2;
import com.taobao.message.chat.component.messageflow.view.extend.playvideo.attrs.PlayableAttrs;
import com.taobao.message.chat.component.messageflow.view.extend.playvideo.callback.EventListener;
import com.taobao.message.chat.component.messageflow.view.extend.playvideo.event.BaseEvent;
import com.taobao.message.chat.component.messageflow.view.extend.playvideo.event.PlayableClickEvent;
import com.taobao.message.chat.component.messageflow.view.extend.playvideo.event.PlayableEndEvent;
import com.taobao.message.chat.component.messageflow.view.extend.playvideo.event.PlayableStartEvent;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.Set;

@Keep
public class InteractPlayable implements ao, IPlayable{
    /**
     * The instance is created when the class loads, and both playable() and PlayableFactory return
     * it. A second init therefore replaces tbdwInstance and playableRootView for every caller.
     */
    private static InteractPlayable instance = new InteractPlayable();
    public static IPlayable playable() { return instance; }
    private EventListener listener;
    private FrameLayout playableRootView;
    /**
     * Null before init and after destroy, and nearly every method checks for that first.
     */
    public bc tbdwInstance;

    @Override
    public IPlayable setListener(EventListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Returns the listener's handleEvent result, or false when no listener is set. The click hook
     * returns this same value.
     */
    boolean fireEvent(BaseEvent event) {
        if(listener != null) {
            return listener.handleEvent(event);
        }
        return false;
    }

    @Override
    public void init(Context context, int width, int height, PlayableAttrs attrs) {
        // The context must be an Activity, because the cast throws ClassCastException for any
        // other Context.
        bc.a_2 builder = new bc.a_2((Activity) context);
        // Width and height reach the builder only when positive, so 0 or a negative value leaves
        // out the d and c calls.
        if (height > 0) {
            builder.d(height);
        }
        if (width > 0) {
            builder.c(width);
        }
        builder.a(attrs.videoURL);
        builder.l(false);
        if (!TextUtils.isEmpty(attrs.bizCode)) {
            builder.d(attrs.bizCode);
        }
        if (!TextUtils.isEmpty(attrs.videoId)) {
            builder.b(attrs.videoId);
        }
        if (!TextUtils.isEmpty(attrs.interactiveId)) {
            // Long.valueOf throws NumberFormatException for text that is not a number, such as
            // "abc", while empty or null strings are skipped by isEmpty.
            builder.a(Long.valueOf(attrs.interactiveId).longValue());
        }
        if (!TextUtils.isEmpty(attrs.userId)) {
            builder.b(Long.valueOf(attrs.userId).longValue());
        }
        if (!TextUtils.isEmpty(attrs.videoSource)) {
            builder.c(attrs.videoSource);
        }
        if (attrs.UTParams != null) {
            builder.a(getUTParams(attrs.UTParams));
        }
        // attrs.mode must be non-null because equals is called on it, and a value other than
        // "mute" or "normal" skips both branches.
        if (attrs.mode.equals("mute")) {
            builder.e(true);
            builder.f(false);
        } else if (attrs.mode.equals("normal")) {
            builder.e(false);
            builder.f(true);
            builder.k(true);
        }
        // This k call always runs after the one in the normal branch, so needScreenButton decides
        // the final value.
        if (attrs.needScreenButton) {
            builder.k(true);
        } else {
            builder.k(false);
        }
        // Matching is exact, so a string such as "center_crop" that differs in case sets no aspect
        // ratio.
        if (!TextUtils.isEmpty(attrs.aspectRatio)) {
            if ("CENTER_CROP".equals(attrs.aspectRatio)) {
                builder.a(DWAspectRatio.DW_CENTER_CROP);
            } else if ("FIT_CENTER".equals(attrs.aspectRatio)) {
                builder.a(DWAspectRatio.DW_FIT_CENTER);
            } else if ("FIT_X_Y".equals(attrs.aspectRatio)) {
                builder.a(DWAspectRatio.DW_FIT_X_Y);
            }
        }
        if (attrs.hidenMiniProgressBar) {
            builder.p(true);
        } else {
            builder.p(false);
        }
        if (attrs.isContinuePlay) {
            builder.j(false);
        }
        if (attrs.showBackCover) {
            builder.i(true);
        }
        // The cover is a TUrlImageView with CENTER_CROP, loaded from attrs.cover and handed to the
        // builder inside an a_2 object.
        if (attrs.cover != null) {
            TUrlImageView TUrlImageView = new TUrlImageView(context);
            TUrlImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            TUrlImageView.setImageUrl(attrs.cover);
            a_2 basePreStat = new a_2();
            basePreStat.a(TUrlImageView);
            builder.h(true);
            builder.a(basePreStat);
        }
        // Every builder setting above must be applied before b() builds the instance.
        bc tdInstance = builder.b();
        tdInstance.a(this);
        if(!attrs.showCloseButton) {
            tdInstance.k();
        }
        // The cast throws ClassCastException unless w() returns a FrameLayout, and this view is
        // what getPlayableView returns.
        playableRootView = (FrameLayout) tdInstance.w();
        if (attrs.mode.equals("mute")) {
            setPlayableViewUnClickable(playableRootView);
        }

        this.tbdwInstance = tdInstance;

        this.tbdwInstance.a(new r() {
            @Override
            public boolean hook() {
                // the click event carries this hook as its source
                return InteractPlayable.this.fireEvent(new PlayableClickEvent(this));
            }
        });
    }

    public void mute(boolean mute) {
        if(tbdwInstance == null) return;
        tbdwInstance.g(mute);
    }

    @Override
    public void play() {
        if(tbdwInstance == null) return;
        tbdwInstance.m();
    }

    @Override
    public void destroy() {
        if(tbdwInstance == null) return;
        // a(null) is passed before y() and before the fields are cleared. After that, every method
        // returns early: position gives -1, and playing and paused give false.
        tbdwInstance.a((ao) null);
        tbdwInstance.y();
        setListener(null);
        playableRootView = null;
        tbdwInstance = null;
    }

    @Override
    public int position() {
        // -1 marks that there is no instance, either before init or after destroy.
        if(tbdwInstance == null) return -1;
        return tbdwInstance.v();
    }

    @Override
    public void seek(int seekTime) {
        if(tbdwInstance == null) return;
        tbdwInstance.b(seekTime);
    }

    @Override
    public View getPlayableView() {
        return playableRootView;
    }

    @Override
    public void setPlayableBackgroundColor(int color) {
        if(tbdwInstance == null) return;
        tbdwInstance.a(color);
    }

    @Override
    public boolean playing() {
        if(tbdwInstance == null) return false;
        return tbdwInstance.u() == 1;
    }

    @Override
    public boolean paused() {
        if(tbdwInstance == null) return false;
        return tbdwInstance.u() == 2;
    }


    /**
     * Each key is turned into text with String.valueOf. Each value is cast to String, so a numeric
     * value throws ClassCastException, while a null value is stored as null.
     */
    private HashMap<String, String> getUTParams(JSONObject jsonObject) {
        HashMap<String, String> map = new HashMap<String, String>();
        Set<?> keys = jsonObject.keySet();
        for (Object key : keys) {
            String k = String.valueOf(key);
            String v = (String) jsonObject.get(k);
            map.put(k, v);
        }
        return map;
    }

    private void setPlayableViewUnClickable(ViewGroup viewGroup) {
    }

    private void resetPlayableBackground() {
        if(tbdwInstance == null) return;
        // 0xff000000 is fully opaque black in Android's ARGB colour format, and this is applied
        // after a start and after an error.
        tbdwInstance.a(0xff000000);
    }

    /**
     * Passes null to a() as destroy does but keeps the instance, and onActivityResume passes this
     * back. Neither does anything without an instance.
     */
    public void onActivityPause() {
        if(tbdwInstance == null) return;
        tbdwInstance.a((ao) null);
    }

    public void onActivityResume() {
        if(tbdwInstance == null) return;
        tbdwInstance.a(this);
    }

    @Override
    public void onVideoPrepared(Object player) {

    }

    @Override
    public void onVideoFullScreen() { }

    @Override
    public void onVideoNormalScreen() { }

    @Override
    public void onVideoStart() {
        // The start event carries this playable as its source, and the listener hears it before
        // the background is reset.
        fireEvent(new PlayableStartEvent(this));
        resetPlayableBackground();
    }

    @Override
    @Keep
    public void onVideoInfo(Object player, int what, int extra) { }

    @Override
    public void onVideoComplete() {
        // Stays false when tbdwInstance is already null, so the end event is still sent.
        boolean isFullScreen = false;
        if(tbdwInstance != null) {
            isFullScreen = tbdwInstance.x();
        }
        fireEvent(new PlayableEndEvent(this, isFullScreen));
    }

    @Override
    public void onVideoError(Object player, int what, int extra) {
        // An error only resets the background, and no event reaches the listener.
        resetPlayableBackground();
    }

    @Override
    public void onVideoProgressChanged(int currentPosition, int duration, int percent) { }

    @Override
    public void onVideoPause(boolean clicked) { }

    @Override
    public void onVideoPlay() { }

    @Override
    public void onVideoSeekTo(int position) { }

    @Override
    public void onVideoClose() {

    }
}
