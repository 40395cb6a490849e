package com.taobao.avplayer.common;

import com.taobao.avplayer.DWContext;
import com.taobao.avplayer.playercontrol.goodslist.DWGoodsListController;
import com.taobao.weex.WXSDKInstance;

import java.util.Map;

/**
 * 事件接口
 *
 */
public interface IDWEventAdapter {

    /**
     * 加购
     * @param mInstance
     * @param params
     */
    public void addCart(WXSDKInstance mInstance, Map<String, String> params);

    /**
     * 执行open url操作
     * @param url
     */
    public void openUrl(String url);


    /**
     * 执行打开webview操作
     * @param mInstance
     */
    public void openWebViewLayer(WXSDKInstance mInstance,String url);

    /**
     * 加购
     * @param mDWContext
     * @param dwGoodsListController
     * @param params
     */
    public void addCart(DWContext mDWContext,DWGoodsListController dwGoodsListController, Map<String, String> params);
}
