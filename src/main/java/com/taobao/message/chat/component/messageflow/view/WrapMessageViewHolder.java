/*
 * Binds chat message rows in a RecyclerView. It builds row views from three layouts (center, left
 * and right) and fills each row's avatar, name, bubble, time, send status, read state, tag, star
 * and bottom widget parts from a MessageVO. Row views come first from a MessageViewRenderPool that
 * the constructor registers and pre-renders, and are inflated only when the pool returns null.
 * Clicks on the row parts come back to this same object, which turns them into BubbleEvents
 * through the inherited dispatch, or toggles selection while the message flow is in multi-choice
 * mode. Bottom widget data that a widget action changes is cached per message code in
 * cacheUIDataMap and merged into later renders of that message.
 */
package com.taobao.message.chat.component.messageflow.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.chat.R;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.category.optimization.ConversationHeadOptimizationHelper;
import com.taobao.message.chat.component.chat.notify.NotifyStrategyManager;
import com.taobao.message.chat.component.messageflow.base.IMessageViewHolder;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.preload.MessageViewRenderPool;
import com.taobao.message.chat.component.messageflow.preload.MessageViewRenderType;
import com.taobao.message.chat.component.messageflow.view.helper.StarCommViewHolderHelper;
import com.taobao.message.chat.component.messageflow.view.helper.TimeFormateHelper;
import com.taobao.message.chat.component.messageflow.view.widget.ListenClickRelativeLayout;
import com.taobao.message.chatv2.viewcenter.IViewCenterProvider;
import com.taobao.message.chatv2.viewcenter.IViewCenterService;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.EventProcessor;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.regular.Registry;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.core.ActionDispatcher;
import com.taobao.message.lab.comfrm.render.WidgetInstance;
import com.taobao.message.lab.comfrm.render.WidgetInterface;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as both the row factory and the listener for the views it binds. Each clickable view
 * carries its MessageVO as its tag, and the click handlers read the item back from there.
 */
public class WrapMessageViewHolder<VH extends RecyclerView.ViewHolder> extends EventProcessor implements View.OnClickListener, View.OnLongClickListener, IMessageViewHolder<MessageViewHolder<VH>>, ListenClickRelativeLayout.OnWrapClickListener {

    /**
     * Computes the merged time label above a row from the whole message list and the row's
     * position, not from the row alone.
     */
    private TimeFormateHelper timeFormatHelper;

    /**
     * Keys under which the three row layouts are registered in the render pool. Each key is paired
     * with the layout id below and a MessageViewRenderType.
     */
    public static final String RIGHT_ITEM_NAME = "mp_chat_item_msg_right";
    public static final String LEFT_ITEM_NAME = "mp_chat_item_msg_left";
    public static final String CENTER_ITEM_NAME = "mp_chat_item_msg_center";

    public static final int CENTER_LAYOUT_ID = R.layout.mp_chat_item_msg_center;
    public static final int LEFT_LAYOUT_ID = R.layout.mp_chat_item_msg_left;
    public static final int RIGHT_LAYOUT_ID = R.layout.mp_chat_item_msg_right;

    /**
     * Formats the HH:mm label shown in tvUnreadCount when the show-time flag is on. It is built
     * once with the default locale and reused for every bind.
     */
    private SimpleDateFormat simpleDateFormat;
    private MessageFlowContract.Props props;
    private MessageFlowContract.Interface messageFlow;
    private String bizType;
    private String identifier;
    private Context context;

    /**
     * Registry key whose value is a JSON string with a templateId and optional data. That value
     * selects the bottom widget drawn under a message.
     */
    private final static String REG_KEY_BOTTOM_VIEW = "chat.card.bottomView";
    /**
     * Stays null unless the Context given to the constructor implements IViewCenterProvider. While
     * it is null, renderDXPlace draws no bottom widget at all.
     */
    private IViewCenterService viewCenterService;
    private MessageViewRenderPool messageViewRenderPool;
    /**
     * 消息里面Dx布局ui数据缓存 有些消息改变ui状态是需要同一个数据唯一点处理，就需要共享数据
     * key-value
     * key-messageCode : value mapData
     */
    private Map<MsgCode, Map<String, Object>> cacheUIDataMap = new HashMap<>();

