/*
 * Wraps a native neural-network inference engine behind Java objects that each hold a native
 * handle as a long, where 0 means none. A net is loaded from a file and checked against a license
 * code before it is handed out. Sessions are created from the net with a Config, and tensors are
 * taken from a session by name. When bizName, modelId and modelFiles are all set at load time,
 * model loading and each inference run are timed and reported through AliNNMonitor. Release
 * sessions before the net, because Session.release checks the net handle and throws once it is 0.
 */
package com.taobao.android.alinnkit.alinn;

import android.content.Context;
import android.os.Debug;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.android.alinnkit.core.AliNNForwardType;
import com.taobao.android.alinnkit.help.AliNNMonitor;
import com.taobao.android.alinnkit.help.AuthHelper;
import com.taobao.android.alinnkit.help.KLog;
import com.taobao.android.alinnkit.net.AliNNKitBaseNet;

/**
 * AliNN推理引擎Java层接口
 */
public class AliNNNetInstance extends AliNNKitBaseNet {
    private final static String TAG = "alinnnet-v2";

    /**
     * AliNN推理工具的具体功能实例。
     */
    private long mNetInstance;
    /**
     * These three fields are set only by the six-argument createFromFile, and only when the load
     * succeeds. Session.run and runWithCallback report to AliNNMonitor only when all three are
     * non-empty.
     */
    public String mBizName;
    public String mModelId;
    public String mModelFiles;

    /**
     * 该设备是否支持NPU的加速。
     */
    public static boolean deviceSupportNPU() {
        return AliNNNetNative.nativeDeviceSupportNPU();
    }

    /**
     * 从本地文件中加载模型文件。
     *
     * @param file        本地文件名和路径。
     * @param licenseCode 授权码。
     */
    public static AliNNNetInstance createFromFile(Context context, String file, String licenseCode) {
        // A return of 0 means the native side could not load the model, so the method returns null
        // before any license check.
        long netptr = AliNNNetNative.nativeCreateNetFromFile(file);
        if (0 == netptr) {
            Log.e(TAG, "Create Net Failed from file " + file);
            return null;
        }
        boolean ret = false;
        try {
            // The business code read from the loaded model is checked against licenseCode. An
            // exception from the check is only logged, so ret stays false and the exception counts
            // as a failed check.
            ret = AuthHelper.authNetCode(context, AliNNNetNative.nativeNetBizCode(netptr), licenseCode);
        } catch (Exception e) {
            KLog.d(TAG,e.getMessage());
        }
        if (!ret) {
            KLog.d(TAG,"license code or model not match, please input the correct code or models");
            // On a failed check the native net is freed here, because no Java object owns the
            // handle yet and nothing could release it later.
            AliNNNetNative.nativeReleaseNet(netptr);
            return null;
        } else {
            return new AliNNNetInstance(netptr);
        }
    }

    public static AliNNNetInstance createFromFile(Context context, String file, String licenseCode, String bizName, String modelId, String modelFiles) {
        // If any of the three tags is null or empty, the load is delegated without timing or
        // reporting, and the tag fields stay null.
        if (TextUtils.isEmpty(bizName) || TextUtils.isEmpty(modelId) || TextUtils.isEmpty(modelFiles)) {
            return createFromFile(context, file, licenseCode);
        } else {
            long commitBeginTime = System.currentTimeMillis();
            AliNNNetInstance net = createFromFile(context, file, licenseCode);
            long commitEndTime = System.currentTimeMillis();
            // The reported duration is wall-clock milliseconds around the whole load and license
            // check. The result string is "0" and the flag true only when a net was returned;
            // otherwise they are "ALINN_UNCOMMIT_VALUE" and false.
            AliNNMonitor.loadModelCommit(bizName, modelId, modelFiles, net != null ? "0" : "ALINN_UNCOMMIT_VALUE", net != null ? true : false, (commitEndTime - commitBeginTime));
            if (net != null) {
                net.mBizName = bizName;
                net.mModelId = modelId;
                net.mModelFiles = modelFiles;
            }
            return net;
        }
    }

    /**
     * A null config falls back to the Config defaults: CPU forward type, 4 threads, normal memory,
     * power and precision, and no saved tensors. A native failure is logged and returns null
     * rather than throwing.
     */
    public Session createSession(Config config) {
        checkValid();
        if (config == null) {
            config = new Config();
        }
        long sessionPtr = AliNNNetNative.nativeCreateSession(mNetInstance, config.forwardType, config.numThread,
                config.backendConfig.memory, config.backendConfig.power, config.backendConfig.precision, config.saveTensors);
        if (0 == sessionPtr) {
            Log.e(TAG, "Create Session Error");
            return null;
        }
        return new Session(sessionPtr);
    }

