/*
 * Builds and animates an overlay that shows goods items over a video player. The constructor trims
 * the list and builds the hidden root frame and both animations. renderView must run before the
 * panel is shown: it inflates a layout chosen by screen type and fills it with either a paged
 * two-column grid (normal and landscape full screen) or a vertical RecyclerView (all other types).
 * showComponentView and hideComponentView toggle the root with a fade and a vertical scale. The
 * close and go-video icons report through the goods-list callback, which is set separately.
 */
package com.taobao.avplayer.component.client;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taobao.avplayer.DWContext;
import com.taobao.avplayer.DWVideoScreenType;
import com.taobao.avplayer.core.IDWObject;
import com.taobao.avplayer.core.protocol.DWItemObject;
import com.taobao.avplayer.interactivelifecycle.backcover.widget.SpaceItemDecoration;
import com.taobao.avplayer.playercontrol.goodslist.DWGoodsListGridAdapter;
import com.taobao.avplayer.playercontrol.goodslist.DWGoodsListGridView;
import com.taobao.avplayer.playercontrol.goodslist.DWGoodsListRecyclerAdapter;
import com.taobao.avplayer.playercontrol.goodslist.IDWGoodsListCallback;
import com.taobao.avplayer.playercontrol.goodslist.IDWItemClickCallBack;
import com.taobao.avplayer.utils.DWViewUtil;
import com.taobao.interactive.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class DWGoodsListComponent implements IDWObject {
    private DWContext mDWContext;
    private ViewGroup mComView;
    private List<DWItemObject> mGoodsList;
    private List<View> mViewList;
    private ViewPager mPager;
    private LinearLayout mIndicatorLayout;
    private RecyclerView mPortraitFullRecyclerView;
    private IDWGoodsListCallback mGoodsListCallback;
    private AnimationSet mStartAnimation;
    private AnimationSet mEndAnimation;
    /**
     * Number of items per grid page. It is static, so every instance shares it, and each initPager
     * call rewrites it: 2 for NORMAL, 4 otherwise.
     */
    private static int item_size = 4;
    protected DWVideoScreenType mScreenType;
    IDWItemClickCallBack mDWItemClickCallBack;
    /**
     * Set when the constructor cut down a favorite list. Together with mFavorite and mBackCover it
     * puts a load-more cell on the last pager page.
     */
    private boolean mNeedLoadMore;
    private boolean mFavorite;

    private boolean mBackCover;
    /**
     * Favorite lists longer than this are trimmed, but the trim keeps MAX_GOODSLIST_COUNT - 1
     * items, that is eleven.
     */
    private final int MAX_GOODSLIST_COUNT = 12;

    public DWGoodsListComponent(DWContext context, List<DWItemObject> listObject, boolean isBackCover, boolean isFavorite, DWVideoScreenType screenType, IDWItemClickCallBack callBack) {
        mDWContext = context;
        mScreenType = screenType;
        mBackCover = isBackCover;
        mDWItemClickCallBack = callBack;
        // Only favorite lists are trimmed. With 15 items, subList(0, 11) keeps indices 0 to 10,
        // eleven items, and sets mNeedLoadMore. subList returns a view backed by the caller's
        // list, not a copy. A null list passes through unchanged, but renderView needs a non-null
        // list.
        if (isFavorite && listObject != null && listObject.size() > MAX_GOODSLIST_COUNT) {
            mGoodsList = listObject.subList(0, MAX_GOODSLIST_COUNT - 1);
            mNeedLoadMore = true;
        } else {
            mGoodsList = listObject;
        }

        // Neither initView nor initAnimation reads mFavorite, so it can be assigned after them.
        // initPager, which does read it, runs only from renderView.
        initView();
        initAnimation();
        mFavorite = isFavorite;
    }

    private void initAnimation() {
        initStartAnimation();
        initEndAnimation();
    }

    private void initStartAnimation() {
        if (mStartAnimation == null) {
            // Passing false lets each child animation keep its own interpolator instead of sharing
            // the set's.
            mStartAnimation = new AnimationSet(false);
            //参数1：x轴的初始值
            //参数2：x轴收缩后的大小
            //参数3：y轴的初始值
            //参数4：y轴收缩后的大小.
            //参数5：确定x轴坐标的类型（例如ABSOLUTE绝对的这里应该是属性值，而不是像素）
            //参数6：缩放的中心点的X的坐标.
            //参数7：确定y轴坐标的类型
            //参数8：缩放中心点Y的坐标.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0f);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            mStartAnimation.addAnimation(scaleAnimation);
            mStartAnimation.addAnimation(alphaAnimation);
            // The set's duration applies 300 ms to both children. The scale takes the height from
            // 80% to full and pivots on the top-left corner, so the panel grows downward from its
            // top edge while it fades in.
            mStartAnimation.setDuration(300);
        }
    }

    private void initEndAnimation() {
        if (mEndAnimation == null) {
            mEndAnimation = new AnimationSet(false);
            // This mirrors the start set: the height shrinks from full to 80% toward the top edge
            // while alpha goes from 1 to 0. hideComponentView hides the root when this set ends.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.8f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0f);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            mEndAnimation.addAnimation(scaleAnimation);
            mEndAnimation.addAnimation(alphaAnimation);
            mEndAnimation.setDuration(300);
        }
    }

    public void setGoodsListCallback(IDWGoodsListCallback callback) {
        mGoodsListCallback = callback;
    }

    /**
     * Splits mGoodsList into pages of item_size items, each a two-column grid wrapped in a
     * centered FrameLayout, and collects them in mViewList for ViewPagerAdapter. It needs
     * mGoodsList to be non-null and mIndicatorLayout to be looked up already, and renderView does
     * both first.
     */
    private void initPager() {
        int panelColumn;
        int COLUMN_COUNT = 2;

        int allSize = mGoodsList.size();
        mViewList = new ArrayList<>();
        if (mScreenType == DWVideoScreenType.NORMAL) {
            item_size = 2;
        } else {
            item_size = 4;
        }
        // This is a ceiling division. With item_size 2, 7 items give 3 full pages plus one more,
        // so 4 pages, while 8 items give exactly 4. An empty list gives 0 pages and no indicator.
        if (allSize % item_size != 0) {
            panelColumn = (allSize / item_size) + 1;
        } else {
            panelColumn = (allSize / item_size);
        }

        for (int index = 0; index < panelColumn; index++) {
            List<DWItemObject> items = null;
            GridView mGridView = new DWGoodsListGridView(mDWContext.getActivity());
            mGridView.setNumColumns(COLUMN_COUNT);
            // Only the last page can be partial. With 7 items and item_size 4, page 0 takes
            // subList(0, 4) and page 1 takes subList(4, 7).
            if ((index + 1) >= panelColumn && allSize % item_size != 0) {
                items = mGoodsList.subList(index * item_size, allSize);
            } else {
                items = mGoodsList.subList(index * item_size, item_size * (index + 1));
            }
            DWGoodsListGridAdapter mAdapter = new DWGoodsListGridAdapter(items, mDWContext, mDWItemClickCallBack);
            // The load-more cell goes only on the final page, and only for a trimmed favorite list
            // shown as a back cover.
            if (index == (panelColumn - 1) && mNeedLoadMore && mFavorite && mBackCover) {
                mAdapter.setLoadMoreData(true);
            }
            mAdapter.setFavorite(mFavorite);
            mGridView.setAdapter(mAdapter);
            FrameLayout goodslistLayout = new FrameLayout(mDWContext.getActivity());
            FrameLayout.LayoutParams gvParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            gvParams.gravity = Gravity.CENTER;
            goodslistLayout.addView(mGridView, gvParams);
            if (mScreenType == DWVideoScreenType.NORMAL) {
                mGridView.setHorizontalSpacing(DWViewUtil.dip2px(mDWContext.getActivity(), 10));
                mGridView.setVerticalSpacing(DWViewUtil.dip2px(mDWContext.getActivity(), 20));
            } else {
                mGridView.setHorizontalSpacing(DWViewUtil.dip2px(mDWContext.getActivity(), 30));
                mGridView.setVerticalSpacing(DWViewUtil.dip2px(mDWContext.getActivity(), 30));
            }
            ViewPager.LayoutParams params = new ViewPager.LayoutParams();
            params.height = ViewPager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.CENTER;

            goodslistLayout.setLayoutParams(params);
            mViewList.add(goodslistLayout);
        }
        // A single page gets no indicator dots, so in that case the page listener's loop over the
        // indicator children does nothing.
        if (panelColumn > 1) {
            initIndicator(panelColumn);
        }
    }

    /**
     * Inflates one dot per page and selects the first. It is called only when pageNum is above 1,
     * so child 0 always exists.
     */
    private void initIndicator(int pageNum) {
        for (int i = 0; i < pageNum; i++) {
            View view = LayoutInflater.from(mDWContext.getActivity()).inflate(R.layout.dw_goodslist_indicator_layout, null);
            mIndicatorLayout.addView(view);
        }
        mIndicatorLayout.getChildAt(0).setSelected(true);
    }

    public View getView() {
        return mComView;
    }

    public boolean isShowing() {
        return mComView.getVisibility() == View.VISIBLE;
    }

    protected void initView() {
        // The root is created hidden. renderView adds its content later, and showComponentView
        // makes it visible.
        mComView = new FrameLayout(mDWContext.getActivity());
        if (!mBackCover) {
            mComView.setBackgroundColor(mDWContext.getActivity().getResources().getColor(R.color.dw_interactive_sdk_gray_a));
        }
        mComView.setVisibility(View.GONE);
        // An empty click listener makes the root clickable, so taps on the overlay are consumed
        // instead of reaching the views beneath it.
        mComView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Each call inflates a new layout and adds it to mComView. Landscape full screen and normal
     * use the pager layout; every other screen type uses the portrait layout with a RecyclerView.
     */
    public void renderView() {
        LinearLayout mParentView;
        if (mScreenType == DWVideoScreenType.LANDSCAPE_FULL_SCREEN || mScreenType == DWVideoScreenType.NORMAL) {
            mParentView = (LinearLayout) LayoutInflater.from(mDWContext.getActivity()).inflate(R.layout.dw_goodslist_layout, null);
        } else {
            mParentView = (LinearLayout) LayoutInflater.from(mDWContext.getActivity()).inflate(R.layout.dw_goodslist_portriatfull_layout, null);
        }
        ImageView closeIcon = (ImageView) mParentView.findViewById(R.id.dw_goodslist_close_icon);
        // Only landscape full screen enlarges the close icon, to 32 dp square.
        if (mScreenType == DWVideoScreenType.LANDSCAPE_FULL_SCREEN) {
            closeIcon.getLayoutParams().width = DWViewUtil.dip2px(mDWContext.getActivity(), 32);
            closeIcon.getLayoutParams().height = DWViewUtil.dip2px(mDWContext.getActivity(), 32);
        }
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mGoodsListCallback) {
                    mGoodsListCallback.closeViewEvent(true);
                }
            }
        });
        ImageView navIcon = (ImageView) mParentView.findViewById(R.id.dw_goodslist_govideo_icon);
        // On a back cover the go-video icon replaces the close icon. Both icons report
        // closeViewEvent(true) when a callback is set.
        if (mBackCover) {
            mParentView.findViewById(R.id.dw_goodslist_govideo_icon).setVisibility(View.VISIBLE);
            closeIcon.setVisibility(View.GONE);
        }
        navIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mGoodsListCallback) {
                    mGoodsListCallback.closeViewEvent(true);
                }
            }
        });

        if (mScreenType == DWVideoScreenType.LANDSCAPE_FULL_SCREEN || mScreenType == DWVideoScreenType.NORMAL) {
            mPager = (ViewPager) mParentView.findViewById(R.id.dw_goodslist_viewpager_layout);
            mIndicatorLayout = (LinearLayout) mParentView.findViewById(R.id.dw_goodslist_indicator_layout);
            initPager();
            ViewPagerAdapter adapter = new ViewPagerAdapter(mViewList);
            mPager.setAdapter(adapter);
            // The 10 dp top margin is applied only on a back cover, and only when the pager sits
            // in a LinearLayout, which is what makes the cast valid.
            if (mPager.getLayoutParams() != null
                    && mPager.getLayoutParams() instanceof LinearLayout.LayoutParams
                    && mBackCover) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mPager.getLayoutParams();
                layoutParams.topMargin = DWViewUtil.dip2px(mDWContext.getActivity(), 10);
            }
            mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Selects the one dot whose index equals the new page and clears all the
                    // others.
                    for (int j = 0; j < mIndicatorLayout.getChildCount(); j++) {
                        if (j == position) {
                            mIndicatorLayout.getChildAt(j).setSelected(true);
                        } else {
                            mIndicatorLayout.getChildAt(j).setSelected(false);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        } else {
            mPortraitFullRecyclerView = (RecyclerView) mParentView.findViewById(R.id.dw_goodslist_recyclerview);
            LinearLayoutManager manager = new LinearLayoutManager(mDWContext.getActivity());
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            mPortraitFullRecyclerView.setLayoutManager(manager);

            SpaceItemDecoration decoration = new SpaceItemDecoration(DWViewUtil.dip2px(mDWContext.getActivity(), 12),
                    DWViewUtil.dip2px(mDWContext.getActivity(), 24),
                    DWViewUtil.dip2px(mDWContext.getActivity(), 12),
                    DWViewUtil.dip2px(mDWContext.getActivity(), 24)
            );
            mPortraitFullRecyclerView.addItemDecoration(decoration);
            // The portrait list gets the whole mGoodsList at once, with no page split and no
            // load-more flag set here.
            mPortraitFullRecyclerView.setAdapter(new DWGoodsListRecyclerAdapter(mGoodsList, mDWContext, mDWItemClickCallBack));
        }
        mComView.addView(mParentView);
    }

    public void showComponentView(DWVideoScreenType screenType) {
        //设置第一页选中
        if (mPager != null) {
            // The panel reopens on the first page. If the pager was on another page,
            // onPageSelected also moves the indicator back to dot 0.
            mPager.setCurrentItem(0);
        }
        // The panel shows only for the screen type it was built for, since its layout was inflated
        // for mScreenType. Any other type hides it.
        if (screenType == mScreenType) {
            mComView.setVisibility(View.VISIBLE);
            mComView.clearAnimation();
            mComView.startAnimation(mStartAnimation);
            mComView.setAnimation(mStartAnimation);

        } else {
            mComView.setVisibility(View.GONE);
        }
    }

    public void hideComponentView() {
        if (mComView != null && mEndAnimation != null) {
            // The listener is replaced on each call. The root is set GONE only when the fade-out
            // finishes, so it stays visible for the 300 ms.
            mEndAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mComView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mComView.clearAnimation();
            // A view that is not visible gets no animation, so it keeps its current visibility.
            if (mComView.getVisibility() == View.VISIBLE) {
                mComView.startAnimation(mEndAnimation);
            }
        } else if (mComView != null) {
            mComView.setVisibility(View.GONE);
        }
    }


    /**
     * Serves the prebuilt page views from mViewList. Each page's key object is the view itself.
     */
    private class ViewPagerAdapter extends PagerAdapter {
        private List<View> data;

        ViewPagerAdapter(List<View> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same view instance comes back whenever its page is shown again, so destroyItem
            // has to remove it before it can be added again.
            container.addView(data.get(position));
            return data.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(data.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Comparing by identity works because instantiateItem returns the very view it added.
            return view == object;
        }
    }

    @Override
    public void destroy() {

    }
}
