/*
 * Holds one grid page as built by EmoticonSection.Builder: its slice of emoticons, the grid shape,
 * whether a delete cell follows them, and the factory and listener that turn it into a view and
 * handle taps. EmoticonPageAdapter reads the factory to create the page view, and
 * EmoticonPageViewFactory reads the columns, emoticons, delete flag and listener.
 */
package com.taobao.ugc.mini.emoticon.entity;

import com.taobao.ugc.mini.emoticon.EmoticonActionListener;
import com.taobao.ugc.mini.emoticon.view.PageViewFactory;

import java.util.List;

public class PageEmoticonEntity<T extends EmoticonEntity> {

    private int mRows;

    private int mColumns;

    private List<T> mEmoticons;

    /**
     * When true, EmoticonGridAdapter appends a delete cell after the emoticons, so the page shows
     * one more cell than its list holds.
     */
    private boolean mShowDeleteButton;

    private PageViewFactory<T> mPageViewFactory;

    private EmoticonActionListener<T> mOnItemClickListener;


    public int getColumns() {
        return mColumns;
    }

    public void setColumns(int columns) {
        mColumns = columns;
    }

    public List<T> getEmoticons() {
        return mEmoticons;
    }

    public void setEmoticons(List<T> emoticons) {
        mEmoticons = emoticons;
    }

    public void setRows(int rows) {
        mRows = rows;
    }

    public PageViewFactory<T> getPageViewFactory() {
        return mPageViewFactory;
    }

    public void setPageViewFactory(PageViewFactory<T> pageViewFactory) {
        mPageViewFactory = pageViewFactory;
    }

    public boolean isShowDeleteButton() {
        return mShowDeleteButton;
    }

    public void setShowDeleteButton(boolean showDeleteButton) {
        mShowDeleteButton = showDeleteButton;
    }

    public EmoticonActionListener<T> getOnEmoticonItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnEmoticonItemClickListener(EmoticonActionListener<T> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }


}
