/*
 * Drives a graffiti session from the panel. When its view is created it locks the image pager and
 * unlocks drawing on the overlay, then forwards color picks and undo to the module group. Cancel
 * removes the strokes drawn since drawing was unlocked, confirm keeps them, and both unlock the
 * pager and close the panel. Detaching locks drawing again, which also ends the set of strokes
 * that cancel could remove.
 */
package com.taobao.taopai.container.image.impl.module.graffiti;

import com.taobao.taopai.business.R;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.taopai.business.image.edit.view.ColorSelectorView;
import com.taobao.taopai.container.module.fragment.CustomFragment;
import com.taobao.taopai.container.plugin.PluginCompat;

public class GraffitiPannelFragment extends CustomFragment<GraffitiPannelModule> {

    private ColorSelectorView mColorSelectorView;
    private PluginCompat mPluginCompat;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ly_graffiti_panel, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.undo).setOnClickListener(clickListener);
        view.findViewById(R.id.cancel).setOnClickListener(clickListener);
        view.findViewById(R.id.confirm).setOnClickListener(clickListener);

        mColorSelectorView = (ColorSelectorView) view.findViewById(R.id.color_selector);
        mColorSelectorView.setOnColorCheckedListener(colorCheckedListener);

        // Created here, before any click can arrive, because the click handler uses it.
        mPluginCompat = new PluginCompat(getModule().getSession());
        mPluginCompat.setImageViewPagerLocked(true);
        // Goes through the group's delayed retry, so drawing is enabled once the overlay has
        // registered and built its view.
        getModule().getModuleGroup().setlocked(false);
    }


    ColorSelectorView.ColorCheckedListener colorCheckedListener = new ColorSelectorView.ColorCheckedListener() {
        @Override
        public void onColorChecked(int color) {
            getModule().getModuleGroup().setColor(color);
        }
    };

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.cancel) {
                // Removes only the overlay's current strokes, including restored ones still in
                // that set; strokes from earlier sessions stay.
                getModule().getModuleGroup().resetCurrent();
                mPluginCompat.setImageViewPagerLocked(false);
                mPluginCompat.closeImagePanelModule("Graffiti");
            } else if (id == R.id.confirm) {
                mPluginCompat.setImageViewPagerLocked(false);
                mPluginCompat.closeImagePanelModule("Graffiti");
            } else if (id == R.id.undo) {
                getModule().getModuleGroup().undo();
            }
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
        // Locking makes the overlay non-clickable and, through setIntercept, clears its
        // current-stroke set, so a later cancel cannot remove these strokes.
        getModule().getModuleGroup().setlocked(true);
    }
}
