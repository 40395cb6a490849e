/*
 * Shows one music category as a paged list and connects its rows to playback. Pages come from
 * FetchMusicListBusiness with this fragment as the listener. onSuccess stores each non-empty page
 * in currentModel, and fillContent appends it to musicList, which the adapter also holds. The
 * first page creates the adapter, a selection forwarder to TPSelectMusicActivity and a
 * bottom-of-list scroll listener that requests more pages. Playback callbacks (IAudioPlayListener,
 * registered with MusicPlayManager when the fragment becomes visible) are routed to the matching
 * row holder by adapter position. A runnable that reposts itself refreshes the playing row's
 * elapsed time each second until a pause or onStop removes it.
 */
package com.taobao.taopai.business.music;

import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.taopai.business.music2.TPSelectMusicActivity;
import com.taobao.taopai.business.request.base.MtopRequestListener;
import com.taobao.taopai.business.request.music.FetchMusicListBusiness;
import com.taobao.taopai.business.request.music.FetchMusicListParams;
import com.taobao.taopai.business.request.music.MusicCategoryModel;
import com.taobao.taopai.business.request.music.MusicListModel;
import com.taobao.taopai.thread.UIPoster;

import java.util.ArrayList;

import mtopsdk.mtop.domain.MtopResponse;

public class MusicFragment extends BaseFragment<MusicCategoryModel.CategoryInfo> implements IAudioPlayListener, MtopRequestListener<MusicListModel> {
    private MusicRecyclerAdapter adapter;

    /**
     * This is the same list object the adapter is constructed with, so appending here changes what
     * the adapter shows.
     */
    public ArrayList<MusicListModel.MusicInfo> musicList = new ArrayList<>();
    /**
     * Holds the last non-empty page received; its pageNo sets the next request's page and its
     * hasNext gates loading on scroll.
     */
    public MusicListModel currentModel;
    /**
     * When true, bindingFragmentData parses the built-in JSON instead of sending a request.
     */
    public static boolean isDebug = false;

    /**
     * Passes the category to init before returning the new fragment.
     */
    public static MusicFragment newInstance(MusicCategoryModel.CategoryInfo tabInfo) {
        MusicFragment musicFragment = new MusicFragment();
        musicFragment.init(tabInfo);
        return musicFragment;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Registers this fragment for playback callbacks each time it becomes visible.
        if (isVisibleToUser) {
            MusicPlayManager.getInstance().setAudioPlayListener(this);
        }

        // The adapter exists only after fillContent has shown a page, so before that there is
        // nothing to reset or re-select.
        if (isViewLoaded && adapter != null) {
            if (!isVisibleToUser) {
                // Leaving the tab resets playback through the shared manager.
                MusicPlayManager.getInstance().resetVideo();
            } else {
                // On returning, the row still marked selected is reported again to the activity as
                // a user selection; -1 means none, and the size check keeps get() in range.
                int selectedIndex = adapter.getSelectedIndex();
                if (selectedIndex != -1
                    && getActivity() instanceof TPSelectMusicActivity
                    && musicList != null && selectedIndex < musicList.size()) {
                    ((TPSelectMusicActivity) getActivity()).musicSelected(true, musicList.get(adapter.getSelectedIndex()));
                }
            }
        }
    }

    @Override
    protected void bindingFragmentData() {
        if (isDebug) {
            onSuccess(fake());
        } else {
            getMusicListRequest();
        }

    }

