package com.taobao.live4anchor.push.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The message tab (hosted by MainActivity2 under the tag "消息", and by MessageActivity): a
 * vertical list of the anchor's messages.
 *
 * Left out: the list's rows. MessageAdapter takes its items and activity from nowhere (no setter
 * or constructor argument), and the tree holds no source of the push items it shows, so the list
 * is shown without an adapter, empty.
 */
public class MessageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        return list;
    }
}
