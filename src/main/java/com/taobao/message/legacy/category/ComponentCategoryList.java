/*
 * Hosts the conversation category list as a component group whose child components take their
 * configuration from addon items. componentWillMount builds the model, view and presenter,
 * schedules presenter work on the main thread, seeds it from a global cache when one is
 * registered, and indexes the addons by name. getChildProps then hands each child the bizData of
 * its matching addon. The other public methods read list data or visible positions through the
 * presenter and view, and componentWillUnmount releases the model. Most methods expect
 * componentWillMount to have run first, since it creates mView, mPresenter and mModel.
 */
package com.taobao.message.legacy.category;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.api.component.category.ContractCategoryList;
import com.taobao.message.chat.component.category.CategoryBaseProps;
import com.taobao.message.chat.component.category.view.ItemViewObject;
import com.taobao.message.container.common.custom.appfrm.QuickHandlerScheduler;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.BaseComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.legacy.category.cache.CategoryListCache;
import com.taobao.message.legacy.category.model.CategoryModel;
import com.taobao.message.legacy.category.view.CategoryListWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 会话列表组件，子组件的配置来自 addons
 */
@ExportComponent(name = ComponentCategoryList.NAME, preload = true)
public class ComponentCategoryList extends BaseComponentGroup<ContractCategoryList.Props, ContractCategoryList.State, ViewCategoryList, PresenterCategoryList, ModelCategory> implements ContractCategoryList.ICategoryList, AutoRefresh {
    public static final String NAME = "component.message.category.list";//会话列表组件NAME
    /**
     * Addon items keyed by their name, filled in componentWillMount and read by getChildProps; if
     * two items share a name, the later one wins.
     */
    Map<String, ContractCategoryList.Item> map = new HashMap<>();
    /**
     * Copied from props during componentWillMount and checked in componentDidMount.
     */
    boolean isNoShimmerHead = false;

    @Override
    public Map<String, Object> getSnapshot() {
        // This local map shadows the field of the same name; any exception below returns it with
        // only the entries put so far.
        Map<String, Object> map = new HashMap<>();
        try {
            Pair<Integer, Integer> pair = mView.findFirstAndLastVisibleItemPosition();
            map.put("firstVisiblePosition", pair.first);
            map.put("lastVisiblePosition", pair.second);
            // subList is end-exclusive, so for a pair of (3, 7) it holds positions 3 to 6.
            List<ItemViewObject> nextList = mPresenter.listData.subList(pair.first, pair.second);
            Vector<Map<String, Object>> list = new Vector<>();
            for (ItemViewObject vo : nextList) {
                if (vo.data == null) {
                    // The item's own data map is created on demand and gets the uniqueKey written
                    // into it, so the snapshot holds the same maps the presenter's list holds.
                    vo.data = new HashMap<>();
                }
                // Items whose dataObject is not a CategoryModel are left out of visibleItems.
                if (vo.dataObject instanceof CategoryModel) {
                    vo.data.put("uniqueKey", ((CategoryModel) vo.dataObject).getContentNode().getUniqueKey());
                    list.add(vo.data);
                }
            }
            map.put("visibleItems", list);
        } catch (Exception e) {
        }
        return map;
    }

    protected PresenterCategoryList mPresenter;
    protected ViewCategoryList mView;
    protected ModelCategory mModel;

    @Override
    public void componentWillMount(ContractCategoryList.Props props) {
        isNoShimmerHead = props.isNoShimmerHead;
        mModel = new ModelCategory();
        mView = new ViewCategoryList(this);
        mPresenter = new PresenterCategoryList(mModel, mModel);
        // A handler on the main looper makes the presenter's scheduled work run on the UI thread.
        mPresenter.setScheduler(new QuickHandlerScheduler(new Handler(Looper.getMainLooper())));
        CategoryListCache listCache = GlobalContainer.getInstance().get(CategoryListCache.class);
        // No cache registered means the presenter starts without initial data; otherwise it gets
        // the cached list for props.modelCode and whether that list is only partial.
        if (listCache != null) {
            mPresenter.setInitData(listCache.get(props.modelCode), listCache.isOnlyPartData());
        }
        mPresenter.setProps(props, getRuntimeContext());
        super.componentWillMount(props);

        // When bizData has no "addons" string, props.addons stays empty and so does the name map.
        if (props.addons.isEmpty()) {
            // addons为空时，从bizData中解析
            JSONObject jsonObject = JSON.parseObject(getRuntimeContext().getBizData());
            if (jsonObject != null && jsonObject.getString("addons") != null) {
                props.addons = JSON.parseArray(jsonObject.getString("addons"), ContractCategoryList.Item.class);
            }
        }
        for (ContractCategoryList.Item item : props.addons) {
            // Index addons by name so getChildProps can find each child's config.
            map.put(item.name, item);
        }
    }

