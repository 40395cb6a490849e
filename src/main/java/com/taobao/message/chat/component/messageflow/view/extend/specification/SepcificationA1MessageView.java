/*
 * Renders a fixed-size card bubble in a message list from a message's original JSON data, and
 * handles taps and long presses on it. componentWillMount derives the card size and corner radii
 * from the screen width and looks up the action service. onCreateContentHolder inflates the layout
 * and registers this component as the click and long-click listener of every holder.
 * onBindContentHolder fills the holder's views from JSON fields and stores the action URL, the
 * message VO and its position as tags on the item view; onClick and onLongClick read those tags
 * back. The sizes are computed once at mount and shared by every holder, so componentWillMount
 * must run before holders are created or bound.
 */
package com.taobao.message.chat.component.messageflow.view.extend.specification;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.messageflow.BizMessageView;
import com.taobao.message.chat.component.messageflow.R;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.IWXActionService;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uikit.view.RoundRectRelativeLayout;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.features.ImageShapeFeature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description :  样式A1
 */
@ExportComponent(preload = true, register = true, name = SepcificationA1MessageView.NAME)
public class SepcificationA1MessageView extends BizMessageView<Object, SepcificationA1MessageView.SepcificationAViewHolder> implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Set in componentWillMount; used for resources and passed to the action service when the card
     * is tapped.
     */
    private Activity mContext;
    public static final String NAME = "component.message.flowItem.sepA1";
    /**
     * Card corner radius in px, applied to the item view on every bind.
     */
    private int bigRadius;
    /**
     * Corner radius in px for the logo's shape feature.
     */
    private int smallRadius;
    /**
     * Screen width in px, read at mount; the card and logo sizes below are fractions of it.
     */
    private int LAYOUT_FULLSCREEN_WIDTH;
    /**
     * Card width and height in px, shared by all holders and reapplied on each bind.
     */
    private int b2Width;
    private int b2Height;
    /**
     * Looked up at mount by this runtime's identifier and data source type; it may be null, which
     * onClick checks.
     */
    private IWXActionService dynamicCardService;

    static final class SepcificationAViewHolder extends RecyclerView.ViewHolder {
        TUrlImageView spLogo;
        TextView spTitle;
        TextView spContent;
        TUrlImageView spIcon;
        TextView spTipLeft;
        TextView spTipRight;
        /**
         * Two optional stamp images, each shown only when its JSON field is non-empty.
         */
        TUrlImageView spSeal;
        TUrlImageView spSeal2;

        SepcificationAViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void componentWillMount(MessageFlowContract.Props props) {
        super.componentWillMount(props);
        mContext = getRuntimeContext().getContext();
        dynamicCardService = DelayInitContainer.getInstance().get(IWXActionService.class,getRuntimeContext().getIdentifier(), ChatConstants.getDataSourceType(getRuntimeContext().getParam()));
        LAYOUT_FULLSCREEN_WIDTH = mContext.getResources().getDisplayMetrics().widthPixels;
        // For example, on a 1080 px wide screen, (int)(1080 × 0.65066665) = 702.
        b2Width = (int) (LAYOUT_FULLSCREEN_WIDTH * 0.65066665f);
        int radius = mContext.getResources().getDimensionPixelSize(R.dimen.mp_chat_msg_item_round_radius);
        // Height keeps a 244:85 ratio to the width: 702 / 244 × 85 ≈ 244.5, truncated to 244.
        b2Height = (int) (b2Width  * 1.0f  / 244 *  85);
        // The dimension is turned back into dp and scaled by width/244, so the radius follows the
        // card width. If it were 24 px at density 3, that is 8 dp, and 702 / 244 × 8 ≈ 23 px.
        bigRadius = (int) (b2Width * 1.0f /244  * (radius / mContext.getResources().getDisplayMetrics().density));
        // That is 3 units on the 244-wide scale: 702 / 244 × 3 ≈ 8.6, truncated to 8 px.
        smallRadius = (int) (b2Width * 1.0f /244  * 3);
    }


    @Override
    protected SepcificationAViewHolder onCreateContentHolder(RelativeLayout parent, int viewType) {
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.mp_chat_item_msg_specification_a1, parent, false);
        SepcificationAViewHolder holder = new SepcificationAViewHolder(viewItem);
        // The handlers are shared by every holder and learn which message was touched only from
        // the item view's tags.
        holder.itemView.setOnClickListener(this);
        holder.itemView.setOnLongClickListener(this);
        holder.spLogo = (TUrlImageView) viewItem.findViewById(R.id.sp_logo);
        holder.spLogo.enableSizeInLayoutParams(true);
        // The logo is a square whose side is about 0.133 of the screen width.
        holder.spLogo.getLayoutParams().width = (int) (LAYOUT_FULLSCREEN_WIDTH * 0.13333333f);
        holder.spLogo.getLayoutParams().height = holder.spLogo.getLayoutParams().width;
        holder.spTitle = (TextView) viewItem.findViewById(R.id.sp_title);
        holder.spContent = (TextView) viewItem.findViewById(R.id.sp_content);
        holder.spIcon = (TUrlImageView) viewItem.findViewById(R.id.sp_icon);
        holder.spTipLeft = (TextView) viewItem.findViewById(R.id.sp_tip_left);
        holder.spTipRight = (TextView) viewItem.findViewById(R.id.sp_tip_right);
        holder.spSeal = (TUrlImageView) viewItem.findViewById(R.id.sp_seal);
        holder.spSeal2 = (TUrlImageView) viewItem.findViewById(R.id.sp_seal_2);
        return holder;
    }

    @SuppressLint("NewApi")
    @Override
    protected void onBindContentHolder(SepcificationAViewHolder viewHolder, MessageVO<Object> messageVO, int position) {
        // Size is reapplied on each bind because RecyclerView reuses holders. If the view has no
        // params yet, RelativeLayout params are created.
        ViewGroup.LayoutParams params = viewHolder.itemView.getLayoutParams();
        if (params == null) {
            params = new RelativeLayout.LayoutParams(b2Width, b2Height);
        }else {
            params.width = b2Width;
            params.height = b2Height;
        }
        viewHolder.itemView.setLayoutParams(params);

        ((RoundRectRelativeLayout)viewHolder.itemView).setRadius(bigRadius);
        // The cast above needs the layout's root view to be a RoundRectRelativeLayout. The logo's
        // corners are rounded only if it carries an ImageShapeFeature.
        ImageShapeFeature imageShapeFeature = (ImageShapeFeature) viewHolder.spLogo.findFeature(ImageShapeFeature.class);
        if (imageShapeFeature != null){
            imageShapeFeature.setCornerRadius(smallRadius,smallRadius,smallRadius,smallRadius);
        }

        // Clears the URL tag before parsing, so a reused holder cannot keep the previous message's
        // action URL.
        viewHolder.itemView.setTag("");
        viewHolder.itemView.setTag(R.id.message_flow_vo_tag_id, messageVO);
        viewHolder.itemView.setTag(R.id.message_vo_position_tag, position);
        Message message = (Message) messageVO.originMessage;
        try {
            // The original data is serialized with fastjson and parsed again with org.json.
            // optString returns an empty string for an absent key, so each empty check below also
            // covers a missing field. Data that does not parse as a JSON object throws
            // JSONException, which is logged.
            JSONObject json = new JSONObject(JSON.toJSONString(message.getOriginalData()));
            String picUrl = json.optString("picUrl");
            // Visibility is set in both branches because a reused holder may still show the
            // previous message's state.
            if(TextUtils.isEmpty(picUrl)){
                viewHolder.spLogo.setVisibility(View.GONE);
            }else {
                viewHolder.spLogo.setVisibility(View.VISIBLE);
                viewHolder.spLogo.setImageUrl(json.optString("picUrl"));
            }
            viewHolder.spTitle.setText(json.optString("title"));
            String tempContent = json.optString("subDesc");
            String subTitle = json.optString("subTitle");
            // subDesc takes precedence and subTitle is the fallback. If both are empty, the
            // content line is hidden and its color is left unchanged.
            if (TextUtils.isEmpty(tempContent)) {
                tempContent = subTitle;
            }
            if (TextUtils.isEmpty(tempContent)) {
                viewHolder.spContent.setVisibility(View.GONE);
            } else {
                viewHolder.spContent.setVisibility(View.VISIBLE);
                viewHolder.spContent.setText(tempContent);
                String subTitleColor = json.optString("subTitleColor");
                // The color is set every time the line is shown, so a reused view does not keep an
                // older color. A value that Color.parseColor cannot read throws, and the fields
                // after it keep what the holder showed before.
                if(!TextUtils.isEmpty(subTitleColor)) {
                    viewHolder.spContent.setTextColor(Color.parseColor(subTitleColor));
                }else {
                    viewHolder.spContent.setTextColor(Color.parseColor("#999999"));
                }
            }

            String footerIcon = json.optString("footerIcon");
            // The footer icon and left text are set even when empty, and their visibility is never
            // changed.
            viewHolder.spIcon.setImageUrl(footerIcon);

            String footerText = json.optString("footerText");
            viewHolder.spTipLeft.setText(footerText);

            String footerTip = json.optString("footerTip");
            if (TextUtils.isEmpty(footerTip)) {
                viewHolder.spTipRight.setVisibility(View.GONE);
            }else {
                viewHolder.spTipRight.setVisibility(View.VISIBLE);
                viewHolder.spTipRight.setText(footerTip);
            }

            String stamp = json.optString("stamp");
            if (TextUtils.isEmpty(stamp)) {
                viewHolder.spSeal.setVisibility(View.GONE);
            }else {
                viewHolder.spSeal.setVisibility(View.VISIBLE);
                viewHolder.spSeal.setImageUrl(stamp);
            }


            String rightBottomStamp2 = json.optString("rightBottomStamp2");
            if (TextUtils.isEmpty(rightBottomStamp2)) {
                viewHolder.spSeal2.setVisibility(View.GONE);
            }else {
                viewHolder.spSeal2.setVisibility(View.VISIBLE);
                viewHolder.spSeal2.setImageUrl(rightBottomStamp2);
            }


            String extActionUrl = json.optString("extActionUrl");
            // onClick reads this untagged value; an empty string makes a tap do nothing.
            if (!TextUtils.isEmpty(extActionUrl)) {
                viewHolder.itemView.setTag(extActionUrl);
            }else {
                viewHolder.itemView.setTag("");
            }
            // These keyed tags are also written before the fields bind. After a failed bind, a tap
            // does nothing and a long press still sees this message's tags.
            viewHolder.itemView.setTag(R.id.message_flow_vo_tag_id, messageVO);
            viewHolder.itemView.setTag(R.id.message_vo_position_tag, position);
        } catch (JSONException e) {
            // Both catches only log, so a failed bind leaves the card as it was at the point of
            // failure.
            MessageLog.e("AbsComponent", e);
        } catch (Throwable e1){
            MessageLog.e("AbsComponent", e1);
        }
    }

    @Nullable
    @Override
    protected BaseReactView<BaseState> getViewImpl() {
        // Returns null; this component draws only through onCreateContentHolder and
        // onBindContentHolder.
        return null;
    }

    @Nullable
    @Override
    protected BaseReactPresenter<BaseState> getPresenterImpl() {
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
    public void onClick(View view) {
        // Reads the URL tag set in onBindContentHolder. It is empty when the message had no
        // extActionUrl or when the bind failed before that field.
        String url = (String) view.getTag();
        if (TextUtils.isEmpty(url) || dynamicCardService == null) {
            return;
        }
        // The URL is sent as a one-element list, and the callback ignores success, result intents
        // and errors alike.
        List<String> urlList = new ArrayList<>();
        urlList.add(url);
        dynamicCardService.callActions(mContext, urlList, getRuntimeContext().getIdentifier(), view, null, new IWXActionService.IActionCallback() {
            @Override
            public void onSuccess(Map<String, Object> reuslt) {

            }

            @Override
            public void onSuccessResultIntent(int requestCode, Intent data) {

            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        });
    }

    @Override
    public boolean onLongClick(View view) {
        // Bubbles a long-press event carrying the bound message VO, the pressed view and, when it
        // is known, the position. The VO is sent both in the map and as the event object.
        BubbleEvent event = new BubbleEvent("MPMMIEventBubbleLongPress");
        // Capacity 4 holds the three possible entries without a resize.
        event.data = new HashMap<>(4);
        event.data.put("MPMMLMessageVO",view.getTag(com.taobao.message.chat.component.messageflow.R.id.message_flow_vo_tag_id));
        event.data.put("MPMMLSourceBubble",view);
        Object position = view.getTag(R.id.message_vo_position_tag);
        // The position tag is absent if this view was never bound; that key is then left out.
        if (position != null){
            event.data.put("MPMMLMessagePosition",view.getTag(R.id.message_vo_position_tag));
        }
        event.object = (MessageVO) view.getTag(R.id.message_flow_vo_tag_id);
        // The message object may be null if this view was never bound.
        dispatch(event);
        // Returning true consumes the long press, so no click is fired after it.
        return true;
    }

    @Override
    public MessageFlowContract.Interface getParentComponent() {
        return null;
    }
}
