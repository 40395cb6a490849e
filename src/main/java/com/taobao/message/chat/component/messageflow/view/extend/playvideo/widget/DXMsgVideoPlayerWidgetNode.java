/*
 * Stores a video widget's string and int attributes and renders them into a MsgVideoLayout. The
 * setters compare each incoming long key with the DXMSGVIDEOPLAYER_ constants, keep matches in
 * fields, and pass unmatched keys to super. onRenderView gives this node and the runtime context
 * to MsgVideoLayout.onRenderView, and the getters expose the stored values. onClone copies the
 * same fields so that a cloned node keeps them.
 */
package com.taobao.message.chat.component.messageflow.view.extend.playvideo.widget;

import android.content.Context;
import android.support.annotation.Keep;
import android.view.View;

import com.taobao.android.dinamicx.widget.ac;
import com.taobao.android.dinamicx.widget.af;
import com.taobao.android.dinamicx.widget.h;

@Keep
public class DXMsgVideoPlayerWidgetNode extends h {
    /**
     * Both this Builder and the node's own build return a fresh node with default field values and
     * ignore the tag.
     */
    public static class Builder implements af {
        @Override
        public ac build(Object tag) {
            return new DXMsgVideoPlayerWidgetNode();
        }
    }

    @Override
    public ac build(Object tag) {
        return new DXMsgVideoPlayerWidgetNode();
    }

    @Override
    public void onClone(ac widgetNode, boolean isMoreNodeClone) {
        // A null node or a node of another type returns before super.onClone, so nothing is
        // copied.
        if (widgetNode == null || !(widgetNode instanceof DXMsgVideoPlayerWidgetNode)) return;
        super.onClone(widgetNode, isMoreNodeClone);
        DXMsgVideoPlayerWidgetNode node = (DXMsgVideoPlayerWidgetNode)widgetNode;
        // All seven attribute fields are copied here, and a new attribute must be added as well or
        // clones lose it.
        this.bizCode = node.bizCode;
        this.contentMode = node.contentMode;
        this.hidenMiniProgressBar = node.hidenMiniProgressBar;
        this.muted = node.muted;
        this.videoID = node.videoID;
        this.videoSource = node.videoSource;
        this.videoURL = node.videoURL;

    }

    @Override
    protected View onCreateView(Context context) {
        return new MsgVideoLayout(context);
    }

    @Override
    protected void onRenderView(Context context, View view) {
        // A view that is not a MsgVideoLayout, unlike the ones onCreateView makes, is left
        // unrendered.
        if(! (view instanceof MsgVideoLayout)) return;
        ((MsgVideoLayout)view).onRenderView(context, getDXRuntimeContext(), this);
    }

    @Override
    protected void onBindEvent(Context context, View view, long event) {
        super.onBindEvent(context, view, event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * String
     */

    public static final long DXMSGVIDEOPLAYER_BIZCODE = 4692571841309926215L;

    public static final long DXMSGVIDEOPLAYER_VIDEOID = 5435952498458968107L;

    public static final long DXMSGVIDEOPLAYER_VIDEOSOURCE = -2940280366635818861L;

    public static final long DXMSGVIDEOPLAYER_VIDEOURL = 7344459856846050834L;


    private String bizCode;

    private String videoID;

    private String videoSource;

    private String videoURL;

    @Override
    protected void onSetStringAttribute(long key, String val) {
        // Keys are compared by value with the four string constants, and a key matching none of
        // them goes to super.onSetStringAttribute.
        if (DXMSGVIDEOPLAYER_BIZCODE == key) {
            bizCode = val;
        }
        else if (DXMSGVIDEOPLAYER_VIDEOID == key) {
            videoID = val;
        }
        else if (DXMSGVIDEOPLAYER_VIDEOSOURCE == key) {
            videoSource = val;
        }
        else if (DXMSGVIDEOPLAYER_VIDEOURL == key) {
            videoURL = val;
        }
        else {
            super.onSetStringAttribute(key, val);
        }
    }

    /**
     * Int
     */

    public static final long DXMSGVIDEOPLAYER_CONTENTMODE = 5151831669818569611L;

    public static final int DXMSGVIDEOPLAYER_CONTENTMODE_DEFAULT = 0;

    public static final int DXMSGVIDEOPLAYER_CONTENTMODE_SCALEASPECTFIT = 1;

    public static final int DXMSGVIDEOPLAYER_CONTENTMODE_SCALEASPECTFILL = 2;

    public static final int DXMSGVIDEOPLAYER_CONTENTMODE_SCALETOFILL = 3;


    public static final long DXMSGVIDEOPLAYER_HIDENMINIPROGRESSBAR = 4368965687730268179L;

    public static final long DXMSGVIDEOPLAYER_MUTED = 18620067798948L;

    /**
     * Starts at SCALEASPECTFILL (2), the same value getDefaultValueForIntAttr reports for this
     * key.
     */
    private int contentMode = DXMSGVIDEOPLAYER_CONTENTMODE_SCALEASPECTFILL;
    private boolean hidenMiniProgressBar = false;
    private boolean muted = false;

    @Override
    public void onSetIntAttribute(long key, int val) {
        if (DXMSGVIDEOPLAYER_CONTENTMODE == key) {
            // Any int is stored without a range check, so 7 is kept even though the mode constants
            // run from 0 to 3.
            this.contentMode = val;
        }
        else if (DXMSGVIDEOPLAYER_HIDENMINIPROGRESSBAR == key) {
            // Any nonzero value counts as true, so 2 or -1 sets the flag, and only 0 clears it.
            this.hidenMiniProgressBar = val != 0;
        }
        else if (DXMSGVIDEOPLAYER_MUTED == key) {
            this.muted = val != 0;
        }
        else {
            super.onSetIntAttribute(key, val);
        }
    }

    @Override
    public int getDefaultValueForIntAttr(long key) {
        // The defaults match the fields' initial values: 2 for contentMode and 0, meaning false,
        // for both flags.
        if (DXMSGVIDEOPLAYER_CONTENTMODE == key) {
            return DXMSGVIDEOPLAYER_CONTENTMODE_SCALEASPECTFILL;
        }
        else if (DXMSGVIDEOPLAYER_HIDENMINIPROGRESSBAR == key) {
            return 0;
        }
        else if (DXMSGVIDEOPLAYER_MUTED == key) {
            return 0;
        }
        return super.getDefaultValueForIntAttr(key);
    }

    public String getBizCode() {
        return bizCode;
    }

    public int getContentMode() {
        return contentMode;
    }

    public boolean isHidenMiniProgressBar() {
        return hidenMiniProgressBar;
    }

    public boolean isMuted() {
        return muted;
    }

    public String getVideoID() {
        return videoID;
    }

    public String getVideoSource() {
        return videoSource;
    }

    public String getVideoURL() {
        return videoURL;
    }

    /**
     * Id
     */

    public static final long DXMSGVIDEOPLAYER_MSGVIDEOPLAYER = -5027017036591462503L;

}
