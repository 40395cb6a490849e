package com.taobao.pelrerix_opensdk.extend.audio.transformer;

import android.content.Context;
import android.view.ViewStub;

import com.taobao.gardelix.framework.components.BaseComponent2;

/**
 * The voice transformer tool of the audio panel: like the ambient sound tool it has no view of its
 * own and shows the transformer popup, made once and reused.
 */
public class TransformerFrameAnchor extends BaseComponent2 {

    private TransformerPopupWindow mTransformerPopupWindow;

    public TransformerFrameAnchor(Context context) {
        super(context);
        mTransformerPopupWindow = new TransformerPopupWindow(mContext);
    }

    @Override
    public void onCreateView(ViewStub parentView) {

    }

    @Override
    public void show() {
        TransformerUTUtils.transformerPanelExpReport();
        if (mTransformerPopupWindow != null) {
            mTransformerPopupWindow.show();
        }
    }

    @Override
    public void hide() {
        if (mTransformerPopupWindow != null) {
            mTransformerPopupWindow.hide();
        }
    }
}
