/*
 * Builds tracking fields for a music category, labelling collections "songlist" and every other
 * type "category".
 */
package com.taobao.taopai.business.music.tracking;

import android.text.TextUtils;

import com.taobao.taopai.material.bean.MusicCategoryBean;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MusicCategoryUtils {

    public static String getCategoryType(MusicCategoryBean musicCategoryBean) {
        // TextUtils.equals accepts null, so a null type yields "category".
        if (TextUtils.equals(musicCategoryBean.type, "collection")) {
            return "songlist";
        }
        return "category";
    }

    public static Map<String, String> buildCategoryParams(MusicCategoryBean musicCategoryBean) {
        // Without subcategories the shared immutable empty map is returned, so callers must not
        // add to it.
        if (musicCategoryBean != null && musicCategoryBean.subCategories != null) {
            Map<String, String> params = new HashMap<>();
            // Concatenating with "" turns each id into text.
            params.put("SonglistID", "" + musicCategoryBean.subCategories.vendorCategoryId);
            params.put("SonglistLibID", "" + musicCategoryBean.subCategories.relatedCollectionId);
            params.put("type", getCategoryType(musicCategoryBean));
            return params;
        }
        return Collections.EMPTY_MAP;
    }

}
