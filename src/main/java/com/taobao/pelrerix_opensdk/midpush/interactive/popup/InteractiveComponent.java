/*
 * Builds the anchor-side interactive layer by adding child components and wiring shared services.
 * The constructor stores the base container and activity, gets the shared AuctionWeexListener and
 * optionally registers WindVane plugins. It then adds the vertical Weex frame, the auction,
 * easy-publish and shop popups, and the media platform launcher, and finally creates the
 * message-info service. onDestroy lets the base class handle its children before destroying the
 * message service and releasing the Weex listener.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.popup;

import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.taobao.gardelix.framework.components.BaseComponent2;
import com.taobao.gardelix.framework.data.ConfigSwitches;
import com.taobao.gardelix.framework.data.LiveDataHolder;
import com.taobao.gardelix.framework.mediaplatform.MediaPlatformLauncher;
import com.taobao.gardelix.framework.mediaplatform.container.h5.PelreRixWVPlugin;
import com.taobao.gardelix.framework.mess.LiveDetailMessInfo;
import com.taobao.gardelix.framework.services.NetworkService;
import com.taobao.gardelix.framework.services.model.GlobalLayoutProvider;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.extend.ExtendsCompat;
import com.taobao.pelrerix_opensdk.midpush.interactive.bxb.PelreRixHostAssistantWVPlugin;
import com.taobao.pelrerix_opensdk.live.weex.AuctionWeexListener;
import com.taobao.pelrerix_push.business.LiveDataManager;

/**
 * 直播内商业化组件统一入口
 */


public class InteractiveComponent extends BaseComponent2 {
    /**
     * Shared instance from AuctionWeexListener.getInstance; released in onDestroy.
     */
    private AuctionWeexListener weexManager;
    private LiveDetailMessInfo messageService;
    private Activity activity;

    public InteractiveComponent(Context context, Activity activity, View baseContainer) {
        super(context);
        // Must be set before addVerticalComponent, which looks up its ViewStub inside this
        // container.
        mContainer = baseContainer;

        this.activity = activity;

        weexManager = AuctionWeexListener.getInstance(mContext);

        // The WindVane plugins ("PelreRixWVPlugin", and the host assistant's, whose beginTask the live
        // page's BXB receiver hears) are registered only when the extension switch allows it.
        if(ExtendsCompat.enableRegisterWVPlugin()){
            WVPluginManager.registerPlugin("PelreRixWVPlugin", PelreRixWVPlugin.class, true);
            WVPluginManager.registerPlugin("PelreRixHostAssistantWVPlugin", PelreRixHostAssistantWVPlugin.class, true);
        }

        addVerticalComponent();
        addAuctionComponent();
        addEasyPublishComponent();
        addShopComponent();
        initGlobalLayout();
        initMessageService();

    }

    private void initMessageService() {
        // Preloading is enabled only when the new-brand-live switch is on, the room is in portrait
        // and it is not a special room.
        boolean enablePreload = ConfigSwitches.isShowNewBrandLive() && !mLandscape && !LiveDataHolder.isSpecialRoom();
        // The live id is read as a long from the live data and turned into a string by
        // concatenation, e.g. 123 becomes "123".
        messageService = new LiveDetailMessInfo(Login.getUserId(), "" +  LiveDataManager.getInstance().getLiveData().getLong("liveId"), enablePreload);
    }

    private void addEasyPublishComponent() {
        EasyPublishPackageComponent easyPublishPackageComponent = new EasyPublishPackageComponent(mContext);
        addComponent(easyPublishPackageComponent);
    }

    private void addShopComponent() {
        ShopPackageComponent shopPackageComponent = new ShopPackageComponent(mContext);
        addComponent(shopPackageComponent);
    }

    /**
     * 添加竖直方向的Weex容器（拍卖框架）
     */
    private void addVerticalComponent() {
        // The frame is inflated from this stub right away, before being added as a child.
        int stub = R.id.gardelix_anchor_auction_vertical_stub;
        DefaultWeexFrameComponent c = new DefaultWeexFrameComponent(mContext);
        c.onCreateView((ViewStub) mContainer.findViewById(stub));
        addComponent(c);
    }

    private void addAuctionComponent() {
        AuctionPackageComponent auctionPackageComponent = new AuctionPackageComponent(mContext);
        addComponent(auctionPackageComponent);
    }

    @Override
    public void onCreateView(ViewStub stub) {

    }

    /**
     * 设置全局布局提供者，并添加媒体平台组件
     */
    private void initGlobalLayout() {
        // The provider looks the layout up on each call and returns null when no activity was
        // given.
        NetworkService.setUserInfo(new GlobalLayoutProvider() {
            @Override
            public ViewGroup getGlobalLayout() {
                return activity != null ? (ViewGroup) activity.findViewById(R.id.taolive_global_layout) : null;
            }
        });

        MediaPlatformLauncher mediaPlatformLauncher = new MediaPlatformLauncher(mContext);
        // Called with no ViewStub before being added as a child.
        mediaPlatformLauncher.onCreateView(null);
        addComponent(mediaPlatformLauncher);
    }

    @Override
    public void onDestroy() {
        // Base teardown runs first; the message service and Weex listener are then cleaned up if
        // set.
        super.onDestroy();
        if (messageService != null) {
            messageService.onDestroy();
        }
        if (weexManager != null) {
            weexManager.release();
        }
    }
}
