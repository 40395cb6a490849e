/*
 * Shows a confirmation dialog for forwarding a list of messages to one or more conversations, with
 * an optional leave message of up to 500 characters. newInstance packs the targets, messages and
 * source into the arguments; onCreate reads them back, and onCreateView then builds either the
 * single-target view or the grid. On send, each distinct target resolves its ccode, has the
 * messages rebuilt for its data source and sent as one batch, and receives the leave message once
 * that send completes. Each target's result goes through processSendResult. When every target has
 * finished and at least one succeeded, it closes the host activity; when all have failed, it
 * re-enables sending.
 */
package com.taobao.message.chat.component.forward;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.message.chat.R;
import com.taobao.message.chat.message.image.Image;
import com.taobao.message.chat.track.TraceUtils;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil;
import com.taobao.message.datasdk.facade.message.SendMessageBuilder;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.ShareGoodsMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.TextMsgBody;
import com.taobao.message.datasdk.facade.message.param.ImageParam;
import com.taobao.message.datasdk.facade.message.param.TextParam;
import com.taobao.message.datasdk.facade.service.IMessageService;
import com.taobao.message.datasdk.facade.util.ConversationIdentifierCcodeMemCache;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.cache.ResourceCacheHelper;
import com.taobao.message.kit.provider.ICvsBizTypeMapperProvider;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.message.uikit.media.expression.ExpressionTable;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 消息转发确认对话框
 */
