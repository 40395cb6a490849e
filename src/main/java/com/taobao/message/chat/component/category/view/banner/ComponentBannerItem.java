/*
 * Renders a banner item in the componentized category list. It allocates one view type shared by
 * all banners and inflates the banner layout into a BannerViewHolder. On bind, it loads the item's
 * image URL and sets a click that opens the item's action URL. Item data is read from the
 * ItemViewObject's data map under the keys view.imageUrl and view.actionUrl.
 */
package com.taobao.message.chat.component.category.view.banner;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.R;
import com.taobao.message.chat.component.category.view.ItemViewObject;
import com.taobao.message.chat.util.ObjectUtil;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.component.componentizedlist.IComponentizedListItem;
import com.taobao.message.kit.util.Env;

@ExportComponent(name = ComponentBannerItem.NAME, preload = true, register = true)
public class ComponentBannerItem extends AbsComponent<Object> implements IComponentizedListItem<ItemViewObject, Object> {

    public static final String NAME = "component.message.category.banner";

    /**
     * Cached view type, where -1 means none has been allocated yet. The first getItemViewType call
     * asks the helper once, and every later banner reuses that number.
     */
    private int mType = -1;

    @Override
    public int getItemViewType(ItemViewObject bannerViewObject, @NonNull ItemViewTypeHelper typeHelper) {
        if (mType < 0) {
            mType = typeHelper.allocateItemType();
        }
        return mType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        return new BannerViewHolder(mInflater.inflate(R.layout.msgcenter_router_banner_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, ItemViewObject vo, int pos) {
        // The cast relies on the holder having come from onCreateViewHolder above.
        BannerViewHolder holder = (BannerViewHolder) viewHolder;
        holder.mImageView.setImageUrl(ObjectUtil.toString(vo.data.get("view.imageUrl"), ""));

        holder.mImageView.setOnClickListener((view)->{
            // The URL is read at click time from the vo captured by this bind, because each bind
            // replaces the previous listener. A null or empty URL makes the click do nothing.
            String actionUrl = ObjectUtil.toString(vo.data.get("view.actionUrl"), null);
            if (!TextUtils.isEmpty(actionUrl)) {
                Nav.from(Env.getApplication()).toUri(actionUrl);
            }
        });
    }

    @NonNull
    @Override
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
}
