/*
 * RecyclerView adapter that builds rows from a layout chosen per position. getItemViewType
 * resolves a layout id, which doubles as the view type. onCreateViewHolder binds a row view for
 * that layout through BindSupport with its own ViewModel, and onBindViewHolder pushes
 * data.get(position) into it. Type 0 yields an empty placeholder View with no view model. Clicks
 * post ListItemClickEvent on the row's bus, and when exposedBindPosition is set each bind also
 * posts the position as a RecyclerViewExposedActionEvent.
 */
package com.taobao.message.zhouyi.databinding.sync.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.zhouyi.databinding.IObserableField;
import com.taobao.message.zhouyi.databinding.event.ListItemClickEvent;
import com.taobao.message.zhouyi.databinding.event.RecyclerViewExposedActionEvent;
import com.taobao.message.zhouyi.databinding.model.IListAdapter;
import com.taobao.message.zhouyi.databinding.support.BindContext;
import com.taobao.message.zhouyi.databinding.support.BindSupport;
import com.taobao.message.zhouyi.databinding.support.PositionHolder;
import com.taobao.message.zhouyi.databinding.support.ViewModel;
import com.taobao.message.zhouyi.databinding.support.ViewModelPOJO;
import com.taobao.message.zhouyi.databinding.sync.AttributeUtil;
import com.taobao.message.zhouyi.databinding.util.POJOBuilder;

import java.util.List;

public class MRecyclerAdapter extends RecyclerView.Adapter<MRecyclerAdapter.MViewHolder> {

    private BindContext bindContext;
    private String xPath;

    protected List data;
    /**
     * A layout name String, where a "$" marks a per-item lookup; any non-String gives view type 0.
     */
    protected Object itemLayout;
    /**
     * Cached id for a static layout name; 0 means unresolved, so a name resolving to 0 is looked
     * up on each call.
     */
    private int iItemLayout;
    /**
     * Off by default; when on, every bind reports its position.
     */
    private boolean exposedBindPosition;

    /**
     * The list reference is replaced and the whole list redrawn, with no per-item diffing.
     */
    public void updateData(List data){
        this.data = data;
        this.notifyDataSetChanged();
    }
    public MRecyclerAdapter(List data, Object itemLayout, BindContext bindContext, String xPath) {
        this.data = data;
        this.itemLayout = itemLayout;
        this.bindContext = bindContext;
        this.xPath = xPath;
    }

    public void setExposedBindPosition(boolean exposed){
        exposedBindPosition = exposed;
    }

    @Override
    public MViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {


        // Type 0 means no layout could be found, so an empty View stands in and the item count
        // stays aligned with the list.
        if(viewType == 0){
            return new MViewHolder(new View(viewGroup.getContext()));
        }

        ViewModel viewModel = new ViewModel();
        final BindContext rowBindContext = new BindContext(bindContext.viewHost, bindContext.context);
        if (null == bindContext.currentXpath) {
            rowBindContext.currentXpath = xPath;
        } else {
            // For example, parent xpath "list" with xPath "items" gives "list.items"; with no
            // parent xpath it is just "items".
            rowBindContext.currentXpath = bindContext.currentXpath + "." + xPath;
        }
        rowBindContext.position = new PositionHolder();
        rowBindContext.parentView = viewGroup;
        // The view type is used directly as the layout resource to bind, so rows share holders
        // only when their layouts match.
        View view = BindSupport.instance().bind(rowBindContext,viewType,viewModel,false);
        MViewHolder viewHolder = new MViewHolder(view);
        viewHolder.positionHolder = rowBindContext.position;


        final ViewModel finalViewModel = viewModel;
        // Holders are recycled across positions, so item data and index are read when asked rather
        // than fixed at creation.
        final IListAdapter iListAdapter = new IListAdapter() {
            @Override
            public Object getData() {
                return data;
            }

            @Override
            public Object getItemData() {
                if(finalViewModel.getDataModel() instanceof ViewModelPOJO){
                    return ((ViewModelPOJO) finalViewModel.getDataModel()).getPojo();
                }
                return finalViewModel.getDataModel();
            }

            @Override
            public int itemPosition() {
                // indexOf uses equals, so duplicates resolve to the first match and an item
                // missing from the list gives -1.
                return data.indexOf(finalViewModel.getDataModel());
            }
        };
        viewHolder.positionHolder.set(iListAdapter);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListItemClickEvent event = new ListItemClickEvent(viewGroup, iListAdapter, rowBindContext.currentXpath,false);
                event.setItemView(v);
                finalViewModel.getEventBus().post(event);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ListItemClickEvent event = new ListItemClickEvent(viewGroup, iListAdapter, rowBindContext.currentXpath,true);
                event.setItemView(v);
                finalViewModel.getEventBus().post(event);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });

        viewHolder.viewModel = viewModel;
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {
        // placeholder holders for view type 0 carry no view model
        if(holder.viewModel != null){
            // Rebinding swaps the data model in the holder's existing view model, leaving the view
            // tree built at creation in place.
            holder.viewModel.updateData(data.get(position));
        }
        if(exposedBindPosition){
            // The event is posted on the adapter's own bind context view model, not on the row's.
            bindContext.iViewModel.getEventBus().post(new RecyclerViewExposedActionEvent(position));
        }
    }

    /**
     * A static name like "item_card" is resolved once and cached. A name like "$layout" is looked
     * up in each item's observable fields: an Integer is returned as the layout id, a String is
     * resolved by name, and null or empty gives 0.
     */
    @Override
    public int getItemViewType(int position) {
        //优先静态资源
        if(!(itemLayout instanceof String)){
            return  0;
        }

        if (iItemLayout != 0){
            return iItemLayout;
        }

        String id = (String)itemLayout;

        if (id.indexOf("$") == -1){//非动态绑定
            iItemLayout = AttributeUtil.getLayoutId(id,bindContext.context);
            return iItemLayout;
        }
        Object obj = data.get(position);
        IObserableField layoutField;
        if(!(obj instanceof ViewModelPOJO)){
            // Plain objects are wrapped through POJOBuilder on every call only to read the layout
            // field.
            ViewModelPOJO pojoBuilder = POJOBuilder.build(obj);
            layoutField = pojoBuilder.getObFields().get(id);
        }else{
            layoutField =((ViewModelPOJO) obj).getObFields().get(id);
        }
        if(null != layoutField && layoutField.get() != null){
            //直接给XML id 外面解析
            if(layoutField.get() instanceof Integer){
                return (int)layoutField.get();
            }
            id = (String)layoutField.get();

            if (TextUtils.isEmpty(id)){
                return 0;
            }

            return AttributeUtil.getLayoutId(id,bindContext.context);
        }else{
            return 0;
        }

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        if(data == null){
            return 0;
        }
        return data.size();
    }

    public class MViewHolder extends RecyclerView.ViewHolder {
        /**
         * Null for placeholder holders of view type 0.
         */
        public ViewModel viewModel;
        public PositionHolder positionHolder;
        public MViewHolder(View itemView) {
            super(itemView);
        }
    }
}
