/*
 * Assembles the anchor's full-screen interactive layer on an already inflated root view. The
 * constructor creates child frames for the auction display, for adding auction, easy-publish and
 * shop items, and for the media platform, and registers each with addComponent. It then builds a
 * message-info object for the current live. The auction frame's stub is looked up in root, so root
 * must contain it. onDestroy releases the message info and the dynamic frame manager after the
 * base teardown.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.publishitem;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.taobao.gardelix.framework.adapter.GardeLixAdapters;
import com.taobao.gardelix.framework.adapter.utils.IGetGlobalLayout;
import com.taobao.gardelix.framework.frame.BaseFrame;
import com.taobao.gardelix.framework.mediaplatform.MediaPlatformFrame;
import com.taobao.gardelix.framework.mess.LiveDetailMessInfo;
import com.taobao.gardelix.framework.utils.PelreRixGlobals;
import com.taobao.gardelix.framework.utils.TaoLiveConfig;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.live.weex.PelreRixDynamicLiveFrameManager;
import com.taobao.pelrerix_push.business.LiveDataManager;

public class FullScreenFrame extends BaseFrame {
    private PelreRixDynamicLiveFrameManager mFrameManager;
    private LiveDetailMessInfo mMessInfo;

    public FullScreenFrame(Context context, View root) {
        super(context);
        // The given root becomes the container directly, which is why onCreateView has nothing to
        // inflate.
        mContainer = root;
        mFrameManager = PelreRixDynamicLiveFrameManager.getInstance(mContext);
        initAuctionFrame();
        initAddAuctionItemFrame();
        initAddEasyPublishItemFrame();
        initAddShopItemFrame();
        initMediaPlatform();
        getMessageInfo();
    }

    @Override
    public void onCreateView(ViewStub viewStub) {

    }

    private void getMessageInfo() {
        // Feed-style live applies only when the new brand live switch is on, the layout is
        // portrait and isTBTV is false.
        boolean isFeedLive = TaoLiveConfig.showNewBrandLive() && !mLandscape && !PelreRixGlobals.isTBTV();
        // The live id is read from the shared live data as a long and appended to an empty string
        // to form the id argument.
        mMessInfo = new LiveDetailMessInfo(Login.getUserId(), LiveDataManager.getInstance().getLiveData().getLong("liveId") + "", isFeedLive);
    }

    private void initAddEasyPublishItemFrame() {
        BaseFrame addEasyPublishItemFrame = new AddEasyPublishItemDia(mContext);
        addComponent(addEasyPublishItemFrame);
    }

    private void initAddShopItemFrame() {
        BaseFrame addShopItemFrame = new AddShopItemDia(mContext);
        addComponent(addShopItemFrame);
    }

    /**
     * 初始化竖屏直播间拍卖frame  anchor
     */
    private void initAuctionFrame() {
        final int liveAuctionResId = R.id.gardelix_anchor_auction_vertical_stub;
        AnchorAuctionLiveFrame anchorAuctionLiveFrame = new AnchorAuctionLiveFrame(mContext);
        anchorAuctionLiveFrame.onCreateView((ViewStub) mContainer.findViewById(liveAuctionResId));
        addComponent(anchorAuctionLiveFrame);
    }

    /**
     * 初始化手动创建拍卖商品Frame
     */
    private void initAddAuctionItemFrame() {
        AddAuctionItemDia addAuctionItemDia = new AddAuctionItemDia(mContext);
        addComponent(addAuctionItemDia);
    }

    private void initMediaPlatform() {
        // Installs a global layout provider that looks up the global layout inside this root. It
        // returns null when the container is missing or the view is not found.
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
        BaseFrame mediaPlatformFrame = new MediaPlatformFrame(mContext);
        mediaPlatformFrame.onCreateView(null);
        addComponent(mediaPlatformFrame);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMessInfo != null) {
            mMessInfo.onDestroy();
        }
        if (mFrameManager != null) {
            mFrameManager.destroy();
        }
    }
}
