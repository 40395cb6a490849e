/*
 * MTOP data object for one material: resource and logo URLs, type, tid, category id and name, plus
 * nested extend data.
 */
package com.taobao.tblive_opensdk.widget.beautyfilter.model;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MaterialData implements IMTOPDataObject{
    public String resourceUrl;

    public int materialType;

    public String logoUrl;

    public String tid;

    public long categoryId;

    public String name;

    public MaterialExtend extend;

    public static class MaterialExtend implements IMTOPDataObject {

        public String useNum;

        public List<?> relatedTopicId;

        public String specialMark;

        public List<?> sceneTags;

        public VideoConfigDTO videoConfig;

        /**
         * Declares no fields, so it has nothing to receive any content under this key.
         */
        public static class VideoConfigDTO implements IMTOPDataObject {

        }
    }
}
