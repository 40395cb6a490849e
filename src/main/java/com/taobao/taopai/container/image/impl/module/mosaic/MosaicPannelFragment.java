/*
 * Bottom panel with cancel, confirm, undo and a brush-size selector that turns taps into module
 * group calls. While shown it locks the image pager and unlocks the overlay for drawing, and on
 * detach it locks the overlay again. Confirm keeps the strokes and closes the "Mosaic" panel;
 * cancel first resets the current overlay.
 */
package com.taobao.taopai.container.image.impl.module.mosaic;

import com.taobao.taopai.business.R;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.taopai.business.image.edit.view.MosaicSizeView;
import com.taobao.taopai.container.module.fragment.CustomFragment;
import com.taobao.taopai.container.plugin.PluginCompat;

public class MosaicPannelFragment extends CustomFragment<MosaicPannelModule> {

    private PluginCompat mPluginCompat;
    private MosaicSizeView mosaicSizeView;
    /**
     * Stroke widths for selector positions 0, 1 and 2.
     */
    private int mPaintSize[] = {48, 68, 88};

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.undo) {
                getModule().getModuleGroup().undo();
            } else if (viewId == R.id.confirm) {
                // The pager is unlocked before closing so page swiping resumes once the panel is
                // gone.
                mPluginCompat.setImageViewPagerLocked(false);
                mPluginCompat.closeImagePanelModule("Mosaic");
            } else if (viewId == R.id.cancel) {
                getModule().getModuleGroup().resetCurrent();
                mPluginCompat.setImageViewPagerLocked(false);
                mPluginCompat.closeImagePanelModule("Mosaic");
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ly_mosaic_panel, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.cancel).setOnClickListener(clickListener);
        view.findViewById(R.id.confirm).setOnClickListener(clickListener);
        view.findViewById(R.id.undo).setOnClickListener(clickListener);
        mosaicSizeView = (MosaicSizeView) view.findViewById(R.id.size_selector);
        mosaicSizeView.setOnCheckChangedListener(new MosaicSizeView.OnCheckChangedListener() {
            @Override
            public void onCheckChanged(int position) {
                // Positions past the table are ignored; position 1 sends a width of 68.
                if (position < mPaintSize.length) {
                    getModule().getModuleGroup().setStrokeWidth(mPaintSize[position]);
                }
            }
        });
        // Created in the same method that attaches the click listeners, so it exists before any
        // button can be tapped.
        mPluginCompat = new PluginCompat(getModule().getSession());
        mPluginCompat.setImageViewPagerLocked(true);
        // setlocked posts with a delay, so the overlay becomes drawable at least 150 ms later.
        getModule().getModuleGroup().setlocked(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Locks the overlay again once the panel leaves, so strokes can no longer be drawn.
        getModule().getModuleGroup().setlocked(true);
    }

}
