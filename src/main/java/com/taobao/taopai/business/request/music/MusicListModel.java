package com.taobao.taopai.business.request.music;

import java.io.Serializable;
import java.util.ArrayList;

/** One page of the music list: its songs, its page number and whether another page follows. */
public class MusicListModel implements Serializable {
    public boolean hasNext;
    public int pageNo;
    public ArrayList<MusicInfo> list;

    /** A song of the list; musicPath, state and selected are kept by the list screen. */
    public static class MusicInfo implements Serializable {
        public String audioId;
        public String coverUrl;
        public String duration;
        public String name;
        public String type;
        public String url;

        /** Local file of the song once downloaded. */
        public String musicPath;
        /** Play state of the row (MusicRecyclerAdapter.TO_DOWN_LOAD, TO_PLAY, ...). */
        public int state;
        public boolean selected;
    }
}
