/*
 * Renders one official card in the message flow from an inflated layout: a wide image, a title, an
 * optional content line and an optional tip row with icon and text. componentWillMount creates the
 * presenter and the event helper once and reuses them on later mounts. Binding attaches the
 * helper's listeners and tags each item view with its MessageVO. The presenter, returned through
 * getPresenterImpl, handles bubble-click events for OfficialSingleCardContent by passing the
 * card's actionUrl to Nav.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.single;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.BizMessageView;
import com.taobao.message.chat.component.messageflow.MessageViewHelper;
import com.taobao.message.chat.component.messageflow.R;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.message.uikit.util.UiUtils;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

@ExportComponent(preload = true, register = true, name = OfficialSingleCardMessageView.NAME)
public class OfficialSingleCardMessageView extends BizMessageView<OfficialSingleCardContent, OfficialSingleCardMessageView.OfficialSingleCardViewHolder> {
    public static final String NAME = "component.message.official.single.card";
    private static final String TAG = "OfficialSingleCardMessageView";
    private OfficialSingleCardPresenter presenter;
    private MessageViewHelper helper;
    @Override
    public void componentWillMount(MessageFlowContract.Props props) {
        super.componentWillMount(props);
        if (presenter == null) {
               presenter = new OfficialSingleCardPresenter(this, getRuntimeContext().getContext());
        }
        if(helper == null){
            helper = new MessageViewHelper(this);
        }
    }
    @Override
    protected OfficialSingleCardViewHolder onCreateContentHolder(RelativeLayout parent, int viewType) {
        // The view is inflated against parent so it gets the right layout params, but it is not
        // attached (false); the caller adds it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.official_msg_item_single_card, parent, false);
        return new OfficialSingleCardViewHolder(view);
    }

    @Override
    protected void onBindContentHolder(OfficialSingleCardViewHolder holder, MessageVO<OfficialSingleCardContent> message, int position) {
        // Listeners and the tag are set again on every bind because a holder may be recycled for a
        // different message, and the tag must hold the current one.
        helper.initEventListener(holder.itemView);
        holder.itemView.setTag(message);
        UiUtils.setImageUrl(holder.imageUrl, message.content.imageUrl);
        holder.imageUrl.setPlaceHoldForeground(holder.imageUrl.getContext().getResources().getDrawable(R.drawable.mp_chat_default_image_placeholder));
        holder.imageUrl.setErrorImageResId(R.drawable.offical_default_pic_big);

        holder.title.setText(message.content.title);

        // GONE makes an empty or null content line take no space. The VISIBLE branch restores the
        // line on a recycled holder that an earlier message had hidden.
        if (!TextUtils.isEmpty(message.content.content)) {
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(message.content.content);
        } else {
            holder.content.setVisibility(View.GONE);
        }

        // Only tipText decides whether the tip row shows; a tipIcon without tipText still leaves
        // the row hidden.
        if (!TextUtils.isEmpty(message.content.tipText)) {
            holder.bottomLayout.setVisibility(View.VISIBLE);
            UiUtils.setImageUrl(holder.bottomIcon, message.content.tipIcon);
            holder.bottomIcon.setPlaceHoldForeground(holder.bottomIcon.getContext().getResources().getDrawable(R.drawable.mp_chat_default_image_placeholder));
            holder.bottomIcon.setErrorImageResId(R.drawable.alimp_default_avatar);
            holder.bottomDesc.setText(message.content.tipText);
        } else {
            holder.bottomLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected @Nullable
    BaseReactPresenter<BaseState> getPresenterImpl() {
        return presenter;
    }

    @Override
    protected @Nullable
    BaseReactView<BaseState> getViewImpl() {
        // There is no separate view implementation; all rendering happens in the create and bind
        // methods above.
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
     * Looks up each child view once per inflated layout, so binding avoids repeated findViewById
     * calls.
     */
    static class OfficialSingleCardViewHolder extends RecyclerView.ViewHolder {

        TUrlImageView imageUrl;
        TextView title;
        TextView content;
        View bottomLayout;
        TUrlImageView bottomIcon;
        TextView bottomDesc;

        public OfficialSingleCardViewHolder(View view) {
            super(view);
            imageUrl = (TUrlImageView) view.findViewById(R.id.official_msg_item_icon);
            imageUrl.enableSizeInLayoutParams(true);
            imageUrl.setAutoRelease(false);
            imageUrl.setEnableLayoutOptimize(true);
            // The width is changed only when the inflated view already has layout params. It
            // becomes the screen width minus a card margin dimension; for example, 1080 px minus a
            // 48 px margin gives 1032 px.
            if (imageUrl.getLayoutParams() != null) {
                imageUrl.getLayoutParams().width = DisplayUtil.getScreenWidth() - imageUrl.getContext().getResources().getDimensionPixelSize(R.dimen.official_msg_item_one_plus_n_card_margin);
            }

            title = (TextView) view.findViewById(R.id.official_msg_item_title);
            content = (TextView) view.findViewById(R.id.official_msg_item_content);

            bottomLayout = view.findViewById(R.id.official_msg_item_bottom_layout);

            bottomIcon = (TUrlImageView) view.findViewById(R.id.official_msg_item_bottom_icon);

            bottomDesc = (TextView) view.findViewById(R.id.official_msg_item_bottom_text);

        }
    }

}
