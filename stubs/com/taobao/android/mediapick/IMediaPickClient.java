// Stand-in for com.taobao.android.mediapick.IMediaPickClient (the outside media-pick library): a
// grid of media cells over a data source, with its pick mode, look and click listener.
package com.taobao.android.mediapick;

import android.view.View;

public interface IMediaPickClient {

    enum PickMode {
        SINGLE
    }

    /** The grid's look: columns, and the gap between cells with its colour. */
    class UISytle {
        public int columnCount = 4;
        public int gapWidth;
        public int gapColor;
    }

    void setPickMode(PickMode mode);

    void setUISytle(UISytle style);

    /** A cell class shows the media of the type its BaseCellView type argument names. */
    void registerCell(Class<? extends BaseCellView> cellClass);

    void setListener(SampleEventListener listener);

    void setDataSource(BaseDataSource dataSource);

    View getView();

    void notifyDataChange();

    void notifyItemChange(int position);
}
