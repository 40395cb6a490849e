/*
 * Response model for one page of material data: the item list plus total count, total pages and
 * current page. Each item keeps server fields behind getters and setters, and public fields for
 * the material version, extension info, a selection flag and a local unpacked path. Extension info
 * carries a corner mark, a game configuration and a link-game layout.
 */
package com.taobao.taopai.business.request.material.data;

import com.taobao.pelrerix_opensdk.midpush.interactive.game.GameConfig;

import java.io.Serializable;
import java.util.ArrayList;

public class MaterialDataResultModel implements Serializable {
    
    /**
     * Null when the response has no model key; PasterData treats a null list as empty.
     */
    public ArrayList<MaterialDataItemInfo> model;
    public int totalCount;//总个数
    public int totalPage;//总页数
    public int currentPage;//当前页

    /**
     * PasterData copies tid, name, logoUrl, resourceUrl and materialType from these items through
     * the getters; the remaining fields are not carried over.
     */
    public static class MaterialDataItemInfo implements Serializable {
        private int tid;//tid
        private String name;//物料名称
        private long modifiedTime;//最后修改时间
        private String logoUrl;//cover的url
        private String resourceUrl;//下载路径
        private int materialType;//物料类型
        private String creatorName;//创作者
        public boolean choose;//是否选中
        public int materialVersion;//物料版本
        public MaterialExtendInfo extend;//扩展信息
        public String file;//本地解压路径

        public int getTid() {
            return tid;
        }

        public void setTid(int tid) {
            this.tid = tid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getModifiedTime() {
            return modifiedTime;
        }

        public void setModifiedTime(long modifiedTime) {
            this.modifiedTime = modifiedTime;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public void setLogoUrl(String logoUrl) {
            this.logoUrl = logoUrl;
        }

        public String getResourceUrl() {
            return resourceUrl;
        }

        public void setResourceUrl(String resourceUrl) {
            this.resourceUrl = resourceUrl;
        }

        public int getMaterialType() {
            return materialType;
        }

        public void setMaterialType(int mMaterialType) {
            this.materialType = mMaterialType;
        }

        public String getCreatorName() {
            return creatorName;
        }

        public void setCreatorName(String creatorName) {
            this.creatorName = creatorName;
        }
    }

    /**
     * Each of the three is null when the response leaves it out.
     */
    public static class MaterialExtendInfo implements Serializable {
        public String specialMark;//角标
        public GameConfig gameConfig;//游戏配置
        public LinkGameLayoutConfig config;
    }

    /**
     * How a link game lays out the video: the layout of the combined push stream and of the
     * preview (the link-game controllers fall back to 2 and 1 without it).
     */
    public static class LinkGameLayoutConfig implements Serializable {
        /**
         * Plain ints default to 0, so a missing key and an explicit 0 look the same here.
         */
        public int gameCombineLayout;
        public int gamePreviewLayout;
    }

}