    /**
     * Stores the collaborators, then registers the three layouts in the render pool. It asks the
     * pool to pre-render three right rows, three left rows and two center rows, so that early
     * onCreateViewHolder calls can take pooled views instead of inflating.
     */
    public WrapMessageViewHolder(Context context, MessageFlowContract.Props props, MessageFlowContract.Interface iFeatureSupport
            , String bizType, String identifier) {
        messageFlow = iFeatureSupport;
        this.props = props;
        this.bizType = bizType;
        this.context = context;
        this.identifier = identifier;

        // Only a context that provides the view center enables bottom widgets; any other context
        // leaves the service null.
        if (context instanceof IViewCenterProvider) {
            viewCenterService = ((IViewCenterProvider) context).getViewCenterService();
        }

        // The time helper is built on the application context rather than on the context passed
        // in.
        timeFormatHelper = new TimeFormateHelper(Env.getApplication(), iFeatureSupport);
        simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

        messageViewRenderPool = new MessageViewRenderPool();

        messageViewRenderPool.register(RIGHT_ITEM_NAME, MessageViewRenderType.RIGHT, RIGHT_LAYOUT_ID);//第一个参数是注册key，第三个参数是View布局文件，请在这里定义并且实例化。
        messageViewRenderPool.register(LEFT_ITEM_NAME, MessageViewRenderType.LEFT, LEFT_LAYOUT_ID);//第一个参数是注册key，第三个参数是View布局文件，请在这里定义并且实例化
        messageViewRenderPool.register(CENTER_ITEM_NAME, MessageViewRenderType.CENTER, CENTER_LAYOUT_ID);//第一个参数是注册key，第三个参数是View布局文件，请在这里定义并且实例化
        //预渲染
        messageViewRenderPool.preRender(RIGHT_ITEM_NAME, MessageViewRenderType.RIGHT, 3);//第一个参数是注册key，第二个参数是要预渲染的大小
        messageViewRenderPool.preRender(LEFT_ITEM_NAME, MessageViewRenderType.LEFT, 3);//第一个参数是注册key，第二个参数是要预渲染的大小
        messageViewRenderPool.preRender(CENTER_ITEM_NAME, MessageViewRenderType.CENTER, 2);//第一个参数是注册key，第二个参数是要预渲染的大小


    }


