package com.taobao.live4anchor.push.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.live4anchor.R;
import com.taobao.live4anchor.push.message.data.PushItemData;
import com.taobao.live4anchor.push.message.data.SecondaryData;
import com.taobao.pelrerix_opensdk.business.TypedObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The message tab (hosted by MainActivity2 under the tag "消息", and by MessageActivity): a
 * vertical list of the anchor's messages (MessageAdapter). Row 0 holds the fans, likes, private
 * chat and comments entries; row 1 the system notice conversation, which opens the notice chat.
 * The tree holds no source of the entries' red-dot counts or of the notice's last message, so
 * the dots stay hidden and the notice row shows its empty text.
 */
public class MessageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));

        List<TypedObject> items = new ArrayList<>();
        items.add(new SecondaryData());
        PushItemData notice = new PushItemData();
        notice.type = PushItemData.TYPE_MESSAGE;
        notice.headUrl = R.drawable.taolive_message_notice_head;
        notice.conversationName = getString(R.string.taolive_message_notice);
        items.add(notice);
        list.setAdapter(new MessageAdapter(getActivity(), items));
        return list;
    }
}
