/*
 * Drives the recommended-music section. A loader fetches recommendations by category and reports
 * back through onListLoaded and onFail, which feed the shared adapter and show or hide the
 * section. initViews creates the adapter and view, and refresh, onResume, onPause and the
 * callbacks all rely on them existing. loadData does nothing, so data only arrives through refresh
 * or from a list carried in the intent.
 */
package com.taobao.taopai.business.music.tab.recommend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music.list2.MusicListAdapter;
import com.taobao.taopai.business.music.list2.MusicListPresenter;
import com.taobao.taopai.business.music.list2.MusicListView2;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.share.imgpicker.a.StorageUtils;
import com.taobao.taopai.material.bean.MusicListBean;
import com.taobao.taopai.material.request.musiclist.MusicListCallback;

import java.util.List;

public class MusicRecommendPage extends MusicListPresenter implements MusicListCallback {
    private MusicVideoRecommendView recommendView;
    private RecommendMusicLoader loader;

    public MusicRecommendPage(Context context,TaopaiParams params,  Intent intent) {
        super(context,params);
        // The loader may report a list taken from the intent to onListLoaded during this call, so
        // the adapter and recommendView must already exist when it runs.
        loader = new RecommendMusicLoader(intent, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        recommendView.checkExposure();
    }

    @Override
    public void onPause() {
        super.onPause();
        recommendView.cancelCheckExposure();
    }

    /**
     * A non-negative category starts a request and shows the loading state only while the list is
     * empty. A negative category sends no request and only sets visibility; for example,
     * refresh(-1) on an empty adapter hides the section.
     */
    public void refresh(int category){
        if (category >= 0) {
            if(adapter.getItemCount() == 0) {
                recommendView.showLoading();
            }
            loader.requestMusic(category);
        } else {
            //列表中没有数据时才隐藏
            if(adapter.getItemCount() == 0) {
                recommendView.setVisibility(View.GONE);
            } else {
                recommendView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected MusicListView2 initViews() {
        // Item width is the screen width minus the recommendation right padding. The context is
        // cast to Activity, so this page must be created with an Activity context.
        adapter = new MusicListAdapter(StorageUtils.getScreenWidth((Activity) context) - (int)context.getResources().getDimension(R.dimen.taopai_music_recommend_right_padding),itemListener,itemActionListener);
        recommendView = new MusicVideoRecommendView(context,adapter,this);
        // The same object is stored in the inherited view field, so base-class code can reach it
        // as a MusicListView2.
        view = recommendView;
        return view;
    }

    @Override
    protected void onMusicItemAction(int itemCount, MusicInfo info) {
        info.hasLike = !info.hasLike;
        adapter.notifyItemChanged(itemCount);
    }

    @Override
    public View getView() {
        return recommendView;
    }

    @Override
    public void onListLoaded(MusicListBean bean) {
        List<MusicInfo> musicInfos = bean.getMusicInfoList();
        // New items are inserted and the content state is shown. A null or empty result hides the
        // section only if nothing was loaded before, so earlier items stay visible.
        if(musicInfos != null && !musicInfos.isEmpty()){
            recommendView.setVisibility(View.VISIBLE);
            recommendView.showContent();
            adapter.insertMusicInfos(musicInfos);
        }else if(adapter.getItemCount() == 0){
            recommendView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFail(String errorCode, String message) {
        //列表中没有数据时才隐藏
        if(adapter.getItemCount() > 0) {
            recommendView.setVisibility(View.VISIBLE);
        } else {
            recommendView.setVisibility(View.GONE);
        }
    }

    /**
     * Left empty; loading goes through refresh and the loader instead of the base presenter's
     * flow.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected String getPageName() {
        return "Page_VideoMusic";
    }
}
