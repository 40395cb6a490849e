/*
 * A lazily initialised page that shows one paged music list, either the user's liked tracks or one
 * category, and lets the user preview and pick a track. Every list load goes through
 * requestMusicList, which a single mIsRequesting flag keeps to one request at a time. Page 1
 * replaces the list and drops the selection, while later pages, fetched when an idle scroll shows
 * the last row, are appended. Tapping a row selects it, resolves its URL through a per-id map or a
 * request, downloads the file through the injected catalog and plays it. Each step applies its
 * result only if that track is still selected. Picking a track hands it to the next scene or back
 * to the calling activity, and onPause clears the selection and stops playback.
 */
package com.taobao.taopai.business.music2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.taobao.taopai.business.DaggerDownloadableContentComponent;
import com.taobao.taopai.business.DownloadableContentComponent;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music.MusicPlayManager;
import com.taobao.taopai.business.music2.adapter.MusicListAdapter;
import com.taobao.taopai.business.music2.adapter.OnLikeClickListener;
import com.taobao.taopai.business.music2.adapter.OnMusicSelectListener;
import com.taobao.taopai.business.music2.fragment.LazyFragment;
import com.taobao.taopai.business.music2.request.like.MusicLikeModel;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.music2.request.list.MusicListLikeModel;
import com.taobao.taopai.business.music2.request.list.MusicListTagModel;
import com.taobao.taopai.business.music2.request.url.MusicUrlModel;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.request.base.MtopRequestListener;
import com.taobao.taopai.business.util.BeautyValueConverter;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.TrackRecyclerViewHelper;
import com.taobao.taopai.dlc.DownloadableContentCatalog;

import java.io.File;
import java.util.HashMap;

import mtopsdk.mtop.domain.MtopResponse;

public class TPSelectMusicFragment extends LazyFragment {
    /**
     * Filled by inject in onCreate and read by downLoadMp3File; it is package-private so the
     * injector can assign it.
     */
    DownloadableContentCatalog catalog;

    private RecyclerView mRecyclerView;
    private View mEmptyView;
    private MusicListAdapter mMusicAdapter;
    private LinearLayoutManager mListLayoutManager;
    private DataService mDataService;
    /**
     * Decides which list backs the page: the liked list when true, otherwise the category list. It
     * is read on every request, so set it before initData runs.
     */
    private boolean mIsLike = false;
    /**
     * Becomes true after initData's first load. Until then setCategory only stores the id and
     * refreshData does nothing.
     */
    private boolean mIsInit = false;
    /**
     * -1 means no category has been chosen, and a non-like page with -1 makes no request at all.
     */
    private int mCategoryId = -1; // 分类id
    /**
     * Set by requestMusicList and cleared by every success and failure callback of the list
     * requests. A callback that never arrives would block all further loads.
     */
    private boolean mIsRequesting = false;
    /**
     * Both page fields come from the last response. With both at -1 the scroll check mCurrentPage
     * < mTotalPage fails, so no paging happens before the first response.
     */
    private int mCurrentPage = -1;
    private int mTotalPage = -1;
    /**
     * Adapter position of the selected row, or -1 when none. It moves together with mSelectMusic,
     * and every code path sets or clears both.
     */
    private int mSelectPosition = -1;
    private MusicInfo mSelectMusic;
    /**
     * Sent with the picked track and with tracking events; nothing in this class changes it.
     */
    private String categoryName = "推荐";
    private TaopaiParams params;

