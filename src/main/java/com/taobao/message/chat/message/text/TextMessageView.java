/*
 * Renders chat messages whose content is Text as a bubble, and turns phone numbers, web links and
 * email addresses in the text into clickable spans that dispatch bubble events. Binding goes
 * through showText, which sets the expression-converted text, picks the bubble background, shows
 * or hides the quote button and calls parseSpans. Text of up to 100 characters is matched on the
 * main thread. Longer text, up to 1500 characters, is matched by an AsyncParseTextTask whose
 * results are cached by the string's hash; the row is then rebound and reuses the cached span
 * lists. Text beyond 1500 characters gets no spans.
 */
package com.taobao.message.chat.message.text;

import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.message.chat.R;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.BizMessageView;
import com.taobao.message.chat.component.messageflow.BizMessageViewModel;
import com.taobao.message.chat.component.messageflow.IMessageView;
import com.taobao.message.chat.component.messageflow.MessageViewHelper;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.IElderFontProvider;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.PatternsUtil;
import com.taobao.message.uikit.ConfigManager;
import com.taobao.message.uikit.media.expression.ExpressionTable;
import com.taobao.message.uikit.provider.IFontSizeProvider;
import com.taobao.message.uikit.text.style.LongClickableSpan;
import com.taobao.message.uikit.text.style.SelectionLongClickLinkMovementMethod;
import com.taobao.message.uikit.view.ISelectionChanged;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;

@ExportComponent(name = TextMessageView.NAME, preload = true, register = true)
public class TextMessageView extends BizMessageView<Text, TextMessageView.TextViewHolder> implements IMessageView{
    private static final String TAG = "TextMessageView";
    /**
     * Text超过此长度后立刻显示，异步正则，如果超过1500，则不处理先上屏
     */
    private static final int ASYNC_PARSE_LENGTH_LIMIT = 100;
    /**
     * Text longer than this many characters is shown without any link, phone or email spans,
     * because parseSpans returns before matching.
     */
    private static final int LENGTH_LIMIT = 1500;
    public static final String EVENT_UNMOUNT = "event.chat.textview.unmount";
    /**
     * Phone spans most recently applied, keyed by start offset. disposePhoneNum rebuilds it, and
     * clearPhoneNumSpan reads it so that enclosing URL or email spans can remove them.
     */
    private SparseArray<LongClickableSpan> phoneNumSpans = new SynchronizedSparseArray<>();
    /**
     * URL spans keyed by start offset, read by clearUrlSpan so an email span can remove a URL span
     * lying inside it. A later span with the same start replaces the earlier entry.
     */
    private SparseArray<LongClickableSpan> urlSpans = new SynchronizedSparseArray<>();
    /**
     * Pending background parses keyed by the message's hashCode. Each is removed when it completes
     * and cancelled in componentWillUnmount.
     */
    private SparseArray<AsyncParseTextTask> parseTextTaskSparseArray = new SynchronizedSparseArray<>();
    /**
     * Hashes of displayed strings whose background parse has finished. A hit lets parseSpans reuse
     * the three cached lists instead of matching again. Only the async path adds to it, so short
     * text is matched on every bind.
     */
    private Set<Integer> textParseSet = new HashSet<>();
    /**
     * This and the next two caches are keyed by string hash and store a list only when it is
     * non-empty. A missing entry therefore yields null, and the matching dispose method then does
     * nothing.
     */
    private SparseArray<List<Span>> phoneSpanSparseArray = new SynchronizedSparseArray<>();
    private SparseArray<List<Span>> urlSpanSparseArray = new SynchronizedSparseArray<>();
    private SparseArray<List<Span>> emailSpanSparseArray = new SynchronizedSparseArray<>();
    private BizMessageViewModel textMessageModel;
    private TextMessagePresenter textMessagePresenter;
    @Nullable
    private IElderFontProvider elderFontProvider;
    private int maxWidth;
    private MessageViewHelper helper;
    public static final String NAME = "component.message.flowItem.text";
    private MessageFlowContract.Interface messageFlow;
    private int LAYOUT_FULLSCREEN_WIDTH;
    /**
     * The model is fetched before the presenter is built because the presenter takes it. The
     * elder-font provider may be absent, which is why it is null-checked where it is read.
     */
    public TextMessageView() {
        super();
        textMessageModel = getModelImpl();
        textMessagePresenter = new TextMessagePresenter(this, textMessageModel);
        helper = new MessageViewHelper(this);
        elderFontProvider = GlobalContainer.getInstance().get(IElderFontProvider.class);
    }

