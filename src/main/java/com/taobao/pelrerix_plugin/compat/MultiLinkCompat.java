/*
 * Lays out a multi-link live screen inside the lego virtual-view tree: the host video texture
 * shrinks to a block on the left, and YUV media views for the linked streams are stacked in a
 * column on the right. After the lego processor attaches, calSize turns the decor view size, the
 * caller's RelativeLayout margins, the host size and the config list from setLayoutParams into one
 * host and five slot FrameLayout params. add, remove, onFrame, initMulti and deInitMulti post
 * their view changes to the GL thread through postGLRunable. They share mediaViewHashMap (name to
 * view) and mediaParamsHashMap (name to slot index).
 */
package com.taobao.pelrerix_plugin.compat;

import android.content.Context;
import android.os.Handler;
import android.util.SizeF;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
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

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;

public class MultiLinkCompat extends VideoProcessor {
    private IRTextureView mScreenTextureView;
    private IRFrameLayout mScreenLayout;
    private Context mContext;
    private IRDecorView mDecorView;
    private ViewGroup.LayoutParams mParams;
    private SizeF mHostSize;
    private SizeF mSubSize;
    /**
     * Only its width is read, as the base top offset that calSize scales for the host and every
     * slot.
     */
    private SizeF mTopBottomSize;
    /**
     * Link configs: each entry is read for "type", the last non-"local" entry supplies "width" and
     * "height", and the array size sets slot height and rows.
     */
    private JSONArray mConfigsArray;
    private FrameLayout.LayoutParams mHostParams;
    /**
     * Slot params for indexes 0 to 4, created once and then updated in place by each calSize;
     * getParams hands out these same objects.
     */
    private FrameLayout.LayoutParams mSub0Params;
    private FrameLayout.LayoutParams mSub1Params;
    private FrameLayout.LayoutParams mSub2Params;
    private FrameLayout.LayoutParams mSub3Params;
    private FrameLayout.LayoutParams mSub4Params;
    private IRImageView mBGView;

    @Override
    public void init(Context context, Handler renderHandler, EglCore eglCore) {
        mContext = context;
    }

    private VideoProcessor.LegoProcessor mExternalLegoVideoProcesser;
    /**
     * Set on the first onAttach; isReady reports it.
     */
    boolean legoLegoProcessorAttached = false;

    @Override
    public VideoProcessor.LegoProcessor getExternalVideoLegoProcessor() {
        if (mExternalLegoVideoProcesser == null) {
            mExternalLegoVideoProcesser = new VideoProcessor.LegoProcessor() {

                @Override
                public void onAttach(IRDecorView decorView, AgentManager agentManager) {
                    // Only the first attach takes effect; later calls are ignored.
                    if (mDecorView == null) {
                        mDecorView = decorView;
                        mAgentMananger = agentManager;
                        if (mScreenLayout == null) {
                            mScreenLayout = (IRFrameLayout) mDecorView.findViewById(17);
                        }
                        if (mScreenTextureView == null) {
                            mScreenTextureView = (IRTextureView) mScreenLayout.findViewById(18);
                        }
                        // Computes the layout at once, so setLayoutParams must already have
                        // supplied the params, sizes and configs.
                        calSize();
                        legoLegoProcessorAttached = true;
                    }
                }

                @Override
                public void onDestroy() {

                }

                @Override
                public void onStateChanged(final boolean isInitialized, final String configStr) {

                }

                @Override
                public boolean isReady() {
                    return legoLegoProcessorAttached;
                }
            };
        }
        return mExternalLegoVideoProcesser;
    }

    /**
     * Stores the inputs for calSize; after attach the layout is recomputed at once. params must be
     * a RelativeLayout.LayoutParams with nonzero width and height, since calSize casts it and
     * divides by both.
     */
    public void setLayoutParams(ViewGroup.LayoutParams params, SizeF hostSize, SizeF subSize, SizeF topBottomSize, JSONArray configsArray) {
        mParams = params;
        mHostSize = hostSize;
        mSubSize = subSize;
        mTopBottomSize = topBottomSize;
        mConfigsArray = configsArray;
        if(mDecorView != null) {
            calSize();
        }
    }

