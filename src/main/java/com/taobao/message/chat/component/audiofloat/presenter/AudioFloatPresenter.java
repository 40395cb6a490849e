/*
 * Turns recording bubble events into calls on the floating overlay view in two steps. The first
 * switch maps each known event name to a numeric status, and the second switch picks the view call
 * for that status. The view is set once in the constructor and never replaced, so it must be
 * non-null before any status from 0 to 6 arrives. Any non-empty name, known or not, is then passed
 * to the base presenter, and its result is returned. Null events and events with an empty name
 * return false without touching the view.
 */
package com.taobao.message.chat.component.audiofloat.presenter;

import com.taobao.message.chat.R;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.util.ResourceUtil;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.uikit.widget.AudioFloatView;

public class AudioFloatPresenter extends BaseReactPresenter<BaseState> {
    private AudioFloatView mFloatView;

    public AudioFloatPresenter(AudioFloatView floatView) {
        mFloatView = floatView;
    }

    /**
     * Nothing needs setting up; all work happens in handleEvent.
     */
    @Override
    public void start() {

    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if(event != null && !TextUtils.isEmpty(event.name)){
            // This starts at 0, so a case that assigns nothing ("startError") still lands on the 0
            // branch below. Names that match no case get -1, and the view is not touched.
            int eventStatus = 0;
            switch (event.name) {
                case "event.message.record.timeOut":
                    eventStatus = 4;
                    break;
                case "event.message.record.startError":
                    break;
                case "event.message.record.startReady":
                    eventStatus = 2;
                    break;
                case "event.message.record.timeShort":
                    eventStatus = 3;
                    break;
                case "event.message.record.finish":
                    eventStatus = 1;
                    break;
                case "event.message.record.recognize":
                    eventStatus = 6;
                    break;
                case "event.message.record.voicechange":
                    eventStatus = 5;
                    break;
                default:
                    eventStatus = -1;
                    break;
            }
            // For example, "event.message.record.voicechange" gives status 5, which forwards
            // event.intArg0 to updateAmplitude.
            switch (eventStatus) {
                // Status 0 ("startError") and status 1 ("finish") share this branch, and both pass
                // event.strArg0 to onRecordFinish.
                case 0:
                case 1:
                    mFloatView.onRecordFinish(event.strArg0);


                    break;
                case 2:
                    mFloatView.startRecord();
                    break;
                case 3:
                    // The tip string is read from resources each time the event arrives. The
                    // short-time and long-time tips differ only in which string is shown.
                    mFloatView.showTip(ResourceUtil.getStringResourceById(R.string.mp_chat_recorder_record_time_short_tip));
                    break;

                case 4:
                    mFloatView.showTip(ResourceUtil.getStringResourceById(R.string.mp_chat_recorder_record_time_long_tip));
                    break;
                case 5:
                    mFloatView.updateAmplitude(event.intArg0);
                    break;
                case 6:
                    mFloatView.onRecognized(event.strArg0);
                    break;
                default:
                    break;
            }
            // The base handler runs even after a view call, so its return value, not the switch,
            // decides whether the event counts as handled.
            return super.handleEvent(event);
        }

        return false;
    }
}
