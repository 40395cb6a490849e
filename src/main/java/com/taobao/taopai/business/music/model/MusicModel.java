/*
 * Wraps MaterialCenter requests for a channel's music list, the liked list, liking and unliking,
 * loading a track's details and keyword search, and adapts their callbacks to the caller's
 * listeners. The normal list and the liked list each have an in-flight flag: a call made while its
 * flag is set is dropped without any callback, and the flag is cleared in both the success and the
 * failure callback. Search does not drop calls. Instead, a new search while one is flagged calls
 * cancelMaterialList first and then starts anew. Like, unlike and detail loading have no guard.
 */
package com.taobao.taopai.business.music.model;

import com.taobao.taopai.business.music.request.like.MusicLikeModel;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.request.base.MtopRequestListener;
import com.taobao.taopai.material.MaterialCenter;
import com.taobao.taopai.material.bean.MusicListBean;
import com.taobao.taopai.material.request.musiclist.IMusicListListener;
import com.taobao.taopai.material.request.musiclist.MusicListParams;
import com.taobao.taopai.material.request.musiclove.IMusicLoveListListener;
import com.taobao.taopai.material.request.musiclove.IMusicLoveListener;
import com.taobao.taopai.material.request.musiclove.MusicLoveParams;
import com.taobao.taopai.material.request.musiclovelist.MusicLoveListParams;
import com.taobao.taopai.material.request.musicunlove.IMusicUnLoveListener;
import com.taobao.taopai.material.request.musicunlove.MusicUnLoveParams;
import com.taobao.taopai.material.request.musicurl.IMusicUrlListener;
import com.taobao.taopai.material.request.musicurl.MusicUrlParams;
import com.taobao.taopai2.material.musicdetail.MusicItemBean;

public class MusicModel {
    /**
     * Each flag is set before its request is sent and cleared in that request's callbacks.
     */
    private boolean mIsListRequesting;
    private boolean mIsLikeListRequesting;
    private boolean mIsSearchRequesting;
    private MaterialCenter mMaterialCenter;
    /**
     * Kept in fields and read inside the callbacks. Because of the flags, the list and liked-list
     * listeners are not replaced while their request is pending.
     */
    private ITPMusicListListener mListListener;
    private ITPMusicLikeListListener mLikeListListener;
    private IMusicUrlListener mMusicUrlListener;

    public MusicModel(){
        mMaterialCenter = new MaterialCenter();
    }

    /**
     * Lets callers check whether a normal list page is still loading, for example before asking
     * for the next page.
     */
    public boolean isListRequesting() {
        return mIsListRequesting;
    }

    /**
     * A call made while a list request is pending returns immediately and its listener is never
     * invoked.
     */
    public void requestNormalMusicList(int channelId, int page, int size, ITPMusicListListener listListener) {
        if (mIsListRequesting) {
            return;
        }
        mIsListRequesting = true;
        mListListener = listListener;
        MusicListParams musicListParams = new MusicListParams(page, channelId);
        // Cache use is turned off in the params for this request.
        musicListParams.setUseCache(false);
        mMaterialCenter.getMusicList(musicListParams, new IMusicListListener() {
            @Override
            public void onSuccess(MusicListBean data) {
                mIsListRequesting = false;
                // Passes the current page, the total page count and the parsed music list on to
                // the caller.
                mListListener.onSuccess(data.mPageInfo.currentPage, data.mPageInfo.totalPage, data.getMusicInfoList());
            }

            @Override
            public void onFail(String errMsg, String errCode) {
                mIsListRequesting = false;
                mListListener.onFail(errMsg);
            }
        });
    }