    private void calSize() {
        int screenWidth = mDecorView.getWidth();
        int screenHeight = mDecorView.getHeight();

        // A 1080-pixel-wide decor view multiplies host size and top offsets by 1.5; any other
        // width keeps 1.
        float densityFix = 1f;
        if(screenWidth == 1080) {
            densityFix = 1.5f;
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mParams;
        // Example: decor 1080x1920 and params 360x640 give ssw = ssh = 3, so margins left -10,
        // right -10, bottom -20 become -30, -30 and -60.
        float ssw = (float) screenWidth / layoutParams.width;
        float ssh = (float) screenHeight / layoutParams.height;
        float topMargin = layoutParams.topMargin * ssh;
        float bottomMargin = layoutParams.bottomMargin * ssh;
        float rightMargin = layoutParams.rightMargin * ssw;
        float leftMargin = layoutParams.leftMargin * ssw;

        // Negative margins shrink the area: videoWidth = 1080 - 60 = 1020 and videoHeight = 1920 -
        // 60 = 1860, so widthRatio is about 0.944 and heightRatio 0.96875.
        float videoWidth = screenWidth + leftMargin + rightMargin;
        float videoHeight = screenHeight + topMargin + bottomMargin;

        float widthRatio = videoWidth / screenWidth;
        float heightRatio = videoHeight / screenHeight;

        float videoWidthReal = mHostSize.getWidth() * widthRatio;
        float videoHeightReal = 0;

        float videoScaleRatio = 1f;
        // A negative bottom margin scales the host height by heightRatio, so a 360x640 host
        // becomes about 340x620 with videoScaleRatio 0.96875; otherwise height follows widthRatio,
        // keeping the host aspect.
        if(bottomMargin < 0) {
            videoHeightReal = mHostSize.getHeight() * heightRatio;
            videoScaleRatio = videoHeight / screenHeight;
        } else {
            videoHeightReal = mHostSize.getHeight() * widthRatio;
            videoScaleRatio = screenWidth / videoWidth * (videoHeight / screenHeight);
        }

        // Slot n gets row size - 6 + n, so slot 4 always lands on row size - 2: with six configs
        // slots 0 to 4 take rows 0 to 4, with three configs slots 3 and 4 take rows 0 and 1.
        int currentIndex0 = mConfigsArray.size() - 6;
        int currentIndex1 = mConfigsArray.size() - 5;
        int currentIndex2 = mConfigsArray.size() - 4;
        int currentIndex3 = mConfigsArray.size() - 3;
        int currentIndex4 = mConfigsArray.size() - 2;

        JSONObject firstsubn = null;
        // Each non-"local" entry overwrites firstsubn, so the last one wins; 720 by 1280 gives
        // aspectRatio 0.5625.
        for (int a = 0; a < mConfigsArray.size(); a++) {
            JSONObject config = mConfigsArray.getJSONObject(a);
            String type = config.getString("type");
            if(!type.equals("local")){
                firstsubn = config;
            }
        }
        float aspectRatio = (float) firstsubn.getInteger("width")/firstsubn.getInteger("height");

        // host view sits on the left, linked views are stacked on the right
        if(mHostParams == null) {
            // With the numbers above, 340 x 620 times 1.5 gives 510 x 930; a top-bottom width of
            // 50 gives top margin (int)(50 * 0.96875 * 1.5) = 72 and left margin |-30| = 30.
            mHostParams = new FrameLayout.LayoutParams((int) (videoWidthReal * densityFix), (int) (videoHeightReal * densityFix));
        }
        mHostParams.width = (int) (videoWidthReal * densityFix);
        mHostParams.height = (int) (videoHeightReal * densityFix);
        mHostParams.topMargin = (int) (mTopBottomSize.getWidth() * videoScaleRatio * densityFix);
        mHostParams.leftMargin = (int) Math.abs(leftMargin);
        mHostParams.gravity = Gravity.LEFT;

        // The host height is split into size - 1 rows; with three configs and a 930 host,
        // blockHeight = 465 and blockWidth = (int)(465 * 0.5625) = 261.
        int blockHeight = mHostParams.height / (mConfigsArray.size() - 1);
        int blockWidth = (int)(blockHeight * aspectRatio);

        if(mSub0Params == null) {
            mSub0Params = new FrameLayout.LayoutParams(blockWidth, blockHeight);
        }
        mSub0Params.width = blockWidth;
        mSub0Params.height = blockHeight;
        mSub0Params.gravity = Gravity.RIGHT;
        mSub0Params.rightMargin = (int) Math.abs(rightMargin);
        // Each slot is right-aligned with the host's top base plus its row times blockHeight,
        // truncated once: row 1 gives (int)(72.66 + 465) = 537.
        mSub0Params.topMargin = (int) (mTopBottomSize.getWidth() * videoScaleRatio * densityFix + (currentIndex0 * blockHeight));

        if(mSub1Params == null) {
            mSub1Params = new FrameLayout.LayoutParams(blockWidth, blockHeight);
        }
        mSub1Params.width = blockWidth;
        mSub1Params.height = blockHeight;
        mSub1Params.gravity = Gravity.RIGHT;
        mSub1Params.rightMargin = (int) Math.abs(rightMargin);
        mSub1Params.topMargin = (int) (mTopBottomSize.getWidth() * videoScaleRatio * densityFix + (currentIndex1 * blockHeight));

        if(mSub2Params == null) {
            mSub2Params = new FrameLayout.LayoutParams(blockWidth, blockHeight);
        }
        mSub2Params.width = blockWidth;
        mSub2Params.height = blockHeight;
        mSub2Params.gravity = Gravity.RIGHT;
        mSub2Params.rightMargin = (int) Math.abs(rightMargin);
        mSub2Params.topMargin = (int) (mTopBottomSize.getWidth() * videoScaleRatio * densityFix + (currentIndex2 * blockHeight));

        if(mSub3Params == null) {
            mSub3Params = new FrameLayout.LayoutParams(blockWidth, blockHeight);
        }
        mSub3Params.width = blockWidth;
        mSub3Params.height = blockHeight;
        mSub3Params.gravity = Gravity.RIGHT;
        mSub3Params.rightMargin = (int) Math.abs(rightMargin);
        mSub3Params.topMargin = (int) (mTopBottomSize.getWidth() * videoScaleRatio * densityFix + (currentIndex3 * blockHeight));

        if(mSub4Params == null) {
            mSub4Params = new FrameLayout.LayoutParams(blockWidth, blockHeight);
        }
        mSub4Params.width = blockWidth;
        mSub4Params.height = blockHeight;
        mSub4Params.gravity = Gravity.RIGHT;
        mSub4Params.rightMargin = (int) Math.abs(rightMargin);
        mSub4Params.topMargin = (int) (mTopBottomSize.getWidth() * videoScaleRatio * densityFix + (currentIndex4 * blockHeight));
        // Already added views are given their slot again on the GL thread, picked by the index
        // stored in add, so new sizes take effect.
        if(mediaViewHashMap != null && mediaViewHashMap.size() > 0) {
            mDecorView.postGLRunable(new Runnable() {
                @Override
                public void run() {
                    mScreenTextureView.setLayoutParams(mHostParams);
                    Iterator iterator = mediaViewHashMap.keySet().iterator();
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        IRView mediaView = mediaViewHashMap.get(key);
                        int index = mediaParamsHashMap.get(key);
                        mediaView.setLayoutParams(getParams(index));
                    }
                }
            });
        }
    }

