/*
 * Shows a header banner with a background image and a logo, and flips it with a 3D rotation to
 * show a notice text when a notice message arrives. onCreateView inflates a hidden container,
 * starts the mess info request with this object as network listener, and registers a message
 * listener for notice and room-switch messages. onSuccess reveals the container once the response
 * carries a head banner. A notice sets the texts and label tag and calls rotate; its two-stage
 * flip ends by posting MSG_REVERT to the WeakHandler, and handleMessage then runs revert, a
 * mirrored flip back. onDestroy cancels the request and unregisters the listener.
 */
package com.taobao.taolive.room.ui.brandlive;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gardelix.adapter.uikit.AliUrlImageView;
import com.taobao.gardelix.component.ViewComponent;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.business.mess.LiveDetailMessInfo;
import com.taobao.taolive.room.business.mess.LiveDetailMessinfoResponse;
import com.taobao.taolive.room.business.mess.LiveDetailMessinfoResponseData;
import com.taobao.taolive.room.utils.JsonUtils;
import com.taobao.taolive.room.utils.TrackUtils;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.taobao.pelrerix_common.utils.IHandler;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.taobao.pelrerix_common.utils.WeakHandler;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.valtebex.taolive.sdk.model.message.TBTVProgramMessage;
import com.taobao.taolive.sdk.model.message.TLiveMsg;

import java.util.HashMap;

public class BrandLogoFrame extends ViewComponent implements INetworkListener, IHandler {
    /**
     * Type codes sent as "type" by trackShow: TYPE_NORMAL when the banner loads, TYPE_NOTICE read
     * back from the label tag when a notice flip starts.
     */
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_NOTICE = 2;
    private static final int TYPE_PRELIVE = 3;

    /**
     * mDepthZ is the depth given to every Rotate3dAnimation, and mDuration is the length in ms of
     * each half-flip, so one full flip takes 600 ms.
     */
    private int mDepthZ = 400;
    private int mDuration = 300;

    /**
     * Message codes dispatched by handleMessage to rotate and revert.
     */
    private static final int MSG_ROTATE = 1000;
    private static final int MSG_REVERT = 1001;

    private AliUrlImageView mBackgroundImage;
    private AliUrlImageView mLogo;
    private View mBrandInfo;
    private View mNoticeInfo;
    private TextView mLabel;
    private TextView mNotice;

    /**
     * Rotation pivot, filled on the first rotate from the container size and reused by revert as
     * is.
     */
    private int mCenterX;
    private int mCenterY;

    /**
     * Routes delayed messages back to handleMessage on this object.
     */
    private WeakHandler mHandler = new WeakHandler(this);

    /**
     * Handles the two message types accepted by the filter registered in onCreateView.
     */
    private MessageCenter.MessageListener mMessageListener = new MessageCenter.MessageListener() {
        @Override
        public void onMessageReceived(int type, Object message) {
            // notice message
            if (type == MessageCenter.MSG_TYPE_NOTICE_MSG) {

                if (message != null) {
                    try {
                        // A wrong message type or a payload that fails to parse ends in the empty
                        // catch, which leaves the banner unchanged.
                        TLiveMsg liveMsg = (TLiveMsg) message;
                        JSONObject data = JsonUtils.parseObject(new String(liveMsg.data));
                        if (data != null) {
                            String notice = data.getString("notice");

                            mNotice.setText(notice);
                            // The tag carries TYPE_NOTICE into rotate, which reports it through
                            // trackShow.
                            mLabel.setTag(TYPE_NOTICE);

                            mLabel.setText(mContext.getString(R.string.taolive_room_tbtv_notice));
                            rotate();
                        }
                    } catch (Exception e) {
                    }
                }
            // tbtv program message
            } else if (type == MessageCenter.MSG_TYPE_ROOM_SWITCH) {
                // A room-switch message only replaces the two images; the notice text and the flip
                // state are left as they are.
                TBTVProgramMessage tbtvProgramMsg = (TBTVProgramMessage) message;
                if (tbtvProgramMsg.liveDO != null && tbtvProgramMsg.liveDO.tbtvHeadBannerDO != null) {
                    mBackgroundImage.setImageUrl(tbtvProgramMsg.liveDO.tbtvHeadBannerDO.bkUrl);
                    mLogo.setImageUrl(tbtvProgramMsg.liveDO.tbtvHeadBannerDO.iconUrl);
                }
            }
        }
    };

    public BrandLogoFrame(Context context, boolean fullScreen) {
        super(context, fullScreen);
    }

