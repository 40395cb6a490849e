/*
 * Builds two optional weex label views for one goods message card, one for tags and one for price,
 * each loaded from a remote weex page keyed by the goods item id. The constructor picks the page
 * URL from the environment type and fixes both label heights from the screen width. render()
 * starts the tag request when DXJSUtil reports weex, and each request fills its FrameLayout when
 * the weex root view is created. setViewShow marks a label as needing display when a given
 * instance id matches that label's weex instance, and destroy() tears both instances down.
 */
package com.taobao.message.chat.component.messageflow.view.extend.goods.msgcard;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.datasdk.ext.model.Goods;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.unit.center.util.DXJSUtil;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;

import org.json.JSONObject;

public class GoodsLabelCardView {
    private static final String WEEX_BASE_URL_O = "https://market.m.shop.example/app/mpds/Container/pages/msg_im_card_goods_banners?wh_weex" +
            "=true";
    private static final String WEEX_BASE_URL_P = "https://market.pre.shop.example/app/mpds/Container/pages" +
            "/msg_im_card_goods_banners?wh_weex=true";

    private Context context;
    /**
     * Each weex instance is created lazily and reused on later renders, and its root view ends up
     * inside the matching FrameLayout below.
     */
    private WXSDKInstance priceWeexInstance;
    private WXSDKInstance tagWeexInstance;
    private FrameLayout priceLabel;
    private FrameLayout tagLabel;
    /**
     * Only setViewShow changes these flags, and only ever to true, so once a label is marked it
     * stays marked for the life of this object.
     */
    private boolean priceNeedShow = false;
    private boolean tagNeedShow = false;

    /**
     * Pixel heights used for the weex root view inside each label; the width is always
     * MATCH_PARENT.
     */
    private int priceLabelHeight;
    private int tagLabelHeight;

    private String weexBaseUrl;
    private MessageVO messageVO;
    private Goods goods;

    private String identifierType;

    private String TAG = "GoodsLabelCardView2";

    public GoodsLabelCardView(Context context, MessageVO message, Goods goods, String identifierType){
        this.context = context;
        this.messageVO = message;
        this.goods = goods;
        this.identifierType = identifierType;
        // A type of 0 selects WEEX_BASE_URL_O and any other value selects WEEX_BASE_URL_P.
        weexBaseUrl = Env.getType() == 0 ? WEEX_BASE_URL_O : WEEX_BASE_URL_P;
        // The double product is truncated to int; for a 1080 px screen, 1080*0.650666666 is about
        // 702.72, times 50 over 488 gives 72 px here, and times 32 over 488 gives about 46.08, so
        // 46 px for the tag label.
        priceLabelHeight = (int) (DisplayUtil.getScreenWidth()*0.650666666*50/488);
        tagLabelHeight = (int) (DisplayUtil.getScreenWidth()*0.650666666*32/488);
    }

    public void render(){
        // if has weex
        if(DXJSUtil.INSTANCE.hasWeex()) {
            renderTag();
        }
    }

    /**
     * Both weex instances are released before the context reference is dropped; the labels
     * themselves are kept.
     */
    public void destroy(){
        if(priceWeexInstance != null) {
            priceWeexInstance.destroy();
        }
        if(tagWeexInstance!=null) {
            tagWeexInstance.destroy();
        }
        context = null;
    }

    /**
     * Before the price view exists, each call returns a new empty FrameLayout that is not stored,
     * so it is not the view that later receives weex content.
     */
    public View getPriceLabel(){
        if(priceLabel == null){
            return new FrameLayout(context);
        }
        return priceLabel;
    }

    /**
     * Unlike the price getter, this stores the new FrameLayout, so a caller that adds it early
     * gets the same view that onViewCreated fills later.
     */
    public View getTagLabel(){
        if(tagLabel == null){
            tagLabel = new FrameLayout(context);
        }
        return tagLabel;
    }

    public boolean isPriceNeedShow() {
        return priceNeedShow;
    }

    public boolean isTagNeedShow() {
        return tagNeedShow;
    }

