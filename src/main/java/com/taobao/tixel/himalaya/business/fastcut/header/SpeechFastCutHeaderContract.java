/*
 * Groups the header presenter contract: the presenter receives player and bubble callbacks and
 * exposes seek and play controls. Its nested HeaderCallback lets the header reach back for bubble
 * selection, seeking, timed items and confirm.
 */
package com.taobao.tixel.himalaya.business.fastcut.header;

import com.taobao.tixel.himalaya.business.edit.model.TimedItem;
import com.taobao.tixel.himalaya.business.textedit.bubble.bubble.BubbleBean;
import com.taobao.tixel.himalaya.business.textedit.bubble.bubble.BubbleContainerView;

import java.util.List;

public interface SpeechFastCutHeaderContract {
    interface Presenter extends SpeechPlayerListener, BubbleContainerView.BubbleCallback {
        interface HeaderCallback {
            void onBubbleSelected(BubbleBean bean);

            void seekToTime(long time);

            List<TimedItem> getTimedItems();

            void onConfirm();
        }

        void seekToRatio(float ratio);

        void setPlaying(boolean playing);

        void setEditorPlaying(boolean playing);

    }
}
