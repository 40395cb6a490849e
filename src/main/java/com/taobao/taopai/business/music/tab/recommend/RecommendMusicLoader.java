/*
 * Fetches recommended music, drops songs the launching intent already lists, and tags the rest
 * before passing them to the callback. The intent is read once, at construction. Depending on a
 * converter flag, the intent's list is either reported at once as the recommendation or kept as a
 * set of music ids to exclude. Each request builds a new downloader and turns caching off.
 */
package com.taobao.taopai.business.music.tab.recommend;

import android.content.Intent;

import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.util.BeautyValueConverter;
import com.taobao.taopai.material.MaterialDownloader;
import com.taobao.taopai.material.bean.MusicListBean;
import com.taobao.taopai.material.request.musiclist.MusicListCallback;
import com.taobao.taopai.material.request.musiclist.MusicListRequest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

class RecommendMusicLoader {
    private MusicListCallback listener;
    /**
     * Stays null when the intent carries no list or the list is used directly; in those cases
     * nothing is filtered.
     */
    private HashSet<String> excludedIds;

    public RecommendMusicLoader(Intent intent, MusicListCallback listener){
        this.listener = listener;
        readExcludedIds(intent);
    }

    void requestMusic(int page){
        MaterialDownloader downloader = new MaterialDownloader();
        MusicListRequest request = new MusicListRequest(page,1);
        request.setUseCache(false);
        downloader.request(request, new MusicListCallback(){
            @Override
            public void onListLoaded(MusicListBean bean) {
                // A null bean or module is reported as a failure with an empty error code, so the
                // page handles it as it does a failed request.
                if(bean != null && bean.module != null){
                    ArrayList<MusicInfo> filterList = new ArrayList<>();
                    for(MusicInfo item : bean.module){
                        // Items whose id is in the exclusion set are dropped; for example,
                        // excluded ids {a} and module [a, b] give [b]. A filtered list that ends
                        // up empty is still reported as loaded, not as a failure.
                        if((excludedIds == null)
                                || !excludedIds.contains(item.musicId)){
                            item.dataFrom = "operate";
                            filterList.add(item);
                        }
                    }
                    // The module is replaced in place, so the callback sees only the filtered,
                    // tagged items.
                    bean.module = filterList;
                    listener.onListLoaded(bean);
                }else{
                    listener.onFail("", "data is empty");
                }
            }

            @Override
            public void onFail(String errorCode, String message) {
                listener.onFail(errorCode, message);
            }
        });
    }

    private void readExcludedIds(Intent intent){
        if(intent == null) {
            return;
        }

        //传递过来的列表，需要去掉，不在推荐列表中再展示
        List<MusicInfo> list = (List<MusicInfo>) intent.getSerializableExtra("recommend_music_list");
        if(list != null && !list.isEmpty()){
            //直接使用传递过来的列表作为推荐列表
            if(BeautyValueConverter.useRecommendListDirectly()){
                MusicListBean musicListBean = new MusicListBean();
                // The list is copied into a new ArrayList for the bean, but the items themselves
                // are shared.
                ArrayList<MusicInfo> recommendList = new ArrayList<>();
                for(MusicInfo item : list){
                    recommendList.add(item);
                }
                musicListBean.module = recommendList;
                listener.onListLoaded(musicListBean);
                return;
            }

            excludedIds = new HashSet<>();
            for(MusicInfo item : list){
                excludedIds.add(item.musicId);
            }
        }
    }
}
