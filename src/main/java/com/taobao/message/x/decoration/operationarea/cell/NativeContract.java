package com.taobao.message.x.decoration.operationarea.cell;

import android.view.View;
import android.view.ViewGroup;

/** The native cell's props: a view class made with the cell's context and/or a ready view, at a size. */
public class NativeContract {

    public static class Props {
        public Class<? extends View> viewClazz;
        public View view;
        public int width = ViewGroup.LayoutParams.MATCH_PARENT;
        public int height = ViewGroup.LayoutParams.MATCH_PARENT;

        public Class<? extends View> getViewClazz() {
            return viewClazz;
        }

        public View getView() {
            return view;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
