/*
 * Hosts a sticker/emoji panel inside a LinearLayout: a ViewPager of expression pages fed by an
 * ExpressionPageAdapter, a horizontal RecyclerView bar of package tabs, and a dot indicator driven
 * by a separate ViewPager. The layout is inflated at most once, either synchronously in init or
 * off the main thread in preInflate, with an AtomicBoolean deciding which path wins. setAdapter
 * then attaches the pager and a page-change listener that maps pages back to package indexes to
 * update the dots, scroll the bar and mark the selected tab. Bar clicks map the other way, from a
 * package index to its first page. panelStyle 1 drops the dot indicator and the extra buttons and
 * puts action items into the bar's headers instead. Positive action codes from the bar or the
 * buttons go to OnExpressionPanelActionListener.
 */
package com.taobao.message.chat.component.expression.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.expression.base.AuraExpressionPackageVO;
import com.taobao.message.chat.component.expression.base.BaseExpressionPackageVO;
import com.taobao.message.chat.component.expression.messagebox.ExpressionManager;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.UserTrackProvider;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.kit.util.VersionCompareUtils;
import com.taobao.message.uikit.util.MsgAsyncLayoutInflater;
import com.taobao.message.uikit.view.CirclePageIndicator;
import com.taobao.unit.center.mdc.dinamicx.util.IconFontValueHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 整个表情面板
 *
 */
public class ExpressionPanel extends LinearLayout {
    private static final String TAG = "ExpressionPanel";
    /**
     * Used both as the remote business-config key and as the shared-preference key that stores the
     * last gif-shop version whose tip was shown.
     */
    private static final String KEY_GIF_SHOP_VERSION = "gifShopUpdateVersion";

    @Nullable
    private ExpressionPageAdapter mExpressionAdapter;
    @Nullable
    private ExpressionIndicatorAdapter mExpressionIndicatorAdapter;
    private boolean mEnableBar = true;        //表情底栏是否可用
    private boolean mEnableCustom = true; //自定义表情是否可用

    private ViewPager mViewPager;
    /**
     * Built only when panelStyle is not 1 and never added to this layout; it serves only as the
     * page source the CirclePageIndicator follows, so it is null in style 1.
     */
    @Nullable
    private ViewPager indicatorPage;
    private CirclePageIndicator mPageSelect;
    private RecyclerView mBarContainer;
    private View expressionSearch;
    private View mAddExpressionView;
    private View mCustomExpressionView;

    private ExpressionPageAdapter.OnExpressionItemClickListener mOnExpressionItemClick;
    private ExpressionBarAdapter mBarAdapter;
    private OnExpressionPanelActionListener mOnExpressionPanelActionListener;

    /**
     * Shared by init and preInflate so that only one of them inflates and adds expression_panel;
     * whichever wins compareAndSet does the inflation and view setup.
     */
    private AtomicBoolean mViewInit = new AtomicBoolean(false);
    /**
     * Read from the lazy_init XML attribute; when true the attrs constructor skips init, leaving
     * inflation to preInflate or to setAdapter, which calls init when mViewPager is still null.
     */
    private boolean mLazyInit;
    private boolean hasSelectBottomBarIndex;  //是否已根据具体业务有过交互，重新选择了底部tabbar下标
    private boolean isShowSearchGifBtn = false;  //是否显示搜索gif按钮，默认不显示

    /**
     * Zero makes considerProcessSmGifVisibility return at once, so the smGif package is only
     * inserted or removed for non-zero styles.
     */
    private int gifStyle;
    /**
     * Assigned from ExpressionManager only in the single-Context constructor; the other
     * constructors leave it 0, the default style.
     */
    private int panelStyle;
    private UserTrackProvider userTrackProvider;
    /**
     * Set to true at the end of setAdapter; reset is ignored until then because the pager has no
     * adapter before that point.
     */
    private volatile boolean mInitFlag;


    /**
     * Does not inflate; the layout comes later from preInflate or from setAdapter, so panelStyle
     * is already set when initViewAndData reads it.
     */
    public ExpressionPanel(Context context) {
        super(context, null);
        this.panelStyle = ExpressionManager.getInstance().getPanelStyle();
        initUserTrackProvider();
    }

