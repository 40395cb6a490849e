/*
 * Renders a chat-flow row for a message that quotes another message: the sender's own text sits
 * under a preview of the quoted message. componentWillMount caches the parent flow, a width
 * derived from the screen and an optional view-center service, and onCreateContentHolder and the
 * bind path depend on all three, so mounting must come first. Each bind goes through showUI, which
 * wires click handlers that bubble quote, scroll and media events, renders the quoting text
 * through a shared text shower, and calls showQuote. showQuote rebuilds the quoted message through
 * the parent's convertMessage and picks one of four preview panels (card widget, text, image,
 * video) using a switch whose cases fall through. A static LRU cache of local file paths per
 * message code serves the image and video previews, and an instance map keeps widget data per
 * quoting message so recycled rows redraw with their latest state.
 */
package com.taobao.message.chat.message.text;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.R;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.BizMessageView;
import com.taobao.message.chat.component.messageflow.BizMessageViewModel;
import com.taobao.message.chat.component.messageflow.IMessageView;
import com.taobao.message.chat.component.messageflow.MessageViewHelper;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.message.image.Image;
import com.taobao.message.chat.message.video.Video;
import com.taobao.message.chatv2.viewcenter.IViewCenterProvider;
import com.taobao.message.chatv2.viewcenter.IViewCenterService;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.datasdk.ext.wx.utils.HttpUtil;
import com.taobao.message.kit.cache.ResourceCacheHelper;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.IElderFontProvider;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.kit.util.URLUtil;
import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.core.ActionDispatcher;
import com.taobao.message.lab.comfrm.render.WidgetInstance;
import com.taobao.message.lab.comfrm.render.WidgetInterface;
import com.taobao.message.uikit.ConfigManager;
import com.taobao.message.uikit.callback.DataCallback;
import com.taobao.message.uikit.media.expression.ExpressionTable;
import com.taobao.message.uikit.media.image.ImageInfo;
import com.taobao.message.uikit.provider.IFontSizeProvider;
import com.taobao.message.uikit.util.ImageTool;
import com.taobao.message.uikit.util.UiUtils;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The exported component name repeats the NAME constant that getName returns.
 */
