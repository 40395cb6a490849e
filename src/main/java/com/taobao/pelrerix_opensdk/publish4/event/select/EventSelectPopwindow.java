/*
 * Builds a popup holding a vertical RecyclerView of events and passes a tapped row's position to
 * an outside EventSelectListener. onCreateContentView creates the backing list and hands that same
 * list to an EventSelectAdapter. attachData later refills the list in place and refreshes the
 * adapter. Taps go from adapter to this window's select method and then to the outside listener,
 * so the popup acts as a relay.
 */
package com.taobao.pelrerix_opensdk.publish4.event.select;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;
import com.taobao.pelrerix_opensdk.publish4.event.EventData;

import java.util.LinkedList;
import java.util.List;

public class EventSelectPopwindow extends LiveBasePopupWindow implements EventSelectAdapter.ItemSelectListener{
    private FrameLayout mContentView;
    private RecyclerView mRecyclerView;
    private EventSelectAdapter mAdapter;
    private List<EventData> mSelectData;

    EventSelectListener mEditSelectInterface;

    public EventSelectPopwindow(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        // Inflated with a null parent, so the layout root's own layout params are not applied
        // against a container.
        mContentView = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.popupwindow_form_select, null);
        mRecyclerView = (RecyclerView) mContentView.findViewById(R.id.editor_select_view);

        // This list is the one the adapter reads, so attachData must change it in place and never
        // replace it.
        mSelectData = new LinkedList<>();
        mAdapter = new EventSelectAdapter(mSelectData);
        mAdapter.setSelectListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);
        return mContentView;
    }

    /**
     * A list that arrives before onCreateContentView has built mSelectData is dropped. A null
     * argument is ignored and leaves the current rows as they are.
     */
    public void attachData(List<EventData> data){
        if (mSelectData != null && data != null) {
            // Clearing and then adding copies the caller's items into the adapter's list. Later
            // changes to the caller's list therefore do not reach the popup.
            mSelectData.clear();
            mSelectData.addAll(data);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void select(int position) {
        // Passes on only the position, so the listener must look it up in the list it gave to
        // attachData.
        if(mEditSelectInterface!=null){
            mEditSelectInterface.select(position);
        }
    }

    public void setEventSelectInterface(EventSelectListener listener){mEditSelectInterface = listener;}

    public interface EventSelectListener{
        void select(int position);
    }
}
