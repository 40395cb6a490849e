/*
 * Reads flexbox settings from JSON and applies them to a FlexboxLayout and to the LayoutParams of
 * each child. parse binds a whole config with "container" and "item" objects to FlexboxInfo.
 * setContainerInfo pushes the container strings onto the layout through the parseX mappers, and
 * convertItemInfo builds child params, sizing them through convertSizeValue. CSS-style keyword
 * strings are mapped to flexbox library constants, with a fixed fallback for unknown words, and no
 * member holds state.
 */
package com.taobao.message.container.dynamic.layout.flexbox;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.flexbox.AlignContent;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;
import com.taobao.message.container.tool.util.SizeUtil;

public class FlexboxProtocol {

    /**
     * Bound by parse from the JSON keys "container" and "item"; either is null when its key is
     * absent.
     */
    public static class FlexboxInfo {
        public FlexboxContainerInfo container;
        public FlexboxItemInfo item;
    }

    /**
     * CSS flexbox keyword strings. Null or empty fields are skipped by setContainerInfo.
     */
    public static class FlexboxContainerInfo {
        public String flexDirection;
        public String justifyContent;
        public String alignItems;
        public String alignContent;
        public String flexWrap;

        @Override
        public String toString() {
            return "FlexboxContainerInfo{" +
                    "flexDirection='" + flexDirection + '\'' +
                    ", justifyContent='" + justifyContent + '\'' +
                    ", alignItems='" + alignItems + '\'' +
                    ", alignContent='" + alignContent + '\'' +
                    ", flexWrap='" + flexWrap + '\'' +
                    '}';
        }
    }

    /**
     * Fields left at the defaults below are never passed to FlexboxLayout.LayoutParams, so these
     * constants act as "not set" markers.
     */
    public static class FlexboxItemInfo {

        public static final float FLEX_GROW_DEFAULT = 0.f;

        public static final float FLEX_SHRINK_DEFAULT = 1.f;

        public static final float FLEX_BASIS_PERCENT_DEFAULT = -1.f;

        public static final int ORDER_DEFAULT = 1;

        public String alignSelf;
        public float flexGrow = FLEX_GROW_DEFAULT;
        public float flexShrink = FLEX_SHRINK_DEFAULT;
        public float flexBasisPercent = FLEX_BASIS_PERCENT_DEFAULT;
        public int order = ORDER_DEFAULT;
        public String width;
        public String height;

        @Override
        public String toString() {
            return "FlexboxItemInfo{" +
                    "alignSelf='" + alignSelf + '\'' +
                    ", flexGrow=" + flexGrow +
                    ", flexShrink=" + flexShrink +
                    ", flexBasisPercent=" + flexBasisPercent +
                    ", order=" + order +
                    ", width='" + width + '\'' +
                    '}';
        }
    }

    /**
     * Size comes first through convertSizeValue. Each numeric field is then applied only if it
     * differs from its marker default. For example, flexGrow 1 calls setFlexGrow(1), while
     * flexShrink 1 is skipped. An explicit order of 1 is also skipped and keeps the order the
     * params were built with.
     */
    public static FlexboxLayout.LayoutParams convertItemInfo(@NonNull FlexboxItemInfo itemInfo) {

        SizeUtil realWidth = convertSizeValue(itemInfo.width, SizeUtil.getScreenWidth());
        SizeUtil realHeight = convertSizeValue(itemInfo.height, SizeUtil.getScreenHeight());

        FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(realWidth.realSize, realHeight.realSize);
        if (itemInfo.flexGrow != FlexboxItemInfo.FLEX_GROW_DEFAULT) {
            lp.setFlexGrow(itemInfo.flexGrow);
        }
        if (itemInfo.flexShrink != FlexboxItemInfo.FLEX_SHRINK_DEFAULT) {
            lp.setFlexShrink(itemInfo.flexShrink);
        }
        if (itemInfo.order != FlexboxItemInfo.ORDER_DEFAULT) {
            lp.setOrder(itemInfo.order);
        }
        if (itemInfo.flexBasisPercent != FlexboxItemInfo.FLEX_BASIS_PERCENT_DEFAULT) {
            lp.setFlexBasisPercent(itemInfo.flexBasisPercent);
        }
        // An unknown alignSelf word still reaches setAlignSelf, as the -1 fallback of
        // parseAlignSelf.
        if (!TextUtils.isEmpty(itemInfo.alignSelf)) {
            lp.setAlignSelf(parseAlignSelf(itemInfo.alignSelf));
        }
        return lp;
    }

