/*
 * Renders a chat card with an optional title, an optional image and a row of tappable option
 * labels, all read from the message's original data, and sends option taps to an action service.
 * componentWillMount must run first: it stores the activity, looks up the action service, and
 * works out the card width and corner radii from the screen width. onCreateContentHolder and
 * onBindContentHolder then size and fill views with those values. Binding stores the message
 * object and position as tags on the item view, and onLongClick reads them back from the view it
 * receives to dispatch a long-press bubble event.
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
import com.taobao.message.uikit.widget.percent.PercentLinearLayout;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.features.ImageShapeFeature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 *  规格互动卡片
 *
 */
@ExportComponent(name = SepcificationH3MessageView.NAME, preload = true, register = true)
public class SepcificationH3MessageView extends BizMessageView<Object, SepcificationH3MessageView.SepcificationH3ViewHolder>
    implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Used both by the export annotation and by getName, so the registered name and the reported
     * name always match.
     */
    public static final String NAME = "component.message.flowItem.sepH3";

    private static final String TAG = "SepcificationH3MessageV";

    private Activity mContext;

    /**
     * May be null if the container has no service for this identifier and data source; onClick
     * checks for this before calling it.
     */
    private IWXActionService dynamicCardService;

    /**
     * Screen width in pixels. It is set only in componentWillMount, so it keeps the value read at
     * mount time.
     */
    private int LAYOUT_FULLSCREEN_WIDTH;

    private int b2Width;

    private int bigRadius;

    private int smallRadius;

    @Override
    public void componentWillMount(MessageFlowContract.Props props) {
        super.componentWillMount(props);
        mContext = getRuntimeContext().getContext();
        dynamicCardService = DelayInitContainer.getInstance().get(IWXActionService.class, getRuntimeContext().getIdentifier(),
            ChatConstants.getDataSourceType(getRuntimeContext().getParam()));
        LAYOUT_FULLSCREEN_WIDTH = mContext.getResources().getDisplayMetrics().widthPixels;
        // Card width is about 65% of the screen; for example, a 1080 px wide screen gives (int)
        // 702.72 = 702.
        b2Width = (int)(LAYOUT_FULLSCREEN_WIDTH * 0.65066665F);
        int bigRadiusDp = mContext.getResources().getDimensionPixelSize(R.dimen.mp_chat_msg_item_round_radius);
        // Divides the dimension's pixel size by density to get dp, then scales by b2Width/244. For
        // example, 24 px at density 3 is 8 dp, and 702/244 × 8 ≈ 23.
        bigRadius = (int)((b2Width * 1.0f / 244) * (bigRadiusDp/mContext.getResources().getDisplayMetrics().density));
        // Uses the same b2Width/244 scale times 3; with b2Width 702 this gives (int) 8.63 = 8.
        smallRadius = (int)((b2Width * 1.0f / 244) * 3);
    }

    @Override
    protected SepcificationH3ViewHolder onCreateContentHolder(RelativeLayout parent, int viewType) {
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.mp_chat_item_msg_specification_h3, parent, false);
        SepcificationH3ViewHolder viewHolder = new SepcificationH3ViewHolder(viewItem);
        // The image gets a fixed size once per holder: width b2Width and height about 30.7% of the
        // screen, which is 331 for a 1080 px screen.
        viewHolder.spContentImg.enableSizeInLayoutParams(true);
        viewHolder.spContentImg.getLayoutParams().width = b2Width;
        viewHolder.spContentImg.getLayoutParams().height = (int)(LAYOUT_FULLSCREEN_WIDTH * 0.30666666666000003);

        return viewHolder;
    }

    @Override
    protected void onBindContentHolder(final SepcificationH3ViewHolder viewHolder, MessageVO<Object> obj, int position) {
        // Recycled holders may keep old parameters, so each bind resets the width to b2Width and
        // the height to wrap content.
        ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(b2Width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams.width = b2Width;
            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }
        viewHolder.itemView.setLayoutParams(layoutParams);
        ((RoundRectRelativeLayout)viewHolder.itemView).setRadius(bigRadius);

        // The corner radius is set only if the image view has a shape feature attached; otherwise
        // the image keeps square corners.
        ImageShapeFeature imageShapeFeature = (ImageShapeFeature)viewHolder.spContentImg.findFeature(ImageShapeFeature.class);
        if (imageShapeFeature != null) {
            imageShapeFeature.setCornerRadius(smallRadius,smallRadius,smallRadius,smallRadius);
        }

        final Message message = (Message)obj.originMessage;
        try {
            // Serializes the payload with fastjson and parses it again into org.json, so optString
            // and friends return "" for missing keys instead of throwing.
            JSONObject data = new JSONObject(JSON.toJSONString(message.getOriginalData()));
            String title = data.optString("title");
            if (TextUtils.isEmpty(title)) {
                viewHolder.spTitle.setVisibility(View.GONE);
            } else {
                viewHolder.spTitle.setVisibility(View.VISIBLE);
                viewHolder.spTitle.setText(title);
            }
            String imgUrl = data.optString("img");
            if (TextUtils.isEmpty(imgUrl)) {
                viewHolder.spContentImg.setVisibility(View.GONE);
            } else {
                viewHolder.spContentImg.setVisibility(View.VISIBLE);
                viewHolder.spContentImg.setImageUrl(imgUrl);
            }
            // The option list may arrive either as a real JSON array or as a string that holds
            // one. The fallback parses the string, and a parse failure is only logged, which
            // leaves array null and shows no options.
            JSONArray array = data.optJSONArray("array");
            if (array == null) {
                try {
                    String dataString = data.optString("array");
                    if (!TextUtils.isEmpty(dataString)) {
                        array = new JSONArray(dataString);
                    }
                }catch (Throwable e) {
                    MessageLog.e(TAG,e);
                }
            }
            // Holders are reused, so option views left from a previous message must be cleared
            // before new ones are added.
            viewHolder.spContentLayout.removeAllViews();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    // Entries that are not objects, or that have an empty title, are skipped. An
                    // entry with an empty action is still shown, but onClick ignores taps on it.
                    if (item == null) {
                        continue;
                    }
                    final String itemTitle = item.optString("title");
                    final String action = item.optString("action");
                    if (TextUtils.isEmpty(itemTitle)) {
                        continue;
                    }
                    TextView viewItem = (TextView) LayoutInflater.from(mContext)
                        .inflate(R.layout.mp_chat_item_msg_specification_h3_item, viewHolder.spContentLayout, false);
                    viewHolder.spContentLayout.addView(viewItem);
                    viewItem.setText(itemTitle);
                    // The action string travels on the view tag and is read back in onClick.
                    viewItem.setTag(action);
                    viewItem.setOnClickListener(this);
                }
            }
            // These tags feed onLongClick, which puts them into the long-press event.
            viewHolder.itemView.setTag(R.id.message_flow_vo_tag_id, obj);
            viewHolder.itemView.setTag(R.id.message_vo_position_tag, position);
        }catch (Throwable e) {
            MessageLog.e(TAG, e);
        }
    }

    @Nullable
    @Override
    protected BaseReactView<BaseState> getViewImpl() {
        // Returns no view or presenter.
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
    public MessageFlowContract.Interface getParentComponent() {
        return null;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Clicks are handled only for views with the option-title id; all other ids are ignored.
        if (i == R.id.sp_item_title) {
            String url = (String) v.getTag();
            if (!TextUtils.isEmpty(url) && dynamicCardService != null) {
                // The single action is wrapped in a one-element list. The callback methods are
                // empty, so results and errors are dropped.
                List<String> list = new ArrayList<>();
                list.add(url);
                dynamicCardService.callActions(mContext, list, getRuntimeContext().getIdentifier(), v, null, new IWXActionService.IActionCallback() {

                    @Override
                    public void onSuccess(Map<String, Object> reuslt) {
                    }

                    @Override
                    public void onSuccessResultIntent(int requestCode, Intent data){
                    }

                    @Override
                    public void onError(int errorCode, String errorInfo) {
                    }
                });
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Builds a bubble event with the message object and the source view. The position is added
        // only when its tag is present.
        BubbleEvent event = new BubbleEvent<>("MPMMIEventBubbleLongPress");
        event.data = new HashMap(4);
        event.data.put("MPMMLMessageVO", v.getTag(R.id.message_flow_vo_tag_id));
        event.data.put("MPMMLSourceBubble", v);
        Object obj = v.getTag(R.id.message_vo_position_tag);
        if (obj != null) {
            event.data.put("MPMMLMessagePosition", obj);
        }
        // The object is null when the view has no message tag; returning true marks the long press
        // as consumed.
        event.object = (MessageVO)v.getTag(R.id.message_flow_vo_tag_id);
        dispatch(event);
        return true;
    }

    /**
     * Looks up the title, image and option container once per holder, so binds do not search the
     * view tree again.
     */
    static final class SepcificationH3ViewHolder extends RecyclerView.ViewHolder {

        private TextView spTitle;
        private TUrlImageView spContentImg;
        private PercentLinearLayout spContentLayout;

        SepcificationH3ViewHolder(View itemView) {
            super(itemView);
            spTitle = (TextView) itemView.findViewById(R.id.sp_title);
            spContentImg = (TUrlImageView) itemView.findViewById(R.id.sp_content_image);
            spContentLayout = (PercentLinearLayout) itemView.findViewById(R.id.sp_content_layout);
        }
    }
}
