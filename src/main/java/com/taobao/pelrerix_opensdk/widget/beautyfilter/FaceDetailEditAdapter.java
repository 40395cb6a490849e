/*
 * Shows a list of EditInfo entries as rows, each with an icon and a title built from
 * kb_item_face_detail as an IconTitleViewHolder. Binding reads the entry at the row's index in the
 * public infos list and stores that index as the row's view tag. It shows whether the entry is
 * chosen through the icon's activated state and the title's enabled state. EditInfo carries one
 * adjustable item's slider data: the total scale count, the zero mark, the current slider position
 * and the offset between the last two.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter;

import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Description :美颜设置项目列表的adapter：负责各个设置项目的展示及项目点击事件分发
 */
public class FaceDetailEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list that callers assign directly. It must be non-null before the RecyclerView asks
     * for the item count, because getItemCount reads its size without a check.
     */
    public ArrayList<EditInfo> infos;
    private OnItemDeleteListener deleteListener;
    private OnItemClickListener itemListener;
    private View.OnClickListener itemClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 布局包含一个ImageView和一个TextView
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.kb_item_face_detail, parent, false);
        // Every view type gets an IconTitleViewHolder, since getItemViewType keeps the default
        // type for all rows.
        return new IconTitleViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof FilterViewHolder) {
            FilterViewHolder holders = (FilterViewHolder) holder;
            if (infos == null) {
                return;
            }
            holders.coverView.setVisibility(View.VISIBLE);
            holders.actionView.setVisibility(View.VISIBLE);
            holders.actionView.setOnClickListener(v -> removeFirstItem(v));
        } else if (holder instanceof IconTitleViewHolder) {
            IconTitleViewHolder holders = (IconTitleViewHolder) holder;
            fillItem(position, holders);
            // All rows share this one listener, so the listener can tell rows apart only through
            // the view or the position tag that fillItem set.
            holders.itemView.setOnClickListener(itemClickListener);
        }
    }

    private void removeFirstItem(View v) {
        if (deleteListener != null) {
            if (infos != null && infos.size() > 0) {
                infos.remove(0);
            }
        }
    }

    @Override
    public int getItemCount() {
        return infos.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public void setOnItemLitener(OnItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {
        private View coverView;
        private View actionView;

        protected FilterViewHolder() {
            super(null);
        }
    }

    public interface OnItemClickListener {

    }

    public interface OnItemDeleteListener {
    }

    /**
     * Both branches set both states because holders are recycled. A row that last showed a chosen
     * entry would otherwise keep its activated icon and enabled title.
     */
    private void fillItem(int position, IconTitleViewHolder holder) {
        EditInfo info = infos.get(position);
        holder.itemView.setTag(position);
        holder.icon.setBackgroundResource(info.getBmpId());
        holder.title.setText(info.getTitle());
        if (info.choosed) {
            holder.icon.setActivated(true);
            holder.title.setEnabled(true);
        } else {
            holder.title.setEnabled(false);
            holder.icon.setActivated(false);
        }
    }

    static class IconTitleViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;

        public IconTitleViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.iv_icon);
            title = (TextView) view.findViewById(R.id.tv_title);
        }
    }

    /**
     * Serializable state for one adjustable item. mRateVaule is derived as selPos minus zeroPos
     * only in the constructors.
     */
    public static class EditInfo implements Serializable {

        public boolean choosed;//是否选中
        public String title;// 标题
        public int bmpId;// 图标
        public int rateCount;//比例总刻度
        public int zeroPos;//比例0刻度
        public int selPos;//滑块位置
        public float ratio;
        public int typePosition;//条目在对应大类别列表中的位置
        public int virtureId;
        public int mRateVaule;//滑块位置与0刻度的差值

        /**
         * Leaves the scale fields at 0 and choosed at false.
         */
        public EditInfo(String title, @DrawableRes int bmpId,int typePosition) {
            this.title = title;
            this.bmpId = bmpId;
            this.typePosition = typePosition;
        }

        /**
         * Starts the slider at the zero mark, so the offset is 0. For example, rateCount 100 and
         * zeroPos 50 give selPos 50 and mRateVaule 0.
         */
        public EditInfo(String title, @DrawableRes int bmpId, int rateCount, int zeroPos,float ratio,int typePosition) {
            this.title = title;
            this.bmpId = bmpId;
            this.rateCount = rateCount;
            this.zeroPos = zeroPos;
            this.selPos = this.zeroPos;
            this.mRateVaule = selPos - zeroPos;
            this.ratio = ratio;
            this.typePosition = typePosition;
        }

        /**
         * Takes an explicit slider position. For example, zeroPos 50 and selPos 70 give mRateVaule
         * 20, and selPos 30 gives -20.
         */
        public EditInfo(String title, @DrawableRes int bmpId, int rateCount, int zeroPos,int selPos,float ratio,int typePosition) {
            this.title = title;
            this.bmpId = bmpId;
            this.rateCount = rateCount;
            this.zeroPos = zeroPos;
            this.selPos = selPos;
            this.mRateVaule = selPos - zeroPos;
            this.ratio = ratio;
            this.typePosition = typePosition;
        }

        public int getTypePosition() {
            return typePosition;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * The boxed parameter is unboxed on assignment, so passing null throws
         * NullPointerException.
         */
        public void setBmpId(Integer bmpId) {
            this.bmpId = bmpId;
        }

        public String getTitle() {
            return title;
        }

        public int getBmpId() {
            return bmpId;
        }

        public int getRateCount() {
            return rateCount;
        }

        public void setRateCount(int rateCount) {
            this.rateCount = rateCount;
        }

        public int getZeroPos() {
            return zeroPos;
        }

        public void setZeroPos(int zeroPos) {
            this.zeroPos = zeroPos;
        }

        public int getSelPos() {
            return selPos;
        }

        /**
         * Changes only selPos. mRateVaule keeps its old value until setRateVaule is called.
         */
        public void setSelPos(int selPos) {
            this.selPos = selPos;
        }


        public int getRateVaule() {
            return mRateVaule;
        }

        public void setRateVaule(int rateVaule) {
            this.mRateVaule = rateVaule;
        }
    }
}
