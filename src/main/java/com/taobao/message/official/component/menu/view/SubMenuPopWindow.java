/*
 * Builds a popup of sub-menu rows and shows it above a main menu button. The constructor turns the
 * button's sub_buttons into a vertical LinearLayout of equal-width TextViews with thin dividers
 * between them, sized from the widest label, then wraps that layout in a focusable PopupWindow.
 * show() measures the layout, places it above the anchor, centred on it but clamped to the screen
 * edges, and plays an enter animation; hide() dismisses it. Each row carries its MenuButton as a
 * tag, which SubCellClickListener reads back to report the tapped item.
 */
package com.taobao.message.official.component.menu.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taobao.message.chat.R;
import com.taobao.message.official.component.menu.MenuState;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.message.uikit.util.UiUtils;

import java.util.List;

/**
 * 子菜单, 以一个popupwindow的形式 shown up.
 */
public class SubMenuPopWindow {

    private static final int SIZE_TEXT = 14;
    private static int RESERVED_DISTANCE; // 默认popWindow离 边界 留白
    /**
     * Screen width minus three RESERVED_DISTANCE margins; it caps only the measuring view in
     * adjustSubMenuMaxWidth, so a longer label is ellipsized in its row.
     */
    private final int W_MAX_SUB_CELL;      // sub_cell的最大宽度限制 (避免太长, 影响popWindow显示效果)
    private static int H_SUB_CELL;            //每个子菜单行, 的高度
    private static final int TEXT_MAX = 14;         // 子菜单文字的限定长度
    private static int PADDING;
    private static int H_SUB_CELL_DIVIDER;

    private PopupWindow popupWindow;
    private LinearLayout llCells;
    private Context context;
    private View vAnchor;

    private View.OnClickListener listener;

    private Animation aniPopWindowIn;


    public SubMenuPopWindow(Context context, MenuState.MainMenuButton mainMenuData, SubCellClickListener listsner, View vAnchor) {
        this.context = context;
        this.vAnchor = vAnchor;
        this.listener = listsner;
        // The dimensions must be set before initButtonGroups reads them, and initPopupWindow must
        // come after it because it wraps the llCells built there. Every construction overwrites
        // the static fields.
        RESERVED_DISTANCE = DisplayUtil.dip2px(context, 5.0f);
        W_MAX_SUB_CELL = DisplayUtil.getScreenWidth() - RESERVED_DISTANCE * 3;
        H_SUB_CELL = DisplayUtil.dip2px(context, 45.0f);
        H_SUB_CELL_DIVIDER = DisplayUtil.dip2px(context, 0.5f);
        PADDING = DisplayUtil.dip2px(context, 14.0f);


        initButtonGroups(mainMenuData.sub_buttons);
        initPopupWindow();
    }

    public void show() {
        int[] location = new int[2];
        vAnchor.getLocationOnScreen(location);
        // measure(0, 0) uses UNSPECIFIED specs to get the natural size, since the popup is not
        // laid out yet and both the x and y positions depend on it.
        llCells.measure(0, 0);
        // These are screen coordinates; the y value puts the popup's bottom 5 px above the
        // anchor's top edge.
        popupWindow.showAtLocation(vAnchor,
                Gravity.NO_GRAVITY,
                adjustPopXPosition(location),
                location[1] - llCells.getMeasuredHeight() - 5);

        if (aniPopWindowIn == null) {
            aniPopWindowIn = AnimationUtils.loadAnimation(context, R.anim.bottom_menu_pop_in);
        }
        llCells.startAnimation(aniPopWindowIn);
        popupWindow.update();
    }

    public void hide() {
        popupWindow.dismiss();
    }

    private void initPopupWindow() {
        popupWindow = new PopupWindow(llCells, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
    }

    private void initButtonGroups(List<MenuState.MenuButton> buttons) {
        this.llCells = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.bottom_sub_menu, null);
        int maxCellWidth = adjustSubMenuMaxWidth(buttons);
        for (int i = 0; i < buttons.size(); i++) {
            MenuState.MenuButton menuButton = buttons.get(i);
            // Every row but the last gets a divider below it, so a single item has none.
            boolean isNeedDis = (i < buttons.size() - 1 ? true : false);
            createSubCell(menuButton, isNeedDis, maxCellWidth);
        }
    }

