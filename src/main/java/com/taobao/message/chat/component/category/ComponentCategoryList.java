/*
 * Builds the category list component by wiring a ModelCategory, a ViewCategoryList and a
 * PresenterCategoryList together in componentWillMount. It seeds the presenter from a globally
 * registered CategoryListCache when one exists, and indexes addon items by name so each child
 * component receives its addon bizData as props. Notify events are forwarded to the presenter as
 * bubble events. Lookups by key, by view object or by snapshot read the presenter's view objects
 * and map list indexes to view positions through the view. mView, mPresenter and mModel exist only
 * after componentWillMount has run, and componentWillUnmount releases the model.
 */
package com.taobao.message.chat.component.category;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.api.component.category.ContractCategoryList;
import com.taobao.message.chat.component.category.cache.CategoryListCache;
import com.taobao.message.chat.component.category.model.CategoryModel;
import com.taobao.message.chat.component.category.view.CategoryListWidget;
import com.taobao.message.chat.component.category.view.ItemViewObject;
import com.taobao.message.container.common.custom.appfrm.QuickHandlerScheduler;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.BaseComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * list type
 */
@ExportComponent(preload = true, name = ComponentCategoryList.NAME)
public class ComponentCategoryList extends BaseComponentGroup<ContractCategoryList.Props, ContractCategoryList.State, ViewCategoryList,
        PresenterCategoryList, ModelCategory> implements ContractCategoryList.ICategoryList, AutoRefresh {
    public static final String NAME = "component.message.category.list";

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 1;
    }


    protected PresenterCategoryList mPresenter;
    protected ViewCategoryList mView;
    protected ModelCategory mModel;
    /**
     * Addon items keyed by Item.name, filled in componentWillMount and read by getChildProps; a
     * later item with the same name replaces an earlier one.
     */
    Map<String, ContractCategoryList.Item> map = new HashMap<>();
    /**
     * Copied from props in componentWillMount; when true, componentDidMount drops the view's
     * minimum shimmer time to zero.
     */
    boolean isNoShimmerHead = false;

    @Override
    public Map<String, Object> getSnapshot() {
        // Any exception, for example mView still null before mount or an out-of-range position, is
        // swallowed, so the caller gets only the keys put so far. This may even be an empty map.
        Map<String, Object> map = new HashMap<>();
        try {
            Pair<Integer, Integer> showPosition = mView.findFirstAndLastVisibleItemPosition();
            map.put("firstVisiblePosition", showPosition.first);
            map.put("lastVisiblePosition", showPosition.second);
            // The visible range comes from the view and indexes straight into listData. For
            // example, positions (3, 7) read listData.subList(3, 7).
            List<ItemViewObject> showList = mPresenter.listData.subList(showPosition.first, showPosition.second);
            Vector<Map<String, Object>> showListData = new Vector<>();

            for (ItemViewObject itemViewObject : showList) {
                // Writes uniqueKey into each visible item's own data map, so the snapshot changes
                // the view objects themselves. Items that are not CategoryModel are left out.
                if (itemViewObject.data == null) {
                    itemViewObject.data = new HashMap<>();
                }
                if (itemViewObject.dataObject instanceof CategoryModel) {
                    itemViewObject.data.put("uniqueKey", ((CategoryModel) itemViewObject.dataObject).getContentNode().getUniqueKey());
                    showListData.add(itemViewObject.data);
                }
            }
            map.put("visibleItems", showListData);
        } catch (Exception e) {
        }
        return map;
    }

    public ComponentCategoryList() {
        super();
    }


    @Override
    public void componentWillMount(ContractCategoryList.Props props) {
        isNoShimmerHead = props.isNoShimmerHead;
        mModel = new ModelCategory();
        //init mView
        mView = new ViewCategoryList(this);
        //init mPresenter
        mPresenter = new PresenterCategoryList(mModel, mModel);
        // Presenter work is scheduled through a Handler on the main looper, so its results land on
        // the UI thread.
        mPresenter.setScheduler(new QuickHandlerScheduler(new Handler(Looper.getMainLooper())));

        // The cache is optional; when present, the presenter starts from the entry for
        // props.modelCode, and isOnlyPartData flags whether that entry is partial.
        CategoryListCache cache = GlobalContainer.getInstance().get(CategoryListCache.class);
        if (cache != null) {
            mPresenter.setInitData(cache.get(props.modelCode), cache.isOnlyPartData());
        }
        // Props and the runtime context reach the presenter before the base group's
        // componentWillMount runs.
        mPresenter.setProps(props, getRuntimeContext());
        super.componentWillMount(props);
        // Fallback: when props carry no addons, they are read from the "addons" array in the
        // runtime bizData JSON. If that JSON or that key is missing, addons stay empty.
        if (props.addons.isEmpty()) {
            JSONObject object = JSON.parseObject(getRuntimeContext().getBizData());
            if (object != null && object.getString("addons") != null) {
                props.addons = JSON.parseArray(object.getString("addons"), ContractCategoryList.Item.class);
            }
        }

        // With no addons the map stays empty, and getChildProps then hands every child a null
        // extra.
        for (ContractCategoryList.Item item : props.addons) {
            map.put(item.name, item);
        }

    }

    @Override
    public void componentDidMount() {
        if (isNoShimmerHead) {
            mView.setMinShimmerTime(0L);
        }
        super.componentDidMount();
    }

    @Override
    public void onReceive(NotifyEvent event) {
        super.onReceive(event);
        // Only the event name is carried into the bubble event; no other field of the notify event
        // reaches the presenter.
        BubbleEvent data = new BubbleEvent(event.name);
        mPresenter.handleEvent(data);
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // intArg0 is taken as a view type, and the recycler pool keeps up to 20 recycled views for
        // it. The event counts as handled even when mView is null.
        if ("component.message.category.conversation.viewtype".equals(event.name)) {
            if (this.mView != null) {
                ((CategoryListWidget) this.mView.getView()).getConversationRecycleView().getRecycledViewPool().setMaxRecycledViews(event.intArg0, 20);
            }
            return true;
        }
        return super.handleEvent(event);
    }


    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        // The model is released after the base group unmounts.
        mModel.release();
    }

    @Nullable
    @Override
    protected ViewCategoryList getViewImpl() {
        return mView;
    }

    @Nullable
    @Override
    protected PresenterCategoryList getPresenterImpl() {
        return mPresenter;
    }

    @Nullable
    @Override
    protected ModelCategory getModelImpl() {
        return mModel;
    }

    @Override
    protected Object getChildProps(String name, ContractCategoryList.Props parentProps) {
        // A fresh props object is returned on every call. Its extra is null when no addon matches
        // the child's name.
        CategoryBaseProps categoryBaseProps = new CategoryBaseProps();
        ContractCategoryList.Item item = map.get(name);
        // "conversation2" shares the addon config of "conversation"
        if ("component.message.category.conversation2".equals(name)) {
            item = map.get("component.message.category.conversation");
        }
        categoryBaseProps.setExtra(item != null ? item.bizData : null);
        return categoryBaseProps;
    }

    /**
     * Builds a new List on every call.
     *
     * @return the list contains categoryModel.
     */
    public List<CategoryModel> getListData() {
        // Items whose dataObject is not a CategoryModel are skipped; the rest keep their list
        // order.
        List<CategoryModel> content = new ArrayList<>();
        for (ItemViewObject item : mPresenter.getViewObjects()) {
            Object data = item.dataObject;
            if (data instanceof CategoryModel) {
                content.add((CategoryModel) data);
            }
        }
        return content;
    }

    public List<ItemViewObject> getListVO() {
        return mPresenter.getViewObjects();
    }

    public void setEmptyView(android.view.View emptyView) {
        if (mView != null) {
            mView.setEmptyView(emptyView);
        }
    }

    /**
     * You can delay to set up a emptyView
     */
    public void setOnLoadEmptyViewListener(ViewCategoryList.OnLoadEmptyViewListener listener) {
        if (mView != null) {
            mView.setOnLoadEmptyViewListener(listener);
        }
    }

    public void setOnDataChecker(OnDataChecker listener) {
        if (mPresenter != null) {
            mPresenter.setOnDataChecker(listener);
        }
    }

    public interface OnDataChecker {
        /**
         * using for override default empty policy.
         *
         * @param list contains all data in listView.
         * @return viewList should be empty.
         */
        boolean isEmpty(List<CategoryModel> list);
    }

    public Pair<Integer, Integer> findFirstAndLastVisibleItemPosition() {
        if (mView != null) {
            // Returns null before mount, because mView is only created in componentWillMount.
            return mView.findFirstAndLastVisibleItemPosition();
        }
        return null;
    }

    @Override
    public ItemViewObject getVOByKey(String clientKey) {
        // Linear scan in which the first CategoryModel item whose unique key matches wins.
        for (ItemViewObject item : mPresenter.getViewObjects()) {
            if (!(item.dataObject instanceof CategoryModel)) {
                continue;
            }
            String uniqueKey = this.getUniqueKeyFromVO(item);
            if (TextUtils.equals(uniqueKey, clientKey)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public View getItemViewByVO(ItemViewObject vo) {
        // Matching is by unique key, not by identity. A match at list index i maps to adapter
        // position headerCount + i, so 2 headers and a match at index 3 give position 5.
        if (this.mView == null || vo == null) {
            return null;
        }
        List<ItemViewObject> itemVoList = this.getListVO();
        for (int i = 0; i < itemVoList.size(); i++) {
            ItemViewObject itemVo = itemVoList.get(i);
            if (TextUtils.equals(this.getUniqueKeyFromVO(vo), this.getUniqueKeyFromVO(itemVo))) {
                return this.mView.findViewByPosition(this.mView.getHeaderViewsCount() + i);
            }
        }
        return null;
    }

    @Override
    public void addHeader(View headerView) {
        this.mView.addHeaderView(headerView);
    }

    @Override
    public void addHeader(int index, View headerView) {
        this.mView.addHeaderView(0, headerView);
    }

    @Override
    public void addFooter(View footerView) {
        this.mView.addFooterView(footerView);
    }

    @Nullable
    private String getUniqueKeyFromVO(ItemViewObject itemVo) {
        // Any failure, whether a non-CategoryModel dataObject or a null content node, yields null
        // instead of throwing.
        try {
            return ((CategoryModel) itemVo.dataObject).getContentNode().getUniqueKey();
        } catch (Exception e) {
            // ignore
            return null;
        }
    }


    @Override
    public void refresh() {
        // Does nothing before mount.
        if (mView != null) {
            mView.refresh();
        }
    }


}
