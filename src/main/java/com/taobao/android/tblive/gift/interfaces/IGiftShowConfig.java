package com.taobao.android.tblive.gift.interfaces;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXRootView;

/**
 * Host-supplied settings and DX rendering hooks for the gift display.
 */
public interface IGiftShowConfig {

    /**
     * 传递给DX对象，便于动态化模板获取对应的数据
     *
     * @return 当前用户ID
     */
    String getUserId();

    /**
     * 传递给DX对象，便于动态化模板获取对应的数据
     *
     * @return 当前设备Id
     */
    String getDeviceUtdid();

    /**
     * @return 礼物渲染DX view creater
     */
    DXRootView createGiftItemView(String style);

    /**
     * 用礼物数据渲染礼物view
     */
    void renderGiftItemView(DXRootView rootView, JSONObject giftJSONObject);

    /**
     * 获取设置的礼物动画展示类型
     *
     * @return 当前渲染的礼物类型
     */
    String getShowSupportGiftTypes();

    /**
     * @return 是否展示小礼物view
     */
    boolean enableShowSmallGiftView();

    /**
     * @return 当前是否支持播放好感度通道的MP4
     */
    boolean enableShowMasterAnimationMp4();

    /**
     * @return 当前是否做大礼物降级
     */
    boolean enableBigGiftDownGrade();

    /**
     * @return 小礼物Item的展示时长
     */
    int getSmallGiftShowTimeMills();

    /**
     * 获取礼物最大缓存池子的大小
     */
    int getGiftPoolMaxSize();

    /**
     * 获取生命周期时长
     */
    int getGiftMaxValidData();

    /**
     * 获取大礼物的内存限制
     */
    int getBigGiftMemoryLimit();

    /**
     * 获取大礼物下载超时时间,毫秒
     */
    long getBigGiftDownLoadTimeout();
}
