/*
 * Shows recommended goods as a swipeable card pager with a page counter, a close button and
 * tap-outside-to-close, built lazily inside an empty FrameLayout. Detail loads and collect changes
 * go to the presenter, while item clicks and closing are sent to the surrounding container as
 * bubble events. Results come back through render as tagged states, and each is matched to a page
 * by looking the item up in the list. The inflated flag guards building the layout. dismiss and
 * onDismissNotify clear it, so the next setItems or render rebuilds the views and adapter.
 */
package com.taobao.message.uibiz.chat.goodsrecommend.view;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.uibiz.chat.R;
import com.taobao.message.uibiz.chat.goodsrecommend.MPRecommendItemState;
import com.taobao.message.uibiz.chat.goodsrecommend.model.GoodsItem;
import com.taobao.message.uibiz.chat.goodsrecommend.presenter.MPRecommendItemPresenter;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.message.uikit.view.WrapContentHeightViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class MPRecommendItemView extends BaseReactView<MPRecommendItemState> implements MPRecommendItemViewPagerAdapter.OnPageItemClickListener, MPRecommendItemViewPagerAdapter.OnItemCollectionOperateListener {
    /**
     * The adapter is built with this same list instance, so the list is refilled in place rather
     * than replaced.
     */
    private List<GoodsItem> items = new ArrayList<>();
    private HashSet<Long> collectOperSet = new HashSet<>();
    private FrameLayout container;
    private WrapContentHeightViewPager viewPager;
    private String title;
    private TextView description;
    private TextView index;
    private String indexFormatStr;
    private RelativeLayout relativeLayout;
    private ImageView closeBtn;
    private boolean inflated;
    private Bitmap background;
    private MPRecommendItemViewPagerAdapter adapter;
    private MPRecommendItemPresenter mpRecommendItemPresenter;

    public MPRecommendItemView(MPRecommendItemPresenter mpRecommendItemPresenter) {
        this.mpRecommendItemPresenter = mpRecommendItemPresenter;
    }
    /**
     * inflate must come before notifying, because the adapter does not exist until the first
     * inflate.
     */
    public void setItems(List<GoodsItem> items){
        this.items.clear();
        this.items.addAll(items);
        inflate();
        adapter.notifyDataSetChanged();
    }
    @Override
    protected View createView(@NonNull RuntimeContext openContext, @NonNull ViewGroup parent) {
        // Only an empty holder is made here; inflate adds the real content later.
        container = new FrameLayout(openContext.getContext());
        return  container;
    }
    private void inflate(){
        // Runs once per shown session. After a dismiss the flag is false again, and a new view
        // tree, adapter and listeners replace the old content through removeAllViews.
        if (!inflated){
            inflated = true;
            View content = LayoutInflater.from(container.getContext()).inflate(R.layout.mp_goods_recommend, container, false);
            viewPager = (WrapContentHeightViewPager) content.findViewById(R.id.mp_good_item_viewpager);
            description = (TextView) content.findViewById(R.id.mp_good_item_description);
            description.setText(title);
            index = (TextView) content.findViewById(R.id.mp_good_item_index);
            indexFormatStr = container.getContext().getResources().getString(R.string.mp_chat_goods_item_index);
            // The counter starts at page 1 because the pager opens on the first item. The item
            // count is read from the list at build time.
            index.setText(String.format(indexFormatStr, 1, items.size()));
            relativeLayout = (RelativeLayout) content.findViewById(R.id.mp_good_item_viewpager_container);
            closeBtn = (ImageView) content.findViewById(R.id.mp_good_item_close_iv);
            // Touches on the area around the pager are passed to it, so swipes there still turn
            // pages.
            relativeLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return viewPager.onTouchEvent(event);
                }
            });
            // Keeps up to three pages on each side alive and spaces pages 15 dp apart, converted
            // to pixels for this screen.
            viewPager.setOffscreenPageLimit(3);
            viewPager.setPageMargin(DisplayUtil.dip2px(container.getContext(), 15));
            viewPager.setPageTransformer(true, new MPRecommendItemViewPagerAdapter.MyPageTransform());
            adapter = new MPRecommendItemViewPagerAdapter(container.getContext(), items);
            viewPager.setAdapter(adapter);
            adapter.setOnPageItemClickListener(this);
            adapter.setOnItemCollectionOperateListener(this);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }
                @Override
                public void onPageSelected(int position) {
                    adapter.onPageItemSelect(position);
                    index.setText(String.format(indexFormatStr, position + 1, items.size()));

                    // preload details of the selected page and its neighbours
                    if (position>0){
                        // With 4 items and position 3 selected, this loads item 2 and the current
                        // item 3, and the bound check below stops a lookup past the end. The model
                        // ignores items already loaded or pending.
                        mpRecommendItemPresenter.loadGoodsItemDetail(items.get(position-1));
                    }
                    mpRecommendItemPresenter.loadGoodsItemDetail(items.get(position));
                    if (position<items.size()-1){
                        mpRecommendItemPresenter.loadGoodsItemDetail(items.get(position+1));
                    }
                }
                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            final Rect rect = new Rect();
            // A press outside the pager container's hit rectangle closes the panel and consumes
            // the event; all other events go to the pager.
            content.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        relativeLayout.getHitRect(rect);
                        rect.set(rect.left, rect.top, rect.right, rect.bottom);
                        if (!rect.contains((int) event.getX(), (int) event.getY())) {
                            dismiss();
                            return true;
                        } else {
                            return viewPager.onTouchEvent(event);
                        }
                    }
                    return viewPager.onTouchEvent(event);
                }
            });
            container.removeAllViews();
            container.addView(content);
        }
    }

    @Override
    protected void render(View rootView, @NonNull MPRecommendItemState state) {
        // A state can arrive before setItems, so the layout and adapter are built first to keep
        // adapter non-null.
        inflate();
        switch (state.state){
            case "loadSuc":
                // indexOf relies on GoodsItem.equals, so a returned copy with a new link or title
                // still finds its page. An item not in the list gives -1, which is passed to the
                // adapter unchanged.
                adapter.updatePage(items.indexOf(state.goodsItem), true);
                break;
            case "loadFail":
                adapter.updatePage(items.indexOf(state.goodsItem), false);
                break;
            case "addCollectionSuc":
                // The second argument is true for collect results and false for uncollect results;
                // the third is true on success and false on failure.
                adapter.updateCollectionState(items.indexOf(state.goodsItem), true, true);
                break;
            case "addCollectionFail":
                adapter.updateCollectionState(items.indexOf(state.goodsItem), true, false);
                break;
            case "cancelCollectionSuc":
                adapter.updateCollectionState(items.indexOf(state.goodsItem), false, true);
                break;
            case "cancelCollectionFail":
                adapter.updateCollectionState(items.indexOf(state.goodsItem), false, false);
                break;
        }
    }

    @Override
    public void onPageItemClick(GoodsItem item) {
        // Closing comes first, so the container receives the close event before the click event.
        dismiss();
        BubbleEvent dismissEvent = new BubbleEvent<>("MPMEventRecommendItemItemClick");
        dismissEvent.data = new HashMap<>(1);
        dismissEvent.data.put("MPMParamRecommendItemItemClickVO", item);
        dispatch(dismissEvent);
    }

    @Override
    public void onCollectionOperate(GoodsItem item, boolean isCollect) {
        if (isCollect){
            mpRecommendItemPresenter.addCollection(item);
        }else {
            mpRecommendItemPresenter.cancelCollection(item);
        }
    }
    /**
     * Clears the flag without dispatching a close event, so the next setItems or render rebuilds
     * the layout.
     */
    public void onDismissNotify(){
        this.inflated = false;
    }
    /**
     * The old views stay in the container until the next inflate removes them.
     */
    private void dismiss(){
        inflated = false;
        BubbleEvent dismissEvent = new BubbleEvent<>("MPMEventRecommendItemClose");
        dispatch(dismissEvent);
    }
}
