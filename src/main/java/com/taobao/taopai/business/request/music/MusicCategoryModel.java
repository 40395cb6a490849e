package com.taobao.taopai.business.request.music;

import java.io.Serializable;

/** The music categories (types); each is a tab of the music screen. */
public class MusicCategoryModel implements Serializable {

    /** A category; its id is sent to the music list API, its name and logo show in the category grid. */
    public static class CategoryInfo implements Serializable {
        public String typeId;
        public String name;
        public String logo;

        public long getTypeIdLong() {
            return Long.parseLong(typeId);
        }
    }
}
