/*
 * Lays out a multi-seat voice link screen in the virtual view tree: the local camera view plus one
 * YUV media view per remote participant, each placed by a numbered seat. setLayoutParams supplies
 * RelativeLayout params, an extra top margin and a rectangle per seat key. calSize3 scales those
 * rectangles to the decor view's size and stores them in mLayoutParamsMap, which every seat
 * placement reads. onAttach looks up the screen layout and texture view, computes the sizes and
 * calls initMulti, which also adds a background image. Changes to views run as runnables posted
 * through postGLRunable.
 */
package com.taobao.pelrerix_plugin.compat;

import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taobao.artc.api.IArtcExternalVideoRender;
import com.taobao.lego.EglCore;
import com.taobao.lego.VideoProcessor;
import com.taobao.lego.virtualview.surface.AgentManager;
import com.taobao.lego.virtualview.system.IRDecorView;
import com.taobao.lego.virtualview.view.IRFrameLayout;
import com.taobao.lego.virtualview.view.IRImageView;
import com.taobao.lego.virtualview.view.IRTextureView;
import com.taobao.lego.virtualview.view.IRView;
import com.taobao.lego.virtualview.view.IRYUVMediaView;
import com.taobao.phenix.g.a.g;
import com.taobao.phenix.g.b_2;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Observes no YUV data itself; remote frames arrive through onFrame instead.
 */
public class VoiceLinkCompat extends VideoProcessor {
    private Context mContext;
    private IRDecorView mDecorView;
    private IRFrameLayout mScreenLayout;
    private IRTextureView mScreenTextureView;
    private IRImageView mBGView;
    private AgentManager mAgentMananger;
    private VideoProcessor.LegoProcessor mExternalLegoVideoProcesser;
    private ViewGroup.LayoutParams mParams;
    private float mTopMargin;
    /**
     * Maps a seat key (the position number as a string) to its rectangle before scaling;
     * setLayoutParams replaces the whole map.
     */
    private Map<String, RectF> mPostionMap = new LinkedHashMap<>();

    @Override
    public void init(Context context, Handler handler, EglCore eglCore) {
        this.mContext = context;
    }

    @Override
    public boolean needObserveYUVData() {
        return false;
    }

    boolean legoLegoProcessorAttached = false;


    @Override
    public VideoProcessor.LegoProcessor getExternalVideoLegoProcessor() {
        if (mExternalLegoVideoProcesser == null) {
            mExternalLegoVideoProcesser = new VideoProcessor.LegoProcessor() {
                @Override
                public boolean isReady() {
                    return legoLegoProcessorAttached;
                }

                @Override
                public void onAttach(IRDecorView decorView, AgentManager agentManager) {
                    // Only the first attach is used. setLayoutParams must already have supplied
                    // RelativeLayout params, because calSize3 casts and reads them right away.
                    if (mDecorView == null) {
                        mDecorView = decorView;
                        mAgentMananger = agentManager;
                        if (mScreenLayout == null) {
                            mScreenLayout = (IRFrameLayout) mDecorView.findViewById(17);
                        }
                        if (mScreenTextureView == null) {
                            mScreenTextureView = (IRTextureView) mScreenLayout.findViewById(18);
                        }
                        calSize3();
                        initMulti();
                        legoLegoProcessorAttached = true;
                    }
                }

                @Override
                public void onDestroy() {

                }

                @Override
                public void onStateChanged(boolean isVoiceLinkView, String newState) {

                }
            };
        }
        return mExternalLegoVideoProcesser;
    }

    @Override
    public void destroy() {

    }

