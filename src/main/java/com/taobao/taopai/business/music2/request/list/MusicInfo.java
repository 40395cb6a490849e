package com.taobao.taopai.business.music2.request.list;

import java.io.Serializable;
import java.util.List;

/**
 * One music of a music list as the server answers it (parsed from JSON), with the state the
 * picker keeps on it: {@code state} 0 not downloaded, 1 downloading, 2 ready at {@code filePath};
 * {@code selected}, {@code url} (the listen URL once fetched) and {@code musicAttr} (the chosen
 * clip, in milliseconds). Passed between screens as a Serializable extra "music_info".
 */
public class MusicInfo implements Serializable {

    public String musicId;
    public String name;
    public String author;
    public String logo;
    /** Music category type, sent with like/unlike/url requests. */
    public int type;
    /** Music vendor; 10 is a vendor whose music is reported after use. */
    public int vendorType;
    /** Length in milliseconds. */
    public long duration;
    public boolean hasLike;
    public boolean hadTopIcon;
    public String dataFrom;

    public int refrainStartTime;
    public int refrainEndTime;
    public String refrainSource;
    public boolean directUseRefrain;

    public String url;
    public String filePath;
    public String wavePath;
    public int state;
    public boolean selected;
    public MusicAttr musicAttr;
    /** Tag icon URLs shown on the music's row; the first non-empty one is shown. */
    public List<String> iconList;

    public boolean isHadTopIcon() {
        return hadTopIcon;
    }

    /** The clip of the music in use: in and out points and the scroll offset, in milliseconds. */
    public static class MusicAttr implements Serializable {
        public long in;
        public long out;
        public long scroll;
    }
}
