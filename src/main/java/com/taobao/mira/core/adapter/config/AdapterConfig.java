/*
 * Config source interface plus the key strings looked up through it. An implementation only has to
 * supply getConfigValue, since getString forwards its three arguments to it unchanged.
 */
package com.taobao.mira.core.adapter.config;

public interface AdapterConfig {
    /**
     * A group name; the remaining constants are key strings, and each value is the exact string
     * looked up, so editing one changes which stored setting is read.
     */
    String CONFIG_GROUP = "mira";
    String CONFIG_ENABLE_SHORT_VIDEO = "enableProduceQuickVideo";
    String CONFIG_ENABLE_FRAME_ROTATE = "enableFrameRotate";
    String CONFIG_ENABLE_AUDIO_HANGUP = "enableAudioHangup";
    String CONFIG_ENABLE_VIDEO_HANGUP = "enableVideoHangup";
    String CONFIG_ENABLE_PYTHON_AI = "enablePythonAI";
    String CONFIG_ENABLE_PYTHON_AI_DEVICE_LEVEL = "enablePythonAIDeviceLevel";
    String CONFIG_TOP_ANCHORS = "topAnchors";
    String CONFIG_MONITOR_DELAY = "monitor_delay";
    String CONFIG_ENABLE_SEC = "endable_sec";
    String CONFIG_ENABLE_ASR = "endable_asr1";
    String CONFIG_ENABLE_PIC_UPLOAD = "enablePicUpload";
    String CONFIG_ENABLE_COMBINATION_IMG = "endable_combination_img1";
    String CONFIG_MIN_PIC_UPLOAD_INTERVAL = "minPicUploadInterval";
    String CONFIG_AUDIO_CACHE_LENGTH = "audioCacheLength";
    String CONFIG_ITEMS_PYTHON_TASKS = "itemsPythonTasks";
    String CONFIG_GRAY_PYTHON_AI = "grayPythonAI";
    String CONFIG_VIDEO_SEND_INTERVAL = "videoSendInterval";
    String CONFIG_TYPE_4_COMBINATION_IMG = "type_4_combination_img";
    String CONFIG_ENABLE_LOCAL_ASR = "enableLocalAsr";
    String CONFIG_LOCAL_ASR_DETECT_INTERVAL = "LocalAsrDetectInterval";
    String CONFIG_MAX_ITEM_SIZE = "maxItemSize";
    String CONFIG_HEART_BEAT_INTERVAL = "heartBeatInterval";
    String CONFIG_PYTHON_TASK_FREQUENCE = "pythonTaskFrequence";

    /**
     * The only abstract method, so implementing it alone also provides getString.
     */
    String getConfigValue(String grouP, String key, String default1);

    /** The form the mira callers read config values in. */
    default String getString(String group, String key, String defaultValue) {
        return getConfigValue(group, key, defaultValue);
    }
}
