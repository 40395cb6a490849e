/*
 * Sets a page view's side padding and adds an extra outer margin to the first and last adapter
 * positions, converting the dp settings to pixels on every call.
 */
package com.taobao.tblive_opensdk.widget.convenientbanner.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.taobao.pelrerix_opensdk.util.DensityUtils;

public class ItemMarginHelper {
    /**
     * Both settings are static, so every instance, and every banner in the process, shares them.
     */
    public static int itemSpacing;   // 首尾页额外外边距(dp)
    public static int edgePadding;  // 页面左右内边距(dp)


    public void applyItemSpacing(View itemView, int position, int itemCount) {
        int padding = DensityUtils.dpToPx(itemView.getContext(), edgePadding);
        itemView.setPadding(padding, 0, padding, 0);

        // Example: if dpToPx gives 16px for edgePadding and 8px for itemSpacing, every page gets
        // 16px side padding, position 0 gets a 16 + 8 = 24px left margin, the last position a 24px
        // right margin, and middle pages get none.
        applyMargins(
                itemView,
                position == 0 ? padding + DensityUtils.dpToPx(itemView.getContext(), itemSpacing) : 0, // 第1页左边距
                0, // 上边距
                position == itemCount - 1 ? padding + DensityUtils.dpToPx(itemView.getContext(), itemSpacing) : 0, // 最后一页右边距
                0 // 下边距
        );
    }

    private void applyMargins(View itemView, int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
        }

        // 仅在有变化时更新参数
        if (params.leftMargin != left || params.topMargin != top
                || params.rightMargin != right || params.bottomMargin != bottom) {
            // Layout params are replaced only when a margin changes, since setLayoutParams
            // requests a new layout.
            params.setMargins(left, top, right, bottom);
            itemView.setLayoutParams(params);
        }
    }

}
