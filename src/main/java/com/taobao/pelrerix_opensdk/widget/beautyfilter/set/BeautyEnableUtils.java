/*
 * Decides, per device, whether each beauty effect may be turned on, by checking the phone model
 * against remotely configured device lists and, for the heavier effects, comparing the hardware
 * level with a configured threshold. Every method reads the configuration afresh on each call, so
 * results can change when the configuration does.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter.set;

import android.os.Build;

import com.ali.alihadeviceevaluator.AliHardware;
import com.taobao.taobaoavsdk.util.AndroidUtils;
import com.taobao.pelrerix_opensdk.util.OrangeUtils;

public class BeautyEnableUtils {

    /**
     * 美白默认开启，白名单中的将不美白
     */
    public static boolean adjustWhiteEnable() {
        // Whitening is the only check here that uses just the low-render device list, so any model
        // not in that list gets true.
        return !AndroidUtils.isInList(Build.MODEL, OrangeUtils.renderLowDeviceList());
    }

    /**
     * 高级美肤磨皮默认关闭，黑名单中的将不会开启；跑分达到一定高的设备将开启
     */
    public static boolean adjustHighSmoothnessEnable() {
        // A device passes when its level is at most the configured threshold: threshold "2" admits
        // levels 0 to 2 and rejects 3. A non-numeric threshold makes parseInt throw
        // NumberFormatException.
        return AliHardware.getDeviceLevel() <= Integer.parseInt(OrangeUtils.getEnableFaceShapeLevel())
                && !AndroidUtils.isInList(Build.MODEL, OrangeUtils.closeBeautyModelWhiteList())
                && !AndroidUtils.isInList(Build.MODEL, OrangeUtils.renderLowDeviceList());
    }

    /**
     * 高级美白默认关闭，黑名单中的将不会开启；跑分达到一定高的设备将开启
     */
    public static boolean adjustHighWhitenessEnable() {
        return AliHardware.getDeviceLevel() <= Integer.parseInt(OrangeUtils.getEnableFaceShapeLevel())
                && !AndroidUtils.isInList(Build.MODEL, OrangeUtils.closeBeautyModelWhiteList())
                && !AndroidUtils.isInList(Build.MODEL, OrangeUtils.renderLowDeviceList());
    }

    /**
     * 清晰度默认关闭，黑名单中的将不会开启；跑分达到一定高的设备将开启
     */
    public static boolean adjustHighClarityEnable() {
        return AliHardware.getDeviceLevel() <= Integer.parseInt(OrangeUtils.getEnableFaceShapeLevel()) &&
                !AndroidUtils.isInList(Build.MODEL, OrangeUtils.closeBeautyModelWhiteList())
                && !AndroidUtils.isInList(Build.MODEL, OrangeUtils.renderLowDeviceList());
    }

    /**
     * 瘦脸大眼默认开启，黑名单中的将不会开启
     */
    public static boolean adjustFaceShapeEnable() {
        return !AndroidUtils.isInList(Build.MODEL, OrangeUtils.newFaceBlackDeviceList());
    }

    /**
     * 美妆功能默认开启，黑名单中的将不会开启；跑分达到一定高的设备将开启
     */
    public static boolean adjustMakeUpEnable() {
        // The level is read before the make-up switch is checked, so it is fetched even when the
        // switch is off.
        int level = AliHardware.getDeviceLevel();
        return OrangeUtils.enableMakeUp() && level <= Integer.parseInt(OrangeUtils.getEnableFaceShapeLevel())
                && !AndroidUtils.isInList(Build.MODEL, OrangeUtils.closeBeautyModelWhiteList())
                && !AndroidUtils.isInList(Build.MODEL, OrangeUtils.renderLowDeviceList());
    }

}