    private TrackRecyclerViewHelper helper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The component is built with an empty TaopaiParams, not the page's params, which are only
        // read later in lazyInitView.
        DownloadableContentComponent.Builder builder = DaggerDownloadableContentComponent.builder();
        builder.setContext(getContext());
        builder.setParams(new TaopaiParams());
        DownloadableContentComponent component = builder.get();
        component.inject(this);
    }

    public void setLike(boolean isLike) {
        mIsLike = isLike;
    }

    public void setCategory(int categoryId) {
        mCategoryId = categoryId;
        // Before initData the id is only stored, and initData will make the first request with it.
        if (mIsInit) {
            requestMusicList(1);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.taopai_music_page;
    }

    @Override
    protected void initData() {
        // The liked list loads whatever the category is; a category page loads only once a
        // category id is set.
        if (mIsLike) {
            requestMusicList(1);
        } else if (mCategoryId != -1) {
            requestMusicList(1);
        }
        mIsInit = true;
    }

    public void refreshData() {
        if (!mIsInit) {
            return;
        }
        if (mIsLike) {
            requestMusicList(1);
        } else if (mCategoryId != -1) {
            requestMusicList(1);
        }
    }

    @Override
    public void lazyInitView(View view, Bundle savedInstanceState) {
        // The fragment must be created with arguments holding a TaopaiParams under
        // "taopai_enter_param"; getArguments() returning null would throw here.
        params = (TaopaiParams)getArguments().getSerializable("taopai_enter_param");
        mRecyclerView = view.findViewById(R.id.music_page_recycleview);
        mEmptyView = view.findViewById(R.id.empty_view);
        mMusicAdapter = new MusicListAdapter(params,MusicListAdapter.TYPE_MUSIC);
        mMusicAdapter.setSelectedListener(mMusicSelectListener);
        mMusicAdapter.setOnLikeListener(mLikeClickListener);
        // The cast assumes the layout already gives the RecyclerView a LinearLayoutManager; the
        // scroll paging check reads positions from it.
        mListLayoutManager = (LinearLayoutManager)mRecyclerView.getLayoutManager();
        mRecyclerView.setAdapter(mMusicAdapter);
        mRecyclerView.addOnScrollListener(mScrollListener);
        // With no item animator, the notifyItemChanged calls made on selection redraw rows without
        // a change animation.
        mRecyclerView.setItemAnimator(null);
        mDataService = DataService.newInstance(getContext());

        // Used only on idle scroll, to record which items were exposed.
        helper = new TrackRecyclerViewHelper(mMusicAdapter,mListLayoutManager,mRecyclerView);
    }

    /**
     * 请求音乐列表的指定页
     */
    private void requestMusicList(int page) {
        // A call made while a load is in flight is dropped, not queued; for example, a setCategory
        // during a page load makes no request.
        if (mIsRequesting) {
            return;
        }
        mIsRequesting = true;

        if (mIsLike) {
            // The liked list replies through a listener and the category list through a
            // subscription, and both paths clear mIsRequesting.
            mDataService.getMusicLikeItemList(mLikeListRequestListener, page, 1);
        } else {
            // The channel id comes from ChannelCodeUtil, which gives 1 when params are null or
            // unset.
            mDataService.getMusic2ItemList(mCategoryId, page, ChannelCodeUtil.getMusicChannelId(params))
                .subscribe(this::onMusicListResponse, this::onMusicListFailure);
        }
    }

    private void onMusicListResponse(MusicListTagModel musicListTagModel) {
        mCurrentPage = musicListTagModel.currentPage;
        mTotalPage = musicListTagModel.totalPage;

        // Page 1 means a fresh list: playback stops, the selection is dropped because positions
        // change, and the view scrolls to the top before the items are replaced. For example, page
        // 3 of 5 is appended instead.
        if (mCurrentPage == 1) {
            stopPlayer();
            mSelectMusic = null;
            mSelectPosition = -1;
            mRecyclerView.scrollToPosition(0);

            mMusicAdapter.updateMusics(musicListTagModel.module);
        } else {
            mMusicAdapter.addMusics(musicListTagModel.module);
        }

        mIsRequesting = false;
        refreshEmptyView();
    }

    private void onMusicListFailure(Throwable throwable) {
        onRequestFailure();
        mIsRequesting = false;
    }

    /**
     * Shared failure path for list, like and URL requests. The toast is skipped when the fragment
     * is detached and getContext() is null, and the empty view is refreshed so a failed first load
     * shows it.
     */
    private void onRequestFailure() {
        Context context = getContext();
        if (context != null) {
            Toast.makeText(context, R.string.tp_loaddata_error_tip, Toast.LENGTH_SHORT).show();
        }
        refreshEmptyView();
    }

    private MtopRequestListener<MusicListLikeModel> mLikeListRequestListener = new MtopRequestListener<MusicListLikeModel>() {
        @Override
        public void onSystemFailure(MtopResponse mtopResponse) {
            onRequestFailure();
            mIsRequesting = false;
        }

        @Override
        public void onSuccess(MusicListLikeModel musicListLikeModel) {
            mCurrentPage = musicListLikeModel.pageNo;
            mTotalPage = musicListLikeModel.maxPage;

            if (mCurrentPage == 1) {
                stopPlayer();
                mSelectMusic = null;
                mSelectPosition = -1;
                mRecyclerView.scrollToPosition(0);

                mMusicAdapter.updateMusics(musicListLikeModel.model);
            } else {
                mMusicAdapter.addMusics(musicListLikeModel.model);
            }

            mIsRequesting = false;
            refreshEmptyView();
        }

        @Override
        public void onFailure(MtopResponse mtopResponse) {
            onRequestFailure();
            mIsRequesting = false;
        }
    };

    private OnMusicSelectListener mMusicSelectListener = new OnMusicSelectListener() {

        @Override
        public void itemSelected(int currentPos, MusicInfo musicInfo) {
            stopPlayer();
            // 点击了正在播放的音乐
            if (mSelectPosition == currentPos) {
                mSelectPosition = -1;
                mSelectMusic = null;
                musicInfo.selected = false;
                musicInfo.state = 0;
                mMusicAdapter.notifyItemChanged(currentPos);
            } else {
                if (mSelectPosition != -1) {
                    // The old row is looked up by its stored position, which stays valid because a
                    // page-1 reload resets mSelectPosition to -1.
                    mMusicAdapter.getItem(mSelectPosition).selected = false;
                    mMusicAdapter.getItem(mSelectPosition).state = 0;
                    mMusicAdapter.notifyItemChanged(mSelectPosition);
                }
                musicInfo.selected = true;
                musicInfo.state = 1;
                mMusicAdapter.notifyItemChanged(currentPos);
                mSelectPosition = currentPos;
                mSelectMusic = musicInfo;
                // Starts the chain: resolve the URL, download the file, then play it.
                getMusicUrl();
            }
        }

        @Override
        public void musicSelected(int currentPos, MusicInfo musicInfo) {
            // When the new workflow applies and a scene is active, the track goes to the
            // "musicRecord" step. Otherwise it is returned as the activity result and the activity
            // finishes. Both paths pass the same two keys.
            if (BeautyValueConverter.useNewWorkflow(params.bizScene, getContext().getApplicationContext()) && TPControllerInstance.getInstance(getActivity()).hasScene()) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("music_info", musicInfo);
                bundle.putString("selected_category_name", categoryName);
                TPControllerInstance.getInstance(getActivity()).next(bundle, "musicRecord");
            } else {
                Intent intent = new Intent();
                intent.putExtra("music_info", musicInfo);
                intent.putExtra("selected_category_name", categoryName);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        }
    };

    private OnLikeClickListener mLikeClickListener = new OnLikeClickListener() {

        @Override
        public void onLikeClick(int position, MusicInfo musicInfo) {
            // The listener keeps the item and its position so the reply updates the right row.
            LikeRequestListener listener = new LikeRequestListener(musicInfo, position);
            if (musicInfo.hasLike) {
                mDataService.doMusicUnlike(listener, musicInfo.musicId, musicInfo.type);
            } else {
                mDataService.doMusicLike(listener, musicInfo.musicId, musicInfo.type);
            }
            // The value is read before the reply flips hasLike, so it is "0" for an unlike click
            // and "1" for a like click.
            TPUTUtil.SelectMusic.musicFavorClicked(musicInfo.musicId, categoryName, musicInfo.hasLike ? "0" : "1",params);
        }
    };

    private class LikeRequestListener implements MtopRequestListener<MusicLikeModel> {
        private MusicInfo musicInfo;
        private int position;

        public LikeRequestListener(MusicInfo musicInfo, int position) {
            this.musicInfo = musicInfo;
            this.position = position;
        }

        @Override
        public void onSystemFailure(MtopResponse mtopResponse) {
            onRequestFailure();
        }

        @Override
        public void onSuccess(MusicLikeModel musicLikeModel) {
            // A false result counts as a failure: the toast shows and hasLike is left unchanged.
            if (musicLikeModel.result) {
                musicInfo.hasLike = !musicInfo.hasLike;
                // On a category page the row is only redrawn. On the liked page an unliked track
                // is removed, and the refresh below then shows the empty view if it was the last
                // one.
                if (!mIsLike) {
                    mMusicAdapter.notifyItemChanged(position);
                } else {
                    if (!musicInfo.hasLike) {
                        mMusicAdapter.removeMusic(musicInfo);
                    }
                }
            } else {
                onRequestFailure();
            }

            refreshEmptyView();
        }

        @Override
        public void onFailure(MtopResponse mtopResponse) {
            onRequestFailure();
        }
    }

    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Paging is checked only when scrolling stops. For example, with the last row visible
            // and page 2 of 3 loaded, page 3 is requested; at page 3 of 3 nothing happens.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                if (helper != null){
                    helper.trackExposureOfItemWhenIDLE();
                }

                if (mListLayoutManager.findLastVisibleItemPosition() == mListLayoutManager.getItemCount() - 1) {
                    if (mIsRequesting) {
                        return;
                    }

                    if (mCurrentPage < mTotalPage) {
                        requestMusicList(mCurrentPage + 1);
                    }
                }
            }
        }
    };

    /**
     * Resolved URLs are kept per music id for the life of this fragment, so selecting a track
     * again skips the URL request.
     */
    private HashMap<String, String> mMusicUrlMap = new HashMap<>();

    private void getMusicUrl() {
        if (mSelectMusic == null) {
            return;
        }

        if (mMusicUrlMap.containsKey(mSelectMusic.musicId)) {
            mSelectMusic.url = mMusicUrlMap.get(mSelectMusic.musicId);
            downLoadMp3File();
        } else {
            mDataService.getMusicUrl(mSelectMusic.musicId, mSelectMusic.type)
                .subscribe(this::onMusicUrlResponse, this::onMusicUrlFailure);
        }
    }

    private void onMusicUrlResponse(MusicUrlModel musicUrlModel) {
        // The selection may have been cleared while the request was pending, for example by
        // onPause, and then the reply is dropped.
        if (mSelectMusic == null || mSelectPosition == -1) {
            return;
        }

        // An empty URL or music id shows the error toast and caches nothing.
        if (!TextUtils.isEmpty(musicUrlModel.url) && !TextUtils.isEmpty(mSelectMusic.musicId)) {
            mSelectMusic.url = musicUrlModel.url;
            mMusicUrlMap.put(mSelectMusic.musicId, mSelectMusic.url);
            downLoadMp3File();
        } else {
            Toast.makeText(getContext(), R.string.tp_loaddata_error_tip, Toast.LENGTH_SHORT).show();
        }
    }

    private void onMusicUrlFailure(Throwable throwable) {
        onRequestFailure();
    }

    /**
     * 刷新空页面
     */
    private void refreshEmptyView() {
        if (mMusicAdapter.getItemCount() == 0) {
            showEmptyView();
        } else {
            hideEmptyView();
        }
    }

    private void showEmptyView() {
        mEmptyView.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        mEmptyView.setVisibility(View.GONE);
    }

    private void downLoadMp3File() {
        // The track is captured so the callback can compare it with whatever is selected when the
        // download finishes. A null file means the download failed.
        MusicInfo info = mSelectMusic;
        // 本地是否存在mp3文件
        catalog.getCache().download(7, info.musicId, info.url)
            .subscribe((file, error) -> {
                if (null != file) {
                    onMusicDownloadSuccess(info, file);
                }else {
                    onMusicDownloadFailure(info, error);
                }
            });
    }

    private void onMusicDownloadSuccess(MusicInfo info,File file){
        // 未选择任何音乐
        if (mSelectMusic == null || mSelectPosition == -1) {
            return;
        }
        // Only the still-selected track gets state 2 and its local path, and it is played at its
        // current position.
        if (info == mSelectMusic) {
            mSelectMusic.state = 2;
            mSelectMusic.filePath = file.getAbsolutePath();
            mMusicAdapter.notifyItemChanged(mSelectPosition);
            MusicPlayManager.getInstance().playAudio(mSelectMusic.filePath,false,mSelectPosition);
        }
    }

    private void onMusicDownloadFailure(MusicInfo info, Throwable error){
        // A failure for a track that is no longer selected is dropped silently.
        if (info == mSelectMusic) {
            Toast.makeText(getContext(), R.string.tp_loaddata_error_tip, Toast.LENGTH_SHORT).show();
        }
    }

    public void resetPlayState() {
        if (mSelectMusic == null || mSelectPosition == -1) {
            return;
        }
        // The selection is cleared only while the item is still flagged selected; onPause calls
        // this as well as outside code.
        if (mSelectMusic.selected) {
            mSelectMusic.selected = false;
            mSelectMusic.state = 0;
            mMusicAdapter.notifyItemChanged(mSelectPosition);
            mSelectPosition = -1;
            mSelectMusic = null;
        }
    }

    private void stopPlayer() {
        // The player is reset only while it is playing.
        if (MusicPlayManager.getInstance().isPlaying()) {
            MusicPlayManager.getInstance().resetVideo();
        }
    }

    @Override
    public void onPause() {
        // 清除选中状态
        // 音频停止播放
        resetPlayState();
        stopPlayer();
        super.onPause();
    }
}
