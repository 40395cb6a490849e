package com.taobao.taopai.business.request.recordtag;

import java.io.Serializable;
import java.util.List;

/** The record screen's material tags. */
public class TagListModel implements Serializable {
    public List<TagInfo> result;
}
