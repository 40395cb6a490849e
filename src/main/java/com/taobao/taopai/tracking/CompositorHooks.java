package com.taobao.taopai.tracking;

/**
 * Told by a compositor (LegacyCompositor, RaceCompositor) each time it has applied a kind of
 * project content on its GL thread. A hooks object that is also an {@link ErrorReporter} receives
 * the compositor's reported errors as well.
 */
public interface CompositorHooks {
    void onEffectsApplied();

    void onTextTracksApplied();

    void onSkinBeautifierApplied();

    void onFaceShaperApplied();

    void onFilterApplied();

    void onStickerApplied();

    /** RaceCompositor only: a non-empty editable material (sticker) group was applied. */
    void onStickerGroupApplied();
}
