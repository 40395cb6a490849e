package com.alibaba.android.ultron.vfw.viewholder;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.ultron.vfw.core.ViewEngine;
import com.alibaba.android.ultron.vfw.util.ViewUtil;
import com.taobao.android.ultron.common.model.IDMComponent;

import java.util.HashMap;
import java.util.Map;

/**
 * NativeView渲染的ViewHolder管理器，按照类型来进行管理
 */
public class NativeViewHolderProvider implements IViewHolderProvider {
    /**
     * 用于生成ViewType的计数
     */
    private int mViewTypeCount = 0;

    /**
     * type和viewType的映射关系
     */
    private Map<String, Pair<IViewHolderCreator, Integer>> mType2ViewType = new HashMap<>();

    /**
     * Reverse lookup used by createViewHolder, which only receives the integer viewType.
     */
    private Map<Integer, String> mViewType2Type = new HashMap<>();

    /**
     * Per-position view types used without container reuse, keyed by component type and list index.
     */
    private Map<Pair<String, Integer>, Integer> mPositionViewTypes = new HashMap<>();

    /**
     * Next per-position view type; counts down from -2 so it never meets registered types or -1.
     */
    private int mNextPositionViewType = -2;

    private ViewEngine mEngine;


    public NativeViewHolderProvider(ViewEngine view) {
        mEngine = view;
    }

    /**
     * 组件类型注册
     *
     * @param type    组件类型
     * @param creator ViewHolder创建器
     */
    public void register(String type, IViewHolderCreator creator) {
        int viewType;
        // Registering an existing type again keeps its first creator and view type and only
        // refreshes the reverse entry.
        if (!mType2ViewType.containsKey(type)) {
            // View types are handed out from 0 in registration order.
            viewType = mViewTypeCount;
            mViewTypeCount++;
            mType2ViewType.put(type, new Pair<IViewHolderCreator, Integer>(creator, viewType));
        } else {
            viewType = mType2ViewType.get(type).second;
        }
        mViewType2Type.put(viewType, type);
    }

    /**
     * 获取组件类型所对应的ViewType，如果没有注册过，返回-1
     */
    @Override
    public int getItemViewType(IDMComponent component) {
        if (mType2ViewType.containsKey(component.getType())) {

            if (mEngine.isNotContainerReuse()) {
                // Without container reuse, each component type and list index pair gets its own
                // negative view type, handed out once and reused afterwards.
                int num = 0;
                try {
                    // If the component is not in the adapter data, indexOf gives -1, which is kept
                    // as its own index.
                    num = mEngine.getAdapter().getData().indexOf(component);
                } catch (Exception e) {
                    // 获取位置失败时按位置0处理
                }
                Pair<String, Integer> key = new Pair<String, Integer>(component.getType(), num);
                Integer viewType = mPositionViewTypes.get(key);
                if (viewType == null) {
                    viewType = mNextPositionViewType--;
                    mPositionViewTypes.put(key, viewType);
                    // Every derived view type is recorded so that createViewHolder can map it back
                    // to the component type.
                    mViewType2Type.put(viewType, component.getType());
                }
                return viewType;
            } else{
                return mType2ViewType.get(component.getType()).second;
            }
        } else {
            // -1 marks a component type that was never registered.
            return -1;
        }
    }

    /**
     * NativeView需要创建各自的ViewHolder
     */
    @Override
    public RecyclerViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return createViewHolderInternal(parent, mViewType2Type.get(viewType));
    }

    /**
     * 创建内部ViewHolder
     * @param parent 父容器
     * @param type   组件类型，为null时创建高度为0的View
     */
    private RecyclerViewHolder createViewHolderInternal(ViewGroup parent, String type) {
        // Unregistered view types reach here as null and get an empty placeholder with no inner
        // holder.
        if (type == null) {
            //为未知类型创建进行创建View视图，高度为0
            View rootView = ViewUtil.createZeroHeightView(mEngine.getContext());
            // A null inner holder makes bindData skip this row.
            return new RecyclerViewHolder(rootView, null);
        }

        //从注册中获取组件的ViewHolder对象，并执行相应的创建操作
        AbsViewHolder holder = mType2ViewType.get(type).first.create(mEngine);
        holder.createView(parent);
        View rootView = holder.getRootView();
        RecyclerViewHolder recyclerViewHolder = new RecyclerViewHolder(rootView, holder);
        return recyclerViewHolder;
    }

    /**
     * 绑定组件数据到ViewHolder
     */
    @Override
    public void bindData(RecyclerViewHolder holder, IDMComponent component) {
        // Placeholder rows carry no inner holder, so there is nothing to bind.
        AbsViewHolder viewHolder = holder.getInnerViewHolder();
        if (viewHolder != null) {
            viewHolder.bindData(component);
        }
    }
}
