/*
 * Renders one album folder row in the media picker, showing a cover thumbnail, the folder name and
 * its item count. onCreateView inflates the folder layout and caches the three views in fields,
 * and onBindView writes through those fields, so binding depends on onCreateView having run first.
 * getPickView returns null, so the row has no separate pick control.
 */
package com.taobao.android.ugcvision.template.modules.mediapick.ui.cell;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.mediapick.BaseCellView;
import com.taobao.android.mediapick.media.MediaBucket;
import com.taobao.android.ugcvision.template.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class MBucketCellView extends BaseCellView<MediaBucket> {

    private TUrlImageView mThumbnail;
    private TextView mTvFolderName;
    private TextView mTvFolderCount;

    @Override
    protected View onCreateView(Activity activity) {
        View root = activity.getLayoutInflater().inflate(R.layout.lay_template_mediapick_item_folder, null, false);
        mThumbnail = (TUrlImageView) root.findViewById(R.id.iv_thumbnail);
        mTvFolderName = (TextView) root.findViewById(R.id.tv_folder_name);
        mTvFolderCount = (TextView) root.findViewById(R.id.tv_folder_count);
        return root;
    }

    @Override
    protected View getPickView() {
        return null;
    }

    @Override
    protected void onBindView(MediaBucket media, boolean manualSelect) {
        // The loader is inherited from BaseCellView and receives the whole bucket rather than a
        // file path.
        mThumbnailLoader.load(media, mThumbnail);
        mTvFolderName.setText(media.displayName);
        // The count is turned into a String first, because setText with an int would be read as a
        // string resource id.
        mTvFolderCount.setText(String.valueOf(media.count));
    }

}
