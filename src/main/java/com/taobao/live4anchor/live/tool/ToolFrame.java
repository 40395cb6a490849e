/*
 * Shows a dynamically rendered tool popup for the anchor's live room. The first show sends
 * mtop.mediaplatform.live.check.info for the current liveId, and the reply or error callback
 * builds a WeexToolPopWindow whose init data comes from the shared live data. Later shows reuse
 * that popup. setMode must run before the popup is built for the RTP flag to count. The popup
 * field stays null until a reply arrives, so a show in that window sends another check.
 */
package com.taobao.live4anchor.live.tool;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.gardelix.aliliveframework.frame.BaseFrame;
import com.taobao.alilive.aliliveframework.weex.ITBLiveRenderListener;
import com.taobao.live4anchor.live.weex.BaseGoodsPackagePopupWindow;
import com.taobao.pelrerix_push.business.LiveBusiness;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.HashMap;
import java.util.Map;

public class ToolFrame extends BaseFrame implements ITBLiveRenderListener {

    private String mPopWindowUrl;
    private BaseGoodsPackagePopupWindow mGoodsPackagePopupWindow;
    private boolean mIsRtp;
    private Activity mContext;

    public ToolFrame(Activity context, boolean landscape, String url) {
        super(context, landscape);
        mPopWindowUrl = url;
        mContext = context;
    }

    /** The tool popup holds the frame's views; the frame has none of its own. */
    @Override
    public void onCreateView(ViewStub viewStub) {
    }

    /**
     * The frame registers itself as the popup's render listener but takes no action on either a
     * successful or a failed render.
     */
    @Override
    public void renderSuccess(View view) {

    }

    @Override
    public void renderError(String s) {

    }

    /**
     * While no popup exists, the popup is built inside the network callback; once it exists, show
     * just reshows it without another request.
     */
    @Override
    public void show() {
        if (mGoodsPackagePopupWindow == null) {
            checkInfo();
        } else {
            mGoodsPackagePopupWindow.showPackage();
        }
    }

    public void setMode(boolean isRtp) {
        this.mIsRtp = isRtp;
    }

    @Override
    public void hide() {
        // Acts only when the popup exists and is on screen, so the full-screen event is posted
        // only when a visible popup is actually closed.
        if (mGoodsPackagePopupWindow != null && mGoodsPackagePopupWindow.isShowing()) {
            mGoodsPackagePopupWindow.hide();
            mGoodsPackagePopupWindow.onInvisible();
            PelreRixEventCenter.getInstance().postEvent("com.taobao.taolive.room.video_to_fullscreen");
        }
    }

    /**
     * Used when the check reply carries no data or fails; passing true leaves linkage power to
     * depend only on RTP mode and orientation.
     */
    private void initGoodListPopup() {
        initGoodListPopup(true);
    }

    /**
     * Sets linklivePower only when all three hold: the check reply allows linkage, the frame is in
     * RTP mode and it is not landscape. For example, RTP mode in portrait with a false reply
     * leaves the key out.
     */
    private void initGoodListPopup(boolean isSafeToLiveLinkage) {
        mGoodsPackagePopupWindow = new WeexToolPopWindow(mContext);
        Map<String, String> initData = new HashMap<>();
        // chatId is taken from the live data's topic, and the same liveId value fills both liveId
        // and feedId.
        initData.put("chatId", LiveDataManager.getInstance().getLiveData().getString("topic"));
        initData.put("isHostClient", "true");
        initData.put("liveId", LiveDataManager.getInstance().getLiveData().getString("liveId"));
        initData.put("feedId", LiveDataManager.getInstance().getLiveData().getString("liveId"));
        if (isSafeToLiveLinkage && mIsRtp && !mLandscape) {
            initData.put("linklivePower", "true");
        }

        initData.put("itemTags", LiveDataManager.getInstance().getLiveData().getString("itemCheck1111"));
        // Defaults to "false" and becomes "true" if any itemExtendTags entry equals "bpu". With
        // tags ["x", "bpu"] the result is "true". Later matches just rewrite the same value.
        initData.put("globalBuy", "false");
        JSONArray itemExtendTags = LiveDataManager.getInstance().getLiveData().getJSONArray("itemExtendTags");
        if (itemExtendTags != null) {
            int size = itemExtendTags.size();
            for(int i=0; i<size; i++) {
                if ("bpu".equals(itemExtendTags.get(i))) {
                    initData.put("globalBuy", "true");
                }
            }
        }
        // Without a broadCaster object, hasShop and sourceType are left out of the init data
        // entirely rather than set to empty values.
        JSONObject broadCaster = LiveDataManager.getInstance().getLiveData().getJSONObject("broadCaster");
        if (broadCaster != null) {
            initData.put("hasShop", broadCaster.getString("hasShop"));
            initData.put("sourceType", broadCaster.getString("type"));
        }

        ((WeexToolPopWindow) mGoodsPackagePopupWindow).createWeexComponent(mPopWindowUrl, !mLandscape, initData);
        ((WeexToolPopWindow) mGoodsPackagePopupWindow).registerITBLiveWeexRenderListener(this);
        // The popup is shown as soon as rendering has been started; the rendered view is added to
        // it later, when the render succeeds.
        mGoodsPackagePopupWindow.showPackage();
    }

    private void checkInfo() {
        // The request needs a logged-in user and sends only liveId, read from the shared live data
        // at call time.
        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.mediaplatform.live.check.info";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<>();
        params.put("liveId", LiveDataManager.getInstance().getLiveData().getString("liveId"));

        tbRequest.paramMap = params;
        LiveBusiness.checkInfo(tbRequest, new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null) {
                    // Boolean.TRUE.equals treats a missing or null isSafeToLiveLinkage as false,
                    // so only an explicit true grants linkage power.
                    boolean isSafeToLiveLinkage = Boolean.TRUE.equals(response.data.getBoolean("isSafeToLiveLinkage"));
                    initGoodListPopup(isSafeToLiveLinkage);
                } else {
                    initGoodListPopup();
                }
            }

            @Override
            public void onError(TBResponse response) {
                // A failed check falls back to the default overload rather than withholding the
                // popup.
                initGoodListPopup();
            }
        });
    }
}
