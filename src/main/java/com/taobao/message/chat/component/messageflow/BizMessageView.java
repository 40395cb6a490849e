/*
 * Adds business behaviour to message bubbles at bind time. It reports the first render once, asks
 * BizMessageViewModel to mark each bound message read, and folds tall bubbles behind a load-more
 * bar. Folding is driven by the message's expandStatus: 0 means undecided, 1 means shown in full
 * and 2 means always folded. The fold height comes from the message ext or from a configured share
 * of the flow's height per bizType. Ids of messages shown in full are kept in expandMsgIds so
 * rebinding keeps them open. A refresh event can add an id to that set and scroll the bubble into
 * place.
 */
package com.taobao.message.chat.component.messageflow;

import android.support.annotation.Nullable;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.taobao.message.chat.R;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.messageflow.base.BaseMessageViewHolder;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.MessageView;
import com.taobao.message.chat.page.chat.PageConfigManager;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.util.MDCUtil;
import com.taobao.message.container.ui.util.CompatWXViewUtil;
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.taobao.message.track.SpanTracer;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 具有业务特性的MessageView
 * 继承此类型的MessageView将具备消息上报, 自动已读能力
 *
 */
public abstract class BizMessageView<Content, VH extends RecyclerView.ViewHolder> extends MessageView<Content, VH> implements IMessageView {


    /**
     * Created lazily by getModelImpl; go through that accessor rather than the field.
     */
    private BizMessageViewModel messageViewModel;
    /**
     * When true, every bind asks the model to mark the message read; setMarkReadAuto switches it
     * off.
     */
    private boolean autoMarkRead = true;

    /**
     * Folding is disabled entirely when the validNoticeOpenShowMore config reads "0", while the
     * default "1" keeps it on; the config is read once per instance when the view is constructed.
     */
    private boolean close = "0".equals(ConfigCenterManager.getBusinessConfig("validNoticeOpenShowMore", "1"));
    /**
     * 折叠高度占消息流高度的默认比例
     */
    private double rate = 0.875;
    /**
     * JSON object that maps a bizType string to a fold ratio value; for example, 8750 becomes a
     * rate of 0.875.
     */
    private String rateDictStr = ConfigCenterManager.getBusinessConfig("foldShowMsgFlowHeightRatioBizTypeDict", "{\"20000\":8750}");
    /**
     * Height of the parent flow's view in px; it is 0 until layout has run.
     */
    private int msgflowHeight;

    @Override
    public void componentWillMount(MessageFlowContract.Props props) {
        super.componentWillMount(props);

        // The ratio is looked up by the exact bizType, then by its degraded bizType, and finally
        // falls back to 8750. Unparsable JSON is logged and leaves an empty map, so the fallback
        // applies. For example, {"20000":8750} with bizType 20000 gives a rate of 0.875, and an
        // empty config keeps 0.875.
        if (!TextUtils.isEmpty(rateDictStr)) {
            Map<String, Object> rateDict = new HashMap<>(0);
            try {
                rateDict = JSON.parseObject(rateDictStr).getInnerMap();
            } catch (Exception e) {
                MessageLog.e(e.toString());
            }
            int value = ValueUtil.getInteger(rateDict, String.valueOf(props.getBizType()), -1);
            if (value == -1) {
                value = ValueUtil.getInteger(rateDict, String.valueOf(PageConfigManager.getDegradeBizType(props.getBizType())), -1);
            }
            if (value == -1) {
                value = 8750;
            }

            // 配置值为万分比
            rate = value / 10000.0;

        }

        // The model needs the data source and identifier before its first markReadRemote, because
        // it uses them to find the message service.
        getModelImpl().setDataSource(ChatConstants.getDataSourceType(getRuntimeContext().getParam()));
        getModelImpl().setIdentifier(getRuntimeContext().getIdentifier());

        // The parent's height is read at mount. If layout has not happened yet this is 0, and it
        // is read again at bind.
        msgflowHeight = getParent().getUIView().getHeight();
    }

