/*
 * Renders a chat message as a fixed-size card scaled from the screen width, and turns taps on it
 * into actions. componentWillMount computes the card, logo and corner sizes once, and
 * onCreateContentHolder applies them to a newly inflated holder. Because those sizes are plain int
 * fields, mounting must come before any holder is created, or every size is 0. onBindContentHolder
 * converts the message's original data to JSON, fills the views, and leaves the action URL, the
 * MessageVO and the position as tags on the item view. A tap reads those tags and bubbles
 * EVENT_BUBBLE_B2_CLICK, which handleEvent catches and hands to the action service; a long press
 * bubbles a long-press event carrying the VO, the view and the position.
 */
package com.taobao.message.chat.component.messageflow.view.extend.specification;

import android.annotation.SuppressLint;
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
import com.taobao.message.chat.component.messageflow.R;
import com.taobao.message.chat.component.messageflow.base.BaseModel;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.MessageView;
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
 * The component is exported under NAME, and getName returns the same constant, so the two stay in
 * step.
 */
@ExportComponent(name = SepcificationB2MessageView.NAME, preload = true, register = true)
public class SepcificationB2MessageView extends MessageView<Object, SepcificationB2MessageView.SepcificationBViewHolder>
        implements View.OnClickListener, View.OnLongClickListener{

    public final static String NAME = "component.message.flowItem.sepB2";
    /**
     * Event name shared by onClick, which dispatches it, and handleEvent, which acts only on an
     * event with exactly this name.
     */
    public static final String EVENT_BUBBLE_B2_CLICK = "EVENT_BUBBLE_B2_CLICK";

    /**
     * Looked up at mount by runtime identifier and data source type; onClick and handleEvent both
     * do nothing while it is null.
     */
    private IWXActionService dynamicCardService;
    /**
     * Runtime context, used for resources at mount and handed to callActions.
     */
    private Activity mContext;

    /**
     * Screen width in pixels, read once at mount; every size below is a fraction of it, so later
     * width changes are not picked up.
     */
    private int LAYOUT_FULLSCREEN_WIDTH;
    /**
     * Card size in pixels: the width is 244/375 of the screen and the height keeps a 244:95 ratio
     * to the width, so a 1080 px screen gives 702 x 273.
     */
    private int b2Width;
    private int b2Height;
    /**
     * Both radii are scaled by b2Width/244; smallRadius rounds the logo, bigRadius the card and
     * its background.
     */
    private int smallRadius;
    private int bigRadius;

    /**
     * The fields are filled in onCreateContentHolder, not in the constructor, so a holder is
     * usable only after that method returns.
     */
    static final class SepcificationBViewHolder extends RecyclerView.ViewHolder {

        TUrlImageView spBackground;

        TUrlImageView spLogo;

        TextView spTitle;

        TextView spContent;

        TextView spSingleContent;

        TUrlImageView spIcon;

        TextView spTipLeft;

        TUrlImageView spContentImg;

        /**
         * The inflated root itself, kept so each bind can set its corner radius.
         */
        RoundRectRelativeLayout mainLayout;

        SepcificationBViewHolder(View itemView) {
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
        b2Height = (int) ((b2Width * 1f / 244f) * 95);
        // This dimension is in pixels and is divided by density below to get dp back before
        // scaling; for example 24 px at density 3 is 8 dp, and with b2Width 702 the factor 702/244
        // (about 2.88) gives a bigRadius of 23.
        int mp_chat_msg_item_round_radius = mContext.getResources().getDimensionPixelSize(R.dimen.mp_chat_msg_item_round_radius);
        /**
         * 这里要明白，dp换算为像素的时候img.width = layout_width * pdi
         */
        bigRadius = (int) ((b2Width * 1f / 244f)*(mp_chat_msg_item_round_radius / mContext.getResources().getDisplayMetrics().density));
        // 3 scaled by the same factor: 702/244*3 is about 8.6, truncated to 8.
        smallRadius = (int) ((b2Width * 1f / 244) * 3f);
    }

    @Override
    protected SepcificationBViewHolder onCreateContentHolder(RelativeLayout parent, int eventType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View viewItem = inflater.inflate(R.layout.mp_chat_item_msg_specification_b2, parent, false);
        SepcificationBViewHolder viewHolder = new SepcificationBViewHolder(viewItem);
        // 点击事件
        viewHolder.itemView.setOnClickListener(this);
        // The component itself listens, and onClick and onLongClick take everything else they need
        // from the item view's tags.
        viewHolder.itemView.setOnLongClickListener(this);

        // 背景图
        viewHolder.spBackground = (TUrlImageView) viewItem.findViewById(R.id.sp_background);
        viewHolder.spBackground.enableSizeInLayoutParams(true); // Size === LayoutParams
        // The background covers the whole card, b2Width by b2Height.
        viewHolder.spBackground.getLayoutParams().width = b2Width;
        viewHolder.spBackground.getLayoutParams().height = b2Height;
        // 卡片Logo图标
        viewHolder.spLogo = (TUrlImageView) viewItem.findViewById(R.id.sp_logo);
        viewHolder.spLogo.enableSizeInLayoutParams(true); // Size === LayoutParams
        // The logo is a square 50/375 of the screen width, 144 px on a 1080 px screen.
        viewHolder.spLogo.getLayoutParams().width = (int) (LAYOUT_FULLSCREEN_WIDTH * (50f / 375f));
        viewHolder.spLogo.getLayoutParams().height = viewHolder.spLogo.getLayoutParams().width;

        // 卡片主标题
        viewHolder.spTitle = (TextView) viewItem.findViewById(R.id.sp_title);
        // 卡片主内容
        viewHolder.spContent = (TextView) viewItem.findViewById(R.id.sp_content);
        // 标题Or内容=卡片主内容，二选一
        viewHolder.spSingleContent = (TextView) viewItem.findViewById(R.id.sp_single_content);

        // 卡片底部图标
        viewHolder.spIcon = (TUrlImageView) viewItem.findViewById(R.id.sp_icon);
        viewHolder.spIcon.enableSizeInLayoutParams(true); // Size === LayoutParams
        // The footer icon is a square 10/375 of the screen width, 28 px at 1080 px.
        viewHolder.spIcon.getLayoutParams().width = (int) (LAYOUT_FULLSCREEN_WIDTH * (10f / 375f));
        viewHolder.spIcon.getLayoutParams().height = viewHolder.spIcon.getLayoutParams().width;

        // 卡片底部左侧小字
        viewHolder.spTipLeft = (TextView) viewItem.findViewById(R.id.sp_tip_left);

        viewHolder.spContentImg = (TUrlImageView) viewItem.findViewById(R.id.sp_content_img);
        viewHolder.spContentImg.enableSizeInLayoutParams(true); // Size === LayoutParams
        // The description image is 88 by 12 per 375 of the screen width, 253 x 34 px at 1080 px.
        viewHolder.spContentImg.getLayoutParams().width = (int) (LAYOUT_FULLSCREEN_WIDTH * (88f / 375f));
        viewHolder.spContentImg.getLayoutParams().height = (int) (LAYOUT_FULLSCREEN_WIDTH * (12f / 375f));

        // The layout root must be a RoundRectRelativeLayout, or this cast throws while the holder
        // is built.
        RoundRectRelativeLayout content = (RoundRectRelativeLayout) viewItem;
        viewHolder.mainLayout = content;
        return viewHolder;
    }

    /**
     * Sizes and radii are reapplied on every bind because RecyclerView reuses holders, then the
     * content is filled from JSON; any failure is logged and the steps after it are skipped.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onBindContentHolder(SepcificationBViewHolder viewHolder, MessageVO<Object> data, int position) {
        // 宽高
        ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
        // Params are null until the view has a parent, so new RelativeLayout params carrying the
        // card size are created in that case.
        if(null == layoutParams){
            layoutParams = new RelativeLayout.LayoutParams(b2Width, b2Height);
        }else{
            layoutParams.width = b2Width;
            layoutParams.height = b2Height;
        }
        viewHolder.itemView.setLayoutParams(layoutParams);

        viewHolder.mainLayout.setRadius(bigRadius);

        // 圆角
        ImageShapeFeature feature1 = (ImageShapeFeature)viewHolder.spBackground.findFeature(ImageShapeFeature.class);
        // Skipped when the image view has no shape feature.
        if(feature1 != null) {
            feature1.setCornerRadius(bigRadius, bigRadius, bigRadius, bigRadius);
        }

        ImageShapeFeature feature2 = (ImageShapeFeature)viewHolder.spLogo.findFeature(ImageShapeFeature.class);
        if(feature2 != null) {
            feature2.setCornerRadius(smallRadius, smallRadius, smallRadius, smallRadius);
            // The logo gets smallRadius corners and a 4 px opaque white stroke.
            feature2.setStrokeEnable(true);
            feature2.setStrokeColor(0xFFFFFFFF);
            feature2.setStrokeWidth(4f);
        }

        Message message = (Message) data.originMessage;
        JSONObject jsonData = null;
        try {
            // The original data is serialized with fastjson and reparsed with org.json so
            // optString can be used; optString yields an empty string for a missing key, so absent
            // fields clear text and URLs instead of throwing.
            jsonData = new JSONObject(JSON.toJSONString(message.getOriginalData()));
            // 卡片背景图
            viewHolder.spBackground.setImageUrl(jsonData.optString("backImageUrl"));

            // 卡片Logo图标
            viewHolder.spLogo.setImageUrl(jsonData.optString("picUrl"));

            // 主标题Or内容

            String title = jsonData.optString("subTitle");
            String title2 = jsonData.optString("desc");
            // The secondary line prefers subTitle and falls back to desc; descPicUrl is the image
            // alternative when neither has text.
            title = TextUtils.isEmpty(title) ? title2 : title;

            String title3 = jsonData.optString("descPicUrl");

            // With no secondary text and no image, only the single-line title shows; otherwise the
            // title line plus one secondary element. For example, an empty subTitle with desc
            // "New" shows the title and "New", and the image stays hidden even if descPicUrl is
            // set.
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(title3)) {
                viewHolder.spSingleContent.setVisibility(View.VISIBLE);

                viewHolder.spTitle.setVisibility(View.GONE);
                viewHolder.spContent.setVisibility(View.GONE);
                viewHolder.spContentImg.setVisibility(View.GONE);
                viewHolder.spSingleContent.setText(jsonData.optString("title"));
            }else {
                viewHolder.spSingleContent.setVisibility(View.GONE);

                // 标题
                viewHolder.spTitle.setVisibility(View.VISIBLE);
                viewHolder.spTitle.setText(jsonData.optString("title"));

                // 副标题
                viewHolder.spContentImg.setVisibility(View.GONE);
                // Both secondary views are hidden first so a recycled holder cannot keep showing
                // the previous message's element.
                viewHolder.spContent.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(title)) {
                    viewHolder.spContent.setVisibility(View.VISIBLE);
                    viewHolder.spContent.setText(title);
                } else if(!TextUtils.isEmpty(title3)){
                    viewHolder.spContentImg.setVisibility(View.VISIBLE);

                    viewHolder.spContentImg.setImageUrl(title3);
                }
            }

            // 底部图标
            String footerIcon = jsonData.optString("footerIcon");
            viewHolder.spIcon.setImageUrl(footerIcon);
            // 底部左侧小字
            String footerText = jsonData.optString("footerText");
            viewHolder.spTipLeft.setText(footerText);

            // The action URL goes in the unkeyed tag, with an empty string when absent, so onClick
            // sees no URL and returns.
            String actionStr = jsonData.optString("extActionUrl");
            if(!TextUtils.isEmpty(actionStr)) {
                viewHolder.itemView.setTag(actionStr);
            }else{
                viewHolder.itemView.setTag("");
            }
            // The keyed tags carry the VO and the adapter position for onClick and onLongClick.
            viewHolder.itemView.setTag(R.id.message_flow_vo_tag_id, data);
            viewHolder.itemView.setTag(R.id.message_vo_position_tag, position);
        } catch (JSONException e) {
            MessageLog.e("AbsComponent", e);
        }catch (Throwable tr){
            MessageLog.e("AbsComponent", tr);
        }
    }

    /**
     * No MVP view, presenter or model is supplied; each of these three getters returns null.
     */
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

    /**
     * Does not run the action itself: it dispatches EVENT_BUBBLE_B2_CLICK with the message and the
     * URL, and handleEvent runs the action when that event reaches it.
     */
    @Override
    public void onClick(View v) {
        String url = (String) v.getTag();
        if(TextUtils.isEmpty(url) || dynamicCardService == null) {
            return;
        }
        // The VO tag is null if binding failed before it was set; the event then carries a null
        // message.
        MessageVO messageVO = (MessageVO) v.getTag(R.id.message_flow_vo_tag_id);
        Message message = null;
        if(null != messageVO){
            message = (Message) messageVO.originMessage;
        }

        BubbleEvent bubbleEvent = new BubbleEvent(EVENT_BUBBLE_B2_CLICK);
        bubbleEvent.object = message;
        bubbleEvent.strArg0 = url;
        // The clicked view travels in the event data so handleEvent can pass it on to callActions.
        Map<String, Object> data = new HashMap<>();
        data.put("view", v);
        bubbleEvent.data = data;
        dispatch(bubbleEvent);
    }

    /**
     * super.handleEvent runs first for every event and its result is ignored; this returns true
     * only for this class's click event with a non-empty URL while the service is present.
     */
    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        super.handleEvent(event);
        if(null == event){
            return false;
        }
        if(!TextUtils.equals(event.name,EVENT_BUBBLE_B2_CLICK)){
            return false;
        }
        String url = event.strArg0;
        if(TextUtils.isEmpty(url) || dynamicCardService == null) {
            return false;
        }
        List<String> actionList = new ArrayList<>();
        actionList.add(url);
        View v = null;
        if(null != event.data){
            v = (View) event.data.get("view");
        }
        // The URL is sent as a one-element action list, and the callbacks are empty, so the
        // action's outcome is not acted on here.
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
        return true;
    }

    /**
     * Bubbles the long-press event with the VO, the source view and, when tagged, the position;
     * the VO is also set as the event object.
     */
    @SuppressLint("NewApi")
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
        // Returning true consumes the long press, so the click listener does not also fire for the
        // same gesture.
        return true;
    }
}
