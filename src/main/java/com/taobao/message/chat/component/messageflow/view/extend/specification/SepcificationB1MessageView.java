/*
 * Renders a chat message as a card whose content comes from the message's original data, with
 * every size derived from the screen width. componentWillMount computes the card size and corner
 * radii once, onCreateContentHolder applies the sizes to freshly inflated views, and
 * onBindContentHolder fills those views from JSON fields. Binding also stores the action URL, the
 * message VO and the position as tags on the item view. The click and long-click handlers read
 * those tags back: a click hands the URL to the action service, and a long press dispatches a
 * bubble event.
 */
package com.taobao.message.chat.component.messageflow.view.extend.specification;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.IAppLoginStateProvider;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uikit.view.RoundRectRelativeLayout;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.features.ImageShapeFeature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@ExportComponent(name = SepcificationB1MessageView.NAME,preload = true,register = true)
public class SepcificationB1MessageView extends BizMessageView<Object,SepcificationB1MessageView.SepcificationBViewHolder> implements View.OnClickListener,View.OnLongClickListener {
    public static final String NAME = "component.message.flowItem.sepB1";

    /**
     * Resolved in componentWillMount; onClick does nothing when it is null.
     */
    private IWXActionService dynamicCardService;

    private Activity mContext;

    private String mIdentifier;

    /**
     * Screen width in pixels, read once in componentWillMount; the card and logo sizes are
     * fractions of it.
     */
    private int LAYOUT_FULLSCREEN_WIDTH;

    /**
     * Card size, keeping a 244:95 width-to-height ratio.
     */
    private int b2Width;
    private int b2Height;

    /**
     * Radii scaled from a layout 244 units wide: bigRadius rounds the card, background and cover,
     * and smallRadius rounds the logo.
     */
    private int bigRadius;
    private int smallRadius;

    @Override
    public void componentWillMount(MessageFlowContract.Props props) {
        super.componentWillMount(props);
        this.mContext = getRuntimeContext().getContext();
        this.mIdentifier = getRuntimeContext().getIdentifier();
        dynamicCardService = DelayInitContainer.getInstance().get(IWXActionService.class, mIdentifier, ChatConstants.getDataSourceType(getRuntimeContext().getParam()));

        LAYOUT_FULLSCREEN_WIDTH = mContext.getResources().getDisplayMetrics().widthPixels;
        // Example: on a screen 1080 pixels wide, 1080 × 0.65066665 ≈ 702.7 truncates to 702, and
        // the height is 702 / 244 × 95 ≈ 273.3, so 273.
        b2Width = (int)((float)LAYOUT_FULLSCREEN_WIDTH * (float)0.65066665);
        b2Height = (int)(1.0f * b2Width / 244 * 95);

        int originBigRadius = mContext.getResources().getDimensionPixelSize(R.dimen.mp_chat_msg_item_round_radius);
        // Dividing the pixel resource by density turns it back into dp, which is then scaled by
        // b2Width / 244; for example, 12 dp on a 702-pixel card gives 702 / 244 × 12 ≈ 34.5, so
        // 34.
        bigRadius = (int)(1.0f * b2Width / 244 * (originBigRadius / mContext.getResources().getDisplayMetrics().density));
        // With b2Width 702 this is 702 / 244 × 10 ≈ 28.8, truncated to 28.
        smallRadius = (int)(1.0f * b2Width / 244 * 10);
    }

    @Override
    protected SepcificationBViewHolder onCreateContentHolder(RelativeLayout parent, int viewType) {
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.mp_chat_item_msg_specification_b1, parent, false);
        SepcificationBViewHolder holder = new SepcificationBViewHolder(viewItem);
        holder.itemView.setOnClickListener(this);
        holder.itemView.setOnLongClickListener(this);
        holder.spBackground = viewItem.findViewById(R.id.sp_background);
        // Widths are written into the layout params that inflation attached, which is possible
        // because the view was inflated against its parent.
        holder.spBackground.enableSizeInLayoutParams(true);
        holder.spBackground.getLayoutParams().width = b2Width;
        holder.spBackground.getLayoutParams().height = b2Height;

        holder.spLogo = viewItem.findViewById(R.id.sp_logo);
        holder.spLogo.enableSizeInLayoutParams(true);
        // The logo is a square about 9.33% of the screen width, so 100 pixels on a 1080-pixel
        // screen.
        holder.spLogo.getLayoutParams().width = (int) ((float)LAYOUT_FULLSCREEN_WIDTH * (float)0.093333334);
        holder.spLogo.getLayoutParams().height = holder.spLogo.getLayoutParams().width;