    /**
     * init runs here before panelStyle is ever assigned, so this path always builds the default
     * (style 0) layout with the dot indicator.
     */
    public ExpressionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpressionPanel);
        if (typedArray.length() != 0) {
            mEnableBar = typedArray.getBoolean(R.styleable.ExpressionPanel_enable_bar, true);
            mLazyInit = typedArray.getBoolean(R.styleable.ExpressionPanel_lazy_init, false);
            typedArray.recycle();
        }
        if (!mLazyInit) {
            init();
        }
    }

    /**
     * mLazyInit is still false here, so init always runs at once with the given adapter feeding
     * the bar's initial content and panelStyle left at 0.
     */
    public ExpressionPanel(Context context, ExpressionPageAdapter adapter) {
        super(context, null);
        this.mExpressionAdapter = adapter;
        if (!mLazyInit) {
            init();
        }
        initUserTrackProvider();
    }

    /**
     * Falls back to a provider whose methods do nothing, so later tracking calls never need a null
     * check on userTrackProvider.
     */
    private void initUserTrackProvider() {
        userTrackProvider = ConfigManager.getInstance().getUserTrackProvider();
        //防止为null
        if (userTrackProvider == null) {
            userTrackProvider = new UserTrackProvider() {
                @Override
                public void enterPage(Activity activity, String s) {

                }

                @Override
                public void leavePage(Activity activity) {

                }

                @Override
                public void ctrlClick(String pageName, String controlName) {

                }

                @Override
                public void ctrlClick(String pageName, String controlName, Map<String, String> map) {

                }
            };
        }
    }

    /**
     * Only stores the adapter; unlike setAdapter it neither attaches it to the pager nor installs
     * the page listener or the item-click listener.
     */
    public void setExpressionAdapter(ExpressionPageAdapter expressionAdapter) {
        this.mExpressionAdapter = expressionAdapter;
    }

    public void setGifStyle(int style) {
        this.gifStyle = style;
    }

    /**
     * Inflates off the main thread, then posts to the UI handler before touching the hierarchy. If
     * init has already claimed mViewInit, the inflated view is dropped; a null view leaves the
     * flag false, so init can still inflate later.
     */
    public void preInflate() {
        new MsgAsyncLayoutInflater(getContext()).inflate(R.layout.expression_panel, this, new MsgAsyncLayoutInflater.OnInflateFinishedListener() {
            @Override
            public void onInflateFinished(final View view, int resid, final ViewGroup parent) {
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view == null) {
                            return;
                        }
                        if (mViewInit.compareAndSet(false, true)) {
                            parent.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            initViewAndData();
                        }
                    }
                });
            }
        });
    }

    /**
     * Synchronous path: returns without inflating if preInflate already claimed the flag, even
     * when that asynchronous inflation has not yet finished.
     */
    private void init() {
        if (!mViewInit.compareAndSet(false, true)) {
            return;
        }
        LayoutInflater.from(getContext()).inflate(R.layout.expression_panel, this, true);
        initViewAndData();
    }

    /**
     * Resolves the child views, styles the indicator or toolbar for the panel style, builds the
     * bar adapter and its click handling, wires the two buttons, and ends with refreshBottomBar to
     * apply the current custom and search flags.
     */
    private void initViewAndData() {
        allFindViewById();
        // Style 1: no dots and a taller toolbar; indicatorPage and mExpressionIndicatorAdapter
        // stay null, so refreshCount and indicator paging are skipped later.
        if (panelStyle == 1) {
            mPageSelect.setVisibility(GONE);
            View expressionToolBar = findViewById(R.id.exp_toolbar);
            if (expressionToolBar != null && expressionToolBar.getLayoutParams() != null) {
                ViewGroup.LayoutParams layoutParams = expressionToolBar.getLayoutParams();
                layoutParams.height = (int) getResources().getDimension(R.dimen.mp_chat_expression_toolbar_height_v1);
                expressionToolBar.setLayoutParams(layoutParams);
            }
        } else {
            indicatorPage = new ViewPager(getContext());
            mExpressionIndicatorAdapter = new ExpressionIndicatorAdapter();
            mPageSelect.setBackgroundColor(Color.TRANSPARENT);
            mPageSelect.setRadius(getResources().getDimension(R.dimen.mp_chat_expression_indicator_radius));
            mPageSelect.setPageColor(getResources().getColor(R.color.mp_chat_expression_indicator_un_select));
            mPageSelect.setFillColor(getResources().getColor(R.color.mp_chat_expression_indicator_select));
            mPageSelect.setStrokeWidth(getResources().getDimension(R.dimen.mp_chat_expression_indicator_stroke));
            mPageSelect.setStrokeColor(getResources().getColor(R.color.mp_chat_expression_indicator_select));
            // The indicator is made non-focusable and disabled so it only displays the page
            // position.
            mPageSelect.setFocusable(false);
            mPageSelect.setEnabled(false);
            mPageSelect.setClickable(true);
        }
        if (mEnableBar) {//初始化底栏
            findViewById(R.id.exp_toolbar).setVisibility(VISIBLE);
            mBarContainer.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL); //往左滑动，用户视角的右边
            mBarContainer.setLayoutManager(linearLayoutManager);
            mBarAdapter = new ExpressionBarAdapter(panelStyle);
            mBarAdapter.setHasStableIds(true);
            // Style 1 hides the add, search and custom buttons and their dividers; a single "表情管理"
            // item with action 2 goes into the bar's right header, and refreshBottomBar adds the
            // shop item (action 1) to the left header.
            if (panelStyle == 1) {
                mAddExpressionView.setVisibility(GONE);
                findViewById(R.id.exp_add_divider).setVisibility(GONE);
                expressionSearch.setVisibility(GONE);
                findViewById(R.id.exp_search_divider).setVisibility(GONE);
                findViewById(R.id.exp_setting_divider).setVisibility(GONE);
                mCustomExpressionView.setVisibility(GONE);
                List<BaseExpressionPackageVO> data = new ArrayList<>();
                BaseExpressionPackageVO emotionManageVO = new BaseExpressionPackageVO();
                emotionManageVO.roamId = "emotionConfig";
                emotionManageVO.name = "表情管理";
                emotionManageVO.action = 2;
                emotionManageVO.barIconFont = IconFontValueHelper.getIconFontValueByName("settings", "settings");
                data.add(emotionManageVO);
                mBarAdapter.setRightHeaderData(data, false);
            } else {
                // Content is null when no adapter exists yet; setAdapter and refresh push the real
                // package list later.
                mBarAdapter.setContentData(mExpressionAdapter == null ? null : mExpressionAdapter.getData(), false);
            }
            // An item with action > 0 is a header action forwarded through callExpressionFunction.
            // Otherwise the index must lie within the package list (with 3 packages, index 3 is
            // ignored); calPageNum turns it into that package's first page, and the dots restart
            // at 0.
            mBarAdapter.setItemClickListener((expression, integer) -> {
                if (expression.action > 0) {
                    callExpressionFunction(expression.action);
                } else if (mExpressionAdapter == null){
                    return null;
                } else {
                    int dataSize = mExpressionAdapter.getData().size();
                    if (integer >= 0 && integer < dataSize) {

                        if (mExpressionAdapter != null) {
                            mViewPager.setCurrentItem(mExpressionAdapter.calPageNum(integer), false);
                        }
                        if (indicatorPage != null) {
                            indicatorPage.setCurrentItem(0);
                        }
                    }
                }

                return null;
            });
            mBarContainer.setAdapter(mBarAdapter);
        } else {
            findViewById(R.id.exp_toolbar).setVisibility(GONE);
        }
        // Flag 1 for the add button and 2 for the custom button, the same codes the style-1 header
        // items carry in action.
        mAddExpressionView.setOnClickListener((v) -> callExpressionFunction(1));

        mCustomExpressionView.setOnClickListener((v) -> callExpressionFunction(2));

        refreshBottomBar();
    }

    /**
     * Shows a short tip only when aBiggerThanB reports the configured version as larger than the
     * stored one and the tip text is non-empty. The new version is saved before the activity
     * check, so a finishing activity still marks it as handled and a later call with the same
     * version shows nothing.
     */
    public void checkShowGifShopTips(Activity activity) {
        String shopVeriosn = ConfigManager.getInstance().getConfigCenter().getBusinessConfig(KEY_GIF_SHOP_VERSION, "");
        //先比较服务端和本地版本
        if (VersionCompareUtils.aBiggerThanB(shopVeriosn, SharedPreferencesUtil.getStringSharedPreference(KEY_GIF_SHOP_VERSION))) {
            //服务端大于本地,则覆盖
            String showText = ConfigManager.getInstance().getConfigCenter().getBusinessConfig("gifShopShowTipsText", "");
            if (!TextUtils.isEmpty(showText)) {
                SharedPreferencesUtil.addStringSharedPreference(KEY_GIF_SHOP_VERSION, shopVeriosn);
                //判断是否显示
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                final View expression_tips = findViewById(R.id.expression_tips);
                TextView tips = expression_tips.findViewById(R.id.text);
                tips.setText(showText);
                expression_tips.setVisibility(View.VISIBLE);
                // Posting on a view runs the hide on the UI thread after 3000 ms; the tip stays
                // visible for about three seconds.
                mAddExpressionView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        expression_tips.setVisibility(View.GONE);
                    }
                }, 3000);
            }

        }
    }

    /**
     * Must run before any styling in initViewAndData, since everything after it dereferences these
     * fields without null checks.
     */
    private void allFindViewById() {
        mViewPager = (ViewPager) findViewById(R.id.exp_viewPager);
        mPageSelect = (CirclePageIndicator) findViewById(R.id.pageSelect);
        mBarContainer = (RecyclerView) findViewById(R.id.exp_tool);
        mAddExpressionView = findViewById(R.id.exp_add);
        expressionSearch = findViewById(R.id.exp_search);
        mCustomExpressionView = findViewById(R.id.exp_custom);
    }

    /**
     * 是否可使用整个底栏
     *
     * @param enableBar
     */
    public void enableBar(boolean enableBar) {
        this.mEnableBar = enableBar;
        View toolbarView = findViewById(R.id.exp_toolbar);
        if (toolbarView != null) {
            toolbarView.setVisibility(mEnableBar ? VISIBLE : GONE);
        }
    }

    /**
     * 底栏是否可用"加入我的收藏"
     *
     * @param enableCustom
     */
    public void enableCustom(boolean enableCustom) {
        this.mEnableCustom = enableCustom;
        refreshBottomBar();
    }

    /**
     * 设置gif搜索按钮是否显示
     *
     * @param isShow true -- 显示， false -- 隐藏
     */
    public void setGifSearchBtnVisibility(final boolean isShow) {
        // Posted to the UI thread so callers on any thread are allowed; the flag is written inside
        // the runnable, on the same thread refreshBottomBar reads it.
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                isShowSearchGifBtn = isShow;
                considerProcessSmGifVisibility(isShow);
                refreshBottomBar();
            }
        });
    }

    //如果是gif，就处理是否展示搜索gif这个可见性
    private void considerProcessSmGifVisibility(final boolean isShow) {
        // Edits a copy of the package list and hands it back with setData. Showing inserts the
        // smGif package at index 1, e.g. [emoji, fav] becomes [emoji, smGif, fav]. Hiding removes
        // it, and nothing is refreshed when it was absent. The isEmpty guard keeps add(1, …) from
        // running on an empty list.
        if (gifStyle == 0) {
            return;
        }
        if (mExpressionAdapter == null) {
            return;
        }

        List<BaseExpressionPackageVO> list = new ArrayList<>(mExpressionAdapter.getData());
        if (list.isEmpty()) {
            return;
        }
        AuraExpressionPackageVO tempData = ExpressionManager.getInstance().getSmGifPkgVO();
        if (isShow) {
            // contains and remove rely on the VO's equals matching what ExpressionManager returns,
            // so repeated show calls do not insert a duplicate.
            if (list.contains(tempData)) {
                return;
            }
            list.add(1, ExpressionManager.getInstance().getSmGifPkgVO());
            mExpressionAdapter.setData(list);
            mExpressionAdapter.refreshData();
        } else {
            if (list.remove(tempData)) {
                mExpressionAdapter.setData(list);
                mExpressionAdapter.refreshData();
            }
        }
    }

    /**
     * Does nothing while the bar is disabled. Style 0 sets button visibility; other styles rebuild
     * the left header from mEnableCustom. In both cases the pager adapter is notified and the bar
     * receives the current package list.
     */
    private void refreshBottomBar() {
        if (!mEnableBar) {
            return;
        }
        if (panelStyle == 0) {
            mAddExpressionView.setVisibility(mEnableCustom ? VISIBLE : GONE);
            if (expressionSearch != null) {
                expressionSearch.setVisibility(isShowSearchGifBtn ? VISIBLE : GONE);
            }
        } else {
            List<BaseExpressionPackageVO> data = new ArrayList<>();
            if (mEnableCustom) {
                BaseExpressionPackageVO emotionShopVO = new BaseExpressionPackageVO();
                emotionShopVO.roamId = "emotionAdd";
                emotionShopVO.name = "表情商城";
                emotionShopVO.action = 1;
                emotionShopVO.barIconFont = IconFontValueHelper.getIconFontValueByName("round_add_light", "round_add_light");
                data.add(emotionShopVO);
            }
            // The left header is set only when the bar adapter was built (mEnableBar true at
            // init).
            if (mBarAdapter != null) {
                mBarAdapter.setLeftHeaderData(data, false);
            }
        }
        if (mExpressionAdapter != null) {
            mExpressionAdapter.notifyDataSetChanged();
        }
        if (mBarAdapter != null) {
            mBarAdapter.setContentData(mExpressionAdapter == null ? null : mExpressionAdapter.getData(), true);
        }
    }


    /**
     * Returns when no adapter is set. When the pager shows page 0, it resyncs the dot count from
     * the first package, which assumes a non-empty package list. Then it reloads the pages and
     * pushes the list to the bar.
     */
    public void refresh() {
        if (mExpressionAdapter == null) {
            return;
        }
        if (mViewPager != null) {
            if (mViewPager.getCurrentItem() == 0) {
                refreshCount(mExpressionAdapter.getData().get(0).pageCount);
            }
            mExpressionAdapter.refreshData();

            // One-shot: only the first refresh jumps to the default package; later refreshes keep
            // the page the user is on.
            if (!hasSelectBottomBarIndex) {
                hasSelectBottomBarIndex = true;
                int defaultPosition = getDefaultEmojiIndex();
                mViewPager.setCurrentItem(mExpressionAdapter.calPageNum(defaultPosition), false);
            }

        }
        if (mBarAdapter != null) {
            mBarAdapter.setContentData(mExpressionAdapter.getData(), true);
        }
    }

    /**
     * Returns the index of the first package whose roamId is "default", or 0 when none matches or
     * the list is empty; for [fav, default, gif] it returns 1, which calPageNum turns into that
     * package's first page.
     */
    private int getDefaultEmojiIndex() {
        List<BaseExpressionPackageVO> list = mExpressionAdapter == null ? null : mExpressionAdapter.getData();
        if (CollectionUtil.isEmpty(list)) {
            return 0;
        }

        int size = list.size();
        for (int i = 0; i < size; i++) {
            BaseExpressionPackageVO item = list.get(i);
            if (item != null && "default".equals(item.roamId)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 重置Pager到初始，即表情
     */
    public void reset() {
        if (!mInitFlag) {
            return;
        }
        mViewPager.setCurrentItem(0);
    }

    /**
     * Applies the stored item-click listener to the new adapter, inflates through init when the
     * views do not exist yet, then attaches the pager, the page listener and the indicator.
     */
    public void setAdapter(@NonNull ExpressionPageAdapter adapter) {
        this.mExpressionAdapter = adapter;
        mExpressionAdapter.setOnExpressionItemClick(mOnExpressionItemClick);
        if (mViewPager == null) {
            init();
        }
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // calBarPosition maps a pager page to its package index. The bar scroll adds the
                // left-header count so the tab lines up past the headers: index 2 with one header
                // scrolls to position 3. The dots move to the page within the package plus that
                // same count.
                if (mExpressionAdapter != null) {
                    int index = mExpressionAdapter.calBarPosition(position);
                    if (mExpressionAdapter.getData() != null && mExpressionAdapter.getData().size() > index) {
                        refreshCount(mExpressionAdapter.getData().get(index).pageCount);
                        int addHeaderCount = mBarAdapter == null ? 0 : mBarAdapter.getLeftHeaderCount();
                        mBarContainer.scrollToPosition(index + addHeaderCount);
                        if (indicatorPage != null) {
                            indicatorPage.setCurrentItem(mExpressionAdapter.calPageNumAtBar(position) + addHeaderCount);
                        }
                        if (mBarAdapter != null) {
                            mBarAdapter.setBarContentItemSelected(index);
                        }
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        // The pager starts on page 0, so the first package's page count sets the initial number of
        // dots.
        if (mExpressionAdapter != null && mExpressionAdapter.getData() != null && !mExpressionAdapter.getData().isEmpty()) {
            if (mExpressionIndicatorAdapter != null) {
                mExpressionIndicatorAdapter.setCount(mExpressionAdapter.getData().get(0).pageCount);
            }
        }
        // Style 1 has no indicator, so only the other styles link the hidden pager to the dots.
        if (panelStyle != 1 && indicatorPage != null) {
            indicatorPage.setAdapter(mExpressionIndicatorAdapter);
            mPageSelect.setViewPager(indicatorPage);
        }
        mBarContainer.scrollToPosition(0);
        // Set only after the pager has its adapter, which is what reset relies on;
        // refreshBottomBar then pushes the package list to the bar.
        mInitFlag = true;
        refreshBottomBar();
    }

    /**
     * Skips work when the count is unchanged, so paging within one package does not redraw the
     * dots; style 1 has no indicator to update.
     */
    private void refreshCount(int count) {
        if (mExpressionIndicatorAdapter != null && panelStyle != 1) {
            if (mExpressionIndicatorAdapter.getCount() == count) {
                return;
            }
            mExpressionIndicatorAdapter.setCount(count);
            mExpressionIndicatorAdapter.notifyDataSetChanged();
            mPageSelect.notifyDataSetChanged();
        }
    }

    /**
     * 切换到底栏指定位置对应的表情页，必须在主线程
     *
     * @param barPosition 底栏位置
     */
    @UiThread
    public void setCurrentBarItem(int barPosition) {
        // Jumps without animation to the first page of the package at barPosition and restarts the
        // dots at 0; mViewPager must already be inflated.
        if (mExpressionAdapter != null) {
            mViewPager.setCurrentItem(mExpressionAdapter.calPageNum(barPosition), false);
        }
        if (indicatorPage != null) {
            indicatorPage.setCurrentItem(0);
        }
    }

    public void setOnExpressionItemClick(ExpressionPageAdapter.OnExpressionItemClickListener listener) {
        // Kept so setAdapter can apply it to an adapter supplied later.
        mOnExpressionItemClick = listener;
        if (mExpressionAdapter != null) {
            mExpressionAdapter.setOnExpressionItemClick(mOnExpressionItemClick);
        }
    }


    public void setOnExpressionPanelActionListener(OnExpressionPanelActionListener onExpressionPanelActionListener) {
        this.mOnExpressionPanelActionListener = onExpressionPanelActionListener;
    }

    /**
     * Flags 1 and 2 come from the buttons or from header actions; with no listener set the action
     * is dropped.
     */
    private void callExpressionFunction(int flag) {
        if (mOnExpressionPanelActionListener == null) {
            return;
        }
        mOnExpressionPanelActionListener.OnExpressionPanelAction(flag);
    }


}
