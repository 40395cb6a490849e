/*
 * Maps each distinct container url to its own view type and builds a web-backed holder for it.
 * getItemViewType reads the "url" string from the component's container info and records every new
 * url in both maps; createViewHolder then finds the url again from the view type, so a view type
 * has to be handed out by getItemViewType first.
 */
package com.alibaba.android.ultron.vfw.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.ultron.vfw.core.ViewEngine;
import com.alibaba.android.ultron.vfw.web.WebViewHolder;
import com.taobao.android.ultron.common.model.IDMComponent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * WebView渲染器管理器
 */
public class WebViewHolderProvider implements IViewHolderProvider {

    public static final String KEY_URL = "url";

    /**
     * 用于生成ViewType的计数
     */
    protected int mViewTypeCount = 0;

    /**
     * url和viewType的映射关系
     */
    protected HashMap<String, Integer> mUrl2ViewType = new HashMap<>();

    protected HashMap<Integer, String> mViewType2Url = new HashMap<>();

    /**
     * 已创建的WebViewHolder（弱引用）
     */
    protected List<WeakReference<WebViewHolder>> webHolders = new ArrayList<>();

    protected ViewEngine mEngine;

    public WebViewHolderProvider(ViewEngine engine) {
        mEngine = engine;
    }

    /**
     * 根据组件容器信息中的url获取ViewType，新的url会分配新的ViewType，url为空时返回-1
     */
    @Override
    public int getItemViewType(IDMComponent component) {
        if (component != null && component.getContainerInfo() != null) {
            String url = component.getContainerInfo().getString(KEY_URL);
            if (TextUtils.isEmpty(url)) {
                return -1;
            }

            // A url seen before gets its earlier view type, so holders are recycled only among
            // components that share a url.
            if (mUrl2ViewType.containsKey(url)) {
                return mUrl2ViewType.get(url);
            } else {
                // The counter is raised before use, so the first url gets 1 and the second gets 2,
                // and -1 stays free for a missing or empty url.
                mViewTypeCount++;
                mUrl2ViewType.put(url, mViewTypeCount);
                mViewType2Url.put(mViewTypeCount, url);
                return mViewTypeCount;
            }

        } else {
            return -1;
        }
    }

    /**
     * 根据ViewType对应的url创建WebViewHolder
     */
    @Override
    public RecyclerViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // If this view type was never handed out by getItemViewType, the lookup gives null, and
        // null is passed on as the url.
        String url = mViewType2Url.get(viewType);


        WebViewHolder holder = new WebViewHolder(mEngine, url);
        holder.createView(parent);
        // Holders are kept only weakly, so this list does not stop them from being collected.
        // Nothing here removes cleared entries.
        webHolders.add(new WeakReference<>(holder));
        View rootView = holder.getRootView();
        RecyclerViewHolder recyclerViewHolder = new RecyclerViewHolder(rootView, holder);
        return recyclerViewHolder;
    }

    /**
     * 绑定组件数据到ViewHolder
     */
    @Override
    public void bindData(RecyclerViewHolder holder, IDMComponent component) {
        AbsViewHolder viewHolder = holder.getInnerViewHolder();
        if (viewHolder != null) {
            viewHolder.bindData(component);
        }
    }
}
