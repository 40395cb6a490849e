/*
 * Gives image editing a thin interface over the CompositorContext passed to the constructor. Every
 * getter and setter forwards straight to that compositor, which holds the page count, the current
 * page, the load state, the per-page paths and the merged bitmaps.
 */
package com.taobao.taopai.container.edit.mediaeditor;

import com.taobao.taopai.business.image.edit.ImageMergeCallback;
import com.taobao.taopai.container.edit.comprovider.CompositorContext;

public class ImageEditor implements IMediaEditor {

    private CompositorContext mCompositor;

    /**
     * The three state strings are public but not final, so any code can reassign them.
     */
    public static String STATE_START = "state_start";//加载开始

    public static String STATE_LOADED = "state_loaded";//加载完成

    public static String STATE_ERROR = "state_error";//加载失败

    public ImageEditor(CompositorContext compositor) {
        this.mCompositor = compositor;
    }

    /**
     * Does nothing. The class keeps no state beyond the compositor reference, and setters write
     * through at once, so there is nothing to flush.
     */
    @Override
    public void commit() {
    }

    public int getImageSize(){
        return mCompositor.getImageSize();
    }

    public int getCurrentPage(){
        return mCompositor.getCurrentImagePage();
    }

    public String getCurrentState(){
        return mCompositor.getCurrentImageState();
    }


    public String getImagePath(int position){
        return mCompositor.getImagePath(position);
    }

    public void getMergeBitmap(int position, ImageMergeCallback mergeCallback){
        mCompositor.getMergeBitmap( position,mergeCallback);
    }
    public void setImagePath(int position,String path){
        mCompositor.setImagePath(position,path);
    }

}