    private void createSubCell(MenuState.MenuButton menuButton, boolean isNeedDivider, int maxCellWidth) {
        TextView textView = new TextView(context);
        textView.setTextSize(SIZE_TEXT);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // SubCellClickListener reads this tag to map a click back to its sub-button.
        textView.setTag(menuButton);
        textView.setText(menuButton.text);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setPadding(PADDING, 0, PADDING, 0);
        textView.setBackgroundResource(R.drawable.msgcenter_item_bg);
        if (!TextUtils.isEmpty(menuButton.textColor)) {
            textView.setTextColor(Color.parseColor(menuButton.textColor));
        } else {
            textView.setTextColor(UiUtils.getColor(R.color.D));
        }
        textView.setOnClickListener(listener);
        // Every row gets the width from adjustSubMenuMaxWidth plus 3 px, so the column matches the
        // widest label.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(maxCellWidth + 3, H_SUB_CELL);
        textView.setLayoutParams(params);
        llCells.addView(textView);

        if (isNeedDivider) {
            View line = new View(context);
            line.setBackgroundColor(UiUtils.getColor(R.color.homepage_bg));
            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, H_SUB_CELL_DIVIDER);
            line.setLayoutParams(lineParams);
            llCells.addView(line);
        }
    }

    /**
     * popWindow: 向中间对齐
     *
     * @param location anchorView的left, top坐标
     */
    private int adjustPopXPosition(int[] location) {
        int popWindowWidth = llCells.getMeasuredWidth();
        // Centres the popup on the anchor: an anchor at x 100 and 200 px wide, with a popup 300 px
        // wide, gives 100 - (300 - 200) / 2 = 50.
        int targetLeft = location[0] - (popWindowWidth - vAnchor.getWidth()) / 2;

        // 边缘检测
        if (targetLeft - RESERVED_DISTANCE <= 0) {
            return RESERVED_DISTANCE;
        } else {
            if (targetLeft + popWindowWidth > DisplayUtil.getScreenWidth()) {
                return DisplayUtil.getScreenWidth() - RESERVED_DISTANCE - popWindowWidth;
            } else {
                return targetLeft;
            }
        }
    }

    /**
     * width included padding
     */
    private int adjustSubMenuMaxWidth(List<MenuState.MenuButton> menuButtonList) {
        // find longest text.
        if (menuButtonList.size() <= 0) {
            // No sub-buttons means width 0 and, in initButtonGroups, no rows.
            return 0;
        }
        int target = 0;
        // Labels are ranked with a default TextPaint, not the 14sp cell size; >= lets a later
        // label win a tie, and null texts are skipped, leaving index 0 if all are null.
        float maxLen = 0;
        TextPaint textPaint = new TextPaint();
        for (int i = 0; i < menuButtonList.size(); i++) {
            if (menuButtonList.get(i).text != null) {
                float itemLen = textPaint.measureText(menuButtonList.get(i).text);
                if (itemLen >= maxLen) {
                    target = i;
                    maxLen = itemLen;
                }
            }
        }

        // A throwaway TextView styled like a real row measures the chosen label with its padding,
        // capped at W_MAX_SUB_CELL, giving the width every row uses.
        TextView textView = new TextView(context);
        textView.setTextSize(SIZE_TEXT);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setText(menuButtonList.get(target).text);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setPadding(PADDING, 0, PADDING, 0);
        textView.setBackgroundResource(R.drawable.msgcenter_item_bg);
        textView.setMaxWidth(W_MAX_SUB_CELL);
        textView.measure(0, 0);
        return textView.getMeasuredWidth();
    }

    /**
     * 子菜单项点击监听, 基类
     */
    abstract static class SubCellClickListener implements View.OnClickListener {

        private MenuState.MainMenuButton mainMenuData;

        public SubCellClickListener(MenuState.MainMenuButton mainMenuData) {
            this.mainMenuData = mainMenuData;
        }

        @Override
        public void onClick(View v) {
            Object obj = v.getTag();

            if (obj instanceof MenuState.MenuButton) {
                MenuState.MenuButton menuButton = (MenuState.MenuButton) obj;
                // indexOf returns the first equal entry in the parent's sub_buttons, or -1 if the
                // tagged button is not there.
                onSubMenuClick(v, mainMenuData.sub_buttons.indexOf(menuButton), mainMenuData);
            }
        }

        abstract void onSubMenuClick(View view, int index, MenuState.MainMenuButton mainMenuData);
    }

}
