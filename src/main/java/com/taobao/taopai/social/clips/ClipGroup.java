package com.taobao.taopai.social.clips;

import com.taobao.taopai.clip.ClipSegment;

import java.util.List;

/**
 * Represent a clip group
 */
public class ClipGroup {
    /**
     * group label
     */
    public String label;
    /**
     * segment in this group
     */
    public List<ClipSegment> clips;

}
