/*
 * Builds a full-width popup menu that shows the app's name and logo, a grid of common items, and
 * an optional grid of up to four custom items. MenuBuilder collects the title, logo URL, items and
 * one listener. build2 then creates the window and calls setupMenu, which inflates the content,
 * configures the window and fills each grid through setupGridLayout. Tapping an item passes that
 * item's MenuItem2 to the listener, and the close icon dismisses the window. The caller still has
 * to show the returned window.
 */
package com.alibaba.triver.kit.widget.action;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.kit.R;
import com.alibaba.triver.kit.api.utils.DebugUtils;
import com.alibaba.triver.kit.api.proxy.IImageProxy;
import com.alibaba.triver.kit.api.widget.action.IMenuAction;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.features.RoundFeature;

import java.util.ArrayList;
import java.util.List;

public class PriMenu
        extends PopupWindow
        implements View.OnClickListener {

    private static final String TAG = "Triver.PriMenu";

    /**
     * Kept for the close icon's touch-area task, which runs later and needs a context to size its
     * extra margin.
     */
    protected Context mContext;

    private TextView mAppName;
    private TUrlImageView mAppLogo;

    private ImageView mClose;

    private GridLayout mCommonMenuContainer;
    private GridLayout mCustomMenuContainer;
    private View mCustomMenuDivider;

    public PriMenu(Context context) {
        super(context);
        this.mContext = context;
    }

    public PriMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public PriMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }


    /**
     * The whole content tree is built here from the arguments. A null commonItems list leaves the
     * common grid empty, and a null or empty customItems list hides the custom grid and its
     * divider.
     */
    protected void setupMenu(final Context context, String mIcon, CharSequence title, List<MenuItem2> commonItems, List<MenuItem2> customItems, final PriMenu.MenuItemListener mListener) {
        final View rootView = LayoutInflater.from(context).inflate(R.layout.triver_miniapp_primenu, null, false);
        rootView.setBackgroundResource(R.drawable.triver_miniapp_primenu_bg);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Before KitKat the top padding stays zero. From KitKat on it equals the status bar
        // height, less 3 units when the notch property reads "1", so the content sits below the
        // status bar.
        int paddingTop = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            paddingTop += DebugUtils.getStatusBarHeight(context);
            if("1".equals(DebugUtils.getSystemProperty("ro.miui.notch"))) {
                //MIUI 刘海屏减去 3dp
                paddingTop = paddingTop - DebugUtils.dip2px(context,3);
            }
        }
        rootView.setPadding(0,  paddingTop, 0, DebugUtils.dip2px(context, 20));
        setContentView(rootView);

        // A transparent window background means only the content view's own background drawable is
        // visible.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.triver_primenu_anim_style);
        // Being focusable and outside-touchable lets a tap outside the menu dismiss it; with
        // clipping off, the window may be placed beyond the normal screen bounds.
        setOutsideTouchable(true);
        setFocusable(true);
        setClippingEnabled(false);

        mAppName = (TextView) rootView.findViewById(R.id.app_name);
        mAppLogo = (TUrlImageView) rootView.findViewById(R.id.app_logo);

        mClose = (ImageView) rootView.findViewById(R.id.close);
        mClose.setOnClickListener(this);
        // Posted so it runs after layout, when getHitRect returns real bounds. The close icon's
        // hit area is then grown by 10 units on every side and handed to the root as a
        // TouchDelegate, so taps just around the small icon still dismiss the menu.
        mClose.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                mClose.getHitRect(rect);
                rect.left -= DebugUtils.dip2px(mContext, 10);
                rect.right += DebugUtils.dip2px(mContext, 10);
                rect.top -= DebugUtils.dip2px(mContext, 10);
                rect.bottom += DebugUtils.dip2px(mContext, 10);
                rootView.setTouchDelegate(new TouchDelegate(rect, mClose));
            }
        });

        mCommonMenuContainer = (GridLayout) rootView.findViewById(R.id.common_menu_container);
        mCustomMenuContainer = (GridLayout) rootView.findViewById(R.id.custom_menu_container);
        mCustomMenuDivider = rootView.findViewById(R.id.custom_menu_divider);


        mCustomMenuContainer.setVisibility(View.GONE);
        mCustomMenuDivider.setVisibility(View.GONE);


        mAppName.setText(title);
        mAppLogo.setImageUrl(mIcon);
        mAppLogo.addFeature(new RoundFeature());

        // Common items always go through setupGridLayout, which ignores a null or empty list.
        setupGridLayout(context, mCommonMenuContainer , commonItems, mListener);
        if (customItems != null && !customItems.isEmpty()) {
            mCustomMenuDivider.setVisibility(View.VISIBLE);
            mCustomMenuContainer.setVisibility(View.VISIBLE);
            setupGridLayout(context, mCustomMenuContainer, customItems, mListener);
        } else {
            mCustomMenuDivider.setVisibility(View.GONE);
            mCustomMenuContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates one view per entry, sets its title and icon, and wires its click to the shared
     * listener. Views are added to the given grid in list order, except that HOME items are placed
     * first.
     */
    private void setupGridLayout(final Context context, GridLayout container, List<MenuItem2> items, final MenuItemListener mListener) {
        if(items != null && !items.isEmpty()){
            for (int i = 0; i < items.size(); i++) {
                final MenuItem2 item = items.get(i);
                // Passing false keeps the inflated view detached; it joins a grid only through the
                // addView call below.
                View itemView = LayoutInflater.from(context).inflate(R.layout.triver_miniapp_primenu_item, mCommonMenuContainer, false);
                TextView titleView = (TextView) itemView.findViewById(R.id.text);
                ImageView iconView = (ImageView) itemView.findViewById(R.id.icon);

                titleView.setText(item.title);

                // A resource icon takes priority. Common items carry an iconRes, while custom
                // items keep the default -1 and fall through to their URL; an item with neither
                // shows no icon.
                if (item.iconRes > 0) {
                    iconView.setImageResource(item.iconRes);
                } else if (null != item.iconUrl) {
                    try {
                        Uri tempUri = Uri.parse(item.iconUrl);
                        // A URL without a scheme, such as one starting with "//", is given http
                        // before loading.
                        if (TextUtils.isEmpty(tempUri.getScheme())) {
                            tempUri = tempUri.buildUpon().scheme("http").build();
                        }
                        RVProxy.get(IImageProxy.class).setImageUrl(iconView, tempUri.toString(),  null);
                    } catch (Exception e) {
                        RVLogger.e(TAG,e);
                    }
                }

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != mListener) {
                            mListener.onItemClick(item);
                        }
                    }
                });
                //common菜单，首页按钮要在第一个
                if (item.menuType == IMenuAction.MENU_TYPE.HOME) {
                    // Inserting at index 0 puts a HOME item first: for A, HOME, B the grid ends as
                    // HOME, A, B. With several HOME items, the last one ends up first.
                    container.addView(itemView, 0);
                } else {
                    container.addView(itemView);
                }
            }
        }
    }

    /**
     * Only the close icon is registered with this handler; item taps go through their own
     * listeners.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close) {
            dismiss();
        }
    }

    public interface MenuItemListener {
        public void onItemClick(MenuItem2 item);
    }

    public static class MenuBuilder {
        protected  CharSequence title;
        protected  String logoUrl;
        protected  List<MenuItem2> commonItems = new ArrayList<MenuItem2>();
        protected  List<MenuItem2> customItems = new ArrayList<MenuItem2>();
        protected  PriMenu.MenuItemListener listener;

        public MenuBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }
        public MenuBuilder setLogoUrl(String logoUrl) {
            this.logoUrl = logoUrl;
            return this;
        }

        public MenuBuilder clearCustomItems() {
            this.customItems.clear();
            return this;
        }
        public MenuBuilder addCustomItem(String title, String iconUrl, String iconfontUrl, String target, boolean showRedPoint) {
            // Custom items are capped at four; a fifth call is ignored and returns the builder
            // unchanged.
            if (customItems.size() < 4) {
                MenuItem2 item = new MenuItem2();
                item.title = title;
                item.iconUrl = iconUrl;
                item.iconfontUrl = iconfontUrl;
                item.showRedPoint = showRedPoint;
                item.target = target;
                customItems.add(item);
            }
            return this;
        }

        /**
         * Common items have no cap, and duplicates are kept.
         */
        public MenuBuilder addCommonItem(String title, int iconRes, IMenuAction.MENU_TYPE menuType) {
            MenuItem2 item = new MenuItem2();
            item.title = title;
            item.iconRes = iconRes;
            item.menuType = menuType;
            this.commonItems.add(item);
            return this;
        }

        /**
         * 去除common中的一个
         */
        public MenuBuilder removeCommonItem(IMenuAction.MENU_TYPE menuType) {
            // Removes only the first item of the matching type. The break also stops the loop
            // before it reads indices of the now shorter list against the stale size. A null
            // menuType matches the first item without a type.
            int n = this.commonItems.size();
            for (int i = 0; i < n; i++) {
                IMenuAction.MENU_TYPE type = this.commonItems.get(i).menuType;
                if (type == menuType) {
                    this.commonItems.remove(i);
                    break;
                }
            }
            return this;
        }

        public MenuBuilder setListener(PriMenu.MenuItemListener listener) {
            this.listener = listener;
            return this;
        }



        /**
         * Each call creates a new window from the builder's current title, logo, items and
         * listener.
         */
        protected PriMenu build2(Context context) {
            PriMenu menu = new PriMenu(context);
            menu.setupMenu(context, logoUrl , title, this.commonItems, this.customItems, this.listener);
            return menu;
        }
    }

    public static class MenuItem2 {
        public String title = null;
        public String iconUrl = null;
        public String iconfontUrl = null;
        /**
         * -1 marks an item with no resource; setupGridLayout treats any value not above zero the
         * same way.
         */
        public int iconRes = -1;
        public boolean showRedPoint;
        public String target = null;
        public IMenuAction.MENU_TYPE menuType = null;
    }
}
