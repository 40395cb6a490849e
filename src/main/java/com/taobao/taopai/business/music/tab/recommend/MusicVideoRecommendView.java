/*
 * Lays out the recommendation section as a bold title above a horizontally scrolling grid three
 * rows high. Every MusicListView2 state call and exposure call is forwarded to the inner
 * MusicListView. That inner list is created in the constructor, so it is set before any forwarding
 * method can be called.
 */
package com.taobao.taopai.business.music.tab.recommend;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.music.MusicRefreshListener;
import com.taobao.taopai.business.music.MusicRetryListener;
import com.taobao.taopai.business.music.list2.MusicListView;
import com.taobao.taopai.business.music.list2.MusicListView2;
import com.taobao.taopai.business.share.imgpicker.a.StorageUtils;
import com.taobao.taopai.business.view.ExposureDetectRecyclerView;

/**
 * Package-private, so only classes in this package, such as the recommendation page, can build it.
 */
class MusicVideoRecommendView extends LinearLayout implements MusicListView2 {
    private MusicListView mMusicListView;

    public MusicVideoRecommendView(Context context, RecyclerView.Adapter adapter, ExposureDetectRecyclerView.ExposureListener listener) {
        super(context);
        initView(adapter, listener);
    }

    private void initView(RecyclerView.Adapter adapter,ExposureDetectRecyclerView.ExposureListener listener) {
        setOrientation(VERTICAL);
        addTitleView();
        addListView(adapter, listener);
    }

    /**
     * Margins are given in dp and converted to pixels, so the title's spacing scales with screen
     * density.
     */
    private void addTitleView() {
        TextView textView = new TextView(getContext());
        textView.setTextSize(18);
        textView.getPaint().setFakeBoldText(true);
        textView.setTextColor(0xffffffff);
        textView.setText(getResources().getString(R.string.taopai_music_recommend_for_you));
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT;
        params.topMargin = StorageUtils.dp2px(getContext(), 20);
        params.leftMargin = StorageUtils.dp2px(getContext(), 15);
        params.bottomMargin = StorageUtils.dp2px(getContext(), 10);
        addView(textView, params);
    }

    private void addListView(RecyclerView.Adapter adapter,ExposureDetectRecyclerView.ExposureListener listener) {
        // In horizontal orientation the span count of 3 means three rows, and columns are added as
        // items grow. For example, 7 items fill three columns holding 3, 3 and 1 item.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),3);
        gridLayoutManager.setOrientation(HORIZONTAL);
        // The exposure listener is handed to the inner list, so item visibility events reach the
        // listener given to this view's constructor.
        mMusicListView = new MusicListView(getContext(), adapter, gridLayoutManager, listener);
        // Both dimensions wrap content, so the section's size follows what the inner list
        // measures.
        addView(mMusicListView,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Each state method below only forwards to the inner list, which owns the loading, empty,
     * content and error display.
     */
    @Override
    public void showLoading() {
        mMusicListView.showLoading();
    }

    @Override
    public void showEmpty() {
        mMusicListView.showEmpty();
    }

    @Override
    public void showContent() {
        mMusicListView.showContent();
    }

    @Override
    public void showError() {
        mMusicListView.showError();
    }

    @Override
    public void setErrorRetryListener(MusicRefreshListener refreshListener) {
        mMusicListView.setErrorRetryListener(refreshListener);
    }

    @Override
    public void setScrollToBottomListener(MusicRetryListener retryListener) {
        mMusicListView.setScrollToBottomListener(retryListener);
    }

    /**
     * The recommendation page starts exposure checking in onResume and stops it in onPause through
     * these two forwards.
     */
    @Override
    public void checkExposure() {
        mMusicListView.checkExposure();
    }

    @Override
    public void cancelCheckExposure() {
        mMusicListView.cancelCheckExposure();
    }
}