    @Override
    public void componentDidMount() {
        //如果是隐藏头，则需要将minShimmerTime置为0
        if (isNoShimmerHead) {
            // With the header hidden, the minimum shimmer time is zeroed before the base mount
            // runs.
            mView.setMinShimmerTime(0);
        }
        super.componentDidMount();
    }

    @Override
    public void onReceive(NotifyEvent event) {
        super.onReceive(event);
        // Every notify event is also passed to the presenter as a bubble event that carries only
        // the event name.
        mPresenter.handleEvent(new BubbleEvent(event.name));
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if ("component.message.category.conversation.viewtype".equals(event.name)) {
            if (mView != null) {
                CategoryListWidget widget = (CategoryListWidget) mView.getView();
                // intArg0 is the view type whose recycled-view pool is capped at 20; the event
                // counts as handled even when mView is null.
                widget.getConversationRecycleView().getRecycledViewPool().setMaxRecycledViews(event.intArg0, 20);
            }
            return true;
        }
        return super.handleEvent(event);
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        // The model is released after the base class has unmounted its children.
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

    /****************
     *组件化
     ******************/
    @Override
    protected Object getChildProps(String componentName, ContractCategoryList.Props props) {
        CategoryBaseProps childProps = new CategoryBaseProps();
        // A child with no matching addon gets a null extra.
        ContractCategoryList.Item item = map.get(componentName);
        //conversation2 使用 conversation 的配置
        if ("component.message.category.conversation2".equals(componentName)) {
            item = map.get("component.message.category.conversation");
        }
        childProps.setExtra(item != null ? item.bizData : null);
        return childProps;
    }

    /**
     * 获取列表中的model数据
     */
    public List<CategoryModel> getListData() {
        // A new list on each call, holding only the CategoryModel entries in the presenter's
        // order.
        List<CategoryModel> list = new ArrayList<>();
        List<ItemViewObject> vos = mPresenter.getViewObjects();
        for (ItemViewObject itemViewObject : vos) {
            if (itemViewObject.dataObject instanceof CategoryModel) {
                list.add((CategoryModel) itemViewObject.dataObject);
            }
        }
        return list;
    }

    public List<ItemViewObject> getListVO() {
        // Returns the presenter's list itself, not a copy.
        return mPresenter.getViewObjects();
    }

    public void setEmptyView(View view) {
        // Before mount mView is null and the call does nothing; the same holds for the setters
        // below.
        if (mView != null) {
            mView.setEmptyView(view);
        }
    }

    public void setOnLoadEmptyViewListener(ViewCategoryList.OnLoadEmptyViewListener listener) {
        if (mView != null) {
            mView.setOnLoadEmptyViewListener(listener);
        }
    }

    public void setOnDataChecker(ComponentCategoryList.OnDataChecker onDataChecker) {
        if (mPresenter != null) {
            mPresenter.setOnDataChecker(onDataChecker);
        }
    }

    /**
     * Passed to the presenter through setOnDataChecker, which decides how the check is used.
     */
    public interface OnDataChecker {
        boolean isEmpty(List<CategoryModel> list);
    }

    public Pair<Integer, Integer> findFirstAndLastVisibleItemPosition() {
        if (mView != null) {
            return mView.findFirstAndLastVisibleItemPosition();
        }
        // Callers get null until the view exists.
        return null;
    }

    /**
     * 获取vo对应的唯一key，失败时返回null
     */
    @Nullable
    private String getUniqueKeyFromVO(ItemViewObject vo) {
        try {
            // A dataObject that is not a CategoryModel, or a failure while reading the content
            // node, ends in the catch and yields null.
            return ((CategoryModel) vo.dataObject).getContentNode().getUniqueKey();
        } catch (Exception e) {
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

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
