/*
 * Tells whether a material's resource is already in the file cache, looked up by its URL, id and
 * version; a null material counts as not cached.
 */
package com.taobao.tixel.himalaya.business.word.effect;

import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.taopai.material.filecache.MaterialFileHelper;

public class MaterialUtil {

    public static boolean isCached(MaterialDetail materialDetail) {
        if (materialDetail == null) {
            return false;
        }

        return MaterialFileHelper.isCacheExist(
                materialDetail.getResourceUrl(), String.valueOf(materialDetail.getTid()), materialDetail.getVersion(), 0L);
    }
}
