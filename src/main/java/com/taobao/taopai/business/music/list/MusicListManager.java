/*
 * Wraps MaterialDownloader requests for music: paged lists, the liked list, keyword search, liking
 * and unliking a track, and fetching a track's URL, with results returned through the callback
 * passed to each method. The plain list and the liked list each keep a loading flag that drops a
 * new call while one is in flight. Search instead cancels the previous request before starting a
 * new one. The flags are plain fields set when a request starts and cleared inside its response
 * callbacks.
 */
package com.taobao.taopai.business.music.list;

import com.taobao.taopai.business.music.request.like.MusicLikeModel;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.request.base.RequestCallback;
import com.taobao.taopai.material.MaterialDownloader;
import com.taobao.taopai.material.bean.MusicListBean;
import com.taobao.taopai.material.request.musiclist.MusicListCallback;
import com.taobao.taopai.material.request.musiclist.MusicListRequest;
import com.taobao.taopai.material.request.musiclove.MusicLoveCallback;
import com.taobao.taopai.material.request.musiclove.MusicLoveListCallback;
import com.taobao.taopai.material.request.musiclove.MusicLoveRequest;
import com.taobao.taopai.material.request.musiclovelist.MusicLoveListParams;
import com.taobao.taopai.material.request.musicunlove.MusicUnLoveListener;
import com.taobao.taopai.material.request.musicunlove.MusicUnLoveParams;
import com.taobao.taopai.material.request.musicurl.MusicUrlListener;
import com.taobao.taopai.material.request.musicurl.MusicUrlParams;
import com.taobao.taopai2.material.musicdetail.MusicItemBean;

public class MusicListManager {

    /**
     * One downloader is shared by every request this manager makes, including the cancel in
     * searchMusicList.
     */
    private MaterialDownloader requestClient = new MaterialDownloader();

    private boolean listLoading;
    private MusicListRefreshCallback listCallback;

    private boolean likeListLoading;
    private MusicListLoadCallback likeCallback;

    private boolean searchLoading;

    private MusicUrlListener urlCallback;

    /**
     * Reflects only the plain list load, not liked-list or search requests.
     */
    public boolean isLoading() {
        return listLoading;
    }

    public void loadMusicList(int type, int vendorType, int pageIndex, MusicListRefreshCallback callback) {
        // A call made while a list load is in flight returns at once and its callback is never
        // invoked; it is not queued.
        if (listLoading) {
            return;
        }
        listLoading = true;
        // Stored in a field; the guard above keeps it from being replaced before the pending
        // response reads it.
        this.listCallback = callback;

        // pageIndex is passed to this request.
        final MusicListRequest request = new MusicListRequest(type, vendorType, pageIndex, null);
        request.setUseCache(false);
        requestClient.request(request, new MusicListCallback() {
            @Override
            public void onListLoaded(MusicListBean musicListBean) {
                // The flag is cleared before calling back, so the callback can start the next page
                // load straight away.
                listLoading = false;
                listCallback.onMusicListLoaded(musicListBean.mPageInfo.currentPage, musicListBean.mPageInfo.totalPage, musicListBean.getMusicInfoList());
            }

            @Override
            public void onFail(String error, String displayMessage) {
                listLoading = false;
                listCallback.onMusicListFailed(error);
            }
        });
    }

    public void loadLikedMusicList(int vendorType, MusicListLoadCallback callback) {
        // Same drop-while-loading rule as loadMusicList but with its own flag, so a list load and
        // a liked-list load can run at the same time.
        if (likeListLoading) {
            return;
        }

        likeListLoading = true;
        this.likeCallback = callback;

        final MusicLoveListParams params = new MusicLoveListParams(vendorType);
        params.setUseCache(false);
        requestClient.request(params, new MusicLoveListCallback() {
            @Override
            public void onListLoaded(MusicListBean musicListBean) {
                likeListLoading = false;
                likeCallback.onMusicListLoaded(musicListBean.mPageInfo.currentPage, musicListBean.mPageInfo.totalPage, musicListBean.getMusicInfoList());
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                likeListLoading = false;
                likeCallback.onMusicListFailed(errorCode);
            }
        });
    }

    /**
     * 取消收藏音乐
     */
    public void unlikeMusic(final MusicInfo musicInfo, final RequestCallback<MusicLikeModel> callback) {
        final MusicUnLoveParams params = new MusicUnLoveParams(musicInfo.musicId, musicInfo.vendorType);
        requestClient.request(params, new MusicUnLoveListener() {
            @Override
            public void onUnLove() {
                // Success is reported with a new MusicLikeModel whose result is true; nothing from
                // the response is read.
                MusicLikeModel model = new MusicLikeModel();
                model.result = true;
                callback.onSuccess(model);
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                // Failure passes null to onFailure; the error code and message are not forwarded.
                callback.onFailure(null);
            }
        });
    }

    /**
     * 收藏音乐
     */
    public void likeMusic(final MusicInfo musicInfo, final RequestCallback<MusicLikeModel> callback) {
        MusicLoveRequest request = new MusicLoveRequest(musicInfo.musicId, musicInfo.vendorType);
        requestClient.request(request, new MusicLoveCallback() {
            @Override
            public void onLove() {
                // Same success reporting as unlikeMusic: a fresh model with result set to true.
                MusicLikeModel model = new MusicLikeModel();
                model.result = true;
                callback.onSuccess(model);
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                // As in unlikeMusic, the failure details are replaced by null.
                callback.onFailure(null);
            }
        });
    }

    /**
     * 获取音乐地址
     */
    public void fetchMusicUrl(final MusicInfo musicInfo, final MusicUrlListener callback) {
        // The inner listener forwards to the urlCallback field as it stands when the response
        // arrives.
        this.urlCallback = callback;
        MusicUrlParams musicUrlParams = new MusicUrlParams(musicInfo.musicId, musicInfo.vendorType);
        requestClient.request(musicUrlParams, new MusicUrlListener() {
            @Override
            public void onMusicLoaded(MusicItemBean musicItemBean) {
                urlCallback.onMusicLoaded(musicItemBean);
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                urlCallback.onFail(errorCode, errorMsg);
            }
        });
    }

    public void searchMusicList(String keywords, int pageIndex, int vendorType, MusicListRefreshCallback callback) {

        // 上一次搜索未结束时先取消
        if (searchLoading) {
            requestClient.cancelRequest();
        }
        // Search always goes ahead, unlike the list loads; it sends type 0 and the keywords where
        // loadMusicList sends null keywords.
        searchLoading = true;
        final MusicListRequest request = new MusicListRequest(0, vendorType, pageIndex, keywords);
        request.setUseCache(false);
        // The callback parameter is captured directly here rather than kept in a field.
        requestClient.requestCancellable(request, new MusicListCallback() {
            @Override
            public void onListLoaded(MusicListBean musicListBean) {
                // Cleared on either outcome, so the next search issues no cancel.
                searchLoading = false;
                callback.onMusicListLoaded(musicListBean.mPageInfo.currentPage, musicListBean.mPageInfo.totalPage, musicListBean.getMusicInfoList());
            }

            @Override
            public void onFail(String error, String displayMessage) {
                searchLoading = false;
                callback.onMusicListFailed(error);
            }
        });
    }

}
