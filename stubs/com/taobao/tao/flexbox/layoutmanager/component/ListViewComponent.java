// Stand-in for the flexbox layout engine's list component (com.taobao.tao.flexbox.layoutmanager.component.ListViewComponent;
// the engine core is not in the tree): plain, only the type of its list adapter, whose items are components.
package com.taobao.tao.flexbox.layoutmanager.component;

import android.support.v7.widget.RecyclerView;

import com.taobao.tao.flexbox.layoutmanager.core.Component;

public class ListViewComponent {
    public abstract static class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public abstract Component getComponentAt(int position);
    }
}
