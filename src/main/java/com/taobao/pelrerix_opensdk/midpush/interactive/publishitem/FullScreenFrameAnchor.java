/*
 * Builds the anchor's full-screen layer around a root view supplied by the caller, optionally
 * registering a WindVane plugin first. It then creates the auction, add-auction-item,
 * easy-publish, add-shop and media-platform frames and adds each one through addComponent. Finally
 * it creates the message-info object for the current user and live id. onDestroy runs the
 * superclass cleanup, then releases the message info and the dynamic frame manager.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.publishitem;

import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.taobao.gardelix.framework.adapter.GardeLixAdapters;
import com.taobao.gardelix.framework.adapter.utils.IGetGlobalLayout;
import com.taobao.gardelix.framework.frame.AnchorBaseFrame;
import com.taobao.gardelix.framework.mediaplatform.MediaPlatformFrameAnchor;
import com.taobao.gardelix.framework.mediaplatform.container.h5.PelreRixWVPlugin;
import com.taobao.gardelix.framework.mess.LiveDetailMessInfo;
import com.taobao.gardelix.framework.utils.PelreRixGlobals;
import com.taobao.gardelix.framework.utils.TaoLiveConfig;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.extend.ExtendsCompat;
import com.taobao.pelrerix_opensdk.live.weex.PelreRixDynamicLiveFrameManager;
import com.taobao.pelrerix_push.business.LiveDataManager;

public class FullScreenFrameAnchor extends AnchorBaseFrame {
    private Activity mActivity;
    private LiveDetailMessInfo mMessInfo;
    private PelreRixDynamicLiveFrameManager mFrameManager;

    public FullScreenFrameAnchor(Context context, Activity activity, View view) {
        super(context);
        // Must be set before initAuctionFrame, which looks up its stub inside this view.
        mContainer = view;
        mActivity = activity;
        mFrameManager = PelreRixDynamicLiveFrameManager.getInstance(mContext);
        if (ExtendsCompat.enableRegisterWVPlugin()) {
            WVPluginManager.registerPlugin("PelreRixWVPlugin", PelreRixWVPlugin.class, true);
        }
        initAuctionFrame(); //拍卖
        initAddAuctionItemFrame();
        initAddEasyPublishItemFrame();
        initAddShopItemFrame();
        initMediaPlatform();
        getMessageInfo();
    }

    private void getMessageInfo() {
        // Tao video is enabled only when brand live is on, the layout is not landscape and the app
        // is not TBTV.
        boolean enableTaoVideo = TaoLiveConfig.showNewBrandLive() && !mLandscape && !PelreRixGlobals.isTBTV();
        // The long liveId is turned into a String by concatenating it with an empty string.
        mMessInfo = new LiveDetailMessInfo(Login.getUserId(), LiveDataManager.getInstance().getLiveData().getLong("liveId") + "", enableTaoVideo);
    }

    @Override
    public void onCreateView(ViewStub viewStub) {

    }


    //商易发布
    private void initAddEasyPublishItemFrame(){
        AddEasyPublishItemDia addEasyPublishItemDia = new AddEasyPublishItemDia(mContext);
        addComponent(addEasyPublishItemDia);
    }
    private void initAddShopItemFrame(){
        addComponent(new AddShopItemDia(mContext));
    }
    private void initAuctionFrame(){
        // The auction frame inflates this stub in its onCreateView before it is added as a
        // component.
        int auctionStub = R.id.gardelix_anchor_auction_vertical_stub;
        AuctionLiveFrameAnchor auctionLiveFrame = new AnchorAuctionLiveFrameAnchor(mContext);
        auctionLiveFrame.onCreateView((ViewStub) mContainer.findViewById(auctionStub));
        addComponent(auctionLiveFrame);
    }

    private void initAddAuctionItemFrame() {
        addComponent(new AddAuctionItemDia(mContext));
    }

    private void initMediaPlatform() {

        // The provider looks the layout up on each call and returns null when there is no
        // activity. It is installed before the media platform frame is created.
        GardeLixAdapters.setGetGlobalLayout(new IGetGlobalLayout() {

            @Override
            public ViewGroup getGlobalLayout() {
                return mActivity != null ? (ViewGroup)mActivity.findViewById(R.id.taolive_global_layout) : null;
            }
        });
        MediaPlatformFrameAnchor mediaPlatformFrame = new MediaPlatformFrameAnchor(mContext);
        // Called with a null stub, so the media platform frame receives no ViewStub to inflate.
        mediaPlatformFrame.onCreateView(null);
        addComponent(mediaPlatformFrame);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks keep cleanup from failing if construction did not complete.
        if (mMessInfo != null) {
            mMessInfo.onDestroy();
        }
        if (mFrameManager != null) {
            mFrameManager.destroy();
        }
    }
}