@ExportComponent(name = "component.message.flowItem.quoteText", preload = true, register = true)
public class QuoteTextMessageView extends BizMessageView<QuoteText, QuoteTextMessageView.TextViewHolder>
        implements IMessageView {

    public static final String NAME = "component.message.flowItem.quoteText";
    private static final String TAG = "QuoteTextMessageView";
    /**
     * Static, so every instance shares it; it maps a message code to a local file path already
     * found on disk, holds up to 50 entries, and is read and filled by both showImage and
     * showVideo.
     */
    private static LruCache<MsgCode, String> imgPathCache = new LruCache<MsgCode, String>(50);
    private MessageFlowContract.Interface messageFlow;
    /**
     * Declared before the presenter so that the model already exists when the presenter's
     * initializer runs; swapping these two fields would hand the presenter a null model.
     */
    private BizMessageViewModel textMessageModel = getModelImpl();
    private TextMessagePresenter textMessagePresenter = new TextMessagePresenter(this, textMessageModel);
    private MessageViewHelper helper = new MessageViewHelper(this);
    /**
     * Both widths are set in componentWillMount and stay zero until then, so holders created
     * before mounting would get a zero-width quote container.
     */
    private int LAYOUT_FULLSCREEN_WIDTH;
    private int maxContainerWidth;
    /**
     * Created lazily on the first video preview and then reused for every later one.
     */
    private SimpleDateFormat simpleDateFormat;
    /**
     * 因为是复用组件，所以这里需要缓存下每一条消息展示的dxCard, 每一条按照查看中台的统一id
     * key: 查看中台的唯一id
     * value: Map数据
     */
    private Map<String, Map<String, Object>> cacheUIDataMap = new HashMap<>();

    /**
     * Non-null only when the hosting context implements IViewCenterProvider; while it is null,
     * card quotes fall back to the text preview.
     */
    private IViewCenterService viewCenterService;

    @Override
    public void componentWillMount(MessageFlowContract.Props props) {
        super.componentWillMount(props);
        messageFlow = (MessageFlowContract.Interface) getParent();
        textMessagePresenter.setProps(props, getRuntimeContext());
        LAYOUT_FULLSCREEN_WIDTH = getRuntimeContext().getContext().getResources().getDisplayMetrics().widthPixels;
        // Scales the screen width by 546/750; on a 1080 px wide screen this gives 1080 / 750 * 546
        // = 786.24, truncated to 786 px for the quote container.
        maxContainerWidth = (int) (LAYOUT_FULLSCREEN_WIDTH * 1.0f / 750.0f * 546.0f);
        viewCenterService = getRuntimeContext().getContext() instanceof IViewCenterProvider ? ((IViewCenterProvider) getRuntimeContext().getContext()).getViewCenterService() : null;
    }

    @Override
    public TextViewHolder onCreateContentHolder(RelativeLayout parent, int viewType) {
        View view;
        // mLeftLayoutType comes from the base class; any other view type gets the right-hand
        // layout. Both layouts must contain q_container and every id that TextViewHolder looks up.
        if (viewType == mLeftLayoutType) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mp_chat_item_msg_quote_left, parent, false);
            ViewGroup.LayoutParams layoutParams = view.findViewById(R.id.q_container).getLayoutParams();
            layoutParams.width = maxContainerWidth;
        } else {//default right
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mp_chat_item_msg_quote_right, parent, false);
            ViewGroup.LayoutParams layoutParams = view.findViewById(R.id.q_container).getLayoutParams();
            layoutParams.width = maxContainerWidth;
        }
        TextViewHolder holder = new TextViewHolder(view);
        boolean isElder = elderFontProvider != null && elderFontProvider.isElderFont();
        if (isElder) {
            holder.quoteTextV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        } else {
            holder.quoteTextV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        }

        // The provider, when present, scales the 16 dp base size, and this size is applied last,
        // after the elder-font choice above.
        IFontSizeProvider fontSizeProvider = ConfigManager.getInstance().getFontSizeProvider();
        if (fontSizeProvider != null) {
            holder.quoteTextV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSizeProvider.getDPFontSizeByScale(16.0f));
        } else {
            holder.quoteTextV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        }
        holder.quoteImageV.enableSizeInLayoutParams(true);
        TUrlImageView imageView = (TUrlImageView) holder.quoteVideoV.findViewById(R.id.iv_video_img);
        imageView.enableSizeInLayoutParams(true);
        return holder;
    }

    @Override
    public void onBindContentHolder(final TextViewHolder holder, final MessageVO<QuoteText> messageVO,
                                       int position) {
        // The row is tagged with its message and adapter position before the helper attaches its
        // event listeners to the same view.
        holder.itemView.setTag(messageVO);
        holder.itemView.setTag(R.id.message_vo_position_tag, position);
        showUI(messageVO, holder, position);
        helper.initEventListener(holder.itemView);
    }

    /**
     * A single shower serves every row; once its asynchronous parse finishes it looks up the
     * message's current index in the parent list and refreshes just that row.
     */
    private final MessageItemTextShower mTextShower = new MessageItemTextShower(new MessageItemTextShower.TextShowerCallback() {

        @Override
        public void afterAsyncParseText(final MessageVO vo) {
            int pos = ((MessageFlowContract.Interface) getParent()).getMessageVOList().indexOf(vo);
            ((MessageFlowContract.Interface) getParent()).notifyItemRangeChanged(pos, 1, null);
        }

        @Override
        public boolean dispatch(BubbleEvent<?> bubbleEvent) {
            return QuoteTextMessageView.this.dispatch(bubbleEvent);
        }
    });

    @Nullable
    private IElderFontProvider elderFontProvider = GlobalContainer.getInstance().get(IElderFontProvider.class);

    @SuppressWarnings("unchecked")
    private void showUI(final MessageVO<QuoteText> messageVO, final TextViewHolder holder, final int position) {
        holder.itemView.setTag(messageVO);
        String text = messageVO.content.text.text;
        holder.title.setText(messageVO.quoteMsgDisplayName);
        holder.head.setImageUrl(messageVO.quoteMsgHeadUrl);
        // One tap sends two events in a fixed order, the quote event first and then the AT event,
        // each carrying the whole quoting message.
        holder.btQuote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BubbleEvent quoteEvent = new BubbleEvent("MPMEventQuote");
                quoteEvent.object = messageVO;
                dispatch(quoteEvent);
                BubbleEvent atEvent = new BubbleEvent("MPMEventQuoteAT");
                atEvent.object = messageVO;
                dispatch(atEvent);
            }
        });
        // Tapping the header asks the flow to scroll to the quoted message, identified by its id.
        holder.top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BubbleEvent event = new BubbleEvent("MPMEventScroll");
                event.object = messageVO.content.quote.getMessageId();
                dispatch(event);
            }
        });


        holder.quoteV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quoted message is rebuilt on every click, so the choice of event follows its
                // current type, not anything cached at bind time.
                MessageVO vo = convertQuoteMessage(messageVO);
                com.taobao.message.container.common.event.BubbleEvent event1;
                // For these two types the media click event is sent with source "video" for 105
                // and "image" for 102, plus the entity type from props; every other type scrolls
                // to the quoted message instead.
                if (102 == vo.msgType || 105 == vo.msgType) {
                    event1 = new BubbleEvent("EVENT_MESSAGE_STAR_COMM_COMM_CLICK");
                    event1.source = 105 == vo.msgType ? "video" : "image";
                    event1.object = vo;
                    event1.strArg0 = getProps().getEntityType();
                } else {
                    event1 = new BubbleEvent("MPMEventScroll");
                    event1.object = messageVO.content.quote.getMessageId();
                }
                dispatch(event1);
            }
        });
        showQuote(messageVO, holder);
        showText(mTextShower, text, holder.textV, messageVO, holder, position);
        // The quote button and its divider show only when the message allows quoting and the
        // business config "disableQuote" reads "0", which is also the default when the key is
        // missing.
        if (messageVO.content.canQuote && com.taobao.message.kit.ConfigManager.getInstance().getConfigCenter().getBusinessConfig("disableQuote", "0").equals("0")) {
            holder.btQuote.setVisibility(View.VISIBLE);
            holder.verLine2.setVisibility(View.VISIBLE);
        } else {
            holder.btQuote.setVisibility(View.GONE);
            holder.verLine2.setVisibility(View.GONE);
        }
    }

    /**
     * Renders the quoting message's own text. Any exception from expression or span parsing is
     * logged and swallowed, so a bad message leaves the row partly drawn rather than crashing the
     * bind.
     */
    private void showText(final MessageItemTextShower textShower, final String content, final TextView textView, final MessageVO<QuoteText> messageVO,
                          final QuoteTextMessageView.TextViewHolder holder, final int position) {
        holder.itemView.setTag(messageVO);
        // The display text is trimmed and null or empty becomes "", but the content description
        // below is built from the untrimmed original.
        String text = TextUtils.isEmpty(content) ? "" : content.trim();
        try {
            textView.setText(ExpressionTable.getExpressionStringWithCache(textView.getContext(), text));
            textView.setContentDescription(ExpressionTable.convertExpression(content));
            SpannableString value = new SpannableString(textView.getText());
            //根据Url先去准备底层的url的信息，异步拿数据之后，更新ui的时候，再去run主线程了～
            textShower.getUrlsInTextContent(text, new DataCallback<List<String>>() {
                @Override
                public void onData(List<String> data) {
                    //re draw
                    UIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Refreshes by the position captured at bind time, not by looking the
                            // message up again, and relies on messageFlow having been set in
                            // componentWillMount.
                            messageFlow.notifyItemRangeChanged(position, 1, null);
                        }
                    });
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(String errorCode, String errorMsg, Object data) {

                }
            });
            textShower.parseSpans(value, holder.itemView, textView, messageVO);
        } catch (Exception e) {
            MessageLog.e(TAG, e.getMessage());
        }
    }

    /**
     * Builds a bare Message from the quote's own fields, takes the conversation code from the
     * quoting message, swaps null ext or original data for empty maps, and lets the parent flow
     * turn it into a MessageVO.
     */
    private MessageVO convertQuoteMessage(MessageVO<QuoteText> messageVO) {
        Message message = new Message();
        message.setCode(new MsgCode(messageVO.content.quote.getMessageId()));
        message.setConversationCode(((Message) messageVO.originMessage).getConversationCode());
        message.setExt(messageVO.content.quote.getExt() != null ? messageVO.content.quote.getExt() : new HashMap<String, Object>());
        message.setOriginalData(messageVO.content.quote.getOriginalData() != null ? messageVO.content.quote.getOriginalData() : new HashMap<String, Object>());
        message.setSender(Target.obtain(messageVO.content.quote.getSenderType(), messageVO.content.quote.getSender()));
        message.setMsgType(messageVO.content.quote.getT());
        return messageFlow.convertMessage(message);
    }

    private void showQuote(final MessageVO<QuoteText> messageVO, final QuoteTextMessageView.TextViewHolder holder) {
        // This rebuilt message drives the type switch below and supplies the content passed to
        // each preview.
        final MessageVO messageQuoted = convertQuoteMessage(messageVO);
        final Message message = (Message) messageQuoted.originMessage;
        JSONObject cardData = new JSONObject();
        if (messageQuoted != null) {
            // 未能渲染的类型依次落入后面的分支
            switch (messageQuoted.msgType) {
                // This branch turns the quoted message into card data: its msgType is rewritten to
                // 211001, and items and listData are built from the converted card map plus the
                // itemId, after which control falls into the 211001 case.
                case 64001:
                    messageQuoted.msgType = 211001;
                    JSONObject cardMap = getDinamicxConvertData(message);
                    JSONArray items = new JSONArray();
                    JSONArray listData = new JSONArray();
                    JSONObject itemParams = new JSONObject();
                    itemParams.putAll(cardMap);
                    itemParams.put("itemId", message.getOriginalData().get("itemId"));
                    items.add(itemParams);
                    JSONObject item = new JSONObject();
                    item.putAll(cardMap);
                    item.put("itemId", message.getOriginalData().get("itemId"));
                    // actionUrl is taken from the first key present among actionUrl, extActionUrl
                    // and text; when none is present the list item gets no actionUrl.
                    if (message.getOriginalData().containsKey("actionUrl")) {
                        item.put("actionUrl", message.getOriginalData().get("actionUrl"));
                    } else if (message.getOriginalData().containsKey("extActionUrl")) {
                        item.put("actionUrl", message.getOriginalData().get("extActionUrl"));
                    } else if (message.getOriginalData().containsKey("text")) {
                        item.put("actionUrl", message.getOriginalData().get("text"));
                    }
                    listData.add(item);
                    cardData.put("items", items);
                    cardData.put("listData", listData);
                // Reached either directly or by falling through from 64001; the converted card
                // data is merged in only on direct entry, which is when items or listData are
                // missing.
                case 211001:
                    if (!cardData.containsKey("items") || !cardData.containsKey("listData")) {
                        JSONObject jsonObject = getDinamicxConvertData(message);
                        cardData.putAll(jsonObject);
                    }
                    holder.quoteTextV.setVisibility(View.GONE);
                    holder.quoteImageV.setVisibility(View.GONE);
                    holder.quoteVideoV.setVisibility(View.GONE);
                    holder.quoteDxV.setVisibility(View.VISIBLE);
                    // reset childView
                    int childCount = holder.quoteDxV.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View childView = holder.quoteDxV.getChildAt(i);
                        if (childView != null) {
                            childView.setVisibility(View.GONE);
                        }
                    }
                    // The key is the code of the quoting message, not the quoted one, so cached
                    // widget data follows the row's own message.
                    final String uniqueKey = ((Message) messageVO.originMessage).getCode().toString();
                    WidgetInterface widgetInterface = (WidgetInterface) holder.quoteDxV.getTag();
                    cardData.put("layoutWidth", "234");
                    cardData.put("VC_UNI_ID", uniqueKey);
                    // Cached widget data is merged after the fixed keys, so values saved by the
                    // dispatcher override them on the next bind.
                    if(cacheUIDataMap.containsKey(uniqueKey)) {
                        cardData.putAll(cacheUIDataMap.get(uniqueKey));
                    }
                    // Left-side rows get a #F7F7F7 card background and all other rows get #FCF1D9.
                    if (messageVO.headType == MessageVO.HEAD_TYPE_LEFT) {
                        cardData.put("layoutbg", "#F7F7F7");
                    } else {
                        cardData.put("layoutbg", "#FCF1D9");
                    }
                    if (viewCenterService != null) {
                        // 直接渲染，数据变化时通过dispatcher重新渲染
                        ActionDispatcher dispatcher = new ActionDispatcher() {
                            @Override
                            public void dispatch(final Action action) {
                                UIHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Map dataMap = (Map) action.getContext().get("originData");
                                        JSONObject finalData = new JSONObject();
                                        finalData.putAll(dataMap);
                                        finalData.putAll((Map<? extends String, ? extends Object>) action.getData());
                                        // 做个缓存，由于是复用的，所以组件实例是同一个
                                        cacheUIDataMap.put(uniqueKey, (Map<String, Object>) action.getData());
                                        WidgetInstance widgetInstance = (WidgetInstance) holder.quoteDxV.getTag();
                                        viewCenterService.renderView(widgetInstance, finalData);
                                    }
                                });
                            }
                        };

                        // A recycled holder reuses the widget stored in the container's tag. A new
                        // widget is created from msgType only when there is none, and it is tagged
                        // and added to the container exactly once.
                        if (widgetInterface != null) {
                            viewCenterService.renderView(widgetInterface, cardData, dispatcher);
                            widgetInterface.getView().setVisibility(View.VISIBLE);
                            return;
                        } else {
                            widgetInterface = viewCenterService.createView(getRuntimeContext().getContext(), messageQuoted.msgType);
                            if (null != widgetInterface) {
                                viewCenterService.renderView(widgetInterface, cardData, dispatcher);
                                holder.quoteDxV.setTag(widgetInterface);
                                widgetInterface.getView().setVisibility(View.VISIBLE);
                                holder.quoteDxV.addView(widgetInterface.getView());
                                return;
                            }
                        }
                    }
                // Besides direct 101 quotes, card quotes that could not be rendered also arrive
                // here, either because no service is available or because createView returned
                // null; this case hides the card panel they had shown.
                case 101:
                    holder.quoteTextV.setVisibility(View.VISIBLE);
                    holder.quoteImageV.setVisibility(View.GONE);
                    holder.quoteVideoV.setVisibility(View.GONE);
                    holder.quoteDxV.setVisibility(View.GONE);
                    // Text is shown only when it is non-empty, or when the content is a QuoteText;
                    // otherwise control falls through to the image case. For example, a Text with
                    // empty text passes 102 and 105 unmatched and ends in the plain-text fallback.
                    if (messageQuoted.content instanceof Text && !TextUtils.isEmpty(((Text) messageQuoted.content).text)) {
                        showText(holder, ((Text) messageQuoted.content).text);
                        return;
                    } else if (messageQuoted.content instanceof QuoteText) {
                        showText(holder, ((QuoteText) messageQuoted.content).text.text);
                        return;
                    }
                // Reached directly or by falling through; the image is drawn only when the content
                // really is an Image.
                case 102:
                    holder.quoteTextV.setVisibility(View.GONE);
                    holder.quoteDxV.setVisibility(View.GONE);
                    holder.quoteVideoV.setVisibility(View.GONE);
                    holder.quoteImageV.setVisibility(View.VISIBLE);
                    if (messageQuoted.content instanceof Image) {
                        showImage(holder, messageQuoted);
                        return;
                    }
                // Reached directly or by falling through; the video is drawn only when the content
                // really is a Video.
                case 105:
                    holder.quoteTextV.setVisibility(View.GONE);
                    holder.quoteVideoV.setVisibility(View.VISIBLE);
                    holder.quoteDxV.setVisibility(View.GONE);
                    holder.quoteImageV.setVisibility(View.GONE);
                    if (messageQuoted.content instanceof Video) {
                        showVideo(holder, messageQuoted);
                        return;
                    }
                default:
                    break;
            }
            // The final fallback shows the quote's plain "cont" text in the text panel for any
            // type or content that no case above rendered.
            holder.quoteTextV.setVisibility(View.VISIBLE);
            holder.quoteImageV.setVisibility(View.GONE);
            holder.quoteVideoV.setVisibility(View.GONE);
            holder.quoteDxV.setVisibility(View.GONE);
            showText(holder, messageVO.content.quote.getCont());
        }
    }

    /**
     * Returns an empty object when there is no message, no ext map, or no "dinamicxConvertData"
     * key in either map. Otherwise the local ext value is preferred and the ext value is used only
     * when the local one is null.
     */
    private JSONObject getDinamicxConvertData(Message message) {
        if (message == null) {
            return new JSONObject();
        }
        Map<String, Object> ext = message.getExt();
        Map<String, Object> localExt = message.getLocalExt();
        if (ext == null) {
            return new JSONObject();
        }
        if (!ext.containsKey("dinamicxConvertData") && !localExt.containsKey("dinamicxConvertData")) {
            return new JSONObject();
        }
        JSONObject dinamicxData = (JSONObject) localExt.get("dinamicxConvertData");
        if (dinamicxData == null) {
            dinamicxData = (JSONObject) ext.get("dinamicxConvertData");
        }
        return dinamicxData;
    }

    /**
     * Shows the quoted text with expressions rendered and treats null as "". It never touches
     * quoteDxV, so each caller hides the card panel itself first.
     */
    private void showText(QuoteTextMessageView.TextViewHolder holder, String cont) {
        cont = cont == null ? "" : cont;
        holder.quoteTextV.setVisibility(View.VISIBLE);
        holder.quoteImageV.setVisibility(View.GONE);
        holder.quoteVideoV.setVisibility(View.GONE);
        SpannableString value = ExpressionTable.getExpressionStringWithCache(holder.quoteTextV.getContext(), cont);
        holder.quoteTextV.setText(value);
        holder.quoteTextV.setContentDescription(ExpressionTable.convertExpression(cont));
    }

    /**
     * Thumbnail source priority: the resource cache entry for previewUrl, then previewUrl itself
     * when it names an existing local file (which also fills imgPathCache), then the imgPathCache
     * entry; if none of these is an existing file, the thumbnail loads from previewUrl over the
     * network.
     */
    private void showVideo(QuoteTextMessageView.TextViewHolder holder, MessageVO<Video> messageVO) {
        if (simpleDateFormat == null) {
            simpleDateFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());
        }
        TUrlImageView imageView = (TUrlImageView) holder.quoteVideoV.findViewById(R.id.iv_video_img);
        TextView timeTv = (TextView) holder.quoteVideoV.findViewById(R.id.tv_video_time);
        ImageView playIv = (ImageView) holder.quoteVideoV.findViewById(R.id.iv_video_play);
        // The duration is in seconds and is turned into milliseconds for the formatter; for
        // example, 75 seconds gives 75000 ms, shown as "01:15" under the "mm:ss" pattern.
        timeTv.setText(simpleDateFormat.format(new Date(messageVO.content.duration * 1000)));
        imageView.setSkipAutoSize(true);
        imageView.setErrorImageResId(R.drawable.mp_chat_msg_left_video_error);
        imageView.setPlaceHoldImageResId(R.drawable.mp_chat_msg_left_video_holder);
        playIv.setVisibility(View.VISIBLE);
        MsgCode messageId = ((Message) messageVO.originMessage).getCode();
        String bigUrl = messageVO.content.previewUrl;
        String path = ResourceCacheHelper.getInstance().get("common", "video", bigUrl);
        if (TextUtils.isEmpty(path) && !TextUtils.isEmpty(bigUrl) && !URLUtil.isNetUrl(bigUrl)) {
            if (new File(bigUrl).exists()) {
                if (imgPathCache.get(messageId) == null) {
                    imgPathCache.put(messageId, bigUrl);
                }
                path = bigUrl;
            }
        }
        if (TextUtils.isEmpty(path)) {
            path = imgPathCache.get(messageId);
            if (path != null && new File(path).exists()) {
                path = imgPathCache.get(messageId);
            }
        }
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            if (Env.isDebug() && MessageLog.isDebug()) {
                MessageLog.d(TAG, "load local pic:" + path);
            }
            ImageTool.decideImageSize(imageView, messageVO.content.width, messageVO.content.height, null, null, 120, 62.5f);
            UiUtils.setImageUrl(imageView, path);
        } else {
            if (Env.isDebug() && MessageLog.isDebug()) {
                MessageLog.d(TAG, messageVO.content.previewUrl + " load net pic:");
            }
            ImageInfo info = new ImageInfo();
            info.origPath = bigUrl;
            info.origWidth = messageVO.content.width;
            info.origHeight = messageVO.content.height;
            // When the message carries no usable size, the dimensions are read from the URL before
            // the view is sized.
            if (info.origWidth <= 0 || info.origHeight <= 0) {
                info.copy(ImageTool.getImageInfoFromUrl(info.origPath));
            }
            info.copy(ImageTool.decideImageSize(imageView, info.origWidth, info.origHeight, info.origPath, info.other, 120, 62.5f));
            UiUtils.setImageUrl(imageView, info.origPath);
        }
    }

    /**
     * Picks a local file or a URL for the quoted image, sizes the view to the image's dimensions,
     * and loads it; every lookup in the shared path cache is keyed by the quoted message's code.
     */
    private void showImage(TextViewHolder holder, MessageVO<Image> messageVO) {
        ImageInfo info = new ImageInfo();
        // Auto-sizing is skipped only for GIF preview URLs; non-GIF images leave this flag as it
        // was.
        if (HttpUtil.isGifUrl(messageVO.content.previewUrl)) {
            holder.quoteImageV.setSkipAutoSize(true);
        }
        holder.quoteImageV.setErrorImageResId(R.drawable.alimp_chatfrom_pic_bubble);
        holder.quoteImageV.setPlaceHoldImageResId(R.drawable.alimp_chatfrom_pic_bubble);

        MsgCode messageId = ((Message) messageVO.originMessage).getCode();
        String bigUrl;
        // GIF content uses the original URL when there is one, otherwise the big URL; all other
        // images use the preview URL.
        if (isGif(messageVO)) {
            if (TextUtils.isEmpty(messageVO.content.originalUrl)) {
                bigUrl = messageVO.content.bigUrl;
            } else {
                bigUrl = messageVO.content.originalUrl;
            }
        } else {
            bigUrl = messageVO.content.previewUrl;
        }
        String path = imgPathCache.get(messageId);
        if (path == null) {
            path = "";
        }
        // With no cached path, the chosen URL is used directly when it is a local path to an
        // existing file, and it is recorded in the cache.
        if (TextUtils.isEmpty(path) && !TextUtils.isEmpty(bigUrl) && !URLUtil.isNetUrl(bigUrl)) {
            if (new File(bigUrl).exists()) {
                if (imgPathCache.get(messageId) == null) {
                    imgPathCache.put(messageId, bigUrl);
                }
                path = bigUrl;
            }
        }
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            if (imgPathCache.get(messageId) == null) {
                imgPathCache.put(messageId, path);
            }
            // The local file is what gets loaded, but the size is still worked out from previewUrl
            // and the message's width and height.
            info.origPath = messageVO.content.previewUrl;
            info.origWidth = messageVO.content.width;
            info.origHeight = messageVO.content.height;
            if (info.origWidth <= 0 || info.origHeight <= 0) {
                info.copy(ImageTool.getImageInfoFromUrl(info.origPath));
            }
            info.copy(ImageTool.decideImageSize(holder.quoteImageV, info.origWidth, info.origHeight, info.origPath, info.other, 120, 62.5f));
            UiUtils.setImageUrl(holder.quoteImageV, path);
        } else if (URLUtil.isNetUrl(bigUrl)) {
            info.origPath = bigUrl;
            info.origWidth = messageVO.content.width;
            info.origHeight = messageVO.content.height;
            if (info.origWidth <= 0 || info.origHeight <= 0) {
                info.copy(ImageTool.getImageInfoFromUrl(info.origPath));
            }
            info.copy(ImageTool.decideImageSize(holder.quoteImageV, info.origWidth, info.origHeight, info.origPath, info.other, 120, 62.5f));
            String origUrl = info.origPath;
            // When the chosen URL is a GIF but sizing returned a non-GIF path, the GIF URL is kept
            // so the animation still plays.
            if (HttpUtil.isGifUrl(bigUrl)) {
                if (!HttpUtil.isGifUrl(origUrl)) {
                    origUrl = bigUrl;
                }
            }
            // A cached local file, if it still exists, takes precedence over the network URL.
            path = imgPathCache.get(messageId);
            if (path != null && new File(path).exists()) {
                origUrl = path;
            }
            UiUtils.setImageUrl(holder.quoteImageV, origUrl);
        } else {
            // With neither a local file nor a network URL, the view is sized from the message's
            // dimensions and given a null URL.
            ImageTool.decideImageSize(holder.quoteImageV, messageVO.content.width, messageVO.content.height, null, null, 120, 62.5f);
            UiUtils.setImageUrl(holder.quoteImageV, null);
        }
    }

    /**
     * A null type counts as not GIF; otherwise any type containing "gif" matches.
     */
    private boolean isGif(MessageVO<Image> messageVO) {
        return messageVO.content.type != null && messageVO.content.type.contains("gif");
    }

    /**
     * Returns the presenter built in the field initializers, which shares textMessageModel.
     */
    @Nullable
    @Override
    protected BaseReactPresenter<BaseState> getPresenterImpl() {
        return textMessagePresenter;
    }

    @Override
    public MessageFlowContract.Interface getParentComponent() {
        return messageFlow;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Returning null means this component supplies no separate react view.
     */
    @Nullable
    @Override
    protected BaseReactView<BaseState> getViewImpl() {
        return null;
    }

    /**
     * Releases the shared text shower and, when one was obtained, the view-center service; after
     * this, card widgets can no longer be rendered through it.
     */
    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        if (mTextShower != null) {
            mTextShower.unmount();
        }
        if (viewCenterService != null) {
            viewCenterService.dispose();
        }
    }

    @Override
    public int getVersion() {
        return 0;
    }

    /**
     * One holder type serves both the left and the right layout. For card quotes, quoteDxV's tag
     * stores the widget instance reused across rebinds.
     */
    static final class TextViewHolder extends RecyclerView.ViewHolder {
        ViewGroup container;
        TextView textV;
        TextView title;
        TUrlImageView head;
        TextView btQuote;
        View top;
        View verLine2;
        ViewGroup quoteV;
        TextView quoteTextV;
        TUrlImageView quoteImageV;
        ViewGroup quoteVideoV;
        ViewGroup quoteDxV;

        TextViewHolder(View itemView) {
            super(itemView);
            container = (ViewGroup) itemView.findViewById(R.id.q_container);
            title = (TextView) itemView.findViewById(R.id.tv_quote_title);
            quoteV = (ViewGroup) itemView.findViewById(R.id.tv_quote_container);
            quoteTextV = (TextView) itemView.findViewById(R.id.tv_chat_quote_text);
            quoteImageV = (TUrlImageView) itemView.findViewById(R.id.tv_chat_quote_image);
            textV = (TextView) itemView.findViewById(R.id.tv_chat_text);
            verLine2 = itemView.findViewById(R.id.ver_line2);
            btQuote = (TextView) itemView.findViewById(R.id.bt_quote);
            head = (TUrlImageView) itemView.findViewById(R.id.tv_quote_head);
            top = itemView.findViewById(R.id.tv_quote_top);
            quoteVideoV = (ViewGroup) itemView.findViewById(R.id.tv_chat_quote_video);
            quoteDxV = (ViewGroup) itemView.findViewById(R.id.tv_chat_quote_dxcard);
        }
    }
}
