/*
 * Shows a list of form options as text rows in a RecyclerView and reports the position of a tapped
 * row to one listener set through setSelectInterface. The adapter reads the list it was given
 * directly, so changes to that list appear only after the owner calls a notify method.
 */
package com.taobao.tblive_opensdk.extend.auto.editForm.select;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.tblive_opensdk.R;
import com.taobao.tblive_opensdk.extend.auto.editForm.FormData;

import java.util.List;

public class EditSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<FormData.ChildrenDTO> mSelectData;
    SelectInterface mSelectInterface;

    public EditSelectAdapter(List<FormData.ChildrenDTO> selectData){
        mSelectData = selectData;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SelectViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edit_select,parent,false));
    }

    /**
     * Each bind replaces the row's click listener, so a recycled view reports the position it was
     * last bound to. While no listener is set, taps are ignored.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((SelectViewHolder)holder).container.setText(mSelectData.get(position).value);
        ((SelectViewHolder)holder).container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mSelectInterface != null){
                    mSelectInterface.select(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mSelectData.size();
    }

    public static class SelectViewHolder extends RecyclerView.ViewHolder {
        public TextView container;

        public SelectViewHolder(View view) {
            super(view);
            // The cast requires the root view of item_edit_select to be a TextView; otherwise
            // creating a holder throws ClassCastException.
            container = (TextView) view;
        }
    }

    public void setSelectInterface(SelectInterface selectInterface){
        mSelectInterface = selectInterface;
    }

    public interface SelectInterface{
        void select(int index);
    }
}
