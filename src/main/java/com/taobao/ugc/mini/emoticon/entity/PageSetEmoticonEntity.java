/*
 * Holds a whole emoticon panel tab: its bottom-bar entity and builder, plus the emoticon list
 * split into pages. Instances come only from the nested Builder. Its build method computes the
 * page count from rows, columns and the delete-button slot. It then slices the emoticon list into
 * PageEmoticonEntity pages that share the same grid size, page view builder, click listener and
 * delete-button flag. Each instance carries a random UUID that tells it apart from other sets.
 */
package com.taobao.ugc.mini.emoticon.entity;

import com.taobao.ugc.mini.emoticon.OnEmoticonItemClickListener;
import com.taobao.ugc.mini.emoticon.builder.BottomBarBuilder;
import com.taobao.ugc.mini.emoticon.builder.PageViewBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/***
 * 分页表情集合，这个实体是表情的所有信息集合
 *
 * @param <T> 继承自{link EmoticonEntity}的子类
 * @param <B> 继承自{link BottomBarEntity}的子类
 */
public class PageSetEmoticonEntity<T extends EmoticonEntity, B extends BottomBarEntity> {
    //底部bar的实体
    private B bottomBarEntity;
    //底部bar的生成
    private BottomBarBuilder<B> bottomBarBuilder;
    //分页表情列表
    private List<PageEmoticonEntity<T>> pageEmoticons;
    //页数
    private int pageCount;
    //Uuid，标识每一个表情集合实体
    private final String uuid = UUID.randomUUID().toString();

    public String getUuid() {
        return uuid;
    }

    /**
     * Private so that instances are created only through Builder.build, which sets every field
     * except the UUID.
     */
    private PageSetEmoticonEntity() {
    }

    public int getPageCount() {
        return pageCount;
    }

    public List<PageEmoticonEntity<T>> getPageEmoticons() {
        return pageEmoticons;
    }

    /**
     * 构造器，用于构造一个{link PageSetEmoticonEntity }实体
     * @param <T>继承自{link EmoticonEntity}的子类
     * @param <B>继承自{link BottomBarEntity}的子类
     */
    public static class Builder<T extends EmoticonEntity, B extends BottomBarEntity> {
        private B bottomBarEntity;
        private BottomBarBuilder<B> bottomBarBuilder;
        private List<T> emoticons;
        private PageViewBuilder<T> pageViewBuilder;
        private OnEmoticonItemClickListener<T> onEmoticonItemClickListener;
        private boolean showDeleteButton;
        private int column;
        private int row;

        /**
         * The defaults give a 3-row, 8-column grid with a delete button; no setter changes row or
         * the delete flag, so only the column count can be adjusted.
         */
        public Builder() {
            row = 3;
            column = 8;
            showDeleteButton = true;
            emoticons = new ArrayList<>();
        }

        public Builder setBottomBarBuilder(BottomBarBuilder<B> bottomBarBuilder) {
            this.bottomBarBuilder = bottomBarBuilder;
            return this;
        }

        public Builder setColumn(int column) {
            this.column = column;
            return this;
        }

        public Builder setEmoticons(List<T> emoticons) {
            this.emoticons = emoticons;
            return this;
        }

        public Builder setBottomBarEntity(B bottomBarEntity) {
            this.bottomBarEntity = bottomBarEntity;
            return this;
        }

        public Builder setPageViewBuilder(PageViewBuilder<T> pageViewBuilder) {
            this.pageViewBuilder = pageViewBuilder;
            return this;
        }

        public Builder setOnEmoticonItemClickListener(OnEmoticonItemClickListener<T> onEmoticonItemClickListener) {
            this.onEmoticonItemClickListener = onEmoticonItemClickListener;
            return this;
        }

        public PageSetEmoticonEntity build() {
            PageSetEmoticonEntity pageListEntity = new PageSetEmoticonEntity();
            int size = emoticons.size();
            // One grid cell per page is reserved for the delete button, so the defaults give 3*8-1
            // = 23 emoticons per page.
            int countPerPage = row * column - (showDeleteButton ? 1 : 0);
            // Rounds up so a partial last page still counts, e.g. 50 emoticons at 23 per page
            // gives ceil(2.17) = 3 pages; an empty list gives 0 pages and no PageEmoticonEntity.
            pageListEntity.pageCount = (int) Math.ceil(size * 1f / countPerPage);
            pageListEntity.bottomBarEntity = bottomBarEntity;
            pageListEntity.bottomBarBuilder = bottomBarBuilder;
            // The first page ends at countPerPage, or at size if the list is shorter.
            int page = 0, fromIndex = 0, toIndex = countPerPage > size ? size : countPerPage;
            List<PageEmoticonEntity<T>> pageEmoticonEntities = new ArrayList<>();
            while (page < pageListEntity.pageCount) {
                PageEmoticonEntity<T> pageEmoticonEntity = new PageEmoticonEntity<>();
                pageEmoticonEntity.setColumn(column);
                pageEmoticonEntity.setRow(row);
                pageEmoticonEntity.setPageViewBuilder(pageViewBuilder);
                pageEmoticonEntity.setOnEmoticonItemClickListener(onEmoticonItemClickListener);
                List<T> entityList = new ArrayList<>();
                // Copies the slice so each page owns its list rather than a view backed by the
                // builder's emoticons; for 50 items the slices are [0,23), [23,46) and [46,50).
                entityList.addAll(emoticons.subList(fromIndex, toIndex));
                pageEmoticonEntity.setPageEmoticons(entityList);
                pageEmoticonEntity.setShowDeleteButton(showDeleteButton);//设置是否需要显示删除按钮
                pageEmoticonEntities.add(pageEmoticonEntity);
                page++;
                fromIndex = page * countPerPage;
                toIndex = (page + 1) * countPerPage > size ? size : (page + 1) * countPerPage;
            }
            pageListEntity.pageEmoticons = pageEmoticonEntities;
            return pageListEntity;
        }
    }

    public B getBottomBarEntity() {
        return bottomBarEntity;
    }

    public BottomBarBuilder<B> getBottomBarBuilder() {
        return bottomBarBuilder;
    }
}