    @Override
    public MessageViewHolder<VH> onCreateViewHolder(Context context, ViewGroup parent, int viewType) {
        ViewGroup view;
        int layoutID = CENTER_LAYOUT_ID;
        String key = CENTER_ITEM_NAME;
        MessageViewRenderType renderType = MessageViewRenderType.CENTER;

        //viewType：0 居中，1 左侧，2 右侧
        if (viewType == 0) {
            layoutID = CENTER_LAYOUT_ID;
            renderType = MessageViewRenderType.CENTER;
            key = CENTER_ITEM_NAME;
        } else if (viewType == 1) {
            layoutID = LEFT_LAYOUT_ID;
            renderType = MessageViewRenderType.LEFT;
            key = LEFT_ITEM_NAME;
        } else if (viewType == 2) {
            layoutID = RIGHT_LAYOUT_ID;
            renderType = MessageViewRenderType.RIGHT;
            key = RIGHT_ITEM_NAME;
        }
        //获取ViewGroup
        view = (ViewGroup) messageViewRenderPool.acquire(key,renderType);
        // A pooled view was inflated without this parent, so it is given fresh MATCH_PARENT by
        // WRAP_CONTENT params. An inflated view already gets its params from the parent.
        if(view == null){
            view = (ViewGroup) LayoutInflater.from(context).inflate(layoutID, parent, false);
        }else {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Top and bottom padding both equal the item gap, so two adjacent rows end up separated by
        // twice the gap.
        view.setPadding(0, props.getItemGap(), 0, props.getItemGap());
        MessageViewHolder holder = new MessageViewHolder(view);
        // With immersive send time on, the time label gets the new text style and loses its
        // background. The API check uses setBackground on Jelly Bean and newer, and
        // setBackgroundResource(0) before that.
        if (messageFlow.isEnableImmersiveSendTime() && holder.tvSendTime != null) {
            holder.tvSendTime.setTextAppearance(context, R.style.mp_chat_msg_time_new_style);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.tvSendTime.setBackground(null);
            } else {
                holder.tvSendTime.setBackgroundResource(0);
            }
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(MessageVO item, MessageViewHolder<VH> holder, int position) {
        // The content area reports clicks through onWarpClick, which reads this tag.
        if (holder.tvContent != null) {
            holder.tvContent.setOnWrapClickListener(this);
            holder.tvContent.setTag(item);
        }

        // In multi-choice mode the whole row becomes clickable, so a tap anywhere toggles
        // selection through handleMultiChoiceClick. Outside that mode the listener is removed
        // again.
        if (holder.itemWrapperLayout != null) {
            if (messageFlow.isMultiChoiceMode()) {
                holder.itemWrapperLayout.setClickable(true);
                holder.itemWrapperLayout.setOnClickListener(this);
                holder.itemWrapperLayout.setTag(item);
            } else {
                holder.itemWrapperLayout.setOnClickListener(null);
                holder.itemWrapperLayout.setClickable(false);
            }

        }

        //headType：0 居中，1 左侧，2 右侧
        if (item.headType != MessageVO.HEAD_TYPE_NONE) {
            // The checkbox state is recomputed on every bind with List.contains on the selected
            // list, so it depends on MessageVO's equals.
            if (holder.cbMsgSelected != null) {
                if (messageFlow.isMultiChoiceMode()) {
                    holder.cbMsgSelected.setVisibility(View.VISIBLE);
                    List<MessageVO> itemList = messageFlow.getSelectedMessages();
                    holder.cbMsgSelected.setChecked(itemList.contains(item));
                } else {
                    holder.cbMsgSelected.setVisibility(View.GONE);
                }

                // The listener is attached even while the checkbox is GONE, but a GONE view
                // receives no taps.
                holder.cbMsgSelected.setOnClickListener(this);
                holder.cbMsgSelected.setTag(item);
            }
        }

        if (holder.ivAvatarView != null) {
            holder.ivAvatarView.setTag(item);
            int resId = R.drawable.mp_chat_default_avatar;
            // The decoration is shown only when the item has a decorate URL and the business
            // config show_head_decorate equals "1", with "0" as the default. INVISIBLE keeps the
            // decoration's space in the layout.
            if (item.headType != MessageVO.HEAD_TYPE_NONE) {
                holder.ivAvatarView.setOnClickListener(this);
                holder.ivAvatarView.setOnLongClickListener(this);
                holder.ivAvatarView.setVisibility(View.VISIBLE);
                String decorateUrl = item.headDecorateUrl;
                if (!TextUtils.isEmpty(decorateUrl) && "1".equals(ConfigCenterManager.getBusinessConfig("show_head_decorate", "0"))) {
                    holder.ivDecorateAvatarView.setVisibility(View.VISIBLE);
                } else {
                    holder.ivDecorateAvatarView.setVisibility(View.INVISIBLE);
                }
                // Loading of the head and the decoration is handed to the shared helper, which
                // receives both image views and both URLs.
                ConversationHeadOptimizationHelper.getInstance().loadConversationHead(holder.ivAvatarView, item.headUrl, holder.ivDecorateAvatarView, decorateUrl, item);
            } else {
                // Rows without a head hide the avatar and give it the default avatar resource as
                // placeholder and error image, with an empty URL.
                holder.ivAvatarView.setVisibility(View.GONE);
                holder.ivAvatarView.setPlaceHoldImageResId(resId);
                holder.ivAvatarView.setErrorImageResId(resId);
                holder.ivAvatarView.setImageUrl("");
            }
        }

        if (holder.tvUserName != null) {
            if (item.needName) {
                holder.tvUserName.setVisibility(View.VISIBLE);
                holder.tvUserName.setText(item.senderName);
            } else {
                holder.tvUserName.setVisibility(View.GONE);
            }
        }
        if (holder.tvContent != null) {
            // Every head type gets the same selector background; without a bubble, the background
            // is cleared by the API-appropriate call.
            if (item.needBubble) {
                if (item.headType == MessageVO.HEAD_TYPE_LEFT) {
                    holder.tvContent.setBackgroundResource(R.drawable.chat_item_selector);
                } else if (item.headType == MessageVO.HEAD_TYPE_RIGHT) {
                    holder.tvContent.setBackgroundResource(R.drawable.chat_item_selector);
                } else if (item.headType == MessageVO.HEAD_TYPE_NONE) {
                    holder.tvContent.setBackgroundResource(R.drawable.chat_item_selector);
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    holder.tvContent.setBackground(null);
                } else {
                    holder.tvContent.setBackgroundDrawable(null);
                }
            }
        }

        if (holder.tvSendTime != null) {
            // When merging is disabled, or this item does not take part, the time view is hidden.
            if (messageFlow.isEnableMergeTimeInterval() && item.needMergeTimeInterval) {
                List<MessageVO> messageList = messageFlow.getMessageVOList();
                // The helper receives the full list and the position, so whether a time appears
                // depends on neighbouring messages; an empty result hides the label.
                String date = timeFormatHelper.getDisplayDate(messageList, item, position);
                if (!TextUtils.isEmpty(date)) {
                    holder.tvSendTime.setVisibility(View.VISIBLE);
                    holder.tvSendTime.setText(date);
                } else {
                    holder.tvSendTime.setVisibility(View.GONE);
                }
            } else {
                holder.tvSendTime.setVisibility(View.GONE);
            }
        }

        if (holder.tvSendStatus != null) {
            holder.tvSendStatus.setTag(item);
            // Status 13 with needSendFailStatus shows the unsent icon and makes it clickable for
            // sendStatusClick. Status 11 with needSendingStatus shows the rotating drawable; it is
            // started after setImageResource so the new drawable is the one animated. Any other
            // status stops any running animation and hides the view.
            int sendStatus = item.getSendStatus();
            if (item.needSendFailStatus && sendStatus == 13) {
                startSendingAnimation(holder.tvSendStatus, false);
                holder.tvSendStatus.setImageResource(R.drawable.aliwx_msg_unsent);
                holder.tvSendStatus.setOnClickListener(this);
                holder.tvSendStatus.setVisibility(View.VISIBLE);
            } else if (item.needSendingStatus && sendStatus == 11) {
                holder.tvSendStatus.setImageResource(R.drawable.mp_sending_rotate);
                startSendingAnimation(holder.tvSendStatus, true);
                holder.tvSendStatus.setOnClickListener(null);
                holder.tvSendStatus.setVisibility(View.VISIBLE);
            } else {
                startSendingAnimation(holder.tvSendStatus, false);
                holder.tvSendStatus.setImageDrawable(null);
                holder.tvSendStatus.setOnClickListener(null);
                holder.tvSendStatus.setVisibility(View.GONE);
            }
        }

        if (holder.ivQuickFollow != null) {
            if (item.quickFollow) {
                // The quickFollowShow event fires on every bind of such an item, including rebinds
                // of the same message after scrolling.
                dispatch(BubbleEvent.obtain("event.message.msgflow.quickFollowShow", item));
                holder.ivQuickFollow.setVisibility(View.VISIBLE);
                holder.ivQuickFollow.setTag(item);
                holder.ivQuickFollow.setImageResource(R.drawable.alimp_quickfollow);
                holder.ivQuickFollow.setOnClickListener(this);
            } else {
                holder.ivQuickFollow.setVisibility(View.GONE);
            }
        }

        if (holder.tvUnreadCount != null) {
            holder.tvUnreadCount.setTag(item);
            // With the show-time flag on and a send status of 0, left and right rows show the
            // HH:mm send time. Center rows keep whatever visibility the recycled view had.
            if (messageFlow.getShowTimeFlag() && item.getSendStatus() == 0) {
                holder.tvUnreadCount.setTextColor(context.getResources().getColor(R.color.mp_chat_item_msg_read));
                if (item.headType == MessageVO.HEAD_TYPE_LEFT) {
                    holder.tvUnreadCount.setVisibility(View.VISIBLE);
                    holder.tvUnreadCount.setText(simpleDateFormat.format(new Date(item.sendTime)));
                } else if (item.headType == MessageVO.HEAD_TYPE_RIGHT) {
                    holder.tvUnreadCount.setVisibility(View.VISIBLE);
                    holder.tvUnreadCount.setText(simpleDateFormat.format(new Date(item.sendTime)));
                }
            } else {
                holder.tvUnreadCount.setVisibility(View.GONE);
            }
        }

        // Read state is handled only while the show-time flag is off; with the flag on,
        // tvUnreadCount keeps the time set above.
        if (!messageFlow.getShowTimeFlag()) {
            if (item.needReadStatus) {
                // Left rows use tvNewTip, which is visible until readStatus equals
                // READ_STATUS_READ. Right rows use tvUnreadCount, where readText takes precedence
                // over unReadText and each uses its own colour.
                if (item.headType == MessageVO.HEAD_TYPE_LEFT) {
                    if (holder.tvNewTip != null) {
                        if (item.readStatus == MessageVO.READ_STATUS_READ) {
                            holder.tvNewTip.setVisibility(View.GONE);
                        } else {
                            holder.tvNewTip.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (item.headType == MessageVO.HEAD_TYPE_RIGHT) {
                    if (holder.tvUnreadCount != null) {
                        if (!TextUtils.isEmpty(item.readText)) {
                            // A send status other than 0 makes the label INVISIBLE, not GONE, so
                            // it keeps its space. priorityHandle only reacts to VISIBLE.
                            holder.tvUnreadCount.setVisibility(item.getSendStatus() == 0 ? View.VISIBLE : View.INVISIBLE);
                            holder.tvUnreadCount.setText(item.readText);
                            holder.tvUnreadCount.setTextColor(context.getResources().getColor(R.color.mp_chat_item_msg_read));
                            // A new listener is created on each bind because it captures this item
                            // for the readunread.click event.
                            holder.tvUnreadCount.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dispatch(BubbleEvent.obtain("event.message.msgflow.readunread.click", item));
                                }
                            });
                        } else if (!TextUtils.isEmpty(item.unReadText)) {
                            holder.tvUnreadCount.setVisibility(item.getSendStatus() == 0 ? View.VISIBLE : View.INVISIBLE);
                            holder.tvUnreadCount.setText(item.unReadText);
                            holder.tvUnreadCount.setTextColor(context.getResources().getColor(R.color.mp_chat_item_msg_unread));
                            holder.tvUnreadCount.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dispatch(BubbleEvent.obtain("event.message.msgflow.readunread.click", item));
                                }
                            });
                        } else {
                            holder.tvUnreadCount.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (holder.tvUnreadCount != null) {
                        holder.tvUnreadCount.setVisibility(View.GONE);
                    }
                }
            } else {
                if (item.headType == MessageVO.HEAD_TYPE_LEFT) {
                    if (holder.tvNewTip != null) {
                        holder.tvNewTip.setVisibility(View.GONE);
                    }
                } else {
                    if (holder.tvUnreadCount != null) {
                        holder.tvUnreadCount.setVisibility(View.GONE);
                    }
                }
            }
        }

        if (holder.tvUserTag != null && holder.llUserTag != null) {
            // An empty or null tag hides the whole tag container, icon included.
            String tagContent = item != null ? item.tag : "";
            if (!TextUtils.isEmpty(tagContent)) {
                holder.llUserTag.setVisibility(View.VISIBLE);
                holder.tvUserTag.setText(tagContent);
                // One colour, or any device before Jelly Bean, gets a solid fill; two or more
                // colours become a gradient. mutate() keeps the colour change from reaching other
                // users of the same drawable resource.
                if (item.tagBgColors != null && item.tagBgColors.length > 0) {
                    GradientDrawable gradientDrawable = (GradientDrawable) ContextCompat.getDrawable(holder.tvUserTag.getContext(), R.drawable.alimp_chat_item_tag_gradient_bg).mutate();
                    if (item.tagBgColors.length == 1 || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        gradientDrawable.setColor(item.tagBgColors[0]);
                    } else {
                        gradientDrawable.setColors(item.tagBgColors);
                    }
                    holder.llUserTag.setBackgroundDrawable(gradientDrawable);
                } else {
                    holder.llUserTag.setBackgroundResource(R.drawable.alimp_chat_item_tag_bg);
                }
                // A tagColor of 0 falls back to grey #666666 for the text, and the same tagColor
                // is passed to the icon.
                if (item.tagColor == 0) {
                    holder.tvUserTag.setTextColor(Color.parseColor("#666666"));
                } else {
                    holder.tvUserTag.setTextColor(item.tagColor);
                }
                holder.llUserTag.setTag(item);
                holder.llUserTag.setOnClickListener(this);

                // Icon type and URL concatenated form the identity string that is stored as the
                // icon view's tag.
                String tagIconTag = item.tagIconType + item.tagIconURL;
                //渲染tag
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtil.dip2px(9), DisplayUtil.dip2px(9));
                layoutParams.rightMargin = DisplayUtil.dip2px(2);
                // A child count of 2 is taken to mean an icon sits at index 0. That icon is
                // removed when the item has no icon type, or replaced when the comparison with the
                // new type-plus-URL string fails. With any other count, an icon is inserted at
                // index 0 only when a type is given.
                if (holder.llUserTag.getChildCount() == 2) {
                    if (TextUtils.isEmpty(item.tagIconType)) {
                        holder.llUserTag.removeViewAt(0);
                    } else if (!TextUtils.equals(String.valueOf(holder.llUserTag.getChildAt(0)), tagIconTag)) {
                        holder.llUserTag.removeViewAt(0);
                        // The factory may return null, in which case the container is left without
                        // an icon.
                        View tagIcon = NotifyStrategyManager.getIconView(context, item.tagIconType, item.tagIconURL, 13f, item.tagColor);
                        if (tagIcon != null) {
                            holder.llUserTag.addView(tagIcon, 0, layoutParams);
                            tagIcon.setTag(tagIconTag);
                        }
                    }
                } else if (!TextUtils.isEmpty(item.tagIconType)) {
                    View tagIcon = NotifyStrategyManager.getIconView(context, item.tagIconType, item.tagIconURL, 13f, item.tagColor);
                    if (tagIcon != null) {
                        tagIcon.setTag(tagIconTag);
                        holder.llUserTag.addView(tagIcon, 0, layoutParams);
                    }
                }
            } else {
                holder.llUserTag.setVisibility(View.GONE);
            }
        }

        // Star view first, then the bottom widget, then priorityHandle, which hides whichever of
        // them loses out.
        renderLikeAndStarView(item, holder);

        //处理DXPlace of one
        renderDXPlace(item, holder);

        priorityHandle(holder);
    }

