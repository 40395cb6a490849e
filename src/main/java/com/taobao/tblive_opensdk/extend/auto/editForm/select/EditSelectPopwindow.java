/*
 * A pop-up window that shows a vertical list of form options and passes the index of the chosen
 * option to an EditSelectInterface listener. onCreateContentView builds the list and its adapter
 * over one LinkedList owned here. attachData refills that same list in place. The adapter calls
 * back into select, which forwards the index unchanged.
 */
package com.taobao.tblive_opensdk.extend.auto.editForm.select;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.tblive_opensdk.R;
import com.taobao.tblive_opensdk.extend.auto.editForm.FormData;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;

import java.util.LinkedList;
import java.util.List;

public class EditSelectPopwindow extends LiveBasePopupWindow implements EditSelectAdapter.SelectInterface {

    private FrameLayout mContentView;
    private RecyclerView mRecyclerView;
    private List<FormData.ChildrenDTO> mSelectData;
    private EditSelectAdapter mAdapter;
    EditSelectInterface mEditSelectInterface;

    public EditSelectPopwindow(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        mContentView = (FrameLayout) LayoutInflater.from(this.mContext).inflate(R.layout.popupwindow_form_select,null);
        mRecyclerView = (RecyclerView) mContentView.findViewById(R.id.editor_select_view);
        mSelectData = new LinkedList<>();
        mAdapter = new EditSelectAdapter(mSelectData);
        mAdapter.setSelectInterface(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));
        mRecyclerView.setAdapter(mAdapter);
        return mContentView;
    }

    public void attachData(List<FormData.ChildrenDTO> selectData){
        // Before the content view is created, mSelectData is still null, so data attached earlier
        // is dropped rather than queued. A null argument leaves the current options as they are.
        if(mSelectData == null || selectData == null){
            return;
        }

        // Clearing and refilling keeps the list instance the adapter already holds; assigning a
        // new list to the field would not reach the adapter.
        mSelectData.clear();
        mSelectData.addAll(selectData);

        mAdapter.notifyDataSetChanged();
    }

    /**
     * The index is the adapter position of the tapped row, which matches an index into the list
     * last passed to attachData.
     */
    @Override
    public void select(int index) {
        if(mEditSelectInterface != null){
            mEditSelectInterface.select(index);
        }
    }

    public void setEditSelectInterface(EditSelectInterface editSelectInterface){
        mEditSelectInterface = editSelectInterface;
    }

    public interface EditSelectInterface{
        void select(int index);
    }
}
