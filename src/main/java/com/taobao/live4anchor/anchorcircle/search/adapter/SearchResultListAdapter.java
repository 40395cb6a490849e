/*
 * RecyclerView adapter for the search result list: getItemViewType folds each item's dataType into
 * a view type, createItemViewHolder inflates the matching layout, and bindViewHolder hands the
 * item to its holder. When the config flag allows it, binding the last row schedules the load
 * listener on the main thread so the caller can fetch the next page. The adapter holds the
 * caller's list directly and never notifies observers itself.
 */
package com.taobao.live4anchor.anchorcircle.search.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.live4anchor.R;
import com.taobao.live4anchor.anchorcircle.search.SearchResultHostInfoViewHolder;
import com.taobao.live4anchor.live.business.TypedObject;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;

import java.util.ArrayList;

public class SearchResultListAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private ArrayList<TypedObject> dataList;
    private Handler handler = new Handler(Looper.getMainLooper());
    private OnLoadListener loadListener;
    /**
     * Read once from the live config; Boolean.valueOf yields true only for the string true,
     * ignoring case, so a missing key falls back to false.
     */
    boolean canLoadMore = false;

    public SearchResultListAdapter(Activity activity) {
        this.activity = activity;
        canLoadMore = Boolean.valueOf(TLiveAdapter.getInstance().getLiveConfig().getString("pelrerix", "can_search_loadMore", "false"));
    }

    public interface OnLoadListener {
        void onLoad();
    }


    public void setOnLoadListener(OnLoadListener listener) {
        this.loadListener = listener;
    }

    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Only view type 1018 gets the host info layout; every other type is inflated from the
        // head layout.
        if (viewType != 1018) {
            View view_longvideo = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.taolive_search_all_head_layout, parent, false);
            return new SearchAllHdViewHolder(view_longvideo, activity);
        }
        View view_typeOne = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.taolive_search_result_host_info_layout, parent, false);
        return new SearchResultHostInfoViewHolder(view_typeOne, activity);
    }

    public void bindViewHolder(BaseViewHolder holder, int position) {

        TypedObject object = dataList.get(position);
        holder.bindData(object);
        // Posted rather than called directly so onLoad runs after the current bind pass, not
        // inside it; each bind of the last position posts again.
        if (canLoadMore && position == this.getItemCount() - 1) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (loadListener != null) {
                        loadListener.onLoad();
                    }
                }
            });
        }
    }

    public void setDataList(ArrayList<TypedObject> objectArrayList) {
        // Stores the reference, so clearData below empties the caller's own list.
        dataList = objectArrayList;
    }

    public void clearData() {
        if (dataList != null) {
            dataList.clear();
        }
    }

    @Override
    public int getItemCount() {
        if (dataList != null) {
            return dataList.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Both header kinds share one view type, e.g. items of dataType 1019, 1018, 1020, 1021
        // give view types 1019, 1018, 1019, 1021.
        switch (dataList.get(position).dataType) {
            case 1019:
            case 1020:
                return 1019;
            case 1021:
                return 1021;
            default:
                return 1018;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseViewHolder) holder, position);
    }


}
