/*
 * Binds a list of expressions to grid cells, each showing either a fixed add-expression image or
 * an image loaded from its dynamic path, plus a checkbox in management mode. An all-digit path
 * selects the add cell. Clicks and long clicks on any cell come to the adapter, which finds the
 * holder through the view tag set during binding and passes its adapter position to the listeners
 * set from outside. The selection list is supplied through updateSelectedExpressions together with
 * the one position to redraw.
 */
package com.taobao.message.chat.component.expression.oldwangxin.customexpression;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.ExpressionPkgManager;
import com.taobao.message.chat.component.expression.utils.ImageNotFoundProcessor;
import com.taobao.phenix.g.a.b_2;
import com.taobao.phenix.g.a.g;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.List;

public class CustomExpressionManageAdapter extends RecyclerView.Adapter<CustomExpressionManageAdapter.ViewHolder> implements View.OnClickListener, View.OnLongClickListener, CustomExpressionManagePresenter.AdapterView {

    /**
     * View type for the add-expression cell, drawn from a bundled drawable.
     */
    private static final int VIEW_TYPE_RES = 1;
    /**
     * View type for an expression whose image is loaded from its dynamic path.
     */
    private static final int VIEW_TYPE_URL = 2;

    private List<Expression> mExpressionList;
    private Activity mActivity;
    private boolean mIsManagementMode;
    /**
     * Starts empty, so no checkbox is checked until updateSelectedExpressions replaces the list;
     * membership is tested with List.contains, that is, by Expression equals.
     */
    private List<Expression> mSelectedExpressions;
    private OnRecyclerViewItemClickListener mOnItemClickListener;
    private OnRecyclerViewItemLongClickListener mOnItemLongClickListener;

    public CustomExpressionManageAdapter(Activity activity, List<Expression> expressionList) {
        this.mActivity = activity;
        this.mExpressionList = expressionList;
        this.mSelectedExpressions = new ArrayList<>();
    }

    public void setManagementMode(boolean flag) {
        mIsManagementMode = flag;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types share one layout; only onBindViewHolder treats them differently.
        View inflate = mActivity.getLayoutInflater().inflate(R.layout.alimp_expression_custom_expression_item, parent, false);
        ViewHolder holder = new ViewHolder(inflate);
        holder.mImageView = (TUrlImageView) inflate.findViewById(R.id.expression);
        // On a successful load, a drawable of type com.taobao.phenix.animate.b_2 has its d()
        // method called; the listener then returns false.
        holder.mImageView.succListener(new b_2<g>() {
            @Override
            public boolean onHappen(g succEvent) {
                BitmapDrawable drawable = succEvent.a();
                if (drawable instanceof com.taobao.phenix.animate.b_2) {
                    ((com.taobao.phenix.animate.b_2) drawable).d();
                }
                return false;
            }
        });
        // Failed loads go to an ImageNotFoundProcessor bound to this same image view.
        holder.mImageView.failListener(new ImageNotFoundProcessor(holder.mImageView));
        holder.mCheckBox = (ImageView) inflate.findViewById(R.id.check_box);
        // The adapter itself is the click and long-click listener for every cell; both handlers
        // find the cell through the tag set in onBindViewHolder.
        inflate.setOnClickListener(this);
        inflate.setOnLongClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        Expression expression = mExpressionList.get(position);
        if (viewType == VIEW_TYPE_RES) {
            holder.mImageView.setImageResource(R.drawable.add_custom_expression);
            // The add image is centred at its natural size, while loaded images are scaled to fit
            // inside the cell.
            holder.mImageView.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            holder.mImageView.setImageUrl(expression.getDynamicPath());
            holder.mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        if (mIsManagementMode) {
            holder.mCheckBox.setVisibility(View.VISIBLE);
            // Unselected cells show the normal checkbox; selected ones show whatever drawable the
            // configured customizer supplies.
            if (!mSelectedExpressions.contains(expression))
                holder.mCheckBox.setImageResource(R.drawable.aliwx_common_checkbox_normal_20);
            else
                holder.mCheckBox.setImageResource(ExpressionPkgManager.getInstance().getExpressionPkgCustomizer().getSelectedCheckboxResId());
        } else {
            holder.mCheckBox.setVisibility(View.GONE);
        }

        // The click handlers read this tag to get the holder and its position.
        holder.itemView.setTag(holder);
    }

    @Override
    public int getItemViewType(int position) {
        // For example, a path of "12" yields the add cell, while any path containing a non-digit
        // character yields a loaded image.
        if (TextUtils.isDigitsOnly(mExpressionList.get(position).getDynamicPath())) {
            return VIEW_TYPE_RES;
        } else {
            return VIEW_TYPE_URL;
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items, so nothing is bound.
        return mExpressionList == null ? 0 : mExpressionList.size();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnRecyclerViewItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        ViewHolder holder = (ViewHolder) v.getTag();
        // The position comes from the holder at click time, not from when it was bound, so it
        // follows later insertions and removals.
        mOnItemClickListener.onItemClick(v, holder.getAdapterPosition());
    }

    @Override
    public boolean onLongClick(View v) {
        ViewHolder holder = (ViewHolder) v.getTag();
        mOnItemLongClickListener.onItemLongClick(v, holder.getAdapterPosition());
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    @Override
    public void notifyDataSetChange() {
        notifyDataSetChanged();
    }

    @Override
    public void updateSelectedExpressions(List<Expression> selectExpressions, int position) {
        // Keeps the given list by reference, so changes the caller makes to it later appear at the
        // next bind; only the named position is redrawn now.
        this.mSelectedExpressions = selectExpressions;
        notifyItemChanged(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TUrlImageView mImageView;
        private ImageView mCheckBox;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
