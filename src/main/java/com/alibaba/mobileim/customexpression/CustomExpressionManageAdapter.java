/*
 * Binds a list of Expression objects to grid cells. A cell whose dynamic path is digits only shows
 * a fixed add image, and every other cell loads its image from the path. In management mode each
 * cell also shows a checkbox drawn from the selected list that the presenter pushes in through the
 * AdapterView callbacks. Clicks and long clicks are forwarded to the fragment's listeners with a
 * position of -1. The view holder is stored as each cell's tag so the listeners can recover the
 * real position.
 */
package com.alibaba.mobileim.customexpression;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.mobileim.expressionpkg.base.domain.model.Expression;
import com.alibaba.mobileim.expressionpkg.utils.ExpressionPkgManager;
import com.alibaba.mobileim.expressionpkg.utils.Utils;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.BaseImageLoadFeature;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.IMImageViewConfig;
import com.alibaba.sdk.android.expression.R;
import com.taobao.phenix.animate.AnimatedImageDrawable;

import java.util.ArrayList;
import java.util.List;

public class CustomExpressionManageAdapter extends RecyclerView.Adapter<CustomExpressionManageAdapter.ViewHolder> implements
        View.OnClickListener, View.OnLongClickListener,CustomExpressionManagePresenter.AdapterView {
    private Activity mActivity;
    private OnRecyclerViewItemClickListener mOnItemClickListener;
    private OnRecyclerViewItemLongClickListener mOnItemLongClickListener;
    private static final int VIEW_TYPE_RES = 1;
    private static final int VIEW_TYPE_URL = 2;
    private boolean mIsManagementMode;
    /**
     * The presenter replaces this list in updateSelectedExpressions. Selection is tested with
     * contains, so Expression equality decides which checkbox is drawn as checked.
     */
    private List<Expression> mSelectedExpressions;
    private List<Expression> mExpressionList;


    public CustomExpressionManageAdapter(Activity activity,List<Expression> expressions) {
        mActivity = activity;
        // The caller's list is kept by reference, so changes the presenter makes to it show up
        // after a notify call.
        mExpressionList = expressions;
        mSelectedExpressions = new ArrayList<>();
    }

    public void setManagementMode(boolean mode) {
        mIsManagementMode = mode;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cell is inflated without attaching it, because RecyclerView attaches item views
        // itself.
        View view = mActivity.getLayoutInflater().inflate(
                R.layout.aliwx_expression_custom_expression_item,
                parent, false);
        final ViewHolder holder = new ViewHolder(view);
        holder.mImageView = (WXNetworkImageView) view.findViewById(R.id.expression);
        // Only when isTB is true, animated images are stopped as soon as they load, so the grid
        // shows still frames.
        if(Utils.isTB()){
            holder.mImageView.setSuccListener(new BaseImageLoadFeature.LoadSuccListener() {
                @Override public void onSuccess(ImageView imageView, String s, Drawable drawable, boolean b, Object... objects) {
                    if (drawable instanceof AnimatedImageDrawable) {
                        AnimatedImageDrawable animDrawable = ((AnimatedImageDrawable) drawable);
                        animDrawable.stop();
                    }
                }
            });
        }
        holder.mCheckBox = (ImageView) view.findViewById(R.id.check_box);
        // The adapter itself handles clicks for every cell. Both listeners must be set before the
        // first click, because onClick and onLongClick call them without a null check.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        Expression expression = mExpressionList.get(position);
        // Resource cells show the add drawable centred at its own size. URL cells scale the loaded
        // image to fit.
        if (viewType == VIEW_TYPE_RES) {
            holder.mImageView.setImageResource(R.drawable.add_custom_expression);
            holder.mImageView.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            IMImageViewConfig imImageViewConfig = new IMImageViewConfig(expression.getDynamicPath());
            holder.mImageView.setImageUrl(imImageViewConfig);
            holder.mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        // Outside management mode the checkbox is GONE, so it takes no space in the cell.
        if (mIsManagementMode) {
            holder.mCheckBox.setVisibility(View.VISIBLE);
            if (!mSelectedExpressions.contains(expression)) {
                holder.mCheckBox.setImageResource(R.drawable.aliwx_common_checkbox_normal_20);
            } else {
                // The checked image comes from the package customizer, so each host can supply its
                // own drawable.
                holder.mCheckBox.setImageResource(ExpressionPkgManager.getInstance().
                        getExpressionPkgCustomizer().getSelectedCheckboxResId());
            }
        } else {
            holder.mCheckBox.setVisibility(View.GONE);
        }
        // The holder is tagged onto the cell so the click listeners can read its layout position.
        holder.itemView.setTag(holder);
    }

    @Override
    public int getItemViewType(int position) {
        // A digits-only path selects the resource type. For example, "123" gives VIEW_TYPE_RES (1)
        // and an http URL gives VIEW_TYPE_URL (2). TextUtils.isDigitsOnly also returns true for an
        // empty string.
        if (TextUtils.isDigitsOnly(mExpressionList.get(position).getDynamicPath())) {
            return VIEW_TYPE_RES;
        } else {
            return VIEW_TYPE_URL;
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty grid.
        return mExpressionList == null?0:mExpressionList.size();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnRecyclerViewItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The position is always -1 here. Listeners get the real position from the holder in the
        // view's tag.
        mOnItemClickListener.onItemClick(v, -1);
    }
    @Override
    public boolean onLongClick(View v) {
        mOnItemLongClickListener.onItemLongClick(v,-1);
        // Returning true consumes the long press, so no click fires when the finger lifts.
        return true;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private WXNetworkImageView mImageView;
        private ImageView mCheckBox;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Called by the presenter after it changes the whole list, such as after a delete or a
     * reorder.
     */
    @Override
    public void notifyDataSetChange() {
        notifyDataSetChanged();
    }

    @Override
    public void updateSelectedExpressions(List<Expression>selectedExpressions, int position) {
        // Only the toggled cell is rebound, which redraws just its checkbox.
        mSelectedExpressions = selectedExpressions;
        notifyItemChanged(position);
    }
}
