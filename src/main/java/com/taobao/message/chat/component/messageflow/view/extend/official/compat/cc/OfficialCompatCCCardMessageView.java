/*
 * Renders official-account compat messages as cards in the message flow and routes their clicks to
 * OfficialCompatCardPresenter. componentWillMount must run before binding: it resolves the message
 * service for this runtime's identifier and datasource type and creates the presenter and a
 * MessageViewHelper. onCreateContentHolder inflates the card layout and keeps the bubble's
 * context, which binding later uses for the highlight color and icon sizing. Binding fills the
 * time label, unread dot, a title line with an inline icon and highlighted words, main picture and
 * description, source line and first sub-point button. Merge data from the message's view map and
 * ext can replace the name and description.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.compat.cc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.messageflow.BizMessageView;
import com.taobao.message.chat.component.messageflow.MessageViewHelper;
import com.taobao.message.chat.component.messageflow.R;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.extend.official.compat.OfficialCompatCardContent;
import com.taobao.message.chat.component.messageflow.view.extend.official.compat.OfficialCompatCardPresenter;
import com.taobao.message.chat.component.messageflow.view.extend.official.compat.OfficialCompatMessageViewHolder;
import com.taobao.message.chat.component.messageflow.view.extend.official.compat.OfficialCompatSubPointDataObject;
import com.taobao.message.kit.util.TimeUtil;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.datasdk.facade.message.newmsgbody.OfficialCompatBody;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

/**
 * 淘宝系官方账号消息默认样式-CC
 */
@ExportComponent(name = OfficialCompatCCCardMessageView.NAME, preload = true, register = true)
public class OfficialCompatCCCardMessageView extends BizMessageView<OfficialCompatCardContent, OfficialCompatMessageViewHolder> {

    /**
     * Component name under which the class is exported; getName returns it.
     */
    public static final String NAME = "component.message.official.compat.cc.card";
    private static final String TAG = "OfficialCompatCCCardMessageView";
    private static final String KEY_DATASOURCE_TYPE = "datasourceType";

    //subpoint event
    public static final String EVENT_CLICK_SUB_POINT = "event_click_sub_point";
    /**
     * Built once in componentWillMount; it attaches its event listeners to each row when the row
     * is bound.
     */
    private MessageViewHelper helper;
    /**
     * Taken from the bubble's context whenever a holder is created; binding uses it for the
     * highlight color and initImageSpan uses it to size the icon.
     */
    private Context mParentContext;
    /**
     * Looked up from the global container on the first mount only; a later mount keeps this one.
     */
    private IMessageServiceFacade messageService;
    /**
     * Created on the first mount with this component as its view, so its range notifications reach
     * this component's parent.
     */
    private OfficialCompatCardPresenter presenter;

