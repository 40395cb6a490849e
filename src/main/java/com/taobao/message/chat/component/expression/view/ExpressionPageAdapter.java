/*
 * Builds the pages of a ViewPager from a list of expression packages, where each package takes up
 * as many consecutive pages as its pageCount. A global page position is mapped to a package index
 * by calBarPosition and to a page within that package by calPageNumAtBar, and calPageNum gives the
 * first global page of a package. instantiateItem picks one of four page types for the package: an
 * Aura page, a scrolling list page, a fixed grid page, or an empty frame. Taps from list and grid
 * pages go to one shared listener as the package index plus the expression's index within that
 * package. The cached page count changes only in the constructor and refreshData, so callers must
 * call refreshData after setData.
 */
package com.taobao.message.chat.component.expression.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.expression.base.AuraExpressionPackageVO;
import com.taobao.message.chat.component.expression.base.BaseExpressionPackageVO;
import com.taobao.message.chat.component.expression.base.ExpressionPackageVO;
import com.taobao.message.chat.component.expression.base.ExpressionVO;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.expressionpkgdetail.PreviewGridView;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.Utils;
import com.taobao.message.chat.component.expression.utils.ImageNotFoundProcessor;
import com.taobao.message.container.common.custom.protocol.INeedDynamicContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.uikit.media.RequestBuilder;
import com.taobao.message.uikit.media.expression.Expression;
import com.taobao.message.uikit.media.expression.ExpressionTable;
import com.taobao.message.uikit.media.image.ImageInfo;
import com.taobao.message.uikit.util.DensityUtil;
import com.taobao.message.uikit.util.UiUtils;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.unit.center.mdc.dinamicx.util.IconFontValueHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 表情ViewPager适配器
 */
public class ExpressionPageAdapter extends PagerAdapter {

    public static final String TAG = "ExpressionPageAdapter";

    /**
     * Added to the position before the per-package subtraction in calPageNumAtBar and
     * calBarPosition; at 0 it shifts nothing.
     */
    public static final int INLINE_PAGE_NUM = 0;
    /**
     * These static sizes are set again by each constructor and read by the static nested adapter
     * when it pads cells, so every instance shares the values from the most recently built
     * adapter.
     */
    private static int EXPRESSION_SIZE;
    private static int DEFAULT_EXPRESSION_SIZE;
    /**
     * Cached total page count returned by getCount; it stays stale after setData until refreshData
     * runs.
     */
    private int mCount = 0;

    @NonNull
    private final List<BaseExpressionPackageVO> mDataList = new ArrayList<>();
    private OnExpressionItemClickListener mOnExpressionItemClick;
    private Context mContext;
    private final int mHeight;
    /**
     * Stays -1 until the pager first calls setPrimaryItem, so no Aura page counts as visible
     * before then.
     */
    private int mCurrentPrimaryItemPosition = -1;

    public ExpressionPageAdapter(@NonNull Context context) {
        this(context, null);
    }

    public ExpressionPageAdapter(@NonNull Context context, List<? extends BaseExpressionPackageVO> list) {
        mContext = context;
        if (list != null) {
            mDataList.addAll(list);
        }
        // Passing -1 makes calPageNum sum the pageCount of every package.
        mCount = calPageNum(-1);

        DEFAULT_EXPRESSION_SIZE = context.getResources()
            .getDimensionPixelSize(R.dimen.mp_chat_default_expression_size);
        EXPRESSION_SIZE = context.getResources()
            .getDimensionPixelSize(R.dimen.mp_chat_gif_expression_size);
        // Page height is the keyboard height minus the indicator, the toolbar and the panel's top
        // and bottom padding. Grid cells split this height evenly across their rows.
        mHeight = (int)(UiUtils.getKeyBoardHeight()
            - this.mContext.getResources()
            .getDimension(R.dimen.mp_chat_expression_indicator_height)
            - this.mContext.getResources()
            .getDimension(R.dimen.mp_chat_expression_toolbar_height)
            - context.getResources()
            .getDimension(R.dimen.mp_chat_expression_panel_padding_top)
            - context.getResources()
            .getDimension(R.dimen.mp_chat_expression_panel_padding_bottom));
    }

    /**
     * Recomputes the page count before notifying, because getCount returns the cached value and
     * would otherwise report the old size.
     */
    public void refreshData() {
        mCount = calPageNum(-1);
        notifyDataSetChanged();
    }

    void setOnExpressionItemClick(OnExpressionItemClickListener onExpressionItemClick) {
        mOnExpressionItemClick = onExpressionItemClick;
    }

