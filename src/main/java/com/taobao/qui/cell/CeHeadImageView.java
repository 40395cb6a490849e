package com.taobao.qui.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.qui.QUI;

/**
 * The QUI head image of a list row: its head type sets its square size, the small one for a
 * single-line row and the large one for a tall row.
 */
public class CeHeadImageView extends ImageView {

    public enum HeadType {
        HEAD_TYPE_1(32), HEAD_TYPE_3(48);

        final int sizeDp;

        HeadType(int sizeDp) {
            this.sizeDp = sizeDp;
        }
    }

    private int headSize;

    public CeHeadImageView(Context context) {
        this(context, null);
    }

    public CeHeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        setHeadType(HeadType.HEAD_TYPE_1);
    }

    public void setHeadType(HeadType type) {
        headSize = QUI.dp2px(getContext(), type.sizeDp);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = headSize;
            params.height = headSize;
            setLayoutParams(params);
        }
    }

    /** The head's width and height in pixels. */
    public int getHeadSize() {
        return headSize;
    }
}