    /**
     * 创建推理引擎具体功能的运算执行实例。
     *
     * @param config 模型推理运算的一些配置信息。
     */
    public Session createSessionWithFlag(Config config) {
        checkValid();
        if (config == null) {
            config = new Config();
        }

        // A one-element array acts as an out-parameter, so the native call can report whether the
        // session fell back to the CPU. It starts as false in case the native side leaves it
        // untouched.
        boolean[] isCpuFallback = new boolean[1];
        isCpuFallback[0] = false;

        long sessionPtr = AliNNNetNative.nativeCreateSessionWithFlag(mNetInstance, config.forwardType, config.numThread,
                config.backendConfig.memory, config.backendConfig.power, config.backendConfig.precision, config.saveTensors, isCpuFallback);
        if (0 == sessionPtr) {
            Log.e(TAG, "Create Session Error");
            return null;
        }
        // The fallback flag is copied into the Session, where isDowngrade exposes it.
        return new Session(sessionPtr, isCpuFallback[0]);
    }

    private void checkValid() {
        // mNetInstance becomes 0 only in release, so any call after release throws here instead of
        // passing a freed handle to native code.
        if (mNetInstance == 0) {
            throw new RuntimeException("AliNNNetInstance native pointer is null, it may has been released");
        }
    }

    /**
     * 释放本地的模型缓冲。
     */
    @Override
    public synchronized void release() {
        // A second release throws RuntimeException through checkValid. The method is synchronized
        // so that two threads cannot both pass the check and free the same handle.
        checkValid();
        AliNNNetNative.nativeReleaseNet(mNetInstance);
        mNetInstance = 0;
    }

    private AliNNNetInstance(long netInstance_) {
        mNetInstance = netInstance_;
    }

    /**
     * The int mode of each constant, rather than the enum itself, is what BackendConfig stores and
     * what the native session call receives. The same holds for PowerMode and PrecisionMode.
     */
    public enum MemoryMode {
        Memory_Normal(0),
        Memory_High(1),
        Memory_Low(2);

        MemoryMode(int mode_) {
            mode = mode_;
        }

        public int mode;
    }

    public enum PowerMode {
        Power_Normal(0),
        Power_High(1),
        Power_Low(2);

        PowerMode(int mode_) {
            mode = mode_;
        }

        public int mode;
    }

    public enum PrecisionMode {
        Precision_Normal(0),
        Precision_High(1),
        Precision_Low(2);

        PrecisionMode(int mode_) {
            mode = mode_;
        }

        public int mode;
    }

    public static class BackendConfig {
        public int memory = AliNNNetInstance.MemoryMode.Memory_Normal.mode;
        public int power = PowerMode.Power_Normal.mode;
        public int precision = PrecisionMode.Precision_Normal.mode;
    }

    public static class Config {
        public int forwardType = AliNNForwardType.FORWARD_CPU.type;
        /**
         * numThread and forwardType are passed to the native session call unchanged. The Java side
         * does not check their range.
         */
        public int numThread = 4;
        public String[] saveTensors = null;
        public BackendConfig backendConfig = new BackendConfig();
    }

    /**
     * Session is an inner class, so each session and each of its tensors holds a reference to the
     * net that created it, and all of them use that net's handle.
     */
    public class Session {
        public class Tensor {
            private long mTensorInstance;
            /**
             * mData caches the float output buffer. It is allocated once at the size native code
             * reports, then refilled in place on later reads.
             */
            private float[] mData = null;
            private int[] mIntData = null;
            private byte[] mUINT8Data = null;

            public Tensor(long instance_) {
                mTensorInstance = instance_;
            }


            protected long instance() {
                return mTensorInstance;
            }


            /**
             * reshape模型的输入参数。
             */
            public void reshape(int[] dims) {
                AliNNNetNative.nativeReshapeTensor(mNetInstance, mTensorInstance, dims);
                // Clearing mData makes the next getData ask native code for the element count
                // again. Without this, a buffer sized for the old shape would be reused.
                mData = null;
            }


            /**
             * 设置模型的输入参数，传参格式为int类型数组。
             *
             * @param buffer 模型输入参数的int类型数组。
             */
            public void setInputIntData(int[] buffer) {
                AliNNNetNative.nativeSetInputIntData(mNetInstance, mTensorInstance, buffer);
                // Changing the input clears the cached float buffer here as well, so the next
                // float read is sized again.
                mData = null;
            }

