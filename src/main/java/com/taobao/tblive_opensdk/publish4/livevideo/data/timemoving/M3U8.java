/*
 * Collects a playlist as it is read: callers set the file path, append tag lines to one header
 * string and add segments in playback order.
 */
package com.taobao.tblive_opensdk.publish4.livevideo.data.timemoving;

import com.taobao.live4anchor.livevideo.data.M3uSegment;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed m3u8 playlist: its file, the playlist-level tag lines and its segments in order.
 */
public class M3U8 {
    private String mFilePath;
    private final StringBuilder mHeader = new StringBuilder();
    private final List<M3uSegment> mTsList = new ArrayList<>();

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public void addHeader(String line) {
        // Lines are appended as given with nothing inserted between them, so getHeader returns
        // them joined in call order.
        mHeader.append(line);
    }

    public String getHeader() {
        return mHeader.toString();
    }

    public void addTs(M3uSegment ts) {
        mTsList.add(ts);
    }

    public List<M3uSegment> getTsList() {
        // Returns the held list itself, so changes made through it show in this playlist.
        return mTsList;
    }
}
