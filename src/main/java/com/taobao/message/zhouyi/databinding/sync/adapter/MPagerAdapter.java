/*
 * Pager adapter whose pages are built by BindSupport from a layout chosen per position. Each page
 * is bound to its own ViewModel, which is fed data.get(position). Each page gets a row BindContext
 * whose xpath extends the parent's, and a PositionHolder holding an IListAdapter that resolves
 * item data and index when asked. Click and long-click listeners post ListItemClickEvent on the
 * page's bus. getItemPosition returns POSITION_NONE, so after updateData every existing page is
 * destroyed and instantiated again from the new list.
 */
package com.taobao.message.zhouyi.databinding.sync.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.zhouyi.databinding.IObserableField;
import com.taobao.message.zhouyi.databinding.event.ListItemClickEvent;
import com.taobao.message.zhouyi.databinding.model.IListAdapter;
import com.taobao.message.zhouyi.databinding.support.BindContext;
import com.taobao.message.zhouyi.databinding.support.BindSupport;
import com.taobao.message.zhouyi.databinding.support.PositionHolder;
import com.taobao.message.zhouyi.databinding.support.ViewModel;
import com.taobao.message.zhouyi.databinding.support.ViewModelPOJO;
import com.taobao.message.zhouyi.databinding.sync.AttributeUtil;
import com.taobao.message.zhouyi.databinding.util.POJOBuilder;

import java.util.List;

public class MPagerAdapter extends PagerAdapter {

    private BindContext bindContext;
    private String xPath;
    protected List data;
    /**
     * A layout name String, where a "$" marks a per-item lookup; any non-String gives layout 0.
     */
    protected Object itemLayout;
    /**
     * Cached id for a static layout name; 0 means not yet resolved, so a name that resolves to 0
     * is looked up again on each call.
     */
    private int iItemLayout;

    /**
     * The list reference is replaced, not copied; with POSITION_NONE every page then rebuilds.
     */
    public void updateData(List data){
        this.data = data;
        this.notifyDataSetChanged();
    }
    public MPagerAdapter(List data, Object itemLayout, BindContext bindContext, String xPath) {
        this.data = data;
        this.itemLayout = itemLayout;
        this.bindContext = bindContext;
        this.xPath = xPath;
    }

    @Override
    public Object instantiateItem(final ViewGroup viewGroup, final int position) {
        ViewModel viewModel = new ViewModel();
        final BindContext rowBindContext = new BindContext(bindContext.viewHost, bindContext.context);
        // For example, parent xpath "list" with xPath "items" gives "list.items"; with no parent
        // xpath it is just "items".
        if (null == bindContext.currentXpath) {
            rowBindContext.currentXpath = xPath;
        } else {
            rowBindContext.currentXpath = bindContext.currentXpath + "." + xPath;
        }
        rowBindContext.position = new PositionHolder();
        rowBindContext.parentView = viewGroup;
        // The value from getItemViewType, a layout resource id or 0, chooses the layout to bind.
        View view = BindSupport.instance().bind(rowBindContext,getItemViewType(position),viewModel,false);
        MViewHolder viewHolder = new MViewHolder(view);
        viewHolder.positionHolder = rowBindContext.position;


        final ViewModel finalViewModel = viewModel;
        // Item data and index are computed on each call from the page's view model, so they follow
        // whatever updateData last put there.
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
                // indexOf uses equals, so duplicate items resolve to the first match and an item
                // absent from the current list gives -1.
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
                // Returning true consumes the long press, so a click event does not also fire.
                return true;
            }
        });

        viewHolder.viewModel = viewModel;
        viewHolder.viewModel.updateData(data.get(position));
        // Removing first keeps addView from failing when binding has already attached the view to
        // this container.
        viewGroup.removeView(view);
        viewGroup.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view itself, as returned by instantiateItem.
        container.removeView((View)object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt after notifyDataSetChanged so they show the current item data.
        return POSITION_NONE;
    }

    /**
     * A static name such as "item_card" is resolved once and cached. A name such as "$layout" is
     * used as a key into each item's observable fields: an Integer value is returned as the layout
     * id, a String is resolved by name, and null or empty gives 0.
     */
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
            // Plain objects are wrapped through POJOBuilder on every call just to read the layout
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
    public int getCount() {
        // A null list is treated as empty, so the pager shows no pages.
        if(data == null){
            return 0;
        }
        return data.size();
    }

    public class MViewHolder extends RecyclerView.ViewHolder {
        public ViewModel viewModel;
        public PositionHolder positionHolder;
        public MViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Identity comparison works because instantiateItem returns the page view as its key
        // object.
        return view == o;
    }
}
