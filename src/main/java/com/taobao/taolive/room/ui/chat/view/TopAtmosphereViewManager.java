/*
 * Shows short "atmosphere" banners for three message types: anchor certificate, comment combo and
 * brand hot. Only one shows at a time. initTopAtmosphereView must run first, because it builds one
 * view per type into atmosphereTable, and showTopAtmosphere drops any message whose type has no
 * entry there. A message that arrives while any view is showing is parked in its type's wrapper.
 * When an animation ends, the shared listener replays one parked message. The views can also peek
 * at or take their own parked message through the shared data provider.
 */
package com.taobao.taolive.room.ui.chat.view;

import android.content.Context;
import android.view.View;

import com.valtebex.taolive.sdk.model.message.TopAtmosphereMessage;

import java.util.concurrent.ConcurrentHashMap;

public class TopAtmosphereViewManager {
    /**
     * Filled only by initTopAtmosphereView; each wrapper pairs a view with at most one parked
     * message.
     */
    private ConcurrentHashMap<TopAtmosphereMessage.TopAtmosphereMessageType, TopAtmosphereInnerWrapper> atmosphereTable = new ConcurrentHashMap<>();

    /**
     * One listener instance is handed to every view, so whichever view finishes triggers the
     * replay.
     */
    private TopAtmosphereView.TopAtmosphereViewAnimationListener atmosphereViewAnimationListener = new TopAtmosphereView.TopAtmosphereViewAnimationListener() {
        @Override
        public void onAnimationEnd(TopAtmosphereMessage.TopAtmosphereMessageType messageType) {
            // If another view is still showing, parked messages wait; that view's own end callback
            // retries.
            if (isShowing()) {
                return;
            }
            TopAtmosphereInnerWrapper wrapper = null;
            // The check order sets the priority: anchor certificate, then brand hot, then comment
            // combo. If brand hot and comment combo are both parked, only brand hot is shown now,
            // and comment combo waits for the next animation end.
            if (atmosphereTable.get(TopAtmosphereMessage.TopAtmosphereMessageType.ANCHOR_CERTIFICATE).mDelayAtmosphereMessage != null) {
                wrapper = atmosphereTable.get(TopAtmosphereMessage.TopAtmosphereMessageType.ANCHOR_CERTIFICATE);
            }  else if (atmosphereTable.get(TopAtmosphereMessage.TopAtmosphereMessageType.BRAND_HOT).mDelayAtmosphereMessage != null) {
                wrapper = atmosphereTable.get(TopAtmosphereMessage.TopAtmosphereMessageType.BRAND_HOT);
            } else if (atmosphereTable.get(TopAtmosphereMessage.TopAtmosphereMessageType.COMMENT_COMBO).mDelayAtmosphereMessage != null) {
                wrapper = atmosphereTable.get(TopAtmosphereMessage.TopAtmosphereMessageType.COMMENT_COMBO);
            }

            if (wrapper != null) {
                TopAtmosphereMessage message = wrapper.mDelayAtmosphereMessage;
                wrapper.mAtmosphereView.show(message);
                // Cleared after showing so the same message is not replayed by a later callback.
                wrapper.mDelayAtmosphereMessage = null;
            }
        }
    };

    /**
     * Gives each view read or take access to the parked message of a type; both methods return
     * null when the type has no wrapper or nothing is parked.
     */
    private TopAtmosphereView.TopAtmosphereDataProvider atmosphereDataProvider = new TopAtmosphereView.TopAtmosphereDataProvider() {
        @Override
        public TopAtmosphereMessage getMessage(TopAtmosphereMessage.TopAtmosphereMessageType messageType) {
            TopAtmosphereInnerWrapper wrapper = atmosphereTable.get(messageType);
            return  wrapper != null ? wrapper.mDelayAtmosphereMessage : null;
        }

        @Override
        public TopAtmosphereMessage popMessage(TopAtmosphereMessage.TopAtmosphereMessageType messageType) {
            TopAtmosphereInnerWrapper wrapper = atmosphereTable.get(messageType);
            TopAtmosphereMessage message = null;
            if (wrapper != null) {
                message = wrapper.mDelayAtmosphereMessage;
                wrapper.mDelayAtmosphereMessage = null;
            }
            return message;
        }
    };

    /**
     * All three views share the same container, provider and listener. Calling this again replaces
     * the wrappers and discards any parked messages.
     */
    public void initTopAtmosphereView(Context context, View container) {
        TopAtmosphereAnchorCertView view = new TopAtmosphereAnchorCertView(context, container,
                atmosphereDataProvider, atmosphereViewAnimationListener
                );
        atmosphereTable.put(TopAtmosphereMessage.TopAtmosphereMessageType.ANCHOR_CERTIFICATE,
                new TopAtmosphereInnerWrapper(view));

        TopAtmosphereCommentComboView commentComboView = new TopAtmosphereCommentComboView(
                context, container,
                atmosphereDataProvider,
                atmosphereViewAnimationListener);
        atmosphereTable.put(TopAtmosphereMessage.TopAtmosphereMessageType.COMMENT_COMBO,
                new TopAtmosphereInnerWrapper(commentComboView));

        TopAtmosphereBrandHotView brandHotView = new TopAtmosphereBrandHotView(
                context, container,
                atmosphereDataProvider,
                atmosphereViewAnimationListener
        );
        atmosphereTable.put(TopAtmosphereMessage.TopAtmosphereMessageType.BRAND_HOT,
                new TopAtmosphereInnerWrapper(brandHotView));
    }

    public void showTopAtmosphere(TopAtmosphereMessage message) {
        if(message == null || message.data == null) {
            return;
        }
        // A missing or non-positive pushTime is stamped with the current time, so later readers
        // always get a positive value.
        if (message.data.pushTime <= 0) {
            message.data.pushTime = System.currentTimeMillis();
        }
        TopAtmosphereInnerWrapper wrapper = atmosphereTable.get(message.getMessageType());
        if (wrapper == null) {
            return;
        }
        if (!isShowing()) {
            wrapper.mAtmosphereView.show(message);
        } else {
            // Each type has one slot, so a newer message replaces an older parked one of the same
            // type. For example, two comment combos arriving during a brand hot display leave only
            // the second.
            wrapper.mDelayAtmosphereMessage = message;
        }
    }

    /**
     * Returns true as soon as any registered view reports showing, and false when the table is
     * empty.
     */
    private boolean isShowing() {
        boolean isShowing = false;
        for (TopAtmosphereInnerWrapper wrapper : atmosphereTable.values()) {
            if (wrapper.mAtmosphereView.isShowing()) {
                isShowing = true;
                break;
            }
        }
        return isShowing;
    }

    private class TopAtmosphereInnerWrapper {
        private TopAtmosphereView mAtmosphereView;
        private TopAtmosphereMessage mDelayAtmosphereMessage;

        TopAtmosphereInnerWrapper(TopAtmosphereView view) {
            mAtmosphereView = view;
        }
    }
}
