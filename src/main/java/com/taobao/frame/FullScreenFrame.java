/*
 * Assembles the anchor's full-screen layer from child frames inside the container it is given. The
 * constructor takes the shared dynamic frame manager, then adds the auction Weex frame, the
 * add-auction popup frame, the easy-publish popup frame and the media platform frame as
 * components, in that order, and finally starts the message service for the current live id.
 * onDestroy lets the parent handle the components first, then releases the message service and the
 * frame manager.
 */
package com.taobao.frame;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.gardelix.adapter.GardeLixAdapters;
import com.taobao.gardelix.framework.adapter.utils.IGetGlobalLayout;
import com.taobao.alilive.aliliveframework.frame.BaseFrame;
import com.taobao.alilive.aliliveframework.mediaplatform.MediaPlatformFrame;
import com.taobao.alilive.aliliveframework.mess.LiveDetailMessInfo;
import com.taobao.alilive.aliliveframework.utils.PelreRixGlobals;
import com.taobao.alilive.aliliveframework.utils.TaoLiveConfig;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.utils.AndroidUtils;
import com.taobao.live4anchor.weex.PelreRixDynamicLiveFrameManager;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_push.business.LiveDataManager;

public class FullScreenFrame extends BaseFrame {

    private LiveDetailMessInfo mMessInfo;
    private PelreRixDynamicLiveFrameManager mFrameManager;

    public FullScreenFrame(Context context, ViewGroup mContainer) {
        super(context);
        this.mContainer = mContainer;
        mFrameManager = PelreRixDynamicLiveFrameManager.getInstance(mContext);
        initAuctionFrame();
        initAddAuctionItemFrame();
        initAddEasyPublishItemFrame();
        initMediaPlatform();
        getMessageInfo();
    }

    private void getMessageInfo() {
        // 启动消息服务
        boolean useMtop = TaoLiveConfig.showNewBrandLive()
            && ! mLandscape
            && ! PelreRixGlobals.isTBTV();
        // useMtop is true only when the new-brand switch is on, mLandscape is false and the app is
        // not TBTV; the live id is read as a long and turned into a string.
        mMessInfo = new LiveDetailMessInfo(Login.getUserId(), LiveDataManager.getInstance().getLiveData().getLong("liveId") + "", useMtop);
    }

    private void initAddEasyPublishItemFrame() {
        AddEasyPublishItemDia addAuctionItemDia = new AddEasyPublishItemDia(mContext);
        addComponent(addAuctionItemDia);
    }

    private void initAuctionFrame() {
        int stubId;
        // Orientation picks which ViewStub to inflate; only SCREEN_ORIENTATION_LANDSCAPE counts as
        // landscape, so any other requested orientation uses the vertical stub.
        boolean isLandCape = ((Activity)mContext).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        if (isLandCape) {
            stubId = R.id.gardelix_anchor_auction_horizental_stub;
        } else {
            stubId = R.id.gardelix_anchor_auction_vertical_stub;
        }

        // The width goes on the vertical auction view whichever stub is chosen: 702/750 of the
        // screen width, e.g. 1080 px gives 1080*702/750 = 1010 after integer division.
        View mContainer = this.mContainer.findViewById(R.id.gardelix_anchor_auction_vertical);
        ViewGroup.LayoutParams layoutParams = mContainer.getLayoutParams();
        layoutParams.width = AndroidUtils.getScreenWidth() * 702 / 750;

        // The auction frame inflates into the chosen stub before it is added, so its container
        // exists before any activity message arrives.
        AnchorAuctionLiveFrame weexContainer = new AnchorAuctionLiveFrame(mContext);
        weexContainer.onCreateView(((ViewStub)this.mContainer.findViewById(stubId)));

        addComponent(weexContainer);
    }

    private void initAddAuctionItemFrame() {
        AddAuctionItemDia addAuctionItemDia = new AddAuctionItemDia(mContext);
        addComponent(addAuctionItemDia);
    }

    private void initMediaPlatform() {
        // The global layout is looked up on each call and is null when the container is absent or
        // lacks taolive_global_layout.
        GardeLixAdapters.setGetGlobalLayout(new IGetGlobalLayout() {
            @Override
            public ViewGroup getGlobalLayout() {
                ViewGroup globalLayout = null;
                if (mContainer != null) {
                    globalLayout = (ViewGroup) mContainer.findViewById(R.id.taolive_global_layout);
                }
                return globalLayout;
            }
        });

        MediaPlatformFrame mediaPlatformFrame = new MediaPlatformFrame(mContext);
        mediaPlatformFrame.onCreateView(null);

        addComponent(mediaPlatformFrame);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Message service and frame manager are released after the parent has handled the child
        // components.
        if (mMessInfo != null) {
            mMessInfo.onDestroy();
        }
        if (mFrameManager != null) {
            mFrameManager.destroy();
        }
    }
}
