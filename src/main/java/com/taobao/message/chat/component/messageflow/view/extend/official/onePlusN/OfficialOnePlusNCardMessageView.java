/*
 * Shows an official marketing (one plus N) card in the message flow and handles its click.
 * onCreateContentHolder inflates the card layout. onBindContentHolder wires the item view through
 * a MessageViewHelper, tags it with its MessageVO and binds picture, title and content.
 * handleEvent picks out bubble clicks whose object is a MessageVO holding this card's content and
 * passes that content's actionUrl to Nav. The helper exists only after componentWillMount, so
 * mounting must come before any bind.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.onePlusN;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.BizMessageView;
import com.taobao.message.chat.component.messageflow.MessageViewConstant;
import com.taobao.message.chat.component.messageflow.MessageViewHelper;
import com.taobao.message.chat.component.messageflow.R;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.uikit.util.UiUtils;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * An official account's marketing card (type 7): picture, title and content; a tap opens
 * its link.
 */
@ExportComponent(preload = true, register = true, name = OfficialOnePlusNCardMessageView.NAME)
public class OfficialOnePlusNCardMessageView extends BizMessageView<OfficialOnePlusNCardContent, OfficialOnePlusNCardMessageView.OnePlusNCardViewHolder> {
    public static final String NAME = "component.message.official.one.plus.n.card";
    /**
     * Null until the first componentWillMount; onBindContentHolder uses it without a null check.
     */
    private MessageViewHelper helper;

    @Override
    public void componentWillMount(MessageFlowContract.Props props) {
        super.componentWillMount(props);
        // The guard keeps the first helper when the component mounts again.
        if (helper == null) {
            helper = new MessageViewHelper(this);
        }
    }

    @Override
    protected OnePlusNCardViewHolder onCreateContentHolder(RelativeLayout parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.official_msg_item_one_plus_n_card, parent, false);
        return new OnePlusNCardViewHolder(view);
    }

    @Override
    protected void onBindContentHolder(OnePlusNCardViewHolder holder, MessageVO<OfficialOnePlusNCardContent> message, int position) {
        // Runs on every bind, because holders are recycled and a reused item view must be wired
        // for the message it now shows.
        helper.initEventListener(holder.itemView);
        // Holds the bound message on the view, replaced on each bind so it never points at an
        // earlier message.
        holder.itemView.setTag(message);
        OfficialOnePlusNCardContent content = message.content;
        UiUtils.setImageUrl(holder.image, content.imageUrl);
        holder.title.setText(content.title);
        // The content row is hidden when its text is empty, so the card has no blank line. The
        // title and picture are always bound, even when null.
        holder.content.setVisibility(TextUtils.isEmpty(content.content) ? View.GONE : View.VISIBLE);
        holder.content.setText(content.content);
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // The event must be a bubble click carrying a MessageVO whose content is this card type.
        // Any other event, including clicks on other card types, falls through to the base class.
        if (TextUtils.equals(event.name, MessageViewConstant.EVENT_BUBBLE_CLICK) && event.object instanceof MessageVO
                && ((MessageVO) event.object).content instanceof OfficialOnePlusNCardContent) {
            Nav.a(getRuntimeContext().getContext()).b(((OfficialOnePlusNCardContent) ((MessageVO) event.object).content).actionUrl);
            // The click counts as handled; super.handleEvent is skipped for it.
            return true;
        }
        // The base class handles everything not matched above.
        return super.handleEvent(event);
    }

    @Override
    protected @Nullable
    BaseReactPresenter<BaseState> getPresenterImpl() {
        return null;
    }

    @Override
    protected @Nullable
    BaseReactView<BaseState> getViewImpl() {
        return null;
    }

    @Override
    public MessageFlowContract.Interface getParentComponent() {
        return messageFlow;
    }

    @Override
    public @NonNull
    String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    /**
     * Picture, title and content views are found once when the holder is built and reused on every
     * bind.
     */
    static class OnePlusNCardViewHolder extends RecyclerView.ViewHolder {
        TUrlImageView image;
        TextView title;
        TextView content;

        public OnePlusNCardViewHolder(View view) {
            super(view);
            image = (TUrlImageView) view.findViewById(R.id.official_msg_item_icon);
            title = (TextView) view.findViewById(R.id.official_msg_item_title);
            content = (TextView) view.findViewById(R.id.official_msg_item_content);
        }
    }
}
