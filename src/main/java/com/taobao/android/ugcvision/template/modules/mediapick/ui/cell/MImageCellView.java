/*
 * Renders one image tile in the picker grid as a thumbnail plus a selection mark. onCreateView
 * inflates the image layout and caches the two views, and onBindView loads the thumbnail and then
 * asks GlobalData, found through the view's context, whether this image is picked. Selection state
 * lives in GlobalData rather than in the cell, so each bind reflects the current picks.
 */
package com.taobao.android.ugcvision.template.modules.mediapick.ui.cell;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.mediapick.BaseCellView;
import com.taobao.android.mediapick.media.ImageMedia;
import com.taobao.android.ugcvision.template.R;
import com.taobao.android.ugcvision.template.modules.mediapick.datasource.GlobalData;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class MImageCellView extends BaseCellView<ImageMedia> {

    private TUrlImageView mThumbnail;
    private TextView mSelectMark;

    @Override
    public View onCreateView(Activity activity) {
        View root = activity.getLayoutInflater().inflate(R.layout.lay_template_mediapick_item_image, null, false);
        mThumbnail = (TUrlImageView) root.findViewById(R.id.iv_thumbnail);
        mSelectMark = (TextView) root.findViewById(R.id.tv_selected_mark);
        return root;
    }

    @Override
    public View getPickView() {
        return null;
    }

    @Override
    public void onBindView(ImageMedia media, boolean manualSelect) {
        mThumbnailLoader.load(media, mThumbnail);
        // Checked again on every bind, so the mark follows GlobalData even when the same view is
        // bound to different media.
        boolean isPicked = GlobalData.get(mThumbnail.getContext()).isPicked(media);
        mSelectMark.setVisibility(isPicked ? View.VISIBLE : View.GONE);
    }
}
