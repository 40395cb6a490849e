/*
 * Pairs a view and a presenter for the replay item list: the presenter loads or refreshes items
 * for a live id and passes on stage-group updates, and the view receives items and maps playback
 * positions onto them.
 */
package com.taobao.taolive.room.ui.timeshift;

import com.taobao.taolive.room.business.stagegroup.StageCDNData;
import com.taobao.taolive.room.ui.timeshift.model.LiveTimemovingModel;

import java.util.List;

public class TimeShiftContract {
    public interface View {
        void setPresenter(Presenter presenter);
        void addData(List<LiveTimemovingModel> data);
        void show();
        void hide();
        LiveTimemovingModel getData(int position);
        int getItemCount();
        void seekTo(int position, boolean isFromSeekTo);
        int hitTesting(int pos);
        void updateStageInfo(StageCDNData data);
        void loadFinish();
    }

    public interface Presenter {
        void loadData(String liveId);
        void refreshData(String liveId);
        void updateStageInfo(StageCDNData data);
    }
}