    @Override
    public void componentWillMount(MessageFlowContract.Props props) {
        super.componentWillMount(props);
        String identifier = this.getRuntimeContext().getIdentifier();
        // The service is chosen by both identifier and datasource type, so each chat runtime gets
        // its own service.
        String datasourceType = ChatConstants.getDataSourceType(getRuntimeContext().getParam());
        // Each of these is built only while still null, so later mounts with other props keep the
        // first service, presenter and helper.
        if (this.messageService == null) {
            this.messageService =
                GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, datasourceType).getMessageService();

        }
        if (presenter == null) {
            presenter = new OfficialCompatCardPresenter(this, getRuntimeContext().getContext(), messageService);
        }
        if (helper == null) {
            helper = new MessageViewHelper(this);
        }
    }

    @Override
    protected OfficialCompatMessageViewHolder onCreateContentHolder(RelativeLayout bubbleView, int viewType) {
        mParentContext = bubbleView.getContext();
        View itemView = LayoutInflater.from(bubbleView.getContext())
            .inflate(R.layout.official_msg_item_cc, bubbleView, false);
        return new OfficialCompatMessageViewHolder(itemView);
    }

    @Override
    protected void onBindContentHolder(OfficialCompatMessageViewHolder holder,
                                       MessageVO<OfficialCompatCardContent> t, final int position) {
        helper.initEventListener(holder.itemView);
        // The bound item is stored as the row tag; initImageSpan compares against it later to tell
        // whether the row was rebound to another item while its icon loaded.
        holder.itemView.setTag(t);
        if (holder == null || t == null) {
            return;
        }
        if (holder.mNewTimeTextView != null) {
            // An empty category hides the label, so a recycled row does not keep the previous
            // item's time.
            String msgTimeCategory = TimeUtil.formatTimeForMsgCenterCategory(t.sendTime);
            if (!TextUtils.isEmpty(msgTimeCategory)) {
                holder.mNewTimeTextView.setVisibility(View.VISIBLE);
                holder.mNewTimeTextView.setText(msgTimeCategory);
            } else {
                holder.mNewTimeTextView.setVisibility(View.GONE);
            }
        }

        boolean hasNew = false;
        // Only READ_STATUS_UNREAD counts as new; this value drives the dot further down.
        if (t.readStatus == MessageVO.READ_STATUS_UNREAD) {
            hasNew = true;
        }

        OfficialCompatCardContent messageBody = t.content;
        if (messageBody != null) {
            // Placeholder name used when the card title is empty.
            String name = "未知账号";
            if (!TextUtils.isEmpty(messageBody.title)) {
                name = messageBody.title;
            }

            String iconUrl = messageBody.iconUrl;
            String desc = "";
            if (!TextUtils.isEmpty(messageBody.content)) {
                desc = messageBody.content;
            }

            // The origin message carries the merge data in its view map and ext.
            Message msg = (Message)t.originMessage;

            if (msg.getViewMap() != null) {
                try {
                    //画像聚合合并信息优先使用
                    if (msg.getViewMap().containsKey("messageList") && "MERGE".equals(msg.getExt().get("tag"))) {
                        List<Message> tmp = (List<Message>)msg.getViewMap().get("messageList");
                        if (tmp.size() > 0) {
                            name += "," + new OfficialCompatBody(tmp.get(0).getOriginalData()).getTitle();
                        }
                        name = name + "等" + (tmp.size() + 1) + "位用户";
                    }

                    // The ext value is read as a JSON string; when it holds mergeDesc, that text
                    // replaces the card content as the description.
                    if (msg.getExt().containsKey("mergeDataObject") && "MERGE".equals(msg.getExt().get("tag"))) {
                        String mergeDataobject = String.valueOf(msg.getExt().get("mergeDataObject"));
                        JSONObject jsonObject = JSON.parseObject(mergeDataobject);
                        if (jsonObject != null && jsonObject.containsKey("mergeDesc")) {
                            desc = jsonObject.getString("mergeDesc");
                        }
                    }

                } catch (Exception e) {
                    MessageLog.e(TAG, JSON.toJSON(msg.getExt()));
                }
            }

            if (!TextUtils.isEmpty(name)) {
                holder.mIconView.setPlaceHoldForeground(holder.mIconView.getContext().getResources().getDrawable(R.drawable.mp_chat_default_image_placeholder));
                holder.mIconView.setErrorImageResId(R.drawable.alimp_default_avatar);
                // Placeholder and error images are set before the url so that a slow or failing
                // load shows them.
                holder.mIconView.setImageUrl(iconUrl);


                // Writes the title line and may start an icon load; the highlight step below can
                // overwrite this text.
                initImageSpan(holder, name, desc, iconUrl);
            }

            // Highlight offsets are found in this plain text, which joins the name and description
            // with three spaces.
            String content = name + "   " + desc;

            try {
                SpannableStringBuilder builder = new SpannableStringBuilder(content);
                String contentHightlight = messageBody.contentHighlight;
                boolean hightlight = false;
                if (!TextUtils.isEmpty(contentHightlight)) {
                    // contentHighlight is a comma-separated list, and each word is colored only at
                    // its first match. For example, with sale,new over Shop   new sale, new spans
                    // 7 to 10 and sale spans 11 to 15.
                    String[] split = contentHightlight.split("[,]");
                    for (int i = 0; i < split.length; i++) {
                        int indexOf = content.indexOf(split[i]);
                        if (indexOf >= 0) {
                            hightlight = true;
                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(mParentContext.getResources().getColor(R.color.cc_msg_title_color));
                            builder.setSpan(colorSpan, indexOf, indexOf + split[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    // If any word matched, the colored text replaces the title from initImageSpan
                    // and the icon is shown. With no match the icon is hidden and the title keeps
                    // the initImageSpan text. A later icon load for the same item can still
                    // replace the colored text.
                    if (hightlight) {
                        holder.mIconView.setVisibility(View.VISIBLE);
                        holder.mTitleView.setText(builder);
                    } else {
                        holder.mIconView.setVisibility(View.GONE);
                    }
                } else {
                    holder.mIconView.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                // If building the spans throws, the plain text is shown with the icon visible.
                holder.mIconView.setVisibility(View.VISIBLE);
                holder.mTitleView.setText(content);
            }

            holder.mMainPicView.setPlaceHoldForeground(holder.mMainPicView.getContext()
                .getResources()
                .getDrawable(R.drawable.mp_chat_default_image_placeholder));
            holder.mMainPicView.setErrorImageResId(R.drawable.defalut_tao);

            // An empty mainPic falls back to a fixed default picture url.
            if (TextUtils.isEmpty(messageBody.mainPic)) {
                holder.mMainPicView.setImageUrl(
                    "https://img.alicdn.com/tps/TB1G93DPpXXXXcbapXXXXXXXXXX-180-180.png");
            } else {
                holder.mMainPicView.setImageUrl(messageBody.mainPic);
            }

            String mainDesc = "";
            if (!TextUtils.isEmpty(messageBody.mainDesc)) {
                // Left empty rather than null, so the view is cleared when the card has no main
                // description.
                mainDesc = messageBody.mainDesc;
            }
            holder.mMainDescView.setText(mainDesc);

            // 如果item是未读的，那么显示红点
            holder.mNewMsgDot.setVisibility(hasNew ? View.VISIBLE : View.GONE);


            // When the source line is shown, the main description is limited to 2 lines instead of
            // 3.
            if (TextUtils.isEmpty(messageBody.source)) {
                holder.mMailNum.setVisibility(View.GONE);
                holder.mMainDescView.setMaxLines(3);
            } else {
                holder.mMailNum.setVisibility(View.VISIBLE);
                holder.mMailNum.setText(messageBody.source);
                holder.mMainDescView.setMaxLines(2);
            }

            if (holder.mSubPointView != null) {
                // Only the first sub-point is shown; with none, the view is hidden.
                if (messageBody.subPoints != null && messageBody.subPoints.size() > 0) {
                    final OfficialCompatSubPointDataObject subP = messageBody.subPoints.get(0);
                    try {
                        // A text color styles both the text and a rounded white background with a
                        // 1px outline in that color. If the color does not parse, the catch sets
                        // white text. With no color at all, the view keeps the styling from any
                        // earlier bind.
                        if (!TextUtils.isEmpty(subP.textColor)) {
                            String textColor = subP.textColor;
                            holder.mSubPointView.setTextColor(Color.parseColor(textColor));
                            GradientDrawable shape = new GradientDrawable();
                            shape.setStroke(1, Color.parseColor(textColor));
                            shape.setColor(Color.parseColor("#ffffff"));
                            shape.setCornerRadius(30);
                            holder.mSubPointView.setBackgroundDrawable(shape);
                        }
                    } catch (Exception e) {
                        holder.mSubPointView.setTextColor(Color.parseColor("#FFFFFF"));
                    }
                    holder.mSubPointView.setText(subP.displayName);
                    holder.mSubPointView.setVisibility(View.VISIBLE);
                    holder.mSubPointView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BubbleEvent event = new BubbleEvent(EVENT_CLICK_SUB_POINT);
                            event.object = subP;
                            // The sub-point travels as the event object of EVENT_CLICK_SUB_POINT,
                            // dispatched from this component.
                            OfficialCompatCCCardMessageView.this.dispatch(event);
                        }
                    });

                } else {
                    holder.mSubPointView.setVisibility(View.GONE);
                }
            }
        }

    }

    @Nullable
    @Override
    protected BaseReactView<BaseState> getViewImpl() {
        // This component supplies a presenter but no separate view implementation.
        return null;
    }

    @Nullable
    @Override
    protected BaseReactPresenter<BaseState> getPresenterImpl() {
        // Set by componentWillMount; it is null until that has run.
        return presenter;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public MessageFlowContract.Interface getParentComponent() {
        // The presenter's range notifications reach the enclosing message flow through this
        // method.
        return this.messageFlow;
    }

    /**
     * Sets the title line to the title and description. When an image url is given it also loads
     * the image, and on success puts a 20dp copy at the start of the line as an inline image.
     */
    private void initImageSpan(OfficialCompatMessageViewHolder holder, final String title, final String desc, String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            holder.mTitleView.setText(title + "   " + desc);
            // Captured before the load starts; on success it is compared by identity with the
            // current tag, so a row rebound to another item is left alone.
            final Object boundTag = holder.itemView.getTag();
            try {
                PhenixCreator creator = Phenix.instance().load(imageUrl);
                creator.succListener(new IPhenixListener<SuccPhenixEvent>() {
                    @Override
                    public boolean onHappen(SuccPhenixEvent event) {
                        // Only a final, non-intermediate drawable is used.
                        if (event.getDrawable() != null && !event.isIntermediate()
                            && holder.itemView.getTag() == boundTag) {
                            Bitmap bitmap = event.getDrawable().getBitmap();
                            int bitmapWidth = bitmap.getWidth();
                            int bitmapHeight = bitmap.getHeight();
                            // 设置想要的大小
                            int newWidth = DisplayUtil.dip2px(mParentContext, 20);
                            int newHeight = DisplayUtil.dip2px(mParentContext, 20);
                            // 计算缩放比例
                            float scaleWidth = ((float)newWidth) / bitmapWidth;
                            float scaleHeight = ((float)newHeight) / bitmapHeight;

                            Matrix matrix = new Matrix();
                            // 取得想要缩放的matrix参数
                            matrix.postScale(scaleWidth, scaleHeight);
                            // 得到新的图片
                            Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix,
                                true);

                            ImageSpan imageSpan = new ImageSpan(mParentContext, newbm);
                            // The image span covers only the first of the three leading spaces,
                            // leaving two spaces before the title.
                            SpannableString spannableString = new SpannableString("   " + title + "   " + desc);
                            spannableString.setSpan(imageSpan, 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

                            holder.mTitleView.setText(spannableString);
                        }
                        return true;
                    }
                });
                // The holder is captured by the callback; the title is written only while the
                // holder is still bound to the same item.
                creator.fetch();
            } catch (Exception e) {
                // A failure to start the load leaves the plain title set above.
                MessageLog.e(TAG, "image fetch error.");
            }
        } else {
            // Without an icon url, the title line is plain text only.
            holder.mTitleView.setText(title + "   " + desc);
        }
    }

    /**
     * Parses a JSON body into card content; an empty string or any parse error gives null.
     */
    private OfficialCompatCardContent parseStr2Content(String contentTemplet) {
        if (TextUtils.isEmpty(contentTemplet)) {
            return null;
        }
        try {
            OfficialCompatBody cmd = JSON.parseObject(contentTemplet, OfficialCompatBody.class);
            return new OfficialCompatCardContent(cmd);
        } catch (Exception e) {
            return null;
        }
    }
}
