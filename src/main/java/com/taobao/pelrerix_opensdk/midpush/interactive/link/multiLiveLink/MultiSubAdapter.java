/*
 * Shows the grid of multi-person link slots, one cell per LinkStateMachine. onCreateViewHolder
 * remembers the parent so that each bind can size its cell to the parent's width times scale. bind
 * picks one of three layouts (idle, calling or error, linked) from the slot's state code. Taps on
 * a cell or its voice icon report the holder's layout position to MultiSubListener, which is a
 * static field, so setListener on any instance replaces it for all holders and clicks read it at
 * tap time.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.multiLiveLink;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

/**
 * 显示多人连麦直播的画面列表
 *
 */
public class MultiSubAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Must be non-null: getItemCount and onBindViewHolder call it without a check.
     */
    private List<LinkStateMachine> items;
    /**
     * inviteMode is static, so every adapter instance shares it. The most recently built
     * adapter sets inviteMode for all holders.
     */
    private static boolean inviteMode; // 是否为邀请模式，决定空闲位的文案
    public static MultiSubListener listener;
    public interface MultiSubListener{
        void onItemClick(int position);
        void onVoiceClick(int position);
    }

    /**
     * Affects only cells bound after the call, because scale is passed into bind each time a cell
     * binds.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

    public float scale = 1f;

    public MultiSubAdapter(List<LinkStateMachine> items, boolean inviteMode){
        this.items = items;
        this.inviteMode = inviteMode;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MultiSubViewHolder vh = new MultiSubViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_multi_sub_frame, parent, false));
        // Kept so that bind can read the RecyclerView's width when sizing the cell.
        vh.parentView = parent;
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MultiSubViewHolder vh = (MultiSubViewHolder) holder;
        // The position must be within items, and the cast relies on onCreateViewHolder creating
        // MultiSubViewHolder for every view type.
        vh.bind(items.get(position), scale);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class MultiSubViewHolder extends RecyclerView.ViewHolder{

        private View rootView;
        private ViewGroup parentView;

        private FrameLayout frameLayout;
        private ViewGroup idleLayout;
        private TextView idleTipView;

        private ViewGroup callingLayout;
        private TextView callingNameView;
        private TUrlImageView callingIconView;
        private TextView callingTipView;

        private ViewGroup linkedLayout;
        private TextView linkedNameView;
        private ImageView voiceView;
        private TextView hostTipView;;

        public MultiSubViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            frameLayout = rootView.findViewById(R.id.layout_frame);

            idleLayout = rootView.findViewById(R.id.layout_idle);
            idleTipView = rootView.findViewById(R.id.idle_tip_view);

            callingLayout = rootView.findViewById(R.id.layout_calling_or_error);
            callingNameView = rootView.findViewById(R.id.calling_or_error_name);
            callingIconView = rootView.findViewById(R.id.calling_or_error_icon);
            callingTipView = rootView.findViewById(R.id.calling_or_error_tip);

            linkedLayout = rootView.findViewById(R.id.layout_linked);
            linkedNameView = rootView.findViewById(R.id.linked_name);
            voiceView  = rootView.findViewById(R.id.linked_voice_view);
            hostTipView = rootView.findViewById(R.id.linked_host_tip_view);

            voiceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is read at tap time rather than stored at bind, so it follows the
                    // holder as it is recycled to other positions.
                    if(listener != null){
                        listener.onVoiceClick(getLayoutPosition());
                    }
                }
            });
            frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onItemClick(getLayoutPosition());
                    }
                }
            });
        }

        public void bind(LinkStateMachine info, float scale){
            // Sizing is posted to run later on the view's message queue, so the parent has usually
            // been laid out and getWidth is not zero; for example, a 360-pixel-wide parent with
            // scale 0.75 gives a 360 by 270 cell.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    // 按父布局宽度和比例设置条目宽高
                    ViewGroup.LayoutParams params = rootView.getLayoutParams();
                    params.width = parentView.getWidth();
                    params.height = (int)(parentView.getWidth() * scale);
                    rootView.setLayoutParams(params);
                }
            });
            // States 18 to 21 share the calling-or-error layout, 17 is idle and 22 is linked; any
            // other state changes no visibility, so the holder keeps the layout from its previous
            // bind.
            if(info.getState() == 17){
                showIdle(info);
            }else if(info.getState() == 18){
                showCallingOrError(info);
            }else if(info.getState() == 20){
                showCallingOrError(info);
            }else if(info.getState() == 21){
                showCallingOrError(info);
            }else if(info.getState() == 19){
                showCallingOrError(info);
            }else if(info.getState() == 22){
                showLinked(info);
            }
        }

        private void showIdle(LinkStateMachine info){
            idleLayout.setVisibility(View.VISIBLE);
            callingLayout.setVisibility(View.GONE);
            linkedLayout.setVisibility(View.GONE);
            // 根据当前模式显示不同的文案（主播邀请or用户申请）
            if(inviteMode){
                idleTipView.setText("+ \n 邀请连线");
            }else {
                idleTipView.setText("等待加入");
            }
        }

        private void showCallingOrError(LinkStateMachine info){
            idleLayout.setVisibility(View.GONE);
            callingLayout.setVisibility(View.VISIBLE);
            linkedLayout.setVisibility(View.GONE);
            // Each of the four states sets its own tip text; the name and avatar change only when
            // a link user exists, otherwise the values from the previous bind remain.
            if(info.getState() == 20) {
                callingTipView.setText("呼叫失败");
            }
            else if(info.getState() == 18) {
                callingTipView.setText("呼叫中");
            }
            else if(info.getState() == 21) {
                callingTipView.setText("连接中");
            }
            else if(info.getState() == 19) {
                callingTipView.setText("对方拒绝");
            }
            if(info.getLinkUser() != null){
                callingNameView.setText(info.getLinkUser().userNick);
                callingIconView.setImageUrl(info.getLinkUser().avatar);
            }
        }

        private void showLinked(LinkStateMachine info){
            idleLayout.setVisibility(View.GONE);
            callingLayout.setVisibility(View.GONE);
            linkedLayout.setVisibility(View.VISIBLE);
            // Without a link user, the name, voice icon and host tip keep whatever the previous
            // bind left.
            if(info.getLinkUser() != null){
                linkedNameView.setText(info.getLinkUser().userNick);
                // isEnabled true shows the voice-off icon, and false shows the voice-on icon.
                if(info.isEnabled()){
                    voiceView.setImageResource(R.drawable.icon_multi_voice_off);
                }else {
                    voiceView.setImageResource(R.drawable.icon_multi_voice_on);
                }
                // 显示当前是否是主播
                if(info.getLinkUser().mIsHost){
                    hostTipView.setVisibility(View.VISIBLE);
                }else {
                    hostTipView.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Writes the static field, so the latest call wins across every adapter instance.
     */
    public void setListener(MultiSubListener listener) {
        this.listener = listener;
    }
}
