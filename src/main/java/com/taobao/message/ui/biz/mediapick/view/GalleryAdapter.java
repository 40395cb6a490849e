/*
 * Shows the items passed to updateDataAndNotify and keeps their check state in a selection list
 * that the caller passes in and that this adapter edits in place. A cell's check box calls toggle,
 * which applies the limits in a fixed order and shows a toast when it refuses. On a change it
 * redraws the grid and tells the OnCheckChangedListener. changeSendOrigin tests the current
 * selection against the picture limit, then sets the flag that toggle reads for later additions.
 */
package com.taobao.message.ui.biz.mediapick.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.message.uibiz.mediapick.R;
import com.taobao.message.uikit.media.query.bean.ImageItem;
import com.taobao.message.uikit.media.query.bean.VideoItem;
import com.taobao.message.uikit.util.SizeFormatUtil;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's grid: each cell shows a picture or video (with its length) and a check box. A tap on
 * the box checks or unchecks the item in the shared selection, within the limits: at most maxCount
 * items, no video over maxVideoSize, and while the original is chosen no picture over maxImageSize.
 */
public class GalleryAdapter extends BaseAdapter {
    private final Context context;
    private final int maxCount;
    private final long maxVideoSize;
    private final long maxImageSize;
    private final boolean enableOriginal;
    private final int defaultImageResId;
    private final String maxToast;
    /**
     * Shared with the caller and edited in place; getView reads it for every cell to decide the
     * check icon.
     */
    private final List<ImageItem> selectedList;
    /**
     * The grid's own copy of the shown items; updateDataAndNotify replaces its contents and leaves
     * the selection as it was.
     */
    private final List<ImageItem> items = new ArrayList<>();
    /**
     * Read by toggle; it is true only when changeSendOrigin was asked for the original and
     * enableOriginal is set.
     */
    private boolean chooseOriginal;
    private OnCheckChangedListener onCheckChangedListener;

    public GalleryAdapter(Context context, int maxCount, long maxVideoSize, long maxImageSize, boolean enableOriginal,
                          int defaultImageResId, String maxToast, List<ImageItem> selectedList) {
        this.context = context;
        this.maxCount = maxCount;
        this.maxVideoSize = maxVideoSize;
        this.maxImageSize = maxImageSize;
        this.enableOriginal = enableOriginal;
        this.defaultImageResId = defaultImageResId;
        this.maxToast = maxToast;
        this.selectedList = selectedList;
    }

    public void setOnCheckChangedListener(OnCheckChangedListener listener) {
        this.onCheckChangedListener = listener;
    }

    public void updateDataAndNotify(List<ImageItem> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    /** Chooses or drops sending the originals; refused (false) while a checked picture is over maxImageSize. */
    public boolean changeSendOrigin(boolean original) {
        // Turning the original off, or having enableOriginal false, skips the check, so such a
        // call returns true and leaves chooseOriginal false.
        if (original && enableOriginal) {
            for (ImageItem item : selectedList) {
                // Items of type 1 are held to maxVideoSize in toggle, so this pass looks only at
                // the other types; one oversize picture refuses the whole switch.
                if (item.getType() != 1 && item.getSize() > maxImageSize) {
                    toast("原图不能超过" + SizeFormatUtil.bytes2KOrM(maxImageSize));
                    return false;
                }
            }
        }
        chooseOriginal = original && enableOriginal;
        return true;
    }

    /** Checks or unchecks the item; false when a limit refuses it. */
    boolean toggle(ImageItem item) {
        int at = indexOf(item);
        // Unchecking comes first, so no limit can refuse it, even when the selection is already at
        // maxCount.
        if (at >= 0) {
            selectedList.remove(at);
        } else if (selectedList.size() >= maxCount) {
            // The count is tested before any size: with maxCount 9 and nine checked, a tenth item
            // lands here whatever its size.
            toast(maxToast);
            return false;
        } else if (item.getType() == 1 && item.getSize() > maxVideoSize) {
            toast("视频不能超过" + SizeFormatUtil.bytes2KOrM(maxVideoSize));
            return false;
        } else if (item.getType() != 1 && chooseOriginal && item.getSize() > maxImageSize) {
            // This picture limit holds only while chooseOriginal is set; without it, pictures of
            // any size may be checked.
            toast("原图不能超过" + SizeFormatUtil.bytes2KOrM(maxImageSize));
            return false;
        } else {
            selectedList.add(item);
        }
        // Redrawing rebinds the visible cells, which is how their check icons follow the
        // selection.
        notifyDataSetChanged();
        if (onCheckChangedListener != null) {
            onCheckChangedListener.OnCheckChanged();
        }
        return true;
    }

    // The selection may hold copies handed back by the viewer, so items are matched by media id.
    private int indexOf(ImageItem item) {
        for (int i = 0; i < selectedList.size(); i++) {
            if (selectedList.get(i).getImageId() == item.getImageId()) {
                return i;
            }
        }
        return -1;
    }

    private void toast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ImageItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell keeps its old views' state, so each property below is set on every bind,
        // in both branches.
        View cell = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.alimp_multi_pick_gallery_item, parent, false);
        // Final so the click listener below captures this position's item; a recycled cell gets a
        // fresh listener on each bind.
        final ImageItem item = items.get(position);
        TUrlImageView image = cell.findViewById(R.id.gallery_image);
        image.setPlaceHoldImageResId(defaultImageResId);
        image.setImageUrl(item.getImagePath());
        TextView duration = cell.findViewById(R.id.gallery_video_duration);
        if (item instanceof VideoItem) {
            // Duration is in milliseconds: 125000 gives 125 seconds, shown as 2:05.
            long seconds = ((VideoItem) item).getDuration() / 1000;
            duration.setText(String.format("%d:%02d", seconds / 60, seconds % 60));
            duration.setVisibility(View.VISIBLE);
        } else {
            duration.setVisibility(View.GONE);
        }
        ImageView check = cell.findViewById(R.id.gallery_check);
        // The icon comes from the selection lookup, not from the cell, so it stays right after
        // recycling.
        check.setImageResource(indexOf(item) >= 0 ? R.drawable.aliwx_common_checkbox_active_20 : R.drawable.aliwx_common_checkbox_normal_20);
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(item);
            }
        });
        return cell;
    }
}
