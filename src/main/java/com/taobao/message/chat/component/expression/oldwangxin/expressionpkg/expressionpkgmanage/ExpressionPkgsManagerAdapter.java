/*
 * Binds a list of expression packages to sortable rows and also acts as the presenter's
 * AdapterView. In onBindViewHolder the adapter fills in the name and logo, then lets the presenter
 * set the row state, which the presenter does by calling back into the show/hide delete button,
 * slide handle and bottom line methods. The slide handle is shown or hidden by animating or
 * setting its right margin between two pixel values converted from dp. The fragment passes the
 * presenter's getmExpressionPkgs() list in, and the presenter triggers redraws through
 * notifyDatasetChange.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.expressionpkgmanage;

import android.animation.ValueAnimator;
import android.content.Context;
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

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;

public class ExpressionPkgsManagerAdapter extends RecyclerView.Adapter<ExpressionPkgsManagerAdapter.ViewHolder>
        implements View.OnClickListener, View.OnLongClickListener , ExpressionPkgsManagerPresenter.AdapterView{

    /**
     * The list is read on every bind and count, so changes made to it must be followed by
     * notifyDatasetChange before the rows match again.
     */
    private ArrayList<ExpressionPkg> mExpressionPkgs;
    private Context mContext;
    private ExpressionPkgsManagerPresenter mExpressionPkgsManagerPresenter;

    //配置属性
    private int slideBtnStartMarginRight;//半隐藏状态
    private int slideBtnEndMarginRight;//全显示状态
    /**
     * Used in milliseconds by ValueAnimator.setDuration in both animate methods.
     */
    private int slideDuration = 200;//动画时长

    public ExpressionPkgsManagerAdapter(ArrayList<ExpressionPkg> mExpressionPkgs, Context mContext
            , ExpressionPkgsManagerPresenter mExpressionPkgsManagerPresenter) {
        this.mExpressionPkgs = mExpressionPkgs;
        this.mContext = mContext;
        this.mExpressionPkgsManagerPresenter = mExpressionPkgsManagerPresenter;
        // Both margins are converted once here. The hidden margin is negative, so the handle sits
        // partly past the row's right edge. The animated range spans 30 dp, from -14 dp to 16 dp.
        slideBtnStartMarginRight = DisplayUtil.dip2px(mContext, -14);
        slideBtnEndMarginRight = DisplayUtil.dip2px(mContext, 16);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout_* attributes of the item's root, so
        // RecyclerView gives the row its default layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.alimp_expression_manager_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        ExpressionPkg expressionPkg = mExpressionPkgs.get(position);
        holder.expressionPkgName.setText(expressionPkg.getName());
        // An http or https logo is loaded by URL. Any other string is parsed as a decimal drawable
        // resource id. If it is null or not numeric, the exception is caught and printed, and the
        // view keeps whatever image it already had.
        if(URLUtil.isNetworkUrl(expressionPkg.getLogoUrl())){
            holder.expressionPkgLogo.setImageUrl(expressionPkg.getLogoUrl());
        }else{
            try {
                holder.expressionPkgLogo.setImageResource(Integer.valueOf(expressionPkg.getLogoUrl()));
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        //handle UI
        mExpressionPkgsManagerPresenter.onBindViewHolder(holder);

        //设置最后一个表情包的条目布局
        if (position == mExpressionPkgs.size() - 1) {
            // Only the last row gets the second bottom line; every other row gets the first.
            // showLongLine and hideLongLine swap the same pair while a row is dragged.
            holder.dragableContentBottomLine2.setVisibility(View.VISIBLE);
            holder.dragableContentBottomLine.setVisibility(View.GONE);
        } else {
            holder.dragableContentBottomLine2.setVisibility(View.GONE);
            holder.dragableContentBottomLine.setVisibility(View.VISIBLE);
        }

        // The listener captures the position at bind time. It is replaced on each rebind, so it
        // stays correct after notifyDatasetChange redraws the list.
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mExpressionPkgsManagerPresenter.handleDeleteClick(position);
            }
        });

        //长按拖动
        holder.dragableContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The presenter's return value tells Android whether the long press was consumed.
                // Drags start only through this path, because the fragment's ItemTouchHelper
                // callback turns off its own long-press drag.
                return mExpressionPkgsManagerPresenter.handleDragableContentLongClick(holder);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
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

    /**
     * 隐藏删除按钮
     * @param holder
     */
    @Override
    public void hideDeleteBtn(ViewHolder holder) {
        holder.deleteBtn.setVisibility(View.GONE);
    }

    @Override
    public void notifyDatasetChange() {
        // notifyDataSetChanged runs as a Runnable posted through UIHandler rather than inside the
        // caller, so the refresh happens on a later turn of that handler.
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void animateHideSlideBtn(final ViewHolder holder){
        holder.slideBtn.clearAnimation();
        holder.slideBtn.setVisibility(View.VISIBLE);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(slideBtnEndMarginRight, slideBtnStartMarginRight);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(this.slideDuration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.slideBtn.getLayoutParams();
                layoutParams.rightMargin = (int) valueAnimator.getAnimatedValue();
                holder.slideBtn.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.start();
    }

    @Override
    public void animateShowSlideBtn(final ViewHolder holder){
        holder.slideBtn.clearAnimation();
        holder.slideBtn.setVisibility(View.VISIBLE);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(slideBtnStartMarginRight, slideBtnEndMarginRight);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(this.slideDuration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.slideBtn.getLayoutParams();
                layoutParams.rightMargin = (int) valueAnimator.getAnimatedValue();
                holder.slideBtn.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.start();
    }

    @Override
    public void showSlideBtn(ViewHolder holder) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.slideBtn.getLayoutParams();
        layoutParams.rightMargin = slideBtnEndMarginRight;
        holder.slideBtn.setLayoutParams(layoutParams);
    }

    @Override
    public void hideSlideBtn(ViewHolder holder) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.slideBtn.getLayoutParams();
        layoutParams.rightMargin = slideBtnStartMarginRight;
        holder.slideBtn.setLayoutParams(layoutParams);
    }

    @Override
    public void showLongLine(RecyclerView.ViewHolder viewHolder) {
        // The instanceof test also rejects null, so only this adapter's own holders are changed
        // and any other ViewHolder is ignored.
        if (viewHolder != null && viewHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;
            holder.dragableContentBottomLine.setVisibility(View.GONE);
            holder.dragableContentBottomLine2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLongLine(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder != null && viewHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;
            holder.dragableContentBottomLine.setVisibility(View.VISIBLE);
            holder.dragableContentBottomLine2.setVisibility(View.GONE);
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
     * Looks up the row's views once per inflated item. Each cast assumes the layout uses exactly
     * these view types; a different type throws ClassCastException when the row is created.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout dragableContent;
        TUrlImageView expressionPkgLogo;
        TextView expressionPkgName;
        TextView deleteBtn;
        ImageView slideBtn;
        LinearLayout dragableContentBottomLine;
        LinearLayout dragableContentBottomLine2;

        public ViewHolder(View itemView) {
            super(itemView);
            dragableContent = (RelativeLayout) itemView.findViewById(R.id.dragable_content);
            expressionPkgLogo = (TUrlImageView) itemView.findViewById(R.id.expression_pkg_logo);
            expressionPkgName = (TextView) itemView.findViewById(R.id.expression_pkg_name);
            deleteBtn = (TextView) itemView.findViewById(R.id.delete_btn);
            slideBtn = (ImageView) itemView.findViewById(R.id.slide_btn);
            dragableContentBottomLine = (LinearLayout) itemView.findViewById(R.id.dragable_content_bottom_line);
            dragableContentBottomLine2 = (LinearLayout) itemView.findViewById(R.id.dragable_content_bottom_line2);
        }

    }
}