    /**
     * Parses a fixed JSON literal into a MusicListModel with seven entries, pageNo 1 and hasNext
     * false, so in debug mode the scroll listener never asks for more.
     */
    private MusicListModel fake() {
        String jsonStr = "{\n" +
            "    \"hasNext\": \"false\",\n" +
            "    \"list\": [\n" +
            "      {\n" +
            "        \"audioId\": \"2\",\n" +
            "        \"coverUrl\": \"http://multimedia.image.alimmdn.com/audio/cd.png\",\n" +
            "        \"duration\": \"205000\",\n" +
            "        \"name\": \"焦糖圆舞曲\",\n" +
            "        \"owner\": \"1\",\n" +
            "        \"source\": \"xiami\",\n" +
            "        \"type\": \"轻柔\",\n" +
            "        \"url\": \"http://videotool.alicdn.com/material/audio/焦糖圆舞曲+-\u674e\u6b23\u82b8.mp3\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"audioId\": \"3\",\n" +
            "        \"coverUrl\": \"http://multimedia.image.alimmdn.com/audio/cd.png\",\n" +
            "        \"duration\": \"238000\",\n" +
            "        \"name\": \"汪汪快乐颂\",\n" +
            "        \"owner\": \"1\",\n" +
            "        \"source\": \"xiami\",\n" +
            "        \"type\": \"轻柔\",\n" +
            "        \"url\": \"http://videotool.alicdn.com/material/audio/汪汪快乐颂-林慧玲.mp3\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"audioId\": \"4\",\n" +
            "        \"coverUrl\": \"http://multimedia.image.alimmdn.com/audio/cd.png\",\n" +
            "        \"duration\": \"228000\",\n" +
            "        \"name\": \"遇见小王子\",\n" +
            "        \"owner\": \"1\",\n" +
            "        \"source\": \"xiami\",\n" +
            "        \"type\": \"轻柔\",\n" +
            "        \"url\": \"http://videotool.alicdn.com/material/audio/遇见小王子-何真真.mp3\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"audioId\": \"5\",\n" +
            "        \"coverUrl\": \"http://multimedia.image.alimmdn.com/audio/cd.png\",\n" +
            "        \"duration\": \"255000\",\n" +
            "        \"name\": \"四季红\",\n" +
            "        \"owner\": \"1\",\n" +
            "        \"source\": \"xiami\",\n" +
            "        \"type\": \"轻柔\",\n" +
            "        \"url\": \"http://videotool.alicdn.com/material/audio/四季红-范宗沛.mp3\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"audioId\": \"7\",\n" +
            "        \"coverUrl\": \"http://multimedia.image.alimmdn.com/audio/cd.png\",\n" +
            "        \"duration\": \"205000\",\n" +
            "        \"name\": \"光耀似太阳\",\n" +
            "        \"owner\": \"1\",\n" +
            "        \"source\": \"xiami\",\n" +
            "        \"type\": \"轻柔\",\n" +
            "        \"url\": \"http://videotool.alicdn.com/material/audio/光耀似太阳-Daniel+Ho.mp3\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"audioId\": \"9\",\n" +
            "        \"coverUrl\": \"http://multimedia.image.alimmdn.com/audio/cd.png\",\n" +
            "        \"duration\": \"250000\",\n" +
            "        \"name\": \"花漾曼波\",\n" +
            "        \"owner\": \"1\",\n" +
            "        \"source\": \"xiami\",\n" +
            "        \"type\": \"轻柔\",\n" +
            "        \"url\": \"http://videotool.alicdn.com/material/audio/花漾曼波-\u8bb8\u5ada\u70dc.mp3\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"audioId\": \"11\",\n" +
            "        \"coverUrl\": \"http://multimedia.image.alimmdn.com/audio/cd.png\",\n" +
            "        \"duration\": \"265000\",\n" +
            "        \"name\": \"邻家的龙猫\",\n" +
            "        \"owner\": \"1\",\n" +
            "        \"source\": \"xiami\",\n" +
            "        \"type\": \"轻柔\",\n" +
            "        \"url\": \"http://videotool.alicdn.com/material/audio/邻家的龙猫-游学志.mp3\"\n" +
            "      }\n" +
            "    ],\n" +
            "    \"pageNo\": \"1\",\n" +
            "    \"totalCount\": \"7\"\n" +
            "  }";

        return JSONObject.parseObject(jsonStr, MusicListModel.class);
    }

    /**
     * Requests the page after currentModel's: the first call sends page 1, and once page 1 has
     * arrived the next call sends 2. Replies reach onSuccess or the failure callbacks because this
     * fragment is passed as listener. Without tabInfo nothing is sent.
     */
    private void getMusicListRequest() {
        if (tabInfo != null) {
            FetchMusicListBusiness business = new FetchMusicListBusiness();
            business.execute(new FetchMusicListParams(tabInfo.getTypeIdLong(),
                currentModel == null ? 1 : (currentModel.pageNo + 1)), this);
        }
    }

