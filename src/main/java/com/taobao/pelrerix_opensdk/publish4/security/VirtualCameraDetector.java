/*
 * Watches video capture frame-rate samples for signs of a virtual camera, reports each finished
 * check as a UT event and can close the stream. checkVirtualCamera takes each sample; while idle
 * it may start one of three runs, chosen by device model lists and two thresholds, and while a run
 * is active it hands the sample to that run's counting method. A run ends as a failure after five
 * samples above its threshold, or as a success once enough samples fall at or below it. A success
 * may call virtualCameraForceClose on the push center.
 */
package com.taobao.pelrerix_opensdk.publish4.security;

import android.os.Build;

import com.taobao.taobaoavsdk.util.AndroidUtils;
import com.taobao.tblive_opensdk.publish4.PelreRixPushCenter4;
import com.taobao.pelrerix_opensdk.util.OrangeUtils;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.tlog.adapter.AdapterForTLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 根据采集帧率检测虚拟相机，命中后上报埋点，并按开关强制关闭直播
 **/
public class VirtualCameraDetector {

    /**
     * At most one of the three run flags is true at a time: a flag is set only from the idle
     * branch of checkVirtualCamera, where all three are false, and it is cleared when its run
     * ends.
     */
    private boolean mHasStartDetectVirtualCameraStrategy13;
    private int mDetectVirtualCamera13FpsHitCount;
    private int mDetectVirtualCamera13FpsNormalCount;

    private boolean mHasStartDetectVirtualCameraStrategy15;
    private int mDetectVirtualCamera15FpsHitCount;
    private int mDetectVirtualCamera15FpsNormalCount;

    private boolean mHasStartDetectVirtualCameraStrategy13AllDevice;
    private int mDetectVirtualCamera13FpsHitCountAllDevice;
    private int mDetectVirtualCamera13FpsNormalCountAllDevice;

    /**
     * Thresholds and hit targets are read once in the constructor, so later config changes do not
     * reach an existing detector.
     */
    private int VIRTUAL_CAMERA_VCFPS_DEFINE_13;
    private int VIRTUAL_CAMERA_VCFPS_DEFINE_15;
    private int mTargetHitCount13Fps;
    private int mTargetHitCount15Fps;
    private int mTargetHitCount13FpsAllDevice;

    /**
     * Used only to close the stream after a hit; set to null by destory.
     */
    private PelreRixPushCenter4 mPushCenter;

    public VirtualCameraDetector(PelreRixPushCenter4 pushCenter) {
        mHasStartDetectVirtualCameraStrategy13 = false;
        mDetectVirtualCamera13FpsHitCount = 0;
        mDetectVirtualCamera13FpsNormalCount = 0;

        mHasStartDetectVirtualCameraStrategy15 = false;
        mDetectVirtualCamera15FpsHitCount = 0;
        mDetectVirtualCamera15FpsNormalCount = 0;

        mHasStartDetectVirtualCameraStrategy13AllDevice = false;
        mDetectVirtualCamera13FpsHitCountAllDevice = 0;
        mDetectVirtualCamera13FpsNormalCountAllDevice = 0;

        VIRTUAL_CAMERA_VCFPS_DEFINE_13 = OrangeUtils.getVirtualCameraFpsDefine();
        VIRTUAL_CAMERA_VCFPS_DEFINE_15 = OrangeUtils.getVirtualCameraFpsDefine15();
        mTargetHitCount13Fps = OrangeUtils.getVirtualCamera13FpsTargetHitCount();
        mTargetHitCount13FpsAllDevice = OrangeUtils.getVirtualCamera13FpsAllDeviceTargetHitCount();
        mTargetHitCount15Fps = OrangeUtils.getVirtualCamera15FpsTargetHitCount();
        mPushCenter = pushCenter;
    }

