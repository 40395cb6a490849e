/*
 * Gathers a video's settings from a DXMsgVideoPlayerWidgetNode for PlayableManager.openPlayable,
 * which skips any video whose videoSource is empty. The constructor copies only the source, URL,
 * id, biz code, mute flag, content mode and progress-bar flag; every other field keeps its default
 * until set elsewhere.
 */
package com.taobao.message.chat.component.messageflow.view.extend.playvideo.attrs;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.component.messageflow.view.extend.playvideo.widget.DXMsgVideoPlayerWidgetNode;

public class PlayableAttrs {
    // base info
    /* 视频ID*/
    public String videoId;
    /* 业务自定义信息*/
    public String bizCode;
    /* URL来源*/
    public String videoSource;
    /* URL地址*/
    public String videoURL;

    /* 封面图*/
    public String cover;

    /** item的属性 begin */
    /** 屏幕右上角是否显示关闭按钮 */
    public boolean showCloseButton = false;
    /** feed流播放是否显示全屏按钮 */
    public boolean needScreenButton = false;
    /** feed流是否能够连续播放 */
    public boolean isContinuePlay = false;
    /** 停止或结束播放时是否展示前帧 */
    public boolean showBackCover;

    /* 设置显示模式：normal
     * mute 静音
     */
    public String mode ;
    /* 设置视频比例 ：FIT_CENTER 填充宽度 CENTER_CROP 填充高度  FIT_X_Y  压缩图片*/
    public String aspectRatio;
    /** item的属性 end */


    public String interactiveId;


    public String bizId;
    /* 标题*/
    public String title;
    public String newCover;
    /* 用户ID*/
    public String userId;

    /* 视频类型*/
    public int videoType;

    public String feedId;
    public String detailUrl;

    public JSONObject UTParams;
    /** 是否隐藏迷你进度条 */
    public boolean hidenMiniProgressBar;

    /**
     * The node must not be null; each field is read directly from it.
     */
    public PlayableAttrs(DXMsgVideoPlayerWidgetNode node) {
        this.videoSource=node.getVideoSource();
        this.videoURL=node.getVideoURL();
        this.videoId=node.getVideoID();
        this.bizCode=node.getBizCode();

        // Mode becomes the string mute or normal, depending on the node's muted flag.
        if(node.isMuted()){
            mode="mute";
        }else{
            mode="normal";
        }

        int con_mode=node.getContentMode();
        // Content mode 1, 2 and 3 map to FIT_CENTER, CENTER_CROP and FIT_X_Y; any other value
        // leaves aspectRatio null.
        switch (con_mode){
            case 1:
                aspectRatio="FIT_CENTER";
                break;
            case 2:
                aspectRatio="CENTER_CROP";
                break;
            case 3:
                aspectRatio="FIT_X_Y";
                break;
        }

        // Equivalent to copying the node's flag directly.
        if(node.isHidenMiniProgressBar()){
            hidenMiniProgressBar=true;
        }else{
            hidenMiniProgressBar=false;
        }

    }
}