    /**
     * FlexboxLayout has no percent size, so a percent below 100 becomes that share of the given
     * screen size in realSize ("50%" of 1080 gives 540), and percentSize records the fraction.
     * Plain numbers are scaled by width and capped at MATCH_PARENT above the given screen size.
     */
    public static SizeUtil convertSizeValue(String sizeStr, int screenWdith) {
        SizeUtil sizeAdmin = new SizeUtil();
        if (!TextUtils.isEmpty(sizeStr)) {
            if (sizeStr.contains("%")) {
                // Only the final character is dropped, so "%" must come last. Exactly 100 gives 1
                // and takes the MATCH_PARENT branch.
                float percentWidth = Integer.valueOf(sizeStr.substring(0, sizeStr.length() - 1)) / 100f;
                if (percentWidth == 1) {
                    sizeAdmin.realSize = FlexboxLayout.LayoutParams.MATCH_PARENT;
                } else if (percentWidth > 0) {
                    sizeAdmin.realSize = Math.round(screenWdith * percentWidth);
                    sizeAdmin.percentSize = percentWidth;
                }
            } else {
                Float rwpx = SizeUtil.getRealPxByWidth(Integer.valueOf(sizeStr));
                if (rwpx > screenWdith) {
                    sizeAdmin.realSize = FlexboxLayout.LayoutParams.MATCH_PARENT;
                } else {
                    sizeAdmin.realSize = rwpx.intValue();
                }
            }
        }
        return sizeAdmin;
    }

    /**
     * Each non-empty field overrides the layout's current value, and empty fields leave whatever
     * an earlier call set. This matters because MDCFlexboxLayout reuses one layout across calls
     * for the same parent.
     */
    public static void setContainerInfo(FlexboxLayout fxLayout, FlexboxContainerInfo containerInfo) {
        if (containerInfo != null && fxLayout != null) {
            if (!TextUtils.isEmpty(containerInfo.flexDirection)) {
                fxLayout.setFlexDirection(parseFlexDirection(containerInfo.flexDirection));
            }
            if (!TextUtils.isEmpty(containerInfo.justifyContent)) {
                fxLayout.setJustifyContent(parseJustifyContent(containerInfo.justifyContent));
            }
            if (!TextUtils.isEmpty(containerInfo.alignItems)) {
                fxLayout.setAlignItems(parseAlignItems(containerInfo.alignItems));
            }
            if (!TextUtils.isEmpty(containerInfo.alignContent)) {
                fxLayout.setAlignContent(parseAlignContent(containerInfo.alignContent));
            }
            if (!TextUtils.isEmpty(containerInfo.flexWrap)) {
                fxLayout.setFlexWrap(parseFlexWrap(containerInfo.flexWrap));
            }
        }
    }

    /**
     * Unlike AbsoluteProtocol.parse there is no empty check, so the string must hold a JSON
     * object. Missing keys give null fields, which setContainerInfo skips.
     */
    public static FlexboxContainerInfo parseContainer(String containerConfig) {
        FlexboxContainerInfo containerInfo = new FlexboxContainerInfo();
        JSONObject containerJSONObject = JSON.parseObject(containerConfig);

        containerInfo.alignContent = containerJSONObject.getString("alignContent");
        containerInfo.alignItems = containerJSONObject.getString("alignItems");
        containerInfo.flexDirection = containerJSONObject.getString("flexDirection");
        containerInfo.justifyContent = containerJSONObject.getString("justifyContent");
        containerInfo.flexWrap = containerJSONObject.getString("flexWrap");
        return containerInfo;
    }

