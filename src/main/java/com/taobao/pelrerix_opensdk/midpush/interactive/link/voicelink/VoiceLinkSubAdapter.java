/*
 * Binds the seats of a voice link room to a RecyclerView. Each position reads its slot from
 * seatMap under the position as a string and takes its size from itemRects times scale. A bind
 * first hides every state layout and then shows exactly one: idle for an empty seat or state 17,
 * lock for a flagged slot, online with avatar, mute and speaking animation for state 22, or
 * calling with a status text for any other state. The setters only store values, so the caller has
 * to notify the adapter for them to show. Clicks on seats and mute icons go to SubItemListener
 * with the bound position.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink;

import android.content.Context;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.model.VoiceLinkSpecificuserInfo;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.model.VoiceLinkStatusInfo;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.model.VoiceLinkUserSlot;
import com.taobao.pelrerix_opensdk.util.DensityUtils;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;
import java.util.Map;

public class VoiceLinkSubAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Picks which idle layout an empty seat shows, idleLayout when true or calleeIdleLayout when
     * false.
     */
    private boolean anchorMode = true;
    /**
     * Keys are positions written as decimal strings ("0", "1", ...), and a missing key is an empty
     * seat; its size also sets the item count.
     */
    private Map<String, VoiceLinkUserSlot> seatMap;
    /**
     * Needs at least as many entries as seatMap has, because every bound position indexes this
     * list.
     */
    private List<RectF> itemRects;
    /**
     * Multiplies each rect's width and height to give the item's pixel size.
     */
    private float scale;
    private SubItemListener listener;
    /**
     * Ids of other users whose unmuted seats show the speaking animation.
     */
    private List<String> userIds;
    /**
     * Consulted only for slots where isUsingUserInfo is true.
     */
    private boolean speaking = false;

    public VoiceLinkSubAdapter(Context context, Map<String, VoiceLinkUserSlot> data, List<RectF> rectf, float scale, SubItemListener listener) {
        this.context = context;
        this.seatMap = data;
        this.itemRects = rectf;
        this.scale = scale;
        this.listener = listener;
    }

    public void setAnchorMode(boolean anchorMode) {
        this.anchorMode = anchorMode;
    }

    public List<String> getUserIds() {
        return userIds;
    }
    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }

    public boolean isSpeaking() {
        return speaking;
    }

    public void setSpeaking(boolean speaking) {
        this.speaking = speaking;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_voice_link_sub_frame, viewGroup, false);
        RecyclerView.ViewHolder holder = new VoiceSubViewHolder(itemView);
        // onBindViewHolder reads the holder back from this tag.
        itemView.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        VoiceSubViewHolder holder = (VoiceSubViewHolder)viewHolder.itemView.getTag();
        RectF rectF = itemRects.get(position);
        ViewGroup.LayoutParams params = holder.root.getLayoutParams();
        // Example: a 100x120 rect with scale 1.5 gives a 150x180 item, and the cast truncates
        // fractions.
        params.width = (int)(rectF.width() * scale);
        params.height = (int)(rectF.height() * scale);
        holder.root.setLayoutParams(params);

        // Recycled holders keep their last visibility, so all five state layouts are reset before
        // one is chosen.
        holder.idleLayout.setVisibility(View.GONE);
        holder.lockLayout.setVisibility(View.GONE);
        holder.onlineLayout.setVisibility(View.GONE);
        holder.callingLayout.setVisibility(View.GONE);
        holder.calleeIdleLayout.setVisibility(View.GONE);

        VoiceLinkUserSlot slot = seatMap.get(position + "");

        // The lambda captures the position from this bind and passes it to the listener on click.
        holder.frame.setOnClickListener((View v) -> {
            onSeatClick(position, v);
        });

        // Mic name and gift label are set whenever status info exists, whichever state branch
        // follows.
        if (slot != null && slot.getStatusInfo() != null) {
            VoiceLinkStatusInfo tinyInfo = slot.getStatusInfo();
            if (TextUtils.isEmpty(tinyInfo.message)) {
                holder.micNameLayout.setVisibility(View.GONE);
            } else {
                holder.micNameLayout.setVisibility(View.VISIBLE);
                holder.micNameText.setText(tinyInfo.message);
            }
            holder.giftCount.setText(tinyInfo.label);
        }

        if (slot == null) {
            if (anchorMode) {
                holder.idleLayout.setVisibility(View.VISIBLE);
            } else {
                holder.calleeIdleLayout.setVisibility(View.VISIBLE);
            }
        } else if (slot.isStatusFlagged()) {
            holder.lockLayout.setVisibility(View.VISIBLE);
        } else if (slot.getUserState() == 17) {
            // state 17 is shown like an empty seat
            if (anchorMode) {
                holder.idleLayout.setVisibility(View.VISIBLE);
            } else {
                holder.calleeIdleLayout.setVisibility(View.VISIBLE);
            }
        } else if (slot.getUserState() == 22) {
            // state 22: user is on the seat
            holder.onlineLayout.setVisibility(View.VISIBLE);
            VoiceLinkSpecificuserInfo user = slot.getUserInfo();
            if (slot.isMicMuted()) {
                holder.muteImage.setImageResource(R.drawable.ic_chat_room_mute_on);
            } else {
                holder.muteImage.setImageResource(R.drawable.ic_chat_room_mute_off);
            }
            holder.muteLayout.setOnClickListener((View v) -> {
                onMuteClick(position, v);
            });

            holder.muteName.setVisibility(View.GONE);
            holder.peerAvatar.setVisibility(View.GONE);
            // Nick by default; a non-empty tag in status info replaces it.
            String name = user != null ? user.userNick : "";
            if (slot.getStatusInfo() != null && !TextUtils.isEmpty(slot.getStatusInfo().tag)) {
                name = slot.getStatusInfo().tag;
            }
            holder.muteName.setVisibility(View.VISIBLE);
            holder.muteName.setText(name);

            // Avatar source: the user's own avatar, or the anchor's when isUsingUserInfo; a
            // non-empty status title overrides both, and with none of them the URL stays empty.
            String avatar = "";
            if (!slot.isUsingUserInfo() && user != null) {
                avatar = user.avatar;
            } else if (slot.isUsingUserInfo()) {
                avatar = LiveDataManager.getInstance().getAnchorAvatarUrl();
            }
            if (slot.getStatusInfo() != null && !TextUtils.isEmpty(slot.getStatusInfo().title)) {
                avatar = slot.getStatusInfo().title;
            }

            holder.peerAvatar.setVisibility(View.VISIBLE);
            // Loads a URL only when it differs from the current one. The video-mode avatar is
            // updated in the same step, so both views hold the same URL.
            if (!TextUtils.equals(holder.peerAvatar.getImageUrl(), avatar)) {
                holder.peerAvatar.setImageUrl(avatar);
                holder.peerAvatarVideo.setImageUrl(avatar);
            }
            // With the camera on, the video-mode avatar replaces the plain one.
            if (slot.isCameraOpen()) {
                holder.peerAvatar.setVisibility(View.GONE);
                holder.peerAvatarVideo.setVisibility(View.VISIBLE);
            } else {
                holder.peerAvatar.setVisibility(View.VISIBLE);
                holder.peerAvatarVideo.setVisibility(View.GONE);
            }

            // For slots using the anchor's info, the speaking flag drives the animation. While
            // speaking and unmuted, the speaking icon replaces the mute icon set above, and the
            // animation runs only with the camera off.
            if (slot.isUsingUserInfo()) {
                if (speaking && !slot.isMicMuted()) {
                    if (!slot.isCameraOpen()) {
                        showCallingAnimation(holder.onlineLayout);
                    } else {
                        hideCallingAnimation(holder.onlineLayout);
                    }
                    holder.muteImage.setImageResource(R.drawable.ic_chat_room_mute_speaking);
                } else {
                    hideCallingAnimation(holder.onlineLayout);
                }

            } else if (user != null && userIds != null && !TextUtils.isEmpty(user.userId) && userIds.contains(user.userId) &&
                    !slot.isMicMuted()) {
                if (!slot.isCameraOpen()) {
                    showCallingAnimation(holder.onlineLayout);
                } else {
                    hideCallingAnimation(holder.onlineLayout);
                }
                holder.muteImage.setImageResource(R.drawable.ic_chat_room_mute_speaking);
            } else {
                hideCallingAnimation(holder.onlineLayout);
            }
        } else {
            // Any other state shows the calling layout only when user info exists; without it the
            // seat stays blank.
            VoiceLinkSpecificuserInfo user = slot.getUserInfo();
            if (user != null) {
                holder.callingLayout.setVisibility(View.VISIBLE);
                String imgUrl = "";
                if (!slot.isUsingUserInfo()) {
                    imgUrl = user.avatar;
                } else {
                    imgUrl = LiveDataManager.getInstance().getAnchorAvatarUrl();
                }
                if (slot.getStatusInfo() != null && !TextUtils.isEmpty(slot.getStatusInfo().title)) {
                    imgUrl = slot.getStatusInfo().title;
                }
                if (!TextUtils.equals(holder.peerAvatarCalling.getImageUrl(), imgUrl)) {
                    holder.peerAvatarCalling.setImageUrl(imgUrl);
                }
                // The label comes from the user's own state field, not from the slot's state.
                holder.peerStatus.setText(getStatusText(user.mUserState));
            }

        }
    }

    private void onSeatClick(int position, View v) {
        listener.onSeatClick(position);
    }
    private void onMuteClick(int position, View v) {
        listener.onMuteClick(position);
    }

    /**
     * The animation view is cached as a tag on the layout, so repeated binds do not stack a second
     * one.
     */
    private void showCallingAnimation(RelativeLayout view) {
        Object target = view.getTag(R.id.chatroom_lottie);
        if (target instanceof LottieAnimationView) {
        } else {
            LottieAnimationView animView = new LottieAnimationView(context);
            // The view is 112dp wide with wrapped height and centred in the seat layout; it is
            // added at index 0 so it sits under the other children.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, 112), RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            animView.setLayoutParams(params);
            String url = "https://assets.example/anim/lottie.json";
            animView.setAnimationFromUrl(url);
            // Loops until hideCallingAnimation cancels it.
            animView.setRepeatCount(LottieDrawable.INFINITE);
            view.addView(animView, 0);
            view.setTag(R.id.chatroom_lottie, animView);
            animView.playAnimation();
        }
    }

    /**
     * Cancels, removes and clears the tag, so the next show builds a fresh view.
     */
    private void hideCallingAnimation(RelativeLayout view) {
        Object target = view.getTag(R.id.chatroom_lottie);
        if (target instanceof LottieAnimationView) {
            LottieAnimationView animView = (LottieAnimationView)target;
            animView.cancelAnimation();
            view.removeView(animView);
            view.setTag(R.id.chatroom_lottie, null);
        }
    }

    @Override
    public int getItemCount() {
        return seatMap.size();
    }

    /**
     * States 18 and 21 share one label, 19 and 20 each have their own, and any other state gives
     * an empty string.
     */
    public String getStatusText(int state) {
        switch (state) {
            case 18:
                return "连线中";
            case 19:
                return "对方拒绝";
            case 20:
                return "呼叫失败";
            case 21:
                return "连线中";
        }
        return "";
    }

    @Override
    public long getItemId(int position) {
        // Item ids equal positions, so each id is tied to a seat index and not to a user.
        return position;
    }
    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder, along with any animation attached to
        // it, is only reused for the same seat.
        return position;
    }

    // 子视图holder
    public static class VoiceSubViewHolder extends RecyclerView.ViewHolder{
        private View root;
        private FrameLayout frame;
        private View micNameLayout;
        private TextView micNameText;
        private RelativeLayout onlineLayout;
        private View callingLayout;
        private View lockLayout;
        private View idleLayout;
        private View calleeIdleLayout;
        private TUrlImageView peerAvatar;
        private TUrlImageView peerAvatarVideo;
        private TUrlImageView peerAvatarCalling;
        private TextView peerStatus;
        private View giftLayout;
        private TextView giftCount;
        private View muteLayout;
        private ImageView muteImage;
        private TextView muteName;

        /**
         * Every child view is looked up once here and kept for later binds.
         */
        public VoiceSubViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            frame = root.findViewById(R.id.voice_link_sub_frame);
            micNameLayout = root.findViewById(R.id.voice_link_sub_micname_layout);
            micNameText = root.findViewById(R.id.voice_link_sub_micname_text);
            onlineLayout = root.findViewById(R.id.voice_link_sub_online_layout);
            callingLayout = root.findViewById(R.id.voice_link_sub_calling_layout);
            calleeIdleLayout = root.findViewById(R.id.voice_link_sub_callee_idle_layout);
            lockLayout = root.findViewById(R.id.voice_link_sub_lock_layout);
            idleLayout = root.findViewById(R.id.voice_link_sub_idle_layout);
            peerAvatar = root.findViewById(R.id.voice_link_sub_peer_avatar);
            peerAvatarVideo = root.findViewById(R.id.voice_link_sub_peer_avatar_video_mode);
            peerAvatarCalling = root.findViewById(R.id.voice_link_sub_peer_avatar_calling);
            peerStatus = root.findViewById(R.id.voice_link_sub_peer_status);
            giftLayout = root.findViewById(R.id.voice_link_sub_gift_layout);
            giftCount = root.findViewById(R.id.voice_link_sub_gift_count);
            muteLayout = root.findViewById(R.id.voice_link_sub_mute_layout);
            muteImage = root.findViewById(R.id.voice_link_sub_mute_image);
            muteName = root.findViewById(R.id.voice_link_sub_mute_name);
        }
    }

    /**
     * Both callbacks receive the adapter position captured at bind time.
     */
    public interface SubItemListener {
        void onSeatClick(int position);
        void onMuteClick(int position);
    }
}
