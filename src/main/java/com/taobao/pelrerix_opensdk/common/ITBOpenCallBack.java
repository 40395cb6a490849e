/*
 * Host-implemented contract through which the SDK drives a push session: starting a live from a
 * Bundle or by id, checking a live id asynchronously, and controlling camera preview, orientation,
 * resolution, brightness and mirroring. It also exposes game, voice-chat and link state as boolean
 * queries, alongside toggles whose boolean results come from the implementation. It hands out the
 * LivePushInstance and MediaPushContext and forwards goods clicks with spm maps. Beauty reset and
 * switch are reported as plain notifications.
 */
package com.taobao.pelrerix_opensdk.common;

import android.os.Bundle;

import com.taobao.living.api.PelreRixMediaSDKEngine;
import com.taobao.pelrerix_opensdk.ICheckPushCallback;
import com.taobao.pelrerix_opensdk.MediaPushContext;
import com.taobao.pelrerix_push.live.LivePushInstance;

import java.util.Map;

/**
 * 外部自定义
 */
public interface ITBOpenCallBack {

    void startLive(Bundle data);

    /**
     * The result comes back later through onCheckSuccess or onCheckError, not as a return value.
     */
    void checkInfo(String liveId, ICheckPushCallback mCheckPushCallback);

    void startById();

    void hideCameraPreview();

    void showCameraPreview();

    void stopPush();

    void setOrientation(boolean isLandScape);

    void stopPreview();

    boolean stopPurityStreamProcess(Runnable runable);

    void set720(boolean need720);

    void setBrightness(int progress);

    void enableCameraMirror(boolean enable);

    boolean canLinkLive();

    boolean isGameMuteOn();

    void switchToGameModeView();

    void switchToVoiceModeView();

    boolean isGamePrivacyOn();

    void setGameVideoFps(int gameFps);

    void reInitGameLive();

    void reInitVoiceChatLive();

    boolean toggleGameMuteMode(boolean isOpen);

    boolean togglePrivacyMode(boolean isOpen);

    boolean isLinkGaming();

    void setGameDefinition(boolean isHD);

    boolean isLiveGaming();

    void setAudioPlayoutCallback(PelreRixMediaSDKEngine.IAudioRecordSamplesCallback callback);

    boolean isRecordVoiceInner();

    void setRecordVoiceInner(boolean newState);

    boolean isVoiceChatMode();

    boolean isChatRoomLinking();

    void setMusicModeEnable(boolean isEnable);

    void setAudioStereoEnable(boolean isEnable);

    boolean isMultiLinking();

    boolean isGameMode();

    boolean isLinking();

    void hideCameraPreviewChatRoom();

    void showDialogTips(String primaryText, String summaryText, long duration);

    String getPageName();

    boolean is720();

    void setPrivacyDialogOpen(boolean isOpen);

    LivePushInstance getLivePushInstance();

    MediaPushContext getMediaPushContext();

    void setNeedStopPushInstance(boolean isNeedStop);

    /**
     * The three goods-click methods take spm tracking parameters as string maps and return the
     * implementation's boolean.
     */
    boolean pushGoodsClick(Map<String, String> spm);

    boolean pushAddGoodsClick(Map<String, String> spm);

    boolean createPushGoodsClick(Map<String, String> spm);

    void onBeautyReset();

    void onBeautySwitch();
}
