/*
 * Shows a horizontal strip of filters and applies the tapped one to the editor preview. When the
 * view is created, it takes the preview editor from the module's session and the filter manager
 * from the host activity, then loads the filter list. It records which entry was flagged as
 * chosen, clears every flag, and marks the row of the filter the preview already applies. Taps go
 * from the adapter's change listener into EffectEditor.applyEffect. The manager's listener pushes
 * list refreshes, downloads and selections back into the adapter, and rollback restores the chosen
 * flags from the recorded positions.
 */
package com.taobao.taopai.container.edit.impl.modules.filter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.beautyfilter.FilterBeautyAdapter;
import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.tblive_opensdk.tpCompat.ObjectLocator;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.FilterItemDecoration;
import com.taobao.taopai.business.FilterComponent;
import com.taobao.taopai.business.ModuleColorResolver;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.VisibleItemTracker;
import com.taobao.taopai.business.util.DensityUtil2;
import com.taobao.taopai.container.edit.component.EffectEditor;
import com.taobao.taopai.container.module.fragment.CustomFragment;
import com.taobao.taopai.container.plugin.EditorBridge;
import com.taobao.taopai.custom.CustomizerManager;
import com.taobao.taopai.container.edit.util.DrawableFactory;

import java.util.ArrayList;
import java.util.List;

public final class FilterPanelFragment extends CustomFragment<FilterPanelModule> {

