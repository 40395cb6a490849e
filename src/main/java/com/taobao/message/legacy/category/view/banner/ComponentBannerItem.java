/*
 * Provides banner rows for a componentized list. Each instance hands out one lazily allocated view
 * type, inflates the banner layout into a BannerViewHolder, and binds each row from the row's data
 * map. The image comes from "view.imageUrl"; a tap reads "view.actionUrl" and passes it to Nav
 * only when it is non-empty.
 */
package com.taobao.message.legacy.category.view.banner;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.component.category.view.ItemViewObject;
import com.taobao.message.chat.util.ObjectUtil;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.component.componentizedlist.IComponentizedListItem;
import com.taobao.message.kit.util.Env;
import com.taobao.message.legacy.R;

/**
 * Component广告条目组件
 */
@ExportComponent(name = ComponentBannerItem.NAME, register = true, preload = true)
public class ComponentBannerItem extends AbsComponent<Object> implements IComponentizedListItem<ItemViewObject, Object> {

    public final static String NAME = "component.message.category.banner";

    private int mType = -1;

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Nullable
    @Override
    public View getUIView() {
        return null;
    }

    @Override
    public int getItemViewType(ItemViewObject dataObj, @NonNull ItemViewTypeHelper helper) {
        // The type is allocated only on the first call, so every banner row from this instance
        // shares one view type and holders can be recycled between them.
        if (mType < 0) {
            mType = helper.allocateItemType();
        }
        return mType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the returned item view itself.
        return new BannerViewHolder(inflater.inflate(R.layout.msgcenter_router_banner_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, ItemViewObject data, int position) {
        final BannerViewHolder bannerHolder = (BannerViewHolder) holder;
        bannerHolder.mImageView.setImageUrl(ObjectUtil.toString(data.data.get("view.imageUrl"), ""));
        // A new listener is set on every bind, so a recycled holder acts on the data of the row it
        // now shows rather than an earlier one.
        bannerHolder.mImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The URL is read at tap time with null as the fallback argument; a null or empty
                // result skips the call below.
                String actionUrl = ObjectUtil.toString(data.data.get("view.actionUrl"), null);
                if (!TextUtils.isEmpty(actionUrl)) {
                    Nav.a(Env.getApplication()).b(actionUrl);
                }
            }
        });
    }
}
