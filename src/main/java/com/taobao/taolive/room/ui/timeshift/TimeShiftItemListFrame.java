/*
 * Builds a TimeShiftView and TimeShiftPresenter in onCreateView, links them, and routes bus events
 * to them from then until onDestroy. mShow records the last show or hide so a root-view tap can
 * toggle. Every show and hide posts a visibility map for other components. Seek events from list
 * rows and from the player become selection and scrolling in the view.
 */
package com.taobao.taolive.room.ui.timeshift;

import android.content.Context;
import android.view.ViewStub;

import com.taobao.gardelix.component.ViewComponent;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.gardelix.event.EventListener2;
import com.taobao.taolive.room.business.stagegroup.StageCDNData;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.utils.TaoLiveConfig;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows and hides the time-shift item list in response to events on the bus. Data is loaded the
 * first time the list is shown once the room's video info is known.
 */
public class TimeShiftItemListFrame extends ViewComponent implements EventListener2 {

    public static final int SHOW = 1000;

    private TimeShiftView mView;
    private TimeShiftPresenter mPresenter;
    private boolean mShow;
    /**
     * Cleared only after a refresh was actually requested, so a show before VideoInfo exists tries
     * again on the next show.
     */
    private boolean mIsFirst = true;

    public TimeShiftItemListFrame(Context context) {
        super(context);
    }

    public TimeShiftItemListFrame(Context context, boolean portrait) {
        super(context, portrait);
    }

    @Override
    public void onCreateView(ViewStub stub) {
        mView = new TimeShiftView(mContext, stub);
        mView.setOnHeaderViewClickListener(new TimeShiftView.onHeaderViewClickListener() {
            @Override
            public void onClick() {
                hide();
            }
        });
        mPresenter = new TimeShiftPresenter(mView);
        mView.setPresenter(mPresenter);
        // Registered here and removed in onDestroy, so events are only handled while the view
        // exists.
        EventBus2.getInstance().addListener(this);
        // Starts hidden, which also posts a visibility map with false.
        hide();
    }

    @Override
    public void show() {
        // 第一次显示才拉接口
        if (mIsFirst) {
            VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
            if (videoInfo != null && mPresenter != null) {
                mPresenter.refreshData(videoInfo.liveId);
                mIsFirst = false;
            }
        }
        Map<String, Object> msg = new HashMap<>();
        // Sent on every show, including repeated shows while already visible.
        msg.put("timeShiftListVisibility", true);
        msg.put("useNewLayout", true);
        EventBus2.getInstance().postEvent("com.taobao.taolive.room.timeshift_babylist_visibility", msg);
        mView.show();
        mShow = true;
    }

    @Override
    public void hide() {
        Map<String, Object> msg = new HashMap<>();
        msg.put("timeShiftListVisibility", false);
        msg.put("useNewLayout", true);
        EventBus2.getInstance().postEvent("com.taobao.taolive.room.timeshift_babylist_visibility", msg);
        mView.hide();
        mShow = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus2.getInstance().removeListener(this);
    }

    @Override
    public void onEvent(String eventType, Object data) {
        if ("com.taobao.taolive.room.click_root_view".equals(eventType)) {
            if (mShow) {
                hide();
            } else {
                show();
            }
        } else if ("com.taobao.taolive.room.seekto_replay".equals(eventType)) {
            if (mView != null) {
                // data must be an Integer position in milliseconds. If the list is still empty,
                // showing it triggers the first load when none has happened yet.
                mView.seekTo((Integer) data, true);
                if (mView.getItemCount() <= 0) {
                    show();
                }
            }
        } else if ("com.taobao.taolive.room.video_bar_seek".equals(eventType)) {
            show();
        } else if ("com.taobtao.taolive.seekto".equals(eventType)) {
            if (mView != null) {
                int position = (Integer) data;
                // mView.hitTesting returns an index, or a negative value for no match; only a real
                // row leads to the tolerant seekTo(..., false).
                int timeShiftPos = mView.hitTesting(position);
                // 时移列表含当前时间，则滚动到到该item
                if (timeShiftPos >= 0 && mView.getData(timeShiftPos) != null) {
                    mView.seekTo(position, false);
                }
            }
        } else if ("com.taobao.taolive.room.chat.init".equals(eventType)) {
            // Shows the list automatically when chat starts, if the replay config asks for it.
            if (TaoLiveConfig.getNewTimeShiftForReplay()) {
                show();
            }
        } else if ("com.taobao.taolive.room.timeshift.selected".equals(eventType)) {
            // The index comes from the adapter's bind of the selected row.
            mView.smoothMoveToPosition((Integer) data);
        } else if ("om.taobao.taolive.room.stage.group.cdn.data".equals(eventType)) {
            // The type check guards the cast, since any payload can arrive under this event name.
            if (data instanceof StageCDNData && mPresenter != null) {
                mPresenter.updateStageInfo((StageCDNData) data);
            }
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[]{"com.taobao.taolive.room.click_root_view", "com.taobao.taolive.room.seekto_replay",
                "com.taobao.taolive.room.video_bar_seek", "com.taobtao.taolive.seekto",
                "com.taobao.taolive.room.chat.init", "com.taobao.taolive.room.timeshift.selected",
                "om.taobao.taolive.room.stage.group.cdn.data"};
    }
}
