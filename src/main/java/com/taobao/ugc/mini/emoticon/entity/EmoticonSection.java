/*
 * Splits one set of emoticons into fixed-size grid pages and bundles them with the data and
 * factory for the section's bottom bar. Builder collects the emoticons, grid size, page view
 * factory and click listener. build computes how many emoticons fit on a page, slices the list
 * into chunks of that size, and gives every page the same layout, factory, listener and
 * delete-button flag. The section itself only exposes the result and a random id created per
 * instance.
 */
package com.taobao.ugc.mini.emoticon.entity;

import com.taobao.ugc.mini.emoticon.EmoticonActionListener;
import com.taobao.ugc.mini.emoticon.view.BottomBarViewFactory;
import com.taobao.ugc.mini.emoticon.view.PageViewFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class EmoticonSection<T extends EmoticonEntity, B extends BottomBarEntity> {

    private String mId;

    /**
     * Set once in build to the number of pages; EmoticonPageAdapter sums these to count pager
     * pages.
     */
    private int mPageCount;

    private B mBottomBarEntity;

    private BottomBarViewFactory<B> mBottomBarFactory;

    private List<PageEmoticonEntity<T>> mPages;

    private EmoticonSection() {
        mId = UUID.randomUUID().toString();
    }

    public B getBottomBarEntity() {
        return mBottomBarEntity;
    }

    public BottomBarViewFactory<B> getBottomBarFactory() {
        return mBottomBarFactory;
    }

    public String getId() {
        return mId;
    }

    public int getPageCount() {
        return mPageCount;
    }

    public List<PageEmoticonEntity<T>> getPages() {
        return mPages;
    }

    public static class Builder<T extends EmoticonEntity, B extends BottomBarEntity> {

        private B mBottomBarEntity;

        /**
         * The row count and the delete-button flag have no setters here, so build uses these
         * defaults; only the column count can change the page size.
         */
        private int mRows = 3;

        private int mColumns = 8;

        private boolean mShowDeleteButton = true;

        private List<T> mEmoticons = new ArrayList<>();

        private PageViewFactory<T> mPageViewFactory;

        private BottomBarViewFactory<B> mBottomBarFactory;

        private EmoticonActionListener<T> mOnItemClickListener;

        public Builder setBottomBarFactory(BottomBarViewFactory<B> factory) {
            mBottomBarFactory = factory;
            return this;
        }

        public Builder setColumns(int columns) {
            mColumns = columns;
            return this;
        }

        public Builder setEmoticons(List<T> emoticons) {
            mEmoticons = emoticons;
            return this;
        }

        public Builder setBottomBarEntity(B bottomBarEntity) {
            mBottomBarEntity = bottomBarEntity;
            return this;
        }

        public Builder setPageViewFactory(PageViewFactory<T> pageViewFactory) {
            mPageViewFactory = pageViewFactory;
            return this;
        }

        public Builder setOnItemClickListener(EmoticonActionListener<T> onItemCLickListener) {
            this.mOnItemClickListener = onItemCLickListener;
            return this;
        }

        public EmoticonSection<T, B> build() {
            EmoticonSection<T, B> emoticonSection = new EmoticonSection();
            int size = mEmoticons.size();
            // one cell per page is reserved for the delete button when it is shown
            int itemsPerPage = mRows * mColumns - (mShowDeleteButton ? 1 : 0);
            // Rounds up so a partial last page still counts. At the default 3 by 8 grid with
            // delete, each page holds 23, so 50 emoticons give 3 pages; an empty list gives 0
            // pages and no loop runs.
            emoticonSection.mPageCount = (int) Math.ceil(size * 1.0f / itemsPerPage);
            emoticonSection.mBottomBarEntity = mBottomBarEntity;
            emoticonSection.mBottomBarFactory = mBottomBarFactory;
            int startPos = 0;
            // The first window is clamped to the list size, so a short list fits on one page.
            int endPos = itemsPerPage > size ? size : itemsPerPage;
            List<PageEmoticonEntity<T>> pages = new ArrayList<>();
            int pageCount = emoticonSection.mPageCount;
            for (int index = 0; index < pageCount; index++) {
                PageEmoticonEntity<T> pageEntity = new PageEmoticonEntity();
                pageEntity.setColumns(mColumns);
                pageEntity.setRows(mRows);
                pageEntity.setPageViewFactory(mPageViewFactory);
                pageEntity.setOnEmoticonItemClickListener(mOnItemClickListener);
                List<T> list = new ArrayList<>();
                // Copied into a fresh list so each page owns its slice rather than a view over the
                // builder's list.
                list.addAll(mEmoticons.subList(startPos, endPos));
                pageEntity.setEmoticons(list);
                // The next window is derived from the page index and then clamped: for 50 items
                // the windows are 0 to 23, 23 to 46 and 46 to 50.
                startPos = (index + 1) * itemsPerPage;
                endPos = (index + 2) * itemsPerPage;
                if (endPos > size) {
                    endPos = size;
                }
                pageEntity.setShowDeleteButton(mShowDeleteButton);
                pages.add(pageEntity);
            }
            emoticonSection.mPages = pages;
            return emoticonSection;
        }
    }
}
