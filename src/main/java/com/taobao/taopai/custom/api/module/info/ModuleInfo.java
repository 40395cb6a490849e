/*
 * Describes one custom module: its name, id and the set of entrance positions where it may appear,
 * with the four entrance codes defined as constants below.
 */
package com.taobao.taopai.custom.api.module.info;

import java.util.HashSet;

/**
 * 模块的定义描述
 */
public final class ModuleInfo {
    public String moduleName;
    public String moduleId;
    public final HashSet<Integer> entrances = new HashSet<>();

    public static final int ENTRANCE_VIDEO_RECORD_BTN_SIDE = 0;// 视频录制时按钮旁边的图标
    public static final int ENTRANCE_IMAGE_CAPTURE_BTN_SIDE = 1;// 拍照时按钮旁边的图标
    public static final int ENTRANCE_VIDEO_RECORD_TOOLSET_TOP = 2;// 视频录制时工具栏顶部入口
    public static final int ENTRANCE_IMAGE_CAPTURE_TOOLSET_TOP = 3;// 拍照时工具栏顶部入口

    /**
     * Scans the set linearly and skips null elements, so a null stored in entrances never matches;
     * the Integer is unboxed before comparing, so value equality is used, not identity.
     */
    public final boolean supportsEntrance(int entrance) {
        for (Integer hasEntrance : entrances) {
            if (hasEntrance != null && hasEntrance == entrance) {
                return true;
            }
        }
        return false;
    }
}