    /**
     * Same guard-and-forward pattern as the normal list, but keyed only by page.
     */
    public void requestLikeList(int page, ITPMusicLikeListListener listListener) {
        if (mIsLikeListRequesting) {
            return;
        }
        mIsLikeListRequesting = true;
        mLikeListListener = listListener;
        MusicLoveListParams musicLoveListParams = new MusicLoveListParams(page);
        musicLoveListParams.setUseCache(false);
        mMaterialCenter.getMusicLoveList(musicLoveListParams, new IMusicLoveListListener() {
            @Override
            public void onSuccess(MusicListBean data) {
                mIsLikeListRequesting = false;
                mLikeListListener.onSuccess(data.mPageInfo.currentPage, data.mPageInfo.totalPage, data.getMusicInfoList());
            }

            @Override
            public void onFail(String errMsg, String errCode) {
                mIsLikeListRequesting = false;
                mLikeListListener.onFail(errMsg);
            }
        });
    }

    /**
     * Unlike success is reported as a MusicLikeModel with result true. On failure, onFailure
     * receives null and the error message and code are dropped.
     */
    public void unLikeMusic(
            MusicInfo musicInfo,
            MtopRequestListener<MusicLikeModel> listener){
        MusicUnLoveParams musicUnLoveParams = new MusicUnLoveParams(musicInfo.musicId, musicInfo.vendorType);
        mMaterialCenter.unLoveMusic(musicUnLoveParams, new IMusicUnLoveListener() {
            @Override
            public void onSuccess() {
                MusicLikeModel musicLikeModel = new MusicLikeModel();
                musicLikeModel.result = true;
                listener.onSuccess(musicLikeModel);
            }

            @Override
            public void onFail(String errMsg, String errCode) {
                listener.onFailure(null);
            }
        });
    }

    /**
     * Mirrors unLikeMusic with the love request: success gives result true, and failure passes
     * null.
     */
    public void likeMusic(
            MusicInfo musicInfo,
            MtopRequestListener<MusicLikeModel> listener){
        MusicLoveParams musicLoveParams = new MusicLoveParams(musicInfo.musicId, musicInfo.vendorType);
        mMaterialCenter.loveMusic(musicLoveParams,  new IMusicLoveListener() {
            @Override
            public void onSuccess() {
                MusicLikeModel musicLikeModel = new MusicLikeModel();
                musicLikeModel.result = true;
                listener.onSuccess(musicLikeModel);
            }

            @Override
            public void onFail(String errMsg, String errCode) {
                listener.onFailure(null);
            }
        });
    }

    /**
     * The track's id and vendor type identify it, and MusicItemBean data or the error message and
     * code are passed through unchanged.
     */
    public void loadMusicUrl(MusicInfo musicInfo, IMusicUrlListener musicUrlListener) {
        mMusicUrlListener = musicUrlListener;
        MusicUrlParams musicUrlParams = new MusicUrlParams(musicInfo.musicId, musicInfo.vendorType);
        mMaterialCenter.getMusicInfo(musicUrlParams, new IMusicUrlListener() {
            @Override
            public void onSuccess(MusicItemBean data) {
                mMusicUrlListener.onSuccess(data);
            }

            @Override
            public void onFail(String errMsg, String errCode) {
                mMusicUrlListener.onFail(errMsg, errCode);
            }
        });
    }

    /**
     * pn and ps go into the params together with a leading 0 and the keywords, in that order.
     */
    public void search(String keywords, int pn, int ps, ITPMusicListListener listListener) {
        if (mIsSearchRequesting) {
            // This runs only while a previous search is still flagged as in flight.
            mMaterialCenter.cancelMaterialList();
        }
        mIsSearchRequesting = true;
        MusicListParams musicListParams = new MusicListParams(0, ps, pn, keywords);
        musicListParams.setUseCache(false);
        mMaterialCenter.searchMusic(musicListParams, new IMusicListListener() {
            @Override
            public void onSuccess(MusicListBean data) {
                mIsSearchRequesting = false;
                // The listener is captured by the callback rather than stored in a field, so each
                // search reports to its own caller.
                listListener.onSuccess(data.mPageInfo.currentPage, data.mPageInfo.totalPage, data.getMusicInfoList());
            }

            @Override
            public void onFail(String errMsg, String errCode) {
                mIsSearchRequesting = false;
                listListener.onFail(errMsg);
            }
        });
    }

}
