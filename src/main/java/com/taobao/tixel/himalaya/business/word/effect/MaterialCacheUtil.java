package com.taobao.tixel.himalaya.business.word.effect;

import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.taopai.material.MaterialDownloader;

public class MaterialCacheUtil {

    /**
     * A null detail counts as not cached; the cache is the folder the downloader unpacks it into.
     */
    public static boolean isCached(MaterialDetail materialDetail) {
        if (materialDetail == null) {
            return false;
        }
        return MaterialDownloader.resolveMaterialDir(materialDetail.getMaterialType(), String.valueOf(materialDetail.getTid()),
                materialDetail.getResourceUrl()).exists();
    }
}
