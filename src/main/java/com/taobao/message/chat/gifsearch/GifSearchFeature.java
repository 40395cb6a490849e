/*
 * Suggests GIFs above the chat input for short texts the user types, and at most once per
 * conversation it offers a greeting suggestion when the loaded first page holds a marked message.
 * Text-change events are pushed into a subject. A debounced reactive pipeline filters them,
 * queries a GIF search data source through a command, and on the main thread hands the first
 * non-empty result to refreshView. refreshView lazily creates one view through the view-center
 * service, attaches it as an input header and starts a five-second hide timer that scroll events
 * restart. The chat, input and quote-input components arrive asynchronously and are kept in fields
 * once published. Many bubble events, a sent-GIF notification and the timer detach the view again.
 */
package com.taobao.message.chat.gifsearch;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.chat.api.component.chat.ChatContract;
import com.taobao.message.chat.api.component.chatinput.InputContract;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.quoteinput.QuoteInputComponent;
import com.taobao.message.chat.gifsearch.source.GifSearchSource;
import com.taobao.message.chatv2.viewcenter.IViewCenterProvider;
import com.taobao.message.chatv2.viewcenter.IViewCenterService;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.custom.appfrm.MainThreadScheduler;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.core.ActionDispatcher;
import com.taobao.message.lab.comfrm.inner2.Command;
import com.taobao.message.lab.comfrm.render.WidgetInterface;
import com.taobao.message.service.rx.rx.PureObservable;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@ExportExtension
public class GifSearchFeature extends ChatBizFeature {
    public static final String NAME = "extension.message.chat.gifsearch";
    private static final String TAG = "GifSearchFeature";
    private static final String KEY_DEGRADE_SAYHI = "degrade_sayhi";
    /**
     * Longest input, in characters, that still triggers a search when the config value is missing
     * or cannot be parsed.
     */
    private static final int DEFAULT_LENGTH = 4;
    /**
     * Debounce window in milliseconds, used when the config value is missing or cannot be parsed.
     */
    private static final int DEFAULT_GAP = 1000;
    /**
     * Carries raw input text from handleEvent, plus the one-time greeting, into the search
     * pipeline built in componentWillMount.
     */
    private Subject<String> mInputTextSubject = PublishSubject.create();
    private ChatContract.IChat mChat;
    private InputContract.IInput mInput;
    @Nullable
    private QuoteInputComponent quoteInputComponent;
    private WidgetInterface gifSearchView;
    /**
     * Set from the first marked message found on the first page; once set, every later render tags
     * its data with this type and sourceType 1.
     */
    private String mSayHiType;
    private IViewCenterService viewCenterService;

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);

        String gapStr = ConfigCenterManager.getBusinessConfig("gifSearchGap", String.valueOf(DEFAULT_GAP));
        String lenStr = ConfigCenterManager.getBusinessConfig("gifSearchLength", String.valueOf(DEFAULT_LENGTH));
        long gap = 1000;
        int len = DEFAULT_LENGTH;
        // Both values are parsed in one try block. If the gap parses but the length does not, the
        // parsed gap is kept and the length stays 4. If the gap fails, the length is never read
        // and both keep their defaults.
        try {
            gap = Long.parseLong(gapStr);
            len = Integer.parseInt(lenStr);
        } catch (Exception e) {
        }

        // The chat, quote-input and input components are captured whenever the group publishes
        // them; until then these fields stay null.
        mDisposables.add(
            componentGroup.observeComponentByClass(ChatContract.IChat.class).subscribe(new Consumer<ChatContract.IChat>() {
                @Override
                public void accept(ChatContract.IChat iChat) throws Exception {
                    mChat = iChat;
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    MessageLog.e(TAG, Log.getStackTraceString(throwable));
                }
            }));

        mDisposables.add(
            componentGroup.observeComponentByClass(QuoteInputComponent.class).subscribe(new Consumer<QuoteInputComponent>() {
                @Override
                public void accept(QuoteInputComponent component) throws Exception {
                    quoteInputComponent = component;
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    MessageLog.e(TAG, Log.getStackTraceString(throwable));
                }
            }));

        mDisposables.add(
            componentGroup.observeComponentByClass(InputContract.IInput.class).subscribe(new Consumer<InputContract.IInput>() {
                @Override
                public void accept(InputContract.IInput iInput) throws Exception {
                    mInput = iInput;
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    MessageLog.e(TAG, Log.getStackTraceString(throwable));
                }
            }));

        final int finalLen = len;
        // Only text left unchanged for gap milliseconds gets through. With the default 1000,
        // typing a, ab and abc within one second yields a single search for abc.
        mDisposables.add(mInputTextSubject.debounce(gap, TimeUnit.MILLISECONDS)
            .filter(new Predicate<String>() {
                @Override
                public boolean test(@NonNull String s) throws Exception {
                    // Text starting with @, or typed while a quote is active, is dropped, so the
                    // view keeps whatever state it already has.
                    boolean quoteActive = quoteInputComponent != null && quoteInputComponent.isQuoteActive();
                    return !s.startsWith("@") && !quoteActive;
                }
            })
            .flatMap(new Function<String, ObservableSource<List<GifSearchModel>>>() {
                @Override
                public ObservableSource<List<GifSearchModel>> apply(@NonNull String s) throws Exception {
                    // Empty text or text longer than the limit maps to an empty list, which hides
                    // the view. With the default limit 4, a four-character text is searched and a
                    // five-character one hides the suggestion.
                    if (!TextUtils.isEmpty(s) && s.length() <= finalLen) {
                        // Asks for up to 20 results for the single keyword.
                        return fetchList(Collections.singletonList(s), 20);
                    } else {
                        return Observable.just(Collections.<GifSearchModel>emptyList());
                    }
                }
            })
            .observeOn(MainThreadScheduler.create())
            .subscribe(new Consumer<List<GifSearchModel>>() {
                @Override
                public void accept(List<GifSearchModel> gifSearchModels) throws Exception {
                    if (!CollectionUtil.isEmpty(gifSearchModels)) {
                        // This runs on the main thread because refreshView touches views. Only the
                        // first model is used, and fetchList emits at most one model, which always
                        // has a non-empty GIF list.
                        refreshView(gifSearchModels.get(0));
                    } else {
                        refreshView(null);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    MessageLog.e(TAG, Log.getStackTraceString(throwable));
                }
            }));

        // Without a view-center provider context the service stays null, and refreshView then
        // never shows a suggestion.
        if (componentGroup.getRuntimeContext().getContext() instanceof IViewCenterProvider) {
            viewCenterService = ((IViewCenterProvider) componentGroup.getRuntimeContext().getContext()).getViewCenterService();
        } else {
            viewCenterService = null;
        }
    }

    /**
     * Searches only the first keyword and wraps the result in a list of zero or one. A model
     * without a GIF list, or with an empty one, becomes an empty list, which hides the view. An
     * empty keyword list completes without emitting, leaving the view unchanged.
     */
    private Observable<List<GifSearchModel>> fetchList(List<String> keywordList, int count) {
        if (CollectionUtil.isEmpty(keywordList)) {
            return Observable.empty();
        }
        return fetch(keywordList.get(0), count)
            .map(new Function<GifSearchModel, List<GifSearchModel>>() {
                @Override
                public List<GifSearchModel> apply(@NonNull GifSearchModel gifSearchModel) throws Exception {
                    if (gifSearchModel.gifList == null || CollectionUtil.isEmpty(gifSearchModel.gifList.list)) {
                        return Collections.emptyList();
                    } else {
                        return Collections.singletonList(gifSearchModel);
                    }
                }
            });
    }

    /**
     * Runs the gifSearch data source command inside the subscribe callback and emits at most one
     * model, stamped with the searched text, before completing.
     */
    private Observable<GifSearchModel> fetch(String text, int count) {
        final GifSearchSource source = new GifSearchSource();
        source.identifier(mIdentity);
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("text", text);
        dataMap.put("pageSize", count);
        // The source gets a fixed keyword length limit of 4 here, independent of the configured
        // length used for filtering.
        dataMap.put("maxKeywordsLength", 4);
        Command command = new Command.Build("source.message.data.gifSearch", "performSearch")
            .data(dataMap).build();
        Map<String, Object> props = new HashMap<>();
        // Captured so the callback can stamp the keyword that produced the result into the model;
        // convertDXData later sends it as searchWord.
        final String keyword = text;

        return PureObservable.create(new ObservableOnSubscribe<GifSearchModel>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<GifSearchModel> emitter) throws Exception {
                source.use(command, props, new ActionDispatcher() {
                    @Override
                    public void dispatch(Action action) {
                        JSONObject data = (JSONObject) action.getData();
                        // A null payload completes without a value, so the pipeline emits nothing
                        // and the view is left as it is.
                        if (data != null) {
                            GifSearchModel gifSearchModel = new GifSearchModel();
                            try {
                                // If parsing fails, the empty model created above is emitted
                                // instead. Its null gifList makes fetchList return an empty list,
                                // and the view is hidden.
                                gifSearchModel = JSON.parseObject(data.toJSONString(), GifSearchModel.class);
                            } catch (Throwable ex) {
                                MessageLog.e(TAG, Log.getStackTraceString(ex));
                            }
                            gifSearchModel.keyword = keyword;
                            emitter.onNext(gifSearchModel);
                        }
                        // Completion follows the first dispatch, so one command yields at most one
                        // model.
                        emitter.onComplete();
                    }
                });
            }
        });
    }

    /**
     * A null model detaches the view if it is attached but keeps the instance for reuse. A
     * non-null model shows the view, creating it on first use.
     */
    private void refreshView(GifSearchModel model) {
        if (model == null) {
            if (gifSearchView != null && gifSearchView.getView().getParent() != null && mChat != null) {
                mChat.removeInputHeader(gifSearchView.getView(), false);
            }
            return;
        }
        if (viewCenterService == null) {
            return;
        }
        if (gifSearchView == null) {
            // Created once and then reused; if creation returns null, the field stays null and the
            // next result tries again.
            gifSearchView = viewCenterService.createView(mContext, 242008);

            if (gifSearchView != null && mChat != null) {
                viewCenterService.renderView(gifSearchView, convertDXData(model));
                // The hide timer starts when the view is attached, so an untouched suggestion
                // disappears after five seconds.
                startDelayHideTask(5000);
                mChat.addInputHeader(gifSearchView.getView(), false, 0, 2);
            }
        } else {
            // When the view is already attached the timer is not restarted, so the earlier
            // five-second countdown keeps running while the content updates.
            if (gifSearchView.getView().getParent() == null) {
                startDelayHideTask(5000);
                mChat.addInputHeader(gifSearchView.getView(), false, 0, 2);
            }
            // The onAppear action is posted to the reused widget for every new result, before the
            // new data is rendered.
            gifSearchView.postAction(new Action.Build("onAppear").build());
            viewCenterService.renderView(gifSearchView, convertDXData(model));
        }
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // Each non-initial text change feeds the subject. Text set while initializing the input is
        // ignored, so it does not start a search.
        if (equalsEvent(event, "event.message.input.texChanged")) {
            CharSequence charSequence = (CharSequence) event.data.get("charsequence");
            boolean isInitTxt = Boolean.TRUE.equals(event.data.get("isInitTxt"));
            if (charSequence != null && !isInitTxt) {
                mInputTextSubject.onNext(charSequence.toString());
            }
        } else if (equalsEvent(event, "event.message.first.page")) {
            //配置中心开关，0表示不降级，1表示降级
            if ("1".equals(ConfigCenterManager.getBusinessConfig(KEY_DEGRADE_SAYHI, "0"))) {
                // When degraded, the event goes straight to the parent handler and skips
                // considerHideGifSearchView.
                MessageLog.e(TAG, "degrade");
                return super.handleEvent(event);
            }

            //延时500ms执行
            UIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MessageFlowContract.IMessageFlow iMessageFlow = mChat.getMessageFlowInterface();
                    // The original messages are copied into a new list, so sorting does not
                    // reorder the message flow's own list.
                    List<Message> list = new ArrayList<>();
                    if (iMessageFlow == null || iMessageFlow.getMessageVOList() == null) {
                        return;
                    }
                    for (MessageVO item : iMessageFlow.getMessageVOList()) {
                        list.add((Message) item.originMessage);
                    }
                    //按微秒时间升序排序
                    Collections.sort(list, new Comparator<Message>() {
                        @Override
                        public int compare(Message o1, Message o2) {
                            // Compares with < and > instead of subtracting, so large microsecond
                            // values cannot overflow the int result.
                            if (o1.getSortTimeMicrosecond() < o2.getSortTimeMicrosecond()) {
                                return -1;
                            } else if (o1.getSortTimeMicrosecond() > o2.getSortTimeMicrosecond()) {
                                return 1;
                            }
                            return 0;
                        }
                    });

                    IAccount account = AccountContainer.getInstance().getAccount(mIdentity);
                    boolean needSayhi = false;
                    boolean hasFirHi = false;
                    // Walks messages oldest first. The first message whose ext carries
                    // firstHiFiveMsgType turns the greeting on and records its type, and a later
                    // message sent by the current account turns it off. Own messages before the
                    // marker are not checked: own message, marker, peer message gives a greeting,
                    // while marker followed by own message gives none.
                    for (Message item : list) {
                        if (hasFirHi == false) {
                            String firstHiFiveMsgType = ValueUtil.getString(item.getExt(), "firstHiFiveMsgType");
                            if (!TextUtils.isEmpty(firstHiFiveMsgType)) {
                                hasFirHi = true;
                                needSayhi = true;
                                mSayHiType = firstHiFiveMsgType;
                                continue;
                            }
                        }
                        if (hasFirHi == true &&
                            item.getSender() != null &&
                            TextUtils.equals(item.getSender().getTargetId(), String.valueOf(account.getUserId())) &&
                            TextUtils.equals(item.getSender().getTargetType(), String.valueOf(account.getTargetType()))) {
                            //之后有了自己发送的消息，就不需要触发sayhi
                            MessageLog.e(TAG, "has self sentMsg");
                            needSayhi = false;
                            break;
                        }
                    }

                    // The preference defaults to true and is set to false once the greeting fires,
                    // so each conversation code gets the greeting at most once.
                    boolean hadShowBar = SharedPreferencesUtil.getBooleanSharedPreference("firstHiFive" + mConversationCode, true);
                    if (needSayhi && hadShowBar && mInputTextSubject != null) {
                        // The greeting passes through the same debounce, filter and length check
                        // as typed text, so it is dropped if a quote is active.
                        mInputTextSubject.onNext("你好");
                        SharedPreferencesUtil.addBooleanSharedPreference("firstHiFive" + mConversationCode, false);
                    }
                }
            }, 500);

        }

        // Runs for every bubble event, including text changes, so each keystroke hides the view
        // until the debounced search shows a new result.
        considerHideGifSearchView(event);
        return super.handleEvent(event);
    }

    @Override
    public void onReceive(NotifyEvent<?> event) {
        super.onReceive(event);
        // Removal and clearing of the input are posted to the main thread; the view instance is
        // detached but kept for reuse.
        if (equalsEvent(event, GifSendEventHandler.EVENT_GIF_SENT) && gifSearchView != null) {
            //发送后移除联想栏并清空输入框
            UIHandler.postMain(new Runnable() {
                @Override
                public void run() {
                    if (mChat != null) {
                        mChat.removeInputHeader(gifSearchView.getView(), false);
                    }
                    if (mInput != null) {
                        mInput.setInputText("");
                    }
                }
            });

        } else if (equalsEvent(event, "event.chat.input.associateGifScrollBegin") || equalsEvent(event, "event.chat.input.associateGifScrollEnd")) {
            if (gifSearchView == null) {
                return;
            }
            // Scroll start and end both restart the five-second timer, so the view stays while the
            // GIF list is scrolled and vanishes five seconds after the last scroll event.
            startDelayHideTask(5000);
        }
    }

    /**
     * Builds the render data for the view from the model and the chat's identity; sourceType is 1
     * once a greeting type is known and 0 otherwise.
     */
    private JSONObject convertDXData(GifSearchModel model) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("conversationCode", mConversationCode);
        jsonObject.put("dataSource", ChatConstants.getDataSourceType(mParam));
        jsonObject.put("searchWord", model.keyword);
        jsonObject.put("style", model.style);
        if (!TextUtils.isEmpty(mSayHiType)) {
            jsonObject.put("type", mSayHiType);
            jsonObject.put("sourceType", "1");
        } else {
            jsonObject.put("sourceType", "0");
        }
        try {
            // gifList is serialized and parsed back to get a JSONObject. If that fails, the key is
            // left out and the rest is still rendered.
            jsonObject.put("gifList", JSON.parseObject(JSON.toJSONString(model.gifList)));
        } catch (Exception e) {
            MessageLog.e(TAG, Log.getStackTraceString(e));
        }

        //props，为行为打点传递的一些参数
        JSONObject props = new JSONObject();
        props.put("bizType", mBizType);
        // spmc and spmd are sent as 0 only when an spmb value exists; otherwise props carry only
        // bizType.
        String bubblePrp = mParam.getString("spmb");
        if (!TextUtils.isEmpty(bubblePrp)) {
            props.put("spmb", bubblePrp);
            props.put("spmc", 0);
            props.put("spmd", 0);
        }
        jsonObject.put("props", props);

        return jsonObject;
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        if (viewCenterService != null) {
            viewCenterService.dispose();
        }
        // A pending hide is cancelled so the task does not run after unmount.
        UIHandler.removeCallbacks(hideGifSearchViewTask);
    }

    /**
     * One shared instance, so startDelayHideTask can cancel it by identity; it only detaches a
     * view that exists.
     */
    private final Runnable hideGifSearchViewTask = new Runnable() {
        @Override
        public void run() {
            if (gifSearchView != null) {
                refreshView(null);
            }
        }
    };

    private void startDelayHideTask(long delay) {
        // Removing first keeps at most one pending hide, so every call restarts the countdown from
        // the given delay.
        UIHandler.removeCallbacks(hideGifSearchViewTask);
        UIHandler.postDelayed(hideGifSearchViewTask, delay);
    }

    /**
     * Hides the view for input visibility, message-flow touches, bubble touches, card clicks and
     * text changes. Other events, a missing view or an event without a name leave it alone.
     */
    private void considerHideGifSearchView(BubbleEvent<?> event) {
        if (gifSearchView == null) {
            return;
        }
        String name = event == null ? null : event.name;
        if (TextUtils.isEmpty(name)) {
            return;
        }
        boolean hide = false;
        if (name.equals("event.message.input.contentVisible")||
            name.equals("event.message.msgflow.touch")||
            name.equals("MPMMIEventBubbleTouched")||
            name.equals("event.message.msgflow.cardClick")||
            name.equals("event.message.input.texChanged")) {
            hide = true;
        }
        if (hide) {
            refreshView(null);
        }
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
