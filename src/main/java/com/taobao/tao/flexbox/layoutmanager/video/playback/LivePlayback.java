/*
 * Drives live cards through the playback contract. It has no video view of its own and reports
 * paused, playing and position as false, false and 0. play and destroy forward to whichever of two
 * card view types the container is, and ignore any other view. init stores the attributes in a
 * static field shared by every instance, and play does nothing until init has run once. playback()
 * hands out one shared static instance.
 */
package com.taobao.tao.flexbox.layoutmanager.video.playback;

import android.content.Context;
import android.view.View;

import com.taobao.tao.flexbox.layoutmanager.video.IVideoHost;
import com.taobao.tao.flexbox.layoutmanager.video.attrs.VideoAttrs;
import com.taobao.tao.flexbox.layoutmanager.video.attrs.VideoDestroyAttrs;
import com.taobao.taolive.uikit.livecard.TLWeiTaoCard;
import com.taobao.taolive.uikit.livecard.TaoliveCardv2;

public class LivePlayback extends XBasicPlayback {
    private static VideoAttrs sAttrs;

    @Override
    public boolean paused() {
        return false;
    }

    @Override
    public boolean playing() {
        return false;
    }

    @Override
    public int position() {
        return 0;
    }

    @Override
    public void seek(int position) {

    }


    @Override
    public void setVideoBackgroundColor(int color) {

    }

    @Override
    public View videoView() {
        return null;
    }


    @Override
    public void init(Context context, int screenWidth, int screenHeigth, VideoAttrs value) {
        sAttrs = value;
    }

    /**
     * Passes the size, bizId and cover to the cover view. The first card type always gets a fixed
     * card type string, while the second gets the attributes' liveCardType. Any other view is left
     * untouched.
     */
    public static void coverViewBind(View coverView, int pos, int width, int height, VideoAttrs attrs, IVideoHost host) {
        if(coverView instanceof TaoliveCardv2){
            ((TaoliveCardv2) coverView).setParams(width, height, attrs.bizId, attrs.cover, "taolive_weitao_bigcardv2");
        }else if(coverView instanceof TLWeiTaoCard){
            ((TLWeiTaoCard) coverView).setParams(width, height, attrs.bizId, attrs.cover, attrs.liveCardType);
        }
    }

    public static void destroyLiveCard(View container) {
        if (container instanceof TaoliveCardv2) {
            TaoliveCardv2 pelrerix = (TaoliveCardv2) container;
            if (null != pelrerix) {
                pelrerix.destroy();
            }
        } else if (container instanceof TLWeiTaoCard) {
            ((TLWeiTaoCard) container).destroy();
        }
    }

    @Override
    public void play(View container){
        if(sAttrs == null){
            return;
        }

        if (container instanceof TaoliveCardv2) {
            ((TaoliveCardv2) container).playVideo();
        } else if (container instanceof TLWeiTaoCard) {
            ((TLWeiTaoCard) container).playVideo();
        }
    }

    /**
     * attrs must not be null. When willContinuePlay is true the card is only stopped; otherwise it
     * is destroyed. Containers of other types are ignored.
     */
    @Override
    public void destroy(VideoDestroyAttrs attrs, View container){
        if (container instanceof TaoliveCardv2) {
            if(attrs.willContinuePlay) {
                ((TaoliveCardv2) container).stopVideo();
            } else {
                ((TaoliveCardv2) container).destroy();
            }
        } else if (container instanceof TLWeiTaoCard) {
            if(attrs.willContinuePlay) {
                ((TLWeiTaoCard) container).stopVideo();
            } else {
                ((TLWeiTaoCard) container).destroy();
            }
        }
    }

    static LivePlayback instance = new LivePlayback();
    static public IXPlayback playback() {
        return instance;
    }
}