public class MessageForwardDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Argument keys. FORWARDING_MSG carries the whole message list, not a summary string.
     */
    private static final String FORWARDING_DATA = "data";
    private static final String FORWARDING_MSG = "summary";
    private static final String FORWARDING_MSG_SOURCE = "msg_source";

    private static final String TAG = "MessageForwardDialogFra";

    /**
     * Per-click counts of targets whose send failed and of targets whose send finished either way.
     * onClick resets both, and processSendResult compares them with the number of distinct
     * targets.
     */
    private AtomicInteger forwardErrorCount = new AtomicInteger(0);
    private AtomicInteger forwardFinishCount = new AtomicInteger(0);

    private LinearLayout toSingleItem;
    private GridView toMultiItemGridView;
    private TUrlImageView toSingleItemHead;
    private TextView toSingleItemName;
    private TextView mSummaryText;
    private EditText mLeaveMsgEdit;
    private TextView mCancelText;
    private TextView mOkText;

    /**
     * Kept from onCreateView so initData can hand it to GridAdapter.
     */
    private LayoutInflater inflater;
    private List<Message> messages;
    private List<ForwardingData> forwardingDataList;
    /**
     * Data source the messages come from. A value of "im_bc" makes sendForwardingMessage empty
     * each message's ext.
     */
    private String forwardingMsgSource;

    public MessageForwardDialogFragment() {
    }

    public static MessageForwardDialogFragment newInstance(List<ForwardingData> forwardingDataList,
                                                           List<Message> messageList,
                                                           String msgSource) {
        MessageForwardDialogFragment messageForwardDialogFragment = new MessageForwardDialogFragment();
        Bundle bundle = new Bundle();
        // The cast requires forwardingDataList to be an ArrayList. The messages are copied into a
        // new ArrayList so the bundle can hold them as one Serializable.
        bundle.putParcelableArrayList(FORWARDING_DATA, (ArrayList<ForwardingData>) forwardingDataList);
        bundle.putSerializable(FORWARDING_MSG, new ArrayList<>(messageList));
        bundle.putString(FORWARDING_MSG_SOURCE, msgSource);
        messageForwardDialogFragment.setArguments(bundle);
        return messageForwardDialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar);

        // These arguments are set only by newInstance, so the fragment has to be created through
        // it; the views built later depend on forwardingDataList being present.
        forwardingDataList = getArguments().getParcelableArrayList(FORWARDING_DATA);
        messages = (List<Message>) getArguments().getSerializable(FORWARDING_MSG);
        forwardingMsgSource = getArguments().getString(FORWARDING_MSG_SOURCE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 窗口背景设为透明
        if (this.getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Stored before initViews and initData run, because initData builds the grid adapter from
        // it.
        this.inflater = inflater;

        View rootView = inflater.inflate(R.layout.alimp_message_forward_dialog, container, false);
        // initViews must run first: it chooses the single or grid layout and looks up the views
        // that initData fills.
        initViews(rootView);
        initData();

        return rootView;
    }

    private void initViews(View rootView) {
        toSingleItem = (LinearLayout) rootView.findViewById(R.id.forward_to_single_item);
        toMultiItemGridView = (GridView) rootView.findViewById(R.id.forward_to_multi_item);

        // With one target, the head and name views are looked up. With two or more they stay null
        // and the grid shows heads instead, so initData must branch on the same size test.
        if (forwardingDataList.size() == 1) {
            toSingleItem.setVisibility(View.VISIBLE);
            toMultiItemGridView.setVisibility(View.GONE);
            toSingleItemHead = (TUrlImageView) rootView.findViewById(R.id.forward_to_head_image);
            toSingleItemName = (TextView) rootView.findViewById(R.id.forward_to_name);
        } else {
            toSingleItem.setVisibility(View.GONE);
            toMultiItemGridView.setVisibility(View.VISIBLE);
        }

        mSummaryText = (TextView) rootView.findViewById(R.id.forward_to_message_summary);
        mLeaveMsgEdit = (EditText) rootView.findViewById(R.id.forward_leave_message);
        mCancelText = (TextView) rootView.findViewById(R.id.forward_to_cancel_text);
        mOkText = (TextView) rootView.findViewById(R.id.forward_to_ok_text);

        mCancelText.setOnClickListener(this);
        mOkText.setOnClickListener(this);

        mLeaveMsgEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trims input to 500 characters. The delete fires this watcher again, but the
                // length is then 500, so nothing more happens.
                if (s.length() > 500) {
                    s.delete(500, s.length());
                }
            }
        });
    }

    private void initData() {
        if (forwardingDataList.size() == 1) {
            toSingleItemHead.setImageUrl(forwardingDataList.get(0).getHeadUrl());
            // An empty name falls back to the nickname.
            if (!TextUtils.isEmpty(forwardingDataList.get(0).getName())) {
                toSingleItemName.setText(forwardingDataList.get(0).getName());
            } else {
                toSingleItemName.setText(forwardingDataList.get(0).getNickName());
            }

        } else {
            GridAdapter gridAdapter = new GridAdapter(forwardingDataList, inflater);
            toMultiItemGridView.setAdapter(gridAdapter);
        }

        // Only the first message's summary is shown, with expression codes converted. With no
        // messages the text is empty.
        mSummaryText.setText(ExpressionTable.convertExpression(messages == null || messages.isEmpty() ? "" : messages.get(0).getSummary()));
        // The count shown is the size of the raw target list, before duplicates are dropped on
        // send.
        mOkText.setText(String.format("发送(%1$s)", forwardingDataList.size()));
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mCancelText)) { //取消
            dismissAllowingStateLoss();
        } else if (v.equals(mOkText)) { //发送消息
            if (CollectionUtil.isEmpty(forwardingDataList)) {
                MPImageToast.makeIconAndText(Env.getApplication(), R.string.uik_icon_round_check_fill, "发送失败").show();
                MessageLog.e(TAG, "forwardingDataList is empty");
                return;
            }
            // Resetting per click lets a retry after a total failure start counting from zero.
            forwardErrorCount.set(0);
            forwardFinishCount.set(0);

            // Stays disabled until processSendResult sees every target fail. On full or partial
            // success the activity is finished instead.
            mOkText.setClickable(false);
            // The set drops duplicate targets by equals and keeps their order, and the count
            // passed on is the size of the set.
            final LinkedHashSet<? extends ForwardingData> forwardingDataLinkedList = new LinkedHashSet<>(forwardingDataList);
            // Flips from 0 to 1 on the first target that completes, so the tracking events below
            // go out once per click rather than once per target.
            final AtomicInteger atomicInteger = new AtomicInteger(0);

            for (final ForwardingData forwardingData:forwardingDataLinkedList) {
                // The first argument is the number of distinct targets, which processSendResult
                // treats as the total to wait for.
                sendForwardingMessage(forwardingDataLinkedList.size(), messages, forwardingData.getConversationIdentifier(),new DataCallback<List<Message>>() {
                    @Override
                    public void onData(List<Message> data) {

                    }

                    @Override
                    public void onComplete() {
                        //埋点只在首次完成时上报
                        if(atomicInteger.compareAndSet(0,1)){
                            // One tracking event per forwarded message. Each event records the
                            // target count, whether a leave message was typed, the first target's
                            // bizType and the message type.
                            for (Message message:messages) {
                                Map<String,String> args = new HashMap<>();
                                args.put("convCount", String.valueOf(forwardingDataLinkedList.size()));
                                args.put("AddMessage",TextUtils.isEmpty(mLeaveMsgEdit.getText().toString()) ?"0":"1");

                                if (!CollectionUtil.isEmpty(forwardingDataList)) {
                                    args.put("bizType", forwardingDataList.get(0).getBizType());
                                }
                                args.put("messageType", String.valueOf(message.getMsgType()));
                                TBS.Adv.ctrlClickedOnPage("Page_ChooseTransObject", CT.Button, "ForwardedMessage_Send", TraceUtils.toArgs(args));
                            }

                        }
                        //发送留言
                        sendForwardingLeaveMessage(mLeaveMsgEdit.getText().toString(),forwardingData.getConversationIdentifier());
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object data) {

                    }
                });
            }
        }
    }

    /**
     * Sends the text as a plain message to the conversation, after resolving its ccode through the
     * same biz-type mapping the forward uses. An empty text sends nothing. The send has no
     * callback, so its outcome is never counted.
     */
    private void sendForwardingLeaveMessage(String leaveMsg, ConversationIdentifier conversationIdentifier) {
        if (leaveMsg.length() > 0) {
            final ICvsBizTypeMapperProvider.Types types = ConfigManager.getInstance().getCvsBizTypeMapperProvider().getTypesFromBizTypeAllowDegrade(conversationIdentifier.getBizType());
            ConversationIdentifierCcodeMemCache.getInstance(TaoIdentifierProvider.getIdentifier(),
                    types.dataSourceType).getCcode(conversationIdentifier, new DataCallback<String>() {
                @Override
                public void onData(String ccode) {
                    SendMessageModel sendMessageModel = SendMessageBuilder.createSendTextMessage(new TextParam(leaveMsg), ccode);
                    IMessageServiceFacade messageService = MsgSdkAPI.getInstance().getDataService(TaoIdentifierProvider.getIdentifier(), types.dataSourceType).getMessageService();
                    if (messageService != null) {
                        messageService.sendMessages(Collections.singletonList(sendMessageModel), null, null);
                    }else {
                        MessageLog.e(TAG, "sendForwardingLeaveMessage: messageService is null, identifierType is " + types.dataSourceType);
                    }
                }

                @Override
                public void onError(String errorCode, String errorMsg, Object data) {

                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * Forwards all messages to one conversation and reports that conversation's outcome once
     * through processSendResult; msgCount here is the number of distinct targets. The ccode is
     * looked up first. If that lookup fails, the target counts as failed and fragmentSendCallback
     * is never called. Otherwise each message becomes a send model, and the batch goes through the
     * data service of the target's data source.
     */
    private void sendForwardingMessage(final int msgCount, List<Message> messages, final ConversationIdentifier conversationIdentifier,final DataCallback<List<Message>> fragmentSendCallback) {
        final ICvsBizTypeMapperProvider.Types types = ConfigManager.getInstance().getCvsBizTypeMapperProvider().getTypesFromBizTypeAllowDegrade(conversationIdentifier.getBizType());
        ConversationIdentifierCcodeMemCache.getInstance(TaoIdentifierProvider.getIdentifier(),
                types.dataSourceType).getCcode(conversationIdentifier, new DataCallback<String>() {
            @Override
            public void onData(final String ccode) {
                List<SendMessageModel> sendMessageModelList = new ArrayList<>();
                boolean imageSentToBc = false;
                for (Message message:messages) {
                    SendMessageModel sendMessageModel = SendMessageBuilder.createForwardMessage(message, conversationIdentifier, ccode);
                    //bc 来源的消息清空 ext，转发到 bc 的 cc 消息需要转换
                    if (MessageForwardDialogFragment.this.forwardingMsgSource.equals("im_bc")) {
                        if (sendMessageModel.getExt() == null) {
                            sendMessageModel.setExt(new HashMap<String, Object>());
                        } else {
                            sendMessageModel.getExt().clear();
                        }
                    } else if (types.dataSourceType.equals("im_bc")){
                        sendMessageModel = convertCcMsgToBcMsg(sendMessageModel);
                    }

                    // An image (type 102) going from another source to "im_bc" is re-sent through
                    // sendCcImageMessageToBc; the first one counts the result for this target, and
                    // the other messages still go in the batch.
                    if (types.dataSourceType.equals("im_bc")
                            && !MessageForwardDialogFragment.this.forwardingMsgSource.equals("im_bc")
                            && message.getMsgType() == 102) {

                        sendCcImageMessageToBc(sendMessageModel, conversationIdentifier, msgCount, !imageSentToBc);
                        imageSentToBc = true;
                        continue;
                    }

                    // Removes like, read and unread state and related ext keys, plus the
                    // at-mention lists, so the forwarded copy does not carry the source message's
                    // state or mentions.
                    if (sendMessageModel != null) {
                        if (sendMessageModel.getExt() != null) {
                            sendMessageModel.getExt().remove("likeTotal");
                            sendMessageModel.getExt().remove("likeStatus");
                            sendMessageModel.getExt().remove("likeUpdateTime");
                            sendMessageModel.getExt().remove("KEY_EXT_LIKE_STATUS_PULLED_TIME");
                            sendMessageModel.getExt().remove("tarId");
                            sendMessageModel.getExt().remove("rc");
                            sendMessageModel.getExt().remove("rcUpload");
                            sendMessageModel.getExt().remove("unreadNum");
                            sendMessageModel.getExt().remove("readAll");
                        }
                        if (sendMessageModel != null && sendMessageModel.getOriginalData() != null) {
                            if (sendMessageModel.getOriginalData().containsKey("atids")) {
                                sendMessageModel.getOriginalData().remove("atids");
                            }
                            if (sendMessageModel.getOriginalData().containsKey("atUserIds")) {
                                sendMessageModel.getOriginalData().remove("atUserIds");
                            }
                        }
                    }
                    sendMessageModelList.add(sendMessageModel);
                }
                // Every message was an image sent on its own, so there is no batch to send. The
                // image send already counts the result, and completing here still lets the leave
                // message go out.
                if (imageSentToBc && sendMessageModelList.isEmpty()) {
                    fragmentSendCallback.onComplete();
                    return;
                }
                // When an image send counts the result for this target, the batch must not count
                // it again, or the finish count would pass the target count. Example: with 2
                // targets where one receives an image and a text, that image counts 1, its batch
                // counts 0, and the other target counts 1, giving 2.
                final boolean countBatch = !imageSentToBc;
                MsgSdkAPI.getInstance().getDataService(IMessageService.class, TaoIdentifierProvider.getIdentifier(),types.dataSourceType).sendMessages(sendMessageModelList, null, new DataCallback<List<Message>>() {
                    @Override
                    public void onData(List<Message> data) {
                        if (countBatch) {
                            processSendResult(true, msgCount);
                        }
                        fragmentSendCallback.onData(data);
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object data) {
                        if (countBatch) {
                            processSendResult(false, msgCount);
                        }
                        MessageLog.e(TAG, "sendForwardingMessage failed:" + errorCode + "-" + errorMsg);
                        fragmentSendCallback.onError(errorCode, errorMsg, data);
                    }

                    @Override
                    public void onComplete() {
                        fragmentSendCallback.onComplete();
                    }
                });
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
                // A failed ccode lookup counts this target as failed.
                processSendResult(false, msgCount);
                MessageLog.e(TAG, "sendForwardingMessage failed:" + errorCode + "-" + errorMsg);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Fetches the large image into the local cache, then sends a new "im_bc" image message built
     * from the local file. It returns silently when there is no original data, and then no result
     * is counted; a result is counted only when countResult is set.
     */
    private void sendCcImageMessageToBc(SendMessageModel sendMessageModel, final ConversationIdentifier conversationIdentifier, final int msgCount, final boolean countResult) {
        if (sendMessageModel.getOriginalData() == null) {
            return;
        }

        final NewImageMsgBody newImageMsgBody = new NewImageMsgBody(sendMessageModel.getOriginalData(), sendMessageModel.getLocalExt());
        int height = newImageMsgBody.getHeight();
        int width = newImageMsgBody.getWidth();

        final Image image = new Image(newImageMsgBody.getUrl(), width, height);
        // The image is fetched through the resource cache under the "common"/"photo" keys by its
        // large-image URL.
        ResourceCacheHelper.getInstance().asyncGetRemotePath("common", "photo", image.bigUrl, new ResourceCacheHelper.CacheListener() {
            @Override
            public void onGetFinished(@NonNull final String key, @Nullable String localPath) {
                // A callback for another URL, or one without a local file, returns here; then
                // nothing is sent and nothing is counted.
                if (!TextUtils.equals(image.bigUrl, key) || TextUtils.isEmpty(localPath)) {
                    return;
                }

                // Without a suffix, type 102 defaults to "jpg" and any other type to "gif".
                String suffix = newImageMsgBody.getSuffix();
                if (TextUtils.isEmpty(suffix)) {
                    if (102 == sendMessageModel.getMsgType()) {
                        suffix = "jpg";
                    } else {
                        suffix = "gif";
                    }
                }
                // Built from the local file and the original width and height, keeping the
                // original-image flag and the source conversation code; type 103 sets the third
                // flag.
                final SendMessageModel messageModel = SendMessageBuilder.createImageMessage(new ImageParam(localPath, image.width, image.height, suffix, localPath), newImageMsgBody.isOriginal(), sendMessageModel.getMsgType() == 103, sendMessageModel.getConversationCode());
                IMessageService messageService = MsgSdkAPI.getInstance().getDataService(IMessageService.class, TaoIdentifierProvider.getIdentifier(),"im_bc");
                // With no "im_bc" service, nothing is sent and no result is counted.
                if (messageService != null) {
                    messageService.sendMessages(Collections.singletonList(messageModel), null, new DataCallback<List<Message>>() {
                        @Override
                        public void onData(List<Message> data) {
                            if (countResult) {
                                processSendResult(true, msgCount);
                            }
                        }

                        @Override
                        public void onError(String errorCode, String errorMsg, Object data) {
                            if (countResult) {
                                processSendResult(false, msgCount);
                            }
                            MessageLog.e(TAG, "sendCcImageMessageToBc failed:" + errorCode + "-" + errorMsg);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }
            }
        });
    }

    /**
     * Counts one finished target, and also one failed target when success is false, then compares
     * the counts with msgCount on the UI thread. Failure is checked first, so it applies only when
     * every target failed. Example: 3 targets with 2 failures end at errors 2 and finished 3,
     * which shows the sent toast and finishes the activity. With 3 failures, the button is
     * re-enabled and the failure toast is shown.
     */
    private void processSendResult(boolean success, final int msgCount) {
        forwardFinishCount.addAndGet(1);
        if (!success) {
            forwardErrorCount.addAndGet(1);
        }

        // Runs on every result, so the keyboard from the leave-message field is gone before the
        // toast appears.
        hideKeyboard();

        if (forwardErrorCount.get() == msgCount) {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    mOkText.setClickable(true);
                    MPImageToast.makeIconAndText(Env.getApplication(), R.string.uik_icon_round_check_fill, "发送失败").show();
                }
            });
        } else if (forwardFinishCount.get() == msgCount) {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    MPImageToast.makeIconAndText(Env.getApplication(), R.string.uik_icon_round_check_fill, "已发送").show();
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            });
        }
    }

    /**
     * Hides the soft keyboard through the focused view's window token. With no activity or no
     * focused view it does nothing, and any exception is logged.
     */
    private void hideKeyboard() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        try {
            View focus = getActivity().getCurrentFocus();
            if (focus != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageLog.e(TAG, "hideKeyboard:", e);
        }
    }

    /**
     * Empties the model's ext for every type. A type 111 goods message becomes a new type 101 text
     * model whose text is the goods action URL. Any other type comes back as the same object with
     * its ext emptied.
     */
    private static SendMessageModel convertCcMsgToBcMsg(SendMessageModel sendMessageModel) {
        int oldMsgType = sendMessageModel.getMsgType();
        Map<String, Object> oldMsgExt = null;
        if (sendMessageModel.getExt() != null) {
            oldMsgExt = new HashMap<>(sendMessageModel.getExt());
            sendMessageModel.getExt().clear();
        } else {
            oldMsgExt = new HashMap<>();
        }
        // 商品消息转为文本消息
        if (oldMsgType == 111) {
            // The text body is built on the now-empty ext map, which also becomes the ext of the
            // returned model.
            TextMsgBody textMsgBody = new TextMsgBody(new HashMap(), sendMessageModel.getExt());

            ShareGoodsMsgBody goodsMsgBodyNew = new ShareGoodsMsgBody(sendMessageModel.getOriginalData());

            textMsgBody.setText(goodsMsgBodyNew.getActionUrl());

            // The goods ext is added only when localExt has none. It is the original data with
            // goodsId added (the item id, or the share id when the item id is empty) and shopName
            // added (the footer text), wrapped in a one-item list under "goodsExt".
            if(NewMessageExtUtil.getGoodsExt(sendMessageModel.getLocalExt()) == null) {
                List goodExts = new ArrayList<Map>();
                Map<String,Object> curMap = sendMessageModel.getOriginalData();

                curMap.put("goodsId",
                        TextUtils.isEmpty(goodsMsgBodyNew.getItemId()) ? goodsMsgBodyNew.getExtShareId() : goodsMsgBodyNew.getItemId());
                curMap.put("shopName",goodsMsgBodyNew.getFooterText());
                goodExts.add(curMap);
                if (sendMessageModel.getLocalExt() == null) {
                    sendMessageModel.setLocalExt(new HashMap<String, Object>());
                }
                sendMessageModel.getLocalExt().put("goodsExt", goodExts);
            }
            return new SendMessageModel(sendMessageModel.getConversationCode(), 101,textMsgBody.getOriginData(),"",sendMessageModel.getExt(),sendMessageModel.getLocalExt(),sendMessageModel.getReceivers());
        }
        return sendMessageModel;
    }

    /**
     * Grid of target heads for two or more targets. It binds only each target's head image and
     * reuses item views through the GridViewHolder stored in each view's tag.
     */
    private static class GridAdapter extends BaseAdapter {
        private List<ForwardingData> forwardingData;
        private LayoutInflater layoutInflater;

        public GridAdapter(List<ForwardingData> forwardingData, LayoutInflater layoutInflater) {
            this.forwardingData = forwardingData;
            this.layoutInflater = layoutInflater;
        }

        @Override
        public int getCount() {
            return forwardingData.size();
        }

        @Override
        public Object getItem(int position) {
            return forwardingData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridViewHolder viewHolder;
            // A new view is inflated only when none is offered for reuse; a reused view already
            // carries its holder in the tag.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.alimp_message_forward_head_item, parent, false);
                viewHolder = new GridViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (GridViewHolder) convertView.getTag();
            }
            bindView(viewHolder, forwardingData.get(position));
            return convertView;
        }

        private void bindView(GridViewHolder viewHolder, ForwardingData data) {
            viewHolder.head.setImageUrl(data.getHeadUrl());
        }

        static class GridViewHolder {
            private TUrlImageView head;

            GridViewHolder(View itemView) {
                head = (TUrlImageView) itemView.findViewById(R.id.forwarding_friend_image);
            }
        }
    }
}
