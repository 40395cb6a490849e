/*
 * Backs a filter picker whose KBFilterRes1 list holds built-in filters, user custom filters and
 * one upload entry, each kind with its own layout chosen by the item's type. The constructor does
 * not call restoreSelection, which appends the custom filters saved as JSON in preferences and the
 * upload entry, then marks the filter with the saved id as chosen. Binding a chosen row requests a
 * load when it has no filterPath and reports it to the FilterListener. Tapping a row requests a
 * load, and selectFilter moves the chosen flag between two rows. Deleting a custom row removes its
 * files, its row and its stored record.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.util.FileUtils2;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_opensdk.widget.ConfirmPopupWindow;
import com.taobao.tblive_opensdk.widget.beautyfilter.model.KBFilterRes1;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.uikit.extend.feature.features.PhenixOptions;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 滤镜列表adapter：包含自带滤镜、用户个性化滤镜及上传入口
 */
public class FilterBeautyAdapter extends RecyclerView.Adapter {
    private ArrayList<KBFilterRes1> filters;
    private BeautyFilterLoader selectCallback;
    private Context context;
    FilterListener listener;
    private String selectedTid;//上次存储的选中滤镜id,用于恢复选中
    private int alpha;//上次滤镜透明度
    /**
     * Index of the chosen row. restoreSelection, the binding of a chosen row and selectFilter all
     * set it, and selectFilter uses it to clear the previous choice.
     */
    private int selectedPos = 0;
    /**
     * Index of the last tapped row. It is recorded before the already-chosen check, so a tap on
     * the chosen row still updates it.
     */
    private volatile int clickedPos = 0;
    public static final int TYPE_NORMAL = 0;//自带滤镜
    public static final int TYPE_CUSTOM = 1;//用户个性化滤镜
    public static final int TYPE_CUSTOM_UPLOAD = 2;//用户个性化滤镜的上传入口

    public static final int INVALIED_RESID = 0x80000000;
    private final PhenixOptions phenixOptions;
    /**
     * Values for KBFilterRes1.status. restoreSelection writes statusChosen to the restored filter.
     */
    int statusIdle = 0;
    int statusChosen = 1;
    /**
     * A value of -1 keeps the layout's own color or background. This field and the next are read
     * only when a FilterViewHolder is created, so later changes affect only new holders.
     */
    private int textColorRes = -1;//文字颜色
    private int coverBackgroundRes = -1;//滤镜封面背景

