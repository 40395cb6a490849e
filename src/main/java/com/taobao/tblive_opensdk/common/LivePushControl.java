/*
 * Declares the controls an anchor push page offers to other components: voice-chat and game mode
 * views, privacy and game mute toggles, camera preview and mirror, beauty, stereo and music modes,
 * game frame rate and definition, resolution, brightness and orientation, starting, stopping and
 * re-initialising live push, link-state queries, and building push goods messages from string
 * maps. It holds no behavior, so each implementation decides the effects and any needed call
 * order. It also returns a MediaPushContext and a LivePushInstance to callers.
 */
package com.taobao.tblive_opensdk.common;

import android.net.Uri;
import android.os.Bundle;

import com.taobao.living.api.TBConstants;
import com.taobao.living.api.PelreRixMediaSDKEngine;
import com.taobao.pelrerix_opensdk.CheckCallback;
import com.taobao.pelrerix_opensdk.MediaPushContext;
import com.taobao.pelrerix_push.live.LivePushInstance;

import java.util.Map;

public interface LivePushControl {
     void switchToVoiceModeView();

    void switchToGameModeView();

    boolean togglePrivacyMode(boolean open);

    boolean isVoiceChatMode();

    boolean isRecordVoiceInner();

    boolean isGameMode();

    boolean isGamePrivacyOn();

    void setPrivacyDialogOpen(boolean open);

    boolean isGameMuteOn();

    boolean toggleGameMuteMode(boolean open);

    void hideCameraPreview();

    void hideCameraPreviewChatRoom();

    void showCameraPreview();

    boolean isLiveGaming();

    boolean isMultiLinking();

    boolean isLinking();

    boolean isLinkGaming();

    boolean isChatRoomLinking();

    void setAudioStereoEnable(boolean open);

    void setMusicModeEnable(boolean open);

    void onAddCustomFile(String filename, String belong, Uri path);

    void setAudioPlayoutCallback(PelreRixMediaSDKEngine.IAudioRecordSamplesCallback callback);

    void onBeautySwitch();

    void onBeautyReset();

    void enableCameraMirror(boolean open);

    void setGameVideoFps(int fps);

    void setGameDefinition(boolean goods);

    void stopPush(TBConstants.StopLiveReason reason);

    void stopPreview();

    MediaPushContext getMediaPushContext();

    void setBrightness(int brightness);

    void setRecordVoiceInner(boolean recordVoiceInner);

    void set720(boolean is720);

    boolean is720();

    void startLive(Bundle extras);

    boolean canLinkLive();

    void showDialogTips(String title, String content, long terminateTime);

    boolean stopPurityStreamProcess(Runnable runnable);

    void reInitGameLive();

    void startById();

    void checkInfo(String liveId, CheckCallback callback);

    String getPageName();

    void setNeedStopPushInstance(boolean stopInstance);

    void reInitVoiceChatLive();

    LivePushInstance getLivePushInstance();
    void setOrientation(boolean isLandScape);

    /**
     * 创建push商品点击消息
     */
    boolean createPushGoodsClick(Map<String, String> data);
    /**
     * 创建push添加商品消息
     */
    boolean pushAddGoodsClick(Map<String, String> data);
    /**
     * 创建push商品消息
     */
    boolean pushGoodsClick(Map<String, String> data);
}
