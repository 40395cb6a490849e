package com.taobao.taopai.business.request.music;

import java.io.Serializable;

/** The music categories (types); each is a tab of the music screen. */
public class MusicCategoryModel implements Serializable {

    /** A category; its id is sent to the music list API. */
    public static class CategoryInfo implements Serializable {
        public String typeId;

        public long getTypeIdLong() {
            return Long.parseLong(typeId);
        }
    }
}
