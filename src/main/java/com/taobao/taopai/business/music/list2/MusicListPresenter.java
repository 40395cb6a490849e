/*
 * Drives one list page of a music picker: the subclass's loadData fetches pages, which flow back
 * through onMusicListLoaded into the adapter and view, and taps on rows audition, like or finally
 * pick a song. A play tap stops the shared MusicPlayer, then either plays a local file at once or
 * gets a listen URL (cached by musicId), has MusicResourceLoader prepare it and plays when
 * onMusicResourceLoaded reports back. selectedMusic and selectedPosition hold the one row under
 * audition and are read by the async callbacks. A stop tap returns the song to the calling
 * Activity through MusicIntentBuilder and finishes it.
 */
package com.taobao.taopai.business.music.list2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.taobao.taopai.base.BasePresenter2;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music.MusicRefreshListener;
import com.taobao.taopai.business.music.MusicResourceLoader;
import com.taobao.taopai.business.music.MusicRetryListener;
import com.taobao.taopai.business.music.MusicItemListener;
import com.taobao.taopai.business.music.MusicSelectionListener;
import com.taobao.taopai.business.music.list.MusicListLoadCallback;
import com.taobao.taopai.business.music.list.MusicListManager;
import com.taobao.taopai.business.music.list.MusicListRefreshCallback;
import com.taobao.taopai.business.music.player.MusicPlayer;
import com.taobao.taopai.business.music.player.PlayerCallback;
import com.taobao.taopai.business.music.tracking.MusicTracker;
import com.taobao.taopai.business.music.request.like.MusicLikeModel;
import com.taobao.taopai.business.music.tab.MusicTabCallback;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.request.base.RequestCallback;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.business.view.ExposureDetectRecyclerView;
import com.taobao.taopai.util2.ResourceCleaner;
import com.taobao.taopai.material.request.musicurl.MusicUrlListener;
import com.taobao.taopai2.material.musicdetail.MusicItemBean;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

