/*
 * Fetches the music category list from MaterialCenter with caching turned off, then splits it for
 * the recommend tab. An entry typed "sticky" supplies an id, "collection" entries form the song
 * collection list, and other entries are kept as categories only if they have both a logo URL and
 * a name. Every outcome goes to the single Callback passed to the constructor.
 */
package com.taobao.taopai.business.music.tab;

import android.text.TextUtils;

import com.taobao.taopai.business.music.MusicVerHelper;
import com.taobao.taopai.material.MaterialCenter;
import com.taobao.taopai.material.bean.MusicCategoryBean;
import com.taobao.taopai.material.request.musicetype.IMusicTypeListListener;
import com.taobao.taopai.material.request.musicetype.MusicTypeListParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class RecommendTabModel implements IMusicTypeListListener{

    private Callback mCallback;

    private MaterialCenter mMaterialCenter;

    public RecommendTabModel(Callback callback) {

        mMaterialCenter = new MaterialCenter();
        mCallback = callback;
    }

    public void loadData(String bizScene) {
        // The request version comes from MusicVerHelper for the given bizScene.
        MusicTypeListParams musicTypeListParams = new MusicTypeListParams(MusicVerHelper.getVer(bizScene));
        // Caching is turned off, so every call, retries included, asks for fresh data.
        musicTypeListParams.setUseCache(false);
        mMaterialCenter.getMusicTypeList(musicTypeListParams, this);
    }


    @Override
    public void onSuccess(List<MusicCategoryBean> musicCategoryBeanList) {
        // -1 means no sticky entry was found; for example, a list holding only collections and
        // categories reports -1.
        int stickyId = -1;
        if (musicCategoryBeanList == null || musicCategoryBeanList.isEmpty()) {
            // A null or empty result still counts as success, with two empty lists, so the caller
            // shows its content view rather than the error view.
            mCallback.onSuccess(stickyId, Collections.EMPTY_LIST, Collections.EMPTY_LIST);
            return;
        }
        List<MusicCategoryBean> normalList = new ArrayList<MusicCategoryBean>();
        List<MusicCategoryBean> songList = new ArrayList<MusicCategoryBean>();
        for (MusicCategoryBean musicCategoryBean : musicCategoryBeanList) {
            if (TextUtils.equals(musicCategoryBean.type, "sticky")) {
                // If there are several sticky entries, the last one wins; sticky ids 5 then 9
                // report 9.
                stickyId = musicCategoryBean.id;
            } else if (TextUtils.equals(musicCategoryBean.type, "collection")) {
                songList.add(musicCategoryBean);
            } else if (!TextUtils.isEmpty(musicCategoryBean.logoUrl) && !TextUtils.isEmpty(musicCategoryBean.name)) {
                normalList.add(musicCategoryBean);
            }

        }
        mCallback.onSuccess(stickyId, songList, normalList);
    }

    @Override
    public void onFail(String errorCode, String errorMsg) {
        // Failures are passed on unchanged.
        mCallback.onFail(errorCode, errorMsg);
    }

    public interface Callback {
        void onSuccess(int stickyId,List<MusicCategoryBean > collectionList, List<MusicCategoryBean> categoryList);

        void onFail(String errorCode, String errorMsg);
    }

}
