/*
 * Draws a vertical column of square label buttons inside a rounded, translucent frame and tracks
 * one selected index, with -1 meaning none. setItems rebuilds every button and sizes the frame
 * from the item count; getSize and getLayoutParamsOfButton both derive their pixel sizes from the
 * same dp constants. Selecting through a click or setSelectedIndex restyles the old and new
 * buttons and notifies the listener. handleTouch maps a touch y position to the nearest button.
 */
package com.taobao.gardelix.framework.mediaplatform.container.dx;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SliderPickerControl extends FrameLayout {

    /**
     * 选中下标改变时要执行的回调函数，接受一个参数：新的下标（从 0 开始，-1 表示无选中）
     */
    public interface SelectedIndexListener {
        void onSelectedIndexChanged (int index);
    }

    /**
     * Sizes are in dp and converted to pixels by the display density, rounded.
     */
    private static final int MARGIN_DP = 3;
    private static final int SIZE_DP = 24;
    private static final int SPACING_DP = 30;
    private static final int CORNER_RADIUS_DP = 4;
    private static final int OUTER_CORNER_RADIUS_DP = 6;

    private List<String> items;

    public List<String> getItems() {
        return this.items;
    }

    // @param items 标签列表
    public void setItems(List<String> items) {
        dpToPx(MARGIN_DP);
        dpToPx(SIZE_DP);
        int cornerRadius = dpToPx(CORNER_RADIUS_DP);
        int outerCornerRadius = dpToPx(OUTER_CORNER_RADIUS_DP);

        this.items = items;

        // The frame's size is set from the item count on each call, so a new list resizes the
        // control.
        this.setLayoutParams(getSize(getContext(), items.size()));

        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.argb(61, 17, 17, 17));
        gd.setCornerRadius(outerCornerRadius);
        this.setBackground(gd);

        // Both the button list and the child views are cleared so a repeated call replaces the
        // buttons; selectedIndex is kept, and the button at that index is drawn as selected.
        buttons.clear();
        removeAllViews();
        for (int i = 0; i < items.size(); ++i) {
            final String item = items.get(i);
            final Button btn = new Button(this.getContext());
            // The button is added to the list and given a GradientDrawable before updateButton
            // runs, because updateButton looks the button up by index and casts its background.
            buttons.add(btn);
            this.addView(btn);
            btn.setLayoutParams(getLayoutParamsOfButton(getContext(), i));
            GradientDrawable gbd = new GradientDrawable();
            gbd.setCornerRadius(cornerRadius);
            btn.setBackground(gbd);
            btn.setText(item);
            btn.setTextSize(11);
            btn.setPadding(0, 0, 0, 0);
            btn.setIncludeFontPadding(false);
            updateButton(i);

            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked view's position in the list gives the new index.
                    SliderPickerControl.this.setSelectedIndex(buttons.indexOf(v));
                }
            });
        }
    }

    // -1 用于表示无选中
    private int selectedIndex = -1;

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * Out-of-range input becomes -1, so with 3 buttons both 5 and -7 clear the selection. An
     * unchanged index returns early, so the listener fires only on a real change.
     */
    public void setSelectedIndex(int index) {
        if (index < 0 || index >= buttons.size()) {
            index = -1;
        }
        if (this.selectedIndex == index) {
            return;
        }
        int oldIndex = this.selectedIndex;
        this.selectedIndex = index;
        if (oldIndex >= 0 && oldIndex < buttons.size()) {
            updateButton(oldIndex);
        }
        if (index >= 0 && index < buttons.size()) {
            updateButton(index);
        }
        if (selectedIndexChangedListener != null) {
            selectedIndexChangedListener.onSelectedIndexChanged(index);
        }
    }

    private SelectedIndexListener selectedIndexChangedListener;

    public SelectedIndexListener getSelectedIndexChangedListener() {
        return this.selectedIndexChangedListener;
    }

    public void setSelectedIndexChangedListener(SelectedIndexListener listener) {
        this.selectedIndexChangedListener = listener;
    }

    /**
     * 获取该控件在本机下的预设 LayoutParams
     * @param context 当前上下文
     * @param itemCount 标签数量
     */
    public static FrameLayout.LayoutParams getSize(Context context, int itemCount) {
        int margin = dpToPx(context, MARGIN_DP);
        int spacing = dpToPx(context, SPACING_DP);
        int size = dpToPx(context, SIZE_DP);
        // With density 2, margin is 6 px, size 48 and spacing 60; for 3 items that gives 60 px
        // wide and 48*3+60*2+12 = 276 px high.
        return new LayoutParams(
                size + margin * 2,
                size * itemCount + spacing * (itemCount - 1) + margin * 2);
    }

    // 这里 ratio 也被用来当作索引
    public static LayoutParams getLayoutParamsOfButton(Context context, int ratio) {
        int margin = dpToPx(context, MARGIN_DP);
        int spacing = dpToPx(context, SPACING_DP);
        int size = dpToPx(context, SIZE_DP);
        LayoutParams lp = new LayoutParams(size, size);
        lp.leftMargin = margin;
        // Buttons are stacked one pitch (size plus spacing) apart; at density 2, index 2 sits at
        // (48+60)*2+6 = 222 px.
        lp.topMargin = (size + spacing) * ratio + margin;
        return lp;
    }

    private final List<Button> buttons = new ArrayList<>();

    // @param index 要刷新的元素下标
    private void updateButton(int index) {
        Button btn = buttons.get(index);
        GradientDrawable bg = (GradientDrawable)btn.getBackground();
        // The selected button shows dark text on white, and the others show translucent white text
        // on a translucent dark fill.
        if (index == this.selectedIndex) {
            btn.setTextColor(Color.rgb(17, 17, 17));
            bg.setColor(Color.rgb(255, 255, 255));
        } else {
            btn.setTextColor(Color.argb(204, 255, 255, 255));
            bg.setColor(Color.argb(102, 17, 17, 17));
        }
    }

    private void handleTouch(MotionEvent evt) {
        int margin = dpToPx(MARGIN_DP);
        int spacing = dpToPx(SPACING_DP);
        int size = dpToPx(SIZE_DP);
        float y = evt.getY();
        // Shifting by half the spacing rounds to the nearest button; at density 2, y = 100 gives
        // (100-6+30)/108 = 1.15, which truncates to 1.
        int idx = (int)((y - margin + spacing / 2) / (size + spacing));
        if (idx < 0) {
            idx = 0;
        }
        // With no buttons the clamp yields -1, which setSelectedIndex treats as no selection.
        if (idx >= buttons.size()) {
            idx = buttons.size() - 1;
        }
        this.setSelectedIndex(idx);
    }

    public SliderPickerControl(Context context) {
        super(context);
    }

    private static int dpToPx(Context context, int dp) {
        // For example, 3 dp at density 2.75 is 8.25, which rounds to 8 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    private int dpToPx(int dp) {
        return dpToPx(this.getContext(), dp);
    }
}
