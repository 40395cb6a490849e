/*
 * Shows delivery addresses in a list and keeps track of one highlighted row. getView inflates or
 * reuses a row and keeps its DeliverAddrViewHolder in the view tag, and bindView fills in the
 * texts and wires the click. ChangeHolderStyle paints a row either as selected (tinted background,
 * white text) or as unselected (white background, dark text). The pair mCurrentAddress and
 * mLastHolder records which address and row are highlighted, so the next click can repaint the old
 * row first. setHomeAddressId chooses the address to highlight at bind time, and setData replaces
 * the contents.
 */
package com.alibaba.triver.ebiz.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.triver.api.ebiz.R;
import com.alibaba.triver.ebiz.model.DeliverAddrInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 位置列表Adapter
 */
public class DeliverAddrAdapter extends BaseAdapter {

    /**
     * Private copy of the rows; setData refills it instead of keeping the caller's list.
     */
    private List<DeliverAddrInfo> mList = new ArrayList<>();
    /**
     * Used only to read colour resources when a row is restyled.
     */
    Activity activity;
    /**
     * Id of the address to highlight when rows are bound; null or empty means none.
     */
    private String mHomeDeliverID = null;
    /**
     * Address last highlighted, paired with mLastHolder; the old row is repainted using this info
     * when another row is clicked.
     */
    private DeliverAddrInfo mCurrentAddress;
    /**
     * Holder of the row last styled as selected. Rows are recycled, so this is cleared when its
     * view is bound to a different address.
     */
    private DeliverAddrViewHolder mLastHolder;

    public interface OnAddressSelectListener {
        void onAddressSelected(DeliverAddrInfo addressInfo,
                               int position);  //选择条目的监听
    }

    private OnAddressSelectListener listener;


    /**
     * The listener may be null; then clicks neither notify anyone nor change the highlight.
     */
    public DeliverAddrAdapter(Activity activity, OnAddressSelectListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setHomeAddressId(String id) {
        mHomeDeliverID = id;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public DeliverAddrInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids change whenever setData reorders the list.
        return position;
    }

    /**
     * Factory for the tag holder; getView casts its result to DeliverAddrViewHolder, so an
     * override must return that type.
     */
    protected AdapterViewHolder view2Holder(View view) {
        return new DeliverAddrViewHolder(view);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without attaching to the parent, because the list view adds the returned
            // view itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.triver_gethome_item_delivery_address_list, parent, false);
            convertView.setTag(view2Holder(convertView));
        }
        bindView((DeliverAddrViewHolder) convertView.getTag(), position);
        return convertView;
    }

