package com.taobao.umipublish.tnode.module;

import com.alibaba.fastjson.JSONObject;
import com.taobao.umipublish.framework.LiveData;

/**
 * The media the publish page holds: the taopai module sets each record/edit result here, the page
 * observes it and hands it on to its root node.
 */
public class MediaData extends LiveData<JSONObject> {

    public static final MediaData sMediaData = new MediaData();
}
