/*
 * Lists filters in a RecyclerView, each row showing an image, a name and a cover that appears when
 * the item's choosed flag is set. Tapping a downloaded filter (status 1) selects it: the flag
 * moves from the previous selectedIndex and the listeners are told. Tapping one with status 0 asks
 * the FilterManager to download its zip; onZipDownloaded later marks it downloaded and selects it
 * if it is still the last tapped item. Binding, clicks and download callbacks all share
 * selectedIndex and clickedIndex, and binding a chosen row also rewrites selectedIndex.
 */
package com.taobao.taopai.business.beautyfilter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.image.effect.loader.ImageOptions;
import com.taobao.taopai.business.ut.VideoRecordingTracker;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.VisibleItemTracker;
import com.taobao.taopai.facade.ImageFacade;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;

public class FilterBeautyAdapter extends RecyclerView.Adapter implements VisibleItemTracker.ExposureListener {
    /**
     * 滤镜
     */
    public static int TYPE_NORMAL = 100;
    /**
     * 滤镜(UT埋点变化)
     */
    public static int TYPE_ALT = 101;
    private final ImageOptions imageOptions;
    private int selectedIndex = 0;
    /**
     * Set on every tap, even one on an already chosen item; a finished download selects its item
     * only if it matches this value.
     */
    private volatile int clickedIndex = 0;
    private Context context;
    private ArrayList<FilterRes1> items;
    FilterSelectListener selectListener;
    FilterChangeListener changeListener;
    /**
     * -1 means no override. Holders keep the layout's title color and cover background, and the
     * values are read only when a holder is created.
     */
    private int titleColor = -1;
    private int coverBackground = -1;
    private FilterManager downloader;
    private FilterRes1 initialFilter;
    private int mode;

    public FilterBeautyAdapter(Context context, FilterManager downloader, ArrayList<FilterRes1> items, int selectedIndex, FilterRes1 filter, int mode) {
        this.setHasStableIds(true);
        this.mode = mode;
        this.items = items;
        this.selectedIndex = selectedIndex;
        this.context = context;
        this.downloader = downloader;
        this.initialFilter = filter;

        this.imageOptions = new ImageOptions.Builder()
            .setFadeIn(true)
            .setAutoScale(true)
            .build();
    }

    /**
     * Integer.MIN_VALUE leaves a field unchanged. The values are resource ids, a color and a
     * drawable, and they reach only holders created after this call.
     */
    public void setStyle(int titleColor, int coverBackground) {
        if (titleColor != Integer.MIN_VALUE) {
            this.titleColor = titleColor;
        }
        if (coverBackground != Integer.MIN_VALUE) {
            this.coverBackground = coverBackground;
        }
    }

    /**
     * Sets the flag without clearing any other item, so several items can end up chosen;
     * out-of-range positions are ignored.
     */
    public void chooseItem(int position) {
        if (items == null) {
            return;
        }
        if (position >= 0 && position < items.size()) {
            FilterRes1 item = items.get(position);
            item.choosed = true;
        }
    }

    /**
     * Clears the item at selectedIndex but leaves selectedIndex itself unchanged. For example,
     * with selectedIndex 2, chooseItemExclusive(5) chooses 5 and clears 2, and selectedIndex stays
     * 2 until item 5 is bound.
     */
    public void chooseItemExclusive(int position) {
        if (items == null) {
            return;
        }
        if (position >= 0 && position < items.size()) {
            items.get(position).choosed = true;
            if (position != this.selectedIndex) {
                items.get(this.selectedIndex).choosed = false;
            }
        }
    }

    public void clearSelection() {
        if (items == null) {
            return;
        }
        for (FilterRes1 item : items) {
            item.choosed = false;
        }
    }

    /**
     * 按 tid 匹配初始滤镜并选中，未匹配时选中当前位置的滤镜
     */
    public void selectInitialItem() {
        // Acts only when selectedIndex lies inside the list. A matching tid also sets status 1, so
        // a tap on that item selects it instead of downloading it; for example, a match at item 3
        // makes selectedIndex 3.
        if (items != null
                && items.size() > selectedIndex
                && initialFilter != null) {
            String id = initialFilter.tid;
            if (!id.isEmpty()) {
                for (int i = 0; i < items.size(); i++) {
                    if (id.equals(items.get(i).tid)) {
                        selectedIndex = i;
                        items.get(selectedIndex).choosed = true;
                        items.get(selectedIndex).status = 1;
                        break;
                    }
                }
            }

            //选中当前位置的滤镜
            items.get(selectedIndex).choosed = true;
        }
    }

    @Override
    public long getItemId(int position) {
        return this.items.get(position).id;
    }


    public class FilterViewHolder extends RecyclerView.ViewHolder {

        private TUrlImageView image;
        private TextView title;
        private View coverView;
        private ImageView chooseIcon;