            /**
             * 设置模型的输入参数，传参格式为float类型数组。
             *
             * @param buffer 模型输入参数的float类型数组。
             */
            public void setInputFloatData(float[] buffer) {
                AliNNNetNative.nativeSetInputFloatData(mNetInstance, mTensorInstance, buffer);
                mData = null;
            }

            public int[] getDimensions() {
                return AliNNNetNative.nativeTensorGetDimensions(mTensorInstance);
            }

            public int getDimensionType() {
                return AliNNNetNative.nativeTensorGetDimensionType(mTensorInstance);
            }

            /**
             * 获取模型的输出参数，输出参数格式为float类型数组。
             *
             * @return 返回计算后的float类型数组的输出参数值。
             */
            public float[] getFloatData() {
                // The array returned is the cached one, so a later read on this tensor overwrites
                // the values the caller already holds. Copy it if the old values must be kept.
                getData();
                return mData;
            }

            /**
             * 获取模型输入输出参数，返回参数格式为int类型数组。
             *
             * @return 返回计算后的int类型数组参数值。
             */
            public int[] getIntData() {
                if (mIntData == null) {
                    // The first call passes null and uses the return value as the array length.
                    // For example, a return of 12 allocates int[12], and the second call then
                    // fills those 12 slots.
                    mIntData = new int[AliNNNetNative.nativeTensorGetIntData(mTensorInstance, null)];
                }
                AliNNNetNative.nativeTensorGetIntData(mTensorInstance, mIntData);
                return mIntData;
            }

            /**
             * 获取模型输入输出参数，存入float类型数组。
             */
            public void getData() {
                if (mData == null) {
                    // The float buffer uses the same size-then-fill pattern as getIntData. Once
                    // allocated, it keeps its size until reshape or a set-input call clears it.
                    mData = new float[AliNNNetNative.nativeTensorGetData(mTensorInstance, null)];
                }
                AliNNNetNative.nativeTensorGetData(mTensorInstance, mData);
            }

            public byte[] getUINT8Data() {
                if (mUINT8Data == null) {
                    // The byte buffer is cached the same way and returned directly, so its
                    // contents change on each later call.
                    mUINT8Data = new byte[AliNNNetNative.nativeTensorGetUINT8Data(mTensorInstance, null)];
                }
                AliNNNetNative.nativeTensorGetUINT8Data(mTensorInstance, mUINT8Data);
                return mUINT8Data;
            }

            public Tensor createImageTensor(int width, int height, int dim) {
                // The returned handle is wrapped without a 0 check, unlike getInput and getOutput.
                long instance = AliNNNetNative.nativeCreateImageTensor(width, height, dim);
                return new Tensor(instance);
            }

            public void releaseTensor() {
                // The handle field keeps its old value after this call, so only call it once, and
                // use the tensor no more afterwards.
                AliNNNetNative.nativeReleaseTensor(mTensorInstance);
            }
        }

        /**
         * 根据模型的输入参数重新计算模型的输出参数。
         */
        public void reshape() {
            // Call this after resizing inputs with Tensor.reshape and before run, so that the
            // session's buffers match the new input shapes.
            AliNNNetNative.nativeReshapeSession(mNetInstance, mSessionInstance);
        }

        /**
         * 执行算法模型完整计算流程。
         */
        public synchronized void run() {
            if (TextUtils.isEmpty(mBizName) || TextUtils.isEmpty(mModelId) || TextUtils.isEmpty(mModelFiles)) {
                // Without the monitoring tags the native result code is discarded, so a failed run
                // is not visible to the caller.
                AliNNNetNative.nativeRunSession(mNetInstance, mSessionInstance);
            } else {
                AliNNMonitor.InferenceRecords inferenceRecords = new AliNNMonitor.InferenceRecords();
                long beginInferenceTime = System.currentTimeMillis();
                // The memory figure is the change in native heap allocation over the run. It can
                // be negative if other native memory was freed meanwhile.
                long beginMemory = Debug.getNativeHeapAllocatedSize();
                int resultCode =  AliNNNetNative.nativeRunSession(mNetInstance, mSessionInstance);
                long endInferenceTime = System.currentTimeMillis();
                inferenceRecords.inferenceCostTime = endInferenceTime - beginInferenceTime;
                long afterMemory = Debug.getNativeHeapAllocatedSize();
                inferenceRecords.memoryIncSize = afterMemory - beginMemory;
                String resultCodeString;
                float successRate;
                float modelInitSuccess;

                // A result code of 0 maps to "0" and any other code to "10001". The two float
                // fields take 1 and -998.999 in opposite order depending on the outcome.
                if (resultCode == 0) {
                    //成功
                    resultCodeString = "0";
                    modelInitSuccess = 1f;
                    successRate = -998.999F;
                } else {
                    //失败
                    resultCodeString = "10001";
                    modelInitSuccess = -998.999F;
                    successRate = 1f;
                }
                inferenceRecords.commit(mBizName, mModelId, mModelFiles, resultCodeString, modelInitSuccess, successRate, false);
            }
        }

