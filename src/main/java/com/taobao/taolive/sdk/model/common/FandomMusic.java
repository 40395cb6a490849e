package com.taobao.taolive.sdk.model.common;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The background music of a fandom room: its list of tracks.
 */
public class FandomMusic implements Serializable {
    public ArrayList<Music> musicList;

    public static class Music implements Serializable {
        public String url;
    }
}
