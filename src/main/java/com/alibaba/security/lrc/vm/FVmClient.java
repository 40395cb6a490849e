/*
 * Declares the abstract client bound to FVmNative, its factory, and the string keys accepted in
 * its initialization config.
 */
package com.alibaba.security.lrc.vm;

import a.a.a.a.a.a_2;

import com.alibaba.security.client.smart.core.constants.BaseConfigKey;
import com.alibaba.security.client.smart.core.interfaces.BaseSmartAlgoClient;
import com.alibaba.security.lrc.vm.jni.FVmNative;

/**
 * The config constants are plain strings; their values, not the constant names, are what the
 * config uses.
 */
public abstract class FVmClient extends BaseSmartAlgoClient<FVmNative> {

    /**
     * 构建实例, 算法服务对外可用入口
     */
    public static FVmClient create() {
        // Returns a new a_2; the declared return type means a_2 extends this client.
        return new a_2();
    }

    /**
     * 初始化配置key
     */
    public static final class ConfigKey implements BaseConfigKey {

        /**
         * 人脸质量阀值
         */
        public static final String KEY_F_QUALITY = "fQuality";

        /**
         * 人脸动作变化度阀值
         */
        public static final String KEY_F_POSE_RANGE = "fPoseRange";

        /**
         * 人脸动作关键点数
         */
        public static final String KEY_F_POSE_RIGHT = "key_f_pose_right";

        /**
         * 人脸比较阀值
         */
        public static final String KEY_COMPARE_SCORE = "fComparisonThreshold";
    }

}