    /**
     * 处理优先级：未读消息 > DXPlace > 点赞星星
     *
     * @param holder
     */
    private void priorityHandle(MessageViewHolder<VH> holder) {
        // Only VISIBLE counts, so an INVISIBLE unread label suppresses nothing. Example: visible
        // read text hides both the widget and the star; with no label but a visible widget, only
        // the star is hidden.
        if (holder.tvUnreadCount != null
                && holder.tvUnreadCount.getVisibility() == View.VISIBLE) {
            //处理优先级
            //1、隐藏DXPlace
            if (holder.bottomDXPlaceSide != null) {
                holder.bottomDXPlaceSide.setVisibility(View.GONE);
            }
            if (holder.vgStar != null) {
                holder.vgStar.setVisibility(View.GONE);
            }
        } else if (holder.bottomDXPlaceSide != null
                && holder.bottomDXPlaceSide.getVisibility() == View.VISIBLE) {
            //2、隐藏 点赞星星
            if (holder.vgStar != null) {
                holder.vgStar.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        return super.handleEvent(event);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (handleMultiChoiceClick(view)) {
            return;
        }
        if (id == R.id.iv_userhead) {
            BubbleEvent<Object> bubbleEvent = new BubbleEvent<>("event.message.msgflow.headClick");
            bubbleEvent.object = view.getTag();
            if (bubbleEvent.object instanceof MessageVO) {
                // Sender id, type and, when non-empty, the sender_nick ext value are added only
                // when the original message is a Message with a sender. Otherwise the event
                // carries only the object and no data map.
                if (((MessageVO)bubbleEvent.object).originMessage instanceof Message) {

                    //发起人操作
                    Target target = ((Message) ((MessageVO)bubbleEvent.object).originMessage).getSender();
                    if (target != null) {
                        bubbleEvent.data = new HashMap<>();
                        bubbleEvent.data.put("goalTargetId", target.getTargetId());
                        bubbleEvent.data.put("goalTargetType", target.getTargetType());
                        String senderNick = ValueUtil.getString(((Message) ((MessageVO)bubbleEvent.object).originMessage).getExt(), "sender_nick");
                        if(!TextUtils.isEmpty(senderNick)){
                            bubbleEvent.data.put("goalTargetNick",senderNick);
                        }
                    }

                }
            }
            dispatch(bubbleEvent);
        } else if (id == R.id.tv_send_status) {
            BubbleEvent<Object> bubbleEvent = new BubbleEvent<>("event.message.msgflow.sendStatusClick");
            bubbleEvent.object = view.getTag();
            // Capacity 1 fits the single message entry.
            Map<String, Object> data = new HashMap<>(1);
            data.put("message", view.getTag());
            bubbleEvent.data = data;
            dispatch(bubbleEvent);
        } else if (id == R.id.user_tag) {
            BubbleEvent<Object> bubbleEvent = new BubbleEvent<>("event.message.msgflow.tagClick");
            bubbleEvent.object = view.getTag();
            Map<String, Object> data = new HashMap<>(1);
            data.put("message", view.getTag());
            bubbleEvent.data = data;
            dispatch(bubbleEvent);
        } else if (id == R.id.iv_quick_follow) {
            BubbleEvent<Object> bubbleEvent = new BubbleEvent<>("event.message.msgflow.quickFollowClick");
            bubbleEvent.object = view.getTag();
            Map<String, Object> data = new HashMap<>(1);
            data.put("message", view.getTag());
            bubbleEvent.data = data;
            dispatch(bubbleEvent);
        }

    }

    @SuppressLint("NewApi")
    private void startSendingAnimation(TUrlImageView imageView, boolean start) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof Animatable) {
                if (start) {
                    ((Animatable) drawable).start();
                } else {
                    ((Animatable) drawable).stop();
                }
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        int id = view.getId();
        if (handleMultiChoiceClick(view)) {
            return true;
        }
        if (id == R.id.iv_userhead) {
            BubbleEvent<Object> bubbleEvent = new BubbleEvent<>("event.message.msgflow.headLongClick");
            bubbleEvent.object = view.getTag();
            Map<String, Object> data = new HashMap<>(1);
            data.put("message", view.getTag());
            bubbleEvent.data = data;
            dispatch(bubbleEvent);
            return true;
        } else {
            return false;
        }
    }


    @Override
    public void onWarpClick(View v) {
        final int id = v.getId();

        if (handleMultiChoiceClick(v)) {
            return;
        }

        if (v.getTag() instanceof MessageVO) {
            MessageVO messageVO = (MessageVO) v.getTag();
            if (!messageVO.isNeedHandleClick) {
                return;
            }
        }

        if (id == R.id.tv_chatcontent) {
            BubbleEvent<Object> bubbleEvent = new BubbleEvent<>("event.message.msgflow.cardClick");
            bubbleEvent.object = v.getTag();
            Map<String, Object> data = new HashMap<>(1);
            data.put("message", v.getTag());
            bubbleEvent.data = data;
            dispatch(bubbleEvent);
        }
    }

    /**
     * Returns true whenever multi-choice mode is on, even for a view without a MessageVO tag, so
     * every caller stops there. For a tagged item it flips the selected state and refreshes that
     * one row by its list index. It then always dispatches the selected event.
     */
    private boolean handleMultiChoiceClick(View v) {
        //多选处理
        if (messageFlow.isMultiChoiceMode()) {
            final Object object = v.getTag();
            if (object instanceof MessageVO) {
                List<MessageVO> itemList = messageFlow.getSelectedMessages();
                messageFlow.selectedMessage((MessageVO) object, !itemList.contains(object));
                messageFlow.notifyItemRangeChanged(messageFlow.getMessageVOList().indexOf(object), 1, null);
            }
            BubbleEvent<Object> bubbleEvent = new BubbleEvent<>("event.message.msgflow.selected");
            dispatch(bubbleEvent);
            return true;
        }
        return false;
    }


    /**
     * Star widgets are rendered only for msgType 102, 105, 111 or 64001, and only when the entity
     * type mapped from bizType equals G ignoring case. Every other row calls hide, so a recycled
     * holder does not keep an old star view. A new helper is made per bind and dispatches through
     * this object.
     */
    private void renderLikeAndStarView(MessageVO item, MessageViewHolder holder) {
        StarCommViewHolderHelper star = new StarCommViewHolderHelper();
        star.setDispatchParent(this);
        if ((item.msgType == 102
                || item.msgType == 105
                || item.msgType == 111
                || item.msgType == 64001)
                && "G".equalsIgnoreCase(
                (ConfigManager.getInstance().getCvsBizTypeMapperProvider().getTypesFromBizTypeAllowDegrade(String.valueOf(bizType))).entityType)) {
            star.render(item, holder);
        } else {
            star.hide(holder);
        }
    }

    /**
     * Looks up the widget spec for this message in the Registry. Only a positive templateId shows
     * the container; an empty value, a parse error or a missing id ends at the GONE line at the
     * bottom. Widgets are created once per template id and kept in a map in the container's plain
     * tag, so one container can hold several templates with only the current one visible.
     */
    private void renderDXPlace(MessageVO item, MessageViewHolder viewHolder) {
        if (viewHolder != null && viewHolder.bottomDXPlaceSide != null && viewCenterService!=null) {
            // Expects originMessage to be a Message; this cast runs before the try block.
            final Message message = (Message) item.originMessage;
            String key = REG_KEY_BOTTOM_VIEW;
            Map<String, Object> context = buildDXPlaceContext(message);
            String value = Registry.get(key, context, null);
            if (!TextUtils.isEmpty(value)) {
                try {
                    JSONObject dxPlaceJO = JSONObject.parseObject(value);
                    int viewTempateId = dxPlaceJO.getIntValue("templateId");
                    JSONObject param = new JSONObject();

                    if (viewTempateId > 0) {
                        Map<Integer, WidgetInterface> vcList = (Map) viewHolder.bottomDXPlaceSide.getTag();
                        if (vcList == null) {
                            vcList = new HashMap<Integer, WidgetInterface>();
                            viewHolder.bottomDXPlaceSide.setTag(vcList);
                        }
                        WidgetInterface wi = vcList.get(viewTempateId);
                        if (wi == null) {
                            wi = viewCenterService.createView(this.context, viewTempateId);
                            vcList.put(viewTempateId, wi);
                            viewHolder.bottomDXPlaceSide.addView(wi.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        }

                        // The merge order sets precedence: the spec's data first, then the cached
                        // UI data for this message code, then message, timeStamp and VC_UNI_ID.
                        // Later puts overwrite earlier keys of the same name.
                        if (dxPlaceJO.containsKey("data")) {
                            JSONObject dataJO = dxPlaceJO.getJSONObject("data");
                            param.putAll(dataJO);
                        }

                        if (cacheUIDataMap.containsKey(message.getCode())) {
                            param.putAll(cacheUIDataMap.get(message.getCode()));
                        }

                        param.put("message", message);
                        param.put("timeStamp", System.currentTimeMillis());
                        // Joins the message's client id with the template id so each message and
                        // template pair gets its own widget identity.
                        param.put("VC_UNI_ID", message.getCode().getClientId() + viewTempateId);


                        // The action is handled on the UI thread through UIHandler.post. There the
                        // action's originData and its data are merged, cached under the message
                        // code for later binds, and rendered again into the widget currently
                        // recorded on the container.
                        viewCenterService.renderView(wi, param, new ActionDispatcher() {
                            @Override
                            public void dispatch(Action action) {
                                UIHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Keys in the action data overwrite originData keys of the
                                        // same name.
                                        Map<String, Object> uiData = (Map<String, Object>) action.getContext().get("originData");
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.putAll(uiData);
                                        jsonObject.putAll((Map<String, Object>) action.getData());
                                        cacheUIDataMap.put(message.getCode(), jsonObject);
                                        // The widget is read from the keyed tag when the runnable
                                        // runs, so after recycling it renders into whatever widget
                                        // the container shows at that time.
                                        WidgetInstance widgetInstance = (WidgetInstance) viewHolder.bottomDXPlaceSide.getTag(R.id.dinamicXWidgetNodeTag);
                                        viewCenterService.renderView(widgetInstance, jsonObject);
                                    }
                                });
                            }
                        });

                        // Hides every child, then reveals only this template's view and records it
                        // under dinamicXWidgetNodeTag for the action callback.
                        int childCount = viewHolder.bottomDXPlaceSide.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            View child = viewHolder.bottomDXPlaceSide.getChildAt(i);
                            child.setVisibility(View.GONE);
                        }
                        wi.getView().setVisibility(View.VISIBLE);
                        viewHolder.bottomDXPlaceSide.setTag(R.id.dinamicXWidgetNodeTag, wi);
                        viewHolder.bottomDXPlaceSide.setVisibility(View.VISIBLE);
                        // Returning here skips the GONE step at the end of the method.
                        return;
                    }
                } catch (Exception e) {
                    //json解析异常
                    MessageLog.w(e.getLocalizedMessage());
                }

            }
            //解析异常或viewTemplateId解析不出
            viewHolder.bottomDXPlaceSide.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the context for the Registry lookup: bizType, conversation, message and current time.
     * The account's user id is added only when an account exists for identifier.
     */
    private Map<String, Object> buildDXPlaceContext(Message message) {

        Map<String, Object> contextParam = new HashMap<>();
        contextParam.put("bizType", bizType);
        contextParam.put("conversation", props.getConversation());
        contextParam.put("message", message);
        contextParam.put("currentTime", System.currentTimeMillis());
        IAccount account = AccountContainer.getInstance().getAccount(identifier);
        if (account != null) {
            contextParam.put("userId", account.getUserId());
        }
        return contextParam;
    }

    @Override
    public EventProcessor getEventProcessor() {
        return this;
    }
}
