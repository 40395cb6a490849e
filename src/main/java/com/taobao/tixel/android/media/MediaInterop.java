package com.taobao.tixel.android.media;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Hands a located media to the platform's media classes.
 */
public class MediaInterop {

    /**
     * Sets the player's data source: the file path when the locator has one, else its content
     * uri.
     */
    public static void configure(MediaPlayer player, DefaultDataLocator locator) throws IOException {
        if (null != locator.path) {
            player.setDataSource(locator.path.getAbsolutePath());
        } else {
            player.setDataSource(locator.context, locator.uri);
        }
    }
}