    private RecyclerView mFilterRecyclerView;
    private EffectEditor mEffectEditor;
    private FilterManager mFilterManager;
    private FilterBeautyAdapter filterBeautyAdapter;
    private ArrayList<FilterRes1> resArrayList = new ArrayList<>();
    /**
     * Index of the filter last applied by a tap, or -1 until the user picks one; rollback unmarks
     * it.
     */
    private int mCurrentPosition = -1;
    /**
     * Index whose choosed flag was set when the list loaded, captured before the flags are
     * cleared, or -1 if none was set; rollback marks it again.
     */
    private int mPrePosition = -1;
    /**
     * Created only after the adapter and layout manager exist, so the scroll listener and
     * materialCallback check it for null.
     */
    private VisibleItemTracker helper;
    /**
     * Replaced by the "from" argument whenever arguments exist, so a missing key leaves it null
     * and isFromImagePage then returns false, which selects the video layout.
     */
    private String from = "video";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            from = getArguments().getString("from");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (isFromImagePage()) {
            return inflater.inflate(R.layout.ly_filter_image_panel, null);
        } else {
            return inflater.inflate(R.layout.ly_filter_panel, null);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mEffectEditor = getModule().getSession().getPreviewComponent();
        mFilterManager = getComponent().filter();

        // Registered before the adapter and tracker are built, which is why materialCallback
        // checks both for null.
        mFilterManager.setListener(materialCallback);
        mFilterRecyclerView = view.findViewById(R.id.tp_edit_video_filter);
        mFilterRecyclerView.addItemDecoration(new FilterItemDecoration(getContext()));

        // The manager receives the current empty list, and its return value replaces the field.
        resArrayList = mFilterManager.initFilterList(resArrayList);
        // Keeps the last index whose flag is set (with entries 1 and 4 flagged, mPrePosition ends
        // as 4), then clears all flags so the adapter starts with nothing marked.
        for (int i = 0; i < resArrayList.size(); i++) {
            if (resArrayList.get(i).choosed) {
                mPrePosition = i;
            }
            resArrayList.get(i).choosed = false;
        }
        filterBeautyAdapter = new FilterBeautyAdapter(getContext(), mFilterManager, resArrayList, 0, null, FilterBeautyAdapter.TYPE_ALT);

        // The first item's data is read as a FilterRes1, whose position field says which row to
        // mark.
        List<EffectEditor.EffectItem> items = mEffectEditor.getItems("type_filter");

        // Both helpers use the adapter, so they run after it is built and before it is attached to
        // the list.
        setCustomUI(view);
        setItemListener();
        mFilterRecyclerView.setAdapter(filterBeautyAdapter);

        if (items != null && items.size() > 0) {
            FilterRes1 filterRes = (FilterRes1) items.get(0).data;
            // onFilterChanged stores the row index in position; a value of -1 falls back to
            // marking row 0.
            if (-1 != filterRes.position) {
                filterBeautyAdapter.chooseItemExclusive(filterRes.position);
            } else {
                filterBeautyAdapter.chooseItemExclusive(0);
            }
        }

        // The same manager instance is handed to the tracker below, so both see the same scroll
        // state.
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterRecyclerView.setLayoutManager(manager);
        // Visibility is reported only when scrolling settles, and only once the tracker exists.
        mFilterRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && helper != null) {
                    helper.reportVisibleChange();
                }
            }
        });

        helper = new VisibleItemTracker(filterBeautyAdapter, manager, mFilterRecyclerView);
        // Tracking stays off until onFilterListUpdated turns it on, so nothing is reported before
        // the list refreshes.
        helper.setTrackingEnabled(false);

        // On the image page, both the close button and the outer layout close the panel.
        if (isFromImagePage()) {
            View closeView = view.findViewById(R.id.close);
            FrameLayout closeLayout = view.findViewById(R.id.tp_edit_filter_layout);
            closeView.setOnClickListener(clickListener);
            closeLayout.setOnClickListener(clickListener);
        }

    }

    /**
     * Closes the module named "Filter" through a new EditorBridge on the module's session.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EditorBridge bridge = new EditorBridge(getModule().getSession());
            bridge.closeModule("Filter");
        }
    };

    /**
     * Each tap builds a fresh "type_filter" item whose data is the tapped FilterRes1 with its
     * position set to the row index; onViewCreated later reads that index back from the preview's
     * items. The tap also records mCurrentPosition for rollback and logs the filter name.
     */
    private void setItemListener() {
        filterBeautyAdapter.setChangeListener(new FilterBeautyAdapter.FilterChangeListener() {
            @Override
            public void onFilterChanged(int type, int position) {
                EffectEditor.EffectItem effectItem = new EffectEditor.EffectItem();
                effectItem.type = "type_filter";
                FilterRes1 filterRes = resArrayList.get(position);
                filterRes.position = position;
                effectItem.data = filterRes;
                mEffectEditor.applyEffect(effectItem);
                mCurrentPosition = position;
                TPUTUtil.PreviewTracker.trackFilterNameClick(getModule().getParams(), resArrayList.get(position).name);
            }
        });
    }

    /**
     * Runs only when arguments exist. The style resource ids are looked up by name through
     * CustomizerManager. A background color of 0 keeps the layout's own background. Otherwise the
     * image page puts the color on its inner container as a DrawableFactory shape built with two
     * 10 dp values and two zeros, and the video page paints the whole view.
     */
    private void setCustomUI(View view) {
        if (getArguments() != null) {
            String titleColor = getArguments().getString("key_filterTitleColor");
            String chooseBackground = getArguments().getString("key_filterChoosedBackground");
            int titleResId = CustomizerManager.getInstance().getResourceId(titleColor);
            int chooseBackgroundId = CustomizerManager.getInstance().getResourceId(chooseBackground);
            filterBeautyAdapter.setStyle(titleResId, chooseBackgroundId);

            int bgColor = ModuleColorResolver.resolveBackgroundColor(getContext(), getArguments());
            if (bgColor != 0) {
                if (isFromImagePage()) {
                    View container = view.findViewById(R.id.filter_image_panel_container);
                    int dimen = DensityUtil2.dpToPx(getContext(), 10);
                    container.setBackgroundDrawable(DrawableFactory.createRoundRectShape(dimen, dimen, 0, 0, bgColor));
                } else {
                    view.setBackgroundColor(bgColor);
                }
            }
        }
    }

    private boolean isFromImagePage() {
        return TextUtils.equals(from, "image");
    }

    /**
     * Forwards manager events to the adapter; a list update also reselects the initial item,
     * redraws the list and enables visibility tracking.
     */
    private final FilterManager.FilterListener materialCallback = new FilterManager.FilterListener() {

        @Override
        public void onFilterListUpdated(ArrayList<FilterRes1> arrayList) {
            if (filterBeautyAdapter != null) {
                filterBeautyAdapter.selectInitialItem();
                filterBeautyAdapter.notifyDataSetChanged();
            }
            if (helper != null) {
                helper.setTrackingEnabled(true);
            }

        }

        @Override
        public void onFilterDownloaded(String md5) {
            if (filterBeautyAdapter != null) {
                filterBeautyAdapter.onZipDownloaded(md5);
            }
        }

        @Override
        public void onFilterSelected(FilterRes1 filterRes, int position) {
            if (filterBeautyAdapter != null) {
                filterBeautyAdapter.selectFilter(filterRes, position);
            }
        }
    };

    /**
     * The host activity must implement ObjectLocator, or the cast throws ClassCastException.
     */
    protected final FilterComponent getComponent() {
        return ((ObjectLocator<?>) getActivity()).locate(null, FilterComponent.class);
    }

    /**
     * After the base rollback, marks the entry that was chosen at load time again and unmarks the
     * last tapped entry, skipping either index that is still -1.
     */
    @Override
    public void rollback() {
        super.rollback();

        if (resArrayList != null) {
            if (mPrePosition != -1) {
                resArrayList.get(mPrePosition).choosed = true;
            }
            if (mCurrentPosition != -1) {
                resArrayList.get(mCurrentPosition).choosed = false;

            }
        }

    }
}
