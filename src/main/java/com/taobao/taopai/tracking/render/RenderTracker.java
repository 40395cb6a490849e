package com.taobao.taopai.tracking.render;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.taopai.business.session.Session;
import com.taobao.taopai.tracking.CompositorHooks;
import com.taobao.taopai.tracking.ErrorReporter;
import com.taobao.taopai.tracking.TrackerConstants;

/**
 * The render hooks SessionBootstrap gives a compositor when a tracker factory is set: each kind of
 * project content the compositor applied is recorded once for the session's mission, and, as a
 * listener of the compositor's error reporter, the compositor's errors are recorded with it.
 */
public class RenderTracker extends ErrorReporter implements CompositorHooks {

    private final String missionId;

    private int applied;

    public RenderTracker(Session session) {
        this.missionId = session.getMissionId();
    }

    private void onApplied(int bit, String kind) {
        if ((applied & bit) == 0) {
            applied |= bit;
            TrackerConstants.TRACKER.recordEvent("render_" + kind, missionId);
        }
    }

    @Override
    public void onEffectsApplied() {
        onApplied(1, "effects");
    }

    @Override
    public void onTextTracksApplied() {
        onApplied(2, "text");
    }

    @Override
    public void onSkinBeautifierApplied() {
        onApplied(4, "beautifier");
    }

    @Override
    public void onFaceShaperApplied() {
        onApplied(8, "face_shaper");
    }

    @Override
    public void onFilterApplied() {
        onApplied(16, "filter");
    }

    @Override
    public void onStickerApplied() {
        onApplied(32, "sticker");
    }

    @Override
    public void onStickerGroupApplied() {
        onApplied(64, "sticker_group");
    }

    @Override
    protected void onError(int code, @NonNull Throwable throwable, @Nullable String targetType, @Nullable String targetId) {
        TrackerConstants.TRACKER.recordEvent("render_error", missionId + "," + code + "," + throwable);
    }
}
