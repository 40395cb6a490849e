package com.taobao.tixel.himalaya.business.word.effect;

import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.taopai.material.cache.MaterialCacheHelper;

public class MaterialCacheUtil {

    /**
     * A null detail counts as not cached; the cache is keyed by resource URL, tid and version.
     */
    public static boolean isCached(MaterialDetail materialDetail) {
        if (materialDetail == null) {
            return false;
        }
        return MaterialCacheHelper.isFileCached(materialDetail.getResourceUrl(), String.valueOf(materialDetail.getTid()), materialDetail.getVersion(), 0L);
    }
}
