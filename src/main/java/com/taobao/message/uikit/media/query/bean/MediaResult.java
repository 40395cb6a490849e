/*
 * Data holder for picked media: the image items, an isOriginal flag and a free-form extra map.
 */
package com.taobao.message.uikit.media.query.bean;

import android.support.annotation.Keep;

import java.util.List;
import java.util.Map;

@Keep
public class MediaResult {
    public List<ImageItem> itemList;
    public boolean isOriginal;
    public Map<String, Object> extra;
}
