/*
 * Declares the abstract audio recognition client bound to MultiRunAudioNative and the config key
 * for its detection cache size.
 */
package com.alibaba.security.lrc.multrun.plugin;

import com.alibaba.security.client.smart.core.constants.BaseConfigKey;
import com.alibaba.security.client.smart.core.interfaces.BaseSmartAlgoClient;
import com.alibaba.security.lrc.multrun.plugin.jni.MultiRunAudioNative;
import com.alibaba.security.multrun.plugin.build.b;

/**
 * 多开音频识别Client
 */
public abstract class LrcMultiRunAudioClient extends BaseSmartAlgoClient<MultiRunAudioNative> {

    public static final class ConfigKey implements BaseConfigKey {

        /**
         * 音频检测缓存大小
         */
        public static final String DETECT_CACHE_SIZE = "key_detect_cache_size";
    }

    /**
     * 构建实例, 算法服务对外可用入口
     */
    public static LrcMultiRunAudioClient create() {
        // The return type requires b to subclass this client; callers get an instance here instead
        // of constructing the abstract class.
        return new b();
    }
}
