/*
 * Builds the editor's module configuration as JSON text by concatenating a header, comma-separated
 * group objects and a closing string. buildConfig picks the video editor's groups from
 * TaopaiParams, and getImageConfig returns a fixed set of image groups. Each group names its
 * category, show type, icon and group, plus a modules list whose entries follow the
 * "-panel"/"-overlay" suffixes the hub looks up.
 */
package com.taobao.taopai.container.edit.module;

import com.taobao.taopai.business.common.model.TaopaiParams;

public class ModuleConfig {

    /**
     * Opens the object and its groups array; callers append groups separated by commas and then
     * MODULE_CONFIG_END.
     */
    public static final String MODULE_CONFIG_HEADER =
            " {" + "\"biz\":\"default\"," + "  \"groups\":[";

    /**
     * Closes the groups array and the object opened by the header.
     */
    public static final String MODULE_CONFIG_END =
            "]}";

    /**
     * Group with a single panel module shown as a PopupSqueeze popup.
     */
    public static final String MODULE_MUSIC =
            "     {" +
                    "       \"name\":\"音乐\"," +
                    "       \"category\":\"bottomToolSet\"," +
                    "       \"showType\":\"PopupSqueeze\"," +
                    "       \"icon\":\"@resid:icon_edittool_music\"," +
                    "       \"group\":\"Music\"," +
                    "       \"modules\":[\n" +
                    "         {\n" +
                    "           \"name\":\"music-panel\"," +
                    "           \"type\":\"Panel\"" +
                    "         }" +
                    "       ]" +
                    "     }";

    public static final String MODULE_CUT =
            "     {" +
                    "       \"name\":\"剪裁\"," +
                    "       \"category\":\"bottomToolSet\"," +
                    "       \"showType\":\"PopupSqueeze\"," +
                    "       \"icon\":\"@resid:icon_edittool_cut\"," +
                    "       \"group\":\"Cut\"," +
                    "       \"modules\":[" +
                    "         {\n" +
                    "           \"name\":\"cut-panel\"," +
                    "           \"type\":\"Panel\"" +
                    "         }" +
                    "       ]" +
                    "     }";

    public static final String MODULE_FILTER =
            "     {" +
                    "       \"name\":\"滤镜\"," +
                    "       \"category\":\"bottomToolSet\"," +
                    "       \"showType\":\"PopupSqueeze\"," +
                    "       \"icon\":\"@resid:icon_edittool_filter\"," +
                    "       \"group\":\"Filter\"," +
                    "       \"modules\":[" +
                    "         {" +
                    "           \"name\":\"filter-panel\"," +
                    "           \"type\":\"Panel\"" +
                    "         }" +
                    "       ]" +
                    "     }";


    /**
     * The only video group with an overlay module next to its panel.
     */
    public static final String MODULE_LABEL =
            "     {" +
                    "       \"name\":\"字幕\"," +
                    "       \"category\":\"bottomToolSet\"," +
                    "       \"showType\":\"PopupSqueeze\"," +
                    "       \"icon\":\"@resid:icon_edittool_font\"," +
                    "       \"group\":\"Label\"," +
                    "       \"modules\":[" +
                    "         {" +
                    "           \"name\":\"label-panel\"," +
                    "           \"type\":\"Panel\"" +
                    "         }," +
                    "         {" +
                    "           \"name\":\"label-overlay\"," +
                    "           \"type\":\"Overlay\"" +
                    "         }" +
                    "       ]" +
                    "     }";

    public static final String MODULE_EFFECT =
            "     {" +
                    "        \"name\":\"特效\"," +
                    "       \"category\":\"bottomToolSet\"," +
                    "       \"showType\":\"PopupSqueeze\"," +
                    "       \"icon\":\"@resid:icon_edittool_effect\"," +
                    "       \"group\":\"Effect\"," +
                    "       \"modules\":[" +
                    "         {" +
                    "           \"name\":\"effect-panel\"," +
                    "           \"type\":\"Panel\"" +
                    "         }" +
                    "       ]" +
                    "     }";