    /**
     * Stores the layout inputs and, if already attached, recomputes the seat params at once;
     * before attach, onAttach uses them when it runs calSize3.
     */
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams, float topMargin, Map<String, RectF> positionMap) {
        mParams = layoutParams;
        mTopMargin = topMargin;
        mPostionMap = positionMap;
        if (mDecorView != null) {
            calSize3();
        }
    }

    /**
     * Derives scale factors from the decor view size over the supplied params size, converts the
     * margins into decor units, then builds one FrameLayout params per seat.
     */
    private void calSize3() {
        final int width = mDecorView.getWidth();
        final int height = mDecorView.getHeight();
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mParams;
        float SCALE = 1.0f;
        // Only a width of exactly 1080 gets the extra 1.5 factor; every other width uses 1.
        if (width == 1080) {
            SCALE = 1.5f;
        }

        // Example: a 1080 by 1920 decor with params of 360 by 640 gives realScaleW and realScaleH
        // of 3, so a top margin of 20 becomes 60.
        float realScaleW = width / (float) params.width;
        float realScaleH = height / (float) params.height;
        float marginTop = params.topMargin * realScaleH;
        float marginBottom = params.bottomMargin * realScaleH;

        float marginLeft = params.leftMargin * realScaleW;

        // curWidth adds both scaled horizontal margins, so with both at 0, scaleX is 1. scaleY is
        // replaced by scaleX whenever the scaled bottom margin is not negative, so the height
        // ratio applies only to negative bottom margins.
        float curWidth = width + marginLeft + params.rightMargin * realScaleW;
        float curHeight = height + marginTop + marginBottom;
        float scaleX = curWidth / width;
        float scaleY = height / curHeight;
        if (marginBottom >= 0) {
            scaleY = scaleX;
        }

        // The extra top margin is scaled like the params margins, then the combined top is
        // multiplied by SCALE; for example, 60 plus 10 times 3 gives 90, and times 1.5 at width
        // 1080 gives 135.
        float topMarginTemp = mTopMargin * realScaleH;
        marginTop += topMarginTemp;
        marginTop *= SCALE;
        // Entries are added or overwritten by key; keys absent from a new position map keep their
        // old params.
        for (Map.Entry<String, RectF> entry : mPostionMap.entrySet()) {
            mLayoutParamsMap.put(entry.getKey(), generateLayoutParams(entry.getValue(), scaleX, scaleY, SCALE, marginLeft, marginTop));
        }

        // When remote views already exist, the posted runnable reapplies the local view state and
        // every remote view's seat with the new params.
        if (mediaViewHashMap != null && mediaViewHashMap.size() > 0) {
            mDecorView.postGLRunable(new Runnable() {
                @Override
                public void run() {
                    if (mLocalMicPosition >= 0) {
                        setLocalMicPosition(mLocalMicPosition);
                    } else {
                        mScreenTextureView.setVisibility(1);
                    }
                    setLocalCameraOpen(mIsLocalCameraOpen);
                    for (String key : mediaViewHashMap.keySet()) {
                        IRView iView = mediaViewHashMap.get(key);
                        // Both media maps gain and lose the same ids in add, remove and the
                        // clears, so each known view has a stored seat here.
                        int pos = mediaParamsHashMap.get(key);
                        iView.setLayoutParams(getParams(pos));
                    }
                }
            });
        }
    }

    /**
     * Local camera state and seat are cached so they can be reapplied after a recompute or in
     * initMulti; a seat of -1 means the local user holds no seat.
     */
    private boolean mIsLocalCameraOpen = false;
    private int mLocalMicPosition = -1;


    public void setLocalCameraOpen(boolean isLocalCameraOpen) {
        mIsLocalCameraOpen = isLocalCameraOpen;
        // Before attach, only the flag is stored.
        if (mScreenTextureView != null) {
            // the lego view takes 0 to show and 1 to hide
            if (mIsLocalCameraOpen) {
                mScreenTextureView.setVisibility(0);
            } else {
                mScreenTextureView.setVisibility(1);
            }
        }
    }

    /**
     * 标记本人麦位
     */
    public void setLocalMicPosition(int position) {
        // Reapplies the current visibility first. The seat's params are applied only if that key
        // exists, and the fixed width and height tags get the same size as the params.
        setLocalCameraOpen(mIsLocalCameraOpen);
        mLocalMicPosition = position;
        FrameLayout.LayoutParams params = mLayoutParamsMap.get("" + mLocalMicPosition);
        if (params != null) {
            mScreenTextureView.setTag("fixedWidth", params.width);
            mScreenTextureView.setTag("fixedHeight", params.height);
            mScreenTextureView.setLayoutParams(params);
        }
    }

    public int getLocalMicPosition() {
        return mLocalMicPosition;
    }

    /**
     * Maps a seat key (the position as a string) to its scaled params; calSize3 fills it and every
     * placement reads it.
     */
    private Map<String, FrameLayout.LayoutParams> mLayoutParamsMap = new HashMap<>();

    /**
     * Scales a seat rectangle by SCALE and by the horizontal or vertical factor, then offsets it
     * by the margins, taking the left margin as an absolute value. Rect left 10, top 20, 100 by
     * 100, with factors 3, SCALE 1.5, marginLeft 0 and marginTop 135, gives 450 by 450 at left 45,
     * top 225.
     */
    private FrameLayout.LayoutParams generateLayoutParams(RectF rectF, float realScaleW, float realScaleH, float SCALE, float marginLeft, float marginTop) {
        // The 1 and 2 passed to the constructor are overwritten below.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(1, 2);
        layoutParams.width = Math.round(rectF.width() * SCALE * realScaleW);
        layoutParams.height = Math.round(rectF.height() * SCALE * realScaleH);
        layoutParams.topMargin = Math.round((marginTop + rectF.top * realScaleH * SCALE));
        layoutParams.leftMargin = Math.round((Math.abs(marginLeft) + rectF.left * SCALE * realScaleW));
        layoutParams.gravity = Gravity.LEFT;
        return layoutParams;
    }

    /**
     * The posted work reapplies the local camera state and seat, hiding the local view when no
     * seat is set. It then inserts a full-size background view at index 0 of the screen layout and
     * starts an image request whose bitmap is set on that view.
     */
    public void initMulti() {
        mDecorView.postGLRunable(new Runnable() {
            @Override
            public void run() {
                setLocalCameraOpen(mIsLocalCameraOpen);
                if (mLocalMicPosition >= 0) {
                    setLocalMicPosition(mLocalMicPosition);
                } else {
                    mScreenTextureView.setVisibility(1);
                }
                final FrameLayout.LayoutParams iJKParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                mBGView = new IRImageView(mContext.getResources());
                mScreenLayout.addView(mBGView, iJKParams, mAgentMananger.getAgent("screen"), 0);
                b_2.h().a("https://images.example/live/voice_link_background.jpg")
                        .b(event -> onBgImageLoaded(event))
                        .g();        // 发起请求
            }

            // A result that arrives after deInitMulti cleared mBGView is ignored.
            private boolean onBgImageLoaded(g event) {
                if (mBGView != null) {
                    mBGView.setImageBitmap(event.a().getBitmap());
                }
                return false;
            }
        });
    }

    /**
     * Removes every remote media view and forgets their seats, leaving the local view and the
     * background in place.
     */
    public void clearOthers() {
        mDecorView.postGLRunable(new Runnable() {
            @Override
            public void run() {
                for (IRView iView : mediaViewHashMap.values()) {
                    mScreenLayout.removeView(iView);
                }
                mediaViewHashMap.clear();
                mediaParamsHashMap.clear();
            }
        });
    }

    /**
     * Returns the local view to full size and removes every remote view and the background. The
     * seat params and the local seat are kept for a later initMulti.
     */
    public void deInitMulti() {
        mDecorView.postGLRunable(new Runnable() {
            @Override
            public void run() {
                final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.NO_GRAVITY;
                mScreenTextureView.setLayoutParams(params);
                /*布局调整为全屏，不需要再改变*/
                for (IRView iView : mediaViewHashMap.values()) {
                    mScreenLayout.removeView(iView);
                }
                mediaViewHashMap.clear();
                mediaParamsHashMap.clear();
                if (mBGView != null) {
                    mScreenLayout.removeView(mBGView);
                    mBGView = null;
                }
            }
        });
    }

    private HashMap<String, IRYUVMediaView> mediaViewHashMap = new HashMap<>();
    private HashMap<String, Integer> mediaParamsHashMap = new HashMap<>();

    /**
     * Returns the seat of a remote view, or -1 when the id is not known.
     */
    public int findPosition(String viewId) {
        Integer integer = mediaParamsHashMap.get(viewId);
        if (integer != null) {
            return integer;
        }
        return -1;
    }

    public void updatePositionById(final String viewId, final int position) {
        // Unknown ids and seats without computed params are ignored. The seat is recorded at once,
        // while the view moves only when the posted runnable runs.
        if (!mediaViewHashMap.containsKey(viewId) || !mLayoutParamsMap.containsKey("" + position)) {
            return;
        }
        mediaParamsHashMap.put(viewId, position);
        mDecorView.postGLRunable(new Runnable() {
            @Override
            public void run() {
                IRYUVMediaView iRView = mediaViewHashMap.get(viewId);
                // The view may have been removed between posting and running.
                if (iRView == null) {
                    return;
                }
                iRView.setLayoutParams(mLayoutParamsMap.get("" + position));
            }
        });
    }

    /**
     * The posted runnable adds the media view at the seat, then brings the local texture view to
     * the front so it stays above the remote views.
     */
    public void add(final String viewId, final int position) {
        mDecorView.postGLRunable(new Runnable() {
            @Override
            public void run() {
                IRYUVMediaView iRView = new IRYUVMediaView();
                iRView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mScreenLayout.addView(iRView, getParams(position), mAgentMananger.getAgent("screen"));
                mScreenLayout.bringToFront(mScreenTextureView);
                mediaViewHashMap.put(viewId, iRView);
                mediaParamsHashMap.put(viewId, position);

            }
        });
    }


    /**
     * Returns null for a seat that calSize3 has no rectangle for.
     */
    private FrameLayout.LayoutParams getParams(int position) {
        return mLayoutParamsMap.get("" + position);
    }


    /**
     * Removal runs on the posted runnable, so findPosition still reports the seat until then.
     */
    public void remove(final String viewId) {
        mDecorView.postGLRunable(new Runnable() {
            @Override
            public void run() {
                if (mediaViewHashMap.containsKey(viewId)) {
                    IRView iView = mediaViewHashMap.get(viewId);
                    mScreenLayout.removeView(iView);
                    mediaViewHashMap.remove(viewId);
                    mediaParamsHashMap.remove(viewId);
                }
            }
        });
    }

    public void onFrame(final String viewId, final IArtcExternalVideoRender.Frame frame) {
        // Frames for unknown ids are dropped before posting, and the view is checked again when
        // the runnable runs.
        if (!mediaViewHashMap.containsKey(viewId)) {
            return;
        }
        mDecorView.postGLRunable(new Runnable() {
            @Override
            public void run() {
                IRYUVMediaView iRView = mediaViewHashMap.get(viewId);
                if (iRView == null) {
                    return;
                }
                // Updates the size before passing the three planes with their strides in Y, U, V
                // order.
                iRView.updateSize(frame.width, frame.height);
                iRView.updateData(new ByteBuffer[]{frame.dataY, frame.dataU, frame.dataV}, new int[]{frame.strideY, frame.strideU, frame.strideV}, frame.width, frame.height);
            }
        });
    }
}
