/*
 * Full-screen activity that renders a goods-selection Weex page and returns the selection to its
 * caller. onCreate builds a bare FrameLayout root, and initWeexSdkInstance registers the UmiUtils
 * module, subscribes to UmiWeexModule data, and renders the page with init data built from the
 * launch URI and the selected_goods extra. When the page sends data, onGetWeexData sets the
 * activity result, which is also broadcast locally, sends the older single-item broadcast when the
 * page was opened from the picture editor, and finishes. onDestroy releases the Weex instance and
 * unsubscribes.
 */
package com.taobao.umipublish.biz.weex;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.umipublish.ayscpublish.monitor.UmiPublishMonitor;
import com.taobao.umipublish.util.ObjectUtil;
import com.taobao.umipublish.util.UmiLog;
import com.taobao.umipublish.util.UmiOrange;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UmiGoodSelectWeexActivity extends AppCompatActivity implements UmiWeexModule.OnWeexDataCallback {

    //本地广播，业务方需要接收注册用
    public static final String ACTION_SELECT_GOODS = "com.taobao.ugcvision.onion.image.edit.broadcast_item_select_action_name";

    //ugc_scene，业务方用来标识业务自己的线路选择
    public static final String UGC_SCENE = "ugc_scene";
    //biz_line做各个bu区分用
    public static final String BIZ_LINE = "biz_line";
    //biz_scene做bu中的业务区分用
    public static final String BIZ_SCENE = "biz_scene";
    //商品选择页面
    public static final String GOOD_SELECT_PAGE_URL = "https://h5.m.taobao.com/umi/goods_select.html";
    //商品标签选择页面
    public static final String GOOD_TAG_SELECT_PAGE_URL = "https://h5.m.taobao.com/umi/goods_tag_select.html";

    private WXSDKInstance mWeexInstance;
    private FrameLayout mRootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRootView = new FrameLayout(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        mRootView.setLayoutParams(layoutParams);
        setContentView(mRootView);
        // The launch intent must carry a data URI, because initWeexSdkInstance reads query
        // parameters from it directly.
        initWeexSdkInstance(getIntent().getData());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWeexInstance.destroy();
        // Removes the subscription made in initWeexSdkInstance so the module stops calling this
        // finished activity.
        UmiWeexModule.removeWeexDataCallback(this);
    }

    private void initWeexSdkInstance(Uri uri) {
        mWeexInstance = new WXSDKInstance(this);
        try {
            WXSDKEngine.registerModule("UmiUtils", UmiWeexModule.class);
        } catch (WXException e) {
            UmiLog.e("UmiGoodSelectWeexActivity", e);
        }

        // Subscribed before rendering so data sent by the page reaches onGetWeexData.
        UmiWeexModule.addWeexDataCallback(this);
        mWeexInstance.registerRenderListener(new IWXRenderListener() {
            @Override
            public void onViewCreated(WXSDKInstance wxsdkInstance, View view) {
                if (view != null) {
                    mRootView.addView(view);
                }
            }

            @Override
            public void onRenderSuccess(WXSDKInstance wxsdkInstance, int width, int height) {
                UmiLog.d("UmiGoodSelectWeexActivity", "render success");
            }

            @Override
            public void onRefreshSuccess(WXSDKInstance wxsdkInstance, int width, int height) {
                UmiLog.d("UmiGoodSelectWeexActivity", "refresh success");
            }

            @Override
            public void onException(WXSDKInstance wxsdkInstance, String errCode, String msg) {
                String error = "weex exception: " + ObjectUtil.defaultIfNull(errCode, "") + "    " +
                        ObjectUtil.defaultIfNull(msg, "");
                UmiLog.e("UmiGoodSelectWeexActivity", error);
                UmiPublishMonitor.getInstance().publishWeexRenderFail(error);
            }
        });

        // A goods_select_weex query parameter overrides the configured URL; without it,
        // UmiOrange.getSelectGoodsUrl is used.
        String weexUri = ObjectUtil.defaultIfNull(
                uri.getQueryParameter("goods_select_weex"),
                UmiOrange.getSelectGoodsUrl()
        );
        mWeexInstance.renderByUrl(weexUri, weexUri, new HashMap<String, Object>(), buildWeexData(uri), WXRenderStrategy.APPEND_ASYNC);
    }

    private String buildWeexData(Uri uri) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The whole URI is decoded and parsed again so parameters nested in an encoded value
            // become readable, e.g. an embedded "%26biz_line%3Dx" turns into a real "&biz_line=x".
            String data = Uri.decode(uri.toString());
            Uri decodeUri = Uri.parse(data);
            // A missing query parameter is put as null, which JSONObject treats as removing the
            // key, so the page sees no such field.
            jsonObject.put("selectedGoods", getSelectedGoodsArray());
            jsonObject.put("goodsTemplate", decodeUri.getQueryParameter("goods_template"));
            jsonObject.put(BIZ_LINE, decodeUri.getQueryParameter(BIZ_LINE));
            jsonObject.put(BIZ_SCENE, decodeUri.getQueryParameter(BIZ_SCENE));
            jsonObject.put(UGC_SCENE, decodeUri.getQueryParameter(UGC_SCENE));
            jsonObject.put("fromPage", getFromPage());
            jsonObject.put("maxCount", decodeUri.getQueryParameter("goods_max_count"));
            jsonObject.put("minCount", decodeUri.getQueryParameter("goods_min_count"));
            return jsonObject.toString();
        } catch (Exception e) {
            UmiLog.e("UmiGoodSelectWeexActivity", e);
            return "";
        }
    }

    /**
     * A missing, empty or malformed selected_goods extra yields an empty array, so the page always
     * receives an array.
     */
    private JSONArray getSelectedGoodsArray() {
        String selectedGoodsStr = getIntent().getStringExtra("selected_goods");
        JSONArray selectedGoodsArray = null;
        if (!TextUtils.isEmpty(selectedGoodsStr)) {
            try {
                selectedGoodsArray = new JSONArray(selectedGoodsStr);
            } catch (Exception e) {
                UmiLog.e("UmiGoodSelectWeexActivity", e);
            }
        }
        if (selectedGoodsArray == null) {
            selectedGoodsArray = new JSONArray();
        }
        return selectedGoodsArray;
    }

    // picEdit:图片编辑；publish：发布页
    private String getFromPage() {
        String fromPage = "publish";
        Uri uri = getIntent().getData();
        if (uri != null && uri.getPath() != null) {
            if (uri.getPath().contains("goods_tag_select")) {
                fromPage = "picEdit";
            }
        }
        return fromPage;
    }

    @Override
    public void onGetWeexData(String goodsData) {
        if (TextUtils.equals(getFromPage(), "picEdit")) {
            sendResultWithLocalBroadcast(goodsData);
        }
        setActivityResult(goodsData);
        finish();
    }

    /**
     * 返回响应数据给接入层
     */
    @Deprecated// 发布返回统一采用Activity result的方式，这里依然保留原有的广播
    private void sendResultWithLocalBroadcast(String goodsData) {
        // Only the first good is sent, with "result" added and "coverUrl" copied from picUrl. Null
        // input or an empty goods array sends nothing, while a parse error still broadcasts a null
        // item_select_data.
        String goodDataNew = null;
        if (goodsData == null) {
            return;
        }
        try {
            JSONObject data = new JSONObject(goodsData);
            JSONArray goods = data.optJSONArray("goods");
            if (goods == null || goods.length() == 0) {
                return;
            }
            JSONObject jsonObject = goods.optJSONObject(0);
            jsonObject.put("result", "success");
            jsonObject.put("coverUrl", jsonObject.optString("picUrl"));
            goodDataNew = jsonObject.toString();
        } catch (JSONException e) {
            UmiLog.e("UmiGoodSelectWeexActivity", e);
        }

        // The action is the last dot-separated segment of ACTION_SELECT_GOODS,
        // "broadcast_item_select_action_name", so it differs from the full action used in
        // setActivityResult.
        Intent intent = new Intent(ACTION_SELECT_GOODS.substring(ACTION_SELECT_GOODS.lastIndexOf(".") + 1));
        intent.putExtra("item_select_data", goodDataNew);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * One intent serves as both the result and a local broadcast under the full action, carrying
     * the raw page data in select_goods.
     */
    private void setActivityResult(String goodsData) {
        Intent intent = new Intent();
        intent.putExtra("select_goods", goodsData);
        intent.setAction(ACTION_SELECT_GOODS);
        setResult(RESULT_OK, intent);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