    /**
     * On the GL thread, puts the host texture in its computed block and inserts a full-size
     * background view at child index 0 so it draws beneath the host and media views; needs calSize
     * to have filled mHostParams.
     */
    public void initMulti() {
        mDecorView.postGLRunable(new Runnable() {
            @Override
            public void run() {
                mScreenTextureView.setLayoutParams(mHostParams);
                FrameLayout.LayoutParams bgViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // 背景
                mBGView = new IRImageView(mContext.getResources());
                mScreenLayout.addView(mBGView, bgViewParams, mAgentMananger.getAgent("screen"), 0);
                com.taobao.phenix.g.b_2.h()
                        .a("https://img.example/background.jpg")
                        .b(event -> onBackgroundLoaded(event)).g();
            }

            // Sets the bitmap only while mBGView still exists, so a load finishing after
            // deInitMulti changes nothing.
            private boolean onBackgroundLoaded(g result) {
                if (mBGView != null) {
                    mBGView.setImageBitmap(result.a().getBitmap());
                }
                return false;
            }
        });
    }

    /**
     * Undoes initMulti and add on the GL thread: the host texture goes back to full size, every
     * media view is detached, both maps are emptied and the background view is removed.
     */
    public void deInitMulti() {
        mDecorView.postGLRunable(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.NO_GRAVITY;
                mScreenTextureView.setLayoutParams(layoutParams);
                Iterator iterator = mediaViewHashMap.values().iterator();
                while(iterator.hasNext()) {
                    IRView mediaView = (IRView) iterator.next();
                    mScreenLayout.removeView(mediaView);
                }
                mediaViewHashMap.clear();
                mediaParamsHashMap.clear();
                if(mBGView != null) {
                    mScreenLayout.removeView(mBGView);
                    mBGView = null;
                }
            }
        });
    }

    private AgentManager mAgentMananger;
    /**
     * Both maps are changed only inside GL-thread runnables; calSize's relayout reads them to find
     * each view's slot.
     */
    private HashMap<String, IRYUVMediaView> mediaViewHashMap = new HashMap<>();
    private HashMap<String, Integer> mediaParamsHashMap = new HashMap<>();

    /**
     * On the GL thread, adds a center-cropping YUV view in the slot for index through the "screen"
     * agent, raises the host texture above it and records name and index; a repeated name replaces
     * both map entries.
     */
    public void add(final String name, final int index) {
        mDecorView.postGLRunable(new Runnable() {
            @Override
            public void run() {
                IRYUVMediaView mediaView = new IRYUVMediaView();
                mediaView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mScreenLayout.addView(mediaView, getParams(index), mAgentMananger.getAgent("screen"));
                mScreenLayout.bringToFront(mScreenTextureView);
                mediaViewHashMap.put(name, mediaView);
                mediaParamsHashMap.put(name, index);
            }
        });
    }

    /**
     * Indexes 0 to 3 pick their own slot; any other value, including negatives and values above 4,
     * falls to slot 4.
     */
    private FrameLayout.LayoutParams getParams(int index) {
        FrameLayout.LayoutParams layoutParams = null;
        if(index == 0) {
            layoutParams = mSub0Params;
        } else if(index == 1) {
            layoutParams = mSub1Params;
        } else if(index == 2) {
            layoutParams = mSub2Params;
        } else if(index == 3) {
            layoutParams = mSub3Params;
        } else {
            layoutParams = mSub4Params;
        }
        return layoutParams;
    }

    /**
     * Mirror of getParams: index 0 maps to slot 4 through index 3 to slot 1, any other value to
     * slot 0.
     */
    private FrameLayout.LayoutParams getParamsReverse(int index) {
        FrameLayout.LayoutParams layoutParams = null;
        if(index == 0) {
            layoutParams = mSub4Params;
        } else if(index == 1) {
            layoutParams = mSub3Params;
        } else if(index == 2) {
            layoutParams = mSub2Params;
        } else if(index == 3) {
            layoutParams = mSub1Params;
        } else {
            layoutParams = mSub0Params;
        }
        return layoutParams;
    }

    /**
     * A name not in the map is ignored.
     */
    public void remove(final String name) {
        mDecorView.postGLRunable(new Runnable() {
            @Override
            public void run() {
                if(mediaViewHashMap.containsKey(name)) {
                    IRView mediaView = mediaViewHashMap.get(name);
                    mScreenLayout.removeView(mediaView);
                    mediaViewHashMap.remove(name);
                    mediaParamsHashMap.remove(name);
                }
            }
        });
    }

    /**
     * The check on the calling thread skips frames for unknown names; the lookup is repeated in
     * the runnable because remove or deInitMulti may run first. Each frame resizes the view and
     * uploads the Y, U and V planes with their strides.
     */
    public void onFrame(String playUrl, final IArtcExternalVideoRender.Frame frame) {
        if(mediaViewHashMap.containsKey(playUrl)) {
            mDecorView.postGLRunable(new Runnable() {
                @Override
                public void run() {
                    IRYUVMediaView mediaView = mediaViewHashMap.get(playUrl);
                    if(mediaView == null) {
                        return;
                    }
                    mediaView.updateSize(frame.width, frame.height);
                    mediaView.updateData(new ByteBuffer[]{frame.dataY, frame.dataU, frame.dataV}, new int[]{frame.strideY, frame.strideU, frame.strideV}, frame.width, frame.height);
                }
            });
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean needObserveYUVData() {
        return false;
    }

}