    @Override
    public int getItemViewType(int position) {
        // A null list yields TYPE_NORMAL. Otherwise the item's own type field decides, and it must
        // be one of the three TYPE_ values or createFilterViewHolder throws.
        if(filters == null || filters.size() < 0){
            return TYPE_NORMAL;
        }
        return filters.get(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFilterViewHolder(parent, viewType);
    }

    public FilterBeautyAdapter(Context context, BeautyFilterLoader selectCallback, ArrayList<KBFilterRes1> filterObjs) {
        // Stable ids are on, and getItemId returns the position, so each row's id is its index.
        setHasStableIds(true);
        // The caller's list is kept by reference, so rows appended by restoreSelection and removed
        // by removeFilterAt change that same list.
        this.filters = filterObjs;
        this.context = context;
        this.selectCallback = selectCallback;
        // One PhenixOptions instance is built here and shared by every holder's image view.
        phenixOptions = new PhenixOptions();
        phenixOptions.bitmapProcessors(new com.taobao.phenix.compat.effects.b_2());
        phenixOptions.scaleFromLarge(true);
    }
    /**
     * 恢复上次选中的滤镜，并在列表末尾追加自定义滤镜及上传入口
     */
    public void restoreSelection() {
        // With the user's no-filter preference on, selectedTid stays unset and no row is marked
        // chosen below. The alpha defaults to 0 when nothing was saved.
        if (!PreferenceUtils.getBooleanOrDefault(context, "beauty_no_filter" + Login.getUserId(), false)) {
            selectedTid = PreferenceUtils.getString2(context, "kb_filter_id_" + Login.getUserId());
            alpha = PreferenceUtils.getInt2(context, "kb_filter_alpha_" + Login.getUserId(), 0);
        }

        if (null != filters) {
            // Custom rows and the upload entry are added only to a non-empty list. Every call
            // appends them again, so repeated calls add them a second time.
            if (filters.size() > 0) {
                //组装自定义列表
                String custom = PreferenceUtils.getString2(context, "KEY_KB_FILTER_CUSTOM_CONFIG");
                if (!TextUtils.isEmpty(custom)) {
                    List<KBFilterRes1> customRes = JSON.parseArray(custom, KBFilterRes1.class);
                    if (null != customRes && customRes.size() > 0) {
                        filters.addAll(customRes);
                    }
                }
                // The entry gets type TYPE_CUSTOM_UPLOAD, so getItemViewType routes it to the
                // upload layout and onFilterClick hands taps on it to the listener.
                KBFilterRes1 res = new KBFilterRes1(Integer.MAX_VALUE, "滤镜上传", 0, false, 0,
                    R.drawable.add_custom_filter, false, null, "", "", 0, false, "", "", 0, TYPE_CUSTOM_UPLOAD);
                filters.add(res);
            }
            if (!TextUtils.isEmpty(selectedTid)) {
                // The first row whose tid equals the saved id wins. For example, a match at index
                // 3 sets selectedPos to 3 and gives that row the saved alpha. It also marks the
                // row chosen with statusChosen and enables its alpha, then returns.
                for (int i = 0; i < filters.size(); i++) {
                    if (selectedTid.equals(filters.get(i).tid)) {
                        selectedPos = i;
                        filters.get(i).alpha = alpha;
                        filters.get(selectedPos).choosed = true;
                        filters.get(selectedPos).status = statusChosen;
                        filters.get(selectedPos).alphaEnable = true;
                        return;
                    }
                }
            }
        }
    }

    public FilterViewHolder createFilterViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        FilterViewHolder viewHolder;
        View view;
        switch (viewType) {
            case TYPE_NORMAL:
                view = inflater.inflate(R.layout.kb_item_beauty_filter, parent, false);
                viewHolder = new FilterViewHolder(view);
                viewHolder.imageView.setPhenixOptions(phenixOptions);
                break;
            case TYPE_CUSTOM:
                view = inflater.inflate(R.layout.kb_item_beauty_custom_filter, parent, false);
                viewHolder = new FilterViewHolder(view);
                viewHolder.imageView.setPhenixOptions(phenixOptions);
                break;
            case TYPE_CUSTOM_UPLOAD:
                view = inflater.inflate(R.layout.kb_item_beauty_custom_upload_filter, parent, false);
                viewHolder = new FilterViewHolder(view);
                // Only the upload layout's image view is null-checked. The other two layouts are
                // used as if they contain filter_imageview.
                if (viewHolder.imageView != null) {
                    viewHolder.imageView.setPhenixOptions(phenixOptions);
                }
                break;
            default:
                throw new IllegalArgumentException("Invalid view type");
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFilterItem((FilterViewHolder) holder, position);
    }

    public void bindFilterItem(FilterViewHolder filterViewHolder, int position) {
        KBFilterRes1 item = filters.get(position);
        if (item == null) {
            return;
        }
        if (filterViewHolder.imageView != null) {
            // A logo URL takes precedence over a drawable id. With neither, the image view keeps
            // whatever a recycled holder last showed.
            if (item.logo != null) {
                filterViewHolder.imageView.asyncSetImageUrl(item.logo);
            } else if (item.drawableId != 0) {
                filterViewHolder.imageView.setImageResource(item.drawableId);
            }
        }
        filterViewHolder.textView.setText(item.name);
        if (filterViewHolder.tipView != null) {
            filterViewHolder.tipView.setVisibility(item.showTip ? View.VISIBLE : View.GONE);
        }
        // This block runs on every bind of a chosen row. Scrolling the row back into view, or a
        // notifyItemChanged on it, repeats the load request and the onFilterSelected callback, and
        // both need a listener to be set.
        if (item.choosed) {
            if (filterViewHolder.chooseCover != null) {
                filterViewHolder.chooseCover.setVisibility(View.VISIBLE);
            }
            if (filterViewHolder.chooseCover != null) {
                filterViewHolder.textView.setEnabled(true);
            }
            selectedPos = position;
            if (listener != null) {
                if (filters != null) {
                    KBFilterRes1 remoteFilterRes = filters.get(position);
                    if (remoteFilterRes != null && selectCallback != null && TextUtils.isEmpty(remoteFilterRes.filterPath)) {
                        selectCallback.loadFilter(remoteFilterRes, position);
                    }
                }
                listener.onFilterSelected(position);
            }
        } else {
            if (filterViewHolder.chooseCover != null) {
                filterViewHolder.chooseCover.setVisibility(View.INVISIBLE);
            }
            if (filterViewHolder.textView != null) {
                filterViewHolder.textView.setEnabled(false);
            }
        }
        // The spinner that onFilterClick shows is hidden on each bind, so a rebind such as the one
        // selectFilter triggers clears it.
        if (filterViewHolder.loadingView != null) {
            filterViewHolder.loadingView.setVisibility(View.GONE);
        }
        if (filterViewHolder.imageView != null) {
            // These lambdas capture the position at bind time. removeFilterAt rebinds the rows
            // after a removal so the captured positions stay in step with the list.
            filterViewHolder.imageView.setOnClickListener(v -> onFilterClick(position, filterViewHolder, v));
        }
        if (filterViewHolder.deleteView != null) {
            filterViewHolder.deleteView.setOnClickListener(v1 -> showDeleteConfirm(position, item, v1));
        }
        //曝光埋点上报
        Map<String, String> params = new HashMap<>();
        params.put("account_id", Login.getUserId());
        params.put("tid", item.tid);
        params.put("action", "click");
        params.put("user_id", Login.getUserId());
        params.put("live_id", LiveDataManager.getInstance().getLiveId());
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live",2101, "mlBeautyFilterItem_EXP",
            "",LiveDataManager.getInstance().getLiveId(), params);
    }

