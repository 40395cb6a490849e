package com.taobao.taopai.business.project;

import java.io.Serializable;

/**
 * A tagged part of a template video: the tag's text and the play time range it covers, in
 * milliseconds, start inclusive and end exclusive.
 */
public class VideoTagInfo implements Serializable {

    public String tag;
    public long startTime;
    public long endTime;
}
