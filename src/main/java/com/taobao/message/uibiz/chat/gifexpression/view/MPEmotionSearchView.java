/*
 * Shows GIF search results as a horizontal strip, with error, empty, progress and retry views, and
 * reports results and taps as bubble events. createView returns a bare FrameLayout, and the real
 * layout is inflated on the first render. Each render reads the state string. "success" with items
 * refills the list shared with the adapter and shows the container; "success" with no items hides
 * the container; "failed" shows the error view. Searches go through the presenter, whose results
 * come back here as new states.
 */
package com.taobao.message.uibiz.chat.gifexpression.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uibiz.chat.R;
import com.taobao.message.uibiz.chat.gifexpression.MPEmotionSearchState;
import com.taobao.message.uibiz.chat.gifexpression.model.MPGifEmotion;
import com.taobao.message.uibiz.chat.gifexpression.presenter.IMPEmotionSearchPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MPEmotionSearchView extends BaseReactView<MPEmotionSearchState> implements MPEmotionSearchAdapter.OnRecyclerViewItemClickListener {

    /**
     * Shared with the adapter by reference; render and the show helpers clear or refill it in
     * place, then notify the adapter.
     */
    private List<MPGifEmotion> mGifList = new ArrayList<>(20);
    private MPEmotionSearchAdapter mGifSearchAdapter;
    private RecyclerView gifRecyclerView;
    private View mGifSearchRetryView;
    private View mGifSearchErrorView;
    private View mGifSearchProgress;
    private View mGifSearchEmptyView;
    private Context context;
    private IMPEmotionSearchPresenter gifExpressionPresenter;
    /**
     * Read by the retry path; when it is null or empty, retry hides the container instead of
     * searching.
     */
    private String keywords;
    private FrameLayout container;
    /**
     * Guards inflate so the layout is added to the container only once.
     */
    private boolean inflated;

    public MPEmotionSearchView(IMPEmotionSearchPresenter gifExpressionPresenter){
        this.gifExpressionPresenter = gifExpressionPresenter;
    }


    @Override
    protected View createView(@NonNull RuntimeContext runtimeContext, @NonNull ViewGroup home) {
        // The context is saved here because inflate, which runs later from render, needs it.
        this.context = runtimeContext.getContext();
        container = new FrameLayout(context);

        return container;
    }


    @Override
    public View getView() {
        return super.getView();
    }

    private void inflate(){

        if(!inflated){
            inflated = true;
            // Inflated without attaching, then added to the container explicitly once all child
            // views are wired.
            View gifSearchlayup = LayoutInflater.from(context).inflate(R.layout.mp_emotion_search_container,container,false);
            gifRecyclerView = (RecyclerView) gifSearchlayup.findViewById(R.id.mp_gif_search_recyclerview);
            LinearLayoutManager recentLayoutManager = new LinearLayoutManager(context);
            recentLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            gifRecyclerView.setLayoutManager(recentLayoutManager);
            mGifSearchRetryView = gifSearchlayup.findViewById(R.id.mp_gif_search_retry_tv);

            // Retry re-runs the keyword search with the stored keywords rather than the trending
            // request.
            mGifSearchRetryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchGif();
                }
            });
            mGifSearchErrorView = gifSearchlayup.findViewById(R.id.mp_gif_search_error_layout);
            mGifSearchEmptyView = gifSearchlayup.findViewById(R.id.mp_gif_search_empty_tv);
            mGifSearchProgress = gifSearchlayup.findViewById(R.id.mp_gif_search_progress);

            container.addView(gifSearchlayup);

        }
    }

    @Override
    protected void render(View home, @NonNull MPEmotionSearchState state) {
        // Must run first, because the views used below stay null until the layout is inflated.
        inflate();
        mGifSearchProgress.setVisibility(View.VISIBLE);
        // The adapter is created once around mGifList; later renders only change that list's
        // contents.
        if (mGifSearchAdapter == null) {
            mGifSearchAdapter = new MPEmotionSearchAdapter(context,mGifList);
            gifRecyclerView.setAdapter(mGifSearchAdapter);
        }
        mGifSearchAdapter.setOnItemClickListener(this);

        // These strings must match exactly those the presenter sets; any other value skips both
        // branches.
        if("success".equals(state.state)){
            hideErrorView();

            List<MPGifEmotion> mpGifEmotions = state.mpGifEmotions;

            // An empty result hides the whole container without clearing mGifList, so the previous
            // items stay in the adapter while hidden.
            if(null == mpGifEmotions || mpGifEmotions.size() == 0 ){
                container.setVisibility(View.GONE);
            }else{
                // The success event is dispatched before the list is replaced.
                BubbleEvent bubbleEvent = new BubbleEvent<>("MPMEventGifExpressionSearchSuccess");
                dispatch(bubbleEvent);

                mGifList.clear();
                mGifList.addAll(state.mpGifEmotions);
                mGifSearchAdapter.notifyDataSetChanged();
                // The helper posts its change through UIHandler rather than applying it inline,
                // unlike the list update just above.
                hideEmptyView();
                container.setVisibility(View.VISIBLE);
            }

        }else if("failed".equals(state.state)){
            BubbleEvent bubbleEvent = new BubbleEvent<>("MPMEventGifExpressionSearchFailed");
            dispatch(bubbleEvent);

            hideEmptyView();
            // showErrorView also clears the list and notifies the adapter, so a failure drops the
            // earlier results.
            showErrorView();
        }

        // The progress view is shown at the start of this same call and hidden here at its end.
        mGifSearchProgress.setVisibility(View.GONE);
    }

    private void showErrorView() {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                // Before the first inflate this field is null, so the posted task does nothing.
                if (mGifSearchErrorView != null) {
                    mGifSearchErrorView.setVisibility(View.VISIBLE);
                    mGifSearchProgress.setVisibility(View.GONE);
                    mGifList.clear();
                    mGifSearchAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void hideErrorView() {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mGifSearchErrorView != null) {
                    mGifSearchErrorView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Works like showErrorView but for the empty message: it shows the view, hides the progress
     * view and clears the list.
     */
    private void showEmptyView() {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mGifSearchEmptyView != null) {
                    mGifSearchEmptyView.setVisibility(View.VISIBLE);
                    mGifSearchProgress.setVisibility(View.GONE);
                    mGifList.clear();
                    mGifSearchAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void hideEmptyView() {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mGifSearchEmptyView != null) {
                    mGifSearchEmptyView.setVisibility(View.GONE);
                }
            }
        });
    }


    private void searchGif(){
        if (!TextUtils.isEmpty(keywords)) {
            gifExpressionPresenter.requestGifWithKeyWords(keywords);
        } else {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Trending results arrive as ordinary "success" or "failed" states, with no keyword stored.
     */
    public void searchTrendingGifs(){
        gifExpressionPresenter.requestTrendingGifs();
    }

    @Override
    public void onItemClick(View view, MPGifEmotion mpGifEmotion, int position) {
        // The event carries two entries, the emotion and the tapped item view, so the map is
        // created with capacity 2.
        BubbleEvent bubbleEvent = new BubbleEvent<>("MPMEventGifExpressionItemClick");
        bubbleEvent.data = new HashMap<>(2);
        bubbleEvent.data.put("MPMParamGifExpressionItemVO",mpGifEmotion);
        bubbleEvent.data.put("MPMParamGifExpressionItemView",view);
        dispatch(bubbleEvent);
    }
}
