/*
 * Shows a bottom panel with cut, pen and mosaic buttons, and decides each button's visibility from
 * the shared ImageManager config when the view is created. A tap on any of the three records a
 * tracker click on Page_TaoAlbumEdit and passes the matching Type to the PanelClickListener. The
 * close button is wired straight to the close listener. The panel listener is read at click time,
 * but the close listener is read only once, in onViewCreated.
 */
package com.taobao.taopai.business.image.edit.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDelegate;
import android.util.ArrayMap;
import android.view.View;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.ImageManager;
import com.taobao.taopai.business.image.external.ImageOptions;
import com.taobao.taopai.business.util.TPUTUtil;

import java.util.Map;

/**
 *
 * Function: 编辑面板（涂鸦/裁剪/马赛克）
 */
public class BottomEditPanelFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Tag under which BottomMultipleBarFragment adds this panel and later looks it up in the
     * activity's fragment manager.
     */
    public static final String TAG_ADD_NAME = BottomEditPanelFragment.class.getName();

    static {
        // Turns on AppCompat's support for vector drawables loaded from resources, process-wide,
        // once when this class is first loaded.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private PanelClickListener         mOnPanelClickListener;
    private View.OnClickListener       mOnCloseClickListener;

    public void setOnCloseClickListener(View.OnClickListener listener) {
        mOnCloseClickListener = listener;
    }

    public void setOnPanelClickListener(PanelClickListener listener) {
        mOnPanelClickListener = listener;
    }

    public interface PanelClickListener {
        void onPanelClick(Type type);
    }

    public enum Type {
        CUT,
        PEN,
        MOSAIC
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Config is fetched again on each view creation, so a recreated view reflects the current
        // ImageManager config.
        ImageOptions config = ImageManager.getInstance().getConfig();

        View pen = view.findViewById(R.id.pen);
        pen.setOnClickListener(this);
        // Each button is only ever made visible here, never hidden; when its config check fails it
        // keeps the visibility the layout gives it.
        if (config.isAutoRotate()) {
            pen.setVisibility(View.VISIBLE);
        }

        View cut = view.findViewById(R.id.cut);
        cut.setOnClickListener(this);
        if (config.isMultiSelect() && config.isClipEnabled()) {
            cut.setVisibility(View.VISIBLE);
        }

        View mosaic = view.findViewById(R.id.mosaic);
        mosaic.setOnClickListener(this);
        if (config.isHideAlbum()) {
            mosaic.setVisibility(View.VISIBLE);
        }

        // Whatever close listener is set at this moment is attached, possibly null; setting one
        // after the view exists does not reach this button.
        view.findViewById(R.id.close).setOnClickListener(mOnCloseClickListener);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.taopai_bottom_edit_panel;
    }

    @Override
    public void onClick(View v) {
        // With no panel listener the click is dropped entirely, tracking included.
        if (mOnPanelClickListener == null) {
            return;
        }
        // Tracking arguments are rebuilt on every click from the current config's cancel and
        // confirm texts, then flattened by TPUTUtil for trackClick.
        Map<String, String> map = new ArrayMap<>();
        map.put("biz_scene", ImageManager.getInstance().getConfig().getCancelText());
        map.put("biz_type", ImageManager.getInstance().getConfig().getConfirmText());
        // An id other than the three buttons matches no branch, so nothing is tracked or
        // forwarded.
        int i = v.getId();
        if (i == R.id.cut) {
            ImageManager.getInstance().getTracker().trackClick("Page_TaoAlbumEdit", "Clip", TPUTUtil.toKeyValueArray(map));
            mOnPanelClickListener.onPanelClick(Type.CUT);
        } else if (i == R.id.pen) {
            ImageManager.getInstance().getTracker().trackClick("Page_TaoAlbumEdit", "Graffiti", TPUTUtil.toKeyValueArray(map));
            mOnPanelClickListener.onPanelClick(Type.PEN);
        } else if (i == R.id.mosaic) {
            ImageManager.getInstance().getTracker().trackClick("Page_TaoAlbumEdit", "Mosaic", TPUTUtil.toKeyValueArray(map));
            mOnPanelClickListener.onPanelClick(Type.MOSAIC);
        }
    }
}