        public synchronized Tensor[] runWithCallback(String[] tensorName) {
            // Both arrays are sized from tensorName, so a null array throws NullPointerException
            // before any native call. The native call writes one tensor handle per name into
            // tensorsPtr.
            long[] tensorsPtr = new long[tensorName.length];
            Tensor[] tensor = new Tensor[tensorName.length];

            if (TextUtils.isEmpty(mBizName) || TextUtils.isEmpty(mModelId) || TextUtils.isEmpty(mModelFiles)) {
                AliNNNetNative.nativeRunSessionWithCallback(mNetInstance, mSessionInstance, tensorName, tensorsPtr);
                for (int i = 0; i < tensorName.length; ++i) {
                    // Each handle is wrapped as it comes back, with no 0 check, so callers must
                    // not assume every returned Tensor refers to a real tensor.
                    tensor[i] = new Tensor(tensorsPtr[i]);
                }

            } else {
                AliNNMonitor.InferenceRecords inferenceRecords = new AliNNMonitor.InferenceRecords();
                long beginInferenceTime = System.currentTimeMillis();
                long beginMemory = Debug.getNativeHeapAllocatedSize();
                int resultCode =  AliNNNetNative.nativeRunSessionWithCallback(mNetInstance, mSessionInstance, tensorName, tensorsPtr);
                long endInferenceTime = System.currentTimeMillis();
                inferenceRecords.inferenceCostTime = endInferenceTime - beginInferenceTime;
                long afterMemory = Debug.getNativeHeapAllocatedSize();
                inferenceRecords.memoryIncSize = afterMemory - beginMemory;
                String resultCodeString;
                float successRate;
                float modelInitSuccess;

                if (resultCode == 0) {
                    //成功
                    resultCodeString = "0";
                    modelInitSuccess = 1f;
                    successRate = -998.999F;
                } else {
                    //失败
                    resultCodeString = "10001";
                    modelInitSuccess = -998.999F;
                    successRate = 1f;
                }
                // The report is committed before the tensors are wrapped. Apart from that step,
                // this branch matches the untracked branch above.
                inferenceRecords.commit(mBizName, mModelId, mModelFiles, resultCodeString, modelInitSuccess, successRate, false);
                for (int i = 0; i < tensorName.length; ++i) {
                    tensor[i] = new Tensor(tensorsPtr[i]);
                }
            }

            return tensor;
        }

        public Tensor getInput(String name) {
            long tensorPtr = AliNNNetNative.nativeGetSessionInput(mNetInstance, mSessionInstance, name);

            // A name that is not a session input gives 0, which is logged and returned as null, so
            // callers must check for null.
            if (0 == tensorPtr) {
                Log.e(TAG, "Can't find seesion input: " + name);
                return null;
            }
            return new Tensor(tensorPtr);
        }

        public Tensor getOutput(String name) {
            long tensorPtr = AliNNNetNative.nativeGetSessionOutput(mNetInstance, mSessionInstance, name);

            if (0 == tensorPtr) {
                Log.e(TAG, "Can't find seesion output: " + name);
                return null;
            }
            return new Tensor(tensorPtr);
        }

        public Tensor createImageTensor(int width, int height, int dim) {
            long instance = AliNNNetNative.nativeCreateImageTensor(width, height, dim);
            return new Tensor(instance);
        }

        private Session(long sessionInstance) {
            mSessionInstance = sessionInstance;
        }

        private Session(long sessionInstance, boolean isCpuFallback) {
            mSessionInstance = sessionInstance;
            mIsDowngrade = isCpuFallback;
        }

        public synchronized void release() {
            checkValid();
            AliNNNetNative.nativeReleaseSession(mNetInstance, mSessionInstance);
            mSessionInstance = 0;
        }

        public boolean isDowngrade() {
            return mIsDowngrade;
        }

        /**
         * mSessionInstance is set to 0 by release. Calls made after that still pass the 0 handle
         * to native code, because checkValid tests only the net handle.
         */
        private long mSessionInstance = 0;
        /**
         * This stays false for sessions made by createSession. Only createSessionWithFlag can set
         * it, from the native fallback flag.
         */
        private boolean mIsDowngrade = false;

    }
}
