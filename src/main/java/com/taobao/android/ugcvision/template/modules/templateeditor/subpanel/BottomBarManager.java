/*
 * Builds one bottom-bar tab for each panel registered in a PanelFactory and keeps the tab
 * highlight in step with the active panel. The constructor walks the factory's SparseArray by
 * index, preinitialises each fragment and inflates a tab, so the item list follows the array's
 * index order. active relies on that order to map a panel type to an item. A click, or active,
 * asks the factory to show the panel, then recolours every item: white for the selected one and
 * grey for the rest.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.subpanel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.taobao.windvane.util.DPUtil;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.ugcvision.template.R;
import com.taobao.android.ugcvision.template.modules.templateeditor.fragment.BaseEditorFragment;
import com.taobao.android.ugcvision.template.modules.templateeditor.template.LiteEffectCreator;
import com.taobao.android.ugcvision.template.widget.TemplateIconFontTextView;

import java.util.ArrayList;
import java.util.List;

public class BottomBarManager {
    /**
     * Describes one tab: type selects whether icon is a string resource shown as icon-font text
     * (TYPE_TTF) or a drawable resource (TYPE_ICON), and name is a string resource.
     */
    public static class TabItem{
        /** 展示tab图标的种类*/
        public static final int TYPE_TTF = 0;
        public static final int TYPE_ICON = 1;
        int type = TYPE_TTF;
        /** tab图标res id**/
        int icon;
        /** tab名称res id**/
        int name;


        /**
         * The two-argument form always gives an icon-font tab.
         */
        public TabItem(int icon, int name){
            type = TYPE_TTF;
            this.icon = icon;
            this.name = name;
        }

        public TabItem(int type, int icon, int name){
            this.type = type;
            this.icon = icon;
            this.name = name;
        }
    }
    /**
     * 底部条目
     */
    private List<BottomBarItem> mBottomBarItems = new ArrayList<>();
    /**
     * The same grey serves as the text colour and as the drawable tint; SRC_IN keeps a drawable's
     * alpha but replaces its colour.
     */
    private final int UN_ACTIVE_COLOR = Color.parseColor("#777777");
    private final PorterDuffColorFilter ON_ACTIVE = new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
    private final PorterDuffColorFilter UN_ACTIVE = new PorterDuffColorFilter(UN_ACTIVE_COLOR, PorterDuff.Mode.SRC_IN);

    private PanelFactory mPanelFactory;

    public BottomBarManager(LiteEffectCreator creator, PanelFactory panelFactory,LinearLayout root) {
        mPanelFactory = panelFactory;
        Context context = root.getContext();
        SparseArray<BaseEditorFragment> panelMap = panelFactory.getPanelMap();
        // SparseArray indices run in ascending key order, so PANEL_TYPE_THEME (-1), when
        // registered, gets the leftmost tab.
        for (int i = 0; i < panelMap.size(); i++) {
            int panelType = panelMap.keyAt(i);
            BaseEditorFragment fragment = panelMap.get(panelType);
            fragment.preInit(context, creator);
            /**为每个已注册的面板添加底部条目*/
            View item = View.inflate(context, R.layout.lay_template_editor_bottom_bar_item, null);
            // Items are appended in the map's index order, which is what active depends on.
            mBottomBarItems.add(new BottomBarItem(item, fragment.getTabItem(panelType,context),panelType));
            root.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public void active(int panelType){
        // An unknown panel type leaves index at -1, and nothing happens.
        int index = -1;
        SparseArray<BaseEditorFragment> panelMap = mPanelFactory.getPanelMap();
        for (int i = 0; i < panelMap.size(); i++) {
            int type = panelMap.keyAt(i);
            if(panelType == type){
                index = i;
                break;
            }
        }
        if(index >= 0 && mBottomBarItems.size() > index){
            mBottomBarItems.get(index).doOnClick();
        }
    }

    /**
     * Shows or hides the matching tab without touching the selection or the factory's active
     * panel.
     */
    public void updateBottomBarState(int panelType, boolean isVisible){
        for (BottomBarItem item : mBottomBarItems) {
            if(item.mType == panelType ){
                item.updateVisibility(isVisible);
            }
        }

    }

    public class BottomBarItem {
        TemplateIconFontTextView mIcon;
        TextView mName;
        View mParent;
        int mType;
        public BottomBarItem(View item, TabItem tabItem,int panelType) {
            mType = panelType;
            mIcon = item.findViewById(R.id.icon);
            // Icon-font tabs get the string as glyph text; drawable tabs get a resized background
            // instead.
            if(tabItem.type == tabItem.TYPE_TTF){
                mIcon.setText(item.getContext().getResources().getString(tabItem.icon));
            }else{
                Drawable icon = item.getContext().getDrawable(tabItem.icon);
                if(icon != null){
                    mIcon.setBackground(getPaddingDrawable(icon));
                }
            }

            String name = item.getContext().getResources().getString(tabItem.name);
            mName = item.findViewById(R.id.name);
            // Names longer than three characters get a 24dp-wide label and shorter ones 12dp; a
            // two-character name, for example, gets 12dp.
            mName.setLayoutParams(new LinearLayout.LayoutParams(name.length() > 3 ? DPUtil.dip2px(24) : DPUtil.dip2px(12), LinearLayout.LayoutParams.WRAP_CONTENT));
            mName.setText(name);
            mParent = item;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doOnClick();
                }
            });
        }

        /**
         * 重新定义图标大小
         */
        private Drawable getPaddingDrawable(Drawable drawable) {
            // The drawable is drawn into a 24dp square bitmap with bounds from 1dp to 22dp, which
            // leaves a 1dp margin at the top and left and 2dp at the bottom and right.
            Bitmap bitmap = Bitmap.createBitmap(DPUtil.dip2px(24), DPUtil.dip2px(24), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(DPUtil.dip2px(1), DPUtil.dip2px(1), DPUtil.dip2px(22), DPUtil.dip2px(22));
            drawable.draw(canvas);
            return new BitmapDrawable(null, bitmap);
        }

        /**
         * 点击条目
         */
        public void doOnClick() {
            // The factory ignores a click on the panel that is already active, but the loop below
            // still runs, so the highlight stays consistent.
            mPanelFactory.activePanel(mType);
            for (BottomBarItem item : mBottomBarItems) {
                item.updateState(item == this);
            }
        }

        /**
         * 更新底部栏条目状态
         *
         * @param isSelected 是否选中当前条目
         */
        public void updateState(boolean isSelected) {
            // Icon-font tabs change colour through their text colour; drawable tabs change it
            // through the background filter below.
            mIcon.setTextColor(isSelected ? Color.WHITE : UN_ACTIVE_COLOR);
            mName.setTextColor(isSelected ? Color.WHITE : UN_ACTIVE_COLOR);
            if(mIcon.getBackground() != null){
                mIcon.getBackground().setColorFilter(isSelected ? ON_ACTIVE : UN_ACTIVE);
            }
        }

        public void updateVisibility(boolean isVisible){
            mParent.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }
}
