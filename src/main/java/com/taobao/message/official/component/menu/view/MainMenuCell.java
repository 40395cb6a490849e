/*
 * Inflates one cell of the bottom menu and fills it from a MainMenuButton: the title text and
 * optional colour, a more indicator when the button has sub-entries, and, for a special tab, a
 * text size shrunk so the title fits. The constructor does all the work, so the root view is ready
 * for getMenuItemRoot and setOnclickListener as soon as it returns.
 */
package com.taobao.message.official.component.menu.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.message.chat.R;
import com.taobao.message.official.component.menu.MenuState;
import com.taobao.message.uikit.util.DisplayUtil;

/**
 * 一级菜单单元格
 *
 */
public class MainMenuCell {

    private Context context;
    private ViewGroup rlMenuItemRoot;
    private ImageView ivMore;
    private TextView tvTitle;
    private ImageView tivIcon;

    private MenuState.MainMenuButton mainMenuData;

    public MainMenuCell(Context context, MenuState.MainMenuButton buttonData) {
        this.context = context;
        mainMenuData = buttonData;
        init();
    }

    public ViewGroup getMenuItemRoot() {
        return rlMenuItemRoot;
    }

    public void setOnclickListener(View.OnClickListener listener) {
        rlMenuItemRoot.setOnClickListener(listener);
    }

    private void init() {
        findViews();
        fillMenuItem();
    }

    private void findViews() {
        rlMenuItemRoot = (ViewGroup) LayoutInflater.from(context).inflate(
            R.layout.bottom_menu_cell, null);

        tvTitle = (TextView) rlMenuItemRoot.findViewById(R.id.tv_menu_title);
        ivMore = (ImageView) rlMenuItemRoot.findViewById(R.id.iv_menu_more);
        tivIcon = (ImageView) rlMenuItemRoot.findViewById(R.id.tiv_menu_icon);
    }

    private void fillMenuItem() {
        // The more indicator is only ever made visible, never hidden, so when there are no
        // sub-entries its visibility comes from the layout.
        if (mainMenuData.hasSub()) {
            ivMore.setVisibility(View.VISIBLE);
        }

        // The icon is always hidden and the title always shown, whatever the layout sets.
        tivIcon.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        // Example: with a 73dp limit of 146px, a 146px title fits as is. A 219px title scales the
        // size by 146/219, so a 30px font becomes 20px; integer division truncates any remainder.
        if (mainMenuData.specialTab){
            int textWidth = (int) DisplayUtil.measureTextWidth(mainMenuData.text,tvTitle);
            int limitWidth = DisplayUtil.dip2px(context,73);
            if (textWidth > limitWidth) {
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    (int) tvTitle.getTextSize() * limitWidth  / textWidth);
            }
        }
        tvTitle.setText(mainMenuData.text);

        // An empty or null colour keeps the layout's text colour. Color.parseColor throws
        // IllegalArgumentException on a string it cannot parse.
        if (!TextUtils.isEmpty(mainMenuData.textColor)) {
            tvTitle.setTextColor(Color.parseColor(mainMenuData.textColor));
        }
    }

}
