/*
 * Holds a timeline of user events for a RecyclerView and renders each one as a row with a time, a
 * title icon and text, a product image and a message. insertFirstListData2 adds one event, drops
 * duplicates by messageId and re-sorts; insertMoreListData2 appends with the same duplicate check
 * but no sort; the addAll methods add in bulk and skip both checks. The mutators are synchronized
 * on the adapter, but binding and getItemCount read the list without the lock. None of the
 * mutators notify RecyclerView, so callers have to.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.data.OnlineUserEvent;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UserEventAdapter extends RecyclerView.Adapter {


    private Context context;
    private List<OnlineUserEvent> events;

    public UserEventAdapter(Context context) {
        this.context = context;
    }

    public synchronized void setEvents(List<OnlineUserEvent> data) {
        this.events = data;
    }

    /**
     * Creates the list on first use, and ignores a null event or one whose messageId is already
     * present. After inserting at the front it sorts the whole list with EventTimeComparator, so
     * the event's final place depends on its time rather than on being inserted first.
     */
    public synchronized void insertFirstListData2(OnlineUserEvent event) {
        if(events == null) {
            events = new ArrayList<>();
        }
        if(event == null || containsEvent(event)) {
            return;
        }
        events.add(0, event);
        //排序
        sortByTime();
    }

    /**
     * Appends at the end after the same duplicate check, without sorting, so the order is the
     * order of arrival.
     */
    public synchronized void insertMoreListData2(OnlineUserEvent event) {
        if(events == null) {
            events = new ArrayList<>();
        }
        if(event == null || containsEvent(event)) {
            return;
        }
        events.add(event);
    }

    /**
     * Expects events to be non-null; within this class it is called only from
     * insertFirstListData2, after the list is created and while that method holds the lock.
     */
    public void sortByTime()
    {
        Collections.sort(events,new EventTimeComparator());
    }

    /**
     * A linear scan comparing messageIds with TextUtils.equals, so two events that both have null
     * ids count as duplicates; each insert costs time proportional to the list size.
     */
    public boolean containsEvent(OnlineUserEvent event) {
        for (OnlineUserEvent temp : events) {
            if (TextUtils.equals(temp.messageId, event.messageId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Prepends in the given order with no duplicate check or sort; the list has to exist already,
     * because this method does not create it.
     */
    public synchronized void addAllFirst(List<OnlineUserEvent> events) {
        this.events.addAll(0, events);
    }

    /**
     * Appends in bulk with no duplicate check or sort, and, like addAllFirst, needs the list to
     * exist already.
     */
    public synchronized void addAllLast(List<OnlineUserEvent> events) {
        this.events.addAll(events);
    }

    /**
     * Returns null for a missing or empty list, so callers can tell there is no event yet.
     */
    public synchronized OnlineUserEvent getLastEvent() {
        if(events!=null && events.size()>0){
            return events.get(events.size() - 1);
        }
        return null;
    }

    public synchronized OnlineUserEvent getFirstEvent() {
        if(events!=null && events.size()>0){
            return events.get(0);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((OnlineViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public OnlineViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context rather than the stored one.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.kb_online_user_event_item, parent, false);
        return new OnlineViewHolder(view);
    }

    /**
     * There is no bounds check; RecyclerView only binds positions below getItemCount.
     */
    public void bindViewHolder(OnlineViewHolder holder, int position) {
        if (events == null) {
            return;
        }

        OnlineUserEvent event = events.get(position);
        if(event == null){
            return;
        }
        // event.time
        if(!TextUtils.isEmpty(event.time)){
            try{

                // Locale.US keeps the digits ASCII whatever the device locale.
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm",  Locale.US);
                long lt = Long.parseLong(event.time);
                Date date = new Date(lt);
                holder.timeView.setText(sdf.format(date));
            }catch(Exception e){
            }
        }

        // event.title.image
        if(event.title!=null && !TextUtils.isEmpty(event.title.image)){
             holder.titleImageView.asyncSetImageUrl(event.title.image);
            holder.titleImageView.setVisibility(View.VISIBLE);
        }else{
            holder.titleImageView.setVisibility(View.GONE);
        }

        // event.title.text
        if(event.title!=null && !TextUtils.isEmpty(event.title.text)){
            holder.titleView.setText(event.title.text);
            holder.titleView.setVisibility(View.VISIBLE);
        }else{
            holder.titleView.setVisibility(View.GONE);
        }
        // event.image
        if (!TextUtils.isEmpty(event.image)) {
            holder.goodsImageView.asyncSetImageUrl(event.image);
            holder.goodsImageView.setVisibility(View.VISIBLE);
        }else {
            holder.goodsImageView.setVisibility(View.GONE);
        }
        // event.text
        if(!TextUtils.isEmpty(event.text)){
            holder.msgView.setText(event.text);
            holder.msgView.setVisibility(View.VISIBLE);
        }else {
            holder.msgView.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        if(events==null)
            return 0;
        return events.size();
    }

    /**
     * Empties the list in place, so any caller holding the same list object sees it cleared too;
     * RecyclerView is not notified.
     */
    public synchronized void clearEvents() {
        if(events != null)
        {
            events.clear();
        }
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, which move after every sort or insert at the front.
        return position;
    }

    /**
     * Children are looked up once per holder so binding only sets content and visibility.
     */
    public class OnlineViewHolder extends RecyclerView.ViewHolder {

        private TextView timeView;
        private TextView titleView;
        private TUrlImageView titleImageView;
        private TextView msgView;
        private TUrlImageView goodsImageView;

        public OnlineViewHolder(View view) {
            super(view);
            timeView = view.findViewById(R.id.kb_online_user_event_time);
            titleView = view.findViewById(R.id.kb_online_user_event_title);
            titleImageView = view.findViewById(R.id.kb_online_user_event_title_img);
            msgView = view.findViewById(R.id.kb_online_user_event_msg);
            goodsImageView = view.findViewById(R.id.kb_online_user_event_goods_img);
        }
    }

}