    private void fillContent() {
        // Needs a live activity to build the adapter and a page that has a list; otherwise the
        // call does nothing.
        if (getActivity() != null && currentModel != null && currentModel.list != null) {
            musicList.addAll(currentModel.list);
            // Only the first page builds the adapter over musicList and wires up selection and
            // paging; later pages take the else branch.
            if (adapter == null) {
                isViewLoaded = true;
                adapter = new MusicRecyclerAdapter(getActivity(), musicList);
                recyclerView.setAdapter(adapter);
                recyclerView.setHasFixedSize(true);
                // Selection changes from the adapter go straight to the host activity when it is a
                // TPSelectMusicActivity.
                adapter.setItemSelectedListener(new IItemSelected() {
                    @Override
                    public void musicSelected(boolean fromUser, int position, MusicListModel.MusicInfo musicInfo) {
                        if (getActivity() instanceof TPSelectMusicActivity) {
                            ((TPSelectMusicActivity) getActivity()).musicSelected(fromUser, musicInfo);
                        }
                    }
                });
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        // canScrollVertically(1) is false once the list cannot move further down,
                        // that is, when the last row is in view.
                        boolean bottomReach = !recyclerView.canScrollVertically(1);
                        // Requesting only when scrolling settles at the bottom sends one request
                        // per stop rather than one per scroll event, and hasNext from the latest
                        // page stops paging after the final page.
                        if (bottomReach && newState == RecyclerView.SCROLL_STATE_IDLE) {
                            if (currentModel.hasNext) {
                                getMusicListRequest();
                            }
                        }
                    }
                });
            } else {
                adapter.updateData(currentModel.list);
            }
        }
    }

    /**
     * System-level failures take the same path as ordinary failures.
     */
    @Override
    public void onSystemFailure(MtopResponse mtopResponse) {
        onFailure(mtopResponse);
    }

    @Override
    public void onSuccess(MusicListModel response) {
        // A null or empty page is dropped and currentModel stays on the previous page. For
        // example, after page 2, the next scroll request asks for page 3 again.
        if (response != null && response.list != null && response.list.size() != 0) {
            currentModel = response;
            fillContent();
        }
    }


    /**
     * Failures change nothing, so the list keeps the pages already shown.
     */
    @Override
    public void onFailure(MtopResponse response) {

    }


    // 当前正在播放的音乐
    private MusicRecyclerAdapter.MusicViewHolder curPlayVH;

    // 每秒刷新、修改播放进度
    private Runnable updatePlayTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // curPlayVH is set only by audioPlay, so until then each tick only reposts.
            if (curPlayVH != null) {
                curPlayVH.updatePlayTime();
            }
            // Reposting keeps the one-second loop alive until removeCallbacks runs in audioPause
            // or onStop.
            UIPoster.postDelayed(this, 1000);
        }
    };


    @Override
    public void audioPrepared(int position) {
        // The row is looked up by adapter position; a row scrolled out of view maps to null.
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
        if (viewHolder instanceof MusicRecyclerAdapter.MusicViewHolder) {
            ((MusicRecyclerAdapter.MusicViewHolder) viewHolder).audioPrepared();
        }
    }

    /**
     * On pause the row switches to its replay state and the time loop stops, so the elapsed time
     * stays as last shown.
     */
    @Override
    public void audioPause(int position) {
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
        if (viewHolder instanceof MusicRecyclerAdapter.MusicViewHolder) {
            ((MusicRecyclerAdapter.MusicViewHolder) viewHolder).audioPause();
            UIPoster.removeCallbacks(updatePlayTimeRunnable);
        }
    }

    /**
     * Marks the row as playing (pause icon, state TO_PAUSE) and makes it the row whose time the
     * loop refreshes.
     */
    @Override
    public void audioPlay(int position) {
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
        if (viewHolder instanceof MusicRecyclerAdapter.MusicViewHolder) {
            ((MusicRecyclerAdapter.MusicViewHolder) viewHolder).audioPlay();
            // Remembered so that updatePlayTimeRunnable knows which row to refresh.
            curPlayVH = (MusicRecyclerAdapter
                .MusicViewHolder) viewHolder;
            UIPoster.post(updatePlayTimeRunnable);
        }
    }

    /**
     * Completion, release and reset each return the row to state TO_PLAY with its play icon, ready
     * to start again from a tap.
     */
    @Override
    public void audioComplete(int position) {
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
        if (viewHolder instanceof MusicRecyclerAdapter.MusicViewHolder) {
            ((MusicRecyclerAdapter.MusicViewHolder) viewHolder).audioComplete();
            UIPoster.post(updatePlayTimeRunnable);
        }
    }

    @Override
    public void audioReleased(int position) {
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
        if (viewHolder instanceof MusicRecyclerAdapter.MusicViewHolder) {
            ((MusicRecyclerAdapter.MusicViewHolder) viewHolder).audioReleased();
            UIPoster.post(updatePlayTimeRunnable);
        }
    }

    @Override
    public void audioReset(int position) {
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
        if (viewHolder instanceof MusicRecyclerAdapter.MusicViewHolder) {
            ((MusicRecyclerAdapter.MusicViewHolder) viewHolder).audioReset();
            UIPoster.post(updatePlayTimeRunnable);
        }

    }

    @Override
    public void onStop() {
        // Ends the once-per-second loop so it does not keep running while the fragment is stopped.
        UIPoster.removeCallbacks(updatePlayTimeRunnable);
        super.onStop();
    }
}
