package com.taobao.taopai.material.bean;

import java.io.Serializable;

/**
 * One music category of the music library: a plain category, a song list ("collection") or the
 * sticky entry ("sticky"). Fields are read directly by the music pages and filled by fastjson.
 */
public class MusicCategoryBean implements Serializable {

    public int id;
    /** "sticky", "collection", or anything else for a plain category. */
    public String type;
    public String name;
    public String logoUrl;
    public int useCount;
    /** Vendor ids of a song list, sent with the tracking of a category click. */
    public SubCategories subCategories;

    public static class SubCategories implements Serializable {
        public String vendorCategoryId;
        public String relatedCollectionId;
    }
}
