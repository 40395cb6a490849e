/*
 * Bottom menu bar that turns a MenuState into a row of MainMenuCell views inside a LinearLayout,
 * with one-pixel dividers between them. bindData rebuilds the row only when the new state differs
 * from the one held, and fillMenu lays out at most eight main buttons. Each cell gets a click
 * listener that reports to the IMenuClickListener held at build time, and cells whose button has
 * sub-entries also open a SubMenuPopWindow. onViewCreated must run before bindData, because it
 * finds the layout and sets the shared special-tab width that fillMenu reads.
 */
package com.taobao.message.official.component.menu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.message.chat.R;
import com.taobao.message.official.component.menu.MenuState;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.message.uikit.util.UiUtils;

import java.util.List;

public class BottomMenuView extends XCoreUIBaseComponent{
    /**
     * Caps how many main buttons are drawn; entries past the cap are skipped, not wrapped to a new
     * row.
     */
    private static final int MAX_MENU_NUM = 8;//最多显示底部主菜单个数
    private LinearLayout mMenuLayout;
    private MenuState mMenuState;
    /**
     * Static, so all instances share it. It is 0 until onViewCreated sets it from 75dp, which
     * would give a special tab zero width.
     */
    private static int W_SPECIAL_MENU;
    private IMenuClickListener mMenuClickListener;

    public BottomMenuView(Context context) {
        super(context);
    }

    public BottomMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * fillMenu copies this value into each cell's listener. Setting it after bindData does not
     * reach cells already built; they keep the old listener until the menu is refilled.
     */
    public void setMenuClickListener(IMenuClickListener listener) {
        this.mMenuClickListener = listener;
    }

    public MenuState getData() {
        return this.mMenuState;
    }

    public BottomMenuView bindData(MenuState state) {
        // Relies on MenuState.equals, so an equal but distinct state object is ignored. A null
        // state is stored, and fillMenu then draws nothing, leaving the current cells on screen.
        if(this.mMenuState != null && this.mMenuState.equals(state)) {

        } else {
            this.mMenuState = state;
            this.fillMenu();
        }

        return this;
    }

    public int getLayoutResId() {
        return R.layout.bottom_menu_component;
    }

    protected void findViews() {
        this.mMenuLayout = (LinearLayout)this.findViewById(R.id.ll_bottom_menu);
    }

    private void showMenu() {
        this.mMenuLayout.setVisibility(VISIBLE);
    }

    private void fillMenu() {
        // Nothing is cleared or drawn unless the state reports hasSub(); otherwise the layout
        // keeps what it showed before.
        if(this.mMenuState != null && this.mMenuState.hasSub()) {
            // Clears the previous cells and dividers first, so repeated binds do not pile up
            // cells.
            this.mMenuLayout.removeAllViewsInLayout();
            List<MenuState.MainMenuButton> mainButtonList = this.mMenuState.buttons;
            int mainSize = mainButtonList.size();

            // Example: with 10 buttons, indices 0 to 7 are drawn, giving 8 cells and 7 dividers.
            for(int i = 0; i < mainSize && i < MAX_MENU_NUM; ++i) {
                MenuState.MainMenuButton mainMenuItem = mainButtonList.get(i);
                // A divider goes before every cell except the first. It is 1px wide and full
                // height, less 9dp margins at top and bottom.
                if(i > 0) {
                    View divider = new View(this.getContext());
                    divider.setBackgroundColor(UiUtils.getColor(R.color.homepage_bg));
                    LinearLayout.LayoutParams menuLaP = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
                    menuLaP.setMargins(0, DisplayUtil.dip2px(9.0F), 0, DisplayUtil.dip2px(9.0F));
                    divider.setLayoutParams(menuLaP);
                    this.mMenuLayout.addView(divider);
                    divider.bringToFront();
                }

                MainMenuCell menuCell = new MainMenuCell(this.getContext(), mainMenuItem);
                ViewGroup menuCellRoot = menuCell.getMenuItemRoot();
                this.mMenuLayout.addView(menuCellRoot);
                // The fixed width applies only if the special tab is the last entry of the whole
                // list, not the last one drawn. With 10 buttons, index 9 is never drawn, so no
                // cell gets the fixed width. The other cells split the remaining width equally,
                // with width 0 and weight 1.
                if(mainButtonList.get(i).specialTab && i == mainButtonList.size() - 1) {
                    menuCellRoot.setLayoutParams(new LinearLayout.LayoutParams(W_SPECIAL_MENU, ViewGroup.LayoutParams.MATCH_PARENT));
                } else {
                    menuCellRoot.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0F));
                }

                // The listener type depends on each button's own hasSub(), separate from the
                // state-level check above.
                if(mainMenuItem.hasSub()) {
                    menuCell.setOnclickListener(new BottomMenuView.MainCellWithSubClickListener(menuCellRoot, i, this.mMenuState, this.mMenuClickListener));
                } else {
                    menuCell.setOnclickListener(new BottomMenuView.MainCellClickListener(i, this.mMenuState, this.mMenuClickListener));
                }
            }

        }
    }

    public void onViewCreated(View view) {
        // Written to the static field, so the most recently created view's display density sets it
        // for all instances.
        W_SPECIAL_MENU = DisplayUtil.dip2px(this.getContext(), 75.0F);
        this.findViews();
        this.showMenu();
    }

    /**
     * Reports the main click as its parent does, then shows a popup. That popup is built once,
     * when fillMenu creates this listener.
     */
    private static class MainCellWithSubClickListener extends BottomMenuView.MainCellClickListener {
        private SubMenuPopWindow popupWindow;

        public MainCellWithSubClickListener(View anchorView, int index, MenuState state, IMenuClickListener clickListener) {
            super(index, state, clickListener);
            this.mState = state;
            this.mIndex = index;
            this.mMenuClickListener = clickListener;
            // The popup is built for the main button at mIndex and anchored to that cell's root
            // view.
            this.popupWindow = new SubMenuPopWindow(anchorView.getContext(), this.mState.buttons.get(this.mIndex), new SubMenuPopWindow.SubCellClickListener(this.mState.buttons.get(this.mIndex)) {
                // Forwards the sub index together with this cell's main index. The popup is then
                // hidden even when no listener is set.
                void onSubMenuClick(View view, int index, MenuState.MainMenuButton mainButton) {
                    if(MainCellWithSubClickListener.this.mMenuClickListener != null) {
                        MainCellWithSubClickListener.this.mMenuClickListener.onSubMenuClick(view, index, MainCellWithSubClickListener.this.mIndex, mainButton);
                    }

                    MainCellWithSubClickListener.this.popupWindow.hide();
                }
            }, anchorView);
        }

        public void onClick(View v) {
            // The main-click callback fires before the popup opens, so the listener sees clicks on
            // buttons with sub-entries too.
            super.onClick(v);
            this.popupWindow.show();
        }
    }

    /**
     * Carries the index and MenuState captured when fillMenu ran. A click does nothing if no
     * IMenuClickListener was set at that time.
     */
    private static class MainCellClickListener implements OnClickListener {
        protected MenuState mState;
        protected int mIndex;
        protected IMenuClickListener mMenuClickListener;

        public MainCellClickListener(int index, MenuState state, IMenuClickListener clickListener) {
            this.mState = state;
            this.mIndex = index;
            this.mMenuClickListener = clickListener;
        }

        public void onClick(View v) {
            if(this.mMenuClickListener != null) {
                this.mMenuClickListener.onMainMenuClick(v, this.mIndex, this.mState);
            }

        }
    }
}
