/*
 * Renders a chat message as a tall card with a large top image, a text line and a footer, all
 * sized from the screen width, and runs the message's action URL when tapped. componentWillMount
 * computes the card size and the corner radii, and onCreateContentHolder applies the sizes to a
 * newly inflated holder, so mounting has to come first or every size is 0. onBindContentHolder
 * fills the views from the message's original data converted to JSON and stores the URL, the VO
 * and the position as item-view tags. A tap hands the URL straight to the action service, while a
 * long press bubbles a long-press event built from the keyed tags.
 */
package com.taobao.message.chat.component.messageflow.view.extend.specification;

import android.app.Activity;
import android.content.Intent;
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

@ExportComponent(name = SepcificationD2MessageView.NAME, preload = true, register = true)
public class SepcificationD2MessageView extends BizMessageView<Object, SepcificationD2MessageView.SepcificationDViewHolder>
        implements View.OnClickListener, View.OnLongClickListener{

    /**
     * Registered component name; getName returns it.
     */
    public final static String NAME = "component.message.flowItem.sepD2";

    /**
     * Runtime context, read for resources at mount and passed to callActions.
     */
    private Activity mContext;
    /**
     * Looked up at mount by runtime identifier and data source type; onClick does nothing while it
     * is null.
     */
    private IWXActionService dynamicCardService;

    /**
     * Screen width in pixels, read once at mount; every size here is a fraction of it.
     */
    private int LAYOUT_FULLSCREEN_WIDTH;
    /**
     * The card width is 244/375 of the screen and the height keeps a 244:255 ratio, for example
     * 702 x 733 px on a 1080 px screen.
     */
    private int b2Width;
    private int b2Height;
    private int smallRadius;
    /**
     * Scaled by b2Width/244; it rounds the card and two corners of the top image.
     */
    private int bigRadius;

    /**
     * The fields are filled in onCreateContentHolder, not in the constructor.
     */
    static final class SepcificationDViewHolder extends RecyclerView.ViewHolder {

        TUrlImageView spBackground;

        TextView spContent;

        TUrlImageView spIcon;

        TextView spTipLeft;

        SepcificationDViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void componentWillMount(MessageFlowContract.Props props) {
        super.componentWillMount(props);
        mContext = getRuntimeContext().getContext();
        dynamicCardService = DelayInitContainer.getInstance().get(IWXActionService.class, getRuntimeContext().getIdentifier(), ChatConstants.getDataSourceType(getRuntimeContext().getParam()));
        LAYOUT_FULLSCREEN_WIDTH = mContext.getResources().getDisplayMetrics().widthPixels;
        b2Width = (int) (LAYOUT_FULLSCREEN_WIDTH * (244f / 375f));
        b2Height = (int) ((b2Width * 1f / 244f) * 255);
        // Pixels are turned back into dp by dividing by density, then scaled by b2Width/244; 24 px
        // at density 3 with b2Width 702 gives 23.
        int mp_chat_msg_item_round_radius = mContext.getResources().getDimensionPixelSize(R.dimen.mp_chat_msg_item_round_radius);
        /**
         * 这里要明白，dp换算为像素的时候img.width = layout_width * pdi
         */
        bigRadius = (int) ((b2Width * 1f / 244f)*(mp_chat_msg_item_round_radius / mContext.getResources().getDisplayMetrics().density));
        // 3 times 702/244 is about 8.6, so 8 on a 1080 px screen.
        smallRadius = (int) ((b2Width * 1f / 244) * 3f);
    }

    /**
     * Reads the sizes set in componentWillMount, so it must run after it; eventType is unused.
     */
    @Override
    protected SepcificationDViewHolder onCreateContentHolder(RelativeLayout parent, int eventType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View viewItem = inflater.inflate(R.layout.mp_chat_item_msg_specification_d2, parent, false);
        SepcificationDViewHolder viewHolder = new SepcificationDViewHolder(viewItem);
        // 点击事件
        viewHolder.itemView.setOnClickListener(this);
        // The component itself handles taps and long presses, reading what it needs from the item
        // view's tags.
        viewHolder.itemView.setOnLongClickListener(this);

        // 背景图
        viewHolder.spBackground = (TUrlImageView) viewItem.findViewById(R.id.sp_background);
        viewHolder.spBackground.enableSizeInLayoutParams(true); // Size === LayoutParams
        viewHolder.spBackground.getLayoutParams().width = b2Width;
        // The top image spans the card width and is 190/375 of the screen width tall, 547 of the
        // card's 733 px on a 1080 px screen.
        viewHolder.spBackground.getLayoutParams().height = (int) (LAYOUT_FULLSCREEN_WIDTH * (190f / 375f));


        // 卡片主内容
        viewHolder.spContent = (TextView) viewItem.findViewById(R.id.sp_content);

        // 卡片底部图标
        viewHolder.spIcon = (TUrlImageView) viewItem.findViewById(R.id.sp_icon);
        viewHolder.spIcon.enableSizeInLayoutParams(true); // Size === LayoutParams
        viewHolder.spIcon.getLayoutParams().width = (int) (LAYOUT_FULLSCREEN_WIDTH * (10f / 375f));
        viewHolder.spIcon.getLayoutParams().height = viewHolder.spIcon.getLayoutParams().width;

        // 卡片底部左侧小字
        viewHolder.spTipLeft = (TextView) viewItem.findViewById(R.id.sp_tip_left);


        // The root is not kept in the holder; onBindContentHolder casts itemView to set its
        // radius.
        return viewHolder;
    }

    /**
     * Size and radius are reapplied on every bind because holders are recycled, then the views are
     * filled from JSON; a failure is logged and the later steps are skipped.
     */
    @Override
    protected void onBindContentHolder(SepcificationDViewHolder viewHolder, MessageVO<Object> data, int position) {
        // 宽高
        ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
        // Params are null until the view has a parent, so new RelativeLayout params with the card
        // size are made then.
        if(null == layoutParams){
            layoutParams = new RelativeLayout.LayoutParams(b2Width, b2Height);
        }else{
            layoutParams.width = b2Width;
            layoutParams.height = b2Height;
        }
        // Set back so the new size takes effect; the root must be a RoundRectRelativeLayout, or
        // the cast on the next line throws.
        viewHolder.itemView.setLayoutParams(layoutParams);
        ((RoundRectRelativeLayout)viewHolder.itemView).setRadius(bigRadius);

        // 圆角
        ImageShapeFeature feature1 = (ImageShapeFeature)viewHolder.spBackground.findFeature(ImageShapeFeature.class);
        if(feature1 != null) {
            // Only the first two corner arguments get bigRadius; the other two have a radius of 0.
            feature1.setCornerRadius(bigRadius, bigRadius, 0, 0);
        }

        // 拿到数据
        Message message = (Message) data.originMessage;
        JSONObject jsonData = null;
        try {
            // fastjson serializes the original data and org.json reparses it; optString returns an
            // empty string for a missing key, so absent fields blank the views instead of
            // throwing.
            jsonData = new JSONObject(JSON.toJSONString(message.getOriginalData()));
            // 卡片背景图
            String picUrl = jsonData.optString("picUrl");
            viewHolder.spBackground.setImageUrl(picUrl);

            //主内容
            String title = jsonData.optString("title");
            viewHolder.spContent.setText(title);

            // 底部图标
            String footerIcon = jsonData.optString("footerIcon");
            viewHolder.spIcon.setImageUrl(footerIcon);
            // 底部左侧小字
            String footerText = jsonData.optString("footerText");
            viewHolder.spTipLeft.setText(footerText);

            // An empty string is stored when there is no action, so onClick finds no URL and
            // returns.
            String actionStr = jsonData.optString("extActionUrl");
            if(!TextUtils.isEmpty(actionStr)) {
                viewHolder.itemView.setTag(actionStr);
            }else{
                viewHolder.itemView.setTag("");
            }
            // The VO and position tags are read only by onLongClick here; onClick uses just the
            // URL tag.
            viewHolder.itemView.setTag(R.id.message_flow_vo_tag_id, data);
            viewHolder.itemView.setTag(R.id.message_vo_position_tag, position);
        } catch (JSONException e) {
            MessageLog.e("AbsComponent", e);
        }catch (Throwable tr){
            MessageLog.e("AbsComponent", tr);
        }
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

    /**
     * Reports no parent component.
     */
    @Override
    public MessageFlowContract.Interface getParentComponent() {
        return null;
    }

    /**
     * Runs the stored URL directly through the action service as a one-element list, without
     * dispatching an event; the callbacks are empty, so the result is not acted on.
     */
    @Override
    public void onClick(View v) {
        String url = (String) v.getTag();
        if(TextUtils.isEmpty(url) || dynamicCardService == null) {
            return;
        }
        List<String> actionList = new ArrayList<>();
        actionList.add(url);
        dynamicCardService.callActions(mContext, actionList, getRuntimeContext().getIdentifier(), v, null, new IWXActionService.IActionCallback() {
            @Override
            public void onSuccess(Map<String, Object> params) {

            }

            @Override
            public void onSuccessResultIntent(int requestCode, Intent data) {

            }

            @Override
            public void onError(int errorCode, String msg) {

            }
        });
    }

    /**
     * Bubbles the long-press event with the VO, the source view and, when tagged, the position;
     * the VO is also the event object.
     */
    @Override
    public boolean onLongClick(View v) {
        BubbleEvent bubbleEvent = new BubbleEvent("MPMMIEventBubbleLongPress");
        bubbleEvent.data = new HashMap(4);
        bubbleEvent.data.put("MPMMLMessageVO", v.getTag(R.id.message_flow_vo_tag_id));
        bubbleEvent.data.put("MPMMLSourceBubble", v);
        Object position = v.getTag(R.id.message_vo_position_tag);
        if(position != null) {
            bubbleEvent.data.put("MPMMLMessagePosition", position);
        }
        bubbleEvent.object = (MessageVO) v.getTag(R.id.message_flow_vo_tag_id);

        this.dispatch(bubbleEvent);
        // Returning true consumes the long press, so no click follows for the same gesture.
        return true;
    }

}