    /**
     * Matching is by weex instance id, so one call can mark the tag label, the price label, or
     * neither.
     */
    public void setViewShow(String instordId){
        if(tagWeexInstance != null && TextUtils.equals(instordId,tagWeexInstance.getInstanceId())){
            tagNeedShow = true;
        }
        if(priceWeexInstance != null && TextUtils.equals(instordId,priceWeexInstance.getInstanceId())){
            priceNeedShow = true;
        }
    }

    public MessageVO getMessageVO() {
        return messageVO;
    }

    public Goods getGoods(){
        return goods;
    }

    public void setGoods(Goods goods) {
        this.goods = goods;
    }

    /**
     * These values go into the renderType query parameter and tell the weex page which label to
     * draw.
     */
    private interface RenderType{
        String TAG = "tags";
        String PRICE = "priceBackground";
    }

    /**
     * Any exception, including a null goods, is caught and logged, so a failed label leaves the
     * card without content rather than crashing the message list.
     */
    private void renderTag(){
        try {
            if(tagWeexInstance == null) {
                tagWeexInstance = new WXSDKInstance(context);
            }
            // A new listener is registered on every call, and only onViewCreated acts; success,
            // refresh and exception callbacks do nothing.
            tagWeexInstance.registerRenderListener(new IWXRenderListener() {
                @Override
                public void onViewCreated(WXSDKInstance wxsdkInstance, View view) {
                    // The label is reused when it exists and cleared first, so a repeated render
                    // replaces the old weex view instead of stacking a second one.
                    if(tagLabel == null){
                        tagLabel = new FrameLayout(context);
                    }else{
                        tagLabel.removeAllViews();
                    }
                    tagLabel.addView(view, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, tagLabelHeight));
                }

                @Override
                public void onRenderSuccess(WXSDKInstance wxsdkInstance, int width, int height) {

                }

                @Override
                public void onRefreshSuccess(WXSDKInstance wxsdkInstance, int width, int height) {

                }

                @Override
                public void onException(WXSDKInstance wxsdkInstance, String errCode, String msg) {

                }
            });
            // The itemId comes from goods.itemId, so a null goods throws here, and the catch below
            // only logs it. The tag request also carries identifierType, which the price request
            // does not.
            String renderUrl = weexBaseUrl+"&itemId="+goods.itemId+"&renderType="+RenderType.TAG+"&dataSourceType="+identifierType;

            // The page is loaded as "Page_Chat" with an empty options map, an empty JSON object as
            // init data and asynchronous append rendering.
            tagWeexInstance.renderByUrl("Page_Chat",
                    renderUrl,
                    new HashMap(),
                    new JSONObject().toString(),
                    WXRenderStrategy.APPEND_ASYNC);
        }catch (Throwable e){
            MessageLog.e(TAG,Log.getStackTraceString(e));
        }
    }

    /**
     * Same flow as renderTag, but it uses the price instance and label, sizes the view with
     * priceLabelHeight and sends no dataSourceType parameter.
     */
    private void renderPrice(){
        try {
            if(priceWeexInstance == null) {
                priceWeexInstance = new WXSDKInstance(context);
            }
            priceWeexInstance.registerRenderListener(new IWXRenderListener() {
                @Override
                public void onViewCreated(WXSDKInstance wxsdkInstance, View view) {
                    if(priceLabel == null){
                        priceLabel = new FrameLayout(context);
                    }else{
                        priceLabel.removeAllViews();
                    }
                    priceLabel.addView(view, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, priceLabelHeight));
                }

                @Override
                public void onRenderSuccess(WXSDKInstance wxsdkInstance, int width, int height) {

                }

                @Override
                public void onRefreshSuccess(WXSDKInstance wxsdkInstance, int width, int height) {

                }

                @Override
                public void onException(WXSDKInstance wxsdkInstance, String errCode, String msg) {

                }
            });
            String renderUrl = weexBaseUrl+"&itemId="+goods.itemId+"&renderType="+RenderType.PRICE;

            priceWeexInstance.renderByUrl("Page_Chat",
                    renderUrl,
                    new HashMap(),
                    new JSONObject().toString(),
                    WXRenderStrategy.APPEND_ASYNC);
        }catch (Throwable e){
            MessageLog.e(TAG,Log.getStackTraceString(e));
        }
    }
}
