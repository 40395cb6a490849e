/*
 * Renders a chat bubble from the message's original data: a title, a source icon, a left tip line
 * and a vertical list of rows, each with a subtitle, an image, a price split into integer and
 * decimal parts, and an optional button image. componentWillMount works out the bubble width, the
 * text width and the corner radii from the screen width, so it must run before any holder is
 * created or bound. Binding stores the row's action string, the message VO and the position in
 * view tags. onClick reads the action from the tag and hands it to the action service, and
 * onLongClick reads the VO and position and dispatches a long-press bubble event.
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
import android.widget.LinearLayout;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 展示样式C-2
 */
@ExportComponent(name = "component.message.flowItem.sepC2", preload = true, register = true)
public class SpecificationC2MessageView extends BizMessageView<Object, SpecificationC2MessageView.SpecificationCViewHolder> implements View.OnClickListener, View.OnLongClickListener{

    public final static String NAME = "component.message.flowItem.sepC2";

    /**
     * Screen width in pixels, set in componentWillMount; the bubble width, text width, icon size
     * and radii are all fractions of it.
     */
    private int LAYOUT_FULLSCREEN_WIDTH;
    private int b2Width;
    private int titleWidth;
    private int smallRadius;
    private int bigRadius;
    /**
     * 用于执行点击action的服务
     */
    private IWXActionService dynamicCardService;
    private Activity mContext;

    @Override
    public void componentWillMount(final MessageFlowContract.Props props) {
        super.componentWillMount(props);
        mContext = getRuntimeContext().getContext();
        // The service lookup can yield null; onClick checks for that and skips the action.
        dynamicCardService = DelayInitContainer.getInstance().get(IWXActionService.class, getRuntimeContext().getIdentifier(), ChatConstants.getDataSourceType(getRuntimeContext().getParam()));

        LAYOUT_FULLSCREEN_WIDTH = mContext.getResources().getDisplayMetrics().widthPixels;
        // On a 1080 px wide screen, b2Width is (int)(1080 * 0.65066665) = 702 and titleWidth is
        // 360.
        b2Width = (int)(LAYOUT_FULLSCREEN_WIDTH * 0.65066665f);
        titleWidth = (int)(LAYOUT_FULLSCREEN_WIDTH * 0.33333334f);

        //按bubble宽度的比例计算bubble及图片的圆角
        int radius = mContext.getResources().getDimensionPixelSize(R.dimen.mp_chat_msg_item_round_radius);
        // The dimension is converted to dp and scaled by b2Width/244; with radius 24 px, density 3
        // and b2Width 702 this gives (int)(2.877 * 8) = 23 px, and smallRadius below gives
        // (int)(2.877 * 3) = 8 px.
        this.bigRadius = (int)( b2Width * 1.0f / 244 * (radius / mContext.getResources().getDisplayMetrics().density));
        this.smallRadius = (int)( b2Width * 1.0f / 244 * 3);
    }

    @Override
    protected SpecificationCViewHolder onCreateContentHolder(RelativeLayout parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View root = inflater.inflate(R.layout.mp_chat_item_msg_specification_c2, parent, false);
        SpecificationCViewHolder holder = new SpecificationCViewHolder(root);
        holder.spIcon.enableSizeInLayoutParams(true);
        // The icon is a square 0.0267 of the screen width, about 28 px on a 1080 px screen; the
        // height copies the width.
        holder.spIcon.getLayoutParams().width = (int)(LAYOUT_FULLSCREEN_WIDTH * 0.026666667f);
        holder.spIcon.getLayoutParams().height = holder.spIcon.getLayoutParams().width;
        return holder;
    }

