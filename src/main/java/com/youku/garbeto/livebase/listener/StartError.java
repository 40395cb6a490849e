package com.youku.garbeto.livebase.listener;

/**
 * Reasons passed to onStartError when a push stream cannot begin.
 */
public enum StartError {

    SDK_VERSION_ERROR, // SDK版本不支持直播
    CAMERA_ERROR, // 摄像头被使用
    AUDIO_ERROR, // 录音权限异常
    STATE_ERROR, // 状态不对，不能开始直播
    CONNECT_ERROR, // 连接服务器失败
    AUDIO_AEC_ERROR,// AEC模块初始化失败

}
