/*
 * Renders a goods message in the chat message flow by inflating the item layout once per holder
 * and binding a GoodsWithBtn to it on each bind. When the goods has no picture URL, the item shows
 * a hint and the raw price. The shared presenter then loads the goods once and, on success, swaps
 * the loaded Goods into the message content and posts a refresh of that item's position. With a
 * picture, the item shows title, image, formatted price, up to three tags and a row of buttons.
 * Buttons and item clicks dispatch BubbleEvents or call the presenter.
 */
package com.taobao.message.chat.component.messageflow.view.extend.goods;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.BizMessageView;
import com.taobao.message.chat.component.messageflow.IMessageView;
import com.taobao.message.chat.component.messageflow.R;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.datasdk.ext.model.Goods;
import com.taobao.message.kit.tools.callback.RequestCallback;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uikit.util.DensityUtil;
import com.taobao.message.uikit.util.PriceUtil;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Goods组件消息处理
 *
 */
@ExportComponent(
        name = GoodsMessageView.NAME,
        register = true,
        preload = true
)
public class GoodsMessageView extends BizMessageView<GoodsWithBtn, GoodsMessageView.GoodsMessageViewHolder> implements IMessageView {

    public static final String NAME = "component.message.flowItem.goods";
    private static final String TAG = "GoodsMessageView";
    /**
     * Shared by every holder and callback in this view; it is created in onCreateContentHolder, so
     * onBindContentHolder relies on a holder having been created first.
     */
    private GoodsMessagePresenter mGoodsPresent;

    public GoodsMessageView(){
        super();
        setMarkReadAuto(false);
    }

