package com.gardelix.adapter.global;

/**
 * Supplies the host's dialog themes to the live SDK's popups, portrait and landscape.
 */
public interface IResourceGetter {
    int getDialogTheme();

    int getLandDialogTheme();
}