    /**
     * 检测虚拟相机（管理机）入口
     */
    public void checkVirtualCamera(float videoCapFps) {
        // An active run consumes the sample, and no new run can start until it ends.
        if (mHasStartDetectVirtualCameraStrategy15) {
            checkVirtualCameraBelow15Fps(videoCapFps);
        } else if (mHasStartDetectVirtualCameraStrategy13) {
            checkVirtualCameraBelow13Fps(videoCapFps);
        } else if (mHasStartDetectVirtualCameraStrategy13AllDevice) {
            checkVirtualCameraBelow13FpsAllDevice(videoCapFps);
        } else {
            // Starting a run needs the sample at or below the 15fps threshold and the enable
            // switch on; the sample that starts a run is not counted by it.
            if (videoCapFps <= VIRTUAL_CAMERA_VCFPS_DEFINE_15) {
                if (!OrangeUtils.enableVirtualCameraDetect()) {
                    return;
                }
                // Models on the 15fps list start the 15fps run. Any other model starts a run only
                // at or below the 13fps threshold, getting the 13fps run if listed and the
                // all-device run if not. With thresholds 15 and 13 and detection enabled, an
                // unlisted model sending 14 starts nothing, while 12 starts the all-device run.
                if (AndroidUtils.isInList(Build.MODEL, OrangeUtils.virtualCameraDetect15FpsDeviceList())) {
                    mHasStartDetectVirtualCameraStrategy15 = true;
                    mDetectVirtualCamera15FpsHitCount = 0;
                    mDetectVirtualCamera15FpsNormalCount = 0;
                } else if (videoCapFps <= VIRTUAL_CAMERA_VCFPS_DEFINE_13) {
                    if (AndroidUtils.isInList(Build.MODEL, OrangeUtils.virtualCameraDetectDeviceList())) {
                        mHasStartDetectVirtualCameraStrategy13 = true;
                        mDetectVirtualCamera13FpsHitCount = 0;
                        mDetectVirtualCamera13FpsNormalCount = 0;
                    } else {
                        mHasStartDetectVirtualCameraStrategy13AllDevice = true;
                        mDetectVirtualCamera13FpsHitCountAllDevice = 0;
                        mDetectVirtualCamera13FpsNormalCountAllDevice = 0;
                    }
                }
            }
        }
    }

    /**
     * 检测虚拟相机（管理机）
     * vcFps不大于13的次数达到目标次数被认为是中招的直播间，5次大于13被认为是正常直播间
     */
    private void checkVirtualCameraBelow13Fps(float videoCapFps) {
        if (mHasStartDetectVirtualCameraStrategy13) {
            // Each sample adds to exactly one counter, and neither count has to be consecutive.
            // With a target of 3 and a threshold of 13, the samples 12, 16, 11, 10 bring the hits
            // to 3 on the fourth sample, ending the run as a hit with one normal sample recorded.
            if (videoCapFps <= VIRTUAL_CAMERA_VCFPS_DEFINE_13) {
                ++mDetectVirtualCamera13FpsHitCount;
            } else {
                ++mDetectVirtualCamera13FpsNormalCount;
            }
            AdapterForTLog.logd("VirtualCameraDetector", "checkVirtualCamera 13, mDetectVirtualCamera13FpsHitCount:" + mDetectVirtualCamera13FpsHitCount +
                    ", mDetectVirtualCamera13FpsNormalCount:" + mDetectVirtualCamera13FpsNormalCount);
            // Five samples above the threshold end the run as a failure and clear the flag, so a
            // later low sample can start a fresh run.
            if (mDetectVirtualCamera13FpsNormalCount >= 5) {
                mHasStartDetectVirtualCameraStrategy13 = false;
                mDetectVirtualCamera13FpsHitCount = 0;
                mDetectVirtualCamera13FpsNormalCount = 0;
                //检测失败
                detectVirtualCameraFail("13fps");
            }
            // The flag and counters are cleared before reporting, so the next sample finds the
            // detector idle.
            if (mDetectVirtualCamera13FpsHitCount >= mTargetHitCount13Fps) {
                mHasStartDetectVirtualCameraStrategy13 = false;
                mDetectVirtualCamera13FpsHitCount = 0;
                mDetectVirtualCamera13FpsNormalCount = 0;
                //检测任务完成且命中
                detectVirtualCameraSuccess("13fps");
                //命中强关开关，强制关闭直播
                if (OrangeUtils.enableVirtualCameraDetectForceClose13Fps()) {
                    if (mPushCenter != null) {
                        mPushCenter.virtualCameraForceClose("13fps");
                    }
                }
            }
        }
    }

