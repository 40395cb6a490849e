package com.taobao.message.official.component.menu.view;

import android.view.View;

import com.taobao.message.official.component.menu.MenuState;

/**
 * Receives clicks from the bottom bar; a null listener means clicks are ignored.
 */
public interface IMenuClickListener {
    /**
     * 一级菜单点击
     * @param v
     * @param idx 菜单索引号
     * @param state 点击时的菜单状态
     */
    void onMainMenuClick(View v, int idx, MenuState state);

    /**
     * 二级菜单点击
     * @param view
     * @param idx 子菜单索引号
     * @param mainCellIdx 主菜单索引号
     * @param mainButton 主菜单内容
     */
    void onSubMenuClick(View view, int idx, int mainCellIdx, MenuState.MainMenuButton mainButton);
}
