/*
 * Builds the recommend tab from four child presenters: video recommendation, song collections,
 * categories and hot single songs, whose views are stacked in MusicRecommendView. At construction
 * it asks RecommendTabModel for the category list. On success, the sticky id goes to the video
 * recommender, the collections go to the song list and the remaining categories go to the category
 * list. Lifecycle calls go to all four children, while scroll, exposure and like events go only to
 * the children that list single songs.
 */
package com.taobao.taopai.business.music.tab;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.taobao.taopai.base.BasePresenter;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music.tab.more.MusicMoreListPresenter;
import com.taobao.taopai.business.music.tab.recommend.MusicVideoRecommendPresenter;
import com.taobao.taopai.business.music.tab.songlist.MusicSongListPresenter;
import com.taobao.taopai.business.music.type.MusicCategoryListPresenter;
import com.taobao.taopai.material.bean.MusicCategoryBean;

import java.util.List;

public class MusicRecommendTabPresenter extends BasePresenter implements IMusicLikeListener, RecommendTabModel.Callback {

    private MusicRecommendView mRecommendView;


    private MusicVideoRecommendPresenter mRecommendPresenter;   //视频推荐
    private MusicSongListPresenter mSongListPresenter;          //主题列表
    private MusicMoreListPresenter mMusicMoreListPresenter;     //热门单曲列表
    private MusicCategoryListPresenter mCategoryListPresenter;      //分类列表

    /**
     * The model reports back to this presenter through onSuccess and onFail.
     */
    private RecommendTabModel mRecommendTabModel;


    private TaopaiParams mTaopaiParams;

    public MusicRecommendTabPresenter(Context context,TaopaiParams taopaiParams,Intent intent) {
        super(context);
        initView(taopaiParams,intent);
    }

    private void initView(TaopaiParams taopaiParams,Intent intent) {
        mTaopaiParams = taopaiParams;
        // loadData is called last, after all four children and mRecommendView exist, because both
        // callbacks use them.
        mRecommendTabModel = new RecommendTabModel(this);

        mRecommendPresenter = new MusicVideoRecommendPresenter(mContext, taopaiParams, intent);
        mSongListPresenter = new MusicSongListPresenter(mContext, taopaiParams);
        mCategoryListPresenter = new MusicCategoryListPresenter(mContext, taopaiParams);
        mMusicMoreListPresenter = new MusicMoreListPresenter(mContext, taopaiParams);

        mRecommendView = new MusicRecommendView(mContext,
                mRecommendPresenter.getView(),
                mSongListPresenter.getView(),
                mCategoryListPresenter.getView(),
                mMusicMoreListPresenter.getView());

        // bizScene is read here, so mTaopaiParams must not be null.
        mRecommendTabModel.loadData(mTaopaiParams.bizScene);
    }

    @Override
    public void onSuccess(int stickyId, List<MusicCategoryBean> collectionList, List<MusicCategoryBean> categoryList) {
        // stickyId is -1 when the model found no sticky entry; it is passed on unchanged.
        mRecommendView.showContentView();
        mRecommendPresenter.loadRecommendStickyData(stickyId);
        mSongListPresenter.setData(collectionList);
        mCategoryListPresenter.setData(categoryList);
    }

    @Override
    public void onFail(String code, String message) {
        // The retry handler on the error view sends the same request again; if it later succeeds,
        // onSuccess shows the content.
        mRecommendView.showErrorView(v -> mRecommendTabModel.loadData(mTaopaiParams.bizScene));
    }

    @Override
    public View getView() {
        return mRecommendView;
    }

    @Override
    public void performCreate() {
        mMusicMoreListPresenter.performCreate();
        mRecommendPresenter.performCreate();
        mSongListPresenter.performCreate();
        mCategoryListPresenter.performCreate();
    }

    @Override
    public void performDestroy() {
        mMusicMoreListPresenter.performDestroy();
        mRecommendPresenter.performDestroy();
        mSongListPresenter.performDestroy();
        mCategoryListPresenter.performDestroy();
    }

    @Override
    public void performExitScope() {
        mMusicMoreListPresenter.performExitScope();
        mRecommendPresenter.performExitScope();
        mSongListPresenter.performExitScope();
        mCategoryListPresenter.performExitScope();
    }

    @Override
    public void performEnterScope() {
        mMusicMoreListPresenter.performEnterScope();
        mRecommendPresenter.performEnterScope();
        mSongListPresenter.performEnterScope();
        mCategoryListPresenter.performEnterScope();
    }

    /**
     * Only the hot single songs list loads more pages when the bottom is reached.
     */
    public void onScrollToBottom() {
        mMusicMoreListPresenter.onScrollToBottom();
    }

    /**
     * Exposure is tracked only for the hot single songs list.
     */
    public void checkExposure() {
        mMusicMoreListPresenter.checkExposure();
    }

    /**
     * Only the hot songs list and the video recommendation are checked; the song collection and
     * category lists are not.
     */
    public boolean isLikeChanged() {
        return mMusicMoreListPresenter.isLikeChanged() || mRecommendPresenter.isLikeChanged();
    }

    @Override
    public void onMusicLikeChanged(String musicId, boolean isLike) {
        // A like change from the like tab updates both child lists that show single tracks.
        mMusicMoreListPresenter.onMusicLikeChanged(musicId, isLike);
        mRecommendPresenter.onMusicLikeChanged(musicId, isLike);
    }
}
