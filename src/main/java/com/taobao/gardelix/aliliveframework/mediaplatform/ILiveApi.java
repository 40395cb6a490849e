package com.taobao.gardelix.aliliveframework.mediaplatform;

import android.content.Context;

import com.taobao.gardelix.aliliveframework.mediaplatform.container.AbsContainer;

import java.util.Map;

/**
 * Bridge between media containers and the live room; Map arguments carry string parameters and
 * String results return text to the caller.
 */
public interface ILiveApi {
    /**
     * 渲染成功
     * @return true: 处理成功; false: 处理失败
     */
    public boolean renderSuccess(AbsContainer container);
    /**
     * 开启媒体WebView容器
     */
    public boolean openWebViewLayer(AbsContainer container, Map<String, String> data);
    /**
     * 关闭媒体WebView容器
     * @return true: 处理成功; false: 处理失败
     */
    public boolean closeWebViewLayer(AbsContainer container);
    /**
     * 隐藏媒体WebView容器
     * @return true: 处理成功; false: 处理失败
     */
    public boolean hideWebViewLayer(AbsContainer container);
    /**
     * 设置媒体WebView容器的显示位置和尺寸
     * @return true: 处理成功; false: 处理失败
     */
    public boolean setWebViewFrame(Map<String, String> data);
    /**
     * 获取媒体WebView容器的位置和尺寸
     */
    public String getWebViewFrame();
    /**
     * 更新媒体WebView容器背景的缓存
     * @return true: 处理成功; false: 处理失败
     */
    public boolean updateDrawingCache(AbsContainer container);
    /**
     * 设置媒体WebView容器是否支持穿透触发事件
     * @return true: 处理成功; false: 处理失败
     */
    public boolean setPenetrateAlpha(AbsContainer container, Map<String, String> data);

    /**
     * 本地播放器播放
     */
    public boolean startVideo(Map<String, String> data);
    /**
     * 本地播放器暂停
     */
    public boolean pauseVideo();
    /**
     * 本地播放器恢复播放
     */
    public boolean resumeVideo();
    /**
     * 获取本地播放器的视频地址
     */
    public String getMediaPlayerVideoUrl();
    /**
     * 获取用户登录信息
     */
    public String getUserLoginInfo();
    /**
     * 获取直播详情数据
     */
    public String getLiveDetailData();
    /**
     * 加入购物车
     */
    public boolean addCart(Context context, Map<String, String> data);

    /**
     * 关注主播
     */
    public boolean follow(Map<String, String> data);

    /**
     * 是否关注中
     */
    public String isFollow(Map<String, String> data);

    /**
     * 获取活动业务数据
     */
    public String getActivityBizData();

    /**
     * 更新喜欢的图片
     */
    public boolean updateFavorImage(Map<String, String> data);

    /**
     * 提交告警
     * @return true: 处理成功; false: 处理失败
     */
    public boolean commitAlarm(Map<String, String> data);
    /**
     * 唤起评论编辑器
     * @return true: 处理成功; false: 处理失败
     */
    public boolean invokeEditor(Map<String, String> data);

    /**
     * 关闭评论编辑器
     * @return true: 处理成功; false: 处理失败
     */
    public boolean closeEditor();
    /**
     * 设置是否允许上下滑动直播间
     * @return true: 处理成功; false: 处理失败
     */
    public boolean enableUpDownSwitch(Map<String, String> data);
    /**
     * 更新生命数
     */
    public boolean updateLifeNumber(Map<String, String> data);
    /**
     * 播放音频
     */
    public boolean playAudio(Map<String, String> data);
    /**
     * 分享
     */
    public boolean showSharePanel();
    /**
     * 获取是否横屏
     */
    public String isLandscape(Context context);

    /**
     * 获取虚拟按键高度
     */
    public String getVirtualBarHeight(Context context);
    /**
     * 返回屏幕的方向
     */
    public String getScreenOrientation(Context context);

    /**
     * 返回app的信息
     */
    public String getAppInfo(Context context);

    /**
     * 返回粉丝等级信息
     */
    public String getFansLevelInfo();
    /**
     * 关闭房间
     */
    public boolean closeRoom();
    /**
     * 切换横屏
     */
    public boolean switchToLandscape();
    /**
     * 切换竖屏
     */
    public boolean switchToPortrait();
    /**
     * 切换房间
     */
    public boolean switchRoom(Map<String, String> data);
    /**
     * 跳转页面
     */
    public boolean navToURL(Map<String, String> data);
    /**
     * 隐藏组件
     */
    public boolean hideWidget(Map<String, String> data);
    /**
     * 显示组件
     */
    public boolean showWidget(Map<String, String> data);

    /**
     * 显示商品包
     */
    public boolean showGoodsPackage();

    /**
     * 更新无限数
     */
    public boolean updateUnlimitNumber(Map<String, String> data);
    /**
     * 发送事件
     */
    public boolean postEvent(Map<String, String> data);
    /**
     * 打开粉丝权益层
     */
    public boolean openFansRightsLayer();
    /**
     * 关闭粉丝权益层
     */
    public boolean closeFansRightsLayer();
    /**
     * 打开商品详情
     */
    public boolean gotoDetail(Context context, Map<String, String> data);
    /**
     * 打开店铺
     */
    public boolean gotoShop(Context context, Map<String, String> data);
    /**
     * 点赞
     */
    public boolean addFavor();

    /**
     * Unlike the others this method has no public modifier, but interface members are public
     * anyway; it returns whether the message was handled.
     */
    boolean sendMessage(Map<String, String> data);
}