    @Override
    public void componentWillMount(MessageFlowContract.Props props) {
        super.componentWillMount(props);
        // Keeps the parent message flow so that a finished background parse can find the message's
        // row and ask for it to be redrawn.
        messageFlow = (MessageFlowContract.Interface)getParent();
        textMessagePresenter.setProps(props, getRuntimeContext());
        LAYOUT_FULLSCREEN_WIDTH = getRuntimeContext().getContext().getResources().getDisplayMetrics().widthPixels;
        // Bubble text width is 546/750 of the screen width. For a 1080 px screen that is
        // 1080/750*546 = 786.24, truncated to 786 px.
        maxWidth = (int)(LAYOUT_FULLSCREEN_WIDTH*1.0f/750f*546f);
    }

    @Override
    public TextViewHolder onCreateContentHolder(RelativeLayout parent, int viewType) {
        View view;
        if(viewType == mLeftLayoutType) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.mp_chat_item_msg_text_left, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.mp_chat_item_msg_text_right, parent, false);
        }
        TextViewHolder holder = new TextViewHolder(view);
        holder.textView.setMaxWidth(maxWidth);
        // Picks 24 dp in elder font mode and 16 dp otherwise. The block after this sets the size
        // again, so its value is the one that stays.
        if(elderFontProvider != null && elderFontProvider.isElderFont()) {
            holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        } else {
            holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        }
        IFontSizeProvider fontSizeProvider = ConfigManager.getInstance().getFontSizeProvider();
        if(fontSizeProvider != null) {
            // Scales the 16 dp base size by the provider's setting, replacing any size chosen
            // above.
            holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSizeProvider.getDPFontSizeByScale(16));
        } else {
            holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        }
        return holder;
    }

    @Override
    public void onBindContentHolder(TextViewHolder holder, MessageVO<Text> vo, int vopos) {
        // The vo tag lets a background parse check that this view still shows the same message
        // before writing to it. The position tag is copied into double-click events.
        holder.itemView.setTag(vo);
        holder.itemView.setTag(R.id.message_vo_position_tag, vopos);
        showText(vo, holder, vopos);
        helper.initEventListener(holder.itemView);
        // Removes any touch listener left on the item view.
        holder.itemView.setOnTouchListener(null);
    }

    @Override
    public boolean isSupportType(MessageVO vo) {
        return vo.content instanceof Text;
    }

    private void showText(final MessageVO<Text> vo, TextViewHolder textViewHolder, int vopos) {
        textViewHolder.itemView.setTag(vo);
        // Null text becomes empty and other text is trimmed, so leading or trailing whitespace
        // never appears in the bubble.
        String text = vo.content.text == null ? "" : vo.content.text;
        text = TextUtils.isEmpty(text) ? "" : text.trim();
        try {
            TextView textView = textViewHolder.textView;
            textView.setText(ExpressionTable.getExpressionStringWithCache(textViewHolder.textView.getContext(), text));
            // The spoken description is built from the untrimmed raw text, not the trimmed copy.
            textView.setContentDescription(ExpressionTable.convertExpression(vo.content.text));
            // Turned on before parseSpans sets the movement method. The empty action mode
            // callbacks set there keep the system menu from opening when text is selected.
            textView.setTextIsSelectable(true);
            // Copies the displayed, expression-converted text, so span offsets and the cache hash
            // refer to that text rather than to the raw message.
            SpannableString spannableString = new SpannableString(textView.getText());
            if(vo.headType == MessageVO.HEAD_TYPE_LEFT){
                textViewHolder.container.setBackgroundDrawable(textViewHolder.container.getContext().getResources().getDrawable(R.drawable.mp_chat_item_text_left_bg));
            }else{
                textViewHolder.container.setBackgroundDrawable(textViewHolder.container.getContext().getResources().getDrawable(R.drawable.mp_chat_item_text_right_bg));
            }
            // Re-attaches the text view as the container's only child, dropping anything placed
            // there before.
            textViewHolder.standardTextContainer.removeAllViews();
            textViewHolder.standardTextContainer.addView(textViewHolder.textView);
            parseSpans(spannableString, textViewHolder.itemView, textViewHolder.textView, vo);
            checkShowQuoteButton(textViewHolder, vo);
        } catch (Exception e) {
            // Failures are logged and swallowed in release builds, but rethrown in debug builds.
            MessageLog.e(TAG, "showText:" + Log.getStackTraceString(e));
            if (Env.isDebug()) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * 检查是否显示引用按钮
     */
    private void checkShowQuoteButton(TextViewHolder textViewHolder, final MessageVO<Text> vo) {
        // The quote UI is hidden when the message cannot be quoted or when the disableQuote config
        // holds any value other than "0", which is its default. When the quote UI is shown, the
        // text view gets the fixed bubble width instead of wrapping its content.
        if(!vo.content.canQuote
                || !com.taobao.message.kit.ConfigManager.getInstance().getConfigCenter().getBusinessConfig("disableQuote", "0").equals("0")) {
            textViewHolder.textView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            textViewHolder.quoteLine.setVisibility(View.GONE);
            textViewHolder.quoteButton.setVisibility(View.GONE);
        } else {
            textViewHolder.quoteLine.setVisibility(View.VISIBLE);
            textViewHolder.quoteButton.setVisibility(View.VISIBLE);
            textViewHolder.textView.getLayoutParams().width = maxWidth;
            textViewHolder.quoteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click sends two bubble events carrying the message: MPMEventQuote and then
                    // MPMEventQuoteAT.
                    BubbleEvent quoteEvent = new BubbleEvent("MPMEventQuote");
                    quoteEvent.object = vo;
                    dispatch(quoteEvent);

                    BubbleEvent quoteAtEvent = new BubbleEvent("MPMEventQuoteAT");
                    quoteAtEvent.object = vo;
                    dispatch(quoteAtEvent);
                }
            });
        }
    }

    /**
     * For a view whose first child is a ViewGroup, applies parseSpans to every direct TextView
     * child of that first child and ties their span long presses to the holder's item view. Deeper
     * descendants and the other children of spanView are not visited.
     */
    private void disposeTextViewInCustomView(TextViewHolder textViewHolder, MessageVO<Text> vo, View spanView) {
        if (spanView instanceof ViewGroup) {
            View child = ((ViewGroup) spanView).getChildAt(0);
            if (child instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) child).getChildCount(); i++) {
                    View childSon = ((ViewGroup) child).getChildAt(i);
                    if (childSon instanceof TextView) {
                        TextView cosmosTextView = (TextView) childSon;
                        SpannableString stringCosTextView = new SpannableString(cosmosTextView.getText());
                        parseSpans(stringCosTextView, textViewHolder.itemView, cosmosTextView, vo);
                    }
                }
            }
        }
    }

    private void parseSpans(SpannableString spannableString, View clickBubble, TextView textView, MessageVO<Text> vo) {
        // Over-long text keeps whatever setText already set and gets no spans, movement method or
        // callbacks.
        if (spannableString.length() > LENGTH_LIMIT) {
            return;
        }
        // The cache key is the hash of the displayed string, so two messages with identical text
        // share cached spans.
        final int hashcode = spannableString.toString().hashCode();
        if (textParseSet.contains(hashcode)) {
            // Order matters: phone spans are applied first, URL spans then remove phone spans
            // inside them, and email spans then remove both.
            disposePhoneNum(phoneSpanSparseArray.get(hashcode), spannableString, vo, clickBubble);
            disposeUrl(urlSpanSparseArray.get(hashcode), spannableString, vo, clickBubble);
            disposeEmail(emailSpanSparseArray.get(hashcode), spannableString, vo, clickBubble);
        } else {
            if (spannableString.length() > ASYNC_PARSE_LENGTH_LIMIT) {
                // Long text stays on screen without spans for now; the task applies them later.
                // The early return skips the movement method and callback setup below, and the
                // task sets the movement method itself.
                AsyncParseTextTask asyncParseTextTask = new AsyncParseTextTask(textView, vo, clickBubble);
                parseTextTaskSparseArray.put(vo.hashCode(), asyncParseTextTask);
                asyncParseTextTask.execute(spannableString);
                return;
            } else {
                disposePhoneNum(getPhoneSpanList(spannableString.toString()), spannableString, vo, clickBubble);
                disposeUrl(getUrlSpanList(spannableString.toString()), spannableString, vo, clickBubble);
                disposeEmail(getEmailSpanList(spannableString.toString()), spannableString, vo, clickBubble);
            }
        }
        // Replaces the text with the spanned copy so the clickable spans take effect.
        textView.setText(spannableString);
        if (!(textView.getMovementMethod() instanceof SelectionLongClickLinkMovementMethod)) {
            textView.setMovementMethod(SelectionLongClickLinkMovementMethod.getInstance());
        }
        // Runs after setMovementMethod and clears the clickable and long-clickable flags that
        // setting a movement method may turn on.
        enableParentReceiveTouchEvent(textView);
        // Callbacks that return false abort the action mode, so neither the insertion menu nor the
        // selection menu opens. The insertion callback exists only from API 23 (M).
        EmptyMenuCallback emptyMenuCallback = new EmptyMenuCallback();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textView.setCustomInsertionActionModeCallback(emptyMenuCallback);
        }
        textView.setCustomSelectionActionModeCallback(emptyMenuCallback);
        if (textView instanceof ISelectionChanged) {
            ((ISelectionChanged)textView).setOnSelectionChanged(new ISelectionChanged.SelectionChangedCallback() {
                @Override
                public void onSelectionChanged(int selStart, int selEnd) {
                    // Records the current selection in the message's ext map, creating the map on
                    // first use, so other code reading vo.ext can see what is selected.
                    if (vo.ext == null) {
                        vo.ext = new HashMap<>();
                    }
                    vo.ext.put("selectionStart", selStart);
                    vo.ext.put("selectionEnd", selEnd);
                }
            });
        }
    }


    /**
     * Runs the three matchers off the main thread and applies the spans on the main thread. The
     * views are held weakly so a pending task does not keep a recycled or detached view alive,
     * while the message is held strongly. The lists filled in doInBackground are read in
     * onPostExecute.
     */
    private class AsyncParseTextTask extends AsyncTask<SpannableString, Void, SpannableString> {
        private WeakReference<TextView> textViewWeakRef;
        private final MessageVO<Text> vo;
        private final WeakReference<View> clickBubble;
        private List<Span> phoneNumList;
        private List<Span> urlList;
        private List<Span> emailList;
        AsyncParseTextTask(TextView textView, MessageVO<Text> vo, View clickBubble) {
            this.textViewWeakRef = new WeakReference<>(textView);
            this.vo = vo;
            this.clickBubble = new WeakReference<>(clickBubble);
        }

        @Override
        protected void onPostExecute(SpannableString spannableString) {
            // Removed first, so the map stops holding the finished task even when the view is
            // gone.
            parseTextTaskSparseArray.remove(vo.hashCode());
            TextView textView = textViewWeakRef.get();
            // If the text view has been collected, nothing is cached and the row is not refreshed.
            if (textView == null) {
                return;
            }
            View clickBubble = this.clickBubble.get();
            // Spans are applied only while the bubble view still exists; the caching below happens
            // either way.
            if (clickBubble != null) {
                disposePhoneNum(phoneNumList, spannableString, vo, clickBubble);
                disposeUrl(urlList, spannableString, vo, clickBubble);
                disposeEmail(emailList, spannableString, vo, clickBubble);
            }
            int hashcode = spannableString.toString().hashCode();
            // Marks this text as parsed so the next bind takes the cached path in parseSpans.
            textParseSet.add(hashcode);
            if (phoneNumList != null && phoneNumList.size() > 0) {
                phoneSpanSparseArray.put(hashcode, phoneNumList);
            }
            if (emailList != null && emailList.size() > 0) {
                emailSpanSparseArray.put(hashcode, emailList);
            }
            if (urlList != null && urlList.size() > 0) {
                urlSpanSparseArray.put(hashcode, urlList);
            }
            // The view may have been rebound to another message while the task ran. Comparing the
            // tag set in onBindContentHolder by identity keeps this text from being written into
            // that view.
            if (clickBubble != null && clickBubble.getTag() == vo) {
                textView.setText(spannableString);
                if (!(textView.getMovementMethod() instanceof SelectionLongClickLinkMovementMethod)) {
                    textView.setMovementMethod(SelectionLongClickLinkMovementMethod.getInstance());
                }
                enableParentReceiveTouchEvent(textView);
            }
            // Asks the list to redraw this message's row. The rebind finds the hash in
            // textParseSet and applies the cached spans synchronously.
            int pos = messageFlow.getMessageVOList().indexOf(vo);
            messageFlow.notifyItemRangeChanged(pos, 1, null);
        }

        @Override
        protected SpannableString doInBackground(SpannableString... spannableStrings) {
            // Only the first argument is used, and only its plain string is read; no spans are set
            // here.
            SpannableString spannableString = spannableStrings[0];
            phoneNumList = getPhoneSpanList(spannableString.toString());
            urlList = getUrlSpanList(spannableString.toString());
            emailList = getEmailSpanList(spannableString.toString());
            return spannableString;
        }
    }

    private void enableParentReceiveTouchEvent(TextView textView) {
        textView.setClickable(false);
        textView.setLongClickable(false);
    }

    /**
     * One regex match: the matched text and its start and end offsets as given by Matcher, with
     * the end exclusive.
     */
    private static class Span {
        int start;
        int end;
        String str;

        Span(String s, int _start, int _end) {
            this.start = _start;
            this.end = _end;
            this.str = s;
        }
    }

    /**
     * Collects every non-empty web URL match in text order. Returns an empty list, never null,
     * when nothing matches.
     */
    private List<Span> getUrlSpanList(String spannableString) {
        Matcher urlMatcher = PatternsUtil.getWebUrlPattern().matcher(spannableString);
        List<Span> list = new ArrayList<>();
        while (urlMatcher.find()) {
            String url = urlMatcher.group();
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            Span span = new Span(url, urlMatcher.start(), urlMatcher.end());
            list.add(span);
        }
        return list;
    }

    /**
     * Wraps each URL match in a span. A click dispatches MPMMIEventBubbleSpanClicked with text
     * type 1 and the URL, a double click dispatches MPMMIEventBubbleDoubleClicked, and a long
     * press is forwarded to the bubble. A null list means nothing was cached, and the method then
     * does nothing.
     */
    private void disposeUrl(List<Span> list, SpannableString spannableString, MessageVO<Text> vo, View clickBubble) {
        if (list == null) {
            return;
        }

        for (Span span : list) {

            String url = span.str;
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            if(MessageLog.isDebug()) {
                MessageLog.d(TAG, "Url: onClick [" + url + "]");
            }
            LongClickableSpan clickableSpan = new LongClickableSpan() {
                @Override
                public void onLongClick(View view) {
                    clickBubble.performLongClick();
                }

                @Override
                public void onClick(View view) {
                    BubbleEvent clickEvent = new BubbleEvent("MPMMIEventBubbleSpanClicked");
                    clickEvent.data = new HashMap<>(4);
                    clickEvent.data.put("MPMMLMessageVO", vo);
                    clickEvent.data.put("MPMMLSourceBubble", clickBubble);
                    clickEvent.data.put("MPMMLTextType", 1);
                    clickEvent.data.put("MPMMLText", url);
                    dispatch(clickEvent);
                }

                @Override
                public void onDoubleClick(View widget) {
                    BubbleEvent event = new BubbleEvent("MPMMIEventBubbleDoubleClicked");
                    event.data = new HashMap<>(4);
                    event.data.put("MPMMLMessageVO", vo);
                    event.data.put("MPMMLSourceBubble", clickBubble);
                    Object positionTag = clickBubble.getTag(R.id.message_vo_position_tag);
                    if (positionTag != null) {
                        event.data.put("MPMMLMessagePosition", positionTag);
                    }
                    event.object = vo;
                    dispatch(event);
                }
            };
            // Drops phone spans lying fully inside this URL, such as a phone-like digit run within
            // a link, so only the URL span reacts there.
            clearPhoneNumSpan(spannableString, span.start, span.end);
            clickableSpan.setStart(span.start);
            clickableSpan.setEnd(span.end);
            // Registered by start offset so clearUrlSpan can later remove it for an enclosing
            // email.
            urlSpans.put(clickableSpan.getStart(), clickableSpan);
            spannableString.setSpan(clickableSpan, span.start, span.end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Works like getUrlSpanList, but with the email pattern.
     */
    private List<Span> getEmailSpanList(String spannableString) {
        Matcher emailMatcher = PatternsUtil.getEmailPattern().matcher(spannableString);
        List<Span> list = new ArrayList<>();
        while (emailMatcher.find()) {
            String email = emailMatcher.group();
            if (TextUtils.isEmpty(email)) {
                continue;
            }
            Span span = new Span(email, emailMatcher.start(), emailMatcher.end());
            list.add(span);
        }
        return list;
    }

    /**
     * Handles spans the same way as disposeUrl, with text type 2. Email spans are not registered,
     * and each one removes any phone or URL span lying inside its range.
     */
    private void disposeEmail(List<Span> list, SpannableString spannableString, MessageVO<Text> vo, View clickBubble) {
        if (list == null) {
            return;
        }
        for (Span span : list) {
            final String email = span.str;
            if (TextUtils.isEmpty(email)) {
                continue;
            }
            if(MessageLog.isDebug()) {
                MessageLog.d(TAG, "Email: onClick [" + email + "]");
            }
            LongClickableSpan clickableSpan = new LongClickableSpan() {
                @Override
                public void onLongClick(View view) {
                    clickBubble.performLongClick();
                }

                @Override
                public void onClick(View view) {
                    BubbleEvent clickEvent = new BubbleEvent("MPMMIEventBubbleSpanClicked");
                    clickEvent.data = new HashMap<>(4);
                    clickEvent.data.put("MPMMLMessageVO", vo);
                    clickEvent.data.put("MPMMLSourceBubble", clickBubble);
                    clickEvent.data.put("MPMMLTextType", 2);
                    clickEvent.data.put("MPMMLText", email);
                    dispatch(clickEvent);
                }
                @Override
                public void onDoubleClick(View widget) {
                    BubbleEvent event = new BubbleEvent("MPMMIEventBubbleDoubleClicked");
                    event.data = new HashMap<>(4);
                    event.data.put("MPMMLMessageVO", vo);
                    event.data.put("MPMMLSourceBubble", clickBubble);
                    Object positionTag = clickBubble.getTag(R.id.message_vo_position_tag);
                    if (positionTag != null) {
                        event.data.put("MPMMLMessagePosition", positionTag);
                    }
                    event.object = vo;
                    dispatch(event);
                }
            };
            clearPhoneNumSpan(spannableString, span.start, span.end);
            clearUrlSpan(spannableString, span.start, span.end);
            spannableString.setSpan(clickableSpan, span.start, span.end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    private List<Span> getPhoneSpanList(String spannableString) {
        Matcher phoneNumMatcher = PatternsUtil.getPhonePattern().matcher(spannableString);
        // Clears the phone span registry before matching; disposePhoneNum clears it again before
        // filling it.
        phoneNumSpans.clear();
        List<Span> list = new ArrayList<>();
        while (phoneNumMatcher.find()) {
            //过滤掉无效、格式规则不匹配的电话号码
            String phoneNumber = phoneNumMatcher.group();
            // Matches shorter than 7 characters are skipped. For example, "12345" (5 characters)
            // is dropped, while "1234567" (7 characters) is kept.
            if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() < 7) {
                continue;
            }
            Span span = new Span(phoneNumber, phoneNumMatcher.start(), phoneNumMatcher.end());
            list.add(span);
        }
        return list;
    }

    /**
     * Must run before disposeUrl and disposeEmail, because both remove phone spans through the
     * registry filled here. Click events carry text type 0.
     */
    private void disposePhoneNum(List<Span> list, SpannableString spannableString, MessageVO<Text> vo, View clickBubble) {
        if (list == null) {
            return;
        }
        // Resets the registry so it holds only the phone spans of this string.
        phoneNumSpans.clear();
        for (Span span : list) {
            String phoneNumber = span.str;
            if(MessageLog.isDebug()) {
                MessageLog.d(TAG, "Phone: onClick [" + phoneNumber + "]");
            }
            LongClickableSpan clickableSpan = new LongClickableSpan() {
                @Override
                public void onLongClick(View view) {
                    clickBubble.performLongClick();
                }

                @Override
                public void onClick(View view) {
                    if(MessageLog.isDebug()) {
                        MessageLog.d(TAG, "phone num clicked");
                    }
                    BubbleEvent clickEvent = new BubbleEvent("MPMMIEventBubbleSpanClicked");
                    clickEvent.data = new HashMap<>(4);
                    clickEvent.data.put("MPMMLMessageVO", vo);
                    clickEvent.data.put("MPMMLSourceBubble", clickBubble);
                    clickEvent.data.put("MPMMLTextType", 0);
                    clickEvent.data.put("MPMMLText", phoneNumber);
                    dispatch(clickEvent);
                }
                @Override
                public void onDoubleClick(View widget) {
                    BubbleEvent event = new BubbleEvent("MPMMIEventBubbleDoubleClicked");
                    event.data = new HashMap<>(4);
                    event.data.put("MPMMLMessageVO", vo);
                    event.data.put("MPMMLSourceBubble", clickBubble);
                    Object positionTag = clickBubble.getTag(R.id.message_vo_position_tag);
                    if (positionTag != null) {
                        event.data.put("MPMMLMessagePosition", positionTag);
                    }
                    event.object = vo;
                    dispatch(event);
                }
            };
            clickableSpan.setStart(span.start);
            clickableSpan.setEnd(span.end);
            phoneNumSpans.put(clickableSpan.getStart(), clickableSpan);
            spannableString.setSpan(clickableSpan, span.start, span.end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }


    /**
     * Removes registered phone spans whose range lies fully within start..end; a span that only
     * partly overlaps stays. For a URL at 10..30, a phone span at 12..20 is removed but one at
     * 25..35 is kept. Removing a registered span that is not attached to this string does nothing.
     */
    private void clearPhoneNumSpan(SpannableString spannableString, int start, int end) {
        for (int i = 0; i < phoneNumSpans.size(); i++) {
            int key = phoneNumSpans.keyAt(i);
            LongClickableSpan clickableSpan = phoneNumSpans.get(key);
            if (clickableSpan != null
                        && clickableSpan.getStart() >= start
                        && clickableSpan.getEnd() <= end) {
                    spannableString.removeSpan(clickableSpan);
                }
        }
    }

    /**
     * Applies the same containment test as clearPhoneNumSpan, to the URL span registry.
     */
    private void clearUrlSpan(SpannableString spannableString, int start, int end) {
        for (int i = 0; i < urlSpans.size(); i++) {
            int key = urlSpans.keyAt(i);
            LongClickableSpan clickableSpan = urlSpans.get(key);
            if (clickableSpan != null
                    && clickableSpan.getStart() >= start
                    && clickableSpan.getEnd() <= end) {
                spannableString.removeSpan(clickableSpan);
            }
        }
    }

    /**
     * Holds the views of one text bubble; checkShowQuoteButton shows or hides quoteLine and
     * quoteButton.
     */
    static final class TextViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ViewGroup container;
        ViewGroup standardTextContainer;
        View quoteLine;
        TextView quoteButton;
        TextViewHolder(View itemView) {
            super(itemView);
            container = itemView
                    .findViewById(R.id.fl_chat_text_container);
            standardTextContainer = itemView
                    .findViewById(R.id.fl_chat_standard_text_container);
            textView = (TextView) itemView.findViewById(R.id.tv_chat_text);
            quoteLine = itemView.findViewById(R.id.ver_line2);
            quoteButton = itemView.findViewById(R.id.bt_quote);
        }
    }

    /**
     * Action mode callback whose create step returns false, which aborts the action mode so no
     * copy or paste menu appears.
     */
    private static class EmptyMenuCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }
    }

    @Override
    @Nullable
    protected BaseReactView<BaseState> getViewImpl() {
        // No separate view implementation is supplied; this class renders the bubbles itself.
        return null;
    }

    @Override
    @Nullable
    protected BaseReactPresenter<BaseState> getPresenterImpl() {
        return textMessagePresenter;
    }

    @Override
    public MessageFlowContract.Interface getParentComponent() {
        return messageFlow;
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        // Cancels with interruption allowed. A cancelled AsyncTask does not run onPostExecute, so
        // no spans are applied and no row is refreshed after unmount.
        for (int i = 0; i < parseTextTaskSparseArray.size(); i++) {
            if (parseTextTaskSparseArray.valueAt(i) != null) {
                parseTextTaskSparseArray.valueAt(i).cancel(true);
            }
        }
        parseTextTaskSparseArray.clear();
    }

    @Override
    public void onReceive(NotifyEvent<?> event) {
        super.onReceive(event);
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
}
