package com.gardelix.adapter.global;

/**
 * Supplies the host's dialog themes to the live SDK's popups, portrait and landscape.
 */
public interface IResourceGetter {
    int getDialogTheme();

    int getLandDialogTheme();

    /** The room's popup from the right: the landscape dialog theme, as the alilive PopContainer picks it. */
    default int getRightPopupTheme() {
        return getLandDialogTheme();
    }

    /** The room's popup from the bottom: the dialog theme. */
    default int getBottomPopupTheme() {
        return getDialogTheme();
    }
}