    @Override
    public void onCreateView(ViewStub stub) {
        if (stub != null) {
            stub.setLayoutResource(R.layout.taolive_frame_brandlive_logo);
            mContainer = stub.inflate();
            // Stays GONE until onSuccess receives banner data.
            mContainer.setVisibility(View.GONE);

            mBackgroundImage = (AliUrlImageView) mContainer.findViewById(R.id.taolive_tbtv_background);
            mLogo = (AliUrlImageView) mContainer.findViewById(R.id.taolive_tbtv_logo);
            mBrandInfo = mContainer.findViewById(R.id.taolive_tbtv_brandinfo);
            mNoticeInfo = mContainer.findViewById(R.id.taolive_tbtv_noticeinfo);
            mLabel = (TextView) mContainer.findViewById(R.id.taolive_tbtv_label);
            mNotice = (TextView) mContainer.findViewById(R.id.taolive_tbtv_notice);

            // The brand face shows first; the notice face only appears through rotate.
            mNoticeInfo.setVisibility(View.GONE);

            // The result comes back through onSuccess, onError or onSystemError below.
            LiveDetailMessInfo.getInstance().getMessInfo(this);

            PelreRixVideoEngine.getInstance().registerMessageListener(mMessageListener,
                    new MessageFilter2() {
                        @Override
                        public boolean accept(int type) {
                            // Only these two types reach the listener, which matches its two
                            // branches.
                            if (type == MessageCenter.MSG_TYPE_NOTICE_MSG || type == MessageCenter.MSG_TYPE_ROOM_SWITCH) {
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });

        }
    }

    /**
     * Flips from the brand face to the notice face in two 300 ms stages, swapping the faces while
     * the view is edge-on, then schedules the flip back.
     */
    private void rotate() {
        Object tag = mLabel.getTag();
        if (tag instanceof Integer) {
            trackShow((Integer) tag);
        }

        // The size is zero before layout, so the pivot is computed on the first call and cached
        // once set; e.g. a 720x120 container gives the pivot (360, 60). If both values are still
        // zero it is computed again on the next call.
        if (mCenterX == 0 && mCenterY == 0) {
            mCenterX = mContainer.getWidth() / 2;
            mCenterY = mContainer.getHeight() / 2;
        }

        mBrandInfo.setVisibility(View.VISIBLE);
        mNoticeInfo.setVisibility(View.GONE);

        // The first stage turns the brand face from 0 to 90 degrees, ending edge-on.
        Rotate3dAnimation animation = new Rotate3dAnimation(0, 90, mCenterX, mCenterY, mDepthZ, true);
        animation.setFillAfter(true);
        animation.setDuration(mDuration);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The faces are swapped only at the edge-on point, so the change is not seen.
                mBrandInfo.setVisibility(View.GONE);
                mNoticeInfo.setVisibility(View.VISIBLE);

                // The second stage runs from 270 to 360 degrees, bringing the notice face to the
                // front.
                Rotate3dAnimation animation2 = new Rotate3dAnimation(270, 360, mCenterX, mCenterY, mDepthZ, false);
                animation2.setFillAfter(true);
                animation2.setDuration(mDuration);
                animation2.setInterpolator(new AccelerateDecelerateInterpolator());
                animation2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The notice stays up for 5000 ms, then MSG_REVERT makes handleMessage
                        // call revert; each notice posts its own revert and no earlier one is
                        // removed.
                        mHandler.sendEmptyMessageDelayed(MSG_REVERT, 5000);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mContainer.startAnimation(animation2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mContainer.startAnimation(animation);
    }

    /**
     * Mirrors rotate: the notice face turns from 360 to 270 degrees, the faces swap, then the
     * brand face turns from 90 back to 0. No tracking call is made here.
     */
    private void revert() {
        mBrandInfo.setVisibility(View.GONE);
        mNoticeInfo.setVisibility(View.VISIBLE);

        Rotate3dAnimation animation = new Rotate3dAnimation(360, 270, mCenterX, mCenterY, mDepthZ, true);
        animation.setFillAfter(true);
        animation.setDuration(mDuration);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mBrandInfo.setVisibility(View.VISIBLE);
                mNoticeInfo.setVisibility(View.GONE);

                // This stage has no listener, so the flip sequence ends here.
                Rotate3dAnimation animation1 = new Rotate3dAnimation(90, 0, mCenterX, mCenterY, mDepthZ, false);
                animation1.setFillAfter(true);
                animation1.setDuration(mDuration);
                animation1.setInterpolator(new AccelerateDecelerateInterpolator());
                mContainer.startAnimation(animation1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mContainer.startAnimation(animation);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels the pending request and stops message delivery, so neither callback reaches this
        // frame's views after destroy.
        LiveDetailMessInfo.getInstance().cancel(this);
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(mMessageListener);
    }

    private void trackShow(int type) {
        HashMap<String, String> args = new HashMap<String, String>();
        // E.g. a notice flip reports {"type": "2"} under "Show-TvBanner".
        args.put("type", String.valueOf(type));

        TrackUtils.trackShow("Show-TvBanner", args);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_ROTATE:
                rotate();
                break;
            case MSG_REVERT:
                revert();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(int actionType, NetResponse response, NetBaseOutDo baseOutDo, Object cookie) {
        // Only a LiveDetailMessinfoResponse is handled; any other output is ignored.
        if (baseOutDo instanceof LiveDetailMessinfoResponse) {
            LiveDetailMessinfoResponseData data = ((LiveDetailMessinfoResponse) baseOutDo).getData();

            // Without a head banner the container stays GONE.
            if (data != null && data.liveHeadBanner != null) {
                mContainer.setVisibility(View.VISIBLE);
                mBackgroundImage.setImageUrl(data.liveHeadBanner.bkUrl);
                mLogo.setImageUrl(data.liveHeadBanner.iconUrl);

                trackShow(TYPE_NORMAL);
            }
        }
    }


    /**
     * A failed request leaves the banner hidden.
     */
    @Override
    public void onError(int actionType, NetResponse response, Object cookie) {
    }

    @Override
    public void onSystemError(int actionType, NetResponse response, Object cookie) {
    }
}
