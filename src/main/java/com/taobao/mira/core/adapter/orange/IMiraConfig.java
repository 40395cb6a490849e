/*
 * Names the remote settings read under the group CONFIG_GROUP and declares the one lookup used to
 * read them. Each key is passed to getString together with the group and a fallback value. The key
 * strings are sent exactly as they stand, so changing a constant's value changes which setting is
 * read.
 */
package com.taobao.mira.core.adapter.orange;

/**
 * mira orange 配置
 */
public interface IMiraConfig {

    String CONFIG_GROUP = "mira";
    String CONFIG_MIN_PIC_UPLOAD_INTERVAL = "minPicUploadInterval";
    String CONFIG_HEART_BEAT_INTERVAL = "heartBeatInterval";
    String CONFIG_AUDIO_CACHE_LENGTH = "audioCacheLength";
    String CONFIG_ENABLE_SHORT_VIDEO = "enableProduceQuickVideo";
    String CONFIG_VIDEO_SEND_INTERVAL = "videoSendInterval";
    String CONFIG_ENABLE_AUDIO_HANGUP = "enableAudioHangup";
    String CONFIG_ENABLE_VIDEO_HANGUP = "enableVideoHangup";
    String CONFIG_ENABLE_PYTHON_AI = "enablePythonAI";
    String CONFIG_PYTHON_TASK_FREQUENCE = "pythonTaskFrequence";
    String CONFIG_GRAY_PYTHON_AI = "grayPythonAI";
    String CONFIG_ITEMS_PYTHON_TASKS = "itemsPythonTasks";
    String CONFIG_ENABLE_COMBINATION_IMG = "endable_combination_img1";
    String CONFIG_ENABLE_PYTHON_AI_DEVICE_LEVEL = "enablePythonAIDeviceLevel";
    String CONFIG_TOP_ANCHORS = "topAnchors";
    String CONFIG_MAX_ITEM_SIZE = "maxItemSize";
    String CONFIG_TYPE_4_COMBINATION_IMG = "type_4_combination_img";
    String CONFIG_ENABLE_PIC_UPLOAD = "enablePicUpload";
    String CONFIG_ENABLE_SEC = "endable_sec";
    String CONFIG_ENABLE_ASR = "endable_asr1";
    String CONFIG_ENABLE_FRAME_ROTATE = "enableFrameRotate";
    String CONFIG_ENABLE_LOCAL_ASR = "enableLocalAsr";
    String CONFIG_LOCAL_ASR_DETECT_INTERVAL = "LocalAsrDetectInterval";
    String CONFIG_MONITOR_DELAY = "monitor_delay";
    /**
     * Every setting comes back as a String, so intervals, sizes and on/off flags have to be
     * converted by whoever reads them.
     */
    String getString(String group, String key, String defaultValue);
}
