/*
 * Turns a JSON string of edge offsets and sizes into ConstraintLayout parameters that place one
 * view at a fixed spot inside its parent. parse reads the six keys into an AbsoluteItemInfo as raw
 * strings. convertItemInfo then sizes the view through convertSizeValue and pins each given edge
 * to the parent with a scaled margin. Nothing is kept between calls.
 */
package com.taobao.message.container.dynamic.layout.absolute;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Constraints;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.tool.util.SizeUtil;

public class AbsoluteProtocol {

    /**
     * Raw values as read from JSON. Offsets are integer strings, and sizes are integer strings or
     * integers followed by "%". A null or empty value means unset.
     */
    public static class AbsoluteItemInfo {
        public String top;
        public String bottom;
        public String left;
        public String right;
        public String width;
        public String height;

        @Override
        public String toString() {
            return "AbsoluteItemInfo{" +
                    "top='" + top + '\'' +
                    ", bottom='" + bottom + '\'' +
                    ", left='" + left + '\'' +
                    ", right='" + right + '\'' +
                    ", width='" + width + '\'' +
                    ", height='" + height + '\'' +
                    '}';
        }
    }

    /**
     * Size is resolved first, then edges. Percent mode is switched on only when convertSizeValue
     * stored a fraction above zero. For example, width "50%" gives MATCH_CONSTRAINT with 0.5 and
     * turns it on, while "100%" goes straight to MATCH_PARENT.
     */
    public static Constraints.LayoutParams convertItemInfo(@NonNull AbsoluteItemInfo itemInfo) {

        SizeUtil realWidth = convertSizeValue(itemInfo.width, SizeUtil.getScreenWidth());
        SizeUtil realHeight = convertSizeValue(itemInfo.height, SizeUtil.getScreenHeight());

        Constraints.LayoutParams layoutParams = new Constraints.LayoutParams(realWidth.realSize, realHeight.realSize);
        if (realWidth.percentSize > 0) {
            layoutParams.matchConstraintDefaultWidth = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_PERCENT;
            layoutParams.matchConstraintPercentWidth = realWidth.percentSize;
        }
        if (realHeight.percentSize > 0) {
            layoutParams.matchConstraintDefaultHeight = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_PERCENT;
            layoutParams.matchConstraintPercentHeight = realHeight.percentSize;
        }

        // Each non-empty edge is tied to the same edge of the parent, with its offset scaled by
        // getRealPxByWidth and rounded. All four offsets use the width scale, top and bottom
        // included. A string that is not an integer, such as "12.5", makes Integer.valueOf throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(itemInfo.top)) {
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.topMargin = Math.round(SizeUtil.getRealPxByWidth(Integer.valueOf(itemInfo.top)));
        }
        if (!TextUtils.isEmpty(itemInfo.left)) {
            layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.leftMargin = Math.round(SizeUtil.getRealPxByWidth(Integer.valueOf(itemInfo.left)));
        }
        if (!TextUtils.isEmpty(itemInfo.bottom)) {
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.bottomMargin = Math.round(SizeUtil.getRealPxByWidth(Integer.valueOf(itemInfo.bottom)));
        }
        if (!TextUtils.isEmpty(itemInfo.right)) {
            layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.rightMargin = Math.round(SizeUtil.getRealPxByWidth(Integer.valueOf(itemInfo.right)));
        }
        return layoutParams;
    }

    /**
     * A size ending in "%" becomes MATCH_PARENT at 100, or a percent-mode MATCH_CONSTRAINT with a
     * fraction above 0, so "50%" gives 0.5. A plain number is scaled and capped at MATCH_PARENT
     * once it exceeds the screen dimension passed in. Empty input, or a percent of zero or below,
     * leaves SizeUtil's defaults.
     */
    public static SizeUtil convertSizeValue(String sizeStr, int screenWdith) {
        SizeUtil sizeAdmin = new SizeUtil();
        if (!TextUtils.isEmpty(sizeStr)) {
            if (sizeStr.contains("%")) {
                // Only the final character is cut off before parsing, so the "%" must come last.
                // "150%" gives 1.5, which is above 0 but not 1, so it takes the percent branch.
                float percentWidth = Integer.valueOf(sizeStr.substring(0, sizeStr.length() - 1)) / 100f;
                if (percentWidth == 1) {
                    sizeAdmin.realSize = ConstraintLayout.LayoutParams.MATCH_PARENT;
                } else if (percentWidth > 0) {
                    sizeAdmin.realSize = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT;
                    sizeAdmin.percentSize = percentWidth;
                }
            } else {
                // Plain numbers are scaled with the width factor even for a height. They are
                // compared against the screenWdith argument, which holds the screen height in that
                // case.
                Float rwpx = SizeUtil.getRealPxByWidth(Integer.valueOf(sizeStr));
                if (rwpx > screenWdith) {
                    sizeAdmin.realSize = ConstraintLayout.LayoutParams.MATCH_PARENT;
                } else {
                    sizeAdmin.realSize = rwpx.intValue();
                }
            }
        }
        return sizeAdmin;
    }

    /**
     * Missing keys come back null from getString, and a numeric JSON value such as 10 is read as
     * the string "10". A null or empty config returns an info with every field null.
     * convertItemInfo turns that into params with SizeUtil's default sizes and no edge
     * constraints.
     */
    public static AbsoluteItemInfo parse(String itemConfig) {
        AbsoluteItemInfo itemInfo = new AbsoluteItemInfo();
        if (!TextUtils.isEmpty(itemConfig)) {
            JSONObject itemJSONObject = JSON.parseObject(itemConfig);

            itemInfo.top = itemJSONObject.getString("top");
            itemInfo.bottom = itemJSONObject.getString("bottom");
            itemInfo.left = itemJSONObject.getString("left");
            itemInfo.right = itemJSONObject.getString("right");

            itemInfo.width = itemJSONObject.getString("width");
            itemInfo.height = itemJSONObject.getString("height");
        }
        return itemInfo;
    }

}