    /**
     * order, flexGrow, flexShrink and flexBasisPercent must all be present. A missing key gives
     * null, and unboxing it into the primitive field throws NullPointerException. width, height
     * and alignSelf may be absent.
     */
    public static FlexboxItemInfo parseItem(String itemConfig) {
        FlexboxItemInfo itemInfo = new FlexboxItemInfo();
        JSONObject itemJSONObject = JSON.parseObject(itemConfig);

        itemInfo.order = itemJSONObject.getInteger("order");
        itemInfo.flexGrow = itemJSONObject.getFloat("flexGrow");
        itemInfo.flexShrink = itemJSONObject.getFloat("flexShrink");
        itemInfo.flexBasisPercent = itemJSONObject.getFloat("flexBasisPercent");
        itemInfo.alignSelf = itemJSONObject.getString("alignSelf");

        itemInfo.width = itemJSONObject.getString("width");
        itemInfo.height = itemJSONObject.getString("height");

        return itemInfo;
    }

    /**
     * fastjson binds nested objects to the public fields by name, e.g.
     * {"container":{"flexWrap":"wrap"},"item":{"flexGrow":1}}. Item fields missing from the JSON
     * keep their initializer defaults.
     */
    public static FlexboxInfo parse(String flexboxConfig) {
        return JSON.parseObject(flexboxConfig, FlexboxInfo.class);
    }

    /**
     * Unknown words fall back to COLUMN. A null argument would make the string switch throw, so
     * callers check for empty first.
     */
    public static int parseFlexDirection(@NonNull String flexDirStr) {
        switch (flexDirStr) {
            case "row":
                return FlexDirection.ROW;
            case "row-reverse":
                return FlexDirection.ROW_REVERSE;
            case "column":
                return FlexDirection.COLUMN;
            case "column-reverse":
                return FlexDirection.COLUMN_REVERSE;
            default:
                break;
        }
        return FlexDirection.COLUMN;
    }

    /**
     * Unknown words fall back to CENTER.
     */
    public static int parseJustifyContent(@NonNull String justifyContentStr) {
        switch (justifyContentStr) {
            case "flex-start":
                return JustifyContent.FLEX_START;
            case "flex-end":
                return JustifyContent.FLEX_END;
            case "center":
                return JustifyContent.CENTER;
            case "space-between":
                return JustifyContent.SPACE_BETWEEN;
            case "space-around":
                return JustifyContent.SPACE_AROUND;
            case "space-evenly":
                return JustifyContent.SPACE_EVENLY;
            default:
                break;
        }
        return JustifyContent.CENTER;
    }

    /**
     * Unknown words fall back to CENTER.
     */
    public static int parseAlignItems(@NonNull String alignItemsStr) {
        switch (alignItemsStr) {
            case "flex-start":
                return AlignItems.FLEX_START;
            case "flex-end":
                return AlignItems.FLEX_END;
            case "center":
                return AlignItems.CENTER;
            case "baseline":
                return AlignItems.BASELINE;
            case "stretch":
                return AlignItems.STRETCH;
            default:
                break;
        }
        return AlignItems.CENTER;
    }

    /**
     * Unknown words fall back to CENTER.
     */
    public static int parseAlignContent(@NonNull String alignContentStr) {
        switch (alignContentStr) {
            case "flex-start":
                return AlignContent.FLEX_START;
            case "flex-end":
                return AlignContent.FLEX_END;
            case "center":
                return AlignContent.CENTER;
            case "space-between":
                return AlignContent.SPACE_BETWEEN;
            case "space-around":
                return AlignContent.SPACE_AROUND;
            case "stretch":
                return AlignContent.STRETCH;
            default:
                break;
        }
        return AlignContent.CENTER;
    }

    /**
     * Unknown words fall back to NOWRAP.
     */
    public static int parseFlexWrap(@NonNull String flexWrapStr) {
        switch (flexWrapStr) {
            case "nowrap":
                return FlexWrap.NOWRAP;
            case "wrap":
                return FlexWrap.WRAP;
            case "wrap-reverse":
                return FlexWrap.WRAP_REVERSE;
            default:
                break;
        }
        return FlexWrap.NOWRAP;
    }

    /**
     * Returns AlignItems constants, and an unknown word gives -1 rather than a named constant.
     */
    public static int parseAlignSelf(@NonNull String alignSelfStr) {
        switch (alignSelfStr) {
            case "flex-start":
                return AlignItems.FLEX_START;
            case "flex-end":
                return AlignItems.FLEX_END;
            case "center":
                return AlignItems.CENTER;
            case "baseline":
                return AlignItems.BASELINE;
            case "stretch":
                return AlignItems.STRETCH;
            default:
                break;
        }
        return -1;
    }

}