    /**
     * 检测虚拟相机（管理机）
     * vcFps不大于15的次数达到目标次数被认为是中招的直播间，5次大于15被认为是正常直播间
     */
    private void checkVirtualCameraBelow15Fps(float videoCapFps) {
        if (mHasStartDetectVirtualCameraStrategy15) {
            // Counts like the 13fps run, but against the 15fps threshold and its own target.
            if (videoCapFps <= VIRTUAL_CAMERA_VCFPS_DEFINE_15) {
                ++mDetectVirtualCamera15FpsHitCount;
            } else {
                ++mDetectVirtualCamera15FpsNormalCount;
            }
            AdapterForTLog.logd("VirtualCameraDetector", "checkVirtualCamera 15, mDetectVirtualCamera15FpsHitCount:" + mDetectVirtualCamera15FpsHitCount +
                    ", mDetectVirtualCamera15FpsNormalCount:" + mDetectVirtualCamera15FpsNormalCount);
            if (mDetectVirtualCamera15FpsNormalCount >= 5) {
                mHasStartDetectVirtualCameraStrategy15 = false;
                mDetectVirtualCamera15FpsHitCount = 0;
                mDetectVirtualCamera15FpsNormalCount = 0;
                //检测失败
                detectVirtualCameraFail("15fps");
            }
            if (mDetectVirtualCamera15FpsHitCount >= mTargetHitCount15Fps) {
                mHasStartDetectVirtualCameraStrategy15 = false;
                mDetectVirtualCamera15FpsHitCount = 0;
                mDetectVirtualCamera15FpsNormalCount = 0;
                //检测任务完成且命中
                detectVirtualCameraSuccess("15fps");
                //命中强关开关，强制关闭直播
                if (OrangeUtils.enableVirtualCameraDetectForceClose15Fps()) {
                    if (mPushCenter != null) {
                        mPushCenter.virtualCameraForceClose("15fps");
                    }
                }
            }
        }
    }

    /**
     * 检测虚拟相机（管理机）
     * vcFps不大于13的次数达到目标次数被认为是中招的直播间，5次大于13被认为是正常直播间
     */
    private void checkVirtualCameraBelow13FpsAllDevice(float videoCapFps) {
        if (mHasStartDetectVirtualCameraStrategy13AllDevice) {
            // Uses the same 13fps threshold as the listed-model run, but keeps its own counters
            // and target.
            if (videoCapFps <= VIRTUAL_CAMERA_VCFPS_DEFINE_13) {
                ++mDetectVirtualCamera13FpsHitCountAllDevice;
            } else {
                ++mDetectVirtualCamera13FpsNormalCountAllDevice;
            }
            AdapterForTLog.logd("VirtualCameraDetector", "checkVirtualCamera 13 AllDevice, mDetectVirtualCamera13FpsHitCountAllDevice:" + mDetectVirtualCamera13FpsHitCountAllDevice +
                    ", mDetectVirtualCamera13FpsNormalCountAllDevice:" + mDetectVirtualCamera13FpsNormalCountAllDevice);
            if (mDetectVirtualCamera13FpsNormalCountAllDevice >= 5) {
                mHasStartDetectVirtualCameraStrategy13AllDevice = false;
                mDetectVirtualCamera13FpsHitCountAllDevice = 0;
                mDetectVirtualCamera13FpsNormalCountAllDevice = 0;
                //检测失败
                detectVirtualCameraFail("13fpsAllDevice");
            }
            // On success, closing needs the all-device switch, a model absent from the 13fps white
            // list and an attached push center.
            if (mDetectVirtualCamera13FpsHitCountAllDevice >= mTargetHitCount13FpsAllDevice) {
                mHasStartDetectVirtualCameraStrategy13AllDevice = false;
                mDetectVirtualCamera13FpsHitCountAllDevice = 0;
                mDetectVirtualCamera13FpsNormalCountAllDevice = 0;
                //检测任务完成且命中
                detectVirtualCameraSuccess("13fpsAllDevice");

                //命中强关开关，强制关闭直播
                if (OrangeUtils.enableVirtualCameraDetectForceClose13FpsAllDevice()) {
                    //机型在13fps白名单中，不强关直播
                    if (!AndroidUtils.isInList(Build.MODEL, OrangeUtils.virtualCameraDetect13FpsDeviceWhiteList())) {
                        if (mPushCenter != null) {
                            mPushCenter.virtualCameraForceClose("13fpsAllDevice");
                        }
                    }
                }
            }
        }
    }

    /**
     * Logs a run that ended after five normal samples, tagged with the run type and the current
     * live id.
     */
    private void detectVirtualCameraFail(String detectType) {
        Map<String, String> param = new HashMap<>();
        param.put("detectType", detectType);
        UT.utCustom("Page_Trace_Anchor_Live", 2101, "mlDetectVirtualCameraFail",
                null, LiveDataManager.getInstance().getLiveId(), param);
    }

    /**
     * Logs the success event for a finished run, using the same page and event id as the failure
     * event.
     */
    public void detectVirtualCameraSuccess(String detectType) {
        Map<String, String> param = new HashMap<>();
        param.put("detectType", detectType);
        //检测完成，发送UT埋点
        UT.utCustom("Page_Trace_Anchor_Live", 2101, "mlDetectVirtualCameraSuccess",
                null, LiveDataManager.getInstance().getLiveId(), param);
    }

    /**
     * Afterwards runs still report their results but no longer close the stream.
     */
    public void destory() {
        mPushCenter = null;
    }
}
