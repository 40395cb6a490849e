/*
 * RecyclerView adapter that acts as the view side for the package management presenter.
 * onBindViewHolder fills each row's name and logo, then hands the holder to the presenter to apply
 * edit state. It routes delete clicks and long presses on the draggable area back to the
 * presenter. The presenter then calls the AdapterView methods to show or hide the delete button,
 * animate or set the slide handle's right margin, swap the row's divider lines, and request a full
 * refresh. The adapter reads the list it was given, so refreshes show whatever that list holds at
 * the time.
 */
package com.alibaba.mobileim.expressionpkg.expressionpkgmanage;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.utility.DensityUtil;
import com.alibaba.sdk.android.expression.R;

import java.util.ArrayList;

public class ExpressionPkgsManagerAdapter
    extends RecyclerView.Adapter<ExpressionPkgsManagerAdapter.ViewHolder>
    implements View.OnClickListener, View.OnLongClickListener, ExpressionPkgsManagerPresenter.AdapterView {

    private ArrayList<ExpressionPkg> mExpressionPkgs;
    private Context mContext;
    private ExpressionPkgsManagerPresenter mExpressionPkgsManagerPresenter;
    /**
     * Slide handle animation length in milliseconds.
     */
    private int slideDuration = 200;
    private int slideBtnStartMarginRight;  //slideBtn开始（未滑动）的动画时的右边距
    private int slideBtnEndMarginRight;    //slideBtn结束（滑动）的动画时的右边距
    /**
     * Bound to the main looper so notifyDatasetChange can be called from any thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    public ExpressionPkgsManagerAdapter(ArrayList<ExpressionPkg> expressionPkgs, Context context,
                                         ExpressionPkgsManagerPresenter expressionPkgsManagerPresenter) {
        mExpressionPkgs = expressionPkgs;
        mContext = context;
        mExpressionPkgsManagerPresenter = expressionPkgsManagerPresenter;
        // Both margins are converted from dips. Example: at density 2, start is -28 px, which
        // pushes the handle past the right edge, and end is 32 px.
        slideBtnStartMarginRight = DensityUtil.dip2px(mContext, -14.0f);
        slideBtnEndMarginRight = DensityUtil.dip2px(mContext, 16.0f);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the row root does not get the layout params declared in its
        // XML.
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.aliwx_expression_manager_item, null);
        ViewHolder viewHolder = new ViewHolder(convertView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        ExpressionPkg p = mExpressionPkgs.get(position);

        holder.expressionPkgName.setText(p.getName());

        holder.expressionPkgLogo.setEnable(true);
        // The logo is either a network URL or a drawable resource id stored as text. A value that
        // fails to parse is logged, and the image view keeps whatever it showed before.
        if (URLUtil.isNetworkUrl(p.getLogoUrl())) {
            holder.expressionPkgLogo.setImageViewUrl(p.getLogoUrl());
        } else {
            try {
                holder.expressionPkgLogo.setImageResource(Integer.valueOf(p.getLogoUrl()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // The presenter applies its per-row state after the name and logo are bound.
        mExpressionPkgsManagerPresenter.onBindViewHolder(holder);

        /**
         * 如果是最后一个，只显示底下的长线，不显示短线，否则相反
         */
        if (position == (mExpressionPkgs.size() - 1)) {
            holder.dragableContentBottomLine2.setVisibility(View.VISIBLE);
            holder.dragableContentBottomLine.setVisibility(View.GONE);
        } else {
            holder.dragableContentBottomLine2.setVisibility(View.GONE);
            holder.dragableContentBottomLine.setVisibility(View.VISIBLE);
        }

        // The listener captures the position this holder was bound at, and that index is what the
        // presenter receives.
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mExpressionPkgsManagerPresenter.handleDeleteClick(position);
            }
        });

        holder.dragableContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The presenter's return value tells the view whether the long press was consumed.
                return mExpressionPkgsManagerPresenter.handleDragableContentLongClick(holder);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mExpressionPkgs == null ? 0 : mExpressionPkgs.size();
    }

    /**
     * 显示删除按钮
     * @param holder
     */
    @Override
    public void showDeleteBtn(ViewHolder holder) {
        holder.deleteBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideDeleteBtn(ViewHolder holder) {
        holder.deleteBtn.setVisibility(View.GONE);
    }

    @Override
    public void notifyDatasetChange() {
        // Posted, so the refresh runs on a later main-thread pass even when called from the main
        // thread.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Moves the handle's right margin from the end value to the start value over slideDuration
     * with linear timing. Each frame reassigns the layout params to trigger a new layout.
     */
    @Override
    public void animateHideSlideBtn(final ViewHolder holder) {
        holder.slideBtn.clearAnimation();
        holder.slideBtn.setVisibility(View.VISIBLE);
        ValueAnimator va = ValueAnimator.ofInt(slideBtnEndMarginRight, slideBtnStartMarginRight);
        va.setInterpolator(new LinearInterpolator());
        va.setDuration(slideDuration);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.slideBtn.getLayoutParams();
                int value = (Integer) animation.getAnimatedValue();
                layoutParams.rightMargin = value;
                holder.slideBtn.setLayoutParams(layoutParams);
            }
        });
        va.start();
    }

    /**
     * The reverse of animateHideSlideBtn, moving the margin from the start value to the end value.
     */
    @Override
    public void animateShowSlideBtn(final ViewHolder holder) {
        holder.slideBtn.clearAnimation();
        holder.slideBtn.setVisibility(View.VISIBLE);
        ValueAnimator va = ValueAnimator.ofInt(slideBtnStartMarginRight, slideBtnEndMarginRight);
        va.setInterpolator(new LinearInterpolator());
        va.setDuration(slideDuration);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.slideBtn.getLayoutParams();
                int value = (Integer) animation.getAnimatedValue();
                layoutParams.rightMargin = value;
                holder.slideBtn.setLayoutParams(layoutParams);
            }
        });
        va.start();
    }

    /**
     * Sets the end margin at once, with no animation.
     */
    @Override
    public void showSlideBtn(ViewHolder holder) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.slideBtn.getLayoutParams();
        layoutParams.rightMargin = slideBtnEndMarginRight;
        holder.slideBtn.setLayoutParams(layoutParams);
    }

    /**
     * Sets the start margin at once, with no animation.
     */
    @Override
    public void hideSlideBtn(ViewHolder holder) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.slideBtn.getLayoutParams();
        layoutParams.rightMargin = slideBtnStartMarginRight;
        holder.slideBtn.setLayoutParams(layoutParams);
    }

    /**
     * Null holders and holders of other types are ignored.
     */
    @Override
    public void showLongLine(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder != null && viewHolder instanceof ExpressionPkgsManagerAdapter.ViewHolder) {
            ((ExpressionPkgsManagerAdapter.ViewHolder)viewHolder).dragableContentBottomLine.setVisibility(View.GONE);
            ((ExpressionPkgsManagerAdapter.ViewHolder)viewHolder).dragableContentBottomLine2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLongLine(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder != null && viewHolder instanceof ExpressionPkgsManagerAdapter.ViewHolder) {
            ((ExpressionPkgsManagerAdapter.ViewHolder)viewHolder).dragableContentBottomLine.setVisibility(View.VISIBLE);
            ((ExpressionPkgsManagerAdapter.ViewHolder)viewHolder).dragableContentBottomLine2.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public boolean onLongClick(View v) {
        v.getId();
        return false;
    }


    /**
     * Holds the row's views. dragableContentBottomLine is the short divider between rows, and
     * dragableContentBottomLine2 is the long divider used on the last row.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {

        WXNetworkImageView expressionPkgLogo;
        TextView expressionPkgName;
        TextView deleteBtn;
        ImageView slideBtn;
        LinearLayout dragableContentBottomLine;
        LinearLayout dragableContentBottomLine2;

        /**
         * 长按连续拖拽区域
         */
        RelativeLayout dragableContent;


        public ViewHolder(View itemView) {
            super(itemView);
            dragableContent = (RelativeLayout) itemView.findViewById(R.id.dragable_content);
            expressionPkgLogo = (WXNetworkImageView) itemView.findViewById(R.id.expression_pkg_logo);
            expressionPkgName = (TextView) itemView.findViewById(R.id.expression_pkg_name);
            deleteBtn = (TextView) itemView.findViewById(R.id.delete_btn);
            slideBtn = (ImageView) itemView.findViewById(R.id.slide_btn);
            dragableContentBottomLine = (LinearLayout)itemView.findViewById(R.id.dragable_content_bottom_line);
            dragableContentBottomLine2 = (LinearLayout)itemView.findViewById(R.id.dragable_content_bottom_line2);
        }
    }
}
