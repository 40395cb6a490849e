package com.taobao.message.chat.component.messageflow.view.extend.unitcenter.bridge;

import com.alibaba.fastjson.JSONObject;
import com.taobao.unit.center.model.WeexCallback;

/**
 * Description :  bridge 接口
 */
public interface IDinamicXWeexBridge {
    /**
     * 创建事件
     */
    void onCreate(JSONObject params, JSONObject data,String identifier,WeexCallback callback);
    /**
     * 出现事件
     */
    void onAppear(JSONObject params, JSONObject data,String identifier,WeexCallback callback);
    /**
     * 离开事件
     */
    void onDisAppear(JSONObject params, JSONObject data,String identifier,WeexCallback callback);
    /**
     * 点击事件
     */
    void onClick(JSONObject params, JSONObject data,String identifier,WeexCallback callback);
    /**
     * 长按事件
     */
    void onLongClick(JSONObject params, JSONObject data,String identifier,WeexCallback callback);

    /**
     * 在onDestroy的时候调用，用于处理内部资源释放
     */
    void onDestroyed();
}
