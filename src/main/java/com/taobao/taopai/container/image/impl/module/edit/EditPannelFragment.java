/*
 * Shows the edit tool bar. On a tool tap it logs a click, then swaps the "Edit" image module for
 * the chosen tool's module through the plugin helper. Which tools appear depends on flags in the
 * shared image config read in onViewCreated.
 */
package com.taobao.taopai.container.image.impl.module.edit;

import com.taobao.taopai.business.R;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.taopai.business.image.ImageManager;
import com.taobao.taopai.business.image.external.ImageOptions;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.container.module.fragment.CustomFragment;
import com.taobao.taopai.container.plugin.PluginCompat;

import java.util.Map;

public class EditPannelFragment extends CustomFragment<EditPannelModule>{

    private PluginCompat mPluginCompat;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so the click listener has it before any button can be tapped.
        mPluginCompat = new PluginCompat(getModule().getSession());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.taopai_bottom_edit_panel,null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ImageOptions config = ImageManager.getInstance().getConfig();
        View penView = view.findViewById(R.id.pen);
        penView.setOnClickListener(clickListener);
        // Tools are only ever made visible here, never hidden, so each one's default visibility
        // comes from the layout. Pen follows the auto-rotate flag, cut needs both multi-select and
        // clip, and mosaic follows hide-album.
        if(config.isAutoRotate()) {
            penView.setVisibility(View.VISIBLE);
        }
        View cutView = view.findViewById(R.id.cut);
        cutView.setOnClickListener(clickListener);
        if(config.isMultiSelect() && config.isClipEnabled()) {
            cutView.setVisibility(View.VISIBLE);
        }
        View mosaicView = view.findViewById(R.id.mosaic);
        mosaicView.setOnClickListener(clickListener);
        if(config.isHideAlbum()) {
            mosaicView.setVisibility(View.VISIBLE);
        }
        view.findViewById(R.id.close).setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The same two tracking params are built on every tap, close included, from the
            // config's cancel and confirm texts.
            Map<String, String> map = new ArrayMap<>();
            map.put("biz_scene", ImageManager.getInstance().getConfig().getCancelText());
            map.put("biz_type", ImageManager.getInstance().getConfig().getConfirmText());
            if(view.getId() == R.id.cut){
                ImageManager.getInstance().getTracker().trackClick("Page_TaoAlbumEdit",
                        "Clip", TPUTUtil.toKeyValueArray(map));
                // The edit module is closed before the tool module is shown, and the tool gets no
                // extra arguments.
                mPluginCompat.closeImageModule("Edit");
                mPluginCompat.showImageModule("Crop",null);
            }else if(view.getId() == R.id.pen){
                ImageManager.getInstance().getTracker().trackClick("Page_TaoAlbumEdit",
                        "Graffiti", TPUTUtil.toKeyValueArray(map));
                mPluginCompat.closeImageModule("Edit");
                mPluginCompat.showImageModule("Graffiti",null);
            }else if(view.getId()== R.id.mosaic){
                ImageManager.getInstance().getTracker().trackClick("Page_TaoAlbumEdit",
                        "Mosaic", TPUTUtil.toKeyValueArray(map));
                mPluginCompat.closeImageModule("Edit");
                mPluginCompat.showImageModule("Mosaic",null);
            }else if(view.getId() == R.id.close){
                // Close only closes the edit module and sends no tracking event.
                mPluginCompat.closeImageModule("Edit");
            }
        }
    };
}