    @Override
    protected void onBindContentHolder(SpecificationCViewHolder holder, MessageVO<Object> item, int position) {
        // The flag false means a RelativeLayout params object is created if the root has none yet.
        setLayoutParams(holder.itemView, b2Width, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        ((RoundRectRelativeLayout) holder.itemView).setRadius(bigRadius);
        holder.bindData(item, position);
        // These two keyed tags are read back by onLongClick when the whole bubble is long-pressed.
        holder.itemView.setTag(R.id.message_flow_vo_tag_id, item);
        holder.itemView.setTag(R.id.message_vo_position_tag, position);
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
    public MessageFlowContract.Interface getParentComponent() {
        return null;
    }

    /**
     * 点击单条区域或按钮时，执行该视图tag中保存的action
     */
    @Override
    public void onClick(View v) {
        // Row containers and button images both take this path; a row's default tag holds its
        // "action", while a button's holds "btnAction".
        int canvasId = v.getId();
        if (canvasId == R.id.c2_item_container || canvasId == R.id.sp_btn) {
            String url = (String)v.getTag();
            // An empty or missing action, or no service, makes the click do nothing.
            if(!TextUtils.isEmpty(url) && dynamicCardService != null){
                List<String> actionList = new ArrayList<>();
                actionList.add(url);
                // The callback bodies are empty, so success results and errors from the action are
                // ignored here.
                dynamicCardService.callActions(mContext, actionList, getRuntimeContext().getIdentifier(), v, null, new IWXActionService.IActionCallback() {
                    @Override
                    public void onSuccess(Map<String, Object> reuslt) {
                    }

                    @Override
                    public void onSuccessResultIntent(int requestCode, Intent data) {
                    }

                    @Override
                    public void onError(int errorCode, String reason) {
                    }
                });
            }
        }
    }

    /**
     * 长按span模板，分发整条消息的长按事件
     * @param v 视图
     * @return true
     */
    @Override
    public boolean onLongClick(View v) {
        // The event carries the message VO, the pressed view and, when tagged, the position under
        // fixed string keys.
        BubbleEvent event = new BubbleEvent<MessageVO>("MPMMIEventBubbleLongPress");
        event.data = new HashMap<>(4);
        event.data.put("MPMMLMessageVO",v.getTag(R.id.message_flow_vo_tag_id));
        event.data.put("MPMMLSourceBubble", v);
        // The position tag may be absent on a view that was never bound, so the key is added only
        // when present.
        Object tag = v.getTag(R.id.message_vo_position_tag);
        if(tag != null){
            event.data.put("MPMMLMessagePosition",tag);
        }
        event.object = (MessageVO) v.getTag(R.id.message_flow_vo_tag_id);
        dispatch(event);
        // Returning true consumes the long press so no click follows it.
        return true;
    }

    class SpecificationCViewHolder extends RecyclerView.ViewHolder{

        TextView spTitle;
        TUrlImageView spIcon;
        TextView spTipLeft;
        //specification item最外层容器
        private PercentLinearLayout spContentLayout;

        SpecificationCViewHolder(View itemView) {
            super(itemView);
            spTitle =  itemView.findViewById(R.id.sp_title);
            spContentLayout =  itemView.findViewById(R.id.sp_content_layout);
            spIcon =  itemView.findViewById(R.id.sp_icon);
            spTipLeft =  itemView.findViewById(R.id.sp_tip_left);
            // The outer bubble gets only long-press handling; clicks are handled per row and per
            // button.
            itemView.setOnLongClickListener(SpecificationC2MessageView.this);
        }

        void bindData(MessageVO<Object> item, int position) {
            // With no item or no original message, the holder keeps whatever it showed from its
            // last binding.
            if(item == null || item.originMessage == null){
                return;
            }
            Message message = (Message)item.originMessage;
            try {
                // The original data is serialized with fastjson and reparsed with org.json, so a
                // missing key makes optString return an empty string instead of throwing.
                JSONObject spData = new JSONObject(JSON.toJSONString(message.getOriginalData()));
                String title = spData.optString("title");
                if(TextUtils.isEmpty(title)){
                    spTitle.setVisibility(View.GONE);
                } else {
                    spTitle.setVisibility(View.VISIBLE);
                    spTitle.setText(title);
                }
                String iconUrl = spData.optString("fromimg");
                spIcon.setImageUrl(iconUrl);

                String tipLeft = spData.optString("tipLeft");
                spTipLeft.setText(tipLeft);
                // Recycled holders keep old rows, so the container is cleared before the rows are
                // rebuilt; without this, rows would pile up on each bind.
                spContentLayout.removeAllViews();

                JSONArray itemListJSONArray = spData.optJSONArray("itemList");
                // With no "itemList" array the bubble shows the header only, since the rows were
                // already cleared.
                if(itemListJSONArray == null)
                    return;

                for (int i = 0; i < itemListJSONArray.length(); i++) {

                    // A non-object entry yields null here, and the DO then keeps null fields, so
                    // that row shows empty text and hides its price and button.
                    JSONObject itemSpData = itemListJSONArray.optJSONObject(i);
                    SpecificationItemDO spItemData = new SpecificationItemDO(itemSpData);
                    // The row is inflated without attaching, so the container's layout params
                    // apply, and then it is added explicitly.
                    View itemView = LayoutInflater.from(mContext).inflate(R.layout.mp_chat_item_msg_specification_c2_item, spContentLayout, false);
                    spContentLayout.addView(itemView);
                    SpecificationCItemViewHolder viewHolder = new SpecificationCItemViewHolder(itemView);
                    viewHolder.bindData(spItemData);
                    // The untagged slot holds the action for onClick; the keyed slots let a long
                    // press on a row dispatch the same event as the bubble.
                    itemView.setTag(spItemData.action);
                    itemView.setTag(R.id.message_flow_vo_tag_id, item);
                    itemView.setTag(R.id.message_vo_position_tag, position);
                }
            } catch (JSONException e) {
                MessageLog.e("AbsComponent",e);
            } catch (Throwable e) {
                MessageLog.e("AbsComponent",e);
            }
        }
    }

    class SpecificationCItemViewHolder{

        LinearLayout spTextInfoLayout;
        TextView spItemSubTitle;
        LinearLayout spPriceLayout;
        TextView spItemPrice;
        TextView spItemPriceEnd;
        TUrlImageView spItemSubImg;
        TUrlImageView spItemBtnImg;

        SpecificationCItemViewHolder(View itemView) {
            // A null view leaves every field null.
            if(itemView == null)
                return;
            spItemSubTitle = itemView.findViewById(R.id.sp_title);
            spTextInfoLayout = itemView.findViewById(R.id.sp_info_container);
            spPriceLayout = itemView.findViewById(R.id.sp_price_layout);
            spItemPrice = itemView.findViewById(R.id.sp_price);
            spItemPriceEnd = itemView.findViewById(R.id.sp_price_end);
            spItemSubImg = itemView.findViewById(R.id.sp_logo);
            spItemBtnImg = itemView.findViewById(R.id.sp_btn);
            // Row images get the same small radius on all four corners when the image view
            // supports the shape feature.
            ImageShapeFeature imagefea =
                    (ImageShapeFeature) spItemSubImg.findFeature(ImageShapeFeature.class);
            if (imagefea != null) {
                imagefea.setCornerRadius(smallRadius,smallRadius,smallRadius,smallRadius);
            }
            // Each row handles both click and long press, while the button image handles click
            // only.
            itemView.setOnClickListener(SpecificationC2MessageView.this);
            itemView.setOnLongClickListener(SpecificationC2MessageView.this);
            spItemBtnImg.setOnClickListener(SpecificationC2MessageView.this);
        }

        void bindData(SpecificationItemDO data){
            if(data == null)
                return;
            spItemSubTitle.setText(data.subTitle);
            spItemSubImg.setImageUrl(data.subImg);

            String price = data.price;
            if(TextUtils.isEmpty(price)){
                spPriceLayout.setVisibility(View.GONE);
            }else {
                spPriceLayout.setVisibility(View.VISIBLE);
                // "12.5" shows "12" and ".5", "12.345" shows "12" and ".34", and "12" or "12."
                // (trailing empty parts are dropped by split) shows "12" and ".00"; ".5" shows "0"
                // and ".5".
                String[] priceArr =  data.price.split("\\.");
                if(priceArr.length > 0)
                    spItemPrice.setText(TextUtils.isEmpty(priceArr[0]) ? "0" : priceArr[0]);
                if(priceArr.length > 1 ){
                    String priceEnd = priceArr[1];
                    if(priceEnd.length() > 2){//价格.只展示前两位
                        priceEnd =  priceArr[1].substring(0,2);
                    }
                    spItemPriceEnd.setText("." + priceEnd);
                }else{
                    spItemPriceEnd.setText(".00");
                }
            }

            // With no button, the text block fills the row; otherwise it is held to titleWidth to
            // leave room for the button image.
            if(TextUtils.isEmpty(data.btnUrl)){
                setLayoutParams(spTextInfoLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                spItemBtnImg.setVisibility(View.GONE);
            }else{
                setLayoutParams(spTextInfoLayout, titleWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                spItemBtnImg.setVisibility(View.VISIBLE);
                spItemBtnImg.setImageUrl(data.btnUrl);
                // The button's default tag holds its own action, which onClick runs in place of
                // the row's action.
                spItemBtnImg.setTag(data.btnAction);
            }

        }
    }

    class SpecificationItemDO {

        public SpecificationItemDO(JSONObject jsonData){
            // A null object leaves every field null, which bindData treats as empty text, a hidden
            // price and a hidden button.
            if(jsonData == null)
                return;
            subTitle = jsonData.optString("subTitle");

            price = jsonData.optString("price");

            priceEnd = jsonData.optString("priceEnd");

            btnUrl = jsonData.optString("btnUrl");

            subImg = jsonData.optString("subImg");

            btnAction = jsonData.optString("btnAction");

            action = jsonData.optString("action");
        }
        public String subTitle;

        public String price;

        public String priceEnd;

        public String btnUrl;

        public String subImg;

        public String btnAction;

        public String action;
    }

    /**
     * 设置LayoutParams
     * @param view 目标视图
     * @param width 宽度
     * @param height 高度
     * @param linearLayout true-线性布局参数，false-相对布局参数
     */
    private void setLayoutParams(View view, int width, int height, boolean linearLayout){
        // A null view is ignored.
        if(view == null)
            return;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // New params are made only when the view has none, with their type chosen by the flag;
        // existing params keep their type and margins, and only their width and height change.
        if(lp == null){
            if(linearLayout){
                lp = new LinearLayout.LayoutParams(width, height);
            } else {
                lp = new RelativeLayout.LayoutParams(width, height);
            }
        }else {
            lp.width = width;
            lp.height = height;
        }
        view.setLayoutParams(lp);
    }
}
