/*
 * Configures a RecyclerView from its attributes when the view is created and keeps it in step with
 * the view model afterwards. onCreateView installs a layout manager and an MRecyclerAdapter only
 * if none is set yet, then applies exposedBindPosition to that adapter. The "itemData" sync either
 * forwards fine-grained change notifications from an IObserableListField or replaces the adapter's
 * whole list. It casts the adapter to MRecyclerAdapter, so it depends on the adapter that
 * onCreateView installs. The "pinIndex" sync scrolls once to a requested position and then resets
 * the field.
 */
package com.taobao.message.zhouyi.databinding.sync;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.taobao.message.zhouyi.databinding.IObserableField;
import com.taobao.message.zhouyi.databinding.IObserableListField;
import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.binding.ISyncToView;
import com.taobao.message.zhouyi.databinding.event.AttributeEvent;
import com.taobao.message.zhouyi.databinding.support.BindContext;
import com.taobao.message.zhouyi.databinding.sync.adapter.MRecyclerAdapter;
import com.taobao.message.zhouyi.databinding.view.MvvmGridLayoutManager;
import com.taobao.message.zhouyi.databinding.view.MvvmLinearLayoutManager;
import com.taobao.message.zhouyi.databinding.view.MvvmStaggeredGridLayoutManager;

import java.util.Collections;
import java.util.List;

public class RecyclerViewSync extends ViewSync {

    @Override
    public void onCreateView(AttributeEvent event, BindContext bindContext) {
        View view = event.getView();
        RecyclerView rv = (RecyclerView) view;

        // itemLayout and bindXPath are the raw attribute expressions, while itemData is the
        // resolved value; all three are handed to the adapter.
        Object itemLayout = event.getValueXPath("itemLayout");
        Object itemData = AttributeUtil.getAttrValue("itemData", event, bindContext.iViewModel);
        String bindXPath = event.getValueXPath("itemData");
        String exposedBindPosition = event.getValueXPath("exposedBindPosition");

        // A layout manager that is already set is kept, so the layout attributes below apply only
        // when none exists.
        if (rv.getLayoutManager() == null) {

            Object ltype = AttributeUtil.getAttrValue("layoutType", event, bindContext.iViewModel);
            Object spanCount = AttributeUtil.getAttrValue("spanCount", event, bindContext.iViewModel);
            Object orientation = AttributeUtil.getAttrValue("orientation", event, bindContext.iViewModel);

            // The defaults are a vertical linear list.
            ltype = ltype == null? "list" : ltype;
            orientation = orientation == null? "vertical" : orientation;

            // List layouts ignore spanCount, so only grid and waterfall get a default of 2; e.g.
            // layoutType "grid" with no spanCount gives a two-column vertical grid.
            if (spanCount == null && !ltype.equals("list")) {
                spanCount = 2;
            }

            RecyclerView.LayoutManager layoutManager = createLayoutManager(rv, ltype, spanCount, orientation);

            rv.setLayoutManager(layoutManager);
        }

        // The adapter must exist before handleExposedBindPosition runs, because that step reads it
        // back from the view.
        createRecyclerAdapter(rv, itemLayout, itemData, bindContext, bindXPath);

        handleExposedBindPosition(rv, exposedBindPosition);
    }

    /**
     * 支持list, waterfall, grid多种layout
     */
    public RecyclerView.LayoutManager createLayoutManager(RecyclerView rv, Object ltype, Object spanCount, Object orientation) {
        // Only "waterfall" and "grid" are matched, and any other layoutType falls back to linear.
        // Any orientation other than "vertical" gives horizontal. For grid and waterfall,
        // spanCount must read as a decimal integer through toString, or Integer.valueOf throws
        // NumberFormatException.
        RecyclerView.LayoutManager layoutManager;

        if ("waterfall".equals(ltype)) {
            MvvmStaggeredGridLayoutManager layout = new MvvmStaggeredGridLayoutManager(Integer.valueOf(spanCount.toString()),
                   "vertical".equals(orientation) ? StaggeredGridLayoutManager.VERTICAL : StaggeredGridLayoutManager.HORIZONTAL);
            layoutManager = layout;
        } else if ("grid".equals(ltype)) {
            MvvmGridLayoutManager layout = new MvvmGridLayoutManager(rv.getContext(), Integer.valueOf(spanCount.toString()),
                    "vertical".equals(orientation) ? GridLayoutManager.VERTICAL : GridLayoutManager.HORIZONTAL,
                    false);
            layoutManager = layout;
        } else{
            MvvmLinearLayoutManager layout = new MvvmLinearLayoutManager(rv.getContext(),
                    "vertical".equals(orientation) ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL,
                    false);
            layoutManager = layout;
        }
        return layoutManager;
    }

