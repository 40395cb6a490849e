package com.taobao.ugc.mini.viewmodel;

import com.taobao.ugc.mini.viewmodel.attr.VideoAttr;
import com.taobao.ugc.mini.viewmodel.data.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * The video section of a publish page's view model: its limits and the videos added so far.
 * Parsed from the section's JSON; the list is empty, not null, when the JSON has none.
 */
public class VideoViewModel {

    public VideoAttr attr;

    public List<Video> videos = new ArrayList<>();
}
