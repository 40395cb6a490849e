package com.taobao.uikit.feature.callback;

import android.support.v7.widget.RecyclerView;

/** A feature of a TRecyclerView that wraps the adapter set on it (for example to preload items). */
public interface RecyclerAdapterCallback {
    RecyclerView.Adapter wrapAdapter(RecyclerView.Adapter adapter);
}
