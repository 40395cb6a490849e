/*
 * Shows online users as selectable rows and tracks the chosen one in selectedIndex. setUsers
 * starts selectedIndex at the first user flagged choosed, binding a chosen row moves it there, and
 * selectUser unflags the old row, flags the new one, refreshes both and reports to the listener.
 * Each bind also paints the chosen, unread and offline states and sends an exposure event with the
 * user id.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.login4android.Login;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.data.OnlineUser;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnlineListAdapter extends RecyclerView.Adapter{

    public interface UserSelectListener {
        /**
         * notify and userAction are passed through unchanged from selectUser; a row tap passes
         * true and false.
         */
        void onUserSelected(OnlineUser user, int position, boolean notify, boolean userAction);
    }

    private Context context;
    private List<OnlineUser> users;
    /**
     * Starts at 0, so before any user is chosen, selectUser treats row 0 as the previous selection
     * and unflags it.
     */
    private int selectedIndex = 0;

    private UserSelectListener listener;

    // UT
    private String liveId;
    private String pageName;
    private String spmCnt;

    public OnlineListAdapter(Context context) {
        this.context = context;
    }

    /**
     * The first flagged user wins, so flags at 2 and 4 give 2; if none is flagged, selectedIndex
     * keeps its previous value. RecyclerView is not notified.
     */
    public void setUsers(List<OnlineUser> data) {
        this.users = data;
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                OnlineUser u = data.get(i);
                if (u != null && u.choosed) {
                    selectedIndex = i;
                    break;
                }
            }
        }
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
        View view = LayoutInflater.from(context).inflate(R.layout.kb_online_item, parent, false);
        return new OnlineViewHolder(view);
    }

    public void bindViewHolder(OnlineViewHolder holder, final int position) {
        if (users == null) {
            return;
        }

        // There is no bounds check; RecyclerView only binds positions below getItemCount.
        final OnlineUser user = users.get(position);
        if(user == null){
            return;
        }

        if (!TextUtils.isEmpty(user.avatar)) {
            holder.avatarView.setImageUrl(user.avatar);
        }

        // 用户等级图标
        if(user == null || TextUtils.isEmpty(user.tag)){
            holder.levelIconView.setImageUrl("");
        }else{
            holder.levelIconView.setImageUrl(user.tag);
        }
        holder.nameView.setText(user.nickname);

        // Chosen row: white name, dark translucent background, no red dot. Other rows: translucent
        // white name, transparent background, red dot only when unread. Binding a chosen row moves
        // selectedIndex to it, so the last chosen row bound wins.
        if(user.choosed){
            holder.nameView.setTextColor(0xFFFFFFFF);
            holder.rootView.setBackgroundColor(0x4D000000);
            holder.redDotView.setVisibility(View.GONE);
            selectedIndex = position;
        }else{
            holder.nameView.setTextColor(0xB3FFFFFF);
            holder.rootView.setBackgroundColor(0x00000000);
            holder.redDotView.setVisibility(user.unread ? View.VISIBLE : View.GONE);
        }

        // Status 0 shows the offline overlay; any other value hides it.
        if(user.status==0){
            holder.offlineView.setVisibility(View.VISIBLE);
        }else{
            holder.offlineView.setVisibility(View.GONE);
        }


        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user is looked up at click time with a bound check, since the list may have
                // changed after this row was bound.
                if(position < users.size()){
                    OnlineUser currentUser = users.get(position);
                    selectUser(currentUser, position, true, false);
                }
            }
        });


        // Sent on every bind, so rebinding a row reports it again.
        Map<String, String> args = new HashMap<String, String>();
        args.put("account_id", Login.getUserId());
        args.put("live_id", liveId);
        args.put("user_id", user.id);
        args.put("spm-cnt", spmCnt);
        UTTracker.sendShowEvent(pageName, "userheader_EXP", args);

    }

    @Override
    public int getItemCount() {
        if(users==null)
            return 0;
        return users.size();
    }

    /**
     * Returns early for a null or already chosen user, so tapping the chosen row does not fire the
     * listener again. Example: with selectedIndex 1, tapping row 3 unflags user 1 and refreshes
     * row 1, flags user 3 as chosen and read, refreshes row 3, sets selectedIndex to 3 and calls
     * the listener.
     */
    public void selectUser(OnlineUser user, int position, boolean notify, boolean userAction) {
        if(user == null || user.choosed){
            return;
        }
        // The old row is cleared only when selectedIndex lies inside the list and differs from the
        // new position.
        if(selectedIndex >= 0 && users!=null && selectedIndex<users.size() && selectedIndex!=position){
            users.get(selectedIndex).choosed = false;
            notifyItemChanged(selectedIndex);
        }
        user.choosed = true;
        // Choosing a user also clears its unread flag, so its red dot is hidden on the refresh
        // that follows.
        user.unread = false;
        notifyItemChanged(position);
        selectedIndex = position;

        if (listener != null) {
            listener.onUserSelected(user, position, notify, userAction);
        }
    }

    /**
     * Must be called before binding so exposure events carry the live id, page name and spm value.
     */
    public void setExposureParams(String liveId, String pageName, String spmCnt) {
        this.liveId = liveId;
        this.pageName = pageName;
        this.spmCnt = spmCnt;
    }


    public void setListener(UserSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, which shift when users are inserted or removed.
        return position;
    }

    public class OnlineViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TUrlImageView avatarView;
        private TextView nameView;
        private TUrlImageView levelIconView;
        private View redDotView;

        private View offlineView;

        public OnlineViewHolder(View view) {
            super(view);
            rootView = view.findViewById(R.id.kb_online_user);
            // Starts transparent; each bind then sets the final colour from the choosed flag.
            rootView.setBackgroundColor(0x00000000);
            avatarView = view.findViewById(R.id.kb_online_user_head_img);
            // The placeholder shows until an avatar URL loads, and stays when the user has none.
            avatarView.setPlaceHoldImageResId(R.drawable.tb_anchor_avatar);
            nameView = view.findViewById(R.id.kb_online_username_txt);
            levelIconView = view.findViewById(R.id.kb_online_level_icon);
            redDotView = view.findViewById(R.id.kb_online_reddot);
            offlineView = view.findViewById(R.id.kb_online_user_head_offline);
        }
    }

}
