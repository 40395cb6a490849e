/*
 * Binds category beans to text item views and tracks one selected category by its id rather than
 * its position. A click records the clicked id, reports the bean and position to the listener,
 * then rebinds every item so only the matching title is highlighted. The category list is held by
 * reference, so its owner changes it and then calls notifyDataSetChanged.
 */
package com.taobao.tixel.himalaya.business.word.effect;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.taopai.material.bean.MaterialCategoryBean;

import java.util.List;

public class CommonSecondClassifyTitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied; its size is the item count.
     */
    private List<MaterialCategoryBean> categories;
    //当前选中分类id
    private long selectedCategoryId = -1;

    private CommonSecondClassifyTitleAdapter.OnCategoryClickListener listener;

  CommonSecondClassifyTitleAdapter(List<MaterialCategoryBean> categories,
        OnCategoryClickListener listener) {
        this.categories = categories;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CommonSecondClassifyTitleItemView view = new CommonSecondClassifyTitleItemView(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new TitleViewHolder2(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleViewHolder2) {
            CommonSecondClassifyTitleItemView titleView = (CommonSecondClassifyTitleItemView) ((TitleViewHolder2) holder).itemView;
            // The item view compares its own category id with this id to pick its text colour.
            titleView.bindData(categories.get(position), selectedCategoryId);
            // Views are recycled, so the listener is set again on every bind; it captures the
            // position at bind time.
            titleView.setOnClickListener(v -> onItemClicked(position,v));
        }
    }

    private void onItemClicked(int position,View view) {
        // The id is stored before the full refresh below, so that refresh highlights the new item
        // and dims the previous one.
        selectedCategoryId = categories.get(position).getCategoryId();
        listener.onCategoryClick(categories.get(position), position);
        notifyDataSetChanged();
    }

    /**
     * Does not refresh by itself; callers call notifyDataSetChanged afterwards, as the panel does.
     */
    void setSelectedCategoryId(long categoryID) {
        selectedCategoryId = categoryID;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    class TitleViewHolder2 extends RecyclerView.ViewHolder {

        public TitleViewHolder2(View itemView) {
            super(itemView);
        }
    }

    public interface OnCategoryClickListener {

        void onCategoryClick(MaterialCategoryBean categoryBean, int position);
    }
}