    @Override
    protected GoodsMessageViewHolder onCreateContentHolder(RelativeLayout parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.goods_focus_item_msg_detail, parent, false);
        // A new presenter replaces the field each time a holder is created, so all later binds and
        // clicks go through the most recent one.
        mGoodsPresent = new GoodsMessagePresenter(this);
        return new GoodsMessageViewHolder(view);
    }

    @Override
    protected void onBindContentHolder(final GoodsMessageViewHolder viewHolder, final MessageVO<GoodsWithBtn> messageVO, int position) {
        final GoodsWithBtn goodsWithBtn = messageVO.content;
        final Goods goods = goodsWithBtn.goods;
        // dismiss fades the item to zero alpha and a recycled holder keeps that value, so every
        // bind starts by making the item fully visible again.
        viewHolder.itemView.setAlpha(1.0F);
        // An empty picture URL is treated as goods whose details are not loaded yet, so this
        // branch shows a placeholder and may fetch them.
        if(TextUtils.isEmpty(goods.pic_url)){
            viewHolder.tvTittle.setText(R.string.chat_item_order_click_hint);
            viewHolder.tvTittle.setVisibility(View.VISIBLE);
            viewHolder.titleSingleLine.setVisibility(View.GONE);
            viewHolder.tagsContainer.setVisibility(View.GONE);
            viewHolder.btnsContainer.removeAllViews();
            viewHolder.price.setVisibility(View.VISIBLE);
            viewHolder.price.setText(goods.price);
            // The image URL is cleared and the background set to white so a recycled holder does
            // not keep the picture of an earlier item.
            viewHolder.img.setImageUrl(null);
            viewHolder.img.setBackgroundResource(R.color.C_white);
            // isRequested is set only in onSuccess, so after an error the next bind of this item
            // requests the goods again.
            if(!goods.isRequested){
                //请求
                mGoodsPresent.listGoods(goods.id, new RequestCallback() {
                    @Override
                    public void onSuccess(Object... data) {
                        // The flag is set on the old Goods object and on the Goods from data[0]
                        // that replaces it in goodsWithBtn, so later binds do not fetch again.
                        goods.isRequested = true;
                        if(data != null ){
                            MessageLog.i(NAME, "onBindContentHolder listGoods onSuccess");
                            goodsWithBtn.goods = (Goods) data[0];
                            goodsWithBtn.goods.isRequested = true;
                            // The refresh is posted through UIHandler and looks up the message's
                            // index when it runs. If the message has left the list by then,
                            // indexOf returns -1 and that value is what gets passed on.
                            UIHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    MessageLog.i(NAME, "onBindContentHolder listGoods onSuccess refresh " + messageFlow.getMessageVOList().indexOf(messageVO));
                                    mGoodsPresent.notifyItemRangeChanged(messageFlow.getMessageVOList().indexOf(messageVO), 1, null);
                                }
                            });

                        }
                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onError(int code, String info) {
                        MessageLog.e(NAME, "onBindContentHolder listGoods onError");
                    }
                });
            }
        }else {
            // Both title views get the unescaped title; the tag branch below decides which of the
            // two is visible.
            viewHolder.tvTittle.setText(StringEscapeUtil.unescapeHtml(goods.title));
            viewHolder.titleSingleLine.setText(StringEscapeUtil.unescapeHtml(goods.title));
            viewHolder.img.setImageUrl(goods.pic_url);
            String price = goods.price;
            // An empty price hides the price view; otherwise PriceUtil.processPrice formats it,
            // unlike the placeholder branch, which shows the raw string.
            if (TextUtils.isEmpty(price)) {
                viewHolder.price.setVisibility(View.GONE);
            } else {
                viewHolder.price.setVisibility(View.VISIBLE);
                viewHolder.price.setText(PriceUtil.processPrice(price));
            }
            List<GoodsWithBtn.ButtonInfo> buttonInfos = goodsWithBtn.buttons;
            // When there are no buttons, btnsContainer is cleared so a recycled holder does not
            // keep buttons from an earlier item.
            if(buttonInfos != null && buttonInfos.size() >0) {
                fillButtons(viewHolder, messageVO, goodsWithBtn.buttons);
            } else {
                viewHolder.btnsContainer.removeAllViews();
            }
            List<String> tags = goods.noWorryTags;
            // With tags, the single-line title is shown so the tag row fits below it; without
            // tags, the multi-line title is shown and the tag row hidden.
            if(tags != null && !tags.isEmpty()) {
                viewHolder.titleSingleLine.setVisibility(View.VISIBLE);
                viewHolder.tvTittle.setVisibility(View.GONE);
                viewHolder.tagsContainer.setVisibility(View.VISIBLE);
                // Old tag views are removed first because the holder may be recycled; without
                // this, tags would pile up on each bind.
                viewHolder.tagsContainer.removeAllViews();
                int i = 0;
                for (String tag:goods.noWorryTags){
                    // At most three tags are shown: with five tags, the first three are inflated
                    // and the loop breaks on the fourth.
                    if(i<3) {
                        TextView tagView = (TextView) LayoutInflater.from(Env.getApplication()).inflate(R.layout.chatting_item_msg_detail_tags_item, viewHolder.tagsContainer, false);
                        tagView.setText(tag);
                        viewHolder.tagsContainer.addView(tagView);
                        i++;
                    }else {
                        break;
                    }
                }
            }else{
                viewHolder.titleSingleLine.setVisibility(View.GONE);
                viewHolder.tvTittle.setVisibility(View.VISIBLE);
                viewHolder.tagsContainer.setVisibility(View.GONE);
            }
        }
        // The listener captures the Goods read at this bind, and each rebind replaces it,
        // including the rebind that the success refresh triggers.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGoodsPresent.doGoodsViewItemClickAction(goods.id);
            }
        });
    }

    //fill Buttons
    private void fillButtons(final GoodsMessageViewHolder viewHolder, final MessageVO messageVO,List<GoodsWithBtn.ButtonInfo> buttonInfos){
        // Buttons are visited from last to first and appended, so the visual order is reversed:
        // for [A, B, C] the row reads C, B, A. Entries missing an action URL or text are skipped.
        // Only index 0 gets the primary style and the fade-then-send click; if entry 0 is skipped,
        // no button gets that style.
        LinearLayout parent = viewHolder.btnsContainer;
        parent.removeAllViews();
        for(int index = buttonInfos.size()-1; index>=0;index--){
            final GoodsWithBtn.ButtonInfo buttonInfo = buttonInfos.get(index);
            if(TextUtils.isEmpty(buttonInfo.actionUrl) || TextUtils.isEmpty(buttonInfo.text)){
                continue;
            }
            // An exposure event goes out for each shown button on every bind, so rebinding the
            // same item sends it again.
            buttonExpose(messageVO, buttonInfo);
            TextView btnView = new TextView(parent.getContext());
            if(index == 0){
                btnView.setBackgroundResource(R.drawable.send_item_info_btn_bg);
                btnView.setTextColor(Color.parseColor("#ffffff"));
            }else {
                btnView.setBackgroundResource(R.drawable.send_item_info_ext_btn_bg);
                btnView.setTextColor(Color.parseColor("#999999"));
            }
            btnView.setGravity(Gravity.CENTER);
            // 12 dp of horizontal padding is converted to pixels for the current screen density.
            btnView.setPadding(DensityUtil.dip2px(parent.getContext(), 12),0,DensityUtil.dip2px(parent.getContext(),12),0);
            // The dimension resource is already in pixels, so COMPLEX_UNIT_PX keeps the size from
            // being scaled a second time.
            btnView.setTextSize(TypedValue.COMPLEX_UNIT_PX,parent.getContext().getResources().getDimensionPixelSize(R.dimen.TS_5));
            btnView.setText(buttonInfo.text);
            if(index == 0){
                btnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss(viewHolder, messageVO, buttonInfo);
                    }
                });
            }else{
                btnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Buttons other than the first send MPMMIEventGoodsBtnClicked with the
                        // message as object and the button under the "MPMMIGoodsBtn" key.
                        BubbleEvent<MessageVO> event = new BubbleEvent<MessageVO>("MPMMIEventGoodsBtnClicked");
                        event.object = messageVO;
                        Map<String, Object> data = new HashMap<>(1);
                        data.put("MPMMIGoodsBtn", buttonInfo);
                        event.data = data;
                        MessageLog.e(TAG, "sendGoods Button Click:"+buttonInfo.actionUrl);
                        dispatch(event);
                    }
                });
            }
            // Each button wraps its text in width and has a fixed height of 25 dp.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(parent.getContext(),25));
            parent.addView(btnView, lp);
        }
    }

    private void buttonExpose(MessageVO messageVO, GoodsWithBtn.ButtonInfo buttonInfo){
        // Carries the same object and data key as the click events, so the receiver can match
        // exposures to clicks by button.
        BubbleEvent<MessageVO> expose = new BubbleEvent<>("MPMMIEventGoodsBtnExposed");
        expose.object = messageVO;
        Map<String, Object> exposeData = new HashMap<>(1);
        exposeData.put("MPMMIGoodsBtn", buttonInfo);
        expose.data = exposeData;
        dispatch(expose);
    }

    /**
     * Fades the whole item to transparent over 100 ms, then sends the send-click event. The item's
     * alpha is not restored here; the next bind of the holder restores it.
     */
    private void dismiss(final GoodsMessageViewHolder viewHolder, final MessageVO messageVO, final GoodsWithBtn.ButtonInfo buttonInfo){
        ObjectAnimator animator = ObjectAnimator.ofFloat(viewHolder.itemView, "alpha", new float[]{1.0F, 0.0F});
        animator.setDuration(100l).setTarget(viewHolder.itemView);
        animator.setInterpolator(new AccelerateInterpolator());
        // The send event is dispatched only in onAnimationEnd, so the fade finishes before it goes
        // out; Android also calls onAnimationEnd after a cancel.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                BubbleEvent<MessageVO> event = new BubbleEvent<MessageVO>("MPMMIEventGoodsSendClicked");
                event.object = messageVO;
                Map<String, Object> data = new HashMap<>(1);
                data.put("MPMMIGoodsBtn", buttonInfo);
                event.data = data;
                dispatch(event);
            }
        });
        animator.start();
    }

    @Override
    public boolean isSupportType(MessageVO messageVO) {
        // Any message whose content is a GoodsWithBtn is handled here, whatever its message type.
        return messageVO.content instanceof GoodsWithBtn;
    }

    @Override
    public void componentWillMount(MessageFlowContract.Props props) {
        super.componentWillMount(props);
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
        // messageFlow comes from the base class; the fetch callback in onBindContentHolder also
        // uses it to find the item's position.
        return messageFlow;
    }

    /**
     * Looks up the child views once per inflated layout so each bind only sets values.
     */
    static class GoodsMessageViewHolder extends RecyclerView.ViewHolder{

        TUrlImageView img;
        TextView tvTittle, titleSingleLine;
        TextView price, count;
        LinearLayout tagsContainer,btnsContainer;
        View itemView;
        public GoodsMessageViewHolder(View itemView) {
            super(itemView);
            tvTittle = (TextView) itemView.findViewById(R.id.tv_title);
            titleSingleLine = (TextView)itemView.findViewById(R.id.tv_title_singleline);
            price = (TextView) itemView.findViewById(R.id.tv_price);
            count = (TextView) itemView.findViewById(R.id.tv_count);
            img = (TUrlImageView) itemView.findViewById(R.id.iv_icon);
            // The placeholder is set once per holder, so it applies to every image load this
            // holder makes.
            img.setPlaceHoldImageResId(R.drawable.wx_detail_cover);
            btnsContainer = (LinearLayout)itemView.findViewById(R.id.goods_btns_container);
            tagsContainer = (LinearLayout)itemView.findViewById(R.id.tags_container);
            // This field and RecyclerView.ViewHolder.itemView refer to the same root view.
            this.itemView = itemView;
        }

    }
}