    /**
     * Static, so it is shared by every BizMessageView: the first bind across all of them reports
     * completion to SpanTracer, and any unmount resets it.
     */
    private static boolean renderFlag = false;
    /**
     * Ids of messages shown in full, whether by a tap, a refresh event or because they fit;
     * checked on each bind so a recycled holder does not refold them.
     */
    private Set<String> expandMsgIds = new HashSet<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, MessageVO messageVO, int position) {
        super.onBindViewHolder(holder, messageVO, position);
        // One-shot render trace built from the runtime params.
        if (!renderFlag) {
            renderFlag = true;
            Map<String, Object> map = MDCUtil.bundle2Map(getRuntimeContext().getParam());
            SpanTracer.onComplete(map);
        }
        // Runs on every bind; the model decides whether the message actually qualifies for a read
        // report.
        if (autoMarkRead) {
            getModelImpl().markReadRemote(messageVO);
        }
        // With folding disabled, bind ends right after read marking.
        if (close) {
            return;
        }
        if (holder instanceof BaseMessageViewHolder) {

            RelativeLayout relativeLayout = ((BaseMessageViewHolder) holder).getContentView();
            if (relativeLayout == null) {
                return;
            }

            Message message = (Message) messageVO.originMessage;
            // A remembered id forces the expanded state, whatever status the view object carried
            // before.
            if (message.getCode() != null && expandMsgIds.contains(message.getCode().getMessageId())) {
                messageVO.expandStatus = MessageVO.KEY_E_STATUS_EXPAND;
            }
            // A bubble with status 1 skips measuring; only the other statuses go through
            // fold-or-unfold.
            if (1 != messageVO.expandStatus) {
                // measure(0, 0) uses UNSPECIFIED specs, so the measured height is the content's
                // natural height, not limited by the screen.
                relativeLayout.measure(0, 0);
                int actualHeight = relativeLayout.getMeasuredHeight();
                int showHeight = -1;
                Map<String, Object> messageExt = message.getExt();
                // A positive showHeightAfterFolded in the message ext takes priority over the
                // ratio; it is converted to px through CompatWXViewUtil.getRealPxByWidth.
                if (!CollectionUtil.isEmpty(messageExt) && messageExt.containsKey("showHeightAfterFolded")) {
                    int foldedHeight = ValueUtil.getInteger(messageExt, "showHeightAfterFolded");
                    if (foldedHeight > 0) {
                        showHeight = Math.round(CompatWXViewUtil.getRealPxByWidth(foldedHeight));
                    }
                }

                // Ratio fold example: with msgflowHeight 2000 and rate 0.875 the limit is 1750. A
                // status-0 bubble measuring 1900 is cut to 1750, while a status-2 bubble is cut to
                // 1750 even if it is shorter. Nothing is cut by ratio while the flow height is
                // still 0.
                if (showHeight == -1 && getParent() != null && getParent().getUIView() != null) {
                    if (msgflowHeight <= 0) {
                        msgflowHeight = getParent().getUIView().getHeight();
                    }
                    if (2 == messageVO.expandStatus || (0 == messageVO.expandStatus && msgflowHeight > 0 && actualHeight > msgflowHeight * rate)) {
                        showHeight = (int) Math.round(msgflowHeight * rate);
                    }
                }

                // No fold height chosen means the bubble shows its full measured height.
                if (showHeight == -1) {
                    showHeight = actualHeight;
                }
                // Fold only when forced by status 2, or when the chosen height is below the
                // natural height.
                if ((2 == messageVO.expandStatus || (0 == messageVO.expandStatus && showHeight < actualHeight))) {
                    View llLoadMore = relativeLayout.findViewById(R.id.ll_loadmore);
                    TUrlImageView ivLoadMore = (TUrlImageView) relativeLayout.findViewById(R.id.iv_loadmore);
                    // If the layout lacks either load-more view no bar can be shown, so the bubble
                    // is recorded as expanded instead.
                    if (llLoadMore != null && ivLoadMore != null) {
                        llLoadMore.bringToFront();
                        // The bar spans the bubble's full measured width and is brought to the
                        // front so it overlays the clipped content.
                        llLoadMore.getLayoutParams().width = relativeLayout.getMeasuredWidth();
                        relativeLayout.getLayoutParams().height = showHeight;
                        relativeLayout.requestLayout();
                        // Type-101 messages in the send direction get the yellow bar background;
                        // all others get the white one.
                        if (messageVO.msgType == 101 && NewMessageExtUtil.getDirection(message) == NewMessageExtUtil.Direction.SEND.getValue()) {
                            llLoadMore.setBackgroundDrawable(AppCompatResources.getDrawable(Env.getApplication(), R.drawable.shape_oval_bottom_yellow));
                        } else {
                            llLoadMore.setBackgroundDrawable(AppCompatResources.getDrawable(Env.getApplication(), R.drawable.shape_oval_bottom_white));
                        }
                        ivLoadMore.setImageUrl(Env.getApplication().getResources().getString(R.string.item_expand_more_url));
                        llLoadMore.setVisibility(View.VISIBLE);
                        // Tapping restores wrap_content height, hides the bar, sets the expanded
                        // status and remembers the id, so later binds keep the bubble open.
                        llLoadMore.setOnClickListener(v -> {
                            relativeLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            relativeLayout.requestLayout();
                            llLoadMore.setVisibility(View.GONE);
                            messageVO.expandStatus = MessageVO.KEY_E_STATUS_EXPAND;
                            // The id is recorded only when the message has a code.
                            if (message.getCode() != null) {
                                expandMsgIds.add(message.getCode().getMessageId());
                            }
                            dispatch(new BubbleEvent("event.message.msgflow.moreClick", messageVO));
                        });
                        // Marked shrunk, and a moreShow event is dispatched on every bind that
                        // folds the bubble.
                        messageVO.expandStatus = MessageVO.KEY_E_STATUS_SHRINK;
                        dispatch(new BubbleEvent("event.message.msgflow.moreShow", messageVO));
                    } else {
                        messageVO.expandStatus = MessageVO.KEY_E_STATUS_EXPAND;
                        if (message.getCode() != null) {
                            expandMsgIds.add(message.getCode().getMessageId());
                        }
                    }
                } else if (0 == messageVO.expandStatus) {
                    // A status-0 bubble that fits: any fixed height left by a previously folded
                    // holder is reset before the bubble is recorded as expanded.
                    if (relativeLayout.getLayoutParams().height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                        relativeLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        relativeLayout.requestLayout();
                        View llLoadMore = relativeLayout.findViewById(R.id.ll_loadmore);
                        if (llLoadMore != null) {
                            llLoadMore.setVisibility(View.GONE);
                        }
                    }
                    messageVO.expandStatus = MessageVO.KEY_E_STATUS_EXPAND;
                }
            }
            // Final reset for expanded bubbles, because a reused holder may still carry a folded
            // height and a visible bar.
            if (1 == messageVO.expandStatus && relativeLayout.getLayoutParams().height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                relativeLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                relativeLayout.requestLayout();
                View llLoadMore = relativeLayout.findViewById(R.id.ll_loadmore);
                if (llLoadMore != null) {
                    llLoadMore.setVisibility(View.GONE);
                }
            }
        }

    }

    @Nullable
    @Override
    protected BizMessageViewModel getModelImpl() {
        if (messageViewModel == null) {
            messageViewModel = new BizMessageViewModel();
        }
        return messageViewModel;
    }

    @Override
    public void setMarkReadAuto(boolean autoMarkRead) {
        this.autoMarkRead = autoMarkRead;
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        // Resets the shared flag so the next mounted view reports its first render again.
        renderFlag = false;
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // Only a refresh event whose data has a messageId and an expandStatus equal to the string
        // "true" marks that message expanded; the event still goes on to the base handler
        // afterwards.
        if (android.text.TextUtils.equals(event.name, "refresh")) {
            Map<String, Object> data = event.data;
            if (data != null && data.containsKey("messageId") && "true".equals(data.get("expandStatus"))) {
                final String messageId = (String) data.get("messageId");
                expandMsgIds.add(messageId);
                // The search by id runs inside the posted task, against the message list as it
                // stands when the task runs.
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        List<MessageVO> messageVOList =  messageFlow.getMessageVOList();
                        int position = -1;
                        for (int i = 0, size = messageVOList.size(); i < size; i++) {
                            MessageVO messageVO = messageVOList.get(i);
                            if (((Message) messageVO.originMessage).getCode() != null && TextUtils.equals(messageId, ((Message) messageVO.originMessage).getCode().getMessageId())) {
                                position = i;
                                break;
                            }
                        }
                        // Nothing scrolls if the message is not in the list or its view is not
                        // currently laid out.
                        if (position < 0) {
                            return;
                        }
                        View view = messageFlow.findViewByPosition(position);
                        if (view == null) {
                            return;
                        }
                        // The offset is flow height minus bubble height; for example, 2000 − 600 =
                        // 1400, which lines the bubble's bottom up with the flow's bottom when the
                        // offset is measured from the top.
                        messageFlow.scrollToPositionWithOffset(position, msgflowHeight - view.getHeight());
                    }
                });
            }
        }
        return super.handleEvent(event);
    }
}