        holder.spTitle = viewItem.findViewById(R.id.sp_title);

        holder.spContent = viewItem.findViewById(R.id.sp_content);

        holder.spContentImage = viewItem.findViewById(R.id.sp_content_image);

        holder.spIcon = viewItem.findViewById(R.id.sp_icon);

        holder.spTipLeft = viewItem.findViewById(R.id.sp_tip_left);

        holder.spConver = viewItem.findViewById(R.id.sp_cover);


        return holder;
    }

    @Override
    protected void onBindContentHolder(SepcificationBViewHolder viewHolder, MessageVO<Object> messageVO, int position) {
        ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
        // A recycled item view can still lack layout params, so new ones are created; otherwise
        // the existing ones are resized so that every bind enforces the card size.
        if(layoutParams == null){
            layoutParams = new RelativeLayout.LayoutParams(b2Width,b2Height);
        }else{
            layoutParams.width = b2Width;
            layoutParams.height = b2Height;
        }
        viewHolder.itemView.setLayoutParams(layoutParams);

        ((RoundRectRelativeLayout)viewHolder.itemView).setRadius(bigRadius);

        // Corners are rounded only when the image view carries an ImageShapeFeature; otherwise
        // this step is skipped.
        ImageShapeFeature imageShapeFeature = (ImageShapeFeature) viewHolder.spBackground.findFeature(ImageShapeFeature.class);
        if(imageShapeFeature != null){
            imageShapeFeature.setCornerRadius(bigRadius, bigRadius, bigRadius, bigRadius);
        }

        imageShapeFeature = (ImageShapeFeature) viewHolder.spLogo.findFeature(ImageShapeFeature.class);
        if(imageShapeFeature != null){
            imageShapeFeature.setCornerRadius(smallRadius, smallRadius, smallRadius, smallRadius);
        }

        viewHolder.spConver.setRadius(bigRadius);

        Message message = (Message)messageVO.originMessage;

        try {
            // The data is serialized with fastjson and re-parsed as org.json for optString, which
            // returns an empty string for a missing key, so absent fields blank the views instead
            // of leaving text from a recycled holder.
            JSONObject jsonObject = new JSONObject(JSON.toJSONString(message.getOriginalData()));

            String bgImageUrl = jsonObject.optString("backImageUrl");
            viewHolder.spBackground.setImageUrl(bgImageUrl);

            String logoImageUrl = jsonObject.optString("picUrl");
            viewHolder.spLogo.setImageUrl(logoImageUrl);

            // Used only when the cover is shown, further down.
            String coverImageUrl = jsonObject.optString("picUrl2");

            String title = jsonObject.optString("title");
            viewHolder.spTitle.setText(title);

            String subTitle = jsonObject.optString("subTitle");
            String desc = jsonObject.optString("desc");
            // subTitle wins over desc, and the content row is hidden only when both are empty.
            if(TextUtils.isEmpty(subTitle) && TextUtils.isEmpty(desc)){
                viewHolder.spContent.setVisibility(View.GONE);
            }else{
                viewHolder.spContent.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(subTitle)){
                    viewHolder.spContent.setText(subTitle);
                }else{
                    viewHolder.spContent.setText(desc);
                }
            }

            String descPicUrl = jsonObject.optString("descPicUrl");
            if(TextUtils.isEmpty(descPicUrl)){
                viewHolder.spContentImage.setVisibility(View.GONE);
            }else{
                viewHolder.spContentImage.setVisibility(View.VISIBLE);
                viewHolder.spContentImage.setImageUrl(descPicUrl);
            }

            String iconUrl = jsonObject.optString("footerIcon");
            viewHolder.spIcon.setImageUrl(iconUrl);

            String textLeft = jsonObject.optString("footerText");
            viewHolder.spTipLeft.setText(textLeft);

            String url = jsonObject.optString("extActionUrl");
            // For type 137 messages on the app's own hosts, this returns the URL with a fresh
            // session id.
            url = compatActionUrl(url, messageVO);
            if(!TextUtils.isEmpty(url)) {
                // Storing an empty string also clears a URL left by an earlier bind of a recycled
                // holder, and onClick ignores it.
                viewHolder.itemView.setTag(url);
            } else {
                viewHolder.itemView.setTag("");
            }

            // The cover appears only for type 137 messages without an action URL. In that case the
            // logo switches to picUrl2 when it is present and otherwise keeps picUrl; in every
            // other case the logo is reset to picUrl.
            if(!TextUtils.isEmpty(url) || message.getMsgType() != 137) {
                viewHolder.spConver.setVisibility(View.GONE);
                viewHolder.spLogo.setImageUrl(logoImageUrl);
            } else {
                viewHolder.spConver.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(coverImageUrl)) {
                    viewHolder.spLogo.setImageUrl(coverImageUrl);
                }
            }

            // onLongClick reads these tags back.
            viewHolder.itemView.setTag(R.id.message_flow_vo_tag_id, messageVO);
            viewHolder.itemView.setTag(R.id.message_vo_position_tag, position);
        } catch (JSONException e) {
            MessageLog.e("AbsComponent",e);
        } catch (Throwable e) {
            MessageLog.e("AbsComponent",e);
        }
    }

    @Nullable
    @Override
    protected BaseReactView<BaseState> getViewImpl() {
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
    public void onClick(View v) {
        // This is the URL tag set during binding, or an empty string when there is none.
        String bizData = (String)v.getTag();

        if(!TextUtils.isEmpty(bizData) && dynamicCardService != null){
            List<String> actions = new ArrayList<>();
            actions.add(bizData);
            dynamicCardService.callActions(mContext, actions, mIdentifier, v, null, new IWXActionService.IActionCallback() {
                @Override
                public void onSuccess(Map<String, Object> reuslt) {

                }

                @Override
                public void onSuccessResultIntent(int requestCode, Intent data) {

                }

                @Override
                public void onError(int errorCode, String errorInfo) {

                }
            });
        }

    }

    @Override
    public boolean onLongClick(View v) {
        // A long press is reported upward as a bubble event carrying the message VO, the source
        // view and, when tagged, the position.
        BubbleEvent event = new BubbleEvent<>("MPMMIEventBubbleLongPress");
        event.data = new HashMap<String, Object>(4);
        event.data.put("MPMMLMessageVO", v.getTag(R.id.message_flow_vo_tag_id));
        event.data.put("MPMMLSourceBubble", v);
        Object position = v.getTag(R.id.message_vo_position_tag);
        // The position tag can be missing if binding failed before reaching it.
        if(position != null){
            event.data.put("MPMMLMessagePosition", position);
        }
        event.object = (MessageVO<Object>)v.getTag(R.id.message_flow_vo_tag_id);
        dispatch(event);
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    @Override
    public MessageFlowContract.Interface getParentComponent() {
        return null;
    }

    private String compatActionUrl(String originUrl, MessageVO originVO) {
        // The host is null for an empty URL or one without a host, and either case returns the URL
        // unchanged. Matching is case-insensitive and accepts the bare domains or any subdomain,
        // so "m.taobao.com" matches but "nottaobao.com" does not.
        String host = TextUtils.isEmpty(originUrl) ? null : Uri.parse(originUrl).getHost();
        // the session id goes only to the app's own hosts, never to a host the message names
        if (originVO.msgType == 137 && host != null && host.toLowerCase().matches("(.+\\.)?(taobao|tmall)\\.com")) {
            // The query is rebuilt without any existing sid, so the result carries exactly one.
            // Each remaining key keeps only its first value: "?a=1&a=2&sid=x" becomes
            // "?a=1&sid=<current>".
            Uri.Builder builder = Uri.parse(originUrl).buildUpon().clearQuery();
            Set<String> paramSet = Uri.parse(originUrl).getQueryParameterNames();
            for (String key : paramSet) {
                if (!"sid".equals(key)) {
                    builder.appendQueryParameter(key, Uri.parse(originUrl).getQueryParameter(key));
                }
            }
            // The sid comes from the login state provider for this conversation's identifier.
            return builder.appendQueryParameter("sid", GlobalContainer.getInstance().get(IAppLoginStateProvider.class).getSid(mIdentifier)).toString();
        } else {
            return originUrl;
        }
    }

    /**
     * Its view fields are looked up once in onCreateContentHolder and reused on every bind.
     */
    final static class SepcificationBViewHolder extends RecyclerView.ViewHolder {

        TUrlImageView spBackground;

        TUrlImageView spLogo;

        TextView spTitle;

        TextView spContent;

        TUrlImageView spContentImage;

        TUrlImageView spIcon;

        TextView spTipLeft;

        /**
         * This overlay is visible only in the type 137 case that has no action URL.
         */
        RoundRectRelativeLayout spConver;

        SepcificationBViewHolder(View itemView) {
            super(itemView);
        }
    }
}