    /**
     * Opens a page named by openPageName instead of a popup, so it has no modules list.
     */
    public static final String MODULE_COVER =
            "     {" +
                    "        \"name\":\"封面\"," +
                    "       \"category\":\"bottomToolSet\"," +
                    "       \"showType\":\"OpenPage\"," +
                    "       \"openPageName\":\"SelectCover\"," +
                    "       \"icon\":\"@resid:icon_edittool_cover\"," +
                    "       \"group\":\"Cover\"" +
                    "     }";

    /**
     * Builds the editor module group JSON from the features enabled in the params.
     */
    public static final String buildConfig(TaopaiParams params) {
        String config = MODULE_CONFIG_HEADER;
        // A comma is added only once config differs from the header, i.e. after a group is already
        // in. With filter off and cut on, cut is appended with no comma; music then gets one.
        if (params.hasFeatureBit(2048)) {
            config += MODULE_FILTER;
        }
        if (params.hasFeatureBit(4096)) {
            if (!MODULE_CONFIG_HEADER.equals(config)) {
                config += ",";
            }
            config += MODULE_CUT;
        }
        if (!params.isMusicOff()) {
            if (!MODULE_CONFIG_HEADER.equals(config)) {
                config += ",";
            }
            config += MODULE_MUSIC;
        }
        if (!params.isSubtitleOff()) {
            if (!MODULE_CONFIG_HEADER.equals(config)) {
                config += ",";
            }
            config += MODULE_LABEL;
        }
        if (!params.isVideoEffectOff()) {
            if (!MODULE_CONFIG_HEADER.equals(config)) {
                config += ",";
            }
            config += MODULE_EFFECT;
        }
        // Cover needs its feature bit and a non-null bizScene outside the three excluded scenes; a
        // null bizScene leaves cover out.
        if (params.hasFeatureBit(8192)
                && params.bizScene != null && !params.bizScene.equals("tb_message_bc")
                && !params.bizScene.equals("tb_message_cc") && !params.bizScene.equals("tb_right_guard")) {
            if (!MODULE_CONFIG_HEADER.equals(config)) {
                config += ",";
            }
            config += MODULE_COVER;
        }
        // With nothing enabled the result is the header plus the end, an empty groups array.
        return config + MODULE_CONFIG_END;
    }

    /**
     * The image editor's default module groups, for the image hub's bottom toolset: the groups of
     * the built-in image module factory, each with its "@resid:icon_edittool_image_*" icon; the
     * goods and tag entries are the one Tag group under two names, and the groups with an overlay
     * (Paster, Tag) show it on each page by themselves ("autoShowType" Overlay).
     */
    public static String getImageConfig() {
        // All six groups are always present, so the commas are fixed.
        return MODULE_CONFIG_HEADER
                + imageGroup("滤镜", "Filter", "image_filter", false) + ","
                + imageGroup("贴纸", "Paster", "image_paster", true) + ","
                + imageGroup("编辑", "Edit", "image_edit", false) + ","
                + imageGroup("裁剪", "Crop", "image_cut", false) + ","
                + imageGroup("商品", "Tag", "image_goods", true) + ","
                + imageGroup("标签", "Tag", "image_tags", true)
                + MODULE_CONFIG_END;
    }

    /**
     * Arguments are inserted without escaping, so they must not contain quotes or backslashes.
     * Module names come from the group, e.g. group "Paster" with overlay true gives "Paster-panel"
     * and "Paster-overlay".
     */
    private static String imageGroup(String name, String group, String icon, boolean overlay) {
        return "{\"name\":\"" + name + "\",\"category\":\"bottomToolSet\",\"showType\":\"PopupSqueeze\","
                + (overlay ? "\"autoShowType\":\"Overlay\"," : "")
                + "\"icon\":\"@resid:icon_edittool_" + icon + "\",\"group\":\"" + group + "\","
                + "\"modules\":[{\"name\":\"" + group + "-panel\",\"type\":\"Panel\"}"
                + (overlay ? ",{\"name\":\"" + group + "-overlay\",\"type\":\"Overlay\"}" : "")
                + "]}";
    }
}