    public void createRecyclerAdapter(RecyclerView rv, Object itemLayout, Object itemData, BindContext bindContext, String bindXPath) {
        // The adapter is created only once; later data changes reach it through the "itemData"
        // sync.
        RecyclerView.Adapter adapter = rv.getAdapter();

        if (adapter == null) {
            // itemData is cast to List, so the resolved value must be a List or null.
            MRecyclerAdapter listAdapter = new MRecyclerAdapter((List) itemData, itemLayout, bindContext, bindXPath);
            rv.setAdapter(listAdapter);
        }

    }

    protected void handleExposedBindPosition(RecyclerView rv, String strExposedBindPosition) {
        if (!TextUtils.isEmpty(strExposedBindPosition)) {
            RecyclerView.Adapter adapter = rv.getAdapter();

            // Only the exact strings "true" and "false" are applied, and only to an
            // MRecyclerAdapter; any other value is ignored.
            if (((strExposedBindPosition.equals("true")||strExposedBindPosition.equals("false"))
                    && adapter instanceof MRecyclerAdapter)) {
                ((MRecyclerAdapter)adapter).setExposedBindPosition(Boolean.valueOf(strExposedBindPosition));
            }
        }
    }

    @Override
    public void buildSyncs() {
        super.buildSyncs();

        bind("itemData", new ISyncToView() {
            @Override
            public void syncToView(View view, String prop, IViewModel viewModel, Object data) {

                RecyclerView rv = (RecyclerView) view;
                // This cast requires the adapter to be an MRecyclerAdapter, as created in
                // onCreateView.
                MRecyclerAdapter listAdapter = (MRecyclerAdapter) rv.getAdapter();

                // When the change arrives as a list field carrying position and count, granular
                // notifications are sent instead of a full reload.
                if (data instanceof IObserableListField) {
                    handleItemInsertAndRemove((IObserableListField) data, rv);
                    return;
                }

                // Otherwise the current value is read again from the view model, and a missing
                // field becomes an empty list rather than null.
                IObserableField observableField = viewModel.getValue(prop);
                List list = null;
                if (observableField == null) {
                    list = Collections.emptyList();
                } else {
                    list = (List) observableField.get();
                }

                listAdapter.updateData(list);
            }

        }).bind("pinIndex", new ISyncToView() {
            @Override
            public void syncToView(View view, String prop, IViewModel viewModel, Object data) {

                IObserableField observableField = viewModel.getValue(prop);
                // Only Integer values are handled, and a negative value means no scroll is
                // pending.
                if(observableField == null || !(observableField.get() instanceof Integer)){
                    return;
                }

                int pin = (int) observableField.get();
                if(pin >= 0){
                    RecyclerView rv = (RecyclerView) view;

                    RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
                    // GridLayoutManager is a subclass of LinearLayoutManager, so grids are handled
                    // by the first branch; an offset of 0 puts the item at the start edge.
                    if(layoutManager instanceof LinearLayoutManager){
                        ((LinearLayoutManager)layoutManager)
                                .scrollToPositionWithOffset(pin,0);
                    }else if(layoutManager instanceof StaggeredGridLayoutManager){
                        ((StaggeredGridLayoutManager)layoutManager)
                                .scrollToPositionWithOffset(pin,0);
                    }

                    // Resetting to -1 marks the request as done, because -1 fails the pin >= 0
                    // check, and it lets the same index be pinned again later.
                    observableField.set(-1);
                }
            }
        });
    }

    /**
     * Translates the list field's change state, start position and item count into adapter
     * notifications, so the RecyclerView can animate only the affected rows.
     */
    protected void handleItemInsertAndRemove(IObserableListField phcListField, RecyclerView rv){

        RecyclerView.Adapter adapter = rv.getAdapter();
        int startPosition = phcListField.startPosition();
        int itemCount = phcListField.itemCount();

        switch (phcListField.changeState()){
            case INSERT:

                // A single item uses the single-item call and larger changes use the range call;
                // e.g. inserting 3 items at 0 calls notifyItemRangeInserted(0, 3).
                if(itemCount == 1){
                    adapter.notifyItemInserted(startPosition);
                }else{
                    adapter.notifyItemRangeInserted(startPosition, itemCount);
                }

                // After an insert at the top the view scrolls to 0, so the new items are shown
                // rather than sitting above the viewport.
                if(startPosition == 0){
                    rv.scrollToPosition(0);
                }

                break;

            case REMOVE:

                if(itemCount == 1){
                    adapter.notifyItemRemoved(startPosition);
                }else{
                    adapter.notifyItemRangeRemoved(startPosition, itemCount);
                }

                break;

            case CHANGE:

                // A CHANGE carries no range, so the whole data set is refreshed; any other state
                // sends no notification.
                adapter.notifyDataSetChanged();

                break;

            default:
                break;
        }
    }

}