        public FilterViewHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.filter_imageview);
            this.title = itemView.findViewById(R.id.filter_textview);
            this.coverView = itemView.findViewById(R.id.filter_choose_coverview);
            this.chooseIcon = itemView.findViewById(R.id.filter_choose_imageview);
            if (FilterBeautyAdapter.this.titleColor != -1) {
                this.title.setTextColor(ContextCompat.getColor(FilterBeautyAdapter.this.context, FilterBeautyAdapter.this.titleColor));
            }
            if (FilterBeautyAdapter.this.coverBackground != -1) {
                this.coverView.setBackgroundResource(FilterBeautyAdapter.this.coverBackground);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFilterViewHolder(parent, viewType);
    }

    public FilterViewHolder createFilterViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.taopai_item_recorder_filter, parent, false);
        FilterViewHolder holder = new FilterViewHolder(v);

        ImageFacade.loadImage(holder.image, this.imageOptions);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((FilterViewHolder) holder, position);
    }

    public void bindViewHolder(FilterViewHolder holder, final int position) {

        final FilterRes1 item = this.items.get(position);

        if (item == null)
            return;

        // A remote logo URL takes precedence; without one, the item's local drawable resource is
        // loaded.
        if (item.logo != null) {
            holder.image.asyncSetImageUrl(item.logo);
        } else {
            ImageFacade.loadResource(holder.image, item.drawableId);
        }

        holder.title.setText(item.name);

        if (item.choosed) {
            holder.coverView.setVisibility(View.VISIBLE);
            holder.title.setEnabled(true);
            // After chooseItem has marked several rows, selectedIndex ends up as whichever chosen
            // row was bound last.
            selectedIndex = position;
        } else {
            holder.coverView.setVisibility(View.INVISIBLE);
            holder.title.setEnabled(false);
        }

        //点击事件
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FilterRes1 filterRes = items.get(position);
                // Recorded before the chosen check, so tapping the row that is already chosen
                // still updates clickedIndex.
                clickedIndex = position;


                if (filterRes.choosed) {
                    return;
                }


                // Status 1 means downloaded and 0 means not yet downloaded; any other status
                // starts neither action.
                if (filterRes.status == 1) {
                    //已下载
                    selectFilter(filterRes, position);
                } else if (filterRes.status == 0) {
                    //下载
                    downloader.downloadFilter(filterRes.tid, filterRes.zipUrl);
                }
                /**UT埋点**/
                if (mode == TYPE_NORMAL)
                    VideoRecordingTracker.TRACKER.trackFilterClick(item.name);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * 选中滤镜
     */
    public void selectFilter(FilterRes1 filterRes, int position) {

        // Moves the flag from selectedIndex to position and refreshes both rows. Both listeners
        // are called before selectedIndex is updated, which lets the change listener receive the
        // old index. Example: with selectedIndex 1 and position 4, the listener gets
        // onFilterChanged(1, 4) and selectedIndex then becomes 4.
        filterRes.choosed = true;

        if (this.selectedIndex >= 0
                && selectedIndex != position) {
            items.get(this.selectedIndex).choosed = false;
        }
        notifyItemChanged(position);
        notifyItemChanged(this.selectedIndex);

        if (selectListener != null) {
            selectListener.onFilterSelected(position);
        }

        if (changeListener != null) {
            changeListener.onFilterChanged(this.selectedIndex, position);
        }

        this.selectedIndex = position;
    }

    @Override
    public void onItemExposed(int position) {
        // TYPE_ALT reports the item name to the watch tracker; every other mode uses the recording
        // tracker.
        FilterRes1 item = items.get(position);
        if (mode == TYPE_ALT) {
            TPUTUtil.WatchTracker.trackFilterExposure(item.name);
        } else {
            VideoRecordingTracker.TRACKER.trackFilterContentExposure(item.name);
        }
    }

    @Override
    public int getItemCount2() {
        return getItemCount();
    }


    public void setSelectListener(FilterSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setChangeListener(FilterChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Marks every item whose zipUrl equals the finished URL as downloaded and saves its tid under
     * the key "tp_" plus the tid. The loop starts at index 1, so the first item is never matched.
     * Example: if item 3 is tapped and its download finishes, item 3 is selected; if item 5 was
     * tapped in the meantime, item 3 is only marked downloaded.
     */
    public void onZipDownloaded(String zipUrl) {

        if (items != null
                && items.size() > 0) {
            //下载成功,选中滤镜
            for (int i = 1; i < items.size(); i++) {
                FilterRes1 filterRes = items.get(i);
                if (filterRes.zipUrl != null) {
                    if (filterRes.zipUrl.equals(zipUrl)) {
                        filterRes.status = 1;

                        if (clickedIndex == i) {
                            selectFilter(filterRes, clickedIndex);
                        }
                        FilterManager.saveFilterPref(context, "tp_" + filterRes.tid, filterRes.tid);
                    }
                }
            }
        }
    }

    public interface FilterSelectListener {
        void onFilterSelected(int position);
    }

    public interface FilterChangeListener {
        void onFilterChanged(int oldId, int newId);
    }
}