    private void onFilterClick(int position, FilterViewHolder holder, View v) {
        // While the user's no-filter preference is on, taps are refused with a toast before any
        // state changes.
        if (PreferenceUtils.getBooleanOrDefault(v.getContext(), "beauty_no_filter" + Login.getUserId(), false)) {
            ToastUtils2.showToast(
                v.getContext(), (CharSequence) "您当前已开启商品无滤镜，滤镜功能暂不可用，您可去开播设置->画面设置关闭后调整");
            return;
        }
        KBFilterRes1 item = filters.get(position);
        clickedPos = position;
        // Tapping the row that is already chosen does nothing further. This method never changes
        // choosed.
        if(item.choosed){
            return;
        }
        // The upload entry is only reported to the listener and not loaded. Without a listener, it
        // falls through to the load path.
        if(listener != null && item.type == TYPE_CUSTOM_UPLOAD){
            listener.onFilterSelected(position);
            return;
        }
        // The spinner appears only for a filter that has no local filterPath yet.
        if (TextUtils.isEmpty(item.filterPath)) {
            if (holder.loadingView != null) {
                holder.loadingView.setVisibility(View.VISIBLE);
            }
        }
        if (null != selectCallback) {
            selectCallback.loadFilter(item, position);
        }
        //点击埋点上报
        Map<String, String> params = new HashMap<>();
        params.put("account_id", Login.getUserId());
        params.put("tid", item.tid);
        params.put("action", "click");
        params.put("user_id", Login.getUserId());
        params.put("live_id", LiveDataManager.getInstance().getLiveId());
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live",2101, "mlBeautyFilterItem",
            "",LiveDataManager.getInstance().getLiveId(), params);
    }

    private void showDeleteConfirm(int position, KBFilterRes1 item, View v1) {
        // The dialog reads the name from the row at the bound position, while deletion matches on
        // the tid of the bound item.
        KBFilterRes1 remoteFilterRes = filters.get(position);
        ConfirmPopupWindow popupWindow = new ConfirmPopupWindow(context);
        popupWindow.setCanceledOnTouchOutside(false);
        popupWindow.setTitle("提示");
        popupWindow.setDesc("删除" + remoteFilterRes.name + "滤镜吗？");
        popupWindow.setNegativeBtn("取消", v -> dismissWindow(popupWindow, v));
        popupWindow.setPositiveBtn("确认", v -> deleteCustomFilter(item, position, popupWindow, v));
        popupWindow.show();
    }

    private static void dismissWindow(ConfirmPopupWindow popupWindow, View v) {
        popupWindow.dismiss();
    }

    private void deleteCustomFilter(KBFilterRes1 item, int position, ConfirmPopupWindow popupWindow, View v) {
        // The stored JSON is parsed again instead of taken from the adapter list, so the record
        // written back lists only custom filters.
        List<KBFilterRes1> customRes = JSON.parseArray(PreferenceUtils.getString2(context,"KEY_KB_FILTER_CUSTOM_CONFIG"), KBFilterRes1.class);
        if (customRes != null && customRes.size() > 0) {
            for (KBFilterRes1 res : customRes) {
                if (item.tid.equals(res.tid)) {
                    // Returning right after remove keeps the for-each loop from advancing its
                    // iterator over a changed list. If no record matches, nothing is deleted and
                    // the dialog stays open.
                    customRes.remove(res);
                    // The filter file and the logo are both deleted using the paths kept in the
                    // stored record.
                    FileUtils2.deleteFile(res.filterPath);
                    FileUtils2.deleteFile(res.logo);
                    removeFilterAt(position);
                    PreferenceUtils.putString(context, "KEY_KB_FILTER_CUSTOM_CONFIG", JSON.toJSONString(customRes));
                    popupWindow.dismiss();
                    return;
                }

            }
        }
    }

    public void removeFilterAt(int index) {
        // notifyItemRangeChanged rebinds every row from the removed index on, so their click
        // lambdas pick up the shifted positions. For example, removing index 4 from 10 rows leaves
        // 9 rows and rebinds from index 4.
        filters.remove(index);
        notifyItemRemoved(index);
        notifyItemRangeChanged(index, filters.size());
        if (listener!=null) {
            listener.onListChanged();
        }
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {
        private TUrlImageView imageView;
        private TextView textView;
        private View chooseCover;
        private ProgressBar loadingView;
        private View tipView;
        private View deleteView;

        public FilterViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.filter_imageview);
            textView = (TextView)itemView.findViewById(R.id.filter_textview);
            // setText passes through this filter too, so names are cut to 5 characters. The upload
            // entry's four-character name fits.
            textView.setFilters(new InputFilter[] {new InputFilter.LengthFilter(5)});
            chooseCover = itemView.findViewById(R.id.filter_choose_coverview);
            deleteView = itemView.findViewById(R.id.filter_custom_del);
            loadingView = itemView.findViewById(R.id.filter_choose_loading);
            tipView = itemView.findViewById(R.id.filter_show_tip);
            if (textColorRes != -1) {
                textView.setTextColor(ContextCompat.getColor(context, textColorRes));
            }
            if (coverBackgroundRes != -1) {
                chooseCover.setBackgroundResource(coverBackgroundRes);
            }
        }
    }

    /**
     * onListChanged follows removeFilterAt. onFilterSelected comes from binding a chosen row and
     * from tapping the upload entry.
     */
    public interface FilterListener {
        void onListChanged();
        void onFilterSelected(int position);
    }

    public void selectFilter(KBFilterRes1 item, int position) {
        item.choosed = true;
        // The previous choice is cleared only when it is a valid index other than the new one. For
        // example, with selectedPos 2 and position 5, row 5 becomes chosen, row 2 is cleared, both
        // rows rebind and selectedPos becomes 5.
        if (0 <= selectedPos && selectedPos < filters.size() && selectedPos != position) {
            this.filters.get(selectedPos).choosed = false;

        }
        notifyItemChanged(position);
        // The old index is notified before selectedPos is reassigned, which is what redraws the
        // old row. Rebinding the new row as chosen then triggers bindFilterItem's load request and
        // listener call.
        notifyItemChanged(selectedPos);
        selectedPos = position;
    }

    public void setListener(FilterListener listener) {
        this.listener = listener;
    }
}