    protected void bindView(final DeliverAddrViewHolder holder, final int position) {

        final DeliverAddrInfo info = mList.get(position);
        // A recycled row that was the highlighted one now shows another address, so it is
        // forgotten here; otherwise a later click would repaint this row with the old address's
        // texts.
        if (holder == mLastHolder && info != mCurrentAddress) {
            mLastHolder = null;
        }

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Repaint the previous row as unselected before highlighting this one, so at
                    // most one row looks selected after a click.
                    if (mLastHolder != null) {
                        ChangeHolderStyle(mLastHolder, mCurrentAddress, true);
                    }
                    listener.onAddressSelected(info, position);
                    ChangeHolderStyle(holder, info, false);
                    mCurrentAddress = info;
                    mLastHolder = holder;
                }
            }
        });
        holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                }
                return true;
            }
        });

        // Plain strings replace any colour spans left on a recycled row.
        holder.nameView.setText(info.getName());
        holder.phoneView.setText(info.getMobile());
        String address= info.getAddress();
        holder.addressView.setText(address);
        // When a home id is set, every bound address needs a non-null id, because equals is called
        // on it. Binding the matching row makes it the current highlight, as a click would, but
        // without notifying the listener.
        if (mHomeDeliverID != null && !mHomeDeliverID.isEmpty() && info.getId().equals(mHomeDeliverID)) {
            ChangeHolderStyle(holder, info, false);
            mCurrentAddress = info;
            mLastHolder = holder;
        } else {
            // Only the background is reset here; the text colours were already cleared by the
            // plain strings set above.
            holder.rootView.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * isFont true restores the unselected look and false applies the selected one. Nothing changes
     * if the root, name or address view is missing, or if info has no id or address. A null name
     * or phone is shown as empty text.
     */
    private void ChangeHolderStyle(DeliverAddrViewHolder holder, DeliverAddrInfo info, boolean isFont) {
        if (holder == null || holder.rootView == null ||
                holder.nameView == null || holder.addressView == null) {
            return;
        }
        if(info == null || info.getId() == null || info.getAddress() == null){
            return;
        }
        if (isFont) {
            holder.rootView.setBackgroundColor(Color.WHITE);
            //地址名称显示
            if (info.getName() != null) {
                SpannableString address = new SpannableString(info.getName());
                ForegroundColorSpan span = new ForegroundColorSpan(Color.BLACK);
                address.setSpan(span, 0, address.length(), 0);
                holder.nameView.setText(address);
            } else {
                holder.nameView.setText("");
            }
            //电话显示
            if (info.getMobile() != null) {
                SpannableString address = new SpannableString(info.getMobile());
                ForegroundColorSpan span = new ForegroundColorSpan(Color.BLACK);
                address.setSpan(span, 0, address.length(), 0);
                holder.phoneView.setText(address);
            } else {
                holder.phoneView.setText("");
            }
            //地址显示
            if (info.getAddress() != null) {
                SpannableString address = new SpannableString(info.getAddress());
                // In the unselected look the address line takes its own colour resource, unlike
                // the black name and phone.
                ForegroundColorSpan span = new ForegroundColorSpan(activity.getResources().getColor(R.color.triver_address_list_item_text_color2));
                address.setSpan(span, 0, address.length(), 0);
                holder.addressView.setText(address);
            } else {
                holder.addressView.setText("");
            }
        } else {
            holder.rootView.setBackgroundColor(activity.getResources().getColor(R.color.triver_address_list_item_select_bg));//背景设置
            //地址名称显示
            if (info.getName() != null) {
                SpannableString address = new SpannableString(info.getName());
                ForegroundColorSpan span = new ForegroundColorSpan(Color.WHITE);
                address.setSpan(span, 0, address.length(), 0);
                holder.nameView.setText(address);
            } else {
                holder.nameView.setText("");
            }
            //电话显示
            if (info.getMobile() != null) {
                SpannableString address = new SpannableString(info.getMobile());
                ForegroundColorSpan span = new ForegroundColorSpan(Color.WHITE);
                address.setSpan(span, 0, address.length(), 0);
                holder.phoneView.setText(address);
            } else {
                holder.phoneView.setText("");
            }
            //地址显示
            if (info.getAddress() != null) {
                SpannableString address = new SpannableString(info.getAddress());
                ForegroundColorSpan span = new ForegroundColorSpan(Color.WHITE);
                address.setSpan(span, 0, address.length(), 0);
                holder.addressView.setText(address);
            } else {
                holder.addressView.setText("");
            }
        }
    }

    /**
     * Cuts the text to four characters plus an ellipsis, e.g. "Westlake Road" becomes "West...";
     * text of four characters or fewer is returned as is. address must not be null.
     */
    private String getShortName(String address) {
        if (address.length() > 4) {
            address = address.substring(0, 4) + "...";
        }

        return address;
    }

    /**
     * Null just clears the list; otherwise the entries are copied, and then the list view is told
     * to rebind.
     */
    public void setData(List<DeliverAddrInfo> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    static class DeliverAddrViewHolder extends AdapterViewHolder {

        public View itemView;
        public TextView nameView, addressView, phoneView;
        public View rootView;

        /**
         * itemView and rootView both refer to the inflated row; the click handler and background
         * go through rootView.
         */
        public DeliverAddrViewHolder(View view) {
            itemView = view;
            nameView = (TextView) view.findViewById(R.id.delivery_address_name);
            phoneView = (TextView) view.findViewById(R.id.delivery_address_phone);
            addressView = (TextView) view.findViewById(R.id.delivery_address_location);
            rootView = view;
        }

    }
}