    /**
     * Replaces the packages but not mCount, so the pager sees the new size only after refreshData.
     */
    public void setData(List<? extends BaseExpressionPackageVO> list) {
        mDataList.clear();
        mDataList.addAll(list);
    }

    @NonNull
    public List<BaseExpressionPackageVO> getData() {
        // Read-only view over the live list, so it reflects later setData calls.
        return Collections.unmodifiableList(mDataList);
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, so
        // each page is built again from the current data.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        String logMessage = "instantiateItem " + position;
        // Positions past the last package give an index equal to the list size, which the size
        // check below turns into an empty frame.
        int barPosition = calBarPosition(position);

        BaseExpressionPackageVO baseExpressionPackageVO = null;
        if (mDataList.size() > barPosition) {
            baseExpressionPackageVO = mDataList.get(barPosition);
        }

        View view;
        if (baseExpressionPackageVO == null) {
            view = new FrameLayout(mContext);
        } else if (baseExpressionPackageVO instanceof AuraExpressionPackageVO) {
            AuraPageView auraPageView = createAuraPageView(container.getContext(),
                (AuraExpressionPackageVO)baseExpressionPackageVO);
            auraPageView.setBackgroundColor(0xfff5f5f5);
            view = auraPageView;
            // When the pager has already made this position primary before the page exists, the
            // new Aura page is told it is visible here, because setPrimaryItem ran before this
            // view was created.
            if (mCurrentPrimaryItemPosition == position) {
                ((AuraPageView)view).onViewVisible();
            }
        } else if (baseExpressionPackageVO instanceof ExpressionPackageVO) {
            ExpressionPackageVO data = (ExpressionPackageVO)baseExpressionPackageVO;
            // A row count of Integer.MAX_VALUE marks a package shown as one scrolling list instead
            // of fixed-size grid pages.
            if (data.row == Integer.MAX_VALUE) {
                view = createExpressionListPageView(position, barPosition, data);

            } else {
                view = createExpressionGridPageView(position, barPosition, data);
            }
        } else {
            view = new FrameLayout(mContext);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Remembered so that instantiateItem can mark an Aura page visible if it is built later
        // for this same position.
        mCurrentPrimaryItemPosition = position;
        if (object instanceof AuraPageView) {
            ((AuraPageView)object).onViewVisible();
        }
    }

    @NonNull
    private View createExpressionGridPageView(final int position, final int barPosition,
                                              @NonNull final ExpressionPackageVO data) {
        FrameLayout container = new FrameLayout(mContext);
        container.setLayoutParams(new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        GridView gridView = new PreviewGridView(mContext);
        gridView.setGravity(Gravity.CENTER);
        ((PreviewGridView)gridView).enableScroll(true);
        gridView.setNumColumns(data.colunm);
        gridView.setVerticalScrollBarEnabled(false);
        gridView.setSelector(R.drawable.exp_bar_item_bg);
        // The cell size splits mHeight by the package's rows and the screen width by its columns.
        Point point = ExpressionSimpleAdapter.calCellSize(data.row, mHeight, data.colunm,
            DensityUtil.getScreenWidth(mContext));

        android.widget.FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams(
            android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
            mHeight
        );
        lp.gravity = Gravity.CENTER_VERTICAL;
        gridView.setLayoutParams(lp);
        if (gridView.getAdapter() == null) {
            // The page holds one slice of the package. For example, with 4 columns and 2 rows
            // perCount is 8, and for the third page of a 20-item package indexStart is 16 and
            // indexEnd is clamped to 20, giving 4 items.
            int perCount = data.colunm * data.row;
            int totalCount = data.list.size();
            int indexStart = calPageNumAtBar(position) * perCount;
            int indexEnd = indexStart + perCount > totalCount ? totalCount : indexStart + perCount;
            final List<ExpressionVO> list = data.list.subList(indexStart, indexEnd);
            gridView.setAdapter(new ExpressionSimpleAdapter(data.row, point, mContext, list));
            gridView.setOnItemLongClickListener((parent, view, itemPosition, id) -> {
                Env.isDebug();
                return false;
            });

            gridView.setOnItemClickListener((parent, view, itemPosition, id) -> {
                if (mOnExpressionItemClick == null) {
                    return;
                }
                // The global position minus the package's first page gives the page within the
                // package. For example, pageCounts [1,3,2] and position 3 give 3 - 1 = 2, so item
                // 5 on a 4x2 grid maps to index 2*8+5 = 21.
                int gridPosition = position - calPageNum(barPosition);
                int index = gridPosition * data.row * data.colunm
                    + itemPosition;

                mOnExpressionItemClick.onExpressionItemClick(list.get(itemPosition), barPosition, index);
            });
        }

        container.addView(gridView);
        return container;
    }

    @NonNull
    private View createExpressionListPageView(final int position, final int barPosition,
                                              @NonNull final ExpressionPackageVO data) {
        ExpressionListPageView view = new ExpressionListPageView(data, mContext);
        view.setLayoutParams(new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        // The list view reports an index within its data, and the page offset within the package,
        // times rows times columns, is added to it. For a package's first page that offset is
        // zero, so the index passes through unchanged.
        view.setItemClickListener((expressionVO, index) -> {
            if (mOnExpressionItemClick == null) {
                return null;
            }
            int calPageNum = calPageNum(barPosition);
            Integer expressionIndex = index + (position - calPageNum) * data.row * data.colunm;
            mOnExpressionItemClick.onExpressionItemClick(expressionVO, barPosition, expressionIndex);
            return null;
        });

        view.setDataAndRefresh(data.list);
        // Only the package named basicEmoji gets a bottom delete button. It sends a fresh
        // ExpressionVO with type 2 and index 0 through the same listener.
        if (TextUtils.equals(data.name, "basicEmoji")) {
            view.configBottomBtn(IconFontValueHelper.getIconFontValueByName("back_delete", "back_delete"), true,
                clickedView -> {
                    ExpressionVO expressionVO = new ExpressionVO();
                    // delete button
                    expressionVO.type = 2;
                    mOnExpressionItemClick.onExpressionItemClick(expressionVO, barPosition, 0);
                });
        }
        return view;
    }

    @NonNull
    private AuraPageView createAuraPageView(Context context, @NonNull AuraExpressionPackageVO vo) {
        String identifier;
        // The identifier comes from the hosting context's dynamic container when the context
        // provides one, and from the app-wide provider otherwise.
        if (context instanceof INeedDynamicContainer) {
            identifier = ((INeedDynamicContainer)context).getDynamicContainer().getIdentifier();
        } else {
            identifier = TaoIdentifierProvider.getIdentifier();
        }
        AuraConfigData data = new AuraConfigData(identifier, vo.getBizConfigCode(), vo.getVersion(), vo.getProps());
        return new AuraPageView(data, context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; nothing is cached, so a page coming back is built again by
        // instantiateItem.
        container.removeView((View)object);
    }

    /**
     * Returns how many pages come before the given package index. With pageCounts [1,3,2], an
     * index of 2 gives 1+3 = 4. Index 0 returns 0, and a negative or out-of-range index sums every
     * package, so both -1 and 5 give 6.
     */
    public int calPageNum(int position) {
        if (position == 0) {
            return 0;
        } else {
            int num = 0;
            int size = mDataList.size();
            if (position >= mDataList.size() || position <= 0) {
                position = size;
            }
            for (int i = 0; i < position; i++) {
                num += mDataList.get(i).pageCount;
            }
            return num;
        }
    }

    /**
     * Converts a global page position into a page number within its package by subtracting each
     * package's pageCount until the remainder would go negative. With [1,3,2], position 2 becomes
     * 2-1 = 1 and stops at 1-3 < 0, so it returns 1. Positions past the end return 0, and negative
     * input is returned unchanged.
     */
    public int calPageNumAtBar(int pageNum) {
        if (pageNum < 0) {
            return pageNum;
        }
        pageNum += INLINE_PAGE_NUM;
        for (int i = 0; i < mDataList.size(); i++) {
            int temp = pageNum - mDataList.get(i).pageCount;
            if (temp >= 0) {
                pageNum = temp;
            } else {
                return pageNum;
            }
        }
        return 0;
    }

    /**
     * Uses the same subtraction as calPageNumAtBar but returns how many packages were passed. With
     * [1,3,2], position 2 gives 1 and position 4 gives 2. Position 6 runs past every package and
     * returns 3, equal to the list size, and negative input maps to 0.
     */
    public int calBarPosition(int position) {
        if (position < 0) {
            return 0;
        }
        position += INLINE_PAGE_NUM;
        int barPosition = 0;
        for (; barPosition < mDataList.size(); barPosition++) {
            int temp = position - mDataList.get(barPosition).pageCount;
            if (temp >= 0) {
                position = temp;
            } else {
                break;
            }
        }
        return barPosition;
    }

    /**
     * expressionIndex is the expression's position within its package across all its pages, not
     * within the current page.
     */
    public interface OnExpressionItemClickListener {
        void onExpressionItemClick(ExpressionVO expressionVO, int barPosition, int expressionIndex);
    }

    /**
     * Fills one grid page with cells of a fixed size computed by the outer adapter. It holds the
     * sublist it is given, not a copy.
     */
    private static class ExpressionSimpleAdapter extends BaseAdapter {
        private static int UIRow = 3;
        private static int UICol = 4;
        List<ExpressionVO> mPageData = new ArrayList<>();
        private int mRow = 2;
        private Point cell;
        private Context mContext;

        ExpressionSimpleAdapter(int row, Point point, Context context, @NonNull List<ExpressionVO> pageData) {
            mRow = row;
            mContext = context;
            mPageData = pageData;
            cell = point;
        }

        /**
         * Returns width in x and height in y. For example, height 600 with 2 rows and width 1080
         * with 4 columns give Point(270, 300). Integer division drops any remainder, and a row or
         * column count of zero would throw.
         */
        static Point calCellSize(int row, int height, int col, int width) {
            int cellHeight = height / row;
            int cellWidth = width / col;
            return new Point(cellWidth, cellHeight);
        }

        @Override
        public int getCount() {
            return mPageData.size();
        }

        @Override
        public Object getItem(int position) {
            return mPageData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new image view is built on every call, and convertView is not reused.
            TUrlImageView imageView = new TUrlImageView(mContext);
            imageView.failListener(new ImageNotFoundProcessor(imageView));
            imageView.setLayoutParams(new AbsListView.LayoutParams(cell.x, cell.y));
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            // The cell gets content only when its position equals the parent's current child
            // count; in every other case an empty, correctly sized cell is returned.
            if (position == parent.getChildCount()) {
                ExpressionVO vo = mPageData.get(position);
                // A positive resource id wins over a URL. The padding centres an image of
                // DEFAULT_EXPRESSION_SIZE in the cell, so a 270-wide cell with a size of 96 gets
                // (270-96)>>1 = 87 on each side. Cells no larger than that size get a fixed 8dp
                // instead.
                if (vo.iconRes > 0) {
                    Drawable inline;
                    inline = mContext.getResources()
                        .getDrawable(mPageData.get(position).iconRes);
                    int widthPadding;
                    int heightPadding;
                    int padding = DensityUtil.dip2px(mContext, 8);
                    if (cell.x > DEFAULT_EXPRESSION_SIZE) {
                        widthPadding = (cell.x - DEFAULT_EXPRESSION_SIZE) >> 1;
                    } else {
                        widthPadding = padding;
                    }
                    if (cell.y > DEFAULT_EXPRESSION_SIZE) {
                        heightPadding = (cell.y - DEFAULT_EXPRESSION_SIZE) >> 1;
                    } else {
                        heightPadding = padding;
                    }
                    imageView.setPadding(widthPadding, heightPadding, widthPadding, heightPadding);
                    imageView.setImageDrawable(inline);
                } else if (!TextUtils.isEmpty(vo.iconUrl)) {
                    imageView.setTag(vo.iconUrl);
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.origPath = vo.iconUrl;
                    imageInfo.origWidth = vo.width;
                    imageInfo.origHeight = vo.height;
                    int widthPadding;
                    int heightPadding;
                    // Remote images are centred the same way using EXPRESSION_SIZE, but with no
                    // padding when the cell is not larger than it.
                    if (cell.x > EXPRESSION_SIZE) {
                        widthPadding = (cell.x - EXPRESSION_SIZE) >> 1;
                    } else {
                        widthPadding = 0;
                    }
                    if (cell.y > EXPRESSION_SIZE) {
                        heightPadding = (cell.y - EXPRESSION_SIZE) >> 1;
                    } else {
                        heightPadding = 0;
                    }
                    imageView.setPadding(widthPadding, heightPadding, widthPadding, heightPadding);
                    // Images whose file size exceeds the request size limit show the default
                    // placeholder instead of being loaded.
                    if (Utils.safeGetFileSize(imageInfo.origPath) > RequestBuilder.MAX_IMAGE_SIZE) {
                        imageView.setImageResource(R.drawable.aliwx_default_image);
                    } else {
                        // A pathType of 1 looks the value up in the built-in expression table and
                        // draws its cached bitmap; if the lookup or the cache gives nothing, the
                        // cell stays blank. Any other type loads the URL.
                        if (vo.pathType
                            == 1) {

                            Expression tempExp = ExpressionTable.getExpressionByStr(vo.value);
                            Bitmap bmp = tempExp == null ? null
                                : ExpressionTable.getFromCache(mContext, 28, tempExp);
                            if (bmp != null) {
                                imageView.setImageBitmap(bmp);
                            }
                        } else {
                            UiUtils.setImageUrl(imageView, imageInfo.origPath);
                        }
                    }
                }

                if (mRow < UIRow) {
                    imageView.setContentDescription(mPageData.get(position).description);
                }
                imageView.setContentDescription(mPageData.get(position).description);
            }
            return imageView;
        }
    }
}