public abstract class MusicListPresenter extends BasePresenter2
    implements MusicListLoadCallback, MusicListRefreshCallback, MusicResourceLoader.MusicLoadListener, MusicTabCallback,
    ExposureDetectRecyclerView.ExposureListener
{

    public static final int PAGE_SIZE = 20;

    protected TaopaiParams params;
    protected MusicListView2 view;
    protected MusicListManager musicModel;
    protected MusicListAdapter adapter;
    /**
     * page is 1-based; totalPages stays -1 until the first successful load, so loadNextPage does
     * nothing before then.
     */
    protected int page = 1;
    protected int totalPages = -1;
    private MusicResourceLoader musicSelector;
    /**
     * Listen URLs keyed by musicId, kept for the presenter's lifetime so auditioning the same song
     * again skips the URL request.
     */
    private final HashMap<String,String> urlCache = new HashMap<>();
    /**
     * Set once any like request gets a success response; read by hasLikeChanged and put into the
     * result Intent.
     */
    private boolean likeChanged = false;
    private MusicInfo selectedMusic;
    /**
     * Adapter position of selectedMusic, or -1 when nothing is selected; the two are set and
     * cleared together.
     */
    private int selectedPosition = -1;

    /**
     * Told about like changes so another tab can update its copy of the same song.
     */
    private MusicTabCallback tabListener;

    /**
     * Extra tracking parameters passed with each MusicTracker call; empty by default for
     * subclasses to override.
     */
    protected Map<String,String> getExtraParams()
    {
        return Collections.emptyMap();
    }

    public void setTabListener(MusicTabCallback listener)
    {
        this.tabListener = listener;
    }

    public boolean hasLikeChanged()
    {
        return likeChanged;
    }

    @Override
    public void onLikeChanged(String musicId, boolean result)
    {
        // Linear scan by musicId; only the first matching row is updated and refreshed.
        for (int i = 0; i < adapter.getItemCount(); i++)
        {
            MusicInfo info = adapter.getMusicInfo(i);
            if (TextUtils.equals(info.musicId, musicId))
            {
                info.hasLike = result;
                adapter.notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * 首次加载数据
     */
    @Override
    public void init()
    {
        super.init();

        // The loading state is shown before the first request; onMusicListLoaded or
        // onMusicListFailed replaces it.
        view.showLoading();

        loadData();
    }

    public void loadNextPage()
    {
        // Skips while a request is in flight so repeated scroll-to-bottom events cannot start a
        // second load.
        if (musicModel.isLoading())
        {
            return;
        }
        if (page < totalPages)
        {
            // Page is advanced before loadData so subclasses read the new value; if the load fails
            // onMusicListFailed rolls it back, and onMusicListLoaded overwrites it with the page the
            // server returns.
            page++;
            loadData();
        }
    }

    public void clearList() {
        // Empties the adapter without touching page or totalPages.
        adapter.setMusicInfos(Collections.<MusicInfo> emptyList());
    }

    @Override
    public void onResume()
    {
        super.onResume();
        this.view.checkExposure();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The player is a shared singleton; releasing it and clearing its callback drops its
        // reference to this presenter's listener.
        MusicPlayer.getInstance().release();
        MusicPlayer.getInstance().setCallback(null);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Leaving the screen ends any audition: the selected row is reset before the player is
        // stopped.
        this.view.cancelCheckExposure();
        resetSelection();
        stopPlayback();
    }

    @Override
    public View getView()
    {
        return (View) this.view;
    }

    protected MusicListView2 initViews()
    {
        // Called from the constructor before initDependencies, so params, musicModel and
        // musicSelector are still null here; itemListener and itemActionListener are field
        // initialisers and are already set.
        this.adapter = new MusicListAdapter(itemListener, itemActionListener);
        this.view = new MusicListView(context, adapter, this);
        this.view.setErrorRetryListener(new MusicRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Retry reloads the current page value, which onMusicListFailed has already rolled
                // back.
                view.showLoading();
                loadData();
            }
        });
        this.view.setScrollToBottomListener(new MusicRetryListener()
        {
            @Override
            public void onRetry()
            {
                loadNextPage();
            }
        });
        return view;
    }

    @Override
    public void onMusicListLoaded(int page, int totalPages, List<MusicInfo> infoList)
    {
        // An empty or null list switches the view to its empty state and leaves page and
        // totalPages as they were.
        if (infoList == null || infoList.isEmpty())
        {
            this.view.showEmpty();
        }
        else
        {
            this.view.showContent();
            this.page = page;
            this.totalPages = totalPages;
            // Page 1 replaces the adapter contents; any later page is appended. Example: page 1 of
            // 3 loads its rows, then loadNextPage asks for page 2, whose rows go through
            // appendMusic.
            if (this.page == 1)
            {
                adapter.setMusicInfos(infoList);
            }
            else
            {
                appendMusic(infoList);
            }
        }
    }

    @Override
    public void onMusicListFailed(String errorMessageAPI)
    {
        // Undoes the advance made in loadNextPage; page never drops below 1.
        if (page > 1)
        {
            page--;
        }
        // With nothing on screen a full error view with retry is shown; otherwise the loaded rows
        // stay and only a toast appears.
        if (adapter.getItemCount() == 0)
        {
            view.showError();
        }
        else
        {
            ToastUtil.showToast(context, context.getResources().getString(R.string.taopai_music_error_retry));
        }
    }

    /**
     * 当前本地未下载线上音乐，网络响应回调
     */
    @Override
    public void onMusicResourceFailed(MusicInfo selected)
    {
        // Identity check: a failure for a row that is no longer selected stays silent.
        if (selected == selectedMusic)
        {
            Toast.makeText(context, R.string.tp_loaddata_error_tip, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemExposed(RecyclerView recyclerView, int position)
    {
        if (position >= 0 && position < adapter.getItemCount())
        {
            MusicInfo musicInfo = adapter.getMusicInfo(position);
            MusicTracker.trackMusicExposure(getPageName(), musicInfo, getExtraParams(), params);
        }
    }

    protected abstract String getPageName();

    protected String getCategoryName()
    {
        return "no_category";
    }

    @Override
    public void onMusicResourceLoaded(MusicInfo selected)
    {
        // Playback starts only if the loaded object is still the selected one, so a slow load for
        // an earlier pick does nothing.
        if (selectedMusic != null && selectedPosition != -1 && selected == selectedMusic)
        {
            selectedMusic.filePath = selected.filePath;
            ResourceCleaner.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // selectedPosition is read when this runnable runs, 200 ms later, not captured
                    // at posting time.
                    adapter.notifyItemChanged(selectedPosition);
                }
            }, 200L);
            // 播放音乐
            MusicPlayer.getInstance().setCallback(playerListener);
            // State 2 marks the row as playing, as in the local-file branch of selectMusic.
            selectedMusic.state = 2;
            selectedMusic.selected = true;
            MusicPlayer.getInstance().play(selectedMusic.filePath, false, selectedPosition);
        }
    }

    // ==================================== 抽象接口 ====================================

    protected abstract void loadData();

    protected abstract void onMusicItemAction(int position, MusicInfo musicInfo);

    // =====================================================================

    protected void appendMusic(List<MusicInfo> infoList)
    {
        adapter.insertMusicInfos(infoList);
    }

    private void stopPlayback()
    {
        if (MusicPlayer.getInstance().isPlaying())
        {
            MusicPlayer.getInstance().stop();
        }
    }

    private void fetchMusicUrl()
    {
        if (selectedMusic == null)
        {
            return;
        }
        // Cache hit: reuse the URL and go straight to loading the resource without a request.
        if (urlCache.containsKey(selectedMusic.musicId))
        {
            selectedMusic.url = urlCache.get(selectedMusic.musicId);
            notifySelected();
        }
        else
        {
            MusicUrlListener listener = new MusicUrlListener()
            {
                @Override
                public void onFail(String errorCode, String errorMsg)
                {
                    MusicListPresenter.this.showErrorToast();
                }

                @Override
                public void onMusicLoaded(MusicItemBean musicItemBean)
                {
                    MusicListPresenter.this.onMusicUrlFetched(musicItemBean);
                }
            };
            // The listener ends either in a toast or in onMusicUrlFetched, which continues to
            // notifySelected.
            musicModel.fetchMusicUrl(selectedMusic, listener);
        }
    }

    public void onExposureCheck()
    {
        view.checkExposure();
    }

    private void notifySelected()
    {
        // Hands the selection to MusicResourceLoader; its answer arrives in onMusicResourceLoaded
        // or onMusicResourceFailed.
        musicSelector.loadMusicResource(selectedMusic);
    }

    private void showErrorToast()
    {
        Toast.makeText(context, R.string.tp_loaddata_error_tip, Toast.LENGTH_SHORT).show();
    }

    /**
     * Row callbacks: the play control auditions or deselects a song, the stop control picks it and
     * closes the screen.
     */
    protected final MusicItemListener itemListener = new MusicItemListener()
    {
        @Override
        public void onMusicItemPlay(int postion, MusicInfo musicInfo)
        {
            onItemPlayClicked(postion, musicInfo);
        }

        @Override
        public void onMusicItemStop(int position, MusicInfo musicInfo)
        {
            finishWithResult(musicInfo);
        }
    };

    /**
     * A row click toggles the like state of that song.
     */
    protected final MusicSelectionListener itemActionListener = new MusicSelectionListener()
    {
        @Override
        public void onMusicItemClick(int position, MusicInfo musicInfo)
        {
            MusicListPresenter.this.toggleLike(position, musicInfo);
        }
    };

    /**
     * Registered on the shared player before each play; keeps the audition inside the refrain when
     * directUseRefrain is set.
     */
    private PlayerCallback playerListener = new PlayerCallback()
    {

        @Override
        public void onPrepared(int currentPosition)
        {

        }

        @Override
        public void onStart(int currentPosition)
        {
            // Playback moves to refrainStartTime only when the song asks for its refrain and the
            // start is positive; a start of 0 leaves it at the beginning.
            if (selectedMusic != null && selectedMusic.directUseRefrain)
            {
                // seek to 亮点片段
                if (selectedMusic.refrainStartTime > 0)
                {
                    MusicPlayer.getInstance().seekTo(selectedMusic.refrainStartTime);
                }
            }
        }

        @Override
        public void onStop(int currentPosition)
        {
            if (selectedMusic != null)
            {
                selectedMusic.selected = false;
                selectedMusic.state = 0;
                // currentPosition is the position given to play, that is, the row that was
                // playing.
                adapter.notifyItemChanged(currentPosition);
            }
        }

        @Override
        public void onProgress(int currentPosition, long playProgress)
        {
            // 播放超过亮点片段结束时间后回到亮点片段起点
            if (selectedMusic != null && selectedMusic.directUseRefrain) {
                if (selectedMusic.refrainStartTime > 0 && selectedMusic.refrainEndTime > 0) {
                    // Example: with refrainStartTime 15000 and refrainEndTime 30000, a progress of
                    // 30001 seeks back to 15000, looping the refrain; both bounds must be positive
                    // for this to apply.
                    if (selectedMusic.refrainEndTime < playProgress) {
                        // seek to 亮点片段
                        MusicPlayer.getInstance().seekTo(selectedMusic.refrainStartTime);
                    }
                }
            }
        }

    };

    private void deselectMusic(int position, MusicInfo musicInfo)
    {
        // Called after onItemPlayClicked has already stopped the player, so only the selection
        // fields and the row need resetting.
        selectedPosition = -1;
        selectedMusic = null;
        musicInfo.selected = false;
        musicInfo.state = 0;
        adapter.notifyItemChanged(position);
    }

    private void onMusicUrlFetched(MusicItemBean bean)
    {
        if (selectedMusic == null || selectedPosition == -1)
        {
            return;
        }
        // A blank listen URL or a selection without musicId counts as failure, and nothing is
        // cached.
        if (TextUtils.isEmpty(bean.listenUrl) || TextUtils.isEmpty(selectedMusic.musicId))
        {
            Toast.makeText(context, R.string.tp_loaddata_error_tip, Toast.LENGTH_SHORT).show();
        }
        else
        {
            selectedMusic.url = bean.listenUrl;
            selectedMusic.directUseRefrain = bean.directUseRefrain;
            selectedMusic.refrainEndTime = bean.refrainEndTime;
            selectedMusic.refrainStartTime = bean.refrainStartTime;
            selectedMusic.refrainSource = bean.refrainSource;
            // Only the URL is cached; a later cache hit in fetchMusicUrl keeps whatever refrain
            // fields the MusicInfo already holds.
            urlCache.put(selectedMusic.musicId, selectedMusic.url);
            notifySelected();
        }
    }

    private void resetSelection()
    {
        // Acts only while a row is actually marked selected; otherwise the selection fields are
        // left as they are.
        if (selectedMusic != null && selectedPosition != -1 && selectedMusic.selected)
        {
            // 恢复未选中状态
            selectedMusic.selected = false;
            selectedMusic.state = 0;
            adapter.notifyItemChanged(selectedPosition);
            selectedPosition = -1;
            selectedMusic = null;
        }
    }

    private void initDependencies(TaopaiParams params)
    {
        this.params = params;
        this.musicModel = new MusicListManager();
        this.musicSelector = new MusicResourceLoader(this);
    }

    public MusicListPresenter(Context context, TaopaiParams params)
    {
        super(context);
        // initViews runs before initDependencies, so an override of initViews sees params and
        // musicModel as null.
        initViews();
        initDependencies(params);
    }

    private void selectMusic(int position, MusicInfo musicInfo)
    {
        // Clears the flags on the previously selected row, looked up through the adapter by its
        // old position.
        if (selectedPosition != -1 && adapter.getMusicInfo(selectedPosition) != null)
        {
            adapter.getMusicInfo(selectedPosition).selected = false;
            adapter.getMusicInfo(selectedPosition).state = 0;
            adapter.notifyItemChanged(selectedPosition); // 取消选定item selection
        }
        musicInfo.selected = true;
        selectedPosition = position;
        selectedMusic = musicInfo;
        // An existing local file is played at once; otherwise the row shows state 1 while the URL
        // and resource are fetched.
        if (!TextUtils.isEmpty(selectedMusic.filePath) && new File(selectedMusic.filePath).exists())
        {
            // 播放音乐
            MusicPlayer.getInstance().setCallback(playerListener);
            musicInfo.selected = true;
            musicInfo.state = 2;
            MusicPlayer.getInstance().play(selectedMusic.filePath, false, selectedPosition);
        }
        else
        {
            musicInfo.state = 1;
            // 点击音乐列表中的没下载song，fetchMusicUrl load song
            fetchMusicUrl();
        }
        // The new row is refreshed in both branches so its selected flag and state show.
        adapter.notifyItemChanged(position);
    }

    private void toggleLike(int position, MusicInfo musicInfo)
    {
        LikeRequestCallback callback = new LikeRequestCallback(musicInfo, position);
        //1.已经被点赞,取消点赞
        if (musicInfo.hasLike)
        {
            musicModel.unlikeMusic(musicInfo, callback);
        }
        else
        {
        //2.未点赞,点赞
            musicModel.likeMusic(musicInfo, callback);
        }
        // The tracking value comes from hasLike as read here: "1" for a song that was not liked,
        // "0" for one being unliked.
        MusicTracker.trackCollection(getPageName(), musicInfo.musicId, "recommend", musicInfo.hasLike ? "0" : "1", params, getExtraParams());
    }

    private void finishWithResult(MusicInfo musicInfo)
    {
        // The category comes from getCategoryName, which is "no_category" unless a subclass
        // overrides it.
        Intent result = MusicIntentBuilder.buildResultIntent(musicInfo, this.getCategoryName(), this.likeChanged);
        ((Activity) context).setResult(Activity.RESULT_OK, result);
        ((Activity) context).finish();
        // context must be an Activity; the result is set before finish so the caller receives it.
        MusicTracker.trackSelected(getPageName(), musicInfo, getExtraParams(), params);
    }

    private void onItemPlayClicked(int position, MusicInfo musicInfo)
    {
        // The player is stopped on every tap, so tapping the playing row stops it and tapping
        // another row switches songs.
        stopPlayback();
        // The same position again means deselect; example: tapping row 3 twice plays it, then
        // stops and clears it.
        if (selectedPosition == position)
        {
            deselectMusic(position, musicInfo);
        }
        else
        {
            selectMusic(position, musicInfo);
        }
        MusicTracker.trackAudition(getPageName(), musicInfo, getExtraParams(), params);
    }

    private class LikeRequestCallback implements RequestCallback
    {

        private final MusicInfo musicInfo;
        private final int position;

        public LikeRequestCallback(MusicInfo musicInfo, int position)
        {
            this.musicInfo = musicInfo;
            this.position = position;
        }

        public void handleLikeResult(MusicLikeModel entity)
        {
            // On a true result the subclass applies the change through onMusicItemAction, then
            // tabListener gets hasLike as it stands afterwards; a false result only shows a toast.
            if (entity.result)
            {
                MusicListPresenter.this.onMusicItemAction(position, musicInfo);

                if (tabListener != null)
                {
                    tabListener.onLikeChanged(musicInfo.musicId, musicInfo.hasLike);
                }
            }
            else
            {
                showErrorToast();
            }
            // 标记数据
            MusicListPresenter.this.likeChanged = true;
        }

        public void handleFailure(MtopResponse response)
        {
            showErrorToast();
        }

        @Override
        public void onSuccess(Object entity)
        {
            // Success payloads are cast to MusicLikeModel and failures to MtopResponse, so the
            // request layer must deliver those types.
            handleLikeResult((MusicLikeModel) entity);
        }

        @Override
        public void onFailure(Object response)
        {
            handleFailure((MtopResponse) response);
        }

        @Override
        public void onMtopError(MtopResponse response)
        {
            showErrorToast();
        }
    }
}
