/*
 * Renders a call-record row in the message flow. onCreateContentHolder inflates the hint layout
 * into a holder, and onBindContentHolder puts the icon from getIconRes at the text's left and
 * shows the content's text. The presenter, view and model getters all return null, so all of the
 * row's work happens in these two methods.
 */
package com.taobao.message.chat.component.messageflow.view.extend.custom.videovoicechathint;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.messageflow.base.BaseModel;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.MessageView;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;

/**
 * The message flow's video call record (content VideoVoiceChatHint): the call's line after the video icon.
 */
@ExportComponent(name = VideoHintMessageView.NAME, preload = true, register = true)
public class VideoHintMessageView extends MessageView<VideoVoiceChatHint, VideoHintMessageView.HintViewHolder> {

    /**
     * Registration name used by the ExportComponent annotation. VoiceHintMessageView declares its
     * own NAME and returns it from getName, so the two classes register apart.
     */
    public static final String NAME = "component.message.flowItem.videohint";

    static final class HintViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        HintViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_call_hint);
        }
    }

    /**
     * Icon hook read on every bind. VoiceHintMessageView overrides it to change only the icon and
     * keeps this layout and binding.
     */
    protected int getIconRes() {
        return R.drawable.mp_chat_video_hint;
    }

    @Override
    protected HintViewHolder onCreateContentHolder(RelativeLayout parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mp_chat_item_msg_call_hint, parent, false);
        return new HintViewHolder(view);
    }

    @Override
    protected void onBindContentHolder(HintViewHolder holder, MessageVO<VideoVoiceChatHint> vo, int position) {
        // The icon is set on each bind rather than at inflate, so an overriding getIconRes takes
        // effect. The zeros leave the top, right and bottom drawables empty.
        holder.textView.setCompoundDrawablesWithIntrinsicBounds(getIconRes(), 0, 0, 0);
        // A message whose content is null shows blank text instead of throwing.
        holder.textView.setText(vo.content == null ? null : vo.content.text);
    }

    @Nullable
    @Override
    protected BaseReactView<BaseState> getViewImpl() {
        return null;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    @Nullable
    protected BaseReactPresenter<BaseState> getPresenterImpl() {
        return null;
    }

    @Nullable
    @Override
    protected BaseModel getModelImpl() {
        return null;
    }
}
